/*
 * Resolves a stored resource to a displayable URL and hands it to a callback. A local copy, when
 * allowed and present, is returned as a file URI. The resource namespace gets a plain unsigned
 * URL, and every other namespace is handed to ResourceAuth to obtain the address.
 */
package com.selroren.recordlife.utils.BaiChuanUtils;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.selroren.recordlife.utils.Constants;
import com.selroren.recordlife.utils.FileUtils;
import com.selroren.recordlife.utils.NetUtils.Service.BaseCheckOauth;
import com.selroren.recordlife.utils.NetUtils.Service.ResourceAuth;
import com.selroren.recordlife.utils.NetUtils.model.WTResourceBase;

/**
 * 文件操作工具
 *
 */
public class FileTools {

    /**
     * 获取网络文件，之前判断本地具备是否支持，具备显示本地具备，不具备再同步
     *
     * @param resourceBase
     * @param callBack
     */
    public static void getWTFileUrl(WTResourceBase resourceBase, BaseCheckOauth.NetCallBack<String, String> callBack) {
        getWTFileUrl(resourceBase, true, callBack);
    }


    /**
     * 获取百川文件
     *
     * @param resourceBase
     * @param useLocalFile 是否使用本地文件
     * @param callBack
     */
    public static void getWTFileUrl(WTResourceBase resourceBase, boolean useLocalFile, BaseCheckOauth.NetCallBack<String, String> callBack) {
        // In the first two branches, success runs on the calling thread before this method
        // returns.
        String locationFilePath = Constants.getLocalPathByVideo(resourceBase.getFileDir(), resourceBase.getFileName());
        if (useLocalFile && FileUtils.checkFile(locationFilePath)) {
            callBack.success(ImageDownloader.Scheme.FILE.wrap(locationFilePath));
        } else {
            // Only the resource namespace is read directly: dir "img/" and name "a.png" yield
            // BAICHUAN_URL + "recordliferesource/img/a.png", so the dir is expected to carry its
            // own trailing slash.
            if (Constant.B_R_NAMESPACE.equals(resourceBase.getNameSpace())) {
                String url = com.selroren.recordlife.utils.NetUtils.NetUrl.BAICHUAN_URL + resourceBase.getNameSpace() + "/"+resourceBase.getFileDir()+resourceBase.getFileName();
                callBack.success(url);
            } else {
                ResourceAuth.getInstance().wTResource.getWTResource(resourceBase, callBack);
            }
        }
    }
}
