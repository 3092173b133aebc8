package com.taobao.tae.sdk.callback;

/**
 * Stand-in for the Taobao TAE SDK's logout callback.
 */
public interface LogoutCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
