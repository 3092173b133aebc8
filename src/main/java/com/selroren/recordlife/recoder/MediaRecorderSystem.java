/*
 * Records video with the platform MediaRecorder on top of a Camera preview. startPreview must run
 * first: it opens the camera, sizes the preview and starts it. startRecord then unlocks that same
 * camera, hands it to the recorder, applies quality, bitrate and length limits, and writes to a
 * new MediaObject's path. stopRecord stops the recorder, relocks the camera and reports a status
 * to the shared status callback. The recorder's info and error callbacks route back into
 * stopRecord or the error listener, and fields such as camera, mRecording and mMediaRecorder come
 * from the base class.
 */
package com.selroren.recordlife.recoder;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import com.selroren.recordlife.activity.SettingAct;
import com.selroren.recordlife.utils.SPUtils;
import com.selroren.recordlife.utils.ToastUtil;

import java.io.IOException;

/**
 * 系统自带的媒体录制
 */

public class MediaRecorderSystem extends MediaRecorderBase implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {
    public static final String TAG = MediaRecorderSystem.class.getSimpleName();

    public MediaRecorderSystem(Context context) {
        super(context);
    }

    @Override
    public void startPreview() {
        // Preview starts only once per mStartPreview flag and needs both a surface holder and
        // mPrepared; otherwise the call does nothing.
        if (!mStartPreview && mSurfaceHolder != null && mPrepared) {
            try {
                //Open the camera
                if (myOrientationEventListener.canDetectOrientation()) {
                    myOrientationEventListener.enable();
                }
                // The no-argument Camera.open opens the first back-facing camera, so only other
                // ids are passed explicitly.
                if (mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    camera = Camera.open();
                } else {
                    camera = Camera.open(mCameraId);
                }
                focusManager = new FocusManager(camera);
                camera.setDisplayOrientation(90);

                // A failure to attach the surface reports code 101 but does not abort, so
                // parameters are still set and preview still started.
                try {
                    camera.setPreviewDisplay(mSurfaceHolder);
                } catch (IOException e) {
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onVideoError(101, 0);
                    }
                }

                //获取相机参数
                mParameters = camera.getParameters();

                //这个尺寸是指摄像头拍出来的视频尺寸, 并非屏幕分辨率
                Camera.Size size = getPreviewSize();
                mParameters.setPreviewSize(size.width, size.height);
                setSurfaceViewLayout(size.width, size.height);

                prepareCameraParameters();

                camera.startPreview();
                // The flag is set only after startPreview succeeds, so any exception (reported as
                // 102) leaves it false and a later call retries.
                mStartPreview = true;

                mVideoRecordStatus.alreadyStartPreview();
            } catch (Exception e) {
                e.printStackTrace();
                if (mOnErrorListener != null) {
                    mOnErrorListener.onVideoError(102, 0);
                }
            }
        }
    }

    @Override
    public MediaObject startRecord() {
        // A call while already recording returns the clip in progress instead of starting another.
        if (mSurfaceHolder == null || isRecording()) {
            return mMediaObject;
        }

        try {
            // The recorder is built once with this class as info and error listener; later
            // recordings reset and reuse it before reconfiguring.
            if (mMediaRecorder == null) {
                mMediaRecorder = new MediaRecorder();
                mMediaRecorder.setOnErrorListener(this);
                mMediaRecorder.setOnInfoListener(this);
            } else {
                mMediaRecorder.reset();
            }

            switchRotation();
            mMediaObject = MediaObject.createMediaObject(System.currentTimeMillis());
            // Needs the camera opened by startPreview; if it is null the exception is caught and
            // reported as 103. Unlocking lets the recorder take the camera.
            camera.unlock();
            mMediaRecorder.setCamera(camera);
            // Sources must be set before setProfile inside setCamcorderProfile, and the output
            // file and limits after it, with prepare and start last, per MediaRecorder's call
            // order.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            //系统预设MediaRecorder配置、动态配置码率
            CamcorderProfile mProfile = setCamcorderProfile();

            mMediaRecorder.setOutputFile(mMediaObject.getVideoPath());

            // The view is resized to the profile's frame size, which may differ from the preview
            // size chosen in startPreview.
            setSurfaceViewLayout(mProfile.videoFrameWidth, mProfile.videoFrameHeight);

            mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());

            setMember();

            mMediaRecorder.prepare();
            mMediaRecorder.start();

            mMediaObject.setStartTime();
            mRecording = true;

            mVideoRecordStatus.alreadyStartRecord(mMediaObject);
        } catch (Exception e) {
            // If any step throws, mRecording stays false, and the returned object may already be
            // the new one. The camera is locked again and the error listener told, as for preview.
            e.printStackTrace();
            try {
                camera.lock();
            } catch (RuntimeException lockError) {
                lockError.printStackTrace();
            }
            if (mOnErrorListener != null) {
                mOnErrorListener.onVideoError(103, 0);
            }
        }

        return mMediaObject;
    }

    //根据选的视频质量，动态设置码率
    private CamcorderProfile setCamcorderProfile() {
        // The profile's own bitrate is overwritten: 480p gets 1,250,000 bps, 720p 3,325,000, 1080p
        // 7,481,250, and any other quality the 1,250,000 default.
        CamcorderProfile mProfile = CamcorderProfile.get(SettingAct.getVideoQuality());
        int videoBitRate = 1250000;
        if (SettingAct.getVideoQuality() == CamcorderProfile.QUALITY_480P){
            videoBitRate = 1250000;
        }else if (SettingAct.getVideoQuality() == CamcorderProfile.QUALITY_720P){
            videoBitRate = 3325000;
        }else if (SettingAct.getVideoQuality() == CamcorderProfile.QUALITY_1080P){
            videoBitRate = 7481250;
        }

        mProfile.videoBitRate = videoBitRate;
        mMediaRecorder.setProfile(mProfile);
        return mProfile;
    }

    @Override
    public void stopRecord() {
        if (mMediaRecorder != null && isRecording()) {
            try {
                mMediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even if stop throws, so the state is cleared and the camera relocked for
                // the preview whatever happened.
                mRecording = false;
                mMediaObject.setEndTime();

                if (camera != null) {
                    try {
                        camera.lock();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                // Status 0 means the clip was shorter than DEFAULT_MIN_DURATION, 1 that it was
                // long enough; both pass the media object.
                if (mMediaObject.getDuration() < MediaObject.DEFAULT_MIN_DURATION) {
                    mVideoRecordStatus.alreadyStopRecord(0, mMediaObject);
                }else {
                    mVideoRecordStatus.alreadyStopRecord(1, mMediaObject);
                }

            }
        }
    }

    @Override
    public void release() {
        super.release();
    }

    public void switchRecord(){
        if (mRecording) {
            stopRecord();
        } else {
            startRecord();
        }
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        switch (what) {
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                // 已到达最大录制时长
                ToastUtil.show("超过最大录制时长");
                // Triggered by the limits from setMember; stopRecord finalizes and reports the
                // clip as a manual stop would.
                stopRecord();
                break;
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
                // 已到达文件最大尺寸
                ToastUtil.show("超过最大文件大小");
                stopRecord();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        // something error
        // when on error call back invoke,must be reset mediarecorder
        if (null != mr) {
            try {
                // The recorder is reset after an error, and the listener then gets the recorder's
                // own what and extra codes unchanged.
                mr.reset();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        if (null != mOnErrorListener) {
            mOnErrorListener.onVideoError(what, extra);
        }
    }

    private void setMember() {
        boolean isMember = SPUtils.getInstance().isMember();
        // Zero disables both limits. Otherwise the cap is 600,000 ms and 314,572,800 bytes. At
        // 1080p's 7,481,250 bps the size cap arrives first, at roughly 314,572,800 × 8 / 7,481,250
        // ≈ 336 s.
        if (isMember) {
            mMediaRecorder.setMaxDuration(0);
            mMediaRecorder.setMaxFileSize(0);
        } else {
            mMediaRecorder.setMaxDuration(10 * 60 * 1000);
            mMediaRecorder.setMaxFileSize(300 * 1024 * 1024);
        }
    }
}
