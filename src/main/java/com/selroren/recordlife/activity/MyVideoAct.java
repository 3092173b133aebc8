/*
 * Shows one recorded Video handed over through GlobalParamsUtil under TAG: its location, classify,
 * introduction, date, duration, size and a thumbnail. The screen lets the user play, share,
 * download, edit or delete that video. Each onResume refetches the play URL when a video is
 * present; isGettingVideoUrl, clickPlay and videoUrl are shared between that fetch's callback and
 * clickPlayVideo, so a tap made during the fetch waits and then plays once the result arrives.
 * Downloads run on an OkHttp background thread and post DOWNLOAD_STATUS_* messages to mHandler,
 * which drives a progress Snackbar and renames the finished file. Deleting removes local data
 * directly for drafts and unsent recordings, otherwise only after the server call.
 */
package com.selroren.recordlife.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.selroren.recordlife.R;
import com.selroren.recordlife.activity.fragment.ShareFragment;
import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.dao.service.IVideoService;
import com.selroren.recordlife.dao.service.VideoServiceImpl;
import com.selroren.recordlife.oauth.BaseOpenAccount;
import com.selroren.recordlife.recoder.RecordUtil;
import com.selroren.recordlife.utils.BaiChuanUtils.FileTools;
import com.selroren.recordlife.utils.Constants;
import com.selroren.recordlife.utils.FileUtils;
import com.selroren.recordlife.utils.GlobalParamsUtil;
import com.selroren.recordlife.utils.LocationUtils.LocationModel;
import com.selroren.recordlife.utils.LogUtils;
import com.selroren.recordlife.utils.NetUtils.DaoModel.User;
import com.selroren.recordlife.utils.NetUtils.NetWorkUtils;
import com.selroren.recordlife.utils.NetUtils.Service.BaseCheckOauth;
import com.selroren.recordlife.utils.NetUtils.Service.VideoService;
import com.selroren.recordlife.utils.NetUtils.model.WTResourceBase;
import com.selroren.recordlife.utils.SPUtils;
import com.selroren.recordlife.utils.StringUtils;
import com.selroren.recordlife.utils.TimeUtils;
import com.selroren.recordlife.utils.ToastUtil;
import com.selroren.recordlife.utils.UILUtils;
import com.selroren.recordlife.utils.ViewUtils;

import fm.jiecao.jcvideoplayer_lib.JCMediaPlayerListener;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Implements ShareFragment.ShareCallBack to receive share outcomes from the slide-up panel, and
 * the PopupMenu listener to handle the title-bar menu.
 */
public class MyVideoAct extends BaseActivity implements View.OnClickListener, ShareFragment.ShareCallBack, PopupMenu.OnMenuItemClickListener {
    public static final String TAG = MyVideoAct.class.getSimpleName();
    /**
     * Request codes given to the screens started from here; onActivityResult only defers to the
     * superclass, so no code path reacts to them in this class.
     */
    public static final int REQUEST_CODE_RECORD_VIDEO_INFO_ACT = 1;
    public static final int REQUEST_CODE_MY_CLASSIFY_ACT = 2;
    public static final int REQUEST_CODE_WXENTRY_ACT = 3;
    public static final int REQUEST_CODE_TRACE_LOCATION_ACT = 4;
    public static final int REQUEST_CODE_SEND_SMS_ACT = 5;
    public static final int REQUEST_CODE_SEND_OTHER_ACT = 6;

    /**
     * Starts true so that a tap made before the first URL fetch returns waits instead of reporting
     * a missing URL; getVideoUrl sets it to true and both of its callbacks clear it.
     */
    private boolean isGettingVideoUrl = true;

