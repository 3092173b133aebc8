/*
 * Shows the logged-in user's video statistics and account actions. Cloud and share counts come
 * from the user saved in SPUtils, and the local count is the size of the list VideoDaoService
 * returns. Tapping a count row either shows that count in a toast or opens MyShareVideoAct. Logout
 * clears the saved user and closes the screen. onCreate must load userInfo before initView, since
 * initView reads it.
 */
package com.selroren.recordlife.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selroren.recordlife.R;
import com.selroren.recordlife.dao.service.VideoDaoService;
import com.selroren.recordlife.utils.NetUtils.ResponseModel.GetUserInfoRes;
import com.selroren.recordlife.utils.SPUtils;
import com.selroren.recordlife.utils.ToastUtil;

public class MyInfoAct extends BaseActivity implements View.OnClickListener {
    String TAG = MyInfoAct.class.getSimpleName();

    @Override
    public String getTAG() {
        return TAG;
    }

    public static void start(Activity activity, String from, int requestCode) {
        Intent intent = new Intent(activity, MyInfoAct.class);
        intent.putExtra("FROM", from);
        activity.startActivityForResult(intent, requestCode);
    }


    TextView cloud_video_count;
    TextView local_video_count;
    TextView share_video_count;
    GetUserInfoRes userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView calls userInfo.getUser() without a null check, so this screen expects a user to
        // be saved before it opens.
        userInfo = SPUtils.getInstance().getUser();
        initView();
    }

    private void initView() {
        setContentView(R.layout.my_info_act);
        findViewById(R.id.title_layout_back).setOnClickListener(this);
        findViewById(R.id.title_layout_ok).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_layout_title)).setText(R.string.my_info_act_title);
        cloud_video_count = (TextView) findViewById(R.id.my_info_act_cloud_video_count);
        local_video_count = (TextView) findViewById(R.id.my_info_act_local_video_count);
        share_video_count = (TextView) findViewById(R.id.my_info_act_share_video_count);
        // A null count shows as "0"; a count of 5 shows as "5".
        cloud_video_count.setText(userInfo.getUser().getVideoCount() == null ? "0" :
                String.valueOf(userInfo.getUser().getVideoCount()));
        // The local query runs twice: once to check for null, then again to take the size.
        local_video_count.setText(VideoDaoService.getInstance().selectVideoBySizeDesc() == null ? "0" :
                String.valueOf(VideoDaoService.getInstance().selectVideoBySizeDesc().size()));
        share_video_count.setText(userInfo.getUser().getShareCount() == null ? "0" :
                String.valueOf(userInfo.getUser().getShareCount()));
        findViewById(R.id.my_info_act_cloud_video_count_rl).setOnClickListener(this);
        findViewById(R.id.my_info_act_local_video_count_rl).setOnClickListener(this);
        findViewById(R.id.my_info_act_share_video_count_rl).setOnClickListener(this);
        findViewById(R.id.my_info_act_logout).setOnClickListener(this);
    }


    private void myFinish() {
        finish();
    }

    /**
     * Request code given to MyShareVideoAct when the share row is tapped.
     */
    public final static int REQUEST_CODE_MY_SHARE_VIDEO_ACT = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_info_act_cloud_video_count_rl:
                // The toast reuses the text already on screen, so it always matches the shown
                // count.
                ToastUtil.show("云端视频个数:" + cloud_video_count.getText());
                break;
            case R.id.my_info_act_local_video_count_rl:
                ToastUtil.show("本地视频个数:" + local_video_count.getText());
                break;
            case R.id.my_info_act_share_video_count_rl:
                // TAG is passed as the caller name, and this activity starts the next one for a
                // result.
                MyShareVideoAct.start(this, TAG, REQUEST_CODE_MY_SHARE_VIDEO_ACT);
                break;
            case R.id.my_info_act_logout:
                // The stored user is overwritten with null before the screen closes, with no
                // result set.
                SPUtils.getInstance().saveUser(null);
                ToastUtil.show("注销成功");
                myFinish();
                break;
            case R.id.title_layout_back:
                myFinish();
                break;
            default:
                break;

        }
    }

}
