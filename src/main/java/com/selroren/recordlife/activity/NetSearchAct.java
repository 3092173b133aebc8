/*
 * Search screen: a text field whose keyboard search action or title-bar button passes the keyword
 * to an embedded RecommendFragment through fragment.search. That fragment is hidden at first, and
 * a progress dialog is shown while a search runs. notifySearchSuccess and notifySearchFail close
 * the dialog and reveal the fragment. The soft keyboard is opened 500 ms after the layout is set.
 */
package com.selroren.recordlife.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selroren.recordlife.R;
import com.selroren.recordlife.activity.fragment.RecommendFragment;
import com.selroren.recordlife.utils.ActivityUtils;
import com.selroren.recordlife.utils.NetUtils.DaoModel.Video;
import com.selroren.recordlife.utils.ToastUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NetSearchAct extends BaseActivity implements View.OnClickListener {
    /**
     * Set in the instance initializer, once per activity instance.
     */
    String TAG; 
    EditText search_edt;
    RecommendFragment fragment;
    ProgressDialog searchWaitDialog;

    {
        TAG = NetSearchAct.class.getSimpleName(); 
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    public static void start(Activity activity, String fromTag, int requestCode) {
        Intent intent = new Intent(activity, NetSearchAct.class);
        intent.putExtra("FROM", fromTag);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        
        setContentView(R.layout.net_search_act);
        findViewById(R.id.title_layout_back).setOnClickListener(this);
        findViewById(R.id.title_layout_ok).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_layout_ok)).setText(R.string.search_video_act_title);
        ((TextView) findViewById(R.id.title_layout_title)).setText("");
        search_edt = (EditText) findViewById(R.id.net_search_act_search);
        // The keyboard's search action takes the same path as the title button and returns true to
        // consume it; other actions return false and are left to the default handling.
        search_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    processSearchClick();
                    return true;
                }
                return false;
            }
        });
        fragment = (RecommendFragment) getSupportFragmentManager().findFragmentById(R.id.net_search_act_result_fragment);
        // Hidden from the start, so no result area shows before the first search.
        getSupportFragmentManager().beginTransaction().hide(fragment).commit();

        //延时自动调出软键盘
        final Timer timer = new Timer();
        // java.util.Timer runs the task once after 500 ms on its own thread, and cancelling it
        // inside the task ends that thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) search_edt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(search_edt, 0);
                timer.cancel();
            }
        }, 500);
    }

    private void myFinish() {
        this.finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_layout_back: {
                myFinish();
                break;
            }
            case R.id.title_layout_ok: {
                processSearchClick();
                break;
            }
        }
    }

    /**
     * The dialog closes in every case. The keyboard is hidden and the fragment shown only for a
     * non-empty list; for null or empty results the fragment keeps its current visibility.
     */
    public void notifySearchSuccess( List<Video> videos) {
       if( null != searchWaitDialog){
           searchWaitDialog.cancel();
       }

        if (videos != null && videos.size() > 0) {
            ActivityUtils.hideKeyboard(search_edt.getWindowToken());
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
        }

    }

    /**
     * Unlike success, failure always hides the keyboard and shows the fragment.
     */
    public void notifySearchFail() {
        if( null != searchWaitDialog){
            searchWaitDialog.cancel();
        }
        ActivityUtils.hideKeyboard(search_edt.getWindowToken());
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
    }

    private void processSearchClick(){
        String content = search_edt.getText().toString();
        // An empty keyword only shows a toast: no dialog opens and no search starts.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(R.string.net_search_act_keyword_no);

        } else { //前往进行视频搜索,得到相关的视频结果集

            // Stored in a field so the notify methods can cancel it; the back key can cancel it,
            // but an outside touch cannot.
            searchWaitDialog = ProgressDialog.show(NetSearchAct.this, "", NetSearchAct.this.getResources().getString(R.string.play_share_video_act_send_comment), true, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            searchWaitDialog.setCancelable(true);
            searchWaitDialog.setCanceledOnTouchOutside(false);
           fragment.search(content);

        }
    }
}
