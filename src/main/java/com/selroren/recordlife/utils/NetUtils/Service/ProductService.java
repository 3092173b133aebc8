/*
 * Singleton for product and new-theme requests, each backed by a lazily created BaseCheckOauth
 * subclass. Product lookup is login-gated and returns a list of Product through the callback; the
 * new-theme object is handed back for the caller to invoke, and sends no login check. Both are
 * POSTs whose payload types come from the subclass type arguments.
 */
package com.selroren.recordlife.utils.NetUtils.Service;

import android.app.Activity;
import android.view.View;

import com.android.volley.Request;
import com.selroren.recordlife.activity.GlobalApplication;
import com.selroren.recordlife.utils.NetUtils.DaoModel.Product;
import com.selroren.recordlife.utils.NetUtils.DaoModel.Theme;
import com.selroren.recordlife.utils.NetUtils.NetUrl;
import com.selroren.recordlife.utils.NetUtils.RequestModel.GetProductRequest;

import java.util.List;

/**
 * 获取服支付品
 */
public class ProductService {
    public static final String TAG = ProductService.class.getSimpleName();
    private static ProductService instance;
    private GetProduct getProduct;
    private GetNewTheme getNewTheme;

    /**
     * Same double-checked creation as the other services, locked on GlobalApplication.class.
     */
    public static ProductService getInstance(){
        if(instance == null){
            synchronized (GlobalApplication.class){
                if(instance == null){
                    instance = new ProductService();
                }
            }
        }
        return instance;
    }


    public class GetProduct extends BaseCheckOauth<List<Product>, String>{

        String TAG = GetProduct.class.getSimpleName();

        @Override
        public String setUrl() {
            return NetUrl.GET_PRODUCT;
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
         * Routes through checkLoginExecute, so a logged-out user sees the login Snackbar on view
         * before the request is sent.
         */
        public void getProduct(Activity activity, View view, GetProductRequest getProductRequest, NetCallBack<List<Product>, String> netCallBack){
            super.checkLoginExecute(activity, view, getProductRequest, netCallBack);
        }
    }

    public void getProduct(Activity activity, View view, GetProductRequest getProductRequest, BaseCheckOauth.NetCallBack<List<Product>, String> netCallBack){
        if(getProduct == null){
            getProduct = new GetProduct();
        }
        getProduct.getProduct(activity, view, getProductRequest, netCallBack);
    }


    /**
     * Points at the same URL and payload type as ThemeService.GetNewTheme; the two are separate
     * instances.
     */
    public class GetNewTheme extends BaseCheckOauth<Theme, String>{

        String TAG = GetProduct.class.getSimpleName();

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

    /**
     * Returns the object rather than issuing the call, so the caller runs getNewTheme on it; it is
     * created once and reused.
     */
    public GetNewTheme getNewTheme(){
        if(getNewTheme == null){
            getNewTheme = new GetNewTheme();
        }

        return getNewTheme;
    }
}
