package com.selroren.recordlife.dao.service;

import com.selroren.recordlife.activity.GlobalApplication;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Robolectric gives every test a new MyApplication and database, while the app's singletons keep
 * the first one: point them at the current test's application.
 */
public final class DaoTestSupport {
    private DaoTestSupport() {
    }

    public static void useCurrentApplication(Class<?>... daoServices) throws Exception {
        GlobalApplication.instance = null;
        GlobalApplication.setInstance(RuntimeEnvironment.getApplication());
        for (Class<?> service : daoServices) {
            Field instance = service.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
