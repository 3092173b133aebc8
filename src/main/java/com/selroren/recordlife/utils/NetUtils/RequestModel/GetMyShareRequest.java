package com.selroren.recordlife.utils.NetUtils.RequestModel;

/**
 * 获取我的分享请求: one page (0-based) of the user's shared videos.
 */
public class GetMyShareRequest {
    private int page;

    public void setPage(int page) {
        this.page = page;
    }
}
