package com.selroren.recordlife.utils.NetUtils.RequestModel;

/**
 * 获取评论请求: one page (0-based) of a video's comments, pageCount to a page.
 */
public class GetCommentReq {
    private int page;
    private String videoId;
    private int pageCount = 10;

    public void setPage(int page) {
        this.page = page;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getPageCount() {
        return pageCount;
    }
}
