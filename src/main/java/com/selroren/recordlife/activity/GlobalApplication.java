/*
 * Process-wide holder for the application object, a main Handler and the device's Android ID,
 * created once by setInstance and read through getInstance.
 */
package com.selroren.recordlife.activity;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

public class GlobalApplication {
    public final static String FROM = "FROM";
    public static GlobalApplication instance;
    public static String aid = "000000000000000";
    public Handler handler = new Handler();

    private MyApplication application;

    private GlobalApplication(Context context) {
        // The context passed in must be a MyApplication, or this cast throws ClassCastException.
        application = (MyApplication) context;
    }

    /**
     * Only the first call builds the instance; later calls ignore their context and return the
     * same object. Until then getInstance returns null.
     */
    public static GlobalApplication setInstance(Context context) {
        if (instance == null) {
            synchronized (GlobalApplication.class) {
                if (instance == null) {
                    instance = new GlobalApplication(context);
                }
            }
        }
        return instance;
    }

    public static GlobalApplication getInstance() {
        return instance;
    }

    public String getAid() {
        // Falls back to the static default when the secure setting is null or empty.
        String aid = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(aid))
            return GlobalApplication.aid;
        return aid;
    }

    public MyApplication getApplication() {
        return application;
    }
}
