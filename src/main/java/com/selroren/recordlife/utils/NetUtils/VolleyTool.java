/*
 * Lazily creates one Volley request queue for the whole app, bound to GlobalApplication's
 * application context, and hands it out through a double-checked singleton.
 */
package com.selroren.recordlife.utils.NetUtils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.selroren.recordlife.activity.GlobalApplication;

/**
 * Volley请求处理工具类
 */
public class VolleyTool {

    /**
     * volatile lets the unlocked null check in getInstance see a fully constructed object.
     */
    private static volatile VolleyTool instance = null;
    private RequestQueue requestQueue;

    private Context context;

    private VolleyTool(Context context) {
        // Volley.newRequestQueue builds the queue and starts it at once.
        requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * 单例模式
     */
    public static VolleyTool getInstance() {
        if (instance == null) {
            synchronized (VolleyTool.class) {
                if (instance == null) {
                    Context context = GlobalApplication.getInstance().getApplication();
                    instance = new VolleyTool(context);
                }
            }
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

}
