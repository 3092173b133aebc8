/*
 * Shows the user's videos grouped by month in a pinned-header expandable list, and mirrors upload
 * progress from the UploadManager singleton into those rows. onCreateView builds the list and
 * registers an upload observer. Each observer callback only posts a Message to handler, which
 * updates per-video state and shows Snackbar results. Per-video progress is written both into the
 * row's OneVideoModel, so a later rebind in getChildView restores it, and straight into the row
 * view when it is on screen. Data reloads go through the host activity (refreshLocationData) and
 * come back through refreshFragment, which swaps monthVideoModels and notifies the adapter.
 */
package com.selroren.recordlife.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selroren.recordlife.R;
import com.selroren.recordlife.activity.MainActivity;
import com.selroren.recordlife.activity.MemberAct;
import com.selroren.recordlife.activity.MyApplication;
import com.selroren.recordlife.activity.MyClassifyAct;
import com.selroren.recordlife.activity.MyVideoAct;
import com.selroren.recordlife.activity.SearchVideoAct;
import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.dao.service.VideoServiceImpl;
import com.selroren.recordlife.mould.MonthVideoModel;
import com.selroren.recordlife.mould.OneVideoModel;
import com.selroren.recordlife.utils.BaiChuanUtils.NetURL;
import com.selroren.recordlife.utils.Constants;
import com.selroren.recordlife.utils.FileUtils;
import com.selroren.recordlife.utils.LocationUtils.LocationModel;
import com.selroren.recordlife.utils.LogUtils;
import com.selroren.recordlife.utils.NetUtils.DaoModel.User;
import com.selroren.recordlife.utils.NetUtils.NetWorkUtils;
import com.selroren.recordlife.utils.NetUtils.upload.UploadManager;
import com.selroren.recordlife.utils.NetUtils.upload.UploadParameter;
import com.selroren.recordlife.utils.NetUtils.upload.VideoUpdateTask;
import com.selroren.recordlife.utils.TimeUtils;
import com.selroren.recordlife.utils.UILUtils;
import com.selroren.recordlife.view.PinnedHeaderListView.PinnedHeaderExpandableListView;
import com.selroren.recordlife.view.ProgressView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 我的人生主界面 列表显示
 */
public class MyLifeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ExpandableListView.OnChildClickListener, View.OnClickListener, MainActivity.RefreshLayout {
    /**
     * Used as the log tag, returned by getTAG, and passed to every activity this fragment starts.
     */
    public static final String TAG = MyLifeFragment.class.getSimpleName();


    /**
     * Message.what codes that the upload observer posts to handler. The three per-video codes
     * carry a VideoUpdateTask in Message.obj.
     */
    public static final int HANDLER_UPLOAD_START = 0;//上传开始
    public static final int HANDLER_UPLOAD_ONE_VIDEO_UPLOADING = 2;//单个上传
    public static final int HANDLER_UPLOAD_COMPLETE = 3;//上传结束
    public static final int HANDLER_UPLOAD_ONE_VIDEO_START = 4;//单个上传开始

    /**
     * arg1 carries the per-video finish status, which syncOneVideoModel stores as the row's upload
     * state.
     */
    public static final int HANDLER_UPLOAD_ONE_VIDEO_COMPLETE = 5;

    private PinnedHeaderExpandableListView listView;
    private View view;
    /**
     * Backing data for ListDataAdapter. refreshFragment replaces the whole list, and the adapter
     * reads this field on every call, so it sees the new list after notifyDataSetChanged.
     */
    private ArrayList<MonthVideoModel> monthVideoModels = new ArrayList<>();
    /**
     * Kept in a field so that onDestroyView can unregister the same instance from UploadManager.
     */
    private UploadManager.UpdateManagerListener upVideoListener;
    private ListDataAdapter mAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private HashMap<String, OneVideoModel> stringOneVideoModelHashMap;
    private RelativeLayout headerView;
    /**
     * Last visible flat list position, recorded on each child bind. refreshFragment uses it to
     * choose between jumping and smooth scrolling to the top.
     */
    private int listViewLastPosition = 0;

