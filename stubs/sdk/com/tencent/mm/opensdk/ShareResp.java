package com.tencent.mm.opensdk;

/**
 * Stand-in for the WeChat SDK: the answer to a share, handed to the app's wxapi.WXEntryActivity.
 */
public class ShareResp {
    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;
    public static final int ERR_SENT_FAILED = -3;
    public static final int ERR_AUTH_DENIED = -4;

    public int errCode;

    public ShareResp(int errCode) {
        this.errCode = errCode;
    }
}
