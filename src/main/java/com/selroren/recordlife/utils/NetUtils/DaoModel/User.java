package com.selroren.recordlife.utils.NetUtils.DaoModel;

/**
 * The user's counters as the server keeps them: cloud storage used (bytes), cloud videos and
 * shared videos.
 */
public class User {
    private Long currentStorage;
    private Integer videoCount;
    private Integer shareCount;

    public Long getCurrentStorage() {
        return currentStorage;
    }

    public Integer getVideoCount() {
        return videoCount;
    }

    public Integer getShareCount() {
        return shareCount;
    }
}
