package com.selroren.recordlife.dao.service;

import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.mould.ClassifyVideoModel;
import com.selroren.recordlife.mould.MonthVideoModel;

import java.util.ArrayList;
import java.util.List;

public interface IVideoService {

    /**
     * Placeholder aid on records not yet linked to an account; updateAid replaces only records
     * holding exactly this value.
     */
    String DEFAULT_AID="0";


    //视频初始态
    public static final int MAKE_VIDEO_STATUS_INIT = 0;
    //视频成功态
    public static final int MAKE_VIDEO_STATUS_ALL_SUCCESS = 1;
    //视频录制过程中失败态--草稿
    public static final int MAKE_VIDEO_STATUS_RECORD_VIDEO = 2;
    //视频压缩过程中失败
    public static final int MAKE_VIDEO_STATUS_DRAFT = 3;
    //视频可上传的状态
    public static final int MAKE_VIDEO_STATUS_CAN_UPLOAD = 4;
    //视频上传成功
    public static final int MAKE_VIDEO_STATUS_SEND_VIDEO_SUCCESS = 5;
    //缩略图上传成功
    public static final int MAKE_VIDEO_STATUS_SEND_THUMB_SUCCESS = 6;

    /**
     * 插入单个视频记录，一般是视频录制出来调用的
     * @param video
     * @return
     */
    public long insertVideo(Video video);

    /**
     * 插入多个视频
     * @param list
     */
    public void insertVideos(List<Video> list);


    /**
     * 更新某一个视频
     * @param video
     * @return
     */
    public boolean updateVideo(Video video);


    /**
     * 更新视频AID，一次性变更用
     * @param aid
     */
    public void updateAid(String aid);


    /**
     * 删除视频
     * @param video
     * @return
     */
    public boolean deleteVideo(Video video);


    /**
     * 通过上传状态查看视频
     * @param upStatus
     * @return
     */
    public List<Video> selectVideoByUpStatus(int upStatus);


    /**
     * 根据key查询视频（主键）
     * @param key
     * @return
     */
    public Video selectVideoByKey(String key);

    /**
     * 查询所有的视频，时间倒序
     * @return
     */
    public List<Video> loadAllVideoOfTimeDesc();


    /**
     * 查询所有的视频，时间升序
     * @return
     */
    public List<Video> loadAllVideoOfTimeAsc();


    /**
     * 查询所有视频，大小升序
     * @return
     */
    public List<Video> loadAllVideoOfSizeAsc();


    /**
     * 查询所有视频，大小降序
     * @return
     */
    public List<Video> loadAllVideoOfSizeDesc();

    /**
     * 查询所有的视频，关键字
     * @return
     */
    public List<Video> selectAllVideoByKeyWord(String keyWord);


    /**
     * 查询所有的视频，分类
     * @return
     */
    public List<Video> selectAllVideoByClassify(String squad);


    /**
     *时间分组
     * @param oldList
     * @return
     */
    public ArrayList<MonthVideoModel> changeToTime(List<Video> oldList);


    /**
     * 分类分组
     * @param oldList
     * @return
     */
    public ArrayList<ClassifyVideoModel> changeToClassify(List<Video> oldList);


    /**
     * 分类重命名
     * @param from
     * @param to
     */
    public void updateSquad(String from, String to);
}
