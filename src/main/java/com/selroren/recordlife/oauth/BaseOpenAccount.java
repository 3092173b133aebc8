package com.selroren.recordlife.oauth;

public class BaseOpenAccount {
    public static final String DEFAULT_NICK="点滴视记";
    public static final String DEFAULT_HEAD_URL="http://media-cdn.example/ic_launcher/ic_launcher.png";
    /**
     * -1 means no account type, apart from the codes 1 to 4 stored in accountType.
     */
    public static final int ACCOUNT_TYPE_NONE=-1;
    public static final int ACCOUNT_TYPE_PHONE=1;
    public static final int ACCOUNT_TYPE_WECHAT=2;
    public static final int ACCOUNT_TYPE_QQ=3;
    public static final int ACCOUNT_TYPE_SINA=4;
    /**
     * Boxed Integer, so it may be null; null-check it before comparing with the ACCOUNT_TYPE_
     * codes.
     */
    private Integer accountType;//account type	1、phone  2、wechat 3、QQ 4、sina
    /**
     * MediaObject.createVideo copies this into the video's aid.
     */
    private String openId;//account uniqueness	If it is mobile phone type, it is the mobile phone number
    private String token;//Verification necessary information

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
