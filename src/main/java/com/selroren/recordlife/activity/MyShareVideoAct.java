/*
 * Lists the videos that VideoService.getMyShareVideo returns, as a column of 16:9 cards loaded
 * page by page, and lets the user open a card or remove a share. A refresh resets page to 0 and
 * replaces videoWraps, while a load-more increments page and appends to it. Refreshes come from
 * the swipe gesture, from autoRefreshStart 200 ms after creation, and from the retry action of the
 * failure snackbar. The adapter reads the activity's videoWraps field directly, so every change to
 * that list must be followed by a notify call on the adapter or its animation wrapper. A long
 * press asks for confirmation, deletes the share through VideoService and removes the card
 * locally.
 */
package com.selroren.recordlife.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selroren.recordlife.R;
import com.selroren.recordlife.mould.VideoWrap;
import com.selroren.recordlife.utils.BaiChuanUtils.NetURL;
import com.selroren.recordlife.utils.DaoUtils.S2C;
import com.selroren.recordlife.utils.NetUtils.DaoModel.Video;
import com.selroren.recordlife.utils.NetUtils.RequestModel.GetMyShareRequest;
import com.selroren.recordlife.utils.NetUtils.Service.BaseCheckOauth;
import com.selroren.recordlife.utils.NetUtils.Service.VideoService;
import com.selroren.recordlife.utils.ToastUtil;
import com.selroren.recordlife.utils.UILUtils;
import com.selroren.recordlife.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;

