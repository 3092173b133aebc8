/*
 * Implements IVideoService as a singleton that passes storage calls straight through to
 * VideoDaoService and reshapes the returned lists in memory. changeToTime groups videos by month
 * and gives each an upload state. changeToClassify groups them by category, getClassify counts
 * videos per category, and array2map indexes the month groups by v_name. In each grouping method,
 * the order of the input list decides the order of the groups. updateVideoAid reads the stored
 * account from SPUtils and applies its open id to videos that still carry the default aid.
 */
package com.selroren.recordlife.dao.service;

import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.mould.ClassifyModel;
import com.selroren.recordlife.mould.ClassifyVideoModel;
import com.selroren.recordlife.mould.MonthVideoModel;
import com.selroren.recordlife.mould.OneVideoModel;
import com.selroren.recordlife.oauth.BaseOpenAccount;
import com.selroren.recordlife.utils.SPUtils;
import com.selroren.recordlife.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * Summary :
 * 视频service实现
 *
 */
public class VideoServiceImpl implements IVideoService{


    private static VideoServiceImpl instance;

    /**
     * Builds the instance on the first call; the class keeps no other fields, so each later call
     * just reaches VideoDaoService.
     */
    public static VideoServiceImpl getInstance() {
        if (instance == null) {
            synchronized (VideoServiceImpl.class) {
                if (instance == null) {
                    instance = new VideoServiceImpl();

                }
            }
        }
        return instance;
    }

    private VideoServiceImpl() {

    }

    @Override
    public long insertVideo(Video video) {
        // Uses insertOrReplace underneath, so the id of the written row comes back and a video
        // with an existing key replaces the stored one.
        return VideoDaoService.getInstance().insertVideo(video);
    }

    @Override
    public void insertVideos(List<Video> list) {
        VideoDaoService.getInstance().insertVideos(list);

    }

    @Override
    public boolean updateVideo(Video video) {
        VideoDaoService.getInstance().updateVideo(video);
        return false;
    }

    @Override
    public void updateAid(String aid) {
        VideoDaoService.getInstance().updateAid(aid);
    }

    @Override
    public boolean deleteVideo(Video video) {
        VideoDaoService.getInstance().deleteVideo(video);
        return false;
    }

    @Override
    public List<Video> selectVideoByUpStatus(int upStatus) {
        return VideoDaoService.getInstance().selectVideoByUpStatus(upStatus);
    }

    @Override
    public Video selectVideoByKey(String key) {
        return VideoDaoService.getInstance().selectVideoByKey(key);
    }

    @Override
    public List<Video> loadAllVideoOfTimeDesc() {
        return VideoDaoService.getInstance().selectVideoByTimeDesc();
    }

    @Override
    public List<Video> loadAllVideoOfTimeAsc() {
        return VideoDaoService.getInstance().selectVideoByTimeAsc();
    }

    @Override
    public List<Video> loadAllVideoOfSizeAsc() {
        return VideoDaoService.getInstance().selectVideoBySizeAsc();
    }

    @Override
    public List<Video> loadAllVideoOfSizeDesc() {
        return VideoDaoService.getInstance().selectVideoBySizeDesc();
    }

    @Override
    public List<Video> selectAllVideoByKeyWord(String keyWord) {
        return VideoDaoService.getInstance().selectVideoByKeyWord(keyWord);
    }

    @Override
    public List<Video> selectAllVideoByClassify(String squad) {
        return VideoDaoService.getInstance().selectVideoBySquad(squad);
    }


    @Override
    public ArrayList<MonthVideoModel> changeToTime(List<Video> oldList) {
        // Groups by the first seven characters of TimeUtils.getDateTime. HashMap keeps no order,
        // so order records months as first seen. A list sorted newest first yields newest month
        // first.
        HashMap<String ,ArrayList<OneVideoModel>> hashMap = new HashMap<>();
        ArrayList<String> order = new ArrayList<>();
        if(oldList!=null&&!oldList.isEmpty()){
            for(Video video:oldList){
                // The string from getDateTime must be at least seven characters long or substring
                // throws, and two videos share a group only when these seven characters match
                // exactly.
                String time=TimeUtils.getDateTime(video.getCreatetime()).substring(0,7);
                OneVideoModel oneVideoModel = new OneVideoModel();
                oneVideoModel.setVideo(video);
                // Upstatus is unboxed here and must not be null; 1 gives no upload state, 2 or 3
                // gives draft, and 0, 4, 5, 6 or any other value gives not synced.
                if(video.getUpstatus()==MAKE_VIDEO_STATUS_ALL_SUCCESS){
                    //都成功了
                    oneVideoModel.setUploadState(OneVideoModel.UPLOAD_STATE_NONE);
                }else if(video.getUpstatus() == MAKE_VIDEO_STATUS_RECORD_VIDEO||video.getUpstatus() == MAKE_VIDEO_STATUS_DRAFT){
                    //草稿
                    oneVideoModel.setUploadState(OneVideoModel.UPLOAD_STATE_DRAFT);
                }else{
                    //剩下的就是未上传和失败了
                    oneVideoModel.setUploadState(OneVideoModel.UPLOAD_STATE_NO_SYNC);
                }
                // Example: months met in the order A, B, A leave order as [A, B] with A holding
                // two videos, so the result has two month entries.
                if(hashMap.containsKey(time)){
                    //时间相同的放到一起
                    hashMap.get(time).add(oneVideoModel);

                }else{
                    //首次放进去
                    ArrayList<OneVideoModel> list = new ArrayList<>();
                    list.add(oneVideoModel);
                    //加入map中去
                    hashMap.put(time, list);
                    //这月加入到排序队列中去
                    order.add(time);
                }
            }
        }

        ArrayList<MonthVideoModel> arrayList = new ArrayList<>();
        List<OneVideoModel> videoList;
        // A null or empty input leaves the map empty, so an empty list comes back, never null.
        if(!hashMap.isEmpty()){
            for(String date:order){

                //取出每月对应的视频列表
                videoList = hashMap.get(date);
                //新建月model
                MonthVideoModel monthVideoModel = new MonthVideoModel();
                monthVideoModel.setDate(date);
                monthVideoModel.setVideos(videoList);
                //添加到返回集中
                arrayList.add(monthVideoModel);

            }
        }

        return arrayList;
    }



