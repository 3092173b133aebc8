/*
 * Holds one recorded video's metadata as a plain bean that can be passed between Android
 * components as a Parcel. Fields are filled through the constructors or setters and read back
 * through getters. The Parcel constructor and writeToParcel must handle the same fields in the
 * same order: thirteen Strings first, then twelve boxed numbers, then createtime. In the services,
 * v_name serves as the lookup key, upstatus drives the upload state, classify_squad drives
 * grouping and createtime drives ordering and month grouping.
 */
package com.selroren.recordlife.dao;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * <p>
 * Summary :
 * 视频实体类
 *
 */
public class Video implements Parcelable{

    /**
     * selectVideoByKey matches on this value and array2map uses it as the map key, so two videos
     * with the same v_name collide there and the later one wins.
     */
    private String v_name;
    private String v_dir;
    private String v_namespace;
    private String t_name;
    private String t_dir;
    private String t_namespace;
    private String introduction;
    /**
     * updateAid rewrites only the videos whose aid equals IVideoService.DEFAULT_AID, so a null aid
     * or one already set is left unchanged.
     */
    private String aid;
    /**
     * selectVideoByKeyWord searches this with LIKE, together with introduction and classify_squad.
     */
    private String position;
    /**
     * The category name that changeToClassify and getClassify group by and that selectVideoBySquad
     * matches exactly; null marks a video without a category, which then forms its own group keyed
     * by null.
     */
    private String classify_squad;
    private String classify_group;
    private String share_video_url;
    private String share_thumb_url;
    /**
     * The numeric fields are boxed so they can be null, and writeValue and readValue carry that
     * null across a Parcel, which writeInt or writeLong could not.
     */
    private Integer preview;
    private Integer star;
    private Integer inform;
    private Integer share_channel;
    private Integer other_user_look;
    private Integer is_share;
    private Long  duration;
    private Long size;
    private Integer t_height;
    private Integer t_width;
    private Integer status;
    /**
     * Holds one of the MAKE_VIDEO_STATUS_* codes from IVideoService. changeToTime unboxes it, so
     * it must not be null there, and maps 1 to no upload state, 2 and 3 to draft, and every other
     * value to not synced.
     */
    private Integer upstatus;
    /**
     * The services sort lists by this field, newest first or oldest first, and changeToTime
     * derives the month key from it; getClassify calls compareTo on it, so every video passed
     * there needs a value.
     */
    private Date createtime;

    public Video() {
    }

    /**
     * Sets only v_name and leaves every other field null.
     */
    public Video(String v_name) {
        this.v_name = v_name;
    }

    /**
     * Arguments are positional and many share a type, so swapping two Strings or two Integers
     * still compiles but stores values in the wrong fields; callers must keep this exact order.
     */
    public Video(String v_name, String v_dir, String v_namespace, String t_name, String t_dir, String t_namespace, String introduction, String aid, String position, String classify_squad, String classify_group, String share_video_url, String share_thumb_url, Integer preview, Integer star, Integer inform, Integer share_channel, Integer other_user_look, Integer is_share, Long duration, Long size, Integer t_height, Integer t_width, Integer status, Integer upstatus, Date createtime) {
        this.v_name = v_name;
        this.v_dir = v_dir;
        this.v_namespace = v_namespace;
        this.t_name = t_name;
        this.t_dir = t_dir;
        this.t_namespace = t_namespace;
        this.introduction = introduction;
        this.aid = aid;
        this.position = position;
        this.classify_squad = classify_squad;
        this.classify_group = classify_group;
        this.share_video_url = share_video_url;
        this.share_thumb_url = share_thumb_url;
        this.preview = preview;
        this.star = star;
        this.inform = inform;
        this.share_channel = share_channel;
        this.other_user_look = other_user_look;
        this.is_share = is_share;
        this.duration = duration;
        this.size = size;
        this.t_height = t_height;
        this.t_width = t_width;
        this.status = status;
        this.upstatus = upstatus;
        this.createtime = createtime;
    }

    /**
     * Reads must stay in exactly the order writeToParcel writes. A Parcel has no field names, so a
     * mismatch shifts every later value. The Strings, then the numbers and createtime (each may
     * be null) travel.
     */
    protected Video(Parcel in) {
        v_name = in.readString();
        v_dir = in.readString();
        v_namespace = in.readString();
        t_name = in.readString();
        t_dir = in.readString();
        t_namespace = in.readString();
        introduction = in.readString();
        aid = in.readString();
        position = in.readString();
        classify_squad = in.readString();
        classify_group = in.readString();
        share_video_url = in.readString();
        share_thumb_url = in.readString();
        preview = (Integer) in.readValue(Integer.class.getClassLoader());
        star = (Integer) in.readValue(Integer.class.getClassLoader());
        inform = (Integer) in.readValue(Integer.class.getClassLoader());
        share_channel = (Integer) in.readValue(Integer.class.getClassLoader());
        other_user_look = (Integer) in.readValue(Integer.class.getClassLoader());
        is_share = (Integer) in.readValue(Integer.class.getClassLoader());
        duration = (Long) in.readValue(Long.class.getClassLoader());
        size = (Long) in.readValue(Long.class.getClassLoader());
        t_height = (Integer) in.readValue(Integer.class.getClassLoader());
        t_width = (Integer) in.readValue(Integer.class.getClassLoader());
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        upstatus = (Integer) in.readValue(Integer.class.getClassLoader());
        // Date is Serializable, so writeValue stores it in serialized form, and readValue builds a
        // new Date instead of handing back the sender's instance.
        createtime = (Date) in.readValue(Date.class.getClassLoader());
    }

