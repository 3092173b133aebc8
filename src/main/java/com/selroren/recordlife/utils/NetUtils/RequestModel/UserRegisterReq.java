/*
 * Registration request that BaseCheckOauth.register serializes whole into the user form field, so
 * the serialized form of openId, token and accountType is what the server receives.
 */
package com.selroren.recordlife.utils.NetUtils.RequestModel;

/**
 * Describe 用户注册请求
 */
public class UserRegisterReq {
    /**
     * accountType takes one of these values; ACCOUNT_TYPE_NONE (-1) lies outside the login kinds 1
     * to 4.
     */
    public static final int ACCOUNT_TYPE_NONE = -1;
    public static final int ACCOUNT_TYPE_PHONE = 1;
    public static final int ACCOUNT_TYPE_WECHAT = 2;
    public static final int ACCOUNT_TYPE_QQ = 3;
    public static final int ACCOUNT_TYPE_SINA = 4;

    public static final String DEFAULT_NICK = "点滴视记";
    public static final String DEFAULT_HEAD_URL = "http://assets.example/ic_launcher/ic_launcher.png";

    /**
     * 唯一id
     */
    private String openId; //  登录ID

    /**
     * token
     */
    private String token;

    /**
     * 账号类型
     */
    private Integer accountType;

    public Integer getAccountType() {
        return accountType;
    }

    public void setAccountType(Integer accountType) {
        this.accountType = accountType;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
