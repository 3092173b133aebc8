/*
 * Holds the app-wide Gson instance used to parse server JSON and a lazily created singleton that
 * reports whether Wi-Fi or mobile data is up. Both checks fetch ConnectivityManager from
 * GlobalApplication's application on each call and count a connecting network as working.
 */
package com.selroren.recordlife.utils.NetUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selroren.recordlife.activity.GlobalApplication;

/**
 * 网络相关的功能
 */
public class NetWorkUtils {

    public final static int NETWORK_WHAT_POST_VIDEO = 1;

    String TAG = NetWorkUtils.class.getSimpleName();

    // 用Gson转化Json
    public static Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public static NetWorkUtils mInstance;

    /**
     * Creates the instance on the first call under the class lock and returns the same one
     * afterwards.
     */
    public static NetWorkUtils getInstance() {
        if (mInstance == null) {
            synchronized (NetWorkUtils.class) {
                if (mInstance == null)
                    mInstance = new NetWorkUtils();
            }
        }
        return mInstance;
    }

    /**
     * 判断WIFI是否连接成功
     */
    public boolean isWifiWork() {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) GlobalApplication.getInstance().getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo can return null, for example on a device without that network type,
            // and that case falls through to false.
            NetworkInfo netwifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (netwifi != null) {
                NetworkInfo.State wifi = netwifi.getState();
                if (wifi == NetworkInfo.State.CONNECTED) {
                    return true;
                } else if (wifi == NetworkInfo.State.CONNECTING) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure while querying, including a missing service, is reported as not
            // connected.
            return false;
        }
        return false;
    }

    /**
     * 判断3G是否连接成功
     */
    public boolean is3GWork() {
        boolean mobileBl = false;
        // This lookup sits outside the try, so an exception from GlobalApplication here reaches
        // the caller instead of yielding false.
        ConnectivityManager conmgr = (ConnectivityManager) GlobalApplication.getInstance().getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // A null manager skips the query, and the method returns false.
            if (conmgr != null) {
                NetworkInfo net3g = conmgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (net3g != null) {
                    NetworkInfo.State mobile = net3g.getState();
                    if (mobile == NetworkInfo.State.CONNECTED) {
                        mobileBl = true;
                    } else if (mobile == NetworkInfo.State.CONNECTING) {
                        mobileBl = true;
                    } else {
                        mobileBl = false;
                    }
                }
            }
            return mobileBl;
        } catch (Exception e) {
        }
        return mobileBl;
    }
}
