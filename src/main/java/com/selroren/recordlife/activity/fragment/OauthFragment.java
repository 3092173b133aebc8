/*
 * Signs the user in from a panel of login buttons. The QQ button hides the panel, shows the
 * progress bar and starts a QQOAuth login. Its outcome goes to the host activity through
 * OauthCallback, and the panel comes back on failure or cancel. The weixin button instead opens
 * the AlibabaSDK LoginService login page, whose result is only shown as a toast. The host activity
 * must implement OauthCallback, and must pass QQ activity results in through onActivityResult so
 * the Tencent SDK can finish the login.
 */
package com.selroren.recordlife.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.taobao.tae.sdk.callback.LoginCallback;
import com.taobao.tae.sdk.callback.LogoutCallback;
import com.taobao.tae.sdk.model.Session;
import com.tencent.tauth.Tencent;
import com.selroren.recordlife.R;
import com.selroren.recordlife.oauth.BaseOAuth;
import com.selroren.recordlife.oauth.qq.QQOAuth;
import com.selroren.recordlife.utils.LogUtils;

public class OauthFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = OauthFragment.class.getSimpleName();
    private ImageButton weixin, sina, qq;
    private View view;
    private ProgressBar bar;
    /**
     * Declared as the base type but only ever assigned a QQOAuth in onCreateView, which is what
     * lets onActivityResult cast it back to reach its uiListener.
     */
    private BaseOAuth baseOAuth;
    private OauthCallback oauthFragmentCallback;
    private RelativeLayout oauthRoot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.oauth_fragment, null);

        weixin = (ImageButton) view.findViewById(R.id.oauth_fragment_weixin);
        weixin.setOnClickListener(this);
        sina = (ImageButton) view.findViewById(R.id.oauth_fragment_sina);
        sina.setOnClickListener(this);
        qq = (ImageButton) view.findViewById(R.id.oauth_fragment_qq);
        qq.setOnClickListener(this);
        bar = (ProgressBar) view.findViewById(R.id.oauth_fragment_ic_bar);
        oauthRoot = (RelativeLayout) view.findViewById(R.id.oauth_view_root);

        baseOAuth = new QQOAuth(getActivity());
        // The host activity must implement OauthCallback, otherwise this cast throws
        // ClassCastException as the view is created.
        oauthFragmentCallback = (OauthCallback) getActivity();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.oauth_fragment_qq:
                // The panel is hidden and the spinner shown before the login starts, so the
                // spinner stays up while the QQ SDK runs and until one of the callbacks below
                // restores the panel.
                dismissOauth();
                qqLogin();
                break;
            case R.id.oauth_fragment_weixin:
                showLogin(null);
                break;
            default:
                break;
        }
    }

    /**
     * QQ登录
     */
    private void qqLogin() {
        baseOAuth.login(new BaseOAuth.OAuthCallback() {
            @Override
            public void success() {
                LogUtils.d(TAG, "oauth oAuth success");
                oauthFragmentCallback.oAuthSuccess();
                // On success the panel stays hidden; repeating dismissOauth only sets the same
                // visibilities again.
                dismissOauth();
            }

            @Override
            public void fail(String msg) {
                LogUtils.d(TAG, "oauth oAuthFail:" + msg);
                oauthFragmentCallback.oAuthFail(msg);
                // On failure the host is told first and the buttons then return, so the user can
                // try again.
                showOauth();
            }

            @Override
            public void cancel() {
                LogUtils.d(TAG, "oauth cancel");
                showOauth();
                oauthFragmentCallback.cancel();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 显示授权登录
     */
    public void showOauth() {
        oauthRoot.setVisibility(View.VISIBLE);
        bar.setVisibility(View.GONE);
    }

    /**
     * 隐藏授权登录
     */
    private void dismissOauth() {
        oauthRoot.setVisibility(View.GONE);
        bar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ SDK request codes
        if (requestCode == 11101 || requestCode == 10102) {
            // Only these request codes are handed to the Tencent SDK, together with the QQOAuth
            // listener that receives the login outcome; any other result is ignored here.
            Tencent.onActivityResultData(requestCode, resultCode, data, ((QQOAuth) baseOAuth).uiListener);
        }
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * Implemented by the host activity, with one method per outcome of the QQ login.
     */
    public interface OauthCallback {
        void oAuthSuccess();

        void oAuthFail(String msg);

        void cancel();
    }

    /**
     * 登录页面
     */
    public void showLogin(final View view) {
        // The login outcome is only shown as a toast, and the host's OauthCallback is not called
        // on this path.
        LoginService loginService = AlibabaSDK.getService(LoginService.class);
        loginService.showLogin(this.getActivity(), new LoginCallback() {

            @Override
            public void onSuccess(Session session) {
                Log.e("sdk_login", "authorization code received");
                Toast.makeText(OauthFragment.this.getActivity(),
                        "-isLogin-" + session.isLogin() +
                                "-UserId-" + session.getUserId() +
                                "-LoginTime-" + session.getLoginTime() +
                                "[user]:nick=" + session.getUser().nick +
                                "头像" + session.getUser().avatarUrl, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code, String message) {
                Toast.makeText(OauthFragment.this.getActivity(), "授权取消" + code + message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 退出
     */
    public void logout(final View view) {
        // Logs out through the same LoginService as showLogin and reports the result only as a
        // toast.
        LoginService loginService = AlibabaSDK.getService(LoginService.class);
        loginService.logout(this.getActivity(), new LogoutCallback() {

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(OauthFragment.this.getActivity(), "登出失败", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess() {
                Toast.makeText(OauthFragment.this.getActivity(), "登出成功", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
