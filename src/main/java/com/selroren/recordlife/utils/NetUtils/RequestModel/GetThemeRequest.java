package com.selroren.recordlife.utils.NetUtils.RequestModel;

/**
 * 获取主题请求: one page (0-based) of themes.
 */
public class GetThemeRequest {
    private int page;

    public void setPage(int page) {
        this.page = page;
    }
}
