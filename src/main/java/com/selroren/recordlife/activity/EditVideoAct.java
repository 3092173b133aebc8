/*
 * Lets the user fill in the details of a Video (introduction, class, location and thumbnail), then
 * save it as a draft or pass it to UploadManager. onCreate reads the Video from GlobalParamsUtil
 * and builds the views. For a fresh recording it also starts a background thread,
 * updateVideoFor_ok, which hashes, renames and thumbnails the files while isMD5UpOk is false; that
 * thread reaches the UI only through handler. Location comes from the LocationService observer or
 * from SelectLocationAct into locationModel, and the class comes from SelectClassifyAct into squad
 * and isTheme. Saving goes through saveDraft, which picks a new upstatus, writes the form with
 * updateDB, and then either checks login and uploads or closes the screen.
 */
package com.selroren.recordlife.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.selroren.recordlife.R;
import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.dao.service.IVideoService;
import com.selroren.recordlife.dao.service.VideoDaoService;
import com.selroren.recordlife.dao.service.VideoServiceImpl;
import com.selroren.recordlife.oauth.BaseOpenAccount;
import com.selroren.recordlife.recoder.MediaObject;
import com.selroren.recordlife.utils.ActivityUtils;
import com.selroren.recordlife.utils.BaiChuanUtils.NetURL;
import com.selroren.recordlife.utils.Constants;
import com.selroren.recordlife.utils.FileUtils;
import com.selroren.recordlife.utils.GlobalParamsUtil;
import com.selroren.recordlife.utils.LocationUtils.LocationModel;
import com.selroren.recordlife.utils.LocationUtils.LocationService;
import com.selroren.recordlife.utils.LogUtils;
import com.selroren.recordlife.utils.NetUtils.NetWorkUtils;
import com.selroren.recordlife.utils.NetUtils.upload.UploadManager;
import com.selroren.recordlife.utils.NetUtils.upload.UploadParameter;
import com.selroren.recordlife.utils.SPUtils;
import com.selroren.recordlife.utils.ToastUtil;
import com.selroren.recordlife.utils.ViewUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Timer;
import java.util.TimerTask;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class EditVideoAct extends BaseActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * TAG is also the key under which start() stores the Video in GlobalParamsUtil and
     * loadIntentInfo reads it back, and it is passed as the origin to the child screens.
     */
    public static final String TAG = EditVideoAct.class.getSimpleName();
    /**
     * Request codes for the child screens opened from onClick; onActivityResult branches on them
     * and acts only on RESULT_OK.
     */
    public final static int REQUEST_CODE_SELECT_CLASSIFY_ACT = 1;
    public final static int REQUEST_CODE_SELECT_THUMB_ACT = 2;
    public final static int REQUEST_CODE_PICKUP_LOCATION_ACT = 3;

    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * The Video being edited. It is changed in place by the worker thread and by updateDB, then
     * persisted through VideoServiceImpl. refreshView dereferences it without a null check, so
     * onCreate needs a Video in the intent.
     */
    public Video video;

    /**
     * 用于页面控件的更新
     */
    public static final int HANDLER_MSG_UPDATE_THUMB = 1;
    /**
     * These are the what values of handler. MD5_START and MD5_FINISH come from the worker thread
     * and show or hide the progress bar, and MD5_FINISH also chains a thumbnail reload;
     * SSO_QQ_UP_USER_INFO only logs.
     */
    public static final int HANDLER_MSG_SSO_QQ_UP_USER_INFO = 2;
    public static final int HANDLER_MSG_REFRESH_LOCATION = 3;
    public static final int HANDLER_MSG_MD5_FINISH = 5;
    public static final int HANDLER_MSG_MD5_START = 6;

    private RelativeLayout rootView;
    private ProgressBar bar;
    private ImageButton thumb_btn;
    private EditText introduction_edt;
    private TextView location_tv;
    private Button cancel_btn, upload_btn;
    private CheckBox wifi_cb;
    private RelativeLayout classify_rl;
    private TextView classify_tv;
    private String squad;
    private TextView thumb_tv;
    private RelativeLayout wifi_rl;


    private LocationModel locationModel;
    private BaseOpenAccount openAccount;

    /**
     * Starts true, so a video that is not fresh can be saved at once. updateVideoFor_ok sets it
     * false while it works, and the thumbnail and upload clicks are refused until it is true
     * again.
     */
    private boolean isMD5UpOk = true;

    /**
     * The video object travels through GlobalParamsUtil keyed by TAG instead of as an Intent
     * extra, and a null video stores nothing. The caller gets this screen's result in its
     * onActivityResult under requestCode.
     */
    public static void start(Activity activity, String FROM, int requestCode, Object video) {
        Intent intent = new Intent(activity, EditVideoAct.class);
        intent.putExtra("FROM", FROM);
        if (video != null)
            GlobalParamsUtil.getInstance().addGlobalParamToIntent(TAG, video, intent);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Both are called only from handler, so the progress bar over the thumbnail is touched on the
     * UI thread.
     */
    private void md5Start() {
        bar.setVisibility(View.VISIBLE);
    }

    private void md5Finish() {
        bar.setVisibility(View.GONE);
    }

    /**
     * Must run first in onCreate. isShootIn is fixed here from the starting upstatus and never
     * recomputed, so the screen keeps acting as a fresh recording even after the worker moves
     * upstatus to draft.
     */
    private void loadIntentInfo() {
        video = (Video) GlobalParamsUtil.getInstance().getGlobalParamFromIntent(TAG, getIntent());
        isShootIn = isFirstIn();
    }

    /**
     * initView comes before makeThumb because the worker posts messages whose handling touches bar
     * and thumb_btn. refreshView needs the views, and the location listener is added last, when
     * location_tv is ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadIntentInfo();
        initView();
        makeThumb();
        refreshView();
        initLocationListener();
    }

    private void initView() {
        setContentView(R.layout.edit_video_info_act);
        rootView = (RelativeLayout) findViewById(R.id.record_video_info_act_root);
        ((TextView) this.findViewById(R.id.title_layout_title)).setText(R.string.record_video_info_act_title);
        findViewById(R.id.title_layout_back).setOnClickListener(this);
        findViewById(R.id.title_layout_ok).setOnClickListener(this);
        bar = (ProgressBar) findViewById(R.id.activity_record_video_info_thumb_bar);
        thumb_btn = (ImageButton) findViewById(R.id.activity_record_video_info_thumb);
        thumb_btn.setOnClickListener(this);
        findViewById(R.id.activity_record_video_info_location_ll).setOnClickListener(this);
        location_tv = (TextView) findViewById(R.id.activity_record_video_info_location_text);
        introduction_edt = (EditText) findViewById(R.id.activity_record_video_info_edt);
        introduction_edt.setFocusable(true);
        introduction_edt.requestFocus();
        cancel_btn = (Button) findViewById(R.id.activity_record_video_info_cancel);
        cancel_btn.setOnClickListener(this);
        upload_btn = (Button) findViewById(R.id.activity_record_video_info_upload);
        upload_btn.setOnClickListener(this);
        wifi_cb = (CheckBox) findViewById(R.id.activity_record_video_info_wifi);
        classify_rl = (RelativeLayout) findViewById(R.id.activity_record_video_info_classify_rl);
        classify_rl.setOnClickListener(this);
        classify_tv = (TextView) findViewById(R.id.activity_record_video_info_classify_rl_text);
        thumb_tv = (TextView) findViewById(R.id.activity_record_video_info_thumb_tv);
        wifi_rl = (RelativeLayout) findViewById(R.id.activity_record_video_info_wifi_rl);
        wifi_rl.setOnClickListener(this);
    }

    private boolean isShootIn = false;

    /**
     * 判断是否从录制页面过来
     */
    private boolean isFirstIn() {
        // True only when the Video came straight from recording, judged by its upstatus; a null
        // video gives false.
        return video != null
                && video.getUpstatus().intValue() == IVideoService.MAKE_VIDEO_STATUS_RECORD_VIDEO;
    }

    public BDLocationListener locationListener;

    /**
     * Only fresh recordings get automatic location. The observer is added to LocationService
     * before the permission check, but the service is started only when requestLocationPermission
     * runs after a grant. For stored videos locationListener stays null, and onDestroy still
     * passes it to removeObserver.
     */
    private void initLocationListener() {
        if (isShootIn) {
            locationListener = new BDLocationListener() {

                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // Each fix replaces locationModel as a whole, and the text view is updated
                    // later inside handleMessage rather than here.
                    locationModel = new LocationModel();
                    String address = bdLocation.getAddrStr();
                    if (TextUtils.isEmpty(address)) {
                        address = "";
                    } else {
                        // If the address contains the two-character country name, its first two
                        // characters are dropped, so an address that begins with the country name
                        // keeps only the part after it. A null or empty address is stored as an
                        // empty string, and refreshLocation then ignores it and keeps the old
                        // text.
                        if (address.contains("中国"))
                            address = address.substring(2);
                    }
                    locationModel.setLocation(address);
                    locationModel.setLatitude(bdLocation.getLatitude());
                    locationModel.setLongitude(bdLocation.getLongitude());
                    locationModel.setRadius(bdLocation.getRadius());
                    handler.sendMessage(handler.obtainMessage(HANDLER_MSG_REFRESH_LOCATION));
                }
            };
            LocationService.getInstance().addObserver(locationListener);
            EditVideoActPermissionsDispatcher.requestLocationPermissionWithCheck(this);
        }
    }

    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION})
    void requestLocationPermission() {
        // Only for a fresh recording, as checked at load time: the permission library can also call
        // this after a later grant, when the worker has already moved upstatus on from 2.
        if (isShootIn) {
            LocationService.getInstance().start();
            location_tv.setText("正在获取位置...(或点击输入)");
        }
    }

    /**
     * Limits retries. On the first denial showDeniedForLocation sets it and asks once more; once a
     * rationale has been shown it is already set, so a later denial is not asked again.
     */
    boolean isLocationAlreadyDenied = false;

    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                String address = result.getAddress();
                Log.e(TAG, address);
                Log.e(TAG, result.getLocation().latitude + "   " + result.getLocation().longitude);
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
            }
        }
    };

    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION})
    void showDeniedForLocation() {
        if (!isLocationAlreadyDenied) {
            isLocationAlreadyDenied = true;
            EditVideoActPermissionsDispatcher.requestLocationPermissionWithCheck(this);
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. Proceed issues the system request
     * again. Cancel makes PermissionsDispatcher call showDeniedForLocation, which does nothing
     * because the flag is already set.
     */
    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION})
    void showRationaleForLocation(final PermissionRequest request) {
        isLocationAlreadyDenied = true;
        new AlertDialog.Builder(this)
                .setMessage(R.string.permission_location_rationale)
                .setPositiveButton(R.string.permission_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.permission_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * The snackbar stays until its only action is tapped, and that action closes the whole screen
     * without saving the edits.
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION})
    void showNeverAskForLocation() {
        Snackbar.make(introduction_edt, R.string.permission_location_rationale, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.permission_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditVideoAct.this.finish();
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The generated dispatcher calls requestLocationPermission on a grant, or one of the
        // denial handlers otherwise.
        EditVideoActPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        openAccount = SPUtils.getInstance().getBaseOpenAccount();
    }

    @Override
    protected void onDestroy() {
        // Stops the shared LocationService and removes this observer, so the singleton stops
        // calling back into the destroyed activity.
        super.onDestroy();
        stopLocation();
        LocationService.getInstance().removeObserver(locationListener);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /***
     * Stop location service
     */

    private void stopLocation() {
        LocationService.getInstance().stop();

    }

    /**
     * 下面是应场景需要所做的处理
     */
    private void makeThumb() {
        //生成缩略图
        if (video != null && video.getUpstatus().intValue() == IVideoService.MAKE_VIDEO_STATUS_RECORD_VIDEO) {
            // The file work runs on a plain background thread. updateVideoFor_ok checks the status
            // again itself, and it reports back only by posting to handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    updateVideoFor_ok(video);
                }
            }).start();
        }
    }

    private void refreshView() {
        // init some view info
        final String introduction_txt = video.getIntroduction();
        // Puts the cursor after any saved introduction, so typing adds to the end.
        if (!TextUtils.isEmpty(introduction_txt)) {
            introduction_edt.setText(introduction_txt);
            introduction_edt.setSelection(introduction_txt.length());
        }
        // A fresh recording shows the prompt to pick a class and leaves squad null, so updateDB
        // uses the default class unless one is picked. Otherwise the stored class is shown and
        // kept in squad.
        if (isShootIn) {
            classify_tv.setText(getResources().getString(R.string.record_video_info_act_classify_first));
        } else {
            squad = video.getClassify_squad();
            classify_tv.setText(squad);
        }
        //position
        String positionStr = video.getPosition();
        String defaultText = "点击输入位置";
        // The stored position is the JSON that updateDB writes from a LocationModel. A missing or
        // unparsable value, or one with an empty location, keeps the input prompt; parse errors
        // are only printed.
        if (!TextUtils.isEmpty(positionStr)) {
            try {
                Type type = new TypeToken<LocationModel>() {
                }.getType();
                LocationModel model = NetWorkUtils.gson.fromJson(positionStr, type);
                if (model != null) {
                    if (!TextUtils.isEmpty(model.getLocation()))
                        defaultText = model.getLocation();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A location found or picked in this session takes priority over the stored one.
        if (locationModel != null)
            defaultText = locationModel.getLocation();
        location_tv.setText(defaultText);

        // A video that is not fresh already has thumbnails, so they load at once; a fresh
        // recording waits for MD5_FINISH from the worker.
        if (video.getUpstatus().intValue() != IVideoService.MAKE_VIDEO_STATUS_RECORD_VIDEO)
            handler.sendEmptyMessage(HANDLER_MSG_UPDATE_THUMB);

        //弹出软键盘
        final Timer timer = new Timer();
        // The keyboard is requested once, 800 ms later, on the Timer's thread, and the task then
        // cancels the timer so its thread ends.
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)
                        introduction_edt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(introduction_edt, 0);
                timer.cancel();
            }
        }, 800);
    }

    /**
     * Called from saveDraft(true) after the database already holds the new status. If logged in,
     * it starts the upload and closes. If not, it hides the keyboard and opens login with the
     * screen still open; a successful login runs clickFinishProcess again, which saves once more
     * before uploading.
     */
    private void uploadVideoCheck() {

        if (SPUtils.getInstance().isLogin()) {
            upload();
            finish();
        } else {
            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(introduction_edt.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(introduction_edt.getWindowToken(), 0);
            login();

        }
    }

    private void upload() {
        // The callbacks read live state. Forced sync is asked for exactly when the wifi box is
        // unchecked, and only the info is synced when upstatus is SEND_THUMB_SUCCESS. For example,
        // an ALL_SUCCESS video that is edited and uploaded was saved as SEND_THUMB_SUCCESS by
        // saveDraft, so only its info goes up.
        UploadManager.getInstance().uploadVideo(video, new UploadParameter() {
            @Override
            public boolean isForcesSync() {
                return !wifi_cb.isChecked();
            }

            @Override
            public boolean syncAfterGetNetVideo() {
                return false;
            }

            @Override
            public boolean onlySyncVideoInfo() {
                return (video.getUpstatus().intValue() == IVideoService.MAKE_VIDEO_STATUS_SEND_THUMB_SUCCESS);
            }
        });
    }

    private void login() {
        // Failure does nothing, so the user stays on this screen with the form as it was.
        ActivityUtils.showLogin(this, new LoginCallback() {
            @Override
            public void onSuccess(OpenAccountSession session) {
                clickFinishProcess();
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }


    /**
     * Set from the class picker result; when true, updateDB also sets the sharing fields.
     */
    private boolean isTheme;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_THUMB_ACT && resultCode == RESULT_OK) {
            // The thumb picker returns no data; the thumbnail is just reloaded from the video's
            // current paths.
            handler.sendEmptyMessage(HANDLER_MSG_UPDATE_THUMB);
        } else if (requestCode == REQUEST_CODE_SELECT_CLASSIFY_ACT && resultCode == RESULT_OK) {
            squad = data.getStringExtra("CLASSIFY");
            isTheme = data.getBooleanExtra("IS_THEME", false);
            classify_tv.setText(squad);
        } else if (requestCode == REQUEST_CODE_PICKUP_LOCATION_ACT && resultCode == RESULT_OK) {
            LocationModel locationModel = data.getParcelableExtra("LOCATION");
            if (locationModel != null) {
                // A picked location stops automatic location, so a later fix cannot replace the
                // user's choice. A null LOCATION extra changes nothing.
                stopLocation();
                this.locationModel = locationModel;
                handler.sendMessage(handler.obtainMessage(HANDLER_MSG_REFRESH_LOCATION));
            }
        }
    }

    /**
     * 刷新位置
     */
    public void refreshLocation() {
        // Empty locations are skipped, so the prompt or the previous text stays.
        if (locationModel != null && !TextUtils.isEmpty(locationModel.getLocation())) {
            location_tv.setText(locationModel.getLocation());
        }
    }


    /**
     * A Handler made with no arguments binds to the looper of the thread that builds the activity,
     * the main thread. Messages from the worker thread and the location callback are therefore
     * handled on the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_UPDATE_THUMB: {
                    refreshThumb();
                    break;
                }
                case HANDLER_MSG_REFRESH_LOCATION: {
                    refreshLocation();
                    break;
                }
                case HANDLER_MSG_SSO_QQ_UP_USER_INFO:
                    LogUtils.d(TAG, "HANDLER_MSG_SSO_QQ_UP_USER_INFO");
                    break;
                case HANDLER_MSG_MD5_FINISH:
                    md5Finish();
                    // A fresh recording's thumbnails exist only once the worker has finished, so
                    // the reload is chained here.
                    handler.sendEmptyMessage(HANDLER_MSG_UPDATE_THUMB);
                    break;
                case HANDLER_MSG_MD5_START:
                    md5Start();
                    break;
            }
        }
    };

    private void updateVideoFor_ok(Video video) {
        // Runs on the worker thread, and does nothing unless the video is still a fresh recording.
        if (video.getUpstatus().intValue() == IVideoService.MAKE_VIDEO_STATUS_RECORD_VIDEO) {
            long startTime, endTime;
            startTime = System.currentTimeMillis();
            // The flag drops before any file work. If a later step throws, the flag and the
            // progress bar stay as set here.
            isMD5UpOk = false;
            handler.sendEmptyMessage(HANDLER_MSG_MD5_START);
            //old_path
            String old_path_v = Constants.getLocalPathByVideo(video.getV_dir(), video.getV_name());
            String old_path_t = Constants.getLocalPathByVideo(video.getT_dir(), video.getT_name());
            // The old video name is kept as the database key, so the row stored under it can be
            // deleted after the renamed record is inserted.
            String old_key = video.getV_name();
            video.setSize(new File(old_path_v).length());
            video.setDuration(FileUtils.getVideoDuration(old_path_v));
            // The frame thumbnail is first written under the old thumb name so its MD5 can be
            // taken. Then both names become hash plus suffix: a video whose content hashes to H
            // becomes H + MediaObject.videoSuffix.
            Bitmap original_bitmap = FileUtils.getVideoThumb(old_path_v);
            FileUtils.saveBitmap(original_bitmap, Constants.getLocalDirByVideo(video.getT_dir()), video.getT_name());
            String md5_v = FileUtils.getFileMD5(old_path_v);
            String md5_t = FileUtils.getFileMD5(old_path_t);
            video.setT_name(md5_t + MediaObject.thumbSuffix);
            video.setV_name(md5_v + MediaObject.videoSuffix);

            // 截取4:3
            Bitmap bitmap_43 = ViewUtils.ImageCrop(original_bitmap, 4f / 3);
            // The crops are written directly under the prefixed new thumb name, so they need no
            // renaming.
            FileUtils.saveBitmap(bitmap_43, Constants.getLocalDirByVideo(video.getT_dir()), Constants.B_THUMB_43 + video.getT_name());
            // 截取1:1
            Bitmap bitmap_11 = ViewUtils.ImageCrop(original_bitmap, 1);
            FileUtils.saveBitmap(bitmap_11, Constants.getLocalDirByVideo(video.getT_dir()), Constants.B_THUMB_11 + video.getT_name());

            String new_path_v = Constants.getLocalPathByVideo(video.getV_dir(), video.getV_name());
            String new_path_t = Constants.getLocalPathByVideo(video.getT_dir(), video.getT_name());
            // Renames run only after every new name is known. The paths are rebuilt from the
            // already updated names, with each file keeping its directory.
            FileUtils.renameFile(old_path_v, new_path_v);
            FileUtils.renameFile(old_path_t, new_path_t);
            // 设置详细的宽高
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the image header, so width and height are filled
            // without decoding pixels; they are those of the full, uncropped thumbnail.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(new_path_t, options);
            video.setT_height(options.outHeight);
            video.setT_width(options.outWidth);
            // Draft status means the video no longer counts as fresh. The old-keyed row is deleted
            // only if the insert returns a positive result, so a failed insert leaves the old row
            // in place.
            video.setUpstatus(IVideoService.MAKE_VIDEO_STATUS_DRAFT);
            if (VideoServiceImpl.getInstance().insertVideo(video) > 0) {
                VideoDaoService.getInstance().deleteVideoByKey(old_key);
            }
            FileUtils.createNoMedia(Constants.getBucketDir());
            endTime = System.currentTimeMillis();
            LogUtils.d(TAG, "md5VideoFor_ok:" + (endTime - startTime));
            // The flag is restored before MD5_FINISH is posted, so clicks are accepted by the time
            // the UI hides the bar.
            isMD5UpOk = true;
            handler.sendEmptyMessage(HANDLER_MSG_MD5_FINISH);
        }
    }

    /**
     * 更新缩略图
     */
    private void refreshThumb() {
        // Uses the local 1:1 thumbnail as a file URI when it exists and shows the thumb label.
        // Otherwise it builds a remote image URL sized to the thumb dimensions, which are read
        // from resources in pixels and cut to int.
        String local_thumb_path = Constants.getLocalThumb11PathByVideo(video.getT_dir(), video.getT_name());
        String url;
        if (FileUtils.checkFile(local_thumb_path)) {
            url = ImageDownloader.Scheme.FILE.wrap(local_thumb_path);
            thumb_tv.setVisibility(View.VISIBLE);
        } else {
            int h = (int) getResources().getDimension(R.dimen.record_video_info_act_thumb_h);
            int w = (int) getResources().getDimension(R.dimen.record_video_info_act_thumb_w);
            url = NetURL.getWTImageOfWH(video.getT_namespace(), video.getT_dir(),
                    video.getT_name(), w, h);
            thumb_tv.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(url, thumb_btn);
    }


    @Override
    public void onBackPressed() {
        processBack();
    }

    private void click_cancel() {
        processBack();
    }

    private void processBack() {
        // Back key, cancel button and title back all come here. The negative button closes without
        // saving, the positive one saves a draft, and cancelling the dialog keeps the screen open.
        new AlertDialog.Builder(this)
                .setMessage(R.string.record_video_info_act_back_dialog_title)
                .setNegativeButton(R.string.record_video_info_act_back_dialog_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton(R.string.record_video_info_act_back_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveDraft(false);
                        finish();
                    }
                })
                .setCancelable(true)
                .show();
    }

    private void saveDraft(boolean isUpload) {
        int status;
        // ALL_SUCCESS and SEND_THUMB_SUCCESS both become SEND_THUMB_SUCCESS, and
        // SEND_VIDEO_SUCCESS stays as it is. Any other status becomes CAN_UPLOAD when uploading,
        // otherwise DRAFT; a fresh video the worker left at DRAFT therefore becomes CAN_UPLOAD on
        // upload.
        if (video.getUpstatus().intValue() == IVideoService.MAKE_VIDEO_STATUS_ALL_SUCCESS) {
            status = IVideoService.MAKE_VIDEO_STATUS_SEND_THUMB_SUCCESS;
        } else if (video.getUpstatus().intValue() == IVideoService.MAKE_VIDEO_STATUS_SEND_THUMB_SUCCESS) {
            status = IVideoService.MAKE_VIDEO_STATUS_SEND_THUMB_SUCCESS;
        } else if (video.getUpstatus().intValue() == IVideoService.MAKE_VIDEO_STATUS_SEND_VIDEO_SUCCESS) {
            status = IVideoService.MAKE_VIDEO_STATUS_SEND_VIDEO_SUCCESS;
        } else if (isUpload) {
            status = IVideoService.MAKE_VIDEO_STATUS_CAN_UPLOAD;
        } else {
            status = IVideoService.MAKE_VIDEO_STATUS_DRAFT;
        }
        updateDB(status);
        if (isUpload) {
            uploadVideoCheck();
        } else {
            finish();
        }
        LogUtils.d(TAG, "saveDraft isUpload:" + isUpload + " status:" + status + " isMD5UpOk:" + isMD5UpOk);
    }

    /**
     * Writes the form into the shared video and persists it. Position is replaced only when
     * locationModel is set, so a stored position survives. An empty squad gets the default class,
     * which is also kept in the field, and a theme class sets the sharing fields to the values
     * given.
     */
    private void updateDB(int status) {
        video.setUpstatus(status);
        video.setIntroduction(introduction_edt.getText().toString());
        if (locationModel != null)
            video.setPosition(NetWorkUtils.gson.toJson(locationModel));
        if (TextUtils.isEmpty(squad))
            squad = getResources().getString(R.string.record_video_info_act_classify_default);
        video.setClassify_squad(squad);
        if (isTheme) {
            video.setOther_user_look(1);
            video.setShare_channel(9);
            video.setIs_share(1);
        }
        VideoServiceImpl.getInstance().updateVideo(video);

    }

    private void click_select_thumb() {
        if (!isMD5UpOk) {
            ToastUtil.show("正在生成缩略图...");
        } else {
            // The path is built from the current names, which are the MD5 names after the worker
            // has run. The picker opens only if that local file exists; otherwise a toast is
            // shown.
            String local_path_v = Constants.getLocalPathByVideo(video.getV_dir(), video.getV_name());
            if (FileUtils.checkFile(local_path_v)) {
                SelectThumbAct.start(this, TAG, REQUEST_CODE_SELECT_THUMB_ACT, video);
            } else {
                Toast.makeText(this, R.string.record_video_info_act_no_local_video, Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The thumb and upload actions wait for isMD5UpOk and show a wait toast until then. The
        // wifi row toggles the checkbox, so the whole row works as its control. Cancel and title
        // back share processBack, and upload and title OK share clickFinishProcess.
        switch (v.getId()) {
            case R.id.activity_record_video_info_thumb:
                // 进入选择缩略图页面
                if (isMD5UpOk)
                    click_select_thumb();
                else
                    showCreateThumb();
                break;
            case R.id.activity_record_video_info_location_ll:
                // 定位
                SelectLocationAct.start(this, TAG, REQUEST_CODE_PICKUP_LOCATION_ACT);
                break;
            case R.id.activity_record_video_info_classify_rl:
                // 分类
                SelectClassifyAct.start(this, TAG, REQUEST_CODE_SELECT_CLASSIFY_ACT);
                break;
            case R.id.activity_record_video_info_wifi_rl:
                if (wifi_cb.isChecked())
                    wifi_cb.setChecked(false);
                else
                    wifi_cb.setChecked(true);
                break;
            case R.id.activity_record_video_info_cancel:
                // 取消
                click_cancel();
                break;
            case R.id.activity_record_video_info_upload:
                // 上传
                clickFinishProcess();
                break;
            case R.id.title_layout_back:
                // 返回
                processBack();
                break;
            case R.id.title_layout_ok:
                // 确认上传
                clickFinishProcess();
                break;
        }
    }

    private void clickFinishProcess() {
        // Login success also comes back here. Saving waits for the worker, so the record written
        // carries the renamed files and the status the worker set.
        if (isMD5UpOk) {
            saveDraft(true);
        } else {
            showCreateThumb();
        }
    }

    private void showCreateThumb() {
        ToastUtil.show("正在生成缩略图 请稍等");
    }
}