    /**
     * Android finds this factory through the public static field named CREATOR when it rebuilds a
     * Video from a Parcel, so the name and modifiers must stay as they are.
     */
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            // Only allocates the array; its slots stay null until the framework fills them.
            return new Video[size];
        }
    };

    /**
     * Getters return the stored references unchanged, and the numeric ones may return null;
     * callers that unbox them, such as the upstatus comparison in changeToTime, throw
     * NullPointerException on null.
     */
    public String getV_name() {
        return v_name;
    }

    public void setV_name(String v_name) {
        this.v_name = v_name;
    }

    public String getV_dir() {
        return v_dir;
    }

    public void setV_dir(String v_dir) {
        this.v_dir = v_dir;
    }

    public String getV_namespace() {
        return v_namespace;
    }

    public void setV_namespace(String v_namespace) {
        this.v_namespace = v_namespace;
    }

    public String getT_name() {
        return t_name;
    }

    public void setT_name(String t_name) {
        this.t_name = t_name;
    }

    public String getT_dir() {
        return t_dir;
    }

    public void setT_dir(String t_dir) {
        this.t_dir = t_dir;
    }

    public String getT_namespace() {
        return t_namespace;
    }

    public void setT_namespace(String t_namespace) {
        this.t_namespace = t_namespace;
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

    public String getClassify_squad() {
        return classify_squad;
    }

    public void setClassify_squad(String classify_squad) {
        this.classify_squad = classify_squad;
    }

    public String getClassify_group() {
        return classify_group;
    }

    public void setClassify_group(String classify_group) {
        this.classify_group = classify_group;
    }

    public String getShare_video_url() {
        return share_video_url;
    }

    public void setShare_video_url(String share_video_url) {
        this.share_video_url = share_video_url;
    }

    public String getShare_thumb_url() {
        return share_thumb_url;
    }

    public void setShare_thumb_url(String share_thumb_url) {
        this.share_thumb_url = share_thumb_url;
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

    public Integer getShare_channel() {
        return share_channel;
    }

    public void setShare_channel(Integer share_channel) {
        this.share_channel = share_channel;
    }

    public Integer getOther_user_look() {
        return other_user_look;
    }

    public void setOther_user_look(Integer other_user_look) {
        this.other_user_look = other_user_look;
    }

    public Integer getIs_share() {
        return is_share;
    }

    public void setIs_share(Integer is_share) {
        this.is_share = is_share;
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

    public Integer getT_height() {
        return t_height;
    }

    public void setT_height(Integer t_height) {
        this.t_height = t_height;
    }

    public Integer getT_width() {
        return t_width;
    }

    public void setT_width(Integer t_width) {
        this.t_width = t_width;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getUpstatus() {
        return upstatus;
    }

    public void setUpstatus(Integer upstatus) {
        this.upstatus = upstatus;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }


    @Override
    public int describeContents() {
        // Zero tells the framework that the Parcel holds no file descriptors.
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Strings are written first with writeString, in the order the Parcel constructor
        // reads them. A new field must be added at the same position in both places.
        dest.writeString(v_name);
        dest.writeString(v_dir);
        dest.writeString(v_namespace);
        dest.writeString(t_name);
        dest.writeString(t_dir);
        dest.writeString(t_namespace);
        dest.writeString(introduction);
        dest.writeString(aid);
        dest.writeString(position);
        dest.writeString(classify_squad);
        dest.writeString(classify_group);
        dest.writeString(share_video_url);
        dest.writeString(share_thumb_url);
        // writeValue writes a type tag before each value, so a null field survives the round trip
        // instead of turning into zero.
        dest.writeValue(preview);
        dest.writeValue(star);
        dest.writeValue(inform);
        dest.writeValue(share_channel);
        dest.writeValue(other_user_look);
        dest.writeValue(is_share);
        dest.writeValue(duration);
        dest.writeValue(size);
        dest.writeValue(t_height);
        dest.writeValue(t_width);
        dest.writeValue(status);
        dest.writeValue(upstatus);
        dest.writeValue(createtime);
    }
}
