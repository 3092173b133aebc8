/*
 * Converts server video beans into the app's local video records, accepting a single object, a
 * list or a JSON array string, and also wraps server beans for list display. The string overload
 * parses with the shared Gson instance and hands the list to the list overload, which calls the
 * single-object overload for each element.
 */
package com.selroren.recordlife.utils.DaoUtils;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.dao.service.IVideoService;
import com.selroren.recordlife.mould.VideoWrap;
import com.selroren.recordlife.utils.NetUtils.NetWorkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Server的数据Bean转换为与Client交互的数据Bean(Dao)(Server -> Client)
 */
public class S2C {

    /**
     * Mirrors C2S.changeVideo. The server bean's shareTime and timeStamp have no counterpart here
     * and are dropped, and a null argument throws NullPointerException.
     */
    public static Video changeVideo(com.selroren.recordlife.utils.NetUtils.DaoModel.Video sVideo) {
        Video video = new Video();
        video.setV_name(sVideo.getvName());
        video.setV_dir(sVideo.getvDir());
        video.setV_namespace(sVideo.getvNamespace());
        video.setT_name(sVideo.gettName());
        video.setT_dir(sVideo.gettDir());
        video.setT_namespace(sVideo.gettNamespace());
        video.setIntroduction(sVideo.getIntroduction());
        video.setAid(sVideo.getAid());
        video.setPosition(sVideo.getPosition());
        video.setClassify_squad(sVideo.getClassifySquad());
        video.setClassify_group(sVideo.getClassifyGroup());
        video.setShare_video_url(sVideo.getShareVideoUrl());
        video.setShare_thumb_url(sVideo.getShareThumbUrl());
        video.setPreview(sVideo.getPreview());
        video.setStar(sVideo.getStar());
        video.setInform(sVideo.getInform());
        video.setShare_channel(sVideo.getShareChannel());
        video.setOther_user_look(sVideo.getOtherUserLook());
        video.setIs_share(sVideo.getIsShare());
        video.setDuration(sVideo.getDuration());
        video.setSize(sVideo.getSize());
        video.setT_height(sVideo.gettHeight());
        video.setT_width(sVideo.gettWidth());
        video.setStatus(sVideo.getStatus());
        // The server bean carries no upload status, so every converted record is set to the
        // all-success constant from IVideoService.
        video.setUpstatus(IVideoService.MAKE_VIDEO_STATUS_ALL_SUCCESS);
        video.setCreatetime(sVideo.getCreateTime());
        return video;
    }

    public static List<Video> changeVideo(List<com.selroren.recordlife.utils.NetUtils.DaoModel.Video> sVideos) {
        List<Video> lists = new ArrayList<>();
        // A null or empty input yields an empty, modifiable list rather than null. A null element
        // inside the list would throw in the single-object overload.
        if (sVideos != null && !sVideos.isEmpty()) {
            for (com.selroren.recordlife.utils.NetUtils.DaoModel.Video video : sVideos) {
                lists.add(changeVideo(video));
            }
        }
        return lists;
    }

    public static List<Video> changeVideo(String data) {
        List<Video> list = null;
        // Returns null for a null or empty string, but an empty list for the JSON text [] or null,
        // so callers must check both cases.
        if (!TextUtils.isEmpty(data)) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // server Video objects instead of untyped maps.
            Type type = new TypeToken<List<com.selroren.recordlife.utils.NetUtils.DaoModel.Video>>() {
            }.getType();
            List<com.selroren.recordlife.utils.NetUtils.DaoModel.Video> videos = NetWorkUtils.gson.fromJson(data, type);
            list = changeVideo(videos);
        }
        return list;
    }

    /**
     * 将服务器返回的video列表转换为adapter需要的VideoWrap列表
     */
    public static List<VideoWrap> toVideoWrap(List<com.selroren.recordlife.utils.NetUtils.DaoModel.Video> videos) {
        List<VideoWrap> lists = new ArrayList<>();
        if (videos != null && !videos.isEmpty()) {
            for (com.selroren.recordlife.utils.NetUtils.DaoModel.Video video : videos) {
                VideoWrap videoWrap = new VideoWrap();
                videoWrap.setVideo(video);
                // Each wrap holds the server bean itself, not a local record, and starts with its
                // image flag cleared.
                videoWrap.setAlreadyLoadImage(false);
                lists.add(videoWrap);
            }
        }
        return lists;
    }
}