    /**
     * Created on DOWNLOAD_STATUS_START, its text is updated with progress, and it is dismissed on
     * success or failure.
     */
    private Snackbar downloadSnackbar;

    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * The video object travels through GlobalParamsUtil keyed by TAG instead of as an intent
     * extra, and REORDER_TO_FRONT brings an existing instance forward so onNewIntent reloads it. A
     * player listener is registered with JCVideoPlayerManager at launch time; every callback in it
     * does nothing, and goToOtherListener returns false.
     */
    public static void start(Activity activity, String from, int requestCode, Object object) {
        Intent intent = new Intent(activity, MyVideoAct.class);
        intent.putExtra("FROM", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        GlobalParamsUtil.getInstance().addGlobalParamToIntent(TAG, object, intent);
        activity.startActivityForResult(intent, requestCode);


        JCVideoPlayerManager.setListener(new JCMediaPlayerListener() {
            @Override
            public void onPrepared() {

            }

            @Override
            public void onAutoCompletion() {

            }

            @Override
            public void onCompletion() {

            }

            @Override
            public void onBufferingUpdate(int percent) {

            }

            @Override
            public void onSeekComplete() {

            }

            @Override
            public void onError(int what, int extra) {

            }

            @Override
            public void onInfo(int what, int extra) {

            }

            @Override
            public void onVideoSizeChanged() {

            }

            @Override
            public void goBackThisListener() {

            }

            @Override
            public boolean goToOtherListener() {
                return false;
            }

            @Override
            public void autoFullscreenLeft() {
            }

            @Override
            public void autoFullscreenRight() {
            }

            @Override
            public void autoQuitFullscreen() {
            }
        });
    }

    /**
     * The record this screen shows; when it is null, refreshView finishes the activity.
     */
    private Video video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The video is read before the layout is built, and the views are filled later in
        // onResume, after both have run.
        loadIntentInfo();
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes loadIntentInfo read the new intent rather than the one that created the
        // activity; the onResume that follows refreshes the views and refetches the URL.
        setIntent(intent);
        loadIntentInfo();
    }

    private void loadIntentInfo() {
        video = (Video) GlobalParamsUtil.getInstance().getGlobalParamFromIntent(TAG, getIntent());
    }

    @Override
    protected void onResume() {
        // clickPlay is reset so a tap from an earlier visit does not auto-start playback. The play
        // URL is fetched again on every resume, when there is a video.
        super.onResume();
        clickPlay = false;
        if (video != null) getVideoUrl();
        refreshView();
    }

