package com.selroren.recordlife.utils.NetUtils.RequestModel;

/**
 * 获取推荐视频请求: one page (0-based) of pageCount public shared videos.
 */
public class GetRecommendVideoReq {
    private int page;
    private int pageCount;

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
