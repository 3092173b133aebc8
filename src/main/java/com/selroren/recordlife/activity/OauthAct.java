/*
 * Hosts OauthFragment in a login screen opened with startActivityForResult and reports the outcome
 * to the caller. On oAuthSuccess it sets RESULT_OK and finishes, and the back button sets
 * RESULT_CANCELED and finishes. onActivityResult passes every result first to the SDK's
 * CallbackContext and then to the fragment.
 */
package com.selroren.recordlife.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taobao.tae.sdk.callback.CallbackContext;
import com.selroren.recordlife.R;
import com.selroren.recordlife.activity.fragment.OauthFragment;

public class OauthAct extends BaseActivity implements OauthFragment.OauthCallback, View.OnClickListener {
    /**
     * Assigned once in the static initializer.
     */
    public static final String TAG;
    public static final String FROM = "FROM";
    private View view;
    private ImageButton back;
    private TextView title;
    private OauthFragment oauthFragment;

    static{
        TAG = OauthAct.class.getSimpleName();
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    public static void start(Activity activity, String fromTag, int requestCode) {
        Intent intent = new Intent(activity, OauthAct.class);
        intent.putExtra(FROM, fromTag);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oauth_act);
        view = findViewById(R.id.oauth_act_root);
        back = (ImageButton) findViewById(R.id.title_layout_back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title_layout_title);
        title.setText(R.string.oauth_fragment_login);

        oauthFragment = new OauthFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace leaves only this fragment in the frame.
        transaction.replace(R.id.oauth_act_frame, oauthFragment);
        transaction.commit();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Order matters: the SDK's CallbackContext gets the result first, then the hosted
        // fragment.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
        oauthFragment.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void oAuthSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void oAuthFail(String errorMsg) {
        // Only records RESULT_CANCELED and the activity stays open; a later oAuthSuccess replaces
        // it with RESULT_OK.
        setResult(RESULT_CANCELED);
    }

    /**
     * Does nothing; the activity stays open and its result stays as it was.
     */
    @Override
    public void cancel() {
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.title_layout_back:{
                // The back button always reports cancellation and closes the screen.
                setResult(RESULT_CANCELED);
                finish();
                break;
            }

        }
    }
}
