/*
 * Uploads one local video through a three-step chain that resumes from the step stored in the
 * video's upload status, and reports progress and the outcome to a listener. run blocks a pool
 * thread in up, which starts the first needed step and waits on a private lock. SDK and network
 * callbacks then chain the video file upload, the thumbnail upload and the info call to the
 * server, saving the new status to the database after each step. Outcomes are reported through
 * complete, which notifies the listener and then wakes the waiting thread. Progress is scaled onto
 * 0–1000: 700 for the video, 200 for the thumbnail and 100 for the info call.
 */
package com.selroren.recordlife.utils.NetUtils.upload;

import android.text.TextUtils;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.selroren.recordlife.activity.GlobalApplication;
import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.dao.service.IVideoService;
import com.selroren.recordlife.dao.service.VideoDaoService;
import com.selroren.recordlife.utils.Constants;
import com.selroren.recordlife.utils.DaoUtils.C2S;
import com.selroren.recordlife.utils.FileUtils;
import com.selroren.recordlife.utils.LogUtils;
import com.selroren.recordlife.utils.NetUtils.DaoModel.User;
import com.selroren.recordlife.utils.NetUtils.Service.BaseCheckOauth;
import com.selroren.recordlife.utils.NetUtils.Service.UserService;
import com.selroren.recordlife.utils.NetUtils.Service.VideoService;
import com.selroren.recordlife.utils.NetUtils.model.Responses;

import java.io.File;

public class VideoUpdateTask implements Runnable {
    public final static String TAG = VideoUpdateTask.class.getSimpleName();
    /**
     * Total passed with every progress event; the three step ranges in updateProgress add up to
     * it.
     */
    public static int MAX_PROGRESS = 1000;

    private String v_path;
    private String t_path;
    private Video video;//一个视频产品的所有属性
    private UpVideoListener upVideoListener;
    private UploadListener v_listener;
    private UploadOptions v_options;
    private UploadListener t_listener;
    private UploadOptions t_options;
    /**
     * Set from the SDK upload calls and read by cancelUpload; each stays null until its upload has
     * started.
     */
    private String v_taskId;
    private String t_taskId;

    /**
     * up holds this from its switch until wait releases it. A callback that finishes on another
     * thread therefore blocks in onContinue until the waiter is parked, so the wakeup is not lost.
     */
    private final Object lock = new Object();


    public VideoUpdateTask(Video video, UpVideoListener listener) {
        this.video = video;
        // Local paths are resolved once, from the directory and name fields, and reused by the
        // checks, the uploads and the size sum.
        v_path = Constants.getLocalPathByVideo(video.getV_dir(), video.getV_name());
        t_path = Constants.getLocalPathByVideo(video.getT_dir(), video.getT_name());

        this.upVideoListener = listener;
        v_listener = new v_up_listener();
        t_listener = new t_up_listener();

        v_options = new UploadOptions.Builder()
                .needRecorder(true)
                .dir(video.getV_dir())
                .aliases(video.getV_name())
                .build();

        t_options = new UploadOptions.Builder()
                .dir(video.getT_dir())
                .aliases(video.getT_name())
                .build();

    }

    /**
     * Read by updateLocalDBForSuccess and updateProgress to choose the status to save and the
     * progress range; set as each step begins.
     */
    private int currentUploadStep = 0;

    public final int UPLOAD_STEP_VIDEO = 1;
    public final int UPLOAD_STEP_THUMB = 2;
    public final int UPLOAD_STEP_VIDEO_INFO = 3;
    public final int UPLOAD_STEP_COMPLETE_ALL = 4;

    public Video getVideo() {
        return video;
    }

