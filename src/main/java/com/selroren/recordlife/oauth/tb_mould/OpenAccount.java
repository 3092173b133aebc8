package com.selroren.recordlife.oauth.tb_mould;

/**
 * The account's public profile as the server returns it in GetUserInfoRes.
 */
public class OpenAccount {
    private String displayName;
    private String avatarUrl;

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
