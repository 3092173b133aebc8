package com.tencent.tauth;

/**
 * Stand-in for the Tencent (QQ) SDK's listener of a sign-in's outcome.
 */
public interface IUiListener {
    /** response: a JSONObject with openid, access_token and expires_in. */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
