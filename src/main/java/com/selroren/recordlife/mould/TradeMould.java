package com.selroren.recordlife.mould;

import com.selroren.recordlife.dao.Trade;
import com.selroren.recordlife.utils.NetUtils.ResponseModel.GetTradeByAccountResp;

/**
 * Trade data model, either local or returned by the network
 */
public class TradeMould {
    /**
     * Tells which of trade and getTradeByAccountResp holds the data; nothing here keeps the other
     * one null or in step with this flag.
     */
    boolean isLocal;//Is it a local model
    Trade trade; //local data object
    GetTradeByAccountResp getTradeByAccountResp;//Network return data object

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public Trade getTrade() {
        return trade;
    }

    public void setTrade(Trade trade) {
        this.trade = trade;
    }

    public GetTradeByAccountResp getGetTradeByAccountResp() {
        return getTradeByAccountResp;
    }

    public void setGetTradeByAccountResp(GetTradeByAccountResp getTradeByAccountResp) {
        this.getTradeByAccountResp = getTradeByAccountResp;
    }
}
