/*
 * Shows a two-column staggered grid of video cards, loaded from VideoService in pages. Hosted by
 * SquareAct, it loads recommended videos by itself on first display. Hosted by NetSearchAct, it
 * waits for search(keyword). The shared page field holds the last page asked for. Refresh and
 * search reset it to 0, load-more pre-increments it, and a failed load-more steps it back. Both
 * request paths end in getNetDataSuccess or getNetDataFail, which stop the spinner, replace or
 * extend videoWraps, switch load-more on or off, and may show a retry snackbar. The adapter reads
 * videoWraps directly, so each data change is followed by notifyDataSetChanged.
 */
package com.selroren.recordlife.activity.fragment;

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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selroren.recordlife.R;
import com.selroren.recordlife.activity.GlobalApplication;
import com.selroren.recordlife.activity.NetSearchAct;
import com.selroren.recordlife.activity.PlayShareVideoAct;
import com.selroren.recordlife.activity.SquareAct;
import com.selroren.recordlife.mould.VideoWrap;
import com.selroren.recordlife.utils.BaiChuanUtils.NetURL;
import com.selroren.recordlife.utils.DaoUtils.S2C;
import com.selroren.recordlife.utils.NetUtils.DaoModel.Video;
import com.selroren.recordlife.utils.NetUtils.RequestModel.GetRecommendVideoReq;
import com.selroren.recordlife.utils.NetUtils.RequestModel.SearchVideoReq;
import com.selroren.recordlife.utils.NetUtils.Service.BaseCheckOauth;
import com.selroren.recordlife.utils.NetUtils.Service.VideoService;
import com.selroren.recordlife.utils.ToastUtil;
import com.selroren.recordlife.utils.UILUtils;
import com.selroren.recordlife.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;

