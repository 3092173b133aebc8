/*
 * Lets the user type a keyword and shows the matching videos in an embedded list fragment,
 * re-querying on every text change and on each resume. afterTextChanged stores the text in keyWord
 * and goes through refreshVideo to searchVideo. searchVideo reads the video service, pushes the
 * result or an empty list into the fragment, and shows or hides the fragment's container.
 * setDefaultFragment runs in iniView before the text listener is attached, so myLifeFragment
 * exists before any search dereferences it. Leaving with back sets a fixed result code for the
 * caller.
 */
package com.selroren.recordlife.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.selroren.recordlife.R;
import com.selroren.recordlife.activity.fragment.MyLifeFragment;
import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.dao.service.VideoServiceImpl;
import com.selroren.recordlife.utils.GlobalParamsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchVideoAct extends BaseActivity implements MyApplication.NotifyRefreshVideo, MyLifeFragment.ListViewOnScroll, View.OnClickListener, View.OnFocusChangeListener {

    private String TAG = SearchVideoAct.class.getSimpleName();

    private static final int SEARCH_VIDEO_ACT_RESULT_CODE = 0x00000001;

    private MyLifeFragment myLifeFragment;
    private FragmentManager fragmentManager;
    private List<Video> videos = new ArrayList<>();
    private EditText edit;
    private String keyWord = "";

    /**
     * Starts the search screen for a result under the caller's requestCode. A non-null object is
     * attached through GlobalParamsUtil keyed by from, and from also travels as the FROM extra.
     */
    public static void start(Activity context, String from, int requestCode, Object object){
        Intent intent = new Intent(context, SearchVideoAct.class);
        intent.putExtra("FROM", from);
        if(object != null){
            GlobalParamsUtil.getInstance().addGlobalParamToIntent(from, object, intent);
        }
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iniView();
    }

    private void iniView(){
        setContentView(R.layout.search_video_act);
        findViewById(R.id.title_layout_back).setOnClickListener(this);
        findViewById(R.id.title_layout_ok).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.title_layout_title)).setText(R.string.search_video_act_title);
        setDefaultFragment();
        edit = (EditText) findViewById(R.id.search_video_act_search);
        edit.addTextChangedListener(mTextWatcher);
        edit.setOnFocusChangeListener(this);
        // Show the soft keyboard shortly after the view is laid out
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) edit.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edit, 0);
                // Cancelling inside run ends the timer's background thread after its single shot,
                // so no timer stays alive for the screen.
                timer.cancel();
            }

        }, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-runs the search for the current keyWord so results are fresh on return from another
        // screen. With an empty keyword this only clears and hides the list.
        refreshVideo(4);
    }

    private void setDefaultFragment()
    {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        myLifeFragment = new MyLifeFragment();
        // The search list has no header and no pull-down refresh, so results change only through
        // searchVideo.
        myLifeFragment.setHeaderViewVisible(false);
        myLifeFragment.setEnablePullDown(false);
        transaction.replace(R.id.search_video_act_search_result, myLifeFragment);
        transaction.commit();
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * A non-empty keyword with matches shows the container and fills the fragment. A keyword with
     * no matches, a null result or an empty keyword hides the container and gives the fragment a
     * new empty list so stale rows are not kept. For example, typing "a" and then deleting it ends
     * with the list hidden and empty.
     */
    private void searchVideo(){
        if(!TextUtils.isEmpty(keyWord)){
            videos = VideoServiceImpl.getInstance().selectAllVideoByKeyWord(keyWord);
            if (videos != null && !videos.isEmpty()) {
                findViewById(R.id.search_video_act_search_result).setVisibility(View.VISIBLE);
                myLifeFragment.refreshFragment(videos);
            }else{
                findViewById(R.id.search_video_act_search_result).setVisibility(View.GONE);
                videos = new ArrayList<>();
                myLifeFragment.refreshFragment(videos);
            }
        }else{
            findViewById(R.id.search_video_act_search_result).setVisibility(View.GONE);
            videos = new ArrayList<>();
            myLifeFragment.refreshFragment(videos);
        }
    }

    /**
     * Only afterTextChanged acts, so each edit, including clearing the field, runs one search.
     */
    TextWatcher mTextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            keyWord = s.toString();
            refreshVideo(4);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
    };

    @Override
    public void refreshVideo(int order) {
        searchVideo();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public void closeBoard(){
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        // Result code 1 tells the caller the screen was left with the system back key. The
        // title-bar back button finishes without setting it.
        setResult(SEARCH_VIDEO_ACT_RESULT_CODE);
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_layout_back:{
                finish();
                break;
            }

        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()){
            case R.id.search_video_act_search:{
                if (hasFocus) {
                }
                break;
            }
        }
    }
}
