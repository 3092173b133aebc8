package com.selroren.recordlife.utils.NetUtils.RequestModel;

/**
 * 获取商品请求: asks for every product; it carries no fields.
 */
public class GetProductRequest {
}