public class MyShareVideoAct extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static String TAG = MyShareVideoAct.class.getSimpleName();
    /**
     * Request code passed to PlayShareVideoAct.start when a card is clicked.
     */
    public static final int REQUEST_CODE_PLAY_SHARE_VIDEO_ACT = 1;
    /**
     * Created in the constructor, so it posts to the thread that builds the activity; its only use
     * is delaying the first refresh.
     */
    public Handler handler;
    private XRecyclerView mRecyclerView;
    private RecyclerViewAdapter adapter;
    private List<VideoWrap> videoWraps;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Snackbar snackbar;
    private SlideInBottomAnimationAdapter slideInBottomAnimationAdapter;
    /**
     * Index of the last page requested: 0 after a refresh, raised before each load-more, and
     * lowered again if that load-more fails.
     */
    public int page;

    /**
     * Adapter and list exist from construction, before onCreate; the adapter constructor already
     * reads the screen width through ViewUtils.
     */
    public MyShareVideoAct() {
        handler = new Handler();
        adapter = new RecyclerViewAdapter();
        videoWraps = new ArrayList<VideoWrap>();
        page = 0;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * Starts this screen for a result and passes the caller's tag as the "FROM" extra.
     */
    public static void start(Activity activity, String fromTag, int requestCode) {
        Intent intent = new Intent(activity, MyShareVideoAct.class);
        intent.putExtra("FROM", fromTag);
        activity.startActivityForResult(intent, requestCode);
    }

    private void myFinish() {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.my_share_video_act);
        findViewById(R.id.title_layout_back).setOnClickListener(this);
        findViewById(R.id.title_layout_ok).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_layout_title)).setText(R.string.my_share_video_act_title);
        mRecyclerView = (XRecyclerView) findViewById(R.id.my_share_video_act_rv);
        //单列布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        //进度条样式
        mRecyclerView.setRefreshProgressStyle(-1);
        mRecyclerView.setLoadingMoreProgressStyle(4);
        //关闭下拉刷新
        mRecyclerView.setPullRefreshEnabled(false);
        //关闭滑动到底部的自动加载更多
        mRecyclerView.setLoadingMoreEnabled(false);

        //设置RecyclerView的item间隙
        final int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.theme_recycler_view_padding);
        // Adds a gap below every item except the one at layout position 0.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));

        //监听下拉刷新和加载更多的事件
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                GetMyShareRequest getMyShareRequest = new GetMyShareRequest();
                // Pre-increment, so the first load-more after a refresh (page 0) asks for page 1.
                getMyShareRequest.setPage(++page);
                getNetData(getMyShareRequest, false);
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.my_share_video_act_srl);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_dark, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The RecyclerView gets the animation wrapper, so the removal after a delete is notified
        // on the wrapper and not on the inner adapter.
        slideInBottomAnimationAdapter = new SlideInBottomAnimationAdapter(adapter);
        mRecyclerView.setAdapter(slideInBottomAnimationAdapter);
        autoRefreshStart();
    }


    public void autoRefreshStart() {
        // Turns the swipe spinner on before requesting; getNetDataSuccess and getNetDataFail turn
        // it off again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        }, 200);

    }

    @Override
    public void onRefresh() {
        GetMyShareRequest getMyShareRequest = new GetMyShareRequest();
        // Resetting page makes later load-mores continue from 1 again.
        page = 0;
        getMyShareRequest.setPage(page);
        getNetData(getMyShareRequest, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_layout_back: {
                myFinish();
                break;
            }

        }
    }


    private void getNetData(GetMyShareRequest getMyShareRequest, final boolean isRefreshGet) {
        // isRefreshGet is captured so the callback knows whether to replace or append.
        VideoService.getInstance().getMyShareVideo(this, mRecyclerView, getMyShareRequest, new BaseCheckOauth.NetCallBack<List<Video>, String>() {
            @Override
            public void success(List<Video> result) {
                getNetDataSuccess(result, isRefreshGet);
            }

            @Override
            public void fail(int ret, String msg) {
                // A failed load-more gives back its page, so the next load-more asks for it again.
                if (!isRefreshGet) page--;
                getNetDataFail(ret, msg);
            }
        });
    }

    private void getNetDataSuccess(List<Video> result, boolean isRefreshGet) {
        // Whatever the result, the spinner stops here.
        swipeRefreshLayout.setRefreshing(false);
        // Null or empty result: load-more is switched off and videoWraps and the adapter are left
        // untouched; a refresh shows the "no data" toast and a load-more shows the "no more data"
        // snackbar.
        if (result != null && !result.isEmpty()) {
            if (isRefreshGet) {
                // Replacing the list reference is enough because the adapter reads the field on
                // every call.
                videoWraps = S2C.toVideoWrap(result);
            } else {
                videoWraps.addAll(S2C.toVideoWrap(result));
            }
            // Re-enabled after each non-empty page so reaching the bottom can ask for the next
            // one; loadMoreComplete ends the footer's loading state.
            mRecyclerView.setLoadingMoreEnabled(true);
            mRecyclerView.loadMoreComplete();
            adapter.notifyDataSetChanged();
        } else {
            mRecyclerView.setLoadingMoreEnabled(false);
            if (!isRefreshGet)
                Snackbar.make(mRecyclerView, R.string.recommend_fragment_no_more_data, Snackbar.LENGTH_SHORT).show();
            else
                ToastUtil.show(R.string.recommend_fragment_no_search_data);

        }
    }

    private void getNetDataFail(int ret, String msg) {
        swipeRefreshLayout.setRefreshing(false);
        // Indefinite snackbar whose action calls autoRefreshStart, so a retry always reloads from
        // page 0, even after a failed load-more.
        snackbar = Snackbar.make(mRecyclerView, R.string.my_life_fragment_sync_net_fail, Snackbar.LENGTH_INDEFINITE).setAction(R.string.snack_bar_replay, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoRefreshStart();
            }
        });
        snackbar.show();
        // Ends the footer's loading state so a later load-more can fire again.
        mRecyclerView.loadMoreComplete();
    }


    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            // Example: with space 8, every row except the first gets 8 px below it.
            if (parent.getChildLayoutPosition(view) != 0) {
                outRect.bottom = space;
            }

        }
    }


    /**
     * Binds one share_recommend_card per VideoWrap and loads each thumbnail with ImageLoader.
     */
    class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        LayoutInflater mLayoutInflater;
        int cardWidth;
        int cardHeight;

        RecyclerViewAdapter() {
            // Card width is the screen width minus 4 dp, and the height is 9/16 of that width.
            // Example: on a 1080 px screen with 4 dp = 12 px, the width is 1068 and the height is
            // 600 (600.75 truncated).
            int padding = ViewUtils.dip2px(4);
            cardWidth = ViewUtils.getScreenWidth() - padding;
            //16:9排列的单row的高度
            cardHeight = (int) (cardWidth * 9 / 16.0);
            // Inflates with the application context taken from GlobalApplication, not with the
            // activity.
            mLayoutInflater = LayoutInflater.from(GlobalApplication.getInstance().getApplication());
        }


        @Override
        public int getItemCount() {
            return getContentItemCount();
        }

        /**
         * 排除头尾布局，真实内容大小
         */
        public int getContentItemCount() {
            return videoWraps != null ? videoWraps.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // There is only one view type, so every row gets the same card layout.
            return new ContentViewHolder(mLayoutInflater.inflate(R.layout.share_recommend_card, parent, false));
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            final VideoWrap videoWrap = videoWraps.get(position);
            Video video = videoWrap.getVideo();
            // A null video binds nothing, so a recycled holder keeps whatever it showed before.
            if (video != null) {
                ViewGroup.LayoutParams linearParams = contentViewHolder.videoThumb.getLayoutParams();
                linearParams.height = cardHeight;
                contentViewHolder.videoThumb.setLayoutParams(linearParams);
                // Asks for a thumbnail at 60% of the card size; for a 1068x600 card that is
                // 640x360.
                final String imageUrl = NetURL.getWTImageOfWH(video.gettNamespace(), video.gettDir(),
                        video.gettName(), (int) (cardWidth * 0.6), (int) (cardHeight * 0.6));
                // The tag records the URL this holder wants now. onLoadingComplete sets the bitmap
                // only when the tag still matches, so a recycled view does not receive an image
                // from an earlier bind.
                contentViewHolder.videoThumb.setTag(imageUrl);
                ImageLoader.getInstance().displayImage(imageUrl, contentViewHolder.videoThumb, UILUtils.options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {

                        if (view.getTag() != null && view.getTag().equals(imageUrl)) {
                            videoWrap.setAlreadyLoadImage(true);
                            ImageView imageView = (ImageView) view;
                            imageView.setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
                String introduction = video.getIntroduction();
                if (TextUtils.isEmpty(introduction)) {
                    // Placeholder text shown when the introduction is null or empty.
                    introduction = "这个人很懒 什么都没有留下";
                }
                contentViewHolder.introduction.setText(introduction);
                contentViewHolder.star.setText(String.valueOf(video.getStar()));
                contentViewHolder.preview.setText(String.valueOf(video.getPreview()));

            }

        }


        /**
         * Caches the card's views. A click opens the video, and a long click offers to remove the
         * share.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            public ImageView videoThumb;
            public TextView introduction;
            public TextView star;
            public TextView preview;

            public ContentViewHolder(View cardView) {
                super(cardView);
                videoThumb = (ImageView) cardView.findViewById(R.id.share_recommend_card_thumb);
                introduction = (TextView) cardView.findViewById(R.id.share_recommend_card_introduction);
                star = (TextView) cardView.findViewById(R.id.share_recommend_card_start);
                preview = (TextView) cardView.findViewById(R.id.share_recommend_card_preview);
                cardView.setOnClickListener(this);
                cardView.setOnLongClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // NO_POSITION is returned while the holder has no current adapter
                // position; such clicks are ignored.
                if (position != RecyclerView.NO_POSITION) {
                    // Uses the entry one before the adapter position, clamped at 0: position 3
                    // opens entry 2, and positions 0 and 1 both open entry 0.
                    VideoWrap videoWrap = videoWraps.get(position - 1 >= 0 ? position - 1 : 0);
                    PlayShareVideoAct.start(MyShareVideoAct.this, TAG, REQUEST_CODE_PLAY_SHARE_VIDEO_ACT, videoWrap.getVideo());
                }
            }

            @Override
            public boolean onLongClick(View v) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    VideoWrap videoWrap = videoWraps.get(position - 1 >= 0 ? position - 1 : 0);
                    // The same clamped index is passed on, so a confirmed delete removes the entry
                    // that was shown in the dialog.
                    longClickItemProcess(position - 1 >= 0 ? position - 1 : 0, videoWrap);
                }
                return true;
            }

            private void longClickItemProcess(final int index, final VideoWrap videoWrap) {
                // The dialog cannot be dismissed by back or an outside touch; only the positive
                // button goes on to deleteShareProcess.
                new AlertDialog.Builder(MyShareVideoAct.this).setMessage(R.string.my_share_video_act_cancel_share)
                        .setPositiveButton(R.string.my_share_video_act_cancel_share_yes
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        deleteShareProcess(index, videoWrap);
                                    }
                                })
                        .setNegativeButton(R.string.my_share_video_act_cancel_share_no
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setCancelable(false)
                        .show();
            }

            private void deleteShareProcess(final int index,final  VideoWrap videoWrap) {
                // Indeterminate progress dialog that the back key can cancel but an outside touch
                // cannot; cancelling it does not stop the request.
                final ProgressDialog dialog = ProgressDialog.show(MyShareVideoAct.this, "", MyShareVideoAct.this.getResources().getString(R.string.my_share_video_act_cancel_share_process), true, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                // The share is identified to the server by the video's vName.
                VideoService.getInstance().deleteShare(MyShareVideoAct.this, mRecyclerView, videoWrap.getVideo().getvName(), new BaseCheckOauth.NetCallBack<String, String>() {
                    @Override
                    public void success(String result) {
                        ToastUtil.show(R.string.my_share_video_act_cancel_share_success);
                        // Removes the entry at index and notifies the wrapper at index + 1; the
                        // progress dialog closes on both success and failure.
                        videoWraps.remove(index);
                        slideInBottomAnimationAdapter.notifyItemRemoved(index + 1);
                        dialog.cancel();
                    }

                    @Override
                    public void fail(int ret, String msg) {
                        ToastUtil.showNetFail();
                        dialog.cancel();
                    }
                });
            }
        }
    }


}
