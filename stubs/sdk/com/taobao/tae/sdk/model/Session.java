package com.taobao.tae.sdk.model;

/**
 * Stand-in for the Taobao TAE SDK's session, made by the sign-in stand-in (Alibaba LoginService).
 */
public class Session {
    private final User user;
    private final long loginTime;

    public Session(User user, long loginTime) {
        this.user = user;
        this.loginTime = loginTime;
    }

    public boolean isLogin() {
        return user != null;
    }

    public String getUserId() {
        return user == null ? null : user.id;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public User getUser() {
        return user;
    }
}
