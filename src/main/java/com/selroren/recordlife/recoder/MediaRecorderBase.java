package com.selroren.recordlife.recoder;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.selroren.recordlife.activity.SettingAct;

import java.util.List;

/**
 * Base of the video recorders: holds the camera (back or front) and its parameters, runs the
 * preview on a SurfaceView, and keeps the state that a subclass records with. The preview starts
 * once both the surface exists (surfaceCreated) and prepare() has been called; stopPreview
 * releases the camera, so a later startPreview opens it again.
 */
public abstract class MediaRecorderBase implements IMediaRecorder, SurfaceHolder.Callback {

    public interface OnErrorListener {
        void onVideoError(int what, int extra);
    }

    public interface VideoRecordStatus {
        void alreadyStartPreview();

        void alreadyStartRecord(MediaObject mediaObject);

        /**
         * status 0: the recording lasted under 3 s; 1: 3 s or more.
         */
        void alreadyStopRecord(int status, MediaObject mediaObject);
    }

    protected Context mContext;
    protected Camera camera;
    protected Camera.Parameters mParameters;
    protected FocusManager focusManager;
    /**
     * CAMERA_FACING_BACK or CAMERA_FACING_FRONT, also used as the id the camera is opened with.
     */
    protected int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    protected MediaObject mMediaObject;
    protected MediaRecorder mMediaRecorder;
    protected OnErrorListener mOnErrorListener;
    protected VideoRecordStatus mVideoRecordStatus;
    protected SurfaceView mSurfaceView;
    /**
     * Set while the surface exists, from surfaceCreated to surfaceDestroyed.
     */
    protected SurfaceHolder mSurfaceHolder;
    protected OrientationEventListener myOrientationEventListener;
    /**
     * The device orientation in degrees, last reported by the listener.
     */
    protected int mOrientation = 0;
    protected boolean mPrepared;
    protected boolean mStartPreview;
    protected boolean mRecording;

    public MediaRecorderBase(Context context) {
        mContext = context;
        myOrientationEventListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation != ORIENTATION_UNKNOWN) {
                    mOrientation = orientation;
                }
            }
        };
    }

    public void setOnErrorListener(OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnVideoStatusListener(VideoRecordStatus l) {
        mVideoRecordStatus = l;
    }

    public void setSurfaceHolder(SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
        surfaceView.getHolder().addCallback(this);
    }

    /**
     * Called once the permissions are granted; starts the preview if the surface is there.
     */
    public void prepare() {
        mPrepared = true;
        startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
    }

    public void stopPreview() {
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.release();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            camera = null;
        }
        focusManager = null;
        myOrientationEventListener.disable();
        mStartPreview = false;
    }

    public void release() {
        stopRecord();
        stopPreview();
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        mPrepared = false;
    }

    public boolean ismStartPreview() {
        return mStartPreview;
    }

    public boolean isRecording() {
        return mRecording;
    }

    public boolean isFrontCamera() {
        return mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public static boolean isSupportFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reopens the preview on the other camera.
     */
    public void switchCamera() {
        mCameraId = isFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        stopPreview();
        startPreview();
    }

    /**
     * Turns the torch on or off; does nothing on a camera without a torch.
     */
    public void toggleFlashMode() {
        if (camera == null || mParameters == null) {
            return;
        }
        List<String> flashModes = mParameters.getSupportedFlashModes();
        if (flashModes == null || !flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            return;
        }
        try {
            if (Camera.Parameters.FLASH_MODE_TORCH.equals(mParameters.getFlashMode())) {
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            } else {
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
            camera.setParameters(mParameters);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The supported preview size with the aspect ratio of the recording profile (the quality set
     * in the settings) and the width nearest to it; else the camera's current preview size.
     */
    protected Camera.Size getPreviewSize() {
        Camera.Size best = mParameters.getPreviewSize();
        List<Camera.Size> sizes = mParameters.getSupportedPreviewSizes();
        int quality = SettingAct.getVideoQuality();
        if (sizes == null || !CamcorderProfile.hasProfile(mCameraId, quality)) {
            return best;
        }
        CamcorderProfile profile = CamcorderProfile.get(mCameraId, quality);
        float ratio = (float) profile.videoFrameWidth / profile.videoFrameHeight;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int diff = Math.abs(size.width - profile.videoFrameWidth);
            if (Math.abs((float) size.width / size.height - ratio) < 0.05f && diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * Continuous video focus (else auto), flash off, then applies mParameters to the camera.
     */
    protected void prepareCameraParameters() {
        List<String> focusModes = mParameters.getSupportedFocusModes();
        if (focusModes != null) {
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        List<String> flashModes = mParameters.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }
        mParameters.setRecordingHint(true);
        camera.setParameters(mParameters);
    }

    /**
     * Fits the preview to the screen width. The camera size is landscape and the display is
     * turned by 90 degrees, so the view is as high as the long side scaled to the width.
     */
    protected void setSurfaceViewLayout(int width, int height) {
        if (mSurfaceView == null || width <= 0 || height <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
        if (lp != null) {
            lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
            lp.height = lp.width * Math.max(width, height) / Math.min(width, height);
            mSurfaceView.setLayoutParams(lp);
        }
    }

    /**
     * Sets the recorder's orientation hint from the camera's mounting and the device's
     * orientation, so the video plays upright.
     */
    protected void switchRotation() {
        if (mMediaRecorder == null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        int orientation = (mOrientation + 45) / 90 * 90 % 360;
        int rotation;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotation = (info.orientation - orientation + 360) % 360;
        } else {
            rotation = (info.orientation + orientation) % 360;
        }
        mMediaRecorder.setOrientationHint(rotation);
    }
}