    /**
     * 刷新和Snackbar提示
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_UPLOAD_START://上传开始
                    Snackbar.make(view, R.string.my_life_fragment_syncing, Snackbar.LENGTH_SHORT).show();

                    break;
                case HANDLER_UPLOAD_COMPLETE://上传完成
                    // Reloads the videos first, so rows show their final states from storage
                    // before any result Snackbar appears.
                    refreshLocationData();
                    // arg1 holds the overall status from onUploadComplete. Each known status is
                    // tested separately, and each one picks its own message.
                    if (UploadManager.UpdateManagerListener.UPDATE_MANAGER_STATUS_ALL_SUCCESS == msg.arg1) {
                        Snackbar.make(view, R.string.my_life_fragment_sync_end, Snackbar.LENGTH_SHORT).show();
                    }

                    // Uses an indefinite Snackbar, so it stays until the user acts. Its login
                    // action only works when the host is MainActivity.
                    if (UploadManager.UpdateManagerListener.UP_ONE_VIDEO_STATUS_OAUTH_FAIL == msg.arg1) {
                        Snackbar.make(view, R.string.my_life_fragment_sync_no_login, Snackbar.LENGTH_INDEFINITE).setAction(R.string.my_life_fragment_sync_login, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (getActivity() != null && getActivity() instanceof MainActivity) {
                                    ((MainActivity) getActivity()).showLogin();
                                }
                            }
                        }).show();
                    }

                    if (UploadManager.UpdateManagerListener.UPDATE_MANAGER_STATUS_GET_VIDEO_FAIL == msg.arg1) {
                        Snackbar.make(view, R.string.my_life_fragment_sync_net_fail, Snackbar.LENGTH_SHORT).show();
                    }

                    if (UploadManager.UpdateManagerListener.UPDATE_MANAGER_STATUS_NO_WIFI == msg.arg1) {
                        Snackbar.make(view, R.string.my_life_fragment_sync_no_wifi, Snackbar.LENGTH_SHORT).show();
                    }

                    // This test uses a per-video status constant against the overall status, so a
                    // run that ends on a full storage also offers the membership screen.
                    if (VideoUpdateTask.UpVideoListener.UP_ONE_VIDEO_STATUS_STORAGE_FULL == msg.arg1) {
                        Snackbar.make(view, R.string.my_life_fragment_sync_fail_storage_full, Snackbar.LENGTH_INDEFINITE).setAction(R.string.my_life_fragment_sync_expansion, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MemberAct.start(getActivity(), TAG, 10);
                            }
                        }).show();
                    }
                    break;
                // Falls through on purpose. All three per-video codes share syncOneVideoModel.
                // arg1 and arg2 mean total and current bytes while uploading, and arg1 is the
                // finish status on completion.
                case HANDLER_UPLOAD_ONE_VIDEO_UPLOADING://正在上传

                case HANDLER_UPLOAD_ONE_VIDEO_START:
                case HANDLER_UPLOAD_ONE_VIDEO_COMPLETE:
                    syncOneVideoModel((VideoUpdateTask) msg.obj, msg.what, msg.arg1, msg.arg2);
                    break;
            }
            // Runs after every message, including per-video progress, so any upload event ends the
            // pull-to-refresh spinner started by onRefresh or autoRefreshStart.
            swipeRefreshLayout.setRefreshing(false);
            return false;
        }
    });

    /**
     * Finds the row model by the task's video v_name and updates its state before touching the
     * view. This order lets a row scrolled back into view be rebuilt correctly by getChildView.
     * Nothing happens if the adapter, task, video or name is null, or if no row has that name.
     */
    private void syncOneVideoModel(VideoUpdateTask videoUpdateTask, int what, int arg1, int arg2) {
        if (mAdapter != null && videoUpdateTask != null && videoUpdateTask.getVideo() != null && videoUpdateTask.getVideo().getV_name() != null) {
            OneVideoModel oneVideoModel = mAdapter.getOneVideoModelByVideoName(videoUpdateTask.getVideo().getV_name());
            if (oneVideoModel != null) {
                switch (what) {
                    case HANDLER_UPLOAD_ONE_VIDEO_UPLOADING: //单个上传
                        oneVideoModel.setAllProgress(arg1);
                        oneVideoModel.setCurrentProgress(arg2);
                        oneVideoModel.setUploadState(OneVideoModel.UPLOAD_STATE_UPLOADING);
                        updateViewForUploading(videoUpdateTask.getVideo(), arg1, arg2);
                        break;
                    case HANDLER_UPLOAD_ONE_VIDEO_START: //单个开始
                        oneVideoModel.setCurrentProgress(0);
                        oneVideoModel.setUploadState(OneVideoModel.UPLOAD_STATE_START);
                        updateViewForStart(videoUpdateTask.getVideo());
                        break;
                    case HANDLER_UPLOAD_ONE_VIDEO_COMPLETE: //单个结束
                        // On completion both progress values are pinned to MAX_PROGRESS, and the
                        // raw finish status becomes the upload state. This is why getChildView's
                        // switch also handles VideoUpdateTask status codes.
                        oneVideoModel.setCurrentProgress(VideoUpdateTask.MAX_PROGRESS);
                        oneVideoModel.setAllProgress(VideoUpdateTask.MAX_PROGRESS);
                        oneVideoModel.setUploadState(arg1);
                        uploadViewForFinish(videoUpdateTask.getVideo(), arg1);
                        break;
                }
            }

        }
    }

