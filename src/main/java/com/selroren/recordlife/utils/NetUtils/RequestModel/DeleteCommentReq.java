/*
 * Carries the id of the comment to delete and the id of its video; both are set only through
 * setters and stay null until set.
 */
package com.selroren.recordlife.utils.NetUtils.RequestModel;

/**
 * 删除评论请求
 */
public class DeleteCommentReq {
    private Integer commentId;
    private String videoId;

    public void setCommentId(Integer commentId) {
        this.commentId = commentId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