public class RecommendFragment extends BaseFragment implements XRecyclerView.LoadingListener,
        SquareAct.NotifyFragmentInterface, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = RecommendFragment.class.getSimpleName();
    /**
     * Number of grid columns; the adapter's card width also assumes two cards per row, using half
     * the screen width.
     */
    private final int spanCount = 2;
    private View view;
    /**
     * Last keyword passed to search, reused when loading more search results and when retrying
     * after a failure.
     */
    public String keyWord;
    private Snackbar snackbar;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Wraps the inner adapter, so items slide in from the bottom as they are bound.
     */
    private SlideInBottomAnimationAdapter slideInBottomAnimationAdapter;
    private XRecyclerView mRecyclerView;
    private RecyclerViewAdapter adapter = new RecyclerViewAdapter();
    private List<VideoWrap> videoWraps = new ArrayList<>();
    /**
     * Index of the last page requested. It is public, so a host can read or reset it.
     */
    public int page = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.share_recommend_fragment, null);
        initView();
        // Must come after initView, because autoRefresh uses the inflated view and the swipe
        // layout.
        autoRefresh();
        return view;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    private void initView() {
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.share_theme_fragment_rv);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setRefreshProgressStyle(-1);
        mRecyclerView.setLoadingMoreProgressStyle(4);
        // Pull-to-refresh is turned off here because the SwipeRefreshLayout handles refresh.
        // Load-more stays off until getNetDataSuccess gets a non-empty page.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setLoadingListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.share_theme_fragment_srl);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        slideInBottomAnimationAdapter = new SlideInBottomAnimationAdapter(adapter);
        mRecyclerView.setAdapter(slideInBottomAnimationAdapter);
    }

    @Override
    public void onPageSelected(int index) {
        // Closes any retry snackbar left over from a failed load when this page is selected again.
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    @Override
    public void autoRefresh() {
        // In SquareAct a load starts only when the list is empty, so showing the page again keeps
        // cards already loaded. A null activity also takes both branches.
        if (getActivity() == null || getActivity() instanceof SquareAct) {
            if (videoWraps == null || videoWraps.isEmpty())
                autoRefreshStart();
        }
        if (getActivity() == null || getActivity() instanceof NetSearchAct) {
            // In NetSearchAct nothing is loaded here; only the background changes, and data waits
            // for search().
            view.findViewById(R.id.share_recommend_fragment_root).setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    public void autoRefreshStart() {
        // The spinner is turned on in the same posted task that starts the request, so it stays
        // visible until getNetDataSuccess or getNetDataFail turns it off.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        }, 200);

    }

    /**
     * Created when the fragment is constructed, so it already exists before autoRefreshStart first
     * posts to it.
     */
    public Handler handler = new Handler();

    @Override
    public void onRefresh() {
        // Always a recommend request for page 0, with 20 videos per page, whichever activity hosts
        // the fragment.
        page = 0;
        GetRecommendVideoReq getRecommendVideoReq = new GetRecommendVideoReq();
        getRecommendVideoReq.setPage(page);
        getRecommendVideoReq.setPageCount(20);
        getRecommendData(getRecommendVideoReq, true);
    }

    @Override
    public void onLoadMore() {
        if (getActivity() != null) {
            if (getActivity() instanceof NetSearchAct) {
                SearchVideoReq searchVideoReq = new SearchVideoReq();
                searchVideoReq.setKeyWord(keyWord);
                // Pre-increment: with page 0 this asks for page 1, and if it fails the callback
                // sets page back to 0, so the next load-more asks for page 1 again.
                searchVideoReq.setPage(++page);
                getSearchData(searchVideoReq, false);
            } else if (getActivity() instanceof SquareAct) {
                GetRecommendVideoReq getRecommendVideoReq = new GetRecommendVideoReq();
                getRecommendVideoReq.setPage(++page);
                getRecommendVideoReq.setPageCount(20);
                getRecommendData(getRecommendVideoReq, false);
            }
        }
    }

    /**
     * Starts a new search from page 0. The spinner is switched on here directly because this path
     * does not go through autoRefreshStart.
     */
    public void search(String keyWord) {
        this.keyWord = keyWord;
        page = 0;
        SearchVideoReq searchVideoReq = new SearchVideoReq();
        searchVideoReq.setKeyWord(keyWord);
        searchVideoReq.setPage(page);
        swipeRefreshLayout.setRefreshing(true);
        getSearchData(searchVideoReq, true);
    }

    private void getRecommendData(GetRecommendVideoReq getRecommendVideoReq, final boolean isRefresh) {
        // Passes the request through getShareVideo; both outcomes go to the shared handlers, with
        // isRefresh choosing between replacing and appending.
        VideoService.getInstance().getShareVideo.getShareVideo(getRecommendVideoReq, new BaseCheckOauth.NetCallBack<List<Video>, String>() {
            @Override
            public void success(List<Video> result) {
                getNetDataSuccess(result, isRefresh);
            }

            @Override
            public void fail(int code, String result) {
                // A failed load-more gives back its page, so the next load-more asks for it again.
                if (!isRefresh) page--;
                getNetDataFail(code, result);
            }
        });
    }

    public void getSearchData(SearchVideoReq searchVideoReq, final boolean isRefresh) {
        VideoService.getInstance().searchVideo(searchVideoReq, new BaseCheckOauth.NetCallBack<List<Video>, String>() {
            @Override
            public void success(List<Video> result) {
                // NetSearchAct is told about the result before the list is updated, on success and
                // on failure alike.
                if (getActivity() != null && getActivity() instanceof NetSearchAct) {
                    ((NetSearchAct) getActivity()).notifySearchSuccess(result);
                }
                getNetDataSuccess(result, isRefresh);
            }

            @Override
            public void fail(int code, String result) {
                if (getActivity() != null && getActivity() instanceof NetSearchAct) {
                    ((NetSearchAct) getActivity()).notifySearchFail();
                }
                // The same page rollback as in getRecommendData, so a failed load-more of search
                // results asks for that page again.
                if (!isRefresh) page--;
                getNetDataFail(code, result);
            }
        });
    }

    private void getNetDataSuccess(List<Video> videos, boolean isRefresh) {
        swipeRefreshLayout.setRefreshing(false);
        // An empty or null page disables load-more and leaves videoWraps and the adapter
        // unchanged. The message depends on the trigger: after a load-more it is a no-more-data
        // snackbar, after any refresh it is the no-search-data toast.
        if (videos == null || videos.isEmpty()) {
            mRecyclerView.setLoadingMoreEnabled(false);
            if (!isRefresh)
                Snackbar.make(mRecyclerView, R.string.recommend_fragment_no_more_data, Snackbar.LENGTH_SHORT).show();
            else
                ToastUtil.show(R.string.recommend_fragment_no_search_data);
        } else {
            if (isRefresh) {
                // A refresh swaps in a new list object, while a load-more appends to the existing
                // one. The adapter always reads whichever list the field holds now.
                videoWraps = S2C.toVideoWrap(videos);
            } else {
                videoWraps.addAll(S2C.toVideoWrap(videos));
            }
            mRecyclerView.setLoadingMoreEnabled(true);
            // Ends the load-more footer state, so the next scroll to the bottom can trigger
            // onLoadMore again.
            mRecyclerView.loadMoreComplete();
            adapter.notifyDataSetChanged();
        }
    }

    private void getNetDataFail(int code, String result) {
        swipeRefreshLayout.setRefreshing(false);
        // Kept in a field so onPageSelected can dismiss it. Retry reloads page 0: the search again
        // in NetSearchAct, else a recommend request through autoRefreshStart.
        snackbar = Snackbar.make(view, R.string.my_life_fragment_sync_net_fail, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.snack_bar_replay, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() instanceof NetSearchAct) {
                            search(keyWord);
                        } else {
                            autoRefreshStart();
                        }
                    }
                });
        snackbar.show();
        // Also ends the load-more state after a failure, so a later scroll to the bottom can try
        // again.
        mRecyclerView.loadMoreComplete();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Replaces the list without a network call, and the grid redraws from the new list.
     */
    public void setData(List<VideoWrap> videoWraps) {
        this.videoWraps = videoWraps;
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Builds a layout animation in which each child fades in and slides down from one own-height
     * above over 300 ms. Each child starts half an animation duration after the one before it.
     */
    private LayoutAnimationController getListAnim() {
        AnimationSet set = new AnimationSet(true);
        Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);
        set.addAnimation(alphaAnimation);
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(300);
        set.addAnimation(translateAnimation);
        return new LayoutAnimationController(set, 0.5f);
    }

    class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        LayoutInflater mLayoutInflater;
        /**
         * Half the screen width minus 3dp. For example, a 1080 px wide screen where 3dp is 9 px
         * gives 531 px. A landscape card is then 531 * 3 / 4 = 398 px high, and a square card is
         * 531 px high.
         */
        int cardWidth = ViewUtils.getScreenWidth() / 2 - ViewUtils.dip2px(3);
        int landscapeCardHeight = (int) (cardWidth * 3.0 / 4.0);
        int squareCardHeight = cardWidth;

        RecyclerViewAdapter() {
            // Uses the application context, so the inflater does not depend on this fragment's
            // activity.
            mLayoutInflater = LayoutInflater.from(GlobalApplication.getInstance().getApplication());
        }

        public int getContentItemCount() {
            return videoWraps != null ? videoWraps.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ContentViewHolder(mLayoutInflater.inflate(R.layout.share_recommend_card, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ContentViewHolder contentViewHolder = (ContentViewHolder) viewHolder;
            final VideoWrap videoWrap = videoWraps.get(position);
            Video video = videoWrap.getVideo();
            if (video != null) {
                int cardH = squareCardHeight;
                // Only when both thumbnail sizes are known is the height set: the landscape height
                // if wider than high, else the square height. Otherwise the thumb keeps whatever
                // height its layout params already hold.
                if (video.gettWidth() != null && video.gettHeight() != null) {
                    if (video.gettWidth() > video.gettHeight()) { //指定图片的高度
                        cardH = landscapeCardHeight;
                    }
                    ViewGroup.LayoutParams linearParams = contentViewHolder.videoThumb.getLayoutParams();
                    linearParams.height = cardH;
                    contentViewHolder.videoThumb.setLayoutParams(linearParams);
                }
                // Asks for a thumbnail at 60% of the card size. With the 531 px example that is
                // 318 x 238 px for landscape and 318 x 318 px for square.
                final String imageUrl = NetURL.getWTImageOfWH(video.gettNamespace(), video.gettDir(), video.gettName(), (int) (cardWidth * 0.6), (int) (cardH * 0.6));
                // The URL is stored as the tag so the load callback can check whether this view
                // still shows the same item.
                contentViewHolder.videoThumb.setTag(imageUrl);
                ImageLoader.getInstance().displayImage(imageUrl,
                        contentViewHolder.videoThumb,
                        UILUtils.options, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // A recycled view may be rebound to another video before this load
                                // ends. The bitmap is applied, and the item marked as loaded, only
                                // if the view's tag still equals this URL.
                                if (view.getTag() != null && view.getTag().equals(imageUrl)) {//防止错位滑动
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
                // An empty or null introduction is replaced by a fixed placeholder text.
                if (TextUtils.isEmpty(introduction))
                    introduction = "这个人很懒 什么都没有留下";
                contentViewHolder.introduction.setText(introduction);
                contentViewHolder.star.setText(String.valueOf(video.getStar()));
                contentViewHolder.preview.setText(String.valueOf(video.getPreview()));
            }
        }

        @Override
        public int getItemCount() {
            return getContentItemCount();
        }

        /**
         * Holds the views of one card. Only the click listener is attached, so onLongClick is
         * never called from here.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            public ImageView videoThumb;
            public TextView introduction;
            public TextView star;
            public TextView preview;

            public ContentViewHolder(View itemView) {
                super(itemView);
                videoThumb = (ImageView) itemView.findViewById(R.id.share_recommend_card_thumb);
                introduction = (TextView) itemView.findViewById(R.id.share_recommend_card_introduction);
                star = (TextView) itemView.findViewById(R.id.share_recommend_card_start);
                preview = (TextView) itemView.findViewById(R.id.share_recommend_card_preview);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // NO_POSITION means the item is being removed or laid out, so the click is
                // dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // adapter positions are shifted by one for the XRecyclerView header
                VideoWrap videoWrap = videoWraps.get(position - 1 >= 0 ? position - 1 : 0);
                PlayShareVideoAct.start(getActivity(), SquareAct.TAG, 1, videoWrap.getVideo());
            }

            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        }
    }
}
