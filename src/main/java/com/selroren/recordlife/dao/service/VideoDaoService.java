/*
 * Wraps the greenDAO VideoDao behind a lazily built singleton and turns each video operation into
 * one query or write. Reads return whole lists sorted by creation time or size, or filtered by
 * keyword, category, upload status or v_name. Writes insert, replace, update or delete rows. The
 * bulk edits updateSquad and updateAid first load the matching rows, change them in memory, then
 * write them back together through insertVideos.
 */
package com.selroren.recordlife.dao.service;

import com.selroren.recordlife.activity.GlobalApplication;
import com.selroren.recordlife.activity.MyApplication;
import com.selroren.recordlife.dao.DaoSession;
import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.dao.VideoDao;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Summary :
 * 视频DAO
 *
 */
public class VideoDaoService {

    private static volatile VideoDaoService instance;
    private VideoDao videoDao;
    private DaoSession mDaoSession;


    private VideoDaoService() {

    }

    public static VideoDaoService getInstance() {
        if (instance == null) {
            synchronized (VideoDaoService.class) {
                if (instance == null) {
                    // Set up before it is published, so no other thread sees it half made.
                    VideoDaoService service = new VideoDaoService();
                    //获得DaoSession
                    service.mDaoSession = MyApplication.getDaoSession(GlobalApplication.getInstance().getApplication());
                    //获得VideoDao
                    service.videoDao = service.mDaoSession.getVideoDao();
                    instance = service;


                }
            }
        }
        return instance;
    }

    //插入单个数据
    public long insertVideo(Video video) {
        // Replaces any stored row with the same key, so inserting an edited video again acts as an
        // update.
        return videoDao.insertOrReplace(video);
    }

    //批量插入多个数据
    public void insertVideos(final List<Video> list) {
        if (list == null || list.isEmpty()) return;
        // Runs every insert in one transaction, so if any insert throws, none of the list is kept.
        videoDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    Video video = list.get(i);
                    videoDao.insertOrReplace(video);
                }
            }
        });
    }


    //查询所有视频,按时间降序
    public List<Video> selectVideoByTimeDesc(){
        //按创建时间降序排列
        return videoDao.queryBuilder().orderDesc(VideoDao.Properties.Createtime).list();
    }


    //查询所有视频,按时间升序
    public List<Video> selectVideoByTimeAsc(){
        //按创建时间升序排列
        return videoDao.queryBuilder().orderAsc(VideoDao.Properties.Createtime).list();
    }


    //查询所有视频,按关键词
    public List<Video> selectVideoByKeyWord(String keyWord){
        //按创建时间降序排列
        return videoDao.queryBuilder().whereOr(VideoDao.Properties.Introduction.like("%"+keyWord+"%"),VideoDao.Properties.Classify_squad.like("%"+keyWord+"%"),VideoDao.Properties.Position.like("%"+keyWord+"%")).orderDesc(VideoDao.Properties.Createtime).list();
    }


    //查询所有视频,按大小升序
    public List<Video> selectVideoBySizeAsc(){
        // SQLite sorts NULL before every number in ascending order, so videos with no size come
        // first here.
        return videoDao.queryBuilder().orderAsc(VideoDao.Properties.Size).list();
    }


    //查询所有视频,按大小降序
    public List<Video> selectVideoBySizeDesc(){
        return videoDao.queryBuilder().orderDesc(VideoDao.Properties.Size).list();
    }


    //查询所有视频,按分类
    public List<Video> selectVideoBySquad(String squad){
        // A null category needs isNull because an SQL equality test never matches NULL; this
        // branch lets callers list and rename the videos that have no category.
        if(squad==null){
            return videoDao.queryBuilder().where(VideoDao.Properties.Classify_squad.isNull()).orderDesc(VideoDao.Properties.Createtime).list();
        }
        return videoDao.queryBuilder().where(VideoDao.Properties.Classify_squad.eq(squad)).orderDesc(VideoDao.Properties.Createtime).list();
    }


    //查询所有视频,按上传状态
    public List<Video> selectVideoByUpStatus(int upStatus){
        // upStatus is one of the MAKE_VIDEO_STATUS_* codes, and results come newest first.
        return videoDao.queryBuilder().where(VideoDao.Properties.Upstatus.eq(upStatus)).orderDesc(VideoDao.Properties.Createtime).list();
    }

    //按主键查询视频
    public Video selectVideoByKey(String key){
        // Treats v_name as the key and returns the first match, or null when nothing matches.
        List<Video> list = videoDao.queryBuilder().where(VideoDao.Properties.V_name.eq(key)).list();
        if(list!=null&&list.size()>0){
            return list.get(0);
        }
        return null;
    }


    //更新
    public void updateVideo(Video video){
        // update rewrites the stored row that has this entity's key with all of its current field
        // values.
        videoDao.update(video);
    }


    //分类的重命名
    public void updateSquad(String from,String to){
        // Reuses selectVideoBySquad, so a null from renames every video without a category; the
        // edited list is written back through insertVideos in one transaction.
        List<Video> list = selectVideoBySquad(from);
        if(list!=null&&!list.isEmpty()){
            for(Video video:list){
                video.setClassify_squad(to);
            }
            insertVideos(list);
        }
    }

    //更新aid
    public void updateAid(String aid){
        // Loads every video and filters in memory. For example, stored aids "0", null and "x" with
        // a new aid "u" change only the first row.
        List<Video> list = selectVideoByTimeDesc();
        if(list!=null&&!list.isEmpty()){
            List<Video> goalList = new ArrayList<>();
            for(Video video:list){
                if(IVideoService.DEFAULT_AID.equals(video.getAid())){
                    video.setAid(aid);
                    goalList.add(video);
                }
            }
            // Skips the transaction when no video matched.
            if(!goalList.isEmpty()){
                insertVideos(goalList);
            }
        }
    }


    //删除单个
    public void deleteVideo(Video video){
        videoDao.delete(video);
    }

    //删除单个
    public void deleteVideoByKey(String key){
        // Deletes by the String key without loading the entity first.
        videoDao.deleteByKey(key);
    }

    //删除所有
    public void deleteAllVideos(){
        // Removes every stored video.
        videoDao.deleteAll();
    }

}
