/*
 * Base for one HTTP call each: a subclass fixes the URL, method and log tag and binds S and F to
 * its success and failure payload types, which doGetClass reads back from the subclass's generic
 * superclass to parse the reply. execute posts the stored account and the JSON of a parameter as
 * form fields through the shared Volley queue and routes the parsed Responses to the NetCallBack;
 * register does the same with only a registration request. checkLoginExecute puts a login prompt
 * in front of execute when no one is logged in. Subclasses must extend it with concrete type
 * arguments, or parsing fails.
 */
package com.selroren.recordlife.utils.NetUtils.Service;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selroren.recordlife.R;
import com.selroren.recordlife.oauth.BaseOpenAccount;
import com.selroren.recordlife.utils.ActivityUtils;
import com.selroren.recordlife.utils.GsonUtils;
import com.selroren.recordlife.utils.LogUtils;
import com.selroren.recordlife.utils.NetUtils.RequestModel.UserRegisterReq;
import com.selroren.recordlife.utils.NetUtils.VolleyTool;
import com.selroren.recordlife.utils.NetUtils.model.Responses;
import com.selroren.recordlife.utils.SPUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 检查登陆状态基础类
 */
public abstract class BaseCheckOauth<S,F> {

    /**
     * Form field names for the request body: USER holds the account JSON and DATA the call
     * parameter JSON.
     */
    public static final String DATA = "data";
    public static final String USER = "user";


    /**
     * Result sink for every call; fail receives either a server code with an optional parsed F, or
     * a local code for parse, type or network failure.
     */
    public interface NetCallBack<S, F>{
        void success(S s);
        void fail(int errorCode, F f);
    }

