/*
 * Shows a splash title that fades in, then opens the main screen and closes itself. Whether this
 * is the first launch is read from shared preferences and then cleared at once, and the field
 * isFirstOpen carries that answer from onCreate to initData and to the animation listener. On a
 * first launch a sample video row is inserted and a permission notice dialog is shown. After that,
 * leaving the screen is driven by the dialog and not by the end of the animation. startAct is the
 * single exit to the main screen on either path.
 */
package com.selroren.recordlife.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.selroren.recordlife.R;
import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.dao.service.IVideoService;
import com.selroren.recordlife.dao.service.VideoServiceImpl;
import com.selroren.recordlife.utils.SPUtils;
import com.selroren.recordlife.utils.TimeUtils;

/**
 * 功能：手机打开界面
 */
public class OpenAct extends BaseActivity {
    /**
     * Returned by getTAG and handed to MainActivity.start as the name of the screen that opened
     * it.
     */
    String TAG = OpenAct.class.getSimpleName();

    @Override
    public String getTAG() {
        return TAG;
    }

    //总控件
    TextView title;

    //动画
    private AnimationSet titleInSet; //一个动画set

    //标致
    private boolean isFirstOpen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_act);

        // 判断是不是首次启动
        isFirstOpen = SPUtils.getInstance().getBoolean("IS_FIRST_OPEN", true);
        // The flag is cleared right after it is read and before the sample insert, so a later
        // launch takes the plain path even if this one never gets past onCreate.
        SPUtils.getInstance().saveValue("IS_FIRST_OPEN", false);

        // The view setup runs before initData so the title animation is already started by the
        // time a first-launch dialog appears over it.
        initView();

        initData();
    }

    /**
     * Does nothing on later launches, which leaves navigation entirely to the animation listener.
     */
    private void initData() {
        //首次启动
        if (isFirstOpen) {
            //插入示例视频
            insertPreviewVideo();

            //提示进行权限赋予
            showDialog();
        }
    }

    private void showDialog() {
        // The built dialog is kept in a variable because the cancel settings below are applied
        // after show() returns.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.open_act_permission_dialog_title)
                .setMessage(R.string.open_act_permission_dialog_msg)
                .setPositiveButton(R.string.open_act_permission_dialog_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAct();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        startAct();
                    }
                })
                .show();
        // Back can dismiss the dialog but a touch outside it cannot; the positive button and back
        // both move on to the main screen.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Builds the sample row from fixed values: a video file and a thumbnail file in the same
     * directory and namespace, an aid of "-1", empty share URLs, zeroed counters and a creation
     * time of now. It is written with the same service call that stores real recordings.
     */
    private void insertPreviewVideo() {
        Video mVideo = new Video();
        mVideo.setV_name("v.mp4");
        mVideo.setV_dir("inivideo/");
        mVideo.setV_namespace("recordliferesource");
        mVideo.setT_name("p.jpg");
        mVideo.setT_dir("inivideo/");
        mVideo.setT_namespace("recordliferesource");
        mVideo.setIntroduction("视频示例");
        mVideo.setAid("-1");
        // Stored as a JSON text with latitude, location, longitude and radius keys rather than as
        // separate fields.
        mVideo.setPosition("{\"latitude\":41.602122,\"location\":\"河北省承德市丰宁满族自治县\",\"longitude\":115.963567,\"radius\":100.0}");
        mVideo.setClassify_group("默认");
        mVideo.setClassify_squad("默认");
        mVideo.setShare_video_url("");
        mVideo.setShare_thumb_url("");
        mVideo.setPreview(0);
        mVideo.setStar(0);
        mVideo.setInform(0);
        mVideo.setShare_channel(0);
        mVideo.setOther_user_look(0);
        mVideo.setIs_share(0);
        mVideo.setDuration(10000L);
        mVideo.setSize(10000000L);
        mVideo.setT_height(848);
        mVideo.setT_width(480);
        mVideo.setStatus(1);
        // Gets the service's all-success status, while a fresh recording is first saved with the
        // record-video status in RecorderVideoAct.
        mVideo.setUpstatus(IVideoService.MAKE_VIDEO_STATUS_ALL_SUCCESS);
        mVideo.setCreatetime(TimeUtils.getDateForLong(System.currentTimeMillis()));
        VideoServiceImpl.getInstance().insertVideo(mVideo);
    }

    private void initView() {
        //准备动画
        titleInSet = new AnimationSet(true);
        //添加动画
        titleInSet.addAnimation(AnimationUtils.loadAnimation(this, R.anim.open_title_alpha));
        //设置状态
        titleInSet.setFillAfter(true);

        //设置控件
        title = (TextView) findViewById(R.id.open_act_title);
        //设置开播动画
        title.startAnimation(titleInSet);

        //监听
        titleInSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            // On first launch, navigation waits for the dialog (its button or back) instead, so
            // startAct runs once on either path.
            @Override
            public void onAnimationEnd(Animation animation) {
                //不是首次启动
                if (!isFirstOpen) {
                    startAct();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Finishing removes the splash from the back stack, so pressing back on the main screen does
     * not return here.
     */
    private void startAct() {
        //开始进入下一步
        MainActivity.start(OpenAct.this, TAG);
        //结束这个
        finish();
    }
}
