/*
 * Singleton for theme requests: GetTheme fetches a list of Theme for a GetThemeRequest and
 * GetNewTheme fetches a single Theme, both as POSTs through execute without a login check. The
 * service hands back these objects through getTheme and getNewTheme, and callers issue the request
 * on them; their payload types come from the BaseCheckOauth type arguments.
 */
package com.selroren.recordlife.utils.NetUtils.Service;

import com.android.volley.Request;
import com.selroren.recordlife.activity.GlobalApplication;
import com.selroren.recordlife.utils.NetUtils.DaoModel.Theme;
import com.selroren.recordlife.utils.NetUtils.NetUrl;
import com.selroren.recordlife.utils.NetUtils.RequestModel.GetThemeRequest;

import java.util.List;

/**
 * 主题服务
 */
public class ThemeService {

    public static final String TAG = ThemeService.class.getSimpleName();
    private static ThemeService instance;
    private GetTheme getTheme;
    private GetNewTheme getNewTheme;

    /**
     * GetTheme is built eagerly here while GetNewTheme waits for its first getter call; the null
     * check in getTheme still covers the eager case.
     */
    private ThemeService(){
        getTheme = new GetTheme();
    }

    public static ThemeService getInstance(){
        if(instance == null){
            synchronized (GlobalApplication.class){
                if(instance == null){
                    instance = new ThemeService();
                }
            }
        }

        return instance;
    }

    public class GetTheme extends BaseCheckOauth<List<Theme>, String>{

        String TAG = GetTheme.class.getSimpleName();

        @Override
        public String setUrl() {
            return NetUrl.GET_THEME;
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
         * The request object is sent as DATA; success data is parsed as List<Theme>.
         */
        public void getTheme(GetThemeRequest request, NetCallBack<List<Theme>, String> netCallBack){
            super.execute(request, netCallBack);
        }
    }

    public class GetNewTheme extends BaseCheckOauth<Theme, String>{

        String TAG = GetNewTheme.class.getSimpleName();

        @Override
        public String setUrl() {
            return NetUrl.GET_NEW_THEME;
        }

        @Override
        public int setMethod() {
            return Request.Method.POST;
        }

        @Override
        public String setTAG() {
            return TAG;
        }

        public void getNewTheme(NetCallBack<Theme, String> netCallBack){
            super.execute("", netCallBack);
        }
    }

    public GetTheme getTheme(){
        if(getTheme == null){
            getTheme = new GetTheme();
        }
        return getTheme;
    }

    /**
     * Created on first call and reused, so every caller shares one GetNewTheme.
     */
    public GetNewTheme getNewTheme(){
        if(getNewTheme == null){
            getNewTheme = new GetNewTheme();
        }

        return getNewTheme;
    }
}
