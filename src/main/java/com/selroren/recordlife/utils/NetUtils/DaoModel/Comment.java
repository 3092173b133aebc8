/*
 * Holds one comment's values as plain fields, with no logic or checks. Some fields can only be
 * written in code (videoId, trample and status have setters but no getters). id can only be read,
 * because it has no setter here.
 */
package com.selroren.recordlife.utils.NetUtils.DaoModel;

import java.util.Date;

/**
 * A comment on a shared video; account is the author's openId.
 */
public class Comment {
    /**
     * Boxed, unlike the int counters: it stays null until a value is filled in, where star,
     * trample and status default to 0.
     */
    private Integer id;
    private String videoId;
    private String account;
    private String content;
    private int star;
    private int trample;
    private int status;
    private Date createTime;

    public Integer getId() {
        return id;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setTrample(int trample) {
        this.trample = trample;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
