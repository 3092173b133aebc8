/*
 * Shares a user's recorded video through the UMeng social SDK. shareMyVideo shows a progress
 * dialog, asks the server for share details through getShareVideoUrl, then closes the dialog. On
 * success it opens the share menu built from the returned Video; on failure it shows a
 * network-failure toast. All methods are static and keep no state between calls.
 */
package com.selroren.recordlife.utils.UMeng;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.selroren.recordlife.R;
import com.selroren.recordlife.utils.NetUtils.DaoModel.Video;
import com.selroren.recordlife.utils.NetUtils.RequestModel.GetShareUrlRequest;
import com.selroren.recordlife.utils.NetUtils.Service.BaseCheckOauth;
import com.selroren.recordlife.utils.NetUtils.Service.VideoService;
import com.selroren.recordlife.utils.ToastUtil;

public class ShareUtils {
    /**
     * 与分享用户自己录制的视频有关
     * @param umShareListener：分享监听
     */
    public static void shareMyVideo(final Activity activity, View view,
                                   String videoName, UMShareListener umShareListener) {
        // The dialog is indeterminate and the back key can cancel it, but the cancel listener does
        // nothing, so nothing here stops the request and a later success still opens the share
        // menu.
        final ProgressDialog dialog = ProgressDialog.show(activity, ""
                , activity.getResources().getString(R.string.my_video_act_dialog_get_video_url), true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        // Touches outside are ignored, so only the back key or one of the two callbacks closes the
        // dialog.
        dialog.setCanceledOnTouchOutside(false);
        getShareVideoUrl(activity, view, videoName, new BaseCheckOauth.NetCallBack<Video, String>() {
            @Override
            public void success(Video result) {
                // The dialog is closed before the menu opens so it does not sit over the menu.
                dialog.cancel();
                showShareMenu(activity, result, umShareListener);
            }

            @Override
            public void fail(int errorcode, String raw) {
                dialog.cancel();
                ToastUtil.showNetFail();
            }
        });
    }

    /**
     * 网络请求获得分享的url
     */
    public static void getShareVideoUrl(Activity activity, View view,
                                      String videoName, BaseCheckOauth.NetCallBack<Video, String> callBack){
        GetShareUrlRequest request = new GetShareUrlRequest();
        request.setChannel(-1);
        request.setOther_user_look(1);
        // The caller's videoName is sent as the video id, and the reply is handed to callBack
        // unchanged.
        request.setVideoId(videoName);
        VideoService.getInstance().getShareUrl(activity, view, request, callBack);
    }

    /**
     * 拉起分享菜单
     */
    public static void showShareMenu(Activity activity, Video result, UMShareListener umShareListener) {
        ShareAction shareAction = new ShareAction(activity);
        // Five platforms are offered in this order. The text is the Video's introduction, the
        // thumbnail comes from its share thumb URL, and the target link is a fixed share page with
        // vName as its data value. The caller's listener receives the share outcome.
        shareAction.setDisplayList(SHARE_MEDIA.SINA,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE,
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE)
                .withTitle("\u7528\u89c6\u9891\u8bb0\u5f55\u751f\u6d3b\u300a\u70b9\u6ef4\u89c6\u8bb0\u300b")
                .withText(result.getIntroduction())
                .withMedia(new UMImage(activity, result.getShareThumbUrl()))
                .withTargetUrl("http://videoshare.example/LookVideo?data=" + result.getvName())
                .setCallback(umShareListener)
                .open();
    }
}
