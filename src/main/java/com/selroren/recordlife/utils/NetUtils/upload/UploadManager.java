/*
 * Queues Video uploads onto a four-thread pool, one VideoUpdateTask per video name, and forwards
 * each task's start, progress and completion callbacks to registered observers. uploadVideo
 * notifies start, checks for a stored account, then adds tasks. Each completion removes its map
 * entry, and when the map empties the manager may refresh the server video list into the local
 * database before sending one overall status. The task map, observer list and executor are static,
 * so all callers of the singleton share them. A storage-full or cancel result, or cancel(), clears
 * the map and shuts the pool down, and add builds a new pool on its next use.
 */
package com.selroren.recordlife.utils.NetUtils.upload;

import android.util.Log;

import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.dao.service.IVideoService;
import com.selroren.recordlife.dao.service.VideoDaoService;
import com.selroren.recordlife.dao.service.VideoServiceImpl;
import com.selroren.recordlife.oauth.BaseOpenAccount;
import com.selroren.recordlife.utils.DaoUtils.S2C;
import com.selroren.recordlife.utils.LogUtils;
import com.selroren.recordlife.utils.NetUtils.DaoModel.User;
import com.selroren.recordlife.utils.NetUtils.NetWorkUtils;
import com.selroren.recordlife.utils.NetUtils.Service.BaseCheckOauth;
import com.selroren.recordlife.utils.NetUtils.Service.VideoService;
import com.selroren.recordlife.utils.SPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上传视频队列管理器
 *
 */
public class UploadManager {
    private final static String TAG = UploadManager.class.getSimpleName();
    private static UploadManager instance;

    // 所有上传线程
    private static Map<String, VideoUpdateTask> hashMap = Collections.synchronizedMap(new HashMap<String, VideoUpdateTask>());


    // 观察者的集合
    private static CopyOnWriteArrayList<UpdateManagerListener> observerArray = new CopyOnWriteArrayList<UpdateManagerListener>();

    /**
     * Not final because add replaces it with a new four-thread pool once it has been shut down.
     */
    private static ExecutorService executorService;