    /**
     * 上传结束后界面提示
     *
     * @param video
     * @param finishResult
     */
    private void uploadViewForFinish(Video video, int finishResult) {
        // Returns null when the row is off screen. In that case only the model changes, and the
        // next bind shows the result.
        View view = getUploadView(video.getV_name());
        if (view != null) {
            ListDataAdapter.ChildViewHolder childViewHolder = (ListDataAdapter.ChildViewHolder) view.getTag();
            childViewHolder.progressbar.reset();
            // Only status 1 plays the success fade (again on the rebind that
            // notifyDataSetChanged brings, see getChildView). Other statuses keep the text set
            // when the row is rebound.
            if (finishResult == VideoUpdateTask.UpVideoListener.UP_ONE_VIDEO_STATUS_SUCCESS) { //成功;
                progressOneVideoUploadSuccess(childViewHolder.progress_tv);
            }
            // Rebinds every visible row, so a failure status now shows its text through
            // getChildView.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 上传成功后提示动画
     *
     * @param progress_tv
     */
    private void progressOneVideoUploadSuccess(final TextView progress_tv) {
        // The label must be visible for the fade to show. The fade waits 2000 ms, then runs 500
        // ms, so the label disappears about 2.5 s after it starts.
        if (progress_tv.getVisibility()!= View.VISIBLE) {
            progress_tv.setVisibility(View.VISIBLE);
        }
        AlphaAnimation alp = new AlphaAnimation(1.0f, 0.0f);
        alp.setDuration(500);
        alp.setStartOffset(2000);
        alp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The alpha is not kept after the animation ends, so hiding the view is what stops
                // the label from reappearing at full opacity.
                progress_tv.setVisibility(View.GONE);
            }
        });
        progress_tv.startAnimation(alp);

    }

    /**
     * 刷新上传中文件 进度条
     *
     * @param video
     * @param all
     * @param current
     */
    private void updateViewForUploading(Video video, int all, int current) {
        // Forces the bar and the label visible in case the row was bound in a state that hid them,
        // then forwards total and current to ProgressView.updateProgress.
        if (video != null) {
            View view = getUploadView(video.getV_name());
            if (view != null) {
                ListDataAdapter.ChildViewHolder childViewHolder = (ListDataAdapter.ChildViewHolder) view.getTag();
                if (childViewHolder.progressbar.getVisibility() != View.VISIBLE) {
                    childViewHolder.progressbar.setVisibility(View.VISIBLE);
                }
                if (childViewHolder.progress_tv.getVisibility() != View.VISIBLE) {
                    childViewHolder.progress_tv.setVisibility(View.VISIBLE);
                }
                childViewHolder.progress_tv.setText(R.string.my_life_fragment_sync_ing);
                childViewHolder.progressbar.updateProgress(all, current);
            }
        }
    }

    /**
     * 刷新上传单个文件开始
     *
     * @param video
     */
    private void updateViewForStart(Video video) {
        // Called once when a video's upload begins: shows the syncing label and puts the bar into
        // its start state.
        if (video != null) {
            View view = getUploadView(video.getV_name());
            if (view != null) {
                ListDataAdapter.ChildViewHolder childViewHolder = (ListDataAdapter.ChildViewHolder) view.getTag();
                childViewHolder.progress_tv.setVisibility(View.VISIBLE);
                childViewHolder.progress_tv.setText(R.string.my_life_fragment_sync_ing);
                childViewHolder.progressbar.startUpload();
            }
        }
    }

    /**
     * 返回当前上传刷新界面
     *
     * @param videoName ：视频v_name
     * @return
     */
    private View getUploadView(String videoName) {
        // Scans only the on-screen flat positions. Group rows and the header row do not hold a
        // OneVideoModel, so they are skipped. getChildAt indexes visible children, so the flat
        // position is shifted by the first visible one. For example, first visible 10 and a match
        // at 12 gives getChildAt(2).
        View view = null;
        if (listView != null) {
            int start = listView.getFirstVisiblePosition();
            int end = listView.getLastVisiblePosition();
            for (int i = start; i <= end; i++) {
                Object o = listView.getItemAtPosition(i);
                if (o instanceof OneVideoModel) {
                    OneVideoModel oneVideoModel = (OneVideoModel) o;
                    if (videoName.equals(oneVideoModel.getVideo().getV_name())) {
                        return listView.getChildAt(i - start);
                    }
                }
            }
        }
        return view;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before addObserver, because the observer's messages use view,
        // swipeRefreshLayout and listView.
        super.onCreateView(inflater, container, savedInstanceState);
        initView(inflater);
        addObserver();
        return view;
    }

    /**
     * 初始化
     */
    private void initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.my_life_fragment, null);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.my_life_fragment_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_dark, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView = (PinnedHeaderExpandableListView) view.findViewById(R.id.my_life_fragment_list_view);
        headerView = (RelativeLayout) inflater.inflate(R.layout.my_life_fragment_list_header, null);
        headerView.setOnClickListener(this);

        // Inflated against the list for layout params but not attached. The list draws it as the
        // floating month header.
        View pinnedView = LayoutInflater.from(getActivity()).inflate(R.layout.my_life_fragment_list_group_view, this.listView, false);
        this.listView.setPinnedHeaderView(pinnedView);
        // Image loading pauses only during flings, not normal scrolling. MyOnScrollListener is
        // wrapped so it still receives every scroll event.
        PauseOnScrollListener pauseListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new MyOnScrollListener());
        this.listView.setOnScrollListener(pauseListener);
        mAdapter = new ListDataAdapter();
        // The header is added before setAdapter, which older ListView versions require.
        if (isHeaderViewVisible) {
            this.listView.addHeaderView(headerView);
        }
        // Both flags are read only here, so their setters take effect only if called before
        // onCreateView.
        if (isEnablePullDown) {
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
        listView.setAdapter(mAdapter);
        listView.setLayoutAnimation(getListAnim());
        listView.setOnChildClickListener(this);


    }

    /**
     * Whether the search header row is added above the list. Set through setHeaderViewVisible
     * before the view is created.
     */
    boolean isHeaderViewVisible = true;

    public void setHeaderViewVisible(boolean isVisible) {
        isHeaderViewVisible = isVisible;
    }
    /**
     * Whether pull-to-refresh is enabled. Set through setEnablePullDown before the view is
     * created.
     */
    boolean isEnablePullDown = true;

    public void setEnablePullDown(boolean status) {
        isEnablePullDown = status;
    }

    /**
     * Each item fades in while sliding down from one own height above, over 300 ms. A delay of 0.5
     * starts each next item 150 ms (0.5 × 300) after the previous one.
     */
    private LayoutAnimationController getListAnim() {
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        set.addAnimation(animation);

        return new LayoutAnimationController(set, 0.5f);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list every time the fragment returns to the foreground. This includes coming
        // back from an activity started for a result.
        refreshLocationData();
    }

    @Override
    public void onStop() {
        super.onStop();
        // haveNewVideo stays true through every refresh until the fragment stops, so each refresh
        // in that time scrolls to the top.
        haveNewVideo = false;
    }

    @Override
    public void onPause() {
        super.onPause();

    }


    /**
     * 添加单个上传进度的观察者
     */
    private void addObserver() {
        // Each callback only turns its arguments into a Message, so no UI work happens on the
        // caller's thread.
        upVideoListener = new UploadManager.UpdateManagerListener() {
            @Override
            public void onUploadStart() {
                handler.sendMessage(handler.obtainMessage(HANDLER_UPLOAD_START));
            }

            @Override
            public void onOneVideoUploadStart(VideoUpdateTask videoUpdateTask) {
                handler.sendMessage(handler.obtainMessage(HANDLER_UPLOAD_ONE_VIDEO_START, videoUpdateTask));
            }

            @Override
            public void onOneVideoUploading(VideoUpdateTask videoUpdateTask, long total, long current) {
                // Byte counts are narrowed to int to fit Message.arg1 and arg2. A value above
                // Integer.MAX_VALUE does not keep its size through the cast.
                handler.sendMessage(handler.obtainMessage(HANDLER_UPLOAD_ONE_VIDEO_UPLOADING, (int) total, (int) current, videoUpdateTask));
            }

            @Override
            public void onOneVideoUploadComplete(VideoUpdateTask videoUpdateTask, int status, User extInfo) {
                // Only the status is forwarded, in arg1. extInfo is not passed on.
                handler.sendMessage(handler.obtainMessage(HANDLER_UPLOAD_ONE_VIDEO_COMPLETE, status, 0, videoUpdateTask));
            }

            @Override
            public void onUploadComplete(int status, UploadParameter parameter) {
                // parameter goes into obj, but handleMessage reads only arg1 for this code.
                handler.sendMessage(handler.obtainMessage(HANDLER_UPLOAD_COMPLETE, status, 0, parameter));
            }
        };
        UploadManager.getInstance().addObserver(upVideoListener);
    }

    private void removeObserver() {
        UploadManager.getInstance().removeObserver(upVideoListener);
    }


    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * Only asks UploadManager to sync. Progress and results come back through upVideoListener.
     */
    public void syncServiceData() {
        UploadManager.getInstance().pushSync();
    }

    @Override
    public void onRefresh() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).syncUser();
        }
        syncServiceData();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Positions map straight into monthVideoModels. The video opens in MyVideoAct with request
        // code 1.
        OneVideoModel oneVideoModel = (OneVideoModel) mAdapter.getChild(groupPosition, childPosition);
        MyVideoAct.start(getActivity(), MyLifeFragment.TAG, 1, oneVideoModel.getVideo());
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_life_fragment_list_header_root:
                // The header row is the only view registered with this listener, and it opens
                // search with request code 2.
                SearchVideoAct.start(getActivity(), MyLifeFragment.TAG, 2, null);
                break;
        }
    }

    /**
     * Does not load data itself. It asks the host to reload: MainActivity with its
     * currentVideoOrder, MyClassifyAct with -1. Other hosts, or no activity, mean no reload.
     */
    private void refreshLocationData() {
        if (getActivity() != null) {
            if (getActivity() instanceof MyApplication.NotifyRefreshVideo) {
                LogUtils.d(TAG, "refreshLocationData");
                if (getActivity() instanceof MainActivity) {
                    ((MyApplication.NotifyRefreshVideo) getActivity()).refreshVideo(((MainActivity) getActivity()).currentVideoOrder);
                } else if (getActivity() instanceof MyClassifyAct) {
                    ((MyApplication.NotifyRefreshVideo) getActivity()).refreshVideo(-1);
                }
            }
        }
    }

    /**
     * 刷新视频数据
     *
     * @param videoList
     */
    @Override
    public void refreshFragment(List<Video> videoList) {
        // Replaces the backing list with month groups built from the flat video list. The adapter
        // then reads the new list on notify.
        monthVideoModels = VideoServiceImpl.getInstance().changeToTime(videoList);
        LogUtils.d(TAG, "refreshFragment " + monthVideoModels.size());
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            if (haveNewVideo) {
                // Far from the top, it jumps instead of smooth scrolling. For example, last
                // visible position 80 jumps with setSelection(0), while 30 scrolls smoothly.
                if (listViewLastPosition > 50) {
                    listView.setSelection(0);
                } else {
                    listView.smoothScrollToPosition(0);
                }
            }
            // Expands every group after each refresh, so groups collapsed through the pinned
            // header open again.
            for (int i = 0; i < monthVideoModels.size(); i++) {
                listView.expandGroup(i);
            }
        } else {
            LogUtils.d(TAG, "refreshFragment adapter = null");
            // Without an adapter, one is created and attached. Groups are not expanded in this
            // path.
            if (getActivity() != null && listView != null) {
                mAdapter = new ListDataAdapter();
                listView.setAdapter(mAdapter);
            }else {
                LogUtils.d(TAG, "refreshFragment activity = null");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops upload callbacks from posting to a fragment whose views are gone. A new observer
        // is registered in the next onCreateView.
        UploadManager.getInstance().removeObserver(upVideoListener);
    }

    /**
     * After 500 ms it shows the spinner and starts a sync. It is posted on handler, so it runs on
     * the same thread as the progress messages.
     */
    public void autoRefreshStart() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                syncServiceData();
            }
        }, 500);
    }

    /**
     * 当新添加视频时自动到最顶部
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3 with RESULT_OK triggers an automatic sync. Request 5 with RESULT_OK marks a
        // new video, so the refresh from the following onResume scrolls to the top.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            autoRefreshStart();
        } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            haveNewVideo = true;
            LogUtils.d(TAG, "have new video");
        }
    }
    private boolean haveNewVideo = false;

    /**
     * 监听listview滑动
     */
    public interface ListViewOnScroll {
        /**
         * A host activity that implements this receives every scroll event of the list, forwarded
         * by MyOnScrollListener.
         */
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    /**
     * 监听listview 滑动修改分组标题
     */
    class MyOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Forwards the scroll to the host if it listens, then lets the list update the pinned
            // month header for the first visible item.
            if (view instanceof PinnedHeaderExpandableListView) {
                if (getActivity() instanceof ListViewOnScroll) {
                    ((ListViewOnScroll) getActivity()).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                listView.configureHeaderView(firstVisibleItem);
            }
        }
    }


    /**
     * listview 数据显示
     */
    private class ListDataAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.PinnedHeaderAdapter {
        /**
         * Group currently shown in the pinned header, set by configurePinnedHeader and toggled by
         * configureHeaderBtn.
         */
        private int headerPosition = 0;
        /**
         * Thumbnail width from resources. h keeps a 4:3 ratio, for example w 120 gives h 90. Both
         * size the remote thumbnail request.
         */
        float w = getResources().getDimension(R.dimen.my_life_fragment_list_child_view_image_w);
        float h = w / 4 * 3;

        @Override
        public int getPinnedHeaderState(int groupPosition, int firstVisibleItemPosition) {

            // Returns state 0 only for position -1, and 1 for any real group.
            if (groupPosition == -1) {
                return 0;
            }
            return 1;
        }

        @Override
        public void configurePinnedHeader(View header, int position) {
            // Stores the group under the pinned header so configureHeaderBtn toggles that same
            // group.
            headerPosition = position;
            if (header != null) {
                MonthVideoModel monthVideoModel = (MonthVideoModel) getGroup(position);
                TextView textView = (TextView) header.findViewById(R.id.my_life_fragment_list_head_view_date);
                ImageView icon = (ImageView) header.findViewById(R.id.my_life_fragment_list_head_view_icon);

                // Uses the same arrow mapping as getGroupView, down when expanded and up when
                // collapsed, so the pinned header matches the row it covers.
                if (listView.isGroupExpanded(headerPosition)) {
                    icon.setBackgroundResource(R.mipmap.input_arrow_down);
                } else {
                    icon.setBackgroundResource(R.mipmap.input_arrow_up);
                }
                textView.setText(monthVideoModel.getDate());
            }
        }

        @Override
        public void configureHeaderBtn(View headerView, float x, float y) {
            // A tap anywhere on the pinned header toggles its group; the tap coordinates are not
            // used.
            if (listView.isGroupExpanded(headerPosition)) {
                listView.collapseGroup(headerPosition);
            } else {
                listView.expandGroup(headerPosition);
            }
        }

        @Override
        public boolean getIsHaveHeader(int position) {
            return false;
        }

        /**
         * Stored as each child row's tag. The fragment's upload methods read it back from the view
         * that getUploadView finds.
         */
        public class ChildViewHolder {
            View group;
            TextView introduction;
            TextView location;
            TextView date;
            ImageView thumb;
            ProgressView progressbar;
            TextView progress_tv;
        }

        @Override
        public int getGroupCount() {
            return monthVideoModels.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return monthVideoModels.get(groupPosition).getVideos().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return monthVideoModels.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return monthVideoModels.get(groupPosition).getVideos().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Every child reports id 0, and ids are declared unstable, so rows are matched by
            // position only.
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            // A view is reused only if it already carries a holder. Otherwise a new one is
            // inflated and tagged.
            if (convertView != null && convertView.getTag() != null) {
                holder = (GroupViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.my_life_fragment_list_group_view, null);
                holder = new GroupViewHolder();
                holder.date = (TextView) convertView.findViewById(R.id.my_life_fragment_list_head_view_date);
                holder.icon = (ImageView) convertView.findViewById(R.id.my_life_fragment_list_head_view_icon);
                convertView.setTag(holder);
            }
            MonthVideoModel monthVideoModel = (MonthVideoModel) getGroup(groupPosition);
            holder.date.setText(monthVideoModel.getDate());
            if (isExpanded) {
                holder.icon.setBackgroundResource(R.mipmap.input_arrow_down);
            } else {
                holder.icon.setBackgroundResource(R.mipmap.input_arrow_up);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Runs on every child bind and keeps listViewLastPosition current for
            // refreshFragment's scroll choice.
            listViewLastPosition = listView.getLastVisiblePosition();
            OneVideoModel oneVideoModel = (OneVideoModel) getChild(groupPosition, childPosition);
            final Video video = oneVideoModel.getVideo();
            final ChildViewHolder holder;
            if (convertView != null && convertView.getTag() != null) {
                holder = (ChildViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.my_life_fragment_list_child_view, null);
                holder = new ChildViewHolder();
                holder.group = convertView.findViewById(R.id.my_life_fragment_list_child_view);
                holder.thumb = (ImageView) convertView.findViewById(R.id.my_life_fragment_list_child_view_image);
                holder.location = (TextView) convertView.findViewById(R.id.my_life_fragment_list_child_view_location);
                holder.introduction = (TextView) convertView.findViewById(R.id.my_life_fragment_list_child_view_introduction);
                holder.date = (TextView) convertView.findViewById(R.id.my_life_fragment_list_child_view_date);
                holder.progress_tv = (TextView) convertView.findViewById(R.id.my_life_fragment_list_child_view_progress);

                holder.progressbar = (ProgressView) convertView.findViewById(R.id.my_life_fragment_list_child_view_progress_view);
                convertView.setTag(holder);
            }
            // A recycled row may still hold another video's progress, a running fade, a hidden
            // label or a location. These are reset before the state switch applies this row's
            // state.
            holder.progressbar.reset();
            holder.progress_tv.clearAnimation();
            holder.progress_tv.setVisibility(View.VISIBLE);
            holder.location.setText("");
            // The state is either an OneVideoModel state or a VideoUpdateTask finish status stored
            // by syncOneVideoModel, so both sets of constants appear here.
            switch (oneVideoModel.getUploadState()) {
                case OneVideoModel.UPLOAD_STATE_NONE:
                    Log.e(TAG, "UPLOAD_STATE_NONE " + oneVideoModel.getCurrentProgress());
                    holder.progress_tv.setVisibility(View.GONE);
                    break;
                case OneVideoModel.UPLOAD_STATE_START:
                    Log.e(TAG, "UPLOAD_STATE_START " + video.getIntroduction());
                    // Restores the bar from the progress stored by syncOneVideoModel, so a row
                    // scrolled back in shows current progress.
                    holder.progressbar.setProgress(oneVideoModel.getAllProgress(), oneVideoModel.getCurrentProgress(), true);
                    holder.progress_tv.setText(R.string.my_life_fragment_sync_ing);

                    break;
                case OneVideoModel.UPLOAD_STATE_UPLOADING:
                    Log.e(TAG, "UPLOAD_STATE_UPLOADING " + oneVideoModel.getCurrentProgress());
                    holder.progressbar.setProgress(oneVideoModel.getAllProgress(), oneVideoModel.getCurrentProgress(), true);
                    holder.progress_tv.setText(R.string.my_life_fragment_sync_ing);

                    break;
                case OneVideoModel.UPLOAD_STATE_COMPLETE:
                    Log.e(TAG, "UPLOAD_STATE_COMPLETE " + oneVideoModel.getCurrentProgress());
                    holder.progress_tv.setVisibility(View.GONE);
                    break;
                case OneVideoModel.UPLOAD_STATE_NO_SYNC:
                    Log.e(TAG, "UPLOAD_STATE_NO_SYNC " + oneVideoModel.getCurrentProgress());
                    holder.progress_tv.setText(R.string.my_life_fragment_sync_no_sync);
                    break;
                case OneVideoModel.UPLOAD_STATE_DRAFT:
                    Log.e(TAG, "UPLOAD_STATE_DRAFT " + oneVideoModel.getCurrentProgress());
                    holder.progress_tv.setText(R.string.my_life_fragment_sync_draft);
                    break;
                case VideoUpdateTask.UpVideoListener.UP_ONE_VIDEO_STATUS_NET_FAIL:
                    Log.e(TAG, "UP_ONE_VIDEO_STATUS_NET_FAIL " + oneVideoModel.getCurrentProgress());
                    holder.progress_tv.setText(R.string.my_life_fragment_sync_fail);
                    break;
                case VideoUpdateTask.UpVideoListener.UP_ONE_VIDEO_STATUS_CANCEL:
                    Log.e(TAG, "UP_ONE_VIDEO_STATUS_NET_FAIL " + oneVideoModel.getCurrentProgress());
                    holder.progress_tv.setText(R.string.my_life_fragment_sync_fail_cancel);
                    break;
                case VideoUpdateTask.UpVideoListener.UP_ONE_VIDEO_STATUS_FILE_NOT_EXIST:
                    Log.e(TAG, "UP_ONE_VIDEO_STATUS_NET_FAIL " + oneVideoModel.getCurrentProgress());
                    holder.progress_tv.setText(R.string.my_life_fragment_sync_fail_file_not_exits);
                    break;
                case VideoUpdateTask.UpVideoListener.UP_ONE_VIDEO_STATUS_STORAGE_FULL:
                    Log.e(TAG, "UP_ONE_VIDEO_STATUS_STORAGE_FULL " + oneVideoModel.getCurrentProgress());
                    holder.progress_tv.setText(R.string.my_life_fragment_sync_fail_storage_full);
                    break;
                case VideoUpdateTask.UpVideoListener.UP_ONE_VIDEO_STATUS_SUCCESS:
                    // Uploaded: the first rebind plays the success fade, which then hides the
                    // label; later rebinds show the row as complete.
                    holder.progress_tv.setText(R.string.my_life_fragment_sync_ing);
                    progressOneVideoUploadSuccess(holder.progress_tv);
                    oneVideoModel.setUploadState(OneVideoModel.UPLOAD_STATE_COMPLETE);
                    break;
            }

            // The position is stored as JSON for LocationModel. An empty value or a parse failure
            // leaves the location text cleared by the reset above.
            String originalLocation = video.getPosition();
            if (!TextUtils.isEmpty(originalLocation)) {
                Type locationType = new TypeToken<LocationModel>() {
                }.getType();
                try {
                    LocationModel locationModel = NetWorkUtils.gson.fromJson(originalLocation, locationType);
                    holder.location.setText(locationModel.getLocation());
                } catch (Exception e) {
                }
            }
            holder.introduction.setText(video.getIntroduction());
            holder.date.setText(TimeUtils.getDateTime(video.getCreatetime()));
            // Prefers the local 4:3 thumbnail, wrapped as a file URI. If that file is missing, it
            // requests a server image sized w by h.
            String imageUrl = Constants.getLocalThumb43PathByVideo(video.getT_dir(), video.getT_name());
            if (FileUtils.checkFile(imageUrl)) {
                imageUrl = ImageDownloader.Scheme.FILE.wrap(imageUrl);
            } else {
                imageUrl = NetURL.getWTImageOfWH(video.getT_namespace(), video.getT_dir(), video.getT_name(), (int) w, (int) h);
            }
            // The thumbnail is tagged with its URL. The listener sets the bitmap only if the view
            // still expects that URL, so a recycled row does not show an earlier request's image.
            holder.thumb.setTag(imageUrl);
            ImageLoader.getInstance().displayImage(imageUrl, holder.thumb, UILUtils.options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (view.getTag() != null && view.getTag().equals(imageUri)) {
                        ImageView imageView = (ImageView) view;
                        imageView.setImageBitmap(loadedImage);
                    }
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Puts the new month group first, above all existing groups, and notifies the list.
         */
        public void addItem(MonthVideoModel monthVideoModel) {
            if (monthVideoModels != null) {
                monthVideoModels.add(0, monthVideoModel);
                notifyDataSetChanged();
            }
        }

        /**
         * Linear search over every group, returning the first row whose v_name equals the
         * argument, or null. Each row's v_name must be non-null, since equals is called on it.
         */
        public OneVideoModel getOneVideoModelByVideoName(String videoName) {
            if (monthVideoModels != null) {
                for (MonthVideoModel monthVideoModel : monthVideoModels) {
                    Iterator<OneVideoModel> iterator = monthVideoModel.getVideos().iterator();
                    while (iterator.hasNext()) {
                        OneVideoModel oneVideoModel = iterator.next();
                        if (oneVideoModel.getVideo().getV_name().equals(videoName)) {
                            return oneVideoModel;
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Total number of rows across all groups; for example, groups of 3 and 5 videos give 8.
         */
        public int getVideoCount() {
            int result = 0;
            if (monthVideoModels == null) {
                return 0;
            }
            for (MonthVideoModel monthVideoModel : monthVideoModels) {
                result += monthVideoModel.getVideos().size();
            }
            return result;
        }

        class GroupViewHolder {
            TextView date;
            ImageView icon;
        }
    }
}
