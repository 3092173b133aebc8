/*
 * Base fragment that logs each lifecycle callback under the tag each subclass returns from
 * getTAG(). Every override calls the Fragment implementation and adds only a debug log line, so
 * subclasses can override these methods freely as long as they still call super to keep the trace.
 */
package com.selroren.recordlife.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selroren.recordlife.utils.LogUtils;

public abstract class BaseFragment extends Fragment {
    /**
     * Used as the log tag for every callback, including onCreate, so it must work before any view
     * exists.
     */
    public abstract String getTAG();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(getTAG(), "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Logs before calling super, and returns the default view; subclasses that inflate their
        // own layout call this only to get the log line and then return their own view.
        LogUtils.d(getTAG(), "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.d(getTAG(), "onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.d(getTAG(), "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(getTAG(), "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d(getTAG(), "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d(getTAG(), "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.d(getTAG(), "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(getTAG(), "onDestroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Logs both codes so the results delivered to a fragment can be traced.
        LogUtils.d(getTAG(), "onActivityResult requestCode:" + requestCode + " resultCode" + resultCode);
    }

}
