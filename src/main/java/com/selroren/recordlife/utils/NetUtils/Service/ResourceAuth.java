/*
 * Singleton wrapper for the resource-authorization call: its WTResource object posts a
 * WTResourceBase to GET_WT_RESOURCE without a login check and returns a String through the
 * callback. The private constructor leaves getInstance as the only way to obtain it.
 */
package com.selroren.recordlife.utils.NetUtils.Service;

import com.android.volley.Request;
import com.selroren.recordlife.activity.GlobalApplication;
import com.selroren.recordlife.utils.NetUtils.NetUrl;
import com.selroren.recordlife.utils.NetUtils.model.WTResourceBase;

/**
 * Describe 资源鉴权
 */
public class ResourceAuth {

    public static final String TAG = ResourceAuth.class.getSimpleName();

    public static ResourceAuth getInstance(){
        if(instance == null){
            synchronized (GlobalApplication.class){
                if(instance == null){
                    instance = new ResourceAuth();
                }
            }
        }
        return instance;
    }

    /**
     * 获取资源鉴权
     */
    public WTResource wTResource = new WTResource();


    /**
     * Created eagerly as a field with its enclosing instance, so callers reach the call as
     * getInstance().wTResource.getWTResource(...).
     */
    public class WTResource extends BaseCheckOauth<String, String>{

        String TAG = WTResource.class.getSimpleName();

        @Override
        public String setUrl() {
            return NetUrl.GET_WT_RESOURCE;
        }

        @Override
        public int setMethod() {
            return Request.Method.POST;
        }

        @Override
        public String setTAG() {
            return TAG;
        }

        public void getWTResource(WTResourceBase wtResource, NetCallBack<String, String> callBack){
            super.execute(wtResource, callBack);
        }
    }

    /**
     * Private so instances come only from getInstance.
     */
    private ResourceAuth(){}
    private static ResourceAuth instance;

}
