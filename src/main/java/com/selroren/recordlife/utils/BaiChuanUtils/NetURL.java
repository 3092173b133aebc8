/*
 * Builds storage URLs from namespace, directory and file name, signing them with WTAuthKey except
 * for the resource namespace in getWTImageUrl. Any empty argument yields null.
 */
package com.selroren.recordlife.utils.BaiChuanUtils;

import android.text.TextUtils;

public class NetURL {

    public static String getWTFileUrl(String nameSpace, String dir, String fileName) {
        if (TextUtils.isEmpty(nameSpace) || TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        String url = com.selroren.recordlife.utils.NetUtils.NetUrl.BAICHUAN_URL + nameSpace + "/" + dir + fileName;
        // Signed even in the resource namespace, unlike getWTImageUrl; returns null if signing
        // fails.
        url = WTAuthKey.toPrivateUrl(url);
        return url;
    }


    /**
     * 获取指定宽高的图片地址
     */
    public static String getWTImageOfWH(String nameSpace, String dir, String fileName, int w, int h) {
        if (TextUtils.isEmpty(nameSpace) || TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        // Width 200 and height 150 turn "a.jpg" into "a.jpg@150h_200w_1e_1c" before the URL is
        // built.
        return getWTImageUrl(nameSpace, dir, fileName + "@" + h + "h_" + w + "w_1e_1c");
    }


    public static String getWTImageUrl(String nameSpace, String dir, String fileName) {
        if (TextUtils.isEmpty(nameSpace) || TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        String url = com.selroren.recordlife.utils.NetUtils.NetUrl.BAICHUAN_URL + nameSpace + "/" + dir + fileName;
        // Resource-namespace images stay unsigned.
        if (!Constant.B_R_NAMESPACE.equals(nameSpace)){
            url = WTAuthKey.toPrivateUrl(url);
        }
        return url;
    }

}
