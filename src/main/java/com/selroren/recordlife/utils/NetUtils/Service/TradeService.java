/*
 * Sends three trade requests to the server, each through an inner subclass of BaseCheckOauth: a
 * lookup of trades for the current account, a trade query and a trade post. Callers get the single
 * TradeService from getInstance and call one of its three methods. Each method creates its
 * endpoint object on first use, keeps it in a field and hands it the payload and callback. Each
 * endpoint gives its NetUrl constant, method code and log tag through setUrl, setMethod and
 * setTAG, then passes the payload to BaseCheckOauth.execute. Every method returns void, so results
 * come back only through the NetCallBack.
 */
package com.selroren.recordlife.utils.NetUtils.Service;

import com.selroren.recordlife.activity.GlobalApplication;
import com.selroren.recordlife.utils.NetUtils.DaoModel.Trade;
import com.selroren.recordlife.utils.NetUtils.NetUrl;
import com.selroren.recordlife.utils.NetUtils.RequestModel.QueryTradeReq;
import com.selroren.recordlife.utils.NetUtils.ResponseModel.GetTradeByAccountResp;
import com.selroren.recordlife.utils.NetUtils.ResponseModel.GetUserInfoRes;
import com.selroren.recordlife.utils.SPUtils;

import java.util.List;

public class TradeService {

    public static final String TAG = TradeService.class.getSimpleName();

    /**
     * The one shared instance: getInstance creates it on the first call and returns the same
     * object on every later call.
     */
    private static TradeService instance;

    private GetTradeByAccount getTradeByAccount;


    public static TradeService getInstance() {
        if(instance == null) {
            // The null check is repeated inside the lock so that two threads that both saw null
            // still create only one instance. UserService and VideoService lock the same
            // GlobalApplication.class object, so the first creation of any of the three services
            // waits for the others.
            synchronized (GlobalApplication.class) {//同步锁
                if(instance == null) {
                    instance = new TradeService();
                }
            }
        }
        return instance;
    }

    private QueryTrade queryTrade;

    private PostTrade postTrade;

    public void getTradeByAccount(BaseCheckOauth.NetCallBack<List<GetTradeByAccountResp>, String> netCallBack) {
        // The endpoint is built on the first call and reused afterwards.
        if (getTradeByAccount == null) getTradeByAccount = new GetTradeByAccount();
        // The open id is read from SPUtils on every call, so a newly stored account is used from
        // the next request on. It is passed on without any emptiness check.
        getTradeByAccount.getTradeByAccount(SPUtils.getInstance().getOpenId(), netCallBack);
    }

    public void queryTrade(QueryTradeReq queryTradeReq, BaseCheckOauth.NetCallBack<GetUserInfoRes, String> netCallBack) {
        if (queryTrade == null) queryTrade = new QueryTrade();
        queryTrade.queryTrade(queryTradeReq, netCallBack);
    }

    public void postTrade(Trade trade, BaseCheckOauth.NetCallBack<GetUserInfoRes, String> netCallBack) {
        if (postTrade == null) postTrade = new PostTrade();
        postTrade.postTrade(trade, netCallBack);
    }


    /**
     * Endpoint for NetUrl.GET_TRADE_BY_ACCOUNT. Its payload is the bare open id string and its
     * reply is a list of GetTradeByAccountResp.
     */
    public class GetTradeByAccount extends  BaseCheckOauth<List<GetTradeByAccountResp>, String>{
        /**
         * This field shadows the outer static TAG, so setTAG returns "GetTradeByAccount" rather
         * than "TradeService".
         */
        String TAG=GetTradeByAccount.class.getSimpleName();

        @Override
        public String setUrl() {
            return NetUrl.GET_TRADE_BY_ACCOUNT;
        }

        @Override
        public int setMethod() {
            return 1;
        }

        @Override
        public String setTAG() {
            return TAG;
        }

        /**
         * 按账号获取交易记录
         */
        public void getTradeByAccount(String userOpenId,NetCallBack<List<GetTradeByAccountResp>, String> netCallBack) {
            super.execute(userOpenId,netCallBack);
        }
    }

    /**
     * Endpoint for NetUrl.QUERY_TRADE. It sends a QueryTradeReq and types its reply as
     * GetUserInfoRes.
     */
    public class QueryTrade extends  BaseCheckOauth<GetUserInfoRes, String>{
        String TAG=QueryTrade.class.getSimpleName();

        @Override
        public String setUrl() {
            return NetUrl.QUERY_TRADE;
        }

        @Override
        public int setMethod() {
            return 1;
        }

        @Override
        public String setTAG() {
            return TAG;
        }

        /**
         * 查询交易
         */
        public void queryTrade(QueryTradeReq queryTradeReq, NetCallBack<GetUserInfoRes, String> netCallBack) {
            super.execute(queryTradeReq,netCallBack);
        }
    }

    /**
     * Endpoint for NetUrl.POST_TRADE. It sends a Trade object and, like QueryTrade, types its
     * reply as GetUserInfoRes, so one callback type fits both calls.
     */
    public class PostTrade extends  BaseCheckOauth<GetUserInfoRes, String>{
        String TAG=PostTrade.class.getSimpleName();

        @Override
        public String setUrl() {
            return NetUrl.POST_TRADE;
        }

        @Override
        public int setMethod() {
            return 1;
        }

        @Override
        public String setTAG() {
            return TAG;
        }

        /**
         * 调用支付接口
         */
        public void postTrade(Trade trade,NetCallBack<GetUserInfoRes, String> netCallBack) {
            super.execute(trade,netCallBack);
        }
    }
}
