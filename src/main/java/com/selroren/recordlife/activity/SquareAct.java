/*
 * Hosts a two-page swipe screen in which a recommend fragment and a theme fragment share one
 * ViewPager whose tabs are drawn by a SmartTabLayout. The fragments and their titles sit in two
 * parallel lists that the inner pager adapter reads by index. When a page is selected, every
 * fragment implementing NotifyFragmentInterface is told the new index, the tab alphas are updated,
 * and only the selected fragment is asked to auto-refresh. Back presses go to JCVideoPlayer first,
 * and the screen finishes only when the player does not consume them; pausing releases all video
 * players.
 */
package com.selroren.recordlife.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.selroren.recordlife.R;
import com.selroren.recordlife.activity.fragment.RecommendFragment;
import com.selroren.recordlife.activity.fragment.ThemeFragment;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class SquareAct extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {
    public static final String TAG = SquareAct.class.getSimpleName();

    private SmartTabLayout viewPagerTab;
    private FragmentPagerItemAdapter adapter;
    private ViewPager viewPager;
    /**
     * fragmentList and titles are parallel, so index i of one belongs to index i of the other.
     * getCount uses the size of fragmentList while getPageTitle indexes titles, so both must be
     * filled together and in the same order.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    /**
     * Both fragments are created once per activity instance, and the adapter hands out these same
     * instances.
     */
    private RecommendFragment recommendFragment = new RecommendFragment();
    private ThemeFragment themeFragment = new ThemeFragment();

    /**
     * The caller's tag is stored under "FROM", and requestCode comes back to the caller's
     * onActivityResult.
     */
    public static void start(Activity activity,String from,int requestCode){
        Intent middleIntent = new Intent(activity, SquareAct.class);
        middleIntent.putExtra("FROM", from);
        activity.startActivityForResult(middleIntent,requestCode);
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private View rootView;
    private void initView(){
        setContentView(R.layout.square_act);
        rootView = findViewById(R.id.square_act_root_view);
        findViewById(R.id.square_act_search).setOnClickListener(SquareAct.this);
        findViewById(R.id.square_act_back).setOnClickListener(SquareAct.this);

        fragmentList.add(recommendFragment);
        fragmentList.add(themeFragment);
        titles.add(getString(R.string.square_act_title_recommend));
        titles.add(getString(R.string.square_act_title_them));

        // indicatorTypeface and indicatorSelect fetch tabs with getTabAt, so they run only after
        // setViewPager has built the tabs from the pager's adapter.
        adapter = new FragmentPagerItemAdapter(getSupportFragmentManager());
        viewPager = (ViewPager)findViewById(R.id.square_act_pager);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        viewPagerTab = (SmartTabLayout)findViewById(R.id.viewpagertab);
        viewPagerTab.setViewPager(viewPager);
        indicatorTypeface();
        // The first page is shown without an onPageSelected callback, so its tab alpha is set here
        // by hand. No autoRefresh is sent for page 0 from this path.
        indicatorSelect(0);
    }

    /**
     * 设置滑动条的字体
     */
    private void indicatorTypeface(){
        int count = adapter.getCount();
        for(int i =0; i <count; i++){
            View tab = viewPagerTab.getTabAt(i);
            // The instanceof test also rejects a null tab, so a missing tab is simply skipped.
            if(tab != null && tab instanceof TextView) {
                ((TextView)tab).setTypeface(Typeface.DEFAULT);
            }
        }
    }

    /**
     * 滑动条选择变化
     * @param index
     */
    private void indicatorSelect(int index){
        // For example, with two tabs and index 1, tab 0 is dimmed to 0.6 and tab 1 is set to full
        // opacity 1.0.
        int count = adapter.getCount();
        for(int i =0; i <count; i++){
            View tab = viewPagerTab.getTabAt(i);
            if(i == index) {
                tab.setAlpha(1f);
            }else{
                tab.setAlpha(0.6f);
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void myFinish(){
        finish();
    }
    @Override
    public void onBackPressed() {
        // backPress returns true when the video player handled the press itself, for example by
        // leaving full screen.
        if (!JCVideoPlayer.backPress()) {
            myFinish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        notifyAutoRefresh(position);
    }

    /**
     * The order of steps is fixed: first every fragment learns the selection, then the tab alphas
     * change, and last only the fragment at this position refreshes.
     */
    private void notifyAutoRefresh(int position){
        notifySelectChange(position);

        indicatorSelect(position);

        Fragment fragment = fragmentList.get(position);
        if(fragment instanceof NotifyFragmentInterface){
            ((NotifyFragmentInterface)fragment).autoRefresh();
        }
    }

    private void notifySelectChange(int tag){
        for(Fragment fragment : fragmentList){
            if(fragment instanceof NotifyFragmentInterface){
                ((NotifyFragmentInterface) fragment).onPageSelected(tag);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Fragments implement this to follow page changes. onPageSelected reaches every implementing
     * fragment with the selected index, while autoRefresh reaches only the fragment that became
     * visible.
     */
    public interface NotifyFragmentInterface{
        void autoRefresh();

        /**
         * 通知Fragment处于选中状态
         */
        void onPageSelected(int tag);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.square_act_back:
                myFinish();
                break;
            case R.id.square_act_search:
                processSearchClick();
                break;
            default :break;
        }
    }

    public static final int REQUEST_CODE_NET_SEARCH_ACT = 2;
    private void processSearchClick(){
        NetSearchAct.start(SquareAct.this,TAG,REQUEST_CODE_NET_SEARCH_ACT);
    }

    /**
     * ThemeAct passes this code, together with SquareAct.TAG, when it opens PlayShareVideoAct.
     */
    public static final int REQUEST_CODE_PLAY_SHARE_VIDEO_ACT = 1;
    /**
     * The adapter is a non-static inner class, so it reads the activity's fragmentList and titles
     * directly instead of holding its own copies.
     */
    class FragmentPagerItemAdapter extends FragmentPagerAdapter {

        public FragmentPagerItemAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }

    public static final int REQUEST_CODE_THEME_ACT = 3;

}
