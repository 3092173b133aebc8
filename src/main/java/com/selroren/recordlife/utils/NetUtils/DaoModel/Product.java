package com.selroren.recordlife.utils.NetUtils.DaoModel;

/**
 * A membership product the server sells (GetProduct); a bought one becomes a dao.Trade with the
 * same product_id and product_name.
 */
public class Product {
    private String product_id;
    private String product_name;
    private Double price;

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public Double getPrice() {
        return price;
    }
}
