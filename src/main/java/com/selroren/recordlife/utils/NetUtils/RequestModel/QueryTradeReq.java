package com.selroren.recordlife.utils.NetUtils.RequestModel;

/**
 * 查询交易请求: asks the server whether a trade was paid.
 */
public class QueryTradeReq {
    private String trade_no;
    private String product_id;

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }
}
