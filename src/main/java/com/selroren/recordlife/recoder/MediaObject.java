/*
 * Describes the files of one recording. createMediaObject turns a millisecond timestamp into
 * date-named folders and creates them, then the constructor builds the file names and paths from
 * that timestamp and prepares a matching Video record. Start and end times give the duration, and
 * deleteVideo removes both files.
 */
package com.selroren.recordlife.recoder;

import com.selroren.recordlife.R;
import com.selroren.recordlife.activity.GlobalApplication;
import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.dao.service.IVideoService;
import com.selroren.recordlife.oauth.BaseOpenAccount;
import com.selroren.recordlife.utils.BaiChuanUtils.Constant;
import com.selroren.recordlife.utils.Constants;
import com.selroren.recordlife.utils.FileUtils;
import com.selroren.recordlife.utils.SPUtils;
import com.selroren.recordlife.utils.TimeUtils;

import java.io.File;
import java.io.Serializable;

/**
 * 媒体存储的目录信息
 */
public class MediaObject implements Serializable {

    /**
     * The suffixes are mutable statics shared by every instance; a change affects only objects
     * built afterwards, because names are composed once in the constructor.
     */
    public static String videoSuffix = ".mp4";
    public static String thumbSuffix = ".jpg";

    private long startTime;
    private long endTime;
    private String videoName;
    private String thumbName;
    private String videoDir;
    private String thumbDir;
    private String videoPath;
    private String thumbPath;
    private Video video;
    /**
     * Six hours in milliseconds: 6*60*60*1000 = 21,600,000, well within int range.
     */
    public static final int DEFAULT_MAX_DURATION = 6 * 60 * 60 * 1000;
    //default minimum recording time
    public static final int DEFAULT_MIN_DURATION = 3 * 1000;

    public MediaObject() {
    }

    /**
     * The date string from TimeUtils.getDate keys both local folders here, and createVideo derives
     * the B-prefixed folders from the same timestamp.
     */
    public static MediaObject createMediaObject(long time) {
        String tempDir = TimeUtils.getDate(time);
        String videoDir = Constants.getL_VideoDir(tempDir);
        String thumbDir = Constants.getL_ThumbDir(tempDir);
        FileUtils.makeDir(videoDir);
        FileUtils.makeDir(thumbDir);
        return new MediaObject(time, videoDir, thumbDir);
    }

    /**
     * Paths are plain concatenation, so each dir must already end with a separator; for example
     * time 1500000000000 with dir d/ gives d/1500000000000.mp4.
     */
    public MediaObject(long fileNameStart, String videoDir, String thumbDir) {
        this.videoName = fileNameStart + videoSuffix;
        this.thumbName = fileNameStart + thumbSuffix;
        this.videoDir = videoDir;
        this.thumbDir = thumbDir;
        this.videoPath = this.videoDir + videoName;
        this.thumbPath = this.thumbDir + thumbName;
        // createVideo reads videoName and thumbName, so it must run after they are assigned above.
        this.video = createVideo(fileNameStart);
    }

    //create video object
    private Video createVideo(long fileNameStart) {
        Video video = new Video();
        video.setT_dir(Constants.getB_ThumbDir(TimeUtils.getDate(fileNameStart)));
        video.setV_dir(Constants.getB_VideoDir(TimeUtils.getDate(fileNameStart)));

        // Without a stored account, the record gets aid "0" instead of an openId.
        BaseOpenAccount baseOpenAccount = SPUtils.getInstance().getBaseOpenAccount();
        if (baseOpenAccount != null) {
            video.setAid(baseOpenAccount.getOpenId());
        } else {
            video.setAid("0");
        }
        video.setT_namespace(Constant.B_T_NAMESPACE);
        video.setV_namespace(Constant.B_V_NAMESPACE);
        video.setV_name(videoName);
        video.setT_name(thumbName);
        // The default classify label comes from app string resources, so the application singleton
        // must be set up before any MediaObject is built.
        video.setClassify_squad(GlobalApplication.getInstance().getApplication().getResources()
                .getString(R.string.record_video_info_act_classify_default));
        // A new record starts in the init status, and its creation time comes from the same
        // timestamp as the file names.
        video.setUpstatus(IVideoService.MAKE_VIDEO_STATUS_INIT);
        video.setCreatetime(TimeUtils.getDateForLong(fileNameStart));
        return video;
    }

    public Video getVideo() {
        return video;
    }

    public int getMaxDuration() {
        return DEFAULT_MAX_DURATION;
    }

    public String getVideoDir() {
        return videoDir;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    /**
     * Returns only a file name, such as 3.jpg for index 3, with no directory prefix.
     */
    public String getThumbPath(int index) {
        return index + thumbSuffix;
    }

    public String getThumbDir() {
        return thumbDir;
    }

    public String getThumbTempDir() {
        return thumbDir + "temp" + File.separator;
    }

    /**
     * Milliseconds from start to end, cast to int: zero if neither time was set, negative if only
     * the start was set.
     */
    public int getDuration() {
        return (int) (endTime - startTime);
    }

    public void setStartTime() {
        this.startTime = System.currentTimeMillis();
    }

    public void setEndTime() {
        this.endTime = System.currentTimeMillis();
    }

    /**
     * Deletes the thumbnail and then the video by their stored paths; the folders and the Video
     * record stay in place.
     */
    public void deleteVideo() {
        FileUtils.deleteFile(thumbPath);
        FileUtils.deleteFile(videoPath);
    }

    @Override
    public String toString() {
        return videoPath;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getThumbName() {
        return thumbName;
    }

    public void setThumbName(String thumbName) {
        this.thumbName = thumbName;
    }

    /**
     * The name and dir setters do not recompute videoPath or thumbPath, so those must be updated
     * separately to stay consistent.
     */
    public void setVideoDir(String videoDir) {
        this.videoDir = videoDir;
    }

    public void setThumbDir(String thumbDir) {
        this.thumbDir = thumbDir;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public static String getVideoSuffix() {
        return videoSuffix;
    }

    public static void setVideoSuffix(String videoSuffix) {
        MediaObject.videoSuffix = videoSuffix;
    }

    public static String getThumbSuffix() {
        return thumbSuffix;
    }

    public static void setThumbSuffix(String thumbSuffix) {
        MediaObject.thumbSuffix = thumbSuffix;
    }
}
