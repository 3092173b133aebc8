/*
 * Shows the videos of one theme as a single-column list that is filled page by page from the
 * network. The Theme object arrives through GlobalParamsUtil under this class's TAG, and its squad
 * string serves both as the title and as the theme of every GetThemeVideoReq. A swipe refresh, or
 * the delayed auto-refresh at startup, resets page to 0 and replaces the list; reaching the end of
 * the XRecyclerView requests the next page and appends it. Both paths go through getThemeVideo,
 * whose callbacks stop the spinners and enable or disable load-more depending on whether data came
 * back. Tapping a row opens PlayShareVideoAct for that video.
 */
package com.selroren.recordlife.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.selroren.recordlife.utils.GlobalParamsUtil;
import com.selroren.recordlife.utils.NetUtils.DaoModel.Theme;
import com.selroren.recordlife.utils.NetUtils.DaoModel.Video;
import com.selroren.recordlife.utils.NetUtils.RequestModel.GetThemeVideoReq;
import com.selroren.recordlife.utils.NetUtils.Service.BaseCheckOauth;
import com.selroren.recordlife.utils.NetUtils.Service.VideoService;
import com.selroren.recordlife.utils.ToastUtil;
import com.selroren.recordlife.utils.UILUtils;
import com.selroren.recordlife.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;

/**
 * 主题界面
 */
