/*
 * Plain data holder for a video as sent to and received from the server, serialized by the Gson
 * instance in NetWorkUtils and converted to and from the local record by C2S and S2C. Gson reads
 * and writes the private fields directly, so the field names are the JSON keys, while the
 * converters go through the getters and setters.
 */
package com.selroren.recordlife.utils.NetUtils.DaoModel;

import java.util.Date;

/**
 * 与服务器交互的视频数据Bean
 */
public class Video {
    /**
     * Renaming any field changes its JSON key and breaks matching with the server's data. vName,
     * vDir and vNamespace pair with the local record's v_name, v_dir and v_namespace.
     */
    private String vName;
    private String vDir;
    private String vNamespace;
    /**
     * The t-prefixed trio, together with tHeight and tWidth below, maps to the local t_ fields in
     * the same way.
     */
    private String tName;
    private String tDir;
    private String tNamespace;
    private String introduction;
    private String aid;
    private String position;
    private String classifySquad;
    private String classifyGroup;
    private String shareVideoUrl;
    private String shareThumbUrl;
    /**
     * Numeric fields are boxed, so a key absent from the JSON leaves them null rather than zero.
     */
    private Integer preview;
    private Integer star;
    private Integer inform;
    private Integer shareChannel;
    private Integer otherUserLook;
    private Integer isShare;
    /**
     * Duration and size are Long rather than Integer, so values beyond the int range survive the
     * round trip.
     */
    private Long duration;
    private Long size;
    private Integer tHeight;
    private Integer tWidth;
    private Integer status;
    /**
     * shareTime and timeStamp exist only on this bean. Neither converter reads or writes them, so
     * they are lost when a server video becomes a local record.
     */
    private Date shareTime;
    private Date timeStamp;
    /**
     * Dates are written with the shared Gson pattern of year-month-day hour:minute:second, and
     * that same pattern is tried first when reading them back.
     */
    private Date createTime;

    /**
     * Accessor names such as getvName and settName keep the field's lowercase first letter. C2S
     * and S2C call them by these exact names, and Gson ignores them.
     */
    public String getvName() {
        return vName;
    }

    public void setvName(String vName) {
        this.vName = vName;
    }

    public String getvDir() {
        return vDir;
    }

    public void setvDir(String vDir) {
        this.vDir = vDir;
    }

    public String getvNamespace() {
        return vNamespace;
    }

    public void setvNamespace(String vNamespace) {
        this.vNamespace = vNamespace;
    }

    public String gettName() {
        return tName;
    }

    public void settName(String tName) {
        this.tName = tName;
    }

    public String gettDir() {
        return tDir;
    }

    public void settDir(String tDir) {
        this.tDir = tDir;
    }

    public String gettNamespace() {
        return tNamespace;
    }

    public void settNamespace(String tNamespace) {
        this.tNamespace = tNamespace;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getClassifySquad() {
        return classifySquad;
    }

    public void setClassifySquad(String classifySquad) {
        this.classifySquad = classifySquad;
    }

    public String getClassifyGroup() {
        return classifyGroup;
    }

    public void setClassifyGroup(String classifyGroup) {
        this.classifyGroup = classifyGroup;
    }

    public String getShareVideoUrl() {
        return shareVideoUrl;
    }

    public void setShareVideoUrl(String shareVideoUrl) {
        this.shareVideoUrl = shareVideoUrl;
    }

    public String getShareThumbUrl() {
        return shareThumbUrl;
    }

    public void setShareThumbUrl(String shareThumbUrl) {
        this.shareThumbUrl = shareThumbUrl;
    }

    public Integer getPreview() {
        return preview;
    }

    public void setPreview(Integer preview) {
        this.preview = preview;
    }

    public Integer getStar() {
        return star;
    }

    public void setStar(Integer star) {
        this.star = star;
    }

    public Integer getInform() {
        return inform;
    }

    public void setInform(Integer inform) {
        this.inform = inform;
    }

    public Integer getShareChannel() {
        return shareChannel;
    }

    public void setShareChannel(Integer shareChannel) {
        this.shareChannel = shareChannel;
    }

    public Integer getOtherUserLook() {
        return otherUserLook;
    }

    public void setOtherUserLook(Integer otherUserLook) {
        this.otherUserLook = otherUserLook;
    }

    public Integer getIsShare() {
        return isShare;
    }

    public void setIsShare(Integer isShare) {
        this.isShare = isShare;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Integer gettHeight() {
        return tHeight;
    }

    public void settHeight(Integer tHeight) {
        this.tHeight = tHeight;
    }

    public Integer gettWidth() {
        return tWidth;
    }

    public void settWidth(Integer tWidth) {
        this.tWidth = tWidth;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getShareTime() {
        return shareTime;
    }

    public void setShareTime(Date shareTime) {
        this.shareTime = shareTime;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
