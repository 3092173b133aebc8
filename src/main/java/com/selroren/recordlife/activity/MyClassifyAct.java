/*
 * Shows the videos of one category (squad) and lets the user rename that category. The squad name
 * comes in as an object stored through GlobalParamsUtil under TAG, and loadIntentInfo reads it
 * back in onCreate and onNewIntent. onResume shows it as the title. The list lives in an embedded
 * MyLifeFragment that refreshVideo fills from VideoServiceImpl. Renaming runs popup menu, then
 * edit dialog, then changeSquad, which sends the request. On success it renames locally, updates
 * the squad field, reloads the list and retitles the screen.
 */
package com.selroren.recordlife.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selroren.recordlife.R;
import com.selroren.recordlife.activity.fragment.MyLifeFragment;
import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.dao.service.VideoServiceImpl;
import com.selroren.recordlife.utils.GlobalParamsUtil;
import com.selroren.recordlife.utils.NetUtils.RequestModel.UpdateVideoSquadReq;
import com.selroren.recordlife.utils.NetUtils.Service.BaseCheckOauth;
import com.selroren.recordlife.utils.NetUtils.Service.VideoService;
import com.selroren.recordlife.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyClassifyAct extends BaseActivity implements MyApplication.NotifyRefreshVideo, View.OnClickListener,
        PopupMenu.OnMenuItemClickListener {

    /**
     * TAG is also the key for passing the squad through GlobalParamsUtil, so start and
     * loadIntentInfo must use the same value.
     */
    static String TAG = MyClassifyAct.class.getSimpleName();
    private MyLifeFragment myLifeFragment;
    private List<Video> videos = new ArrayList<>();
    /**
     * Passed to setResult on back press, so the caller gets it for the requestCode it gave to
     * start.
     */
    private static final int MY_CLASSIFY_ACT_RESULT_CODE = 1;
    /**
     * Current category name: set from the intent, replaced by the server's reply after a rename,
     * and used as the query key in refreshVideo.
     */
    private String squad;
    private TextView title;


    /**
     * The object should be the squad String, because loadIntentInfo casts the stored value to
     * String and any other type fails that cast.
     */
    public static void start(Activity activity, String from, int requestCode, Object object) {
        Intent intent = new Intent(activity, MyClassifyAct.class);
        intent.putExtra("FROM", from);
        // If an instance is already in the task, it is brought to the front and gets onNewIntent
        // instead of a new onCreate.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (object != null) {
            GlobalParamsUtil.getInstance().addGlobalParamToIntent(TAG, object, intent);
        }
        activity.startActivityForResult(intent, requestCode);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadIntentInfo(getIntent());
        iniView();
        setDefaultFragment();
    }

    private void iniView() {
        setContentView(R.layout.my_classify_act);
        findViewById(R.id.title_layout_back).setOnClickListener(this);
        findViewById(R.id.title_layout_ok).setVisibility(View.GONE);
        findViewById(R.id.title_layout_menu).setVisibility(View.VISIBLE);
        findViewById(R.id.title_layout_menu).setOnClickListener(this);
        // The view is kept in a field so refreshTitle can change it later; onResume replaces the
        // text set on the next line with the squad.
        title = (TextView) findViewById(R.id.title_layout_title);
        ((TextView) findViewById(R.id.title_layout_title)).setText(R.string.about_act_title);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only squad is updated here; the title follows in the onResume that runs after the
        // activity comes to the front.
        loadIntentInfo(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshTitle(squad);
    }

    private void refreshTitle(String squad) {
        title.setText(squad);
    }

    /**
     * The positive button passes the raw text unchecked to changeSquad, which rejects empty input;
     * the negative button only dismisses.
     */
    private void showEditDialog() {
        final EditText et = new EditText(this);
        et.setHint("输入新的标签");
        new AlertDialog.Builder(this).setTitle("修改标签").setView(
                et).setPositiveButton(R.string.my_squad_act_dialog_edit_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 修改
                changeSquad(et.getText().toString());
            }
        }).setNegativeButton(R.string.my_squad_act_dialog_edit_cancel, null).show();
    }

    /**
     * Empty input shows a toast and sends nothing; otherwise the old and new names go to the
     * server, and a failure only shows the network error code.
     */
    private void changeSquad(String toSquad) {
        if (TextUtils.isEmpty(toSquad)) {
            ToastUtil.show("标签不能为空");
        } else {
            UpdateVideoSquadReq updateVideoSquadBean = new UpdateVideoSquadReq();
            updateVideoSquadBean.setFromSquad(squad);
            updateVideoSquadBean.setToSquad(toSquad);
            VideoService.getInstance().updateVideoSquad.updateVideoSquad(updateVideoSquadBean, new BaseCheckOauth.NetCallBack<String, String>() {
                @Override
                public void success(String result) {
                    // The local rename needs the old name, so it must run before squad is
                    // overwritten with result.
                    VideoServiceImpl.getInstance().updateSquad(squad, result);
                    squad = result;
                    // From here on the list is queried by the new name.
                    refreshVideo(1);
                    refreshTitle(result);
                    ToastUtil.show("修改成功");
                }

                @Override
                public void fail(int code, String result) {
                    ToastUtil.showNetFail(code);
                }
            });
        }
    }


    private void loadIntentInfo(Intent intent) {

        // A null intent keeps the previous squad.
        if (intent != null) {
            squad = (String) GlobalParamsUtil.getInstance().getGlobalParamFromIntent(TAG, intent);
        }
    }

    private void setDefaultFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        myLifeFragment = new MyLifeFragment();
        // The fragment is set to show neither its header nor pull-down refresh before it is
        // attached to the container.
        myLifeFragment.setHeaderViewVisible(false);
        myLifeFragment.setEnablePullDown(false);
        transaction.replace(R.id.my_classify_act_list, myLifeFragment);
        transaction.commit();
    }

    @Override
    public String getTAG() {
        return TAG;
    }


    /**
     * Also serves as the MyApplication.NotifyRefreshVideo callback. The order argument is not
     * read. If no videos remain under the current squad, the activity closes rather than show an
     * empty list.
     */
    @Override
    public void refreshVideo(int order) {
        videos = VideoServiceImpl.getInstance().selectAllVideoByClassify(squad);
        if (videos == null || videos.isEmpty()) {
            finish();
        } else {
            myLifeFragment.refreshFragment(videos);
        }

    }

    @Override
    public void onBackPressed() {
        // the result has to be set before the activity finishes to reach the caller
        setResult(MY_CLASSIFY_ACT_RESULT_CODE);
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_layout_back:
                // This path skips setResult, so the caller gets Android's default cancelled result
                // rather than MY_CLASSIFY_ACT_RESULT_CODE.
                finish();
                break;
            case R.id.title_layout_menu:
                showPopupMenu(v);
                break;
            default:
                break;
        }
    }

    public void showPopupMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.my_squad_act_toolbar_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.my_squad_act_toolbar_menu_squad:
                showEditDialog();
                break;
            default:
                break;
        }
        // Returning true marks every click as handled, including ids no case matches.
        return true;
    }


}
