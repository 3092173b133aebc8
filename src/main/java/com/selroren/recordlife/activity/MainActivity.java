/*
 * Hosts the home screen: toolbar tabs over a ViewPager of two fragments, a navigation drawer whose
 * header shows the stored user's name, avatar, member badge and cloud storage use, and a button
 * that opens the recorder. onCreate builds the views, asks the server for user info and registers
 * an upload listener that onDestroy removes; each finished single-video upload triggers another
 * user sync, saved through SPUtils and redrawn by refreshUser. Video lists are loaded in the order
 * passed to refreshVideo and pushed to each fragment implementing RefreshLayout, and every
 * activity result is forwarded to both fragments. Delayed work runs on java.util.Timer threads and
 * hops to the UI thread before touching views.
 */
package com.selroren.recordlife.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.selroren.recordlife.R;
import com.selroren.recordlife.activity.fragment.MyClassifyFragment;
import com.selroren.recordlife.activity.fragment.MyLifeFragment;
import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.dao.service.VideoServiceImpl;
import com.selroren.recordlife.utils.ActivityUtils;
import com.selroren.recordlife.utils.LogUtils;
import com.selroren.recordlife.utils.NetUtils.DaoModel.User;
import com.selroren.recordlife.utils.NetUtils.ResponseModel.GetUserInfoRes;
import com.selroren.recordlife.utils.NetUtils.Service.BaseCheckOauth;
import com.selroren.recordlife.utils.NetUtils.Service.UserService;
import com.selroren.recordlife.utils.NetUtils.upload.UploadManager;
import com.selroren.recordlife.utils.NetUtils.upload.UploadParameter;
import com.selroren.recordlife.utils.NetUtils.upload.VideoUpdateTask;
import com.selroren.recordlife.utils.SPUtils;
import com.selroren.recordlife.utils.StringUtils;
import com.selroren.recordlife.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity
        implements MyApplication.NotifyRefreshVideo, NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, ViewPager.OnPageChangeListener {
    public final static String TAG = MainActivity.class.getSimpleName();

    /**
     * Request codes passed to the screens started from here; onActivityResult forwards every code
     * to the fragments, so they are the ones that tell these apart.
     */
    public final static int REQUEST_CODE_MY_VIDEO_ACT = 1;
    public final static int REQUEST_CODE_SEARCH_VIDEO_ACT = 2;
    public final static int REQUEST_CODE_OAUTH_ACT = 3;
    public final static int REQUEST_CODE_TRACE_LOCATION_ACT = 4;
    public final static int REQUEST_CODE_RECORDER_VIDEO_ACT = 5;
    public final static int REQUEST_CODE_MY_CLASSIFY_ACT = 6;
    public final static int REQUEST_CODE_SETTING_ACT = 7;
    public final static int REQUEST_CODE_ABOUT_ACT = 8;
    public final static int REQUEST_CODE_SQUARE_ACT = 9;
    public final static int REQUEST_CODE_MEMBER_ACT = 10;
    public final static int REQUEST_CODE_MY_INFO_ACT = 11;

    private Handler handler = new Handler();
    /**
     * Static, so the flag is shared by every instance of this activity; a timer in onBack sets it
     * back to false after two seconds.
     */
    private static boolean mBackKeyPressed = false;//记录是否有首次按键

    private NavigationView navigationView;

    private List<Video> videoList;
    // 1: time descending, 0: time ascending, 4: size descending, otherwise size ascending
    public int currentVideoOrder = 1;
    private FragmentManager fragmentManager;
    private FragmentPagerAdapter fragmentPagerAdapter;
    private ViewPager viewPager;
    private View new_ins, classify_ins;
    private TextView textView_new, textView_classify;

    /**
     * Starts this screen with the caller's tag stored under GlobalApplication.FROM.
     */
    public static void start(Activity activity, String from) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(GlobalApplication.FROM, from);
        activity.startActivity(intent);
    }

    /**
     * Kept in a field so removeObserver can unregister the same instance that addObserver
     * registered.
     */
    private UploadManager.UpdateManagerListener upVideoListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are built before syncUser because its success callback calls refreshUser, which
        // writes into the drawer header views.
        initView();
        syncUser();

        addObserver();

        startFacility();
        Log.e(TAG, StringUtils.stringMD5(System.currentTimeMillis() + ""));
    }

    private void startFacility() {
        // When the setting returns true, the recorder opens as soon as the home screen is created.
        if (SettingAct.isFacility()) {
            RecorderVideoAct.start(this, TAG, REQUEST_CODE_RECORDER_VIDEO_ACT, null);
        }
    }

    void initView() {
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        findViewById(R.id.app_bar_main_square).setOnClickListener(this);

        textView_new = (TextView) findViewById(R.id.app_bar_main_new);
        textView_new.setOnClickListener(this);
        textView_classify = (TextView) findViewById(R.id.app_bar_main_classify);
        textView_classify.setOnClickListener(this);
        new_ins = findViewById(R.id.app_bar_main_ins1);
        classify_ins = findViewById(R.id.app_bar_main_ins2);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        assert fab != null;
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(MainActivity.this, "Camera");
                RecorderVideoAct.start(MainActivity.this, TAG, REQUEST_CODE_RECORDER_VIDEO_ACT, null);
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        assert drawer != null;
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        fragmentManager = getSupportFragmentManager();

        //init viewpager
        fragments.clear();
        fragments.add(new MyLifeFragment());
        fragments.add(new MyClassifyFragment());
        fragmentPagerAdapter = new TabPageIndicatorAdapter(fragmentManager);
        viewPager = (ViewPager) findViewById(R.id.content_main_pager);
        assert viewPager != null;
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(fragmentPagerAdapter);

        // Must follow the navigationView lookup above, since the header views are found through
        // it.
        initUserView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the header from stored user data each time the screen returns, picking up login
        // or profile changes made elsewhere.
        refreshUser();
    }

    private void initUserView() {
        // Every header view is looked up in header 0, the only header this code reads.
        nick_tv = (TextView) navigationView.getHeaderView(0).findViewById(R.id.nav_header_main_nike);
        nick_tv.setOnClickListener(this);

        icon = (ImageButton) navigationView.getHeaderView(0).findViewById(R.id.nav_header_main_icon);
        vip = (TextView) navigationView.getHeaderView(0).findViewById(R.id.nav_header_main_vip);
        icon.setOnClickListener(this);

        progressBar = (ProgressBar) navigationView.getHeaderView(0).findViewById(R.id.nav_header_main_progress);
        bar_tv = (TextView) navigationView.getHeaderView(0).findViewById(R.id.nav_header_main_progress_text);
    }

    /**
     * A new options object per call, caching images on disk and drawing them through a
     * rounded-corner displayer.
     */
    public DisplayImageOptions getOptions() {
        return new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(ViewUtils.dip2px(0) / 2))
                .build();
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer, then returns from the second tab to the first, and
        // only on the first tab reaches the double-press exit in onBack.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0);
                return;
            }
            onBack();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        final int id = item.getItemId();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        assert drawer != null;
        drawer.closeDrawer(GravityCompat.START);

        // The drawer closes first, and the chosen screen opens 300 ms later; the task runs on the
        // Timer thread, so it posts to the UI thread and cancels the timer there to end its
        // thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                MainActivity.this.runOnUiThread(new TimerTask() {
                    @Override
                    public void run() {
                        selectedItem(id);
                        timer.cancel();
                    }
                });
            }
        }, 300);
        // Returning true marks the menu item as selected.
        return true;
    }

    /**
     * Ids not matched here do nothing.
     */
    private void selectedItem(int id) {
        if (id == R.id.activity_main_trace) {
            TraceLocationAct.start(this, TAG, REQUEST_CODE_TRACE_LOCATION_ACT, null);
        } else if (id == R.id.activity_main_setting) {
            SettingAct.start(this, TAG, REQUEST_CODE_SETTING_ACT);
        } else if (id == R.id.activity_main_feedback) {
            FeedbackAPI.openFeedbackActivity(this);
        } else if (id == R.id.activity_main_about) {
            AboutAct.start(this, TAG, REQUEST_CODE_ABOUT_ACT);
        } else if (id == R.id.activity_main_square) {
            SquareAct.start(this, TAG, REQUEST_CODE_SQUARE_ACT);
        } else if (id == R.id.activity_main_member) {
            MemberAct.start(this, TAG, REQUEST_CODE_MEMBER_ACT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_bar_main_new:
                viewPager.setCurrentItem(0);
                break;

            case R.id.app_bar_main_classify:
                viewPager.setCurrentItem(1);
                break;

            case R.id.app_bar_main_square:
                SquareAct.start(this, TAG, REQUEST_CODE_SQUARE_ACT);
                break;

            // Name and avatar share one handler: logged-in users open their profile screen, others
            // get the login flow.
            case R.id.nav_header_main_nike:
            case R.id.nav_header_main_icon:
                clickHeaderProcess();
                break;
        }
    }

    private void clickHeaderProcess() {
        if (SPUtils.getInstance().isLogin()) {
            MyInfoAct.start(this, TAG, REQUEST_CODE_MY_INFO_ACT);
        } else {
            showLogin();
        }
    }

    public void showLogin() {
        ActivityUtils.showLogin(this, new LoginCallback() {

            @Override
            public void onSuccess(OpenAccountSession openAccountSession) {
                // After login the header is redrawn, the drawer closes 600 ms later, and the
                // fragments receive a successful result for REQUEST_CODE_OAUTH_ACT with null data
                // as if the OAuth screen had returned.
                MainActivity.this.refreshUser();
                closeDrawer(600);
                onActivityResult(REQUEST_CODE_OAUTH_ACT, RESULT_OK, null);
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    private ArrayList<Fragment> fragments = new ArrayList<>();
    GetUserInfoRes getUserInfoRes;

    /**
     * Stores the order, reloads every video in that order and passes the same list to each
     * fragment that implements RefreshLayout; fragments that do not are skipped. For example order
     * 4 loads by size descending, while any value other than 1, 0 or 4 loads by size ascending.
     */
    @Override
    public void refreshVideo(int order) {
        currentVideoOrder = order;
        if (currentVideoOrder == 1) {
            videoList = VideoServiceImpl.getInstance().loadAllVideoOfTimeDesc();
        } else if (currentVideoOrder == 0) {
            videoList = VideoServiceImpl.getInstance().loadAllVideoOfTimeAsc();
        } else if (currentVideoOrder == 4) {
            videoList = VideoServiceImpl.getInstance().loadAllVideoOfSizeDesc();
        } else {
            videoList = VideoServiceImpl.getInstance().loadAllVideoOfSizeAsc();
        }
        LogUtils.d(TAG, "refreshVideo size :" + videoList.size());
        for (Fragment fragment : fragments) {
            if (fragment instanceof RefreshLayout) {
                ((RefreshLayout) fragment).refreshFragment(videoList);
            }
        }
    }

    /**
     * Implemented by fragments that want the reloaded list from refreshVideo.
     */
    public interface RefreshLayout {
        void refreshFragment(List<Video> videoList);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        LogUtils.d(TAG, "onPageSelected:" + position);
        // Only position 0 counts as the new tab; every other position highlights the classify tab
        // and shows its indicator.
        if (position == 0) {
            textView_new.setTextColor(getResources().getColor(R.color.white));
            textView_classify.setTextColor(getResources().getColor(R.color.white_8));
            new_ins.setVisibility(View.VISIBLE);
            classify_ins.setVisibility(View.GONE);
        } else {
            new_ins.setVisibility(View.GONE);
            classify_ins.setVisibility(View.VISIBLE);
            textView_new.setTextColor(getResources().getColor(R.color.white_8));
            textView_classify.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void onBack() {
        // The first press shows a toast and sets the flag; a second press within two seconds
        // finishes the activity, after which the timer clears the flag on its own thread.
        if (!mBackKeyPressed) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mBackKeyPressed = true;
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mBackKeyPressed = false;
                    timer.cancel();
                }
            }, 2000);
        } else {//退出程序
            finish();
        }
    }

    TextView bar_tv;
    TextView nick_tv;
    TextView vip;
    ImageButton icon;
    ProgressBar progressBar;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each fragment receives every result, whatever the request code.
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reads the shared fragments list, so the pager shows exactly the entries initView added, in
     * that order.
     */
    private class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    private void addObserver() {

        // Only onOneVideoUploadComplete acts; the other callbacks are left empty.
        upVideoListener = new UploadManager.UpdateManagerListener() {
            @Override
            public void onUploadStart() {

            }

            @Override
            public void onOneVideoUploadStart(VideoUpdateTask updateTask) {

            }

            @Override
            public void onOneVideoUploading(VideoUpdateTask updateTask, long total, long sum) {

            }

            @Override
            public void onOneVideoUploadComplete(VideoUpdateTask updateTask, int statusCode, User user) {
                // Upload callbacks can come from a non-UI thread. syncUser fetches the user's new
                // storage and refreshUser then touches views, so it is posted to the UI thread.
                runOnUiThread(new TimerTask() {
                    @Override
                    public void run() {
                        syncUser();
                    }
                });
            }

            @Override
            public void onUploadComplete(int statusCode, UploadParameter parameter) {

            }
        };

        UploadManager.getInstance().addObserver(upVideoListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the upload listener so UploadManager no longer calls back into a destroyed
        // activity.
        removeObserver();
    }

    private void removeObserver() {
        UploadManager.getInstance().removeObserver(upVideoListener);
    }

    /**
     * Closes the drawer after delay milliseconds; the drawer is looked up again on the UI thread
     * when the task runs, and the timer is cancelled there.
     */
    private void closeDrawer(long delay) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DrawerLayout mDrawerLayout = (DrawerLayout) MainActivity.this.findViewById(R.id.drawer_layout);
                        mDrawerLayout.closeDrawer(GravityCompat.START);
                        timer.cancel();
                    }
                });
            }
        }, delay);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        syncVideo();
    }

    private void syncVideo() {
        final Timer timer = new Timer("sync all video");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                LogUtils.d(TAG, "syncVideo");
                timer.cancel();
            }
        }, 3000);
    }

    /**
     * Fetches the user's info from the server; a non-null result is saved through SPUtils and then
     * shown by refreshUser, while a null result or failure leaves the stored user and the header
     * unchanged.
     */
    public void syncUser() {
        UserService.getInstance().getGetUserInfo(new BaseCheckOauth.NetCallBack<GetUserInfoRes, String>() {
            @Override
            public void success(GetUserInfoRes result) {
                if (result != null) {
                    SPUtils.getInstance().saveUser(result);

                    MainActivity.this.refreshUser();
                }
            }

            @Override
            public void fail(int code, String result) {

            }
        });
    }

    /**
     * Draws the drawer header from the user stored in SPUtils, filling a default name and avatar
     * address when the stored values are empty; login state decides whether the avatar is loaded
     * from that address or replaced by a plain color, and membership decides whether the vip badge
     * shows.
     */
    public void refreshUser() {
        getUserInfoRes = SPUtils.getInstance().getUser();
        String nick = null, headUrl = null;
        // Either a missing stored user or a missing open account leaves nick and headUrl null, and
        // the defaults below fill them in.
        if (getUserInfoRes != null && getUserInfoRes.getOpenAccount() != null) {
            nick = getUserInfoRes.getOpenAccount().getDisplayName();
            headUrl = getUserInfoRes.getOpenAccount().getAvatarUrl();
        }
        if (TextUtils.isEmpty(nick)) {
            nick = "点滴视记";
        }
        nick_tv.setText(nick);
        if (TextUtils.isEmpty(headUrl)) {
            headUrl = "http://assets.example/ic_launcher/ic_launcher.png";
        }
        if (SPUtils.getInstance().isLogin()) { //设置用户头像
            ImageLoader.getInstance().displayImage(headUrl, icon, getOptions());
            icon.setBackgroundColor(getResources().getColor(R.color.lucency));
        } else {
            icon.setImageResource(R.color.blackE);
        }

        if (SPUtils.getInstance().isMember()) {//设置vip标识
            vip.setVisibility(View.VISIBLE);
        } else {
            vip.setVisibility(View.GONE);
        }

        // The label is the stored user's name when logged in, the login prompt otherwise.
        if (SPUtils.getInstance().isLogin()) { //设置用户名
            nick_tv.setText(nick);
        } else {
            nick_tv.setText("点击登录");
        }

        // Both values start at 0, so a missing user record leaves 0 here before the defaults
        // below.
        long max = 0, current = 0;
        if (getUserInfoRes != null && getUserInfoRes.getUserExtend() != null) {
            max = getUserInfoRes.getUserExtend().getAllStorage();
        }
        if (getUserInfoRes != null && getUserInfoRes.getUser() != null) {
            current = getUserInfoRes.getUser().getCurrentStorage();
        }
        // A missing or non-positive total becomes 2 GiB (2147483648 bytes), so the division below
        // never divides by zero; a negative current use counts as 0.
        max = max <= 0 ? 2L * 1024 * 1024 * 1024 : max;
        current = current <= 0 ? 0 : current;

        // Progress runs on a 0 to 1000 scale for 0.1 percent steps; for example 536870912 bytes
        // used of the 2 GiB default gives 0.25 and a progress of 250.
        progressBar.setMax(1000);
        double percent = current * 1.0 / max;
        progressBar.setProgress((int) (1000 * percent));
        bar_tv.setText("云端空间：" + StringUtils.formatSize(current, 2) + "/" + StringUtils.formatSize(max, 2));
    }

}
