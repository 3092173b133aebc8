/*
 * Abstract contract for third-party login providers: subclasses implement login, logout, status
 * check and account type, and report login outcomes through the nested callback's success, fail or
 * cancel.
 */
package com.selroren.recordlife.oauth;

public abstract class BaseOAuth {
    public static final int SSO_TYPE_NONE=-1;
    public static final int SSO_TYPE_QQ=1;
    public OAuthCallback oAuthCallback;
    public static final int SSO_CANCEL = 2;
    public static final int REGISTER_FAIL = 3;
    public abstract void login( OAuthCallback oAuthCallback);

    public abstract void logout();

    public abstract boolean checkLoginStatus();

    public abstract int getAccountType();

    public interface OAuthCallback {
        void success();

        void fail(String err);

        void cancel();
    }
}
