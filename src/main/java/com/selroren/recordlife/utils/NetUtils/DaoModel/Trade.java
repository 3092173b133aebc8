package com.selroren.recordlife.utils.NetUtils.DaoModel;

/**
 * A paid trade as sent to the server (PostTrade).
 */
public class Trade {
    private String trade_no;
    private String product_id;

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }
}