    /**
     * 发起请求之前先判断是否登陆
     */
    public void checkLoginExecute(final Activity activity, View v, final Object param,
                                  final NetCallBack<S, F> netCallBack){
        // When logged out, the request is held until the user logs in from the Snackbar; only a
        // successful login runs execute with the original param and callback, so on a failed or
        // skipped login the callback is never called.
        if(!SPUtils.getInstance().isLogin()){
            Snackbar.make(v, R.string.my_life_fragment_sync_no_login, Snackbar.LENGTH_INDEFINITE).setAction(R.string.my_life_fragment_sync_login, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.showLogin(activity, new LoginCallback() {
                        @Override
                        public void onSuccess(OpenAccountSession openAccountSession) {
                            execute(param, netCallBack);
                        }

                        @Override
                        public void onFailure(int i, String s) {

                        }
                    });

                }
            }).show();
        }else {

            execute(param, netCallBack);
        }

    }


    /**
     * url 设置
     */
    public abstract String setUrl();

    /**
     * 请求方式
     * {@link com.android.volley.Request.Method}
     */
    public abstract int setMethod();

    /**
     * tag
     */
    public abstract String setTAG();


    /**
     * Sends param under DATA with the stored account under USER, then sorts the reply: an
     * unparseable reply or unresolvable type gives fail(2, null), a network error gives fail(3,
     * null), a login-required code parses the data as F, success parses it as S, and any other
     * code is passed through with null.
     */
    public void execute(final Object param, final NetCallBack<S, F> netCallBack){
        Response.Listener<String> listener = new Response.Listener<String>() {

            @Override

            public void onResponse(String response) {
                LogUtils.d(setTAG(),
                        "response " + response);
                Responses responses = GsonUtils.getInstance().parseResponse(response);
                if(responses == null){
                    netCallBack.fail(2, null);
                }else {
                    if(responses.getCode() == Responses.RESULT_CODE_FAIL_UNWANTED){
                        // 需要登陆
                        Type type = doGetClass(1);
                        // Index 1 is F; for GetComment, which extends
                        // BaseCheckOauth<List<Comment>, String>, it resolves to String.
                        if(type == null){
                            // 错误的type 了，退出
                            netCallBack.fail(2, null);
                        }else {
                            Object o = GsonUtils.getInstance().fromJson(
                                    responses.getResponseData().getData(),
                                    type);
                            netCallBack.fail(Responses.RESULT_CODE_FAIL_UNWANTED, (F)o);
                        }

                    }else if(responses.getCode() == Responses.RESULT_CODE_SUCCESS){
                        // 成功了哦
                        Type type = doGetClass(0);
                        // Index 0 is S, e.g. List<Comment> for GetComment, so the data string can
                        // be parsed into the generic list.
                        if(type == null){
                            // 错误的type 了，退出
                            netCallBack.fail(2, null);
                        }else {
                            Object o = GsonUtils.getInstance().fromJson(
                                    responses.getResponseData().getData(),
                                    type);
                            netCallBack.success((S)o);
                        }
                    }else {
                        // Codes other than success and login-required carry no payload to the
                        // caller.
                        netCallBack.fail(responses.getCode(), null);
                    }
                }

            }

        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d(setTAG(),
                        "execute onErrorResponse:" + error.toString());
                netCallBack.fail(3, null);
            }
        };
        StringRequest postRequest = new StringRequest(setMethod(),
                setUrl(),
                listener,
                errorListener){
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                // The map is built when Volley asks for the request body, so the account read here
                // is the one stored at send time, not when execute was called.
                Map<String, String> map = new HashMap<String, String>();
                BaseOpenAccount baseOpenAccount = SPUtils.getInstance().getBaseOpenAccount();

                String user = GsonUtils.getInstance().toJson(baseOpenAccount);
                // param may be any object; it is serialized as one JSON value.
                String data = GsonUtils.getInstance().toJson(param);
                map.put(USER,user);
                map.put(DATA,data);


                return map;
            }

        };
        // The request only runs once added to the app's shared queue; results arrive through the
        // two listeners above.
        VolleyTool.getInstance().getRequestQueue().add(postRequest);
    }

    /**
     * Registration path: no login check and no DATA field, only the registration request as USER;
     * an unparseable reply gives fail(5, null) here instead of 2, and any non-success code is
     * passed through without parsing.
     */
    public void register(final UserRegisterReq registerReq, final NetCallBack<S, F> netCallBack){
        Response.Listener<String> listener = new Response.Listener<String>() {

            @Override

            public void onResponse(String response) {
                LogUtils.d(setTAG(),
                        "response " + response);
                Responses responses = GsonUtils.getInstance().parseResponse(response);
                if(responses == null){
                    netCallBack.fail(5, null);
                }else if(responses.getCode() != Responses.RESULT_CODE_SUCCESS){
                    // The server refused the registration.
                    netCallBack.fail(responses.getCode(), null);
                }else {
                    // 这里做寻找type 操作
                    Type type = doGetClass(0);
                    if(type == null){
                        // 错误的type 了，退出
                        netCallBack.fail(2, null);
                    }else {
                        Object o = GsonUtils.getInstance().fromJson(
                                responses.getResponseData().getData(),
                                type);
                        netCallBack.success((S)o);
                    }

                }

            }

        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d(setTAG(),
                        "execute onErrorResponse:" + error.toString());
                netCallBack.fail(3, null);
            }
        };
        StringRequest postRequest = new StringRequest(setMethod(),
                setUrl(),
                listener,
                errorListener){
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String user = GsonUtils.getInstance().toJson(registerReq);
                map.put(USER,user);

                return map;
            }

        };
        VolleyTool.getInstance().getRequestQueue().add(postRequest);
    }

    /**
     * 这里做寻找type 操作
     */
    private Type doGetClass(int position){
        // Reads the type arguments of the concrete subclass's direct superclass; returns null when
        // that superclass is not parameterized, e.g. when the subclass extends BaseCheckOauth raw,
        // or when position equals the argument count.
        Type type = null;
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            Type[] typeArguments = ((ParameterizedType) superclass).getActualTypeArguments();
            if(typeArguments.length == position){
                type = null;
            }else {
                type = typeArguments[position];
            }
        }
        return type;
    }
}
