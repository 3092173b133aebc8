package com.selroren.recordlife.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.utils.NetUtils.NetUrl;
import com.tencent.mm.opensdk.RespHandler;
import com.tencent.mm.opensdk.SendVideoReq;
import com.tencent.mm.opensdk.ShareResp;
import com.tencent.mm.opensdk.WXApi;

/**
 * WeChat share: sends a video share to WeChat and, as the screen WeChat answers to, passes the
 * answer's code on as the broadcast "br_weixin_share_action" (extra "STATUS") that ShareFragment
 * listens for.
 */
public class WXEntryActivity extends Activity implements RespHandler {
    public static final String ACTION_SHARE = "br_weixin_share_action";

    /**
     * @param scene 0 a friend, 1 the moments
     */
    public static void shareVideoByWeiXin(Activity activity, Video video, Bitmap thumb, int scene) {
        SendVideoReq req = new SendVideoReq();
        req.title = video.getIntroduction();
        req.description = video.getClassify_squad();
        req.videoUrl = NetUrl.LOOK_VIDEO + "?data=" + video.getV_name(); // the share page, as SMS and e-mail send
        req.thumb = thumb;
        req.scene = scene == 1 ? SendVideoReq.SCENE_TIMELINE : SendVideoReq.SCENE_SESSION;
        WXApi.send(activity, req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WXApi.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onResp(ShareResp resp) {
        Intent intent = new Intent(ACTION_SHARE);
        intent.putExtra("STATUS", resp.errCode);
        sendBroadcast(intent);
    }
}
