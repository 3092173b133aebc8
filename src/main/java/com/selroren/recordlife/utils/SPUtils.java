/*
 * Wraps one private preferences file, which is fetched through the application again on each call,
 * with typed getters and savers. The user and the account are stored as JSON through GsonUtils.
 * Writes use apply, so they show up in memory at once and reach disk later. Reads are never
 * cached: getUser, getBaseOpenAccount and each check built on them read and parse the stored JSON
 * on every call. isLogin looks only at the user key, so an account stored without a user still
 * counts as logged out. saveBaseOpenAccount(null) removes only the account key.
 */
package com.selroren.recordlife.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.selroren.recordlife.activity.GlobalApplication;
import com.selroren.recordlife.oauth.BaseOpenAccount;
import com.selroren.recordlife.utils.NetUtils.ResponseModel.GetUserInfoRes;

/**
 * The app's settings and the signed-in account, kept in SharedPreferences. The account
 * (BaseOpenAccount) is stored at login; the user (GetUserInfoRes) comes from the server. A null
 * user means logged out, and saving a null user also forgets the account.
 */
public class SPUtils {
    private static final String SP_NAME = "record_life";
    private static final String KEY_USER = "USER";
    private static final String KEY_OPEN_ACCOUNT = "OPEN_ACCOUNT";
    private static SPUtils instance;

    public static synchronized SPUtils getInstance() {
        if (instance == null) {
            instance = new SPUtils();
        }
        return instance;
    }

    private SharedPreferences sp() {
        return GlobalApplication.getInstance().getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    /**
     * defValue must not be null: it is unboxed to the int that SharedPreferences.getInt takes, and
     * a null would throw.
     */
    public int getInt(String key, Integer defValue) {
        return sp().getInt(key, defValue);
    }

    public void saveValue(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void saveValue(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void saveUser(GetUserInfoRes user) {
        if (user == null) {
            sp().edit().remove(KEY_USER).remove(KEY_OPEN_ACCOUNT).apply();
        } else {
            sp().edit().putString(KEY_USER, GsonUtils.getInstance().toJson(user)).apply();
        }
    }

    public GetUserInfoRes getUser() {
        String json = sp().getString(KEY_USER, null);
        // A missing key returns null without parsing, so nothing reaches Gson on a logged-out
        // device.
        return json == null ? null : GsonUtils.getInstance().fromJson(json, GetUserInfoRes.class);
    }

    public void saveBaseOpenAccount(BaseOpenAccount account) {
        if (account == null) {
            sp().edit().remove(KEY_OPEN_ACCOUNT).apply();
        } else {
            sp().edit().putString(KEY_OPEN_ACCOUNT, GsonUtils.getInstance().toJson(account)).apply();
        }
    }

    public BaseOpenAccount getBaseOpenAccount() {
        String json = sp().getString(KEY_OPEN_ACCOUNT, null);
        return json == null ? null : GsonUtils.getInstance().fromJson(json, BaseOpenAccount.class);
    }

    public String getOpenId() {
        BaseOpenAccount account = getBaseOpenAccount();
        // Null both when no account is stored and when the stored account carries no openId.
        return account == null ? null : account.getOpenId();
    }

    public boolean isLogin() {
        return getUser() != null;
    }

    /**
     * The server decides membership; this reads the stored user's answer.
     */
    public boolean isMember() {
        GetUserInfoRes user = getUser();
        // Each step is null-checked, so a missing user or a user stored without extend data reads
        // as not a member instead of throwing.
        return user != null && user.getUserExtend() != null && user.getUserExtend().isMember();
    }
}
