package com.selroren.recordlife.utils.NetUtils.RequestModel;

/**
 * 搜索视频请求: one page (0-based) of shared videos matching the keyword.
 */
public class SearchVideoReq {
    private String keyWord;
    private int page;

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