    /**
     * 执行一个视频上传
     */
    public void up() {
        // The start event is sent while holding the lock, before any work begins.
        synchronized (lock) {
            upVideoListener.onOneVideoUploadStart(this);

            switch (video.getUpstatus()) {
                case IVideoService.MAKE_VIDEO_STATUS_ALL_SUCCESS:
                    // complete runs on this thread; its notifyAll finds no waiter, which is
                    // harmless because the return skips the wait.
                    currentUploadStep = UPLOAD_STEP_COMPLETE_ALL;
                    complete(UpVideoListener.UP_ONE_VIDEO_STATUS_SUCCESS);
                    return;
                case IVideoService.MAKE_VIDEO_STATUS_CAN_UPLOAD:
                    currentUploadStep = UPLOAD_STEP_VIDEO;
                    if (!checkVideo()) {
                        complete(UpVideoListener.UP_ONE_VIDEO_STATUS_FILE_NOT_EXIST);
                        return;
                    }
                    // The video file upload starts only if the storage check succeeds; see
                    // checkStorage.
                    checkStorage();
                    break;
                case IVideoService.MAKE_VIDEO_STATUS_SEND_VIDEO_SUCCESS:
                    currentUploadStep = UPLOAD_STEP_THUMB;
                    if (!checkThumb()) {
                        complete(UpVideoListener.UP_ONE_VIDEO_STATUS_FILE_NOT_EXIST);
                        return;
                    }
                    // Resuming after the video was sent starts with the thumbnail upload.
                    t_taskId = GlobalApplication.getInstance().getApplication().getMediaService().upload(new File(t_path), video.getT_namespace(), t_options, t_listener);
                    break;
                case IVideoService.MAKE_VIDEO_STATUS_SEND_THUMB_SUCCESS:
                    currentUploadStep = UPLOAD_STEP_VIDEO_INFO;
                    com.selroren.recordlife.utils.NetUtils.DaoModel.Video netVideo = C2S.changeVideo(video);
                    uploadVideoInfo(netVideo);
                    break;
            }

            // Holds the pool thread until complete calls onContinue. An interrupt from shutdownNow
            // also ends the wait, and run then returns without reporting anything more.
            try {
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    //更新步骤
    private void updateLocalDBForSuccess() {
        // The step passed in is the next one, so the saved status is for the step just finished.
        // THUMB saves video-sent, VIDEO_INFO saves thumb-sent and COMPLETE_ALL saves full success.
        // UPLOAD_STEP_VIDEO matches no case and just re-saves the record.
        switch (currentUploadStep) {
            case UPLOAD_STEP_THUMB:
                video.setUpstatus(IVideoService.MAKE_VIDEO_STATUS_SEND_VIDEO_SUCCESS);
                break;
            case UPLOAD_STEP_VIDEO_INFO:
                video.setUpstatus(IVideoService.MAKE_VIDEO_STATUS_SEND_THUMB_SUCCESS);
                break;
            case UPLOAD_STEP_COMPLETE_ALL:
                video.setUpstatus(IVideoService.MAKE_VIDEO_STATUS_ALL_SUCCESS);
                break;
        }
        // The whole record is saved, so a later run resumes from this status through the switch in
        // up.
        VideoDaoService.getInstance().updateVideo(video);
    }


    @Override
    public void run() {
        // A null video makes run return at once, with no callbacks.
        if (video != null) {
            up();
        }

    }

    /**
     * 检查 video 合法性
     */
    private boolean checkVideo() {
        LogUtils.d(TAG, video.getV_name() + " l_video_path:" + v_path);
        return FileUtils.checkFile(v_path);
    }

    /**
     * 检查 thumb 合法性
     */
    private boolean checkThumb() {
        LogUtils.d(TAG, video.getV_name() + " l_thumb_path:" + t_path);
        return FileUtils.checkFile(t_path);
    }


    /**
     * 视频上传到服务器
     */
    private void uploadVideoInfo(com.selroren.recordlife.utils.NetUtils.DaoModel.Video video) {

        File videoFile = new File(v_path);
        File thumbFile = new File(t_path);
        // The size sent is the video length plus the thumbnail length. File.length returns 0 for a
        // missing file, so a missing file adds nothing.
        video.setSize(videoFile.length() + thumbFile.length());

        VideoService.getInstance().replaceVideo(video, new BaseCheckOauth.NetCallBack<User, String>() {
            @Override
            public void success(User result) {
                // The step moves to COMPLETE_ALL before saving, so the status becomes ALL_SUCCESS.
                // Progress 100 of 100 maps to 100 + 900 = 1000.
                currentUploadStep = UPLOAD_STEP_COMPLETE_ALL;
                updateLocalDBForSuccess();
                updateProgress(100, 100);
                complete(UpVideoListener.UP_ONE_VIDEO_STATUS_SUCCESS, result);
            }

            @Override
            public void fail(int code, String result) {
                // Nothing is saved on failure, so the stored status stays thumb-sent and the next
                // run retries only the info call.
                currentUploadStep = UPLOAD_STEP_COMPLETE_ALL;
                complete(UpVideoListener.UP_ONE_VIDEO_STATUS_NET_FAIL);
            }
        });
    }

    //上传结束
    private void complete(int status) {
        complete(status, null);
    }

    /**
     * 回掉 一个视频上传完成
     */
    private void complete(int status, User result) {
        // The listener is told before the waiting thread wakes, so UploadManager has removed this
        // task's map entry before run returns.
        upVideoListener.onOneVideoUploadComplete(this, status, result);
        onContinue();
    }


    /**
     * 回调 接口
     */
    public interface UpVideoListener {

        //一个线程恢复下一步执行
        int UP_ONE_VIDEO_STATUS_SUCCESS = 1;
        /**
         * UploadManager treats STORAGE_FULL and CANCEL as ending the whole batch.
         */
        int UP_ONE_VIDEO_STATUS_STORAGE_FULL = 2;
        int UP_ONE_VIDEO_STATUS_NET_FAIL = 3;
        int UP_ONE_VIDEO_STATUS_CANCEL = 4;
        int UP_ONE_VIDEO_STATUS_FILE_NOT_EXIST = 5;

        void onOneVideoUploadStart(VideoUpdateTask task);

        void onOneVideoUploading(VideoUpdateTask task, long total, long current);

        void onOneVideoUploadComplete(VideoUpdateTask task, int status, User user);
    }

    //总进度 700+200+100
    private void updateProgress(long total, long current) {
        // Maps step progress onto 0–1000: video 0–700, thumbnail 700–900, info 900–1000. For
        // example, 50 of 200 during the thumbnail gives 0.25 * 200 + 700 = 750. A zero total with
        // zero current gives NaN, which casts to 0.
        long true_current = 0;
        switch (currentUploadStep) {
            case UPLOAD_STEP_COMPLETE_ALL:
                true_current = (long) (current / (total * 1.0) * 100.0 + 900);
                break;
            case UPLOAD_STEP_THUMB:
                true_current = (long) (current / (total * 1.0) * 200.0 + 700);
                break;
            case UPLOAD_STEP_VIDEO:
                true_current = (long) (current / (total * 1.0) * 700.0);
                break;
        }
        upVideoListener.onOneVideoUploading(this, MAX_PROGRESS, true_current);
    }


    private void onContinue() {
        synchronized (lock) {
            // notifyAll must be called while holding the monitor; it wakes the thread parked in
            // up.
            lock.notifyAll();
        }
    }

    /**
     * Video file callbacks: success saves video-sent and chains the thumbnail upload, while cancel
     * and failure end the task.
     */
    class v_up_listener implements UploadListener {


        @Override
        public void onUploadComplete(final UploadTask task) {
            LogUtils.d(TAG, video.getV_name() + "v_up_listener onOneVideoUploadComplete:" + task.getResult().url);
            currentUploadStep = UPLOAD_STEP_THUMB;
            updateLocalDBForSuccess();
            // The thumbnail file is not checked here; checkThumb runs only when up resumes at the
            // thumbnail step.
            t_taskId = GlobalApplication.getInstance().getApplication().getMediaService().upload(new File(t_path), video.getT_namespace(), t_options, t_listener);


        }


        @Override
        public void onUploadCancelled(final UploadTask task) {
            LogUtils.d(TAG, video.getV_name() + "v_up_listener onUploadCancelled:" + "cancel");
            complete(UpVideoListener.UP_ONE_VIDEO_STATUS_CANCEL);
        }

        @Override
        public void onUploading(final UploadTask task) {
            updateProgress(task.getTotal(), task.getCurrent());
        }

        @Override
        public void onUploadFailed(final UploadTask task, FailReason result) {
            LogUtils.d(TAG, video.getV_name() + " v_up_listener onUploadFailed:" + result.getCode() + " " + result.getMessage());
            complete(UpVideoListener.UP_ONE_VIDEO_STATUS_NET_FAIL);
        }

    }

    /**
     * 取消上传
     */
    public void cancelUpload() {
        // Only uploads that have started have an id. A task still in its storage check or its info
        // call has nothing to cancel here.
        if (!TextUtils.isEmpty(v_taskId)) {
            GlobalApplication.getInstance().getApplication().getMediaService().cancelUpload(v_taskId);
        }
        if (!TextUtils.isEmpty(t_taskId)) {
            GlobalApplication.getInstance().getApplication().getMediaService().cancelUpload(t_taskId);
        }

    }

    /**
     * Thumbnail callbacks: success saves thumb-sent and starts the server info call, while failure
     * and cancel end the task.
     */
    class t_up_listener implements UploadListener {

        @Override
        public void onUploading(UploadTask task) {
            updateProgress(task.getTotal(), task.getCurrent());
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason result) {
            LogUtils.d(TAG, video.getT_name() + "t_up_listener onUploadFailed：" + result.getCode() + " " + result.getMessage());
            complete(UpVideoListener.UP_ONE_VIDEO_STATUS_NET_FAIL);
        }

        @Override
        public void onUploadComplete(final UploadTask task) {
            LogUtils.d(TAG, video.getV_name() + "t_up_listener onOneVideoUploadComplete：" + task.getResult().url);
            currentUploadStep = UPLOAD_STEP_VIDEO_INFO;
            updateLocalDBForSuccess();
            com.selroren.recordlife.utils.NetUtils.DaoModel.Video netVideo = C2S.changeVideo(video);
            uploadVideoInfo(netVideo);
        }

        @Override
        public void onUploadCancelled(final UploadTask task) {
            LogUtils.d(TAG, video.getV_name() + "t_up_listener onUploadCancelled：" + "cancel");
            complete(UpVideoListener.UP_ONE_VIDEO_STATUS_CANCEL);
        }
    }

    //检查空间 ，再上传
    private void checkStorage() {
        // Asks the server whether there is room for video.getSize() before sending the file, and
        // only success starts the upload. Code RESULT_CODE_FAIL_UNWANTED (6) is reported as
        // storage full, which stops the whole batch in UploadManager; any other code is a net
        // failure.
        UserService.getInstance().checkStorage(video.getSize(), new BaseCheckOauth.NetCallBack<User, User>() {
            @Override
            public void success(User result) {
                v_taskId = GlobalApplication.getInstance().getApplication().getMediaService().upload(new File(v_path), video.getV_namespace(), v_options, v_listener);

            }

            @Override
            public void fail(int code, User result) {
                if (code == Responses.RESULT_CODE_FAIL_UNWANTED) {
                    complete(UpVideoListener.UP_ONE_VIDEO_STATUS_STORAGE_FULL, result);
                } else {
                    complete(UpVideoListener.UP_ONE_VIDEO_STATUS_NET_FAIL);
                }

            }


        });
    }


}
