package com.selroren.recordlife.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.selroren.recordlife.utils.LogUtils;

/**
 * Base of every screen: logs the lifecycle under the subclass's tag, as BaseFragment does. It sets
 * no content view, so a subclass may still request window features after super.onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public abstract String getTAG();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(getTAG(), "onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(getTAG(), "onDestroy");
    }
}
