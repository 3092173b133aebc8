/*
 * Wraps the user requests (user info, a storage check and registration) as inner BaseCheckOauth
 * subclasses owned by the single UserService that getInstance creates. Construction builds two
 * endpoint objects up front: a GetUserInfo in the public getUserInfo field and a UserRegister in
 * registerUser. getGetUserInfo and checkStorage each create their own endpoint on first use and
 * then reuse it. Registration goes through BaseCheckOauth.register, while the other requests go
 * through execute. The user info request is sent only when SPUtils holds a non-empty open id.
 */
package com.selroren.recordlife.utils.NetUtils.Service;

import android.text.TextUtils;

import com.android.volley.Request;
import com.selroren.recordlife.activity.GlobalApplication;
import com.selroren.recordlife.utils.NetUtils.DaoModel.User;
import com.selroren.recordlife.utils.NetUtils.NetUrl;
import com.selroren.recordlife.utils.NetUtils.RequestModel.UserRegisterReq;
import com.selroren.recordlife.utils.NetUtils.ResponseModel.GetUserInfoRes;
import com.selroren.recordlife.utils.SPUtils;

public class UserService {
    private static UserService instance;
    /**
     * log标记
     */
    public static final String TAG = UserService.class.getSimpleName();

    /**
     * Built in the constructor. It is a separate object from the GetUserInfo that getGetUserInfo
     * creates and keeps in getGetUserInfo.
     */
    public GetUserInfo getUserInfo;

    CheckStorage checkStorage;
    GetUserInfo getGetUserInfo;

    public static UserService getInstance() {
        if(instance == null) {
            // This is the same lock object TradeService and VideoService use, and the null check
            // is repeated inside it so only one instance is created.
            synchronized (GlobalApplication.class) {//同步锁
                if(instance == null) {
                    instance = new UserService();
                }
            }
        }
        return instance;
    }

    //注册用户的网络连接服务
    public UserRegister registerUser = new UserRegister();

    /**
     * The constructor is private, so only getInstance creates the service. The registerUser field
     * initializer runs before this body.
     */
    private UserService() {
        getUserInfo = new GetUserInfo();
    }

    public void getGetUserInfo(BaseCheckOauth.NetCallBack<GetUserInfoRes, String> callBack) {
        if (getGetUserInfo == null) getGetUserInfo = new GetUserInfo();
        // This calls the inner class's private getUserInfo, which Java lets the enclosing class
        // reach. If no open id is stored, the callback is never called.
        getGetUserInfo.getUserInfo(callBack);
    }

    public void checkStorage(Long videoSize, BaseCheckOauth.NetCallBack<User, User> callBack) {
        // CheckStorage is created on the first call and reused afterwards.
        if (checkStorage == null) checkStorage = new CheckStorage();
        checkStorage.checkStorage(videoSize, callBack);
    }

    /**
     * Endpoint for NetUrl.CHECK_STORAGE. It posts the video size, and both of its callback type
     * arguments are User.
     */
    public class CheckStorage extends  BaseCheckOauth<User, User> {
        String TAG = CheckStorage.class.getSimpleName();

        @Override
        public String setUrl() {
            return NetUrl.CHECK_STORAGE;
        }

        @Override
        public int setMethod() {
            return Request.Method.POST;
        }

        @Override
        public String setTAG() {
            return TAG;
        }

        /**
         * 判断视频大小是否超出容量，返回用户信息
         */
        public void checkStorage(Long videoSize, NetCallBack<User, User> callBack) {
            super.execute(videoSize,callBack);
        }
    }
    /**
     * 用户注册网络服务
     */
    public class UserRegister extends  BaseCheckOauth<GetUserInfoRes, String>{
        /**
         * This field shadows the outer static TAG, so this endpoint logs under its own class name.
         */
        String TAG = UserRegister.class.getSimpleName();

        @Override
        public String setUrl() {
            return NetUrl.REGISTER;
        }

        @Override
        public int setMethod() {
            return Request.Method.POST;
        }

        @Override
        public String setTAG() {
            return TAG;
        }

        /**
         * 注册用户
         */
        public void userRegister(UserRegisterReq registerReq, NetCallBack<GetUserInfoRes, String> callBack) {
            // This goes through BaseCheckOauth.register rather than execute, which every other
            // endpoint in the file uses, and sends the UserRegisterReq as the payload.
            super.register(registerReq ,callBack);
        }
    }

    public class GetUserInfo extends  BaseCheckOauth<GetUserInfoRes, String>{
        String TAG = GetUserInfo.class.getSimpleName();

        @Override
        public String setUrl() {
            return NetUrl.GET_USER_INFO;
        }

        @Override
        public int setMethod() {
            return Request.Method.POST;
        }

        @Override
        public String setTAG() {
            return TAG;
        }

        /**
         * 获取用户信息
         */
        private void getUserInfo(NetCallBack<GetUserInfoRes, String> callBack) {
            // The open id is read fresh from SPUtils on each call.
            String openId = SPUtils.getInstance().getOpenId();
            // TextUtils.isEmpty is true for both null and "", so in either case nothing is sent
            // and the callback gets neither a success nor an error. For example, before any open
            // id has been saved, a call does nothing.
            if (!TextUtils.isEmpty(openId))
                super.execute(openId, callBack);
        }
    }
}
