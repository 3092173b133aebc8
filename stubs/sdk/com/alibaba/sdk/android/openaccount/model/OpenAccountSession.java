package com.alibaba.sdk.android.openaccount.model;

/**
 * Stand-in for the Alibaba open account SDK's session: the account signed in through the
 * sign-in stand-in (LoginService), with an open id derived from the name given there.
 */
public class OpenAccountSession {
    private final String userId;
    private final String token;

    public OpenAccountSession(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
