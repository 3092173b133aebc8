/*
 * Converts the app's local video record into the bean exchanged with the server, copying each
 * shared field one to one with only the naming style changing from underscores to camel case. The
 * result is a new object, and the input is not modified.
 */
package com.selroren.recordlife.utils.DaoUtils;

import com.selroren.recordlife.utils.NetUtils.DaoModel.Video;

/**
 * Client的数据Bean(Dao)转换为与Server交互的数据Bean(Client -> Server)
 */
public class C2S {

    /**
     * The argument must not be null, since its getters are called directly. The outgoing bean's
     * shareTime and timeStamp are never set here, so they stay null.
     */
    public static Video changeVideo(com.selroren.recordlife.dao.Video cVideo) {
        Video video = new Video();
        video.setvName(cVideo.getV_name());
        video.setvDir(cVideo.getV_dir());
        video.setvNamespace(cVideo.getV_namespace());
        video.settName(cVideo.getT_name());
        video.settDir(cVideo.getT_dir());
        video.settNamespace(cVideo.getT_namespace());
        video.setIntroduction(cVideo.getIntroduction());
        video.setAid(cVideo.getAid());
        video.setPosition(cVideo.getPosition());
        video.setClassifySquad(cVideo.getClassify_squad());
        video.setClassifyGroup(cVideo.getClassify_group());
        video.setShareVideoUrl(cVideo.getShare_video_url());
        video.setShareThumbUrl(cVideo.getShare_thumb_url());
        video.setPreview(cVideo.getPreview());
        video.setStar(cVideo.getStar());
        video.setInform(cVideo.getInform());
        video.setShareChannel(cVideo.getShare_channel());
        video.setOtherUserLook(cVideo.getOther_user_look());
        video.setIsShare(cVideo.getIs_share());
        video.setDuration(cVideo.getDuration());
        video.setSize(cVideo.getSize());
        video.settHeight(cVideo.getT_height());
        video.settWidth(cVideo.getT_width());
        video.setStatus(cVideo.getStatus());
        video.setCreateTime(cVideo.getCreatetime());
        return video;
    }
}