    /**
     * Finishes the screen when there is no video; otherwise it writes each field, using an empty
     * string in place of a missing value, and starts the thumbnail load.
     */
    private void refreshView() {
        if (video == null) {
            finish();
        } else {
            String location = null;
            String positionJson = video.getPosition();
            if (!TextUtils.isEmpty(positionJson)) {
                // Position is JSON for a LocationModel; a parse failure is caught and logged, so
                // malformed JSON leaves the location text empty instead of crashing the screen.
                Type type = new TypeToken<LocationModel>() {
                }.getType();
                try {
                    LocationModel model = NetWorkUtils.gson.fromJson(positionJson, type);
                    if (model != null) {
                        if (!TextUtils.isEmpty(model.getLocation())) {
                            location = model.getLocation();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (location == null) {
                location = "";
            }
            MyVideoAct.this.location.setText(location);
            String classify = video.getClassify_squad();
            if (TextUtils.isEmpty(classify)) {
                classify = "";
            }
            MyVideoAct.this.classify.setText(classify);
            String intro = video.getIntroduction();
            if (TextUtils.isEmpty(intro)) {
                intro = "";
            }
            MyVideoAct.this.information.setText(intro);
            String datatime = TimeUtils.getDateTime(video.getCreatetime());
            MyVideoAct.this.time.setText(datatime);

            Long duration = video.getDuration();
            if (duration != null) {
                // Milliseconds become whole seconds by integer division: 12345 is shown as 12, and
                // a null duration is shown as 0.
                duration = duration / 1000;
            } else {
                duration = 0l;
            }
            MyVideoAct.this.duration.setText("时长：" + duration + "秒");
            Long size = video.getSize();
            String sizeStr = null;
            if (size != null) {
                sizeStr = StringUtils.formatSize(size);
            } else {
                // A missing size is formatted as 0 so the label is never blank.
                sizeStr = StringUtils.formatSize(0);
            }
            MyVideoAct.this.size.setText("大小：" + sizeStr);
            // Requested height is width/4 (integer) times 3.0: a width of 1080 asks for 810. Both
            // callbacks hide the spinner and show the play icon, so playback stays reachable when
            // loading fails; only success keeps the bitmap for sharing.
            UILUtils.getInstance().loadImage(MyVideoAct.this.thumbImageView, video.getT_namespace(), video.getT_dir(), video.getT_name(), ViewUtils.getScreenWidth(), (int) (ViewUtils.getScreenWidth() / 4 * 3.0), new UILUtils.LoadSuccess() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    MyVideoAct.this.thumb_bar.setVisibility(View.GONE);
                    MyVideoAct.this.playView.setVisibility(View.VISIBLE);
                    if (loadedImage != null) {
                        MyVideoAct.this.thumbBitmap = loadedImage;
                    }
                }

                @Override
                public void onFail(String imageUri, View view, FailReason failReason) {
                    MyVideoAct.this.playView.setVisibility(View.VISIBLE);
                    MyVideoAct.this.thumb_bar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * View fields bound once in initView and written by refreshView.
     */
    private TextView information;
    private TextView time;
    private TextView duration;
    private TextView classify;
    private TextView location;
    private ImageView thumbImageView;
    private RelativeLayout classify_rl;
    private RelativeLayout thumbImageView_rl;
    private RelativeLayout location_rl;
    private TextView size;
    private ProgressBar thumb_bar;
    private ImageView playView;

    private FrameLayout frameLayout;
    private View dimView;

    /**
     * Passed to ShareFragment.newInstance; it stays null until a thumbnail has loaded.
     */
    private Bitmap thumbBitmap;

    /**
     * Binds the views and click targets, and sizes the thumbnail to the full screen width at a 3:2
     * ratio, e.g. 1080 wide gives 720 high. A plain colour fills it until refreshView loads the
     * image.
     */
    private void initView() {
        setContentView(R.layout.my_video_act);
        TextView title = (TextView) findViewById(R.id.title_layout_title);
        title.setText(R.string.my_video_act_title);
        findViewById(R.id.title_layout_back).setOnClickListener(this);
        findViewById(R.id.title_layout_share).setOnClickListener(this);
        findViewById(R.id.title_layout_menu).setOnClickListener(this);

        size = (TextView) findViewById(R.id.my_video_act_info_size_tv);
        thumb_bar = (ProgressBar) findViewById(R.id.my_video_act_thumb_bar);
        playView = (ImageView) findViewById(R.id.my_video_act_start);
        location = (TextView) findViewById(R.id.my_video_act_info_location_tv);
        location_rl = (RelativeLayout) findViewById(R.id.my_video_act_location_rl);
        location_rl.setOnClickListener(this);
        duration = (TextView) findViewById(R.id.my_video_act_info_time_tv);
        classify = (TextView) findViewById(R.id.my_video_act_classify_tv);
        classify_rl = (RelativeLayout) findViewById(R.id.my_video_act_classify_rl);
        classify_rl.setOnClickListener(this);
        time = (TextView) findViewById(R.id.my_video_act_time_tv);
        information = (TextView) findViewById(R.id.my_video_act_introduce_tv);
        thumbImageView = (ImageView) findViewById(R.id.my_video_act_thumb);
        ViewGroup.LayoutParams params = thumbImageView.getLayoutParams();
        params.width = ViewUtils.getScreenWidth();
        params.height = (int) (params.width / 3f * 2);
        thumbImageView.setLayoutParams(params);
        thumbImageView.setImageResource(R.color.blackB);
        thumbImageView_rl = (RelativeLayout) findViewById(R.id.my_video_act_thumb_rl);
        thumbImageView_rl.setOnClickListener(this);
        // frameLayout hosts the ShareFragment; dimView's visibility also serves as the "share
        // panel open" flag checked by myFinish.
        frameLayout = (FrameLayout) findViewById(R.id.my_video_act_fl);
        dimView = findViewById(R.id.my_video_act_view);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The download item is shown only when the completed file, under its full name, is absent
        // locally and a play URL has been fetched.
        String path = Constants.getLocalPathByVideo(video.getV_dir(), video.getV_name());
        boolean isExist = FileUtils.checkFile(path);
        if (!isExist && !TextUtils.isEmpty(videoUrl)) {
            menu.findItem(R.id.my_video_act_toolbar_menu_download).setVisible(true);
        } else {
            menu.findItem(R.id.my_video_act_toolbar_menu_download).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 显示菜单
     */
    public void showPopupMenu(View view) {
        // View当前PopupMenu显示的相对View的位置
        PopupMenu popupMenu = new PopupMenu(this, view);
        // menu布局
        MenuInflater inflater = popupMenu.getMenuInflater();
        // Inflates the same menu resource as the options menu; clicks go to onMenuItemClick, not
        // through onPrepareOptionsMenu.
        inflater.inflate(R.menu.my_video_act_toolbar_menu, popupMenu.getMenu());
        // menu的item点击事件
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        if (id == R.id.my_video_act_toolbar_menu_edt) {
            EditVideoAct.start(this, TAG, REQUEST_CODE_RECORD_VIDEO_INFO_ACT, video);
            finish();
        } else if (id == R.id.my_video_act_toolbar_menu_delete) {
            processDeleteVideo();
        } else if (id == android.R.id.home) {
            myFinish();
        } else {
            if (id == R.id.my_video_act_toolbar_menu_download) {
                download();
            }
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Sharing requires a stored account and a video whose upload status is
     * MAKE_VIDEO_STATUS_ALL_SUCCESS; each failed check shows its own toast instead.
     */
    private void showMenu() {
        //检查登录状态，弹出分享列表
        BaseOpenAccount account = SPUtils.getInstance().getBaseOpenAccount();
        if (account == null) {
            ToastUtil.show("您还没有登录");
        } else if (video == null || video.getUpstatus() != IVideoService.MAKE_VIDEO_STATUS_ALL_SUCCESS) {
            ToastUtil.show("您还没有同步视频");
        } else {
            showShareDialog();
        }
    }

    /**
     * The path shown is APP_DIR, v_dir and v_name joined directly.
     */
    private void showDownloadFinish() {
        new AlertDialog
                .Builder(this)
                .setTitle("下载完成")
                .setMessage("路径:/" + Constants.APP_DIR + video.getV_dir() + video.getV_name())
                .setPositiveButton(R.string.select_thumb_act_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(true)
                .show();
    }


    /**
     * Refuses on a mobile network or when no URL is known. A complete local file only triggers the
     * "finished" dialog. Otherwise bytes go to a partial file named after v_name up to its first
     * dot ("clip.mp4" becomes "clip"), which the handler later renames.
     */
    private void download() {
        if (NetWorkUtils.getInstance().is3GWork()) {
            ToastUtil.show("当前为非wifi网络");
            return;
        }
        if (TextUtils.isEmpty(videoUrl)) {
            ToastUtil.show("获取视频地址失败");
            return;
        }
        String path = Constants.getLocalPathByVideo(video.getV_dir(), video.getV_name());
        boolean isExist = FileUtils.checkFile(path);
        if (isExist) {
            mHandler.sendMessage(mHandler.obtainMessage(DOWNLOAD_STATUS_EXIST));
        } else {
            final String dir = Constants.getLocalDirByVideo(video.getV_dir());
            File file = new File(dir, video.getV_name().substring(0, video.getV_name().indexOf(".")));
            Request request = null;
            String rangeSize = null;
            // Resumes an earlier partial download: a 1000-byte partial file sends "Range:
            // bytes=1000-" so only the rest is requested.
            if (file.exists()) {
                rangeSize = "bytes=" + file.length() + "-";
            }
            if (!TextUtils.isEmpty(rangeSize)) {
                request = new Request.Builder().url(videoUrl).header("Range", rangeSize).build();
            } else {
                request = new Request.Builder().url(videoUrl).build();
            }
            // Callbacks run on OkHttp's worker thread, so every UI change is passed to mHandler as
            // a message.
            mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mHandler.sendMessage(mHandler.obtainMessage(DOWNLOAD_STATUS_FAIL));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // An error status (e.g. 404 or 416) is a failed download: its body is not
                    // the video.
                    if (!response.isSuccessful()) {
                        response.close();
                        mHandler.sendMessage(mHandler.obtainMessage(DOWNLOAD_STATUS_FAIL));
                        return;
                    }
                    //下载开始
                    mHandler.sendMessage(mHandler.obtainMessage(DOWNLOAD_STATUS_START));
                    // Content-Range is present only when the server answers the Range request with
                    // a partial body.
                    String contentRange = response.headers().get("Content-Range");
                    //检查是否续传
                    FileOutputStream fileOutputStream = null;
                    File file = new File(dir, video.getV_name().substring(0, video.getV_name().indexOf(".")));
                    file.getParentFile().mkdirs();
                    // Appends only when Content-Range mentions the current file length, e.g.
                    // "bytes 1000-4999/5000" contains "1000". Otherwise the body is taken as the
                    // whole file and the partial file is overwritten from the start.
                    if (contentRange != null && contentRange.contains(Long.toString(file.length()))) {
                        Log.e("w", "true");
                        fileOutputStream = new FileOutputStream(file, true);
                    } else {
                        Log.e("w", "false");
                        fileOutputStream = new FileOutputStream(file, false);
                    }
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    // 储存下载文件的目录
                    try {
                        is = response.body().byteStream();
                        // total is the length of this response body, so a resumed download counts
                        // only the remainder: fetching the last 4000 of 5000 bytes, 2000 read
                        // gives 50.
                        long total = response.body().contentLength();
                        File dirFile = new File(Constants.getLocalDirByVideo(video.getV_dir()));
                        if (!dirFile.exists()) {
                            dirFile.mkdirs();
                        }
                        long sum = 0;
                        while ((len = is.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, len);
                            sum += len;
                            int progress = (int) (sum * 1.0f / total * 100);
                            // One progress message per 2048-byte read; arg2 carries the percentage
                            // computed above.
                            mHandler.sendMessage(mHandler.obtainMessage(DOWNLOAD_STATUS_DOWNLOADING, 100, progress));
                        }
                        fileOutputStream.flush();
                        // Sent only after the whole body is written and flushed; the handler then
                        // renames the partial file.
                        mHandler.sendMessage(mHandler.obtainMessage(DOWNLOAD_STATUS_SUCCESS));
                    } catch (Exception e) {
                        mHandler.sendMessage(mHandler.obtainMessage(DOWNLOAD_STATUS_FAIL));
                    } finally {
                        try {
                            if (is != null)
                                is.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (fileOutputStream != null)
                                fileOutputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            });
        }

    }

    /**
     * Message.what codes passed from the download worker thread to mHandler.
     */
    final int DOWNLOAD_STATUS_NONE = -2;
    final int DOWNLOAD_STATUS_FAIL = -1;
    final int DOWNLOAD_STATUS_START = 0;
    final int DOWNLOAD_STATUS_SUCCESS = 1;
    final int DOWNLOAD_STATUS_DOWNLOADING = 2;
    final int DOWNLOAD_STATUS_EXIST = 3;
    final int DOWNLOAD_STATUS_SUCCESS_DELAY = 4;

    /**
     * Built with no looper argument during activity construction, so handleMessage runs on the
     * main thread and can touch views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_STATUS_NONE:
                    LogUtils.d(TAG, "download none");
                    break;
                case DOWNLOAD_STATUS_FAIL:
                    LogUtils.d(TAG, "download fail");
                    if (downloadSnackbar != null) {
                        downloadSnackbar.dismiss();
                    }
                    break;
                case DOWNLOAD_STATUS_START:
                    LogUtils.d(TAG, "download star");
                    showProcessSnackBar();
                    break;
                case DOWNLOAD_STATUS_SUCCESS:
                    LogUtils.d(TAG, "download success");
                    //更名，获取url
                    String dir = Constants.getLocalDirByVideo(video.getV_dir());
                    File file = new File(dir, video.getV_name());
                    File partFile = new File(dir, video.getV_name().substring(0, video.getV_name().indexOf(".")));
                    // Renames the partial file to the full v_name; the URL is refetched only when
                    // the rename succeeds, while the snackbar and finish dialog are handled either
                    // way.
                    if (FileUtils.renameFile(partFile, file)) {
                        getVideoUrl();
                    }
                    if (downloadSnackbar != null) {
                        downloadSnackbar.dismiss();
                    }
                    showDownloadFinish();
                    break;
                case DOWNLOAD_STATUS_DOWNLOADING:
                    // Relies on DOWNLOAD_STATUS_START having created the snackbar; onResponse
                    // sends it before any progress message, and messages from one thread are
                    // handled in order.
                    downloadSnackbar.setText("下载进度：" + msg.arg2 + "%");
                    break;
                case DOWNLOAD_STATUS_EXIST:
                    showDownloadFinish();
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * One client is shared by every download started from this screen.
     */
    OkHttpClient mOkHttpClient = new OkHttpClient();

    void showProcessSnackBar() {
        // LENGTH_INDEFINITE keeps the bar up until the success or failure message dismisses it.
        downloadSnackbar = Snackbar.make(thumbImageView, "下载进度：0%", Snackbar.LENGTH_INDEFINITE);
        downloadSnackbar.show();
    }


    /**
     * 删除视频
     */
    private void deleteVideo(final Video video) {
        // Drafts and videos still in MAKE_VIDEO_STATUS_RECORD_VIDEO are deleted only locally.
        // Anything else is deleted on the server first: success deletes locally as well, error
        // code 3 keeps local data and shows a failure snackbar, and any other error code still
        // deletes locally.
        if (video != null) {
            // Cancelling the dialog does nothing else, so the server request continues; outside
            // touches are ignored.
            final ProgressDialog dialog = ProgressDialog.show(this, "", getResources().getString(R.string.my_video_act_dialog_deleting), true, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            dialog.setCanceledOnTouchOutside(false);
            if (video.getUpstatus() == IVideoService.MAKE_VIDEO_STATUS_DRAFT || video.getUpstatus() == IVideoService.MAKE_VIDEO_STATUS_RECORD_VIDEO) {
                //删除本地视频
                deleteLocalVideo();
                dialog.cancel();
            } else {
                //删除服务器视频
                VideoService.getInstance().deleteVideo.deleteVideo(video.getV_name(), new BaseCheckOauth.NetCallBack<User, String>() {
                    @Override
                    public void success(User result) {
                        deleteLocalVideo();
                        dialog.cancel();
                    }

                    @Override
                    public void fail(int errorCode, String msg) {
                        if (errorCode != 3) {
                            deleteLocalVideo();
                        } else {
                            deleteFailForService();
                        }
                        dialog.cancel();
                    }
                });
            }
        }
    }

    /**
     * 删除本地视频
     */
    private void deleteLocalVideo() {
        // Removes the files, then the stored record, confirms with a toast, and leaves through
        // myFinish, which closes an open share panel instead of finishing.
        RecordUtil.deleteVideo(video);
        VideoServiceImpl.getInstance().deleteVideo(video);
        ToastUtil.show(R.string.my_video_act_dialog_delete_success);
        myFinish();
    }

    private void deleteFailForService() {
        Snackbar.make(thumbImageView, R.string.my_video_act_dialog_delete_fail, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * 删除
     */
    private void processDeleteVideo() {
        // The confirming action sits on the negative button and the declining one on the positive
        // button; only the former calls deleteVideo.
        new AlertDialog
                .Builder(this)
                .setMessage(R.string.my_video_act_dialog_delete_video_title)
                .setNegativeButton(R.string.my_video_act_dialog_delete_video_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteVideo(video);
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.my_video_act_dialog_delete_video_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(true)
                .show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player when the screen leaves the foreground, so playback does not
        // continue behind other screens.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // The player gets the first chance at Back; only when it does not handle it does the share
        // panel close or the screen finish.
        if (!JCVideoPlayer.backPress()) {
            myFinish();
        }
    }

    /**
     * 判断是否显示分享弹框
     */
    private void myFinish() {
        // Back and home first close an open share panel and only finish the activity when none is
        // showing.
        if (dimView.getVisibility() == View.VISIBLE) {
            dismissShare();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_layout_back:
                myFinish();
                break;
            case R.id.title_layout_share:
                showMenu();
                break;
            case R.id.title_layout_menu:
                showPopupMenu(v);
                break;
            case R.id.my_video_act_thumb_rl:
                // 播放视频
                clickPlayVideo();
                break;
            case R.id.my_video_act_classify_rl:
                if (video != null) {
                    MyClassifyAct.start(this, TAG, REQUEST_CODE_MY_CLASSIFY_ACT, video.getClassify_squad());
                }
                break;
            case R.id.my_video_act_location_rl:
                // goToLocation opens TraceLocationAct only when the video has a non-empty
                // position.
                goToLocation(video);
                break;
        }
    }

    private void goToLocation(Video video) {
        if (video != null) {
            String location = video.getPosition();
            if (!TextUtils.isEmpty(location)) {
                TraceLocationAct.start(this, TAG, REQUEST_CODE_TRACE_LOCATION_ACT, video);
            }
        }
    }

    /**
     * Marks a tap that is waiting for a URL; the getVideoUrl callbacks call clickPlayVideo again
     * while it is set.
     */
    private boolean clickPlay = false;

    /**
     * Trace: a tap during a fetch sets clickPlay and, when logged in, shows a progress dialog; the
     * fetch callback clears isGettingVideoUrl and calls back here, reaching the else branch, which
     * plays or shows a network toast. When not logged in, no dialog appears but the tap still
     * waits.
     */
    private void clickPlayVideo() {
        clickPlay = true;
        if (isGettingVideoUrl) {
            if (SPUtils.getInstance().isLogin()) {
                getVideoUrlDialog = ProgressDialog.show(this, "", getResources().getString(R.string.my_video_act_dialog_get_video_url), true, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
                getVideoUrlDialog.setCanceledOnTouchOutside(false);
            }
        } else {
            // The tap is answered here, so a later URL fetch does not start playback by itself.
            clickPlay = false;
            if (TextUtils.isEmpty(videoUrl)) {
                ToastUtil.showNetFail();
            } else {
                // Plays the fetched URL fullscreen, with the app name as title.
                JCVideoPlayerStandard.startFullscreen(this, JCVideoPlayerStandard.class, videoUrl, getResources().getString(R.string.app_name));
            }
        }
    }

    private String videoUrl;

    /**
     * Set only when a tap arrives while a fetch is running; the fetch callbacks cancel it.
     */
    ProgressDialog getVideoUrlDialog = null;

    /**
     * Each call marks a fetch as running. Both callbacks clear that mark and store the result,
     * null on failure, before serving any pending tap, so the replayed clickPlayVideo takes the
     * play-or-toast branch; the wait dialog closes afterwards.
     */
    public void getVideoUrl() {
        isGettingVideoUrl = true;
        WTResourceBase baseResourceModel = new WTResourceBase(video.getV_namespace(), video.getV_dir(), video.getV_name(), false);
        FileTools.getWTFileUrl(baseResourceModel, new BaseCheckOauth.NetCallBack<String, String>() {
            @Override
            public void success(String result) {
                isGettingVideoUrl = false;
                videoUrl = result;
                if (clickPlay) {
                    clickPlayVideo();
                }
                if (getVideoUrlDialog != null) {
                    getVideoUrlDialog.cancel();
                }
            }

            @Override
            public void fail(int errorCode, String msg) {
                isGettingVideoUrl = false;
                videoUrl = null;
                if (clickPlay) {
                    clickPlayVideo();
                }
                if (getVideoUrlDialog != null) {
                    getVideoUrlDialog.cancel();
                }
            }
        });
    }

    /**
     * 显示分享弹框
     */

    private void showShareDialog() {
        // Makes the container visible, replaces its content with a fresh ShareFragment, and slides
        // it up from one parent height below to its place over 300 ms after a 50 ms delay.
        // fillAfter keeps the final position. The dim layer appears, and tapping it closes the
        // panel.
        frameLayout.setVisibility(View.VISIBLE);
        shareFragment = ShareFragment.newInstance(video, thumbBitmap, TAG);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.my_video_act_fl, shareFragment);
        ft.commit();
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f
        );
        translateAnimation.setDuration(300);
        translateAnimation.setStartOffset(50);
        translateAnimation.setFillAfter(true);
        frameLayout.startAnimation(translateAnimation);
        dimView.setVisibility(View.VISIBLE);
        dimView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissShare();
            }
        });
    }

    /**
     * 取消分享弹框
     */
    private void dismissShare() {
        // Slides the panel down by one parent height and keeps it there with fillAfter; the
        // container stays VISIBLE and the fragment is hidden, not removed, until the next
        // showShareDialog replaces it.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f
        );
        translateAnimation.setDuration(300);
        translateAnimation.setFillAfter(true);
        frameLayout.startAnimation(translateAnimation);
        dimView.setVisibility(View.GONE);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // shareFragment is assigned in showShareDialog, which also makes dimView visible, the
        // condition myFinish checks before calling here.
        ft.hide(shareFragment).commit();
    }


    private ShareFragment shareFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request code is handled here; every result goes to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void success() {
        ToastUtil.show("分享成功");
    }

    @Override
    public void cancel() {
        ToastUtil.show("取消分享");
    }

    @Override
    public void shareFail() {
        ToastUtil.show("分享失败");
    }

    @Override
    public void authFail() {
        ToastUtil.show("认证失败");
    }

    @Override
    public void getShareVideo(Video result) {
        // Closes the panel once the fragment reports a non-null shared video.
        if (result != null) {
            dismissShare();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        if (id == R.id.my_video_act_toolbar_menu_edt) {
            EditVideoAct.start(this, TAG, REQUEST_CODE_RECORD_VIDEO_INFO_ACT, video);
            finish();
        } else if (id == R.id.my_video_act_toolbar_menu_delete) {
            processDeleteVideo();
        } else {
            if (id == R.id.my_video_act_toolbar_menu_download) {
                download();
            }
            result = false;
        }
        return result;
    }

}
