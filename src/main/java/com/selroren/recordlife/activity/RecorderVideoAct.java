/*
 * Runs a full-screen camera screen that records one video through MediaRecorderSystem. On creation
 * it asks for the camera, storage and microphone permissions in a chain, and the recorder is
 * prepared only after the last one is granted. The recorder reports preview start, record start
 * and record stop through listener callbacks. These post messages to a Handler, and the views are
 * changed only in the message handlers. The mediaObject field and the isAbandonVideo flag are
 * shared by those handlers. They decide among three outcomes: a recording discarded from the back
 * dialog is deleted with its row, a short one is offered for deletion, and any other opens
 * EditVideoAct. Separately, a recording still running three seconds after it started is written to
 * the database.
 */
package com.selroren.recordlife.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroren.recordlife.R;
import com.selroren.recordlife.dao.service.IVideoService;
import com.selroren.recordlife.dao.service.VideoServiceImpl;
import com.selroren.recordlife.recoder.DeviceUtils;
import com.selroren.recordlife.recoder.MediaObject;
import com.selroren.recordlife.recoder.MediaRecorderBase;
import com.selroren.recordlife.recoder.MediaRecorderSystem;
import com.selroren.recordlife.utils.GlobalParamsUtil;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class RecorderVideoAct extends BaseActivity implements View.OnClickListener, MediaRecorderBase.OnErrorListener, MediaRecorderBase.VideoRecordStatus, ActivityCompat.OnRequestPermissionsResultCallback {
    public static final String TAG = RecorderVideoAct.class.getSimpleName();
    /**
     * Request code used when the finished recording is handed to EditVideoAct.
     */
    public static final int REQUEST_CODE_RECORD_VIDEO_INFO_ACT = 1;
    private ImageView mFocusImage;// 自动聚焦图

    /**
     * Stays false until onCreate has finished setting up, and the surface touch listener ignores
     * events while it is false.
     */
    private boolean mCreated;

    /**
     * Set by alreadyStartRecord and then read by the timer, by the three-second check and by the
     * delete on back press.
     */
    private MediaObject mediaObject;

    private SurfaceView mSurfaceView;
    private ImageView mRecordController;// 录制视频控制器
    private MediaRecorderSystem mediaRecorderSystem;

    //state
    private static final int HANDLE_STOP_RECORD = 0X000001;
    private static final int HANDLE_START_PREVIEW_UP_UI = 0X000003;
    private static final int HANDLE_START_RECORD_UP_UI = 0X000004;
    private static final int HANDLE_VIDEO_MORE_3S = 0X000005;
    private static final int HANDLE_STOP_RECORD_LESS_3S_UP_UI = 0X000006;
    private static final int HANDLE_STOP_RECORD_MORE_3S_UP_UI = 0X000007;
    private static final int HANDLE_STOP_RECORD_ON_BACK_PRESS = 0X000008;

    //UI
    private LinearLayout time_ll, box_ll; //时间  拍摄
    private TextView timer_tv;  //时间
    private CheckBox recordLed, mCameraSwitch; //闪光灯  切换

    /**
     * Created during field initialization, so it is bound to the looper of the thread that builds
     * the activity, and every message handled here runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_STOP_RECORD:
                    handle_stop_record_up_ui();
                    break;
                case HANDLE_START_PREVIEW_UP_UI:
                    handle_start_preview_up_ui();
                    break;
                case HANDLE_START_RECORD_UP_UI:
                    handle_start_record_up_ui();
                    break;
                case HANDLE_VIDEO_MORE_3S:
                    handle_video_more_3s((MediaObject) msg.obj);
                    break;
                case HANDLE_STOP_RECORD_LESS_3S_UP_UI:
                    handle_stop_record_less_3s_up_ui((MediaObject) msg.obj);
                    break;
                case HANDLE_STOP_RECORD_MORE_3S_UP_UI:
                    handle_stop_record_more_3s_up_ui((MediaObject) msg.obj);
                    break;
                case HANDLE_STOP_RECORD_ON_BACK_PRESS:
                    handle_stop_record_on_back_press();
                    break;
            }
        }
    };

    /**
     * Reposts itself every second until handle_stop_record_up_ui removes it. For example, 125000
     * ms elapsed gives 125 s, shown as "02:05". It needs mediaObject, which alreadyStartRecord sets
     * before the first post.
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            long timeInMilliseconds = System.currentTimeMillis() - mediaObject.getStartTime();
            int seconds = (int) (timeInMilliseconds / 1000);
            int minutes = (seconds / 60);
            seconds = seconds % 60;
            updateRecordingTime(seconds, minutes);
            // Reschedules the same Runnable, so exactly one tick is pending until it is removed.
            handler.postDelayed(this, 1000);
        }
    };

    //   开始该act
    public static void start(Activity activity, String from, int REQUEST_CODE, Object args) {
        Intent startIntent = new Intent(activity, RecorderVideoAct.class);
        startIntent.putExtra("FROM", from);

        if (args != null) {
            GlobalParamsUtil.getInstance().addGlobalParamToIntent(TAG, args, startIntent);
        }

        activity.startActivityForResult(startIntent, REQUEST_CODE);
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mCreated = false;
        super.onCreate(savedInstanceState);
        initViews();
        initMediaRecorder();

        // Starts the chain: a granted camera permission leads to the storage check, that leads to
        // the microphone check, and only that one calls prepare.
        RecorderVideoActPermissionsDispatcher.requestCameraPermissionWithCheck(this);

        mCreated = true;
    }

    private void initViews() {
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features requested after content is added.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.video_record_act);

        timer_tv = (TextView) findViewById(R.id.record_camera_time);
        box_ll = (LinearLayout) findViewById(R.id.title_layout);
        time_ll = (LinearLayout) findViewById(R.id.record_camera_time_ll);

        mSurfaceView = (SurfaceView) findViewById(R.id.video_record_act_preview);

        mCameraSwitch = (CheckBox) findViewById(R.id.record_camera_switcher);
        mFocusImage = (ImageView) findViewById(R.id.record_focusing);
        mRecordController = (ImageView) findViewById(R.id.record_controller);
        mRecordController.setOnClickListener(this);
        recordLed = (CheckBox) findViewById(R.id.record_camera_led);

        // Each optional control is either wired to onClick or hidden, based on what the device
        // reports it supports.
        if (MediaRecorderBase.isSupportFrontCamera()) {
            mCameraSwitch.setOnClickListener(this);
        } else {
            mCameraSwitch.setVisibility(View.GONE);// 隐藏摄像头翻转按钮
        }

        if (DeviceUtils.isSupportCameraLedFlash(getPackageManager())) {
            recordLed.setOnClickListener(this);
        } else {
            recordLed.setVisibility(View.GONE);// 隐藏led
        }
    }

    private void initMediaRecorder() {
        // Error and status listeners and the preview surface are all set here, before prepare can
        // run from the permission chain.
        mediaRecorderSystem = new MediaRecorderSystem(this);
        mediaRecorderSystem.setOnErrorListener(this);
        mediaRecorderSystem.setOnVideoStatusListener(this);
        mediaRecorderSystem.setSurfaceHolder(mSurfaceView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new visit to the screen starts without a pending discard.
        isAbandonVideo = false;
    }

    // 申请拍摄需要的相关权限
    @NeedsPermission(Manifest.permission.CAMERA)
    public void requestCameraPermission() {
        // Camera granted; moves on to the storage permission.
        RecorderVideoActPermissionsDispatcher.requestStoragePermissionWithCheck(this);
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    public void showDeniedForCamera() {
        // A denial asks for the same permission again, so the chain only moves forward once it is
        // granted.
        RecorderVideoActPermissionsDispatcher.requestCameraPermissionWithCheck(this);
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    public void showRationaleForCamera(final PermissionRequest request) {
        // Cannot be dismissed. Proceeding hands back to the system prompt, and refusing cancels
        // the request and closes the screen.
        new AlertDialog.Builder(this)
                .setMessage(R.string.permission_camera_rationale)
                .setPositiveButton(R.string.permission_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.permission_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        request.cancel();
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    public void showNeverAskForCamera() {
        // After a permanent denial the recorder is never prepared, and the only way forward
        // offered is the snackbar action that opens this app's settings page.
        Snackbar
                .make(mSurfaceView, R.string.permission_camera_rationale, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.permission_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAppInfo();
                    }
                })
                .show();
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void requestStoragePermission() {
        RecorderVideoActPermissionsDispatcher.requestMicPermissionWithCheck(this);
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showDeniedForStorage() {
        RecorderVideoActPermissionsDispatcher.requestStoragePermissionWithCheck(this);
    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showRationaleForStorage(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.permission_storage_rationale)
                .setPositiveButton(R.string.permission_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.permission_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        request.cancel();
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showNeverAskForStorage() {
        Snackbar
                .make(mSurfaceView, R.string.permission_storage_rationale, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.permission_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAppInfo();
                    }
                })
                .show();
    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void requestMicPermission() {
        // Last link of the chain, reached only after camera, storage and microphone are all
        // granted.
        mediaRecorderSystem.prepare();
    }

    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    void showDeniedForMic() {
        RecorderVideoActPermissionsDispatcher.requestMicPermissionWithCheck(this);
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    void showRationaleForMic(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.permission_mic_rationale)
                .setPositiveButton(R.string.permission_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.permission_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        request.cancel();
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    void showNeverAskForMic() {
        Snackbar
                .make(mSurfaceView, R.string.permission_mic_rationale, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.permission_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAppInfo();
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The generated dispatcher matches the request code and calls the annotated method for
        // grant, denial or never-ask.
        RecorderVideoActPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any recording and then the preview each time the screen leaves the foreground.
        mediaRecorderSystem.stopRecord();
        mediaRecorderSystem.stopPreview();
    }

    private View.OnTouchListener mOnSurfaceViewTouchListener = new View.OnTouchListener() {
        @SuppressLint("NewApi")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false before setup lets the event pass through. After setup every event is
            // consumed, but only ACTION_DOWN triggers the focus check.
            if (mediaRecorderSystem == null || !mCreated) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    checkCameraFocus(event);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    @SuppressLint("NewApi")
    @TargetApi(14)
    private boolean checkCameraFocus(MotionEvent event) {
        return true;
    }

    private void updateRecordingTime(int seconds, int minutes) {
        // Each part is zero-padded to two digits; for example, 0 minutes and 7 seconds shows
        // "00:07", while 100 minutes shows as "100:00".
        timer_tv.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
    }

    /**
     * Set true when the user discards from the back dialog, and read by alreadyStopRecord to pick
     * the delete path. It is cleared on resume, on a record-button press and when the dialog is
     * cancelled.
     */
    boolean isAbandonVideo = false;

    @Override
    public void onBackPressed() {
        // While recording, both buttons mark the clip as discarded and stop it, but only the
        // negative one also closes the screen. Cancelling the dialog keeps recording and clears
        // the flag. When not recording, back closes the screen whether or not a preview is
        // running.
        if (mediaRecorderSystem.isRecording()) {
            //提示
            new AlertDialog.Builder(this).setMessage(R.string.media_record_activity_close_record)
                    .setNegativeButton(R.string.media_record_activity_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isAbandonVideo = true;
                            mediaRecorderSystem.stopRecord();
                            // Finish activity.
                            finish();
                        }
                    })
                    .setPositiveButton(R.string.media_record_activity_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Discards the clip but stays on this screen.
                            isAbandonVideo = true;
                            mediaRecorderSystem.stopRecord();
                        }
                    })
                    .setCancelable(true)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            isAbandonVideo = false;
                        }
                    })
                    .show();
        } else {
            if (mediaRecorderSystem.ismStartPreview()) { //1、正在预览
                finish();
            } else { //2、没有预览
                finish();
            }
        }
    }

    private void stopRecord() {
        mediaRecorderSystem.stopRecord();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.record_camera_led:
                // The flash request is ignored on the front camera, and every branch first checks
                // that the recorder exists.
                if (mediaRecorderSystem != null && mediaRecorderSystem.isFrontCamera()) { // 前置摄像头不支持闪光灯

                } else if (mediaRecorderSystem != null) {
                    mediaRecorderSystem.toggleFlashMode();
                }
                break;
            case R.id.record_camera_switcher:
                mediaRecorderSystem.switchCamera();
                break;
            case R.id.record_controller:
                // Cleared before toggling, so a stop made with this button follows the keep path
                // and not the discard path.
                isAbandonVideo = false;
                mediaRecorderSystem.switchRecord();
                break;
        }
    }

    @Override
    public void onVideoError(int what, int extra) {

    }

    @Override
    public void alreadyStartPreview() {
        // Posted to the handler instead of touching views here; the same is done for record start
        // and stop.
        handler.sendEmptyMessage(HANDLE_START_PREVIEW_UP_UI);
    }

    @Override
    public void alreadyStartRecord(MediaObject mediaObject) {
        // Stored before any message is sent, so the timer and the three-second check read this
        // recording.
        this.mediaObject = mediaObject;

        handler.sendEmptyMessage(HANDLE_START_RECORD_UP_UI);

        //3s拍摄时间
        handler.sendMessageDelayed(handler.obtainMessage(HANDLE_VIDEO_MORE_3S, this.mediaObject), 3000L);
    }

    private void handle_start_preview_up_ui() {
        // 正在录制关闭
        mRecordController.setSelected(false);

        // 关闭闪光灯
        if (recordLed.isChecked()) {
            mediaRecorderSystem.toggleFlashMode();
            recordLed.setChecked(false);
        }

        if (mediaRecorderSystem.isFrontCamera()) {
            recordLed.setEnabled(false);
        } else {
            recordLed.setEnabled(true);
        }
    }

    private void handle_start_record_up_ui() {
        mRecordController.setSelected(true);
        updateRecordingTime(0, 0);
        box_ll.setVisibility(View.GONE);
        time_ll.setVisibility(View.VISIBLE);
        // The first tick comes after one second, since the label was just set to 00:00.
        handler.postDelayed(updateTimerThread, 1000);
        mCameraSwitch.setEnabled(false);
    }

    private void handle_stop_record_up_ui() {
        mRecordController.setSelected(false);
        box_ll.setVisibility(View.VISIBLE);
        time_ll.setVisibility(View.GONE);
        // Removing the pending Runnable ends the self-rescheduling timer.
        handler.removeCallbacks(updateTimerThread);
        mCameraSwitch.setEnabled(true);
    }

    //status：当前录制状态 mediaPart 当前录制的视频
    @Override
    public void alreadyStopRecord(int status, MediaObject mediaPart) {
        //还原录制界面
        handler.sendMessage(handler.obtainMessage(HANDLE_STOP_RECORD, mediaPart));

        /**
         * 1、手动取消
         * 2、小于3秒
         * 3、大于3秒
         */
        if (isAbandonVideo) {
            handler.sendMessage(handler.obtainMessage(HANDLE_STOP_RECORD_ON_BACK_PRESS, mediaPart));
        } else if (status == 0) {
            handler.sendMessage(handler.obtainMessage(HANDLE_STOP_RECORD_LESS_3S_UP_UI, mediaPart));
        } else {
            handler.sendMessage(handler.obtainMessage(HANDLE_STOP_RECORD_MORE_3S_UP_UI, mediaPart));
        }
    }

    /**
     * The row is written only if this recording is still running three seconds after it started.
     * Its upstatus is set to 2.
     */
    private void handle_video_more_3s(MediaObject mediaObject) {
        // Both conditions must hold: the recorder is still recording and the message's object is
        // the current one.
        if (mediaRecorderSystem.isRecording() && mediaObject == this.mediaObject) {
            //超过3秒，保存到数据库
            mediaObject.getVideo().setUpstatus(IVideoService.MAKE_VIDEO_STATUS_RECORD_VIDEO);
            VideoServiceImpl.getInstance().insertVideo(mediaObject.getVideo());
        }
    }

    private void handle_stop_record_less_3s_up_ui(final MediaObject mediaObject) {
        mRecordController.setSelected(false);
        // This dialog has a single button and cannot be dismissed. Pressing it deletes the clip's
        // file through deleteVideo, but no database delete is made here.
        new AlertDialog.Builder(this)
                .setMessage(R.string.media_record_activity_video_less_3s)
                .setPositiveButton(R.string.media_record_activity_video_negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mediaObject.deleteVideo();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Works on the mediaObject field from alreadyStartRecord, not the part passed with the message.
     * It removes both the file and the row.
     */
    private void handle_stop_record_on_back_press() {
        //直接删除录制的视频
        mediaObject.deleteVideo();
        //在数据库中删除
        VideoServiceImpl.getInstance().deleteVideo(mediaObject.getVideo());
    }

    private void handle_stop_record_more_3s_up_ui(final MediaObject mediaObject) {
        mRecordController.setSelected(false);
        // Hands the recorded Video to the edit screen and closes this one, so back from editing
        // does not return to the camera.
        EditVideoAct.start(this, TAG, REQUEST_CODE_RECORD_VIDEO_INFO_ACT, mediaObject.getVideo());
        finish();
    }

    //跳转至应用详情
    public void showAppInfo() {
        Intent intent = new Intent();
        // From API 9 the intent opens this package's details page in system settings, with flags
        // that keep that page out of the history.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setData(uri);
        }
        startActivityForResult(intent, 3);
    }
}
