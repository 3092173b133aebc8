/*
 * Plain entity stored by TradeDao, with five nullable fields and a full constructor whose argument
 * order matches the column order that readEntity uses. trade_no is the primary key and the column
 * is NOT NULL, so it must be set before the object is stored.
 */
package com.selroren.recordlife.dao;

import java.util.Date;

/**
 * 交易单: a membership bought on this device, kept until the server confirms it. Keyed by
 * trade_no. status: 1 done, 2 unpaid, 3 paid but not yet synced to the server.
 */
public class Trade {

    private String trade_no;
    private String product_id;
    private String product_name;
    /**
     * Integer rather than int, so a NULL column reads back as null.
     */
    private Integer status;
    /**
     * Stored as epoch milliseconds in an INTEGER column and rebuilt as a new Date on read.
     */
    private Date createtime;

    public Trade() {
    }

    public Trade(String trade_no) {
        this.trade_no = trade_no;
    }

    /**
     * The argument order must stay trade_no, product_id, product_name, status, createtime, because
     * TradeDao.readEntity passes cursor columns 0 to 4 by position.
     */
    public Trade(String trade_no, String product_id, String product_name, Integer status, Date createtime) {
        this.trade_no = trade_no;
        this.product_id = product_id;
        this.product_name = product_name;
        this.status = status;
        this.createtime = createtime;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }
}
