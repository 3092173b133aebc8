package com.taobao.tae.sdk.callback;

import android.content.Intent;

/**
 * Stand-in for the Taobao TAE SDK's activity-result hook. The sign-in stand-in answers through
 * its own dialog and never starts a screen for a result, so no result is ever its own.
 */
public class CallbackContext {
    /**
     * @return whether the result belonged to the SDK: never, here.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