    /**
     * 获取实例
     */
    public static UploadManager getInstance() {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    private UploadManager() {
        // Runs once, from getInstance, and stores the pool in the static field that add and cancel
        // use.
        executorService = Executors.newFixedThreadPool(4);
    }

    /**
     * Extends the per-task listener, so one observer gets both per-video events and batch events;
     * these constants are the batch statuses passed to onUploadComplete.
     */
    public interface UpdateManagerListener extends VideoUpdateTask.UpVideoListener {
        // 所有上传完成
        int UPDATE_MANAGER_STATUS_ALL_SUCCESS = 100;
        int UPDATE_MANAGER_STATUS_UP_VIDEO_SUCCESS = 101;
        int UPDATE_MANAGER_STATUS_GET_VIDEO_FAIL = 103;
        int UP_ONE_VIDEO_STATUS_OAUTH_FAIL = 102;
        int UPDATE_MANAGER_STATUS_NO_WIFI = 104;
        int UPDATE_MANAGER_STATUS_SYNC_FINISH = 105;


        void onUploadStart();

        void onUploadComplete(int status, UploadParameter parameter);
    }


    /**
     * 上传视频到阿里云，保存上传后的信息到服务器
     */
    public void uploadVideo(List<Video> videos, final UploadParameter parameter) {
        // Start goes out before the login check, so observers get onUploadStart even when the call
        // ends at once with status 102.
        notifyStart();
        if (!loginCheck()) {
            notifyAllComplete(UpdateManagerListener.UP_ONE_VIDEO_STATUS_OAUTH_FAIL, parameter);
            return;
        }
        // An empty list still runs the completion path: status 101 reaches processFinishStats,
        // which reports ALL_SUCCESS (100), after a server refresh if the parameter asks for one.
        if (videos == null || videos.isEmpty()) {//结束放到终点的回调
            allVideoUpComplete(UpdateManagerListener.UPDATE_MANAGER_STATUS_UP_VIDEO_SUCCESS, parameter);
            return;
        }


        // A video is queued if forced, if Wi-Fi is up, or if only its info is synced. Otherwise
        // the completion path runs with NO_WIFI once per such video, so three videos without Wi-Fi
        // give three NO_WIFI completions.
        for (Video video : videos) {
            if (parameter.isForcesSync()) {
                add(video, parameter);
            } else if (NetWorkUtils.getInstance().isWifiWork()) {
                add(video, parameter);
            } else if (parameter.onlySyncVideoInfo()) {
                add(video, parameter);
            } else {
                allVideoUpComplete(UpdateManagerListener.UPDATE_MANAGER_STATUS_NO_WIFI, parameter);
            }
        }


    }

    //登录检查
    private boolean loginCheck() {
        //没oauth ，不能请求
        BaseOpenAccount account = SPUtils.getInstance().getBaseOpenAccount();
        // Only the presence of a stored account is checked, not whether it is still valid.
        if (account == null) {
            return false;
        }
        return true;
    }


    /**
     * 添加一个线程
     */
    public synchronized boolean add(Video video, final UploadParameter parameter) {

        // Tasks are keyed by video name, so adding a name that is still in the map returns false
        // and queues nothing. The entry stays until the task completes or cancel clears the map.
        if (!hashMap.containsKey(video.getV_name())) {
            LogUtils.d(TAG, "add up task :" + video.getIntroduction());
            // The anonymous listener captures this call's parameter, so each task's completion is
            // handled with the parameter it was added with.
            VideoUpdateTask task = new VideoUpdateTask(video, new VideoUpdateTask.UpVideoListener() {
                @Override
                public void onOneVideoUploadStart(VideoUpdateTask task) {
                    processOneVideoUpStart(task);
                }

                @Override
                public void onOneVideoUploading(VideoUpdateTask task, long total, long current) {
                    processOneVideoUploading(task, total, current);
                }

                @Override
                public void onOneVideoUploadComplete(VideoUpdateTask task, int status, User user) {
                    processOneVideoComplete(task, status, user, parameter);
                }
            });

            // The entry goes in before execute, so a task that finishes at once still finds its
            // own key to remove.
            hashMap.put(video.getV_name(), task);
            // A storage-full or cancel result, or cancel(), shuts the pool down; a fresh pool here
            // lets later uploads run.
            if (executorService.isShutdown()) {
                executorService = Executors.newFixedThreadPool(4);
            }
            executorService.execute(task);
            return true;
        } else {
            LogUtils.d(TAG, "add up task exits:" + video.getIntroduction());
            return false;
        }
    }

    /**
     * 回调 一个线程开始上传
     */
    private void processOneVideoUpStart(VideoUpdateTask task) {
        LogUtils.d(TAG, "processOneVideoUpStart:" + task.getVideo().getIntroduction());
        // The copy-on-write list is iterated over a snapshot, so observers may add or remove
        // themselves inside a callback.
        for (UpdateManagerListener listener : observerArray) {
            listener.onOneVideoUploadStart(task);
        }
    }

    /**
     * 回调 当前上传线程的进度
     */
    public void processOneVideoUploading(VideoUpdateTask task, long total, long current) {
        Log.d(TAG, "processOneVideoUploading:" + task.getVideo().getIntroduction() + "total:" + total + " current:" + current);
        for (UpdateManagerListener listener : observerArray) {
            listener.onOneVideoUploading(task, total, current);
        }
    }

    /**
     * 回调 一个线程上传完成
     */
    public synchronized void processOneVideoComplete(VideoUpdateTask task, int status, User user, final UploadParameter parameter) {
        LogUtils.d(TAG, "processOneVideoComplete:" + task.getVideo().getIntroduction());
        // Shares the instance lock with add, so a completion and an add never interleave their map
        // checks. The task's own entry is removed first, so the emptiness test below counts only
        // tasks still pending.
        hashMap.remove(task.getVideo().getV_name());
        for (UpdateManagerListener listener : observerArray) {
            listener.onOneVideoUploadComplete(task, status, user);
        }


        // Storage full or cancel drops every pending entry and interrupts the pool with
        // shutdownNow, so queued tasks never start and the batch ends right away.
        switch (status) {
            case VideoUpdateTask.UpVideoListener.UP_ONE_VIDEO_STATUS_STORAGE_FULL:
                hashMap.clear();
                executorService.shutdownNow();

                break;
            case VideoUpdateTask.UpVideoListener.UP_ONE_VIDEO_STATUS_CANCEL:
                hashMap.clear();
                executorService.shutdownNow();

                break;
        }
        // Storage full passes through to the final report. Any other status, net failure included,
        // goes on as SYNC_FINISH (105), which processFinishStats reports as ALL_SUCCESS (100).
        if (hashMap.isEmpty()) {
            if (status == VideoUpdateTask.UpVideoListener.UP_ONE_VIDEO_STATUS_STORAGE_FULL) {
                allVideoUpComplete(VideoUpdateTask.UpVideoListener.UP_ONE_VIDEO_STATUS_STORAGE_FULL, parameter);
            } else {

                allVideoUpComplete(UpdateManagerListener.UPDATE_MANAGER_STATUS_SYNC_FINISH, parameter);
            }
        }
    }


    /**
     * 取消所有上传线程
     */
    public void cancel() {
        // Each running task's SDK upload is cancelled and its entry removed. Then the pool threads
        // are interrupted.
        // The map is locked meanwhile, so finishing tasks wait before they remove their entries.
        synchronized (hashMap) {
            Iterator<String> iterator = hashMap.keySet().iterator();

            while (iterator.hasNext()) {
                String key = iterator.next();
                VideoUpdateTask task = hashMap.get(key);

                task.cancelUpload();
                iterator.remove();
            }
        }
        if (executorService != null && !executorService.isShutdown()) {
            // The interrupt ends the lock.wait in VideoUpdateTask.up, which catches it and
            // returns.
            executorService.shutdownNow();

        }
    }

    /**
     * 通知所有观察者开始上传
     */
    public void notifyStart() {
        LogUtils.d(TAG, "notifyStart");

        for (UpdateManagerListener listener : observerArray) {
            listener.onUploadStart();
        }
    }

    /**
     * 所有视频上传结束后的结果
     */
    private void allVideoUpComplete(final int status, final UploadParameter parameter) { //进一步处理
        LogUtils.d(TAG, "allVideoUpComplete status:" + status);
        // When asked, the server video list is fetched and written to the local database before
        // the final status goes out. A failed fetch replaces the incoming status with
        // GET_VIDEO_FAIL (103).
        if (parameter.syncAfterGetNetVideo()) {
            VideoService.getInstance().getMyVideo.getMyVideo(new BaseCheckOauth.NetCallBack<List<com.selroren.recordlife.utils.NetUtils.DaoModel.Video>, String>() {
                @Override
                public void success(List<com.selroren.recordlife.utils.NetUtils.DaoModel.Video> result) {
                    VideoDaoService.getInstance().insertVideos(S2C.changeVideo(result));
                    processFinishStats(status, parameter);
                }

                @Override
                public void fail(int code, String result) {
                    notifyAllComplete(UpdateManagerListener.UPDATE_MANAGER_STATUS_GET_VIDEO_FAIL, parameter);
                }
            });
        } else {
            processFinishStats(status, parameter);
        }


    }

    //通知完成剩余的事情
    private void processFinishStats(int status, UploadParameter parameter) {
        // NO_WIFI and STORAGE_FULL pass through unchanged; every other status becomes ALL_SUCCESS,
        // e.g. 105 becomes 100.
        if (status == UpdateManagerListener.UPDATE_MANAGER_STATUS_NO_WIFI) {
            notifyAllComplete(UpdateManagerListener.UPDATE_MANAGER_STATUS_NO_WIFI, parameter);
        } else if (status == VideoUpdateTask.UpVideoListener.UP_ONE_VIDEO_STATUS_STORAGE_FULL) {
            notifyAllComplete(VideoUpdateTask.UpVideoListener.UP_ONE_VIDEO_STATUS_STORAGE_FULL, parameter);
        } else { //成功了，没有剩的了
            notifyAllComplete(UpdateManagerListener.UPDATE_MANAGER_STATUS_ALL_SUCCESS, parameter);
        }
    }

    /**
     * 回掉 通知所有观察者上传结果
     */
    public void notifyAllComplete(int status, UploadParameter parameter) {
        LogUtils.d(TAG, "notifyAllComplete status:" + status);
        for (UpdateManagerListener listener : observerArray) {
            listener.onUploadComplete(status, parameter);
        }
    }

    /**
     * 添加一个观察者
     */
    public synchronized boolean addObserver(UpdateManagerListener listener) {
        // Synchronized so the contains-then-add pair cannot register one listener twice; a
        // duplicate returns false.
        if (observerArray.contains(listener)) {
            return false;
        } else {
            return observerArray.add(listener);
        }
    }

    /**
     * 移除一个观察者
     */
    public void removeObserver(UpdateManagerListener listener) {
        // Null is ignored, and removing a listener that was never added changes nothing.
        if (listener != null) {
            if (observerArray != null) {
                observerArray.remove(listener);
            }

        }
    }

    /**
     * Runs one query for each of the three unfinished states, in the order can-upload, thumb-sent,
     * video-sent. Videos already at ALL_SUCCESS are left out.
     */
    public List<Video> getUnSyncVideos() {
        List<Video> videos = new ArrayList<Video>();
        videos.addAll(VideoServiceImpl.getInstance().selectVideoByUpStatus(IVideoService.MAKE_VIDEO_STATUS_CAN_UPLOAD));
        videos.addAll(VideoServiceImpl.getInstance().selectVideoByUpStatus(IVideoService.MAKE_VIDEO_STATUS_SEND_THUMB_SUCCESS));
        videos.addAll(VideoServiceImpl.getInstance().selectVideoByUpStatus(IVideoService.MAKE_VIDEO_STATUS_SEND_VIDEO_SUCCESS));

        return videos;
    }

    /**
     * 推送数据
     */
    public void pushSync() {
        // Sends all pending videos unforced and not info-only, so without Wi-Fi they report
        // NO_WIFI; the server list is refreshed afterwards.
        List<Video> videos = getUnSyncVideos();
        uploadVideo(videos, new UploadParameter() {
            @Override
            public boolean isForcesSync() {
                return false;
            }

            @Override
            public boolean syncAfterGetNetVideo() {
                return true;
            }

            @Override
            public boolean onlySyncVideoInfo() {
                return false;
            }

        });

    }

    /**
     * Wraps one video in a list so it goes through the batch path and gets the same start and
     * completion events.
     */
    public void uploadVideo(final Video video, final UploadParameter parameter) {
        List<Video> videos = new ArrayList<Video>();
        videos.add(video);
        getInstance().uploadVideo(videos, parameter);

    }


}
