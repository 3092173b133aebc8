package com.selroren.recordlife.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.selroren.recordlife.activity.GlobalApplication;
import com.selroren.recordlife.oauth.BaseOpenAccount;
import com.selroren.recordlife.utils.NetUtils.RequestModel.UserRegisterReq;
import com.selroren.recordlife.utils.NetUtils.ResponseModel.GetUserInfoRes;
import com.selroren.recordlife.utils.NetUtils.Service.BaseCheckOauth;
import com.selroren.recordlife.utils.NetUtils.Service.UserService;

/**
 * Screen helpers: the login (open account sign-in, then the user registered or fetched on the
 * server and stored), hiding the keyboard and the status bar's height.
 */
public class ActivityUtils {

    /**
     * Signs in through the open account login, stores the account, registers (or fetches) the user
     * on the server and saves it; then tells the callback. A cancelled sign-in or a failed
     * registration goes to onFailure, and no user is saved.
     */
    public static void showLogin(Activity activity, final LoginCallback callback) {
        AlibabaSDK.getService(LoginService.class).showLogin(activity, new LoginCallback() {
            @Override
            public void onSuccess(final OpenAccountSession session) {
                BaseOpenAccount account = new BaseOpenAccount();
                account.setAccountType(BaseOpenAccount.ACCOUNT_TYPE_PHONE);
                account.setOpenId(session.getUserId());
                account.setToken(session.getToken());
                register(account, new BaseCheckOauth.NetCallBack<GetUserInfoRes, String>() {
                    @Override
                    public void success(GetUserInfoRes user) {
                        callback.onSuccess(session);
                    }

                    @Override
                    public void fail(int errorCode, String result) {
                        callback.onFailure(errorCode, "register failed");
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    /**
     * Stores the signed-in account, registers (or fetches) its user on the server and saves it;
     * then tells done. The open account login and QQOAuth both end here.
     */
    public static void register(BaseOpenAccount account, final BaseCheckOauth.NetCallBack<GetUserInfoRes, String> done) {
        SPUtils.getInstance().saveBaseOpenAccount(account);
        UserRegisterReq req = new UserRegisterReq();
        req.setAccountType(account.getAccountType());
        req.setOpenId(account.getOpenId());
        req.setToken(account.getToken());
        UserService.getInstance().registerUser.userRegister(req, new BaseCheckOauth.NetCallBack<GetUserInfoRes, String>() {
            @Override
            public void success(GetUserInfoRes user) {
                SPUtils.getInstance().saveUser(user);
                done.success(user);
            }

            @Override
            public void fail(int errorCode, String result) {
                done.fail(errorCode, result);
            }
        });
    }

    public static void hideKeyboard(IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) GlobalApplication.getInstance().getApplication()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * The status bar's height in pixels, 0 when the system names none.
     */
    public static int getStatusHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