    @Override
    public ArrayList<ClassifyVideoModel> changeToClassify(List<Video> oldList) {

        HashMap<String ,ArrayList<Video>> hashMap = new HashMap<>();
        ArrayList<String> order = new ArrayList<>();
        if(oldList!=null){
            for(Video video:oldList){
                // HashMap accepts a null key, so videos without a category form one group whose
                // classify is null.
                if(hashMap.containsKey(video.getClassify_squad())){
                    //分类相同的放到一起
                    hashMap.get(video.getClassify_squad()).add(video);

                }else{
                    //首次放进去
                    ArrayList<Video> list = new ArrayList<>();
                    list.add(video);
                    //加入map中去
                    hashMap.put(video.getClassify_squad(), list);
                    //这个分类加入到排序队列中去
                    order.add(video.getClassify_squad());
                }
            }
        }

        ArrayList<ClassifyVideoModel> arrayList = new ArrayList<>();
        List<Video> videos;
        if(!hashMap.isEmpty()){
            // Groups come out in the order of first appearance; for squads x, y, x the result is x
            // with two videos, then y with one.
            for(String classify:order){

                //取出每个分类对应的视频列表
                videos = hashMap.get(classify);
                //新建分类model
                ClassifyVideoModel classifyVideoModel = new ClassifyVideoModel();
                classifyVideoModel.setClassify(classify);
                classifyVideoModel.setVideos(videos);
                //添加到返回集中
                arrayList.add(classifyVideoModel);

            }
        }

        return arrayList;
    }



    //分组分类函数
    public ArrayList<ClassifyModel> getClassify(List<Video> oldList) {
        // Returns null rather than an empty list for empty input, unlike changeToClassify, so
        // callers must check for null.
        if(oldList==null||oldList.isEmpty()) return null;

        //记录map
        HashMap<String ,Integer> hashMap = new HashMap<>();

        //先排序
        Collections.sort(oldList, new Comparator<Video>() {
            @Override
            public int compare(Video lhs, Video rhs) {
                // Comparing rhs to lhs reverses the natural Date order. The sort reorders the
                // caller's own list in place, and every createtime must be non-null or compareTo
                // throws.
                return rhs.getCreatetime().compareTo(lhs.getCreatetime());//降序
            }
        });

        ArrayList<String> order = new ArrayList<>();

        Integer count;
        //先装载
        for(Video video:oldList){
            // order.contains scans the list, so cost grows with videos times categories;
            // categories end up in the order of their newest video.
            if(!order.contains(video.getClassify_squad())){
                order.add(video.getClassify_squad());
            }


            if(hashMap.containsKey(video.getClassify_squad())){
                //原来有
                count = hashMap.get(video.getClassify_squad());
                // count++ creates a new Integer instead of changing the one in the map, so the put
                // below is what stores the new total.
                count++;
                hashMap.put(video.getClassify_squad(),count);

            }else{
                //新添加
                hashMap.put(video.getClassify_squad(),1);
            }
        }

        ArrayList<ClassifyModel> arrayList = new ArrayList<>();
        ClassifyModel classifyModel;
        if(!hashMap.isEmpty()){
            // Example: categories a, b, a, null, newest first, yield a with count 2, then b with
            // 1, then null with 1.
            for(String classify:order){

                //取出来
                count = hashMap.get(classify);

                classifyModel = new ClassifyModel();
                classifyModel.setClassify(classify);
                classifyModel.setCount(count);
                //添加到返回集中
                arrayList.add(classifyModel);
            }
        }

        return arrayList;
    }


    @Override
    public void updateSquad(String from, String to) {
        VideoDaoService.getInstance().updateSquad(from,to);

    }


    //列表类型变更为map类型
    public HashMap<String ,OneVideoModel> array2map(ArrayList<MonthVideoModel> arrayList){
        HashMap<String ,OneVideoModel> hashMap = new HashMap<>();
        List<OneVideoModel> videos;
        // A null or empty input gives an empty map.
        if(arrayList!=null&&!arrayList.isEmpty()){
            for(MonthVideoModel monthVideoModel:arrayList){
                //月视频列表
                videos = monthVideoModel.getVideos();
                if(videos!=null&&!videos.isEmpty()){
                    for(OneVideoModel oneVideoModel:videos){
                        // If two videos share a v_name, the one met later replaces the earlier.
                        // Every OneVideoModel must hold a video, or getVideo().getV_name() throws.
                        hashMap.put(oneVideoModel.getVideo().getV_name(),oneVideoModel);
                    }
                }
            }
        }

        return hashMap;

    }




    //更新视频aid
    public void updateVideoAid(){
        BaseOpenAccount baseOpenAccount = SPUtils.getInstance().getBaseOpenAccount();
        // Nothing changes when no account is stored.
        if(baseOpenAccount!=null){
            // Goes through the shared instance, and the DAO rewrites only videos whose aid still
            // equals DEFAULT_AID.
            getInstance().updateAid(baseOpenAccount.getOpenId());
        }
    }

}
