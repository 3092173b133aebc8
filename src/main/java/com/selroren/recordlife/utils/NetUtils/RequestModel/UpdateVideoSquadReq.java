/*
 * Request body for moving a video from one group to another, holding the source and target group
 * names as plain strings with getters and setters.
 */
package com.selroren.recordlife.utils.NetUtils.RequestModel;

/**
 * Describe 修改一个视频的分组
 */
public class UpdateVideoSquadReq {

    /**
     * 源分组
     */
    private String fromSquad;

    /**
     * 目标分组
     */
    private String toSquad;

    public String getFromSquad() {
        return fromSquad;
    }

    public void setFromSquad(String fromSquad) {
        this.fromSquad = fromSquad;
    }

    public String getToSquad() {
        return toSquad;
    }

    public void setToSquad(String toSquad) {
        this.toSquad = toSquad;
    }
}
