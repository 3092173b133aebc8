package com.selroren.recordlife.utils.NetUtils.RequestModel;

/**
 * 获取主题视频请求: one page (0-based) of the videos whose category is the theme's squad.
 */
public class GetThemeVideoReq {
    private int page;
    private String theme;

    public void setPage(int page) {
        this.page = page;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }
}
