/*
 * Runs QQ sign-in through the Tencent SDK and completes it on the app's server. login builds a
 * listener and hands it to the SDK. When sign-in completes, the openid and access token become a
 * QQ account. ActivityUtils.register stores that account, registers it on the server and saves the
 * user, and only then does the caller's callback hear success or failure. logout and
 * checkLoginStatus pair the SDK session with the user kept in SPUtils.
 */
package com.selroren.recordlife.oauth.qq;

import android.app.Activity;

import com.selroren.recordlife.oauth.BaseOAuth;
import com.selroren.recordlife.oauth.BaseOpenAccount;
import com.selroren.recordlife.utils.ActivityUtils;
import com.selroren.recordlife.utils.NetUtils.ResponseModel.GetUserInfoRes;
import com.selroren.recordlife.utils.NetUtils.Service.BaseCheckOauth;
import com.selroren.recordlife.utils.SPUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ login: signs in through the Tencent SDK, stores the account, registers (or fetches) the user
 * on the server with the QQ account type and saves it.
 */
public class QQOAuth extends BaseOAuth {
    private final Activity activity;
    private final Tencent tencent;
    /**
     * Hears the SDK's answer; OauthFragment hands activity results to it.
     */
    public IUiListener uiListener;

    public QQOAuth(Activity activity) {
        this.activity = activity;
        this.tencent = Tencent.createInstance(activity);
    }

    @Override
    public void login(final OAuthCallback oAuthCallback) {
        // Replaced on every call, so only the latest login's listener gets the results that are
        // passed on.
        uiListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // Assumes the SDK answers with a JSONObject; any other type throws a
                // ClassCastException here.
                JSONObject json = (JSONObject) response;
                BaseOpenAccount account = new BaseOpenAccount();
                account.setAccountType(BaseOpenAccount.ACCOUNT_TYPE_QQ);
                // optString returns an empty string instead of throwing when a key is absent, so
                // registration still runs.
                account.setOpenId(json.optString("openid"));
                account.setToken(json.optString("access_token"));
                ActivityUtils.register(account, new BaseCheckOauth.NetCallBack<GetUserInfoRes, String>() {
                    @Override
                    public void success(GetUserInfoRes user) {
                        oAuthCallback.success();
                    }

                    @Override
                    public void fail(int errorCode, String result) {
                        // The server's error code and text are dropped; the caller only gets
                        // REGISTER_FAIL as a string.
                        oAuthCallback.fail(String.valueOf(REGISTER_FAIL));
                    }
                });
            }

            @Override
            public void onError(UiError error) {
                oAuthCallback.fail(error.errorMessage);
            }

            @Override
            public void onCancel() {
                oAuthCallback.cancel();
            }
        };
        tencent.login(activity, uiListener);
    }

    @Override
    public void logout() {
        tencent.logout(activity);
        // The saved user is cleared along with the SDK session, because checkLoginStatus needs
        // both.
        SPUtils.getInstance().saveUser(null);
    }

    @Override
    public boolean checkLoginStatus() {
        // True only while the Tencent session is still valid and a user is stored; either one
        // alone is not enough.
        return tencent.isSessionValid() && SPUtils.getInstance().isLogin();
    }

    @Override
    public int getAccountType() {
        return BaseOpenAccount.ACCOUNT_TYPE_QQ;
    }
}
