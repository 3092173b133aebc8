package com.tencent.mm.opensdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Stand-in for the WeChat SDK's API. No WeChat app is reached: send shows a small dialog in its
 * place (the request's scene, title and link; buttons OK = share, Cancel = cancel), then, as
 * WeChat does, starts the app's PACKAGE.wxapi.WXEntryActivity with the answer (ERR_OK or
 * ERR_USER_CANCEL), which reads it through handleIntent.
 */
public class WXApi {
    private static final String EXTRA_ERR_CODE = "wxapi_stand_in_err_code";

    public static boolean send(final Activity activity, SendVideoReq req) {
        String where = req.scene == SendVideoReq.SCENE_TIMELINE ? "WeChat moments" : "WeChat friend";
        new AlertDialog.Builder(activity)
                .setTitle(where)
                .setMessage(req.title + "\n" + req.videoUrl)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(activity, ShareResp.ERR_OK);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(activity, ShareResp.ERR_USER_CANCEL);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        answer(activity, ShareResp.ERR_USER_CANCEL);
                    }
                })
                .show();
        return true;
    }

    private static void answer(Activity activity, int errCode) {
        Intent intent = new Intent();
        intent.setClassName(activity, activity.getPackageName() + ".wxapi.WXEntryActivity");
        intent.putExtra(EXTRA_ERR_CODE, errCode);
        activity.startActivity(intent);
    }

    /**
     * Hands the answer carried by the intent to the handler.
     *
     * @return false when the intent carries none
     */
    public static boolean handleIntent(Intent intent, RespHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) return false;
        handler.onResp(new ShareResp(intent.getIntExtra(EXTRA_ERR_CODE, ShareResp.ERR_SENT_FAILED)));
        return true;
    }
}
