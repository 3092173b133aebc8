/*
 * Carries the fields of a share-info request: the video being shared, whether other users may view
 * it, and the channel it is shared to. The int constants give the accepted values of
 * other_user_look and channel, so callers set those fields from them rather than from literals.
 */
package com.selroren.recordlife.utils.NetUtils.RequestModel;

/**
 * 微信分享的时候获取分享信息
 */
public class GetShareUrlRequest {
    public static final int OTHERNOTLOOK = 0; // 不允许访问
    public static final int OTHERLOOK = 1; // 允许其他人访问

    /**
     * Channel values run from 1 to 9; PENGYOUQUAN and OTHERLOOK share the value 1 but belong to
     * different fields.
     */
    public static final int PENGYOUQUAN = 1; // 微信分享到朋友圈 channel值
    public static final int WEIXINHAOYOU = 2; // 微信分享到好友
    public static final int XINLANGWEIBO = 3; // 新浪微博
    public static final int QQHAOYOU = 4; // 分享到qq好友
    public static final int QQWEIBO = 5; // 分享到qq微博
    public static final int QQKONGJIAN = 6; // 分享到qq空间
    public static final int DUANXIN = 7; // 短信分享
    public static final int OHTER = 8; // 其他
    public static final int THEME = 9; // 主题分享


    public String videoId;


    /**
     * 0　不允许　其他人访问时会跳转到其他页
     1 允许 其他人可以使用网页播放模式访问 视频
     */
    public Integer other_user_look;

    /**
     * 渠道  1 朋友圈  2 微信   3 新浪微博  4 qq好友
     */
    public Integer channel;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public Integer getOther_user_look() {
        return other_user_look;
    }

    public void setOther_user_look(Integer other_user_look) {
        this.other_user_look = other_user_look;
    }
}
