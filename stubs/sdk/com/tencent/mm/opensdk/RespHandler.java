package com.tencent.mm.opensdk;

/**
 * Stand-in for the WeChat SDK: what the app's wxapi.WXEntryActivity implements to hear answers.
 */
public interface RespHandler {
    void onResp(ShareResp resp);
}
