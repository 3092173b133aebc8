/*
 * Lets the user pick a classification for a video, either from two swipeable tab pages or by
 * typing one, and returns it to the caller. initView builds the two fragments into a pager with
 * tabs. Each page change restyles the tabs and tells every fragment implementing
 * NotifyFragmentInterface which page is now showing. A choice ends in selectOk, which puts the
 * classify text and a theme flag into the result intent and finishes. The typed route confirms
 * through the button with the flag false, and selectOk is public so other code can also end the
 * screen with a choice.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.selroren.recordlife.R;
import com.selroren.recordlife.activity.fragment.SelectMySquadFragment;
import com.selroren.recordlife.activity.fragment.SelectThemeSquadFragment;

import java.util.ArrayList;
import java.util.List;

public class SelectClassifyAct extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public static final String TAG = SelectClassifyAct.class.getSimpleName();

    private ViewPager viewPager;

    private SmartTabLayout viewPagerTab;

    private FragmentPagerItemAdapter adapter;

    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    /**
     * Fragments that implement this receive the pager's selected index on every page change, in
     * fragmentList order.
     */
    public interface NotifyFragmentInterface{
        void onPageSelected(int position);
    }

    /**
     * Instances are created with the activity. fragmentList order decides page order, so index 0
     * is the my-squad page and index 1 the theme page, matching titles.
     */
    private SelectMySquadFragment selectMySquadFragment = new SelectMySquadFragment();
    private SelectThemeSquadFragment selectThemeSquadFragment = new SelectThemeSquadFragment();

    private EditText classify_edt;

    public String classify;

    public static final String CLASSIFY = "CLASSIFY";
    public static final String IS_THEME = "IS_THEME";

    @Override
    public String getTAG() {
        return TAG;
    }
    /**
     * Starts the picker for a result. The reply carries the CLASSIFY and IS_THEME extras on
     * RESULT_OK, and nothing on RESULT_CANCELED from the title back button.
     */
    public static void start(Activity context, String from, int requestCode){
        Intent intent = new Intent(context, SelectClassifyAct.class);
        intent.putExtra("FROM", from);
        context.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    void initView(){
        setContentView(R.layout.select_classify_act);
        ((TextView)findViewById(R.id.title_layout_title)).setText(R.string.classify_act_title);
        findViewById(R.id.title_layout_back).setOnClickListener(this);
        findViewById(R.id.select_classify_act_classify_btn).setOnClickListener(this);
        findViewById(R.id.title_layout_ok).setVisibility(View.GONE);
        classify_edt = (EditText)findViewById(R.id.select_classify_act_classify_edt);
        classify_edt.clearFocus();
        // Both lists are cleared before filling so another initView call cannot double the pages.
        // fragmentList and titles must stay the same length, because the adapter counts pages from
        // one and titles them from the other.
        fragmentList.clear();
        fragmentList.add(selectMySquadFragment);
        fragmentList.add(selectThemeSquadFragment);
        titles.clear();
        titles.add(getString(R.string.select_act_my));
        titles.add(getString(R.string.square_act_title_them));
        adapter = new FragmentPagerItemAdapter(getSupportFragmentManager());
        viewPager = (ViewPager)findViewById(R.id.classify_act_viewpager);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        viewPagerTab = (SmartTabLayout)findViewById(R.id.classify_act_stl);
        viewPagerTab.setViewPager(viewPager);
        // ViewPager does not fire onPageSelected for its starting page 0, so the first tab styling
        // is applied here by hand.
        indicatorSelect(0);
        indicatorTypeface();
    }

    /**
     * Gives the tab at index full opacity and the major colour, and every other tab 0.4 alpha and
     * the black4 colour. For example, index 1 of 2 dims tab 0 and highlights tab 1.
     */
    private void indicatorSelect(int index){
        int count = adapter.getCount();

        for (int i = 0; i < count; i++)
        {
            View view = viewPagerTab.getTabAt(i);

            if (i == index)
            {
                view.setAlpha(1.0f);
                ((TextView)view).setTextColor(getResources().getColor(R.color.major));

            } else {
                ((TextView)view).setTextColor(getResources().getColor(R.color.black4));
                view.setAlpha(0.4f);
            }
        }
    }

    /**
     * Resets each tab that is a TextView to the default typeface and skips tabs that are not.
     */
    private void indicatorTypeface()
    {
        int count = adapter.getCount();

        for (int i = 0; i < count; i++)
        {
            View view = viewPagerTab.getTabAt(i);

            if (view != null && view instanceof TextView)
            {
                ((TextView) view).setTypeface(Typeface.DEFAULT);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_layout_back:{
                setResult(RESULT_CANCELED);
                finish();
                break;
            }
            case R.id.select_classify_act_classify_btn:{
                classify = classify_edt.getText().toString();
                selectOk(false, classify);
                break;
            }

            default:{
                break;
            }
        }
    }

    public void selectOk(boolean isTheme , String classify){
        Intent intent = new Intent();
        // An empty or null classify is replaced with the default classify string, so the caller
        // never receives an empty value. For example, pressing the button with an empty field
        // returns the default.
        intent.putExtra(CLASSIFY, TextUtils.isEmpty(classify)?getResources().getString(R.string.record_video_info_act_classify_default):classify);
        intent.putExtra(IS_THEME, isTheme);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        notifyAutoRefresh(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void notifyAutoRefresh(int position)
    {
        indicatorSelect(position);
        notifySelectChange(position);
    }

    private void notifySelectChange(int index)
    {
        // Walks the whole list rather than only the page on screen, so every implementing page
        // learns the new index.
        for (Fragment fragment : fragmentList)
        {
            if (fragment instanceof NotifyFragmentInterface)
            {
                ((NotifyFragmentInterface) fragment).onPageSelected(index);
            }
        }
    }

    /**
     * Serves pages straight from fragmentList. FragmentPagerAdapter reuses fragments already held
     * by the fragment manager, so getItem is consulted only when no fragment exists yet for a
     * position.
     */
    class FragmentPagerItemAdapter extends FragmentPagerAdapter{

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
}