public class ThemeAct extends BaseActivity implements View.OnClickListener,XRecyclerView.LoadingListener,
        SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = ThemeAct.class.getSimpleName();

    /**
     * The object is stored under TAG and read back by loadIntentInfo with a cast to Theme, so
     * callers must pass a Theme.
     */
    public static void start(Activity activity,String from, int requestCode,Object object){
        Intent intent =new Intent(activity,ThemeAct.class);
        intent.putExtra("FROM", from);
        GlobalParamsUtil.getInstance().addGlobalParamToIntent(TAG,object,intent);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    private XRecyclerView mRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SlideInBottomAnimationAdapter slideInBottomAnimationAdapter;
    private RecyclerViewAdapter adapter = new RecyclerViewAdapter();

    private Theme theme;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadIntentInfo must run before initView, because initView reads theme.getSquad() for the
        // title.
        loadIntentInfo();
        initView();
        autoRefreshStart();
    }

    /**
     * 解析意图传递的参数
     */
    private void loadIntentInfo() {
        theme = (Theme)GlobalParamsUtil.getInstance().getGlobalParamFromIntent(TAG,getIntent());
    }

    private void initView() {
        setContentView(R.layout.theme_act);
        findViewById(R.id.title_layout_back).setOnClickListener(ThemeAct.this);
        findViewById(R.id.title_layout_ok).setVisibility(View.GONE);
        TextView title = (TextView)findViewById(R.id.title_layout_title);
        title.setText(theme.getSquad());

        mRecyclerView = (XRecyclerView) findViewById(R.id.theme_act_rv);
        // A staggered grid with a span count of 1 gives a single vertical column.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setRefreshProgressStyle(-1);
        mRecyclerView.setLoadingMoreProgressStyle(4);
        // XRecyclerView's own pull-to-refresh is off because the SwipeRefreshLayout owns
        // refreshing. Load-more also starts off and is enabled only once a non-empty page arrives
        // in getNetDataSuccess.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setLoadingListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.theme_act_srl);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_dark, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // The content adapter is wrapped so its rows animate in from the bottom; the RecyclerView
        // holds only the wrapper.
        slideInBottomAnimationAdapter = new SlideInBottomAnimationAdapter(adapter);
        mRecyclerView.setAdapter(slideInBottomAnimationAdapter);
    }

    public Handler handler = new Handler();
    public void autoRefreshStart(){
        // Calling onRefresh directly does not show the SwipeRefreshLayout spinner, so the spinner
        // is switched on by hand before the request. The work is posted 200 ms later on the
        // main-thread handler. The retry action of the failure snackbar reuses this method.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        }, 200);
    }

    /**
     * page is the zero-based index of the last page requested. onRefresh sets it to 0 and
     * onLoadMore pre-increments it, so successive requests ask for pages 0, 1, 2 and so on; a
     * failed load-more leaves page already advanced.
     */
    public int page = 0;
    private List<VideoWrap>  videoWraps = new ArrayList<VideoWrap>();
    @Override
    public void onRefresh() {
        page = 0;
        GetThemeVideoReq getThemeVideoReq = new GetThemeVideoReq();
        getThemeVideoReq.setPage(page);
        getThemeVideoReq.setTheme(theme.getSquad());
        getThemeVideo(getThemeVideoReq,true);
    }

    /**
     * isRefresh is final so the anonymous callback can capture it and later choose between
     * replacing the list and appending to it.
     */
    private void getThemeVideo(GetThemeVideoReq getThemeVideoReq, final boolean isRefresh) {
        VideoService.getInstance().getThemeVideo(getThemeVideoReq, new BaseCheckOauth.NetCallBack<List<Video>, String>() {
            @Override
            public void success(List<Video> videoList) {
                getNetDataSuccess(videoList,isRefresh);
            }

            @Override
            public void fail(int status, String msg) {
                getNetDataFail(status,msg);
            }
        });
    }

    private void getNetDataSuccess(List<Video> result,boolean isRefresh) {
        swipeRefreshLayout.setRefreshing(false);
        mRecyclerView.loadMoreComplete();
        // For example, a refresh that returns 10 videos replaces the list with 10 wraps and
        // enables load-more. If a following load-more returns an empty list, load-more is
        // disabled, the no-more-data snackbar appears, and the 10 rows stay. If a refresh returns
        // empty, only a toast is shown and the current list is left unchanged.
        if (result != null && !result.isEmpty()) {
            if(isRefresh){
                // A refresh swaps in a new list object. The adapter reads the videoWraps field on
                // every call, so it sees the replacement after notifyDataSetChanged.
                videoWraps = S2C.toVideoWrap(result);
            }else{
                videoWraps.addAll(S2C.toVideoWrap(result));
            }
            mRecyclerView.setLoadingMoreEnabled(true);
            adapter.notifyDataSetChanged();
        } else {
            mRecyclerView.setLoadingMoreEnabled(false);
            if(!isRefresh) {
                Snackbar.make(mRecyclerView, R.string.recommend_fragment_no_more_data, Snackbar.LENGTH_SHORT).show();
            }else{
                ToastUtil.show(R.string.recommend_fragment_no_search_data);
            }
        }
    }

    private void getNetDataFail(int status, String msg) {
        swipeRefreshLayout.setRefreshing(false);
        mRecyclerView.loadMoreComplete();
        // After a failure load-more stays off until a later success. The indefinite snackbar's
        // action reruns autoRefreshStart, so a retry reloads from page 0 rather than repeating the
        // failed page.
        mRecyclerView.setLoadingMoreEnabled(false);
        Snackbar.make(mRecyclerView, R.string.my_life_fragment_sync_net_fail, Snackbar.LENGTH_INDEFINITE).setAction(R.string.snack_bar_replay, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoRefreshStart();
            }
        }).show();
    }

    private void myFinish(){
        finish();
    }
    @Override
    public void onBackPressed() {
        myFinish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_layout_back:
                myFinish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {
        GetThemeVideoReq getThemeVideoReq = new GetThemeVideoReq();
        // After a refresh has set page to 0, the first load-more requests page 1.
        getThemeVideoReq.setPage(++page);
        getThemeVideoReq.setTheme(theme.getSquad());
        getThemeVideo(getThemeVideoReq,false);
    }

    class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The card is the screen width minus 4 dp, and its height follows a 16:9 ratio. For
         * example, on a 1080 px screen where dip2px(4) gives 12, the width is 1068 and the height
         * is 1068*9/16.0 = 600.75, truncated to 600.
         */
        int cardWidth = ViewUtils.getScreenWidth() - ViewUtils.dip2px(4);
        int cardHeight = (int) (cardWidth * 9 / 16.0);
        LayoutInflater mLayoutInflater = LayoutInflater.from(GlobalApplication.getInstance().getApplication());

        /**
         * This returns 0 when the list is null, so getItemCount cannot throw before data arrives.
         */
        public int getContentItemCount(){
            return videoWraps != null ? videoWraps.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same card layout, and viewType is ignored.
            return new ContentViewHolder(mLayoutInflater.inflate(R.layout.theme_video_card, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            final VideoWrap videoWrap = videoWraps.get(position);
            final Video video = videoWrap.getVideo();
            // Rows whose wrap carries no Video are not bound at all.
            if(video != null){
                ViewGroup.LayoutParams layoutParams = contentViewHolder.videoThumb.getLayoutParams();
                layoutParams.height = cardHeight;
                contentViewHolder.videoThumb.setLayoutParams(layoutParams);
                // The thumbnail is requested at 60% of the card size; with a 1068x600 card that is
                // 640x360.
                final String imageUrl = NetURL.getWTImageOfWH(video.gettNamespace(), video.gettDir(), video.gettName(), (int)(cardWidth*0.6), (int)(cardHeight*0.6));
                // The URL is tagged on the ImageView so that the completion callback can check
                // whether this recycled view still shows the same row.
                contentViewHolder.videoThumb.setTag(imageUrl);
                ImageLoader.getInstance().displayImage(imageUrl, contentViewHolder.videoThumb, UILUtils.options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // If the view has meanwhile been rebound to another URL, the late bitmap
                        // is dropped rather than shown in the wrong row.
                        if (view.getTag() != null && view.getTag().equals(imageUrl)) {
                            videoWrap.setAlreadyLoadImage(true);
                            ((ImageView) view).setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
                String introduction = video.getIntroduction();
                if(TextUtils.isEmpty(introduction)){
                    // This fallback text is shown whenever the video has a null or empty
                    // introduction.
                    introduction = "这个人很懒 什么都没有留下";
                }
                contentViewHolder.introduction.setText(introduction);
                // The star and preview counts are shown as plain decimal strings.
                contentViewHolder.star.setText(String.valueOf(video.getStar()));
                contentViewHolder.preview.setText(String.valueOf(video.getPreview()));
            }
        }

        @Override
        public int getItemCount() {
            return getContentItemCount();
        }

        public class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            public ImageView videoThumb;
            public TextView star;
            public TextView preview;
            public TextView introduction;

            public ContentViewHolder(final View itemView) {
                super(itemView);
                videoThumb = (ImageView)itemView.findViewById(R.id.theme_video_card_thumb);
                introduction = (TextView)itemView.findViewById(R.id.theme_video_card_introduction);
                star = (TextView)itemView.findViewById(R.id.theme_video_card_start);
                preview = (TextView)itemView.findViewById(R.id.theme_video_card_preview);
                // Only a click listener is registered on the row view.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    // the adapter position counts the list header, so shift back by one
                    position = position - 1 >= 0 ? position - 1 : 0;
                    VideoWrap videoWrap = videoWraps.get(position);
                    // SquareAct's tag and request code 1 are passed, so PlayShareVideoAct's result
                    // returns to this activity under that code.
                    PlayShareVideoAct.start(ThemeAct.this,SquareAct.TAG,SquareAct.REQUEST_CODE_PLAY_SHARE_VIDEO_ACT,videoWrap.getVideo());
                }
            }

            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        }
    }

    public static final int REQUEST_CODE_NET_SEARCH_ACT = 2;
}
