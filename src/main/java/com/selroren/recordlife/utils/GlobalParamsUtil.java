package com.selroren.recordlife.utils;

import android.content.Intent;

import java.util.HashMap;

/**
 * Hands an object from one screen to the next in memory: the Intent carries only a ticket under
 * the key, the object stays here.
 */
public class GlobalParamsUtil {
    private static final String EXTRA_PREFIX = "GlobalParam:";
    private static GlobalParamsUtil instance;
    private final HashMap<String, Object> params = new HashMap<>();
    private long next;

    public static synchronized GlobalParamsUtil getInstance() {
        if (instance == null) {
            instance = new GlobalParamsUtil();
        }
        return instance;
    }

    public synchronized void addGlobalParamToIntent(String key, Object param, Intent intent) {
        String ticket = key + "#" + (next++);
        params.put(ticket, param);
        intent.putExtra(EXTRA_PREFIX + key, ticket);
    }

    /**
     * The object added under the key for this Intent, or null.
     */
    public synchronized Object getGlobalParamFromIntent(String key, Intent intent) {
        String ticket = intent == null ? null : intent.getStringExtra(EXTRA_PREFIX + key);
        return ticket == null ? null : params.get(ticket);
    }
}
