/*
 * Shows a vertical list of themes loaded page by page from ThemeService, and opens ThemeAct for a
 * tapped card. A swipe refresh, or autoRefresh while the list is empty, loads page 0 and replaces
 * the list. The XRecyclerView's load-more is switched on only after a non-empty page arrives; it
 * asks for the next page and appends it. The themes list and page counter are shared between the
 * network callback and the adapter, which reads themes directly and is redrawn after each change.
 * Failures show an indefinite snackbar whose retry starts a delayed refresh, and the host calls
 * onPageSelected to dismiss it.
 */
package com.selroren.recordlife.activity.fragment;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.selroren.recordlife.activity.GlobalApplication;
import com.selroren.recordlife.activity.SquareAct;
import com.selroren.recordlife.activity.ThemeAct;
import com.selroren.recordlife.utils.NetUtils.DaoModel.Theme;
import com.selroren.recordlife.utils.NetUtils.RequestModel.GetThemeRequest;
import com.selroren.recordlife.utils.NetUtils.Service.BaseCheckOauth;
import com.selroren.recordlife.utils.NetUtils.Service.ThemeService;
import com.selroren.recordlife.utils.UILUtils;
import com.selroren.recordlife.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
* 展示主题集合
**/

public class ThemeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,SquareAct.NotifyFragmentInterface{
    private XRecyclerView mRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private final String TAG = ThemeFragment.class.getSimpleName();
    /**
     * Index of the last requested page: onRefresh resets it to 0, onLoadMore pre-increments it,
     * and a failed load-more steps it back.
     */
    public int page = 0;
    /**
     * Built at field initialisation; it reads the themes field on every call, so replacing that
     * list on refresh is seen without rebinding.
     */
    private RecyclerViewAdapter adapter = new RecyclerViewAdapter();
    /**
     * After a refresh this is the list object returned by the service, and later pages are
     * appended into that same object.
     */
    private List<Theme> themes = new ArrayList<>();
    private View view;
    /**
     * Keeps the last failure snackbar so onPageSelected can dismiss it.
     */
    private Snackbar snackbar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.share_theme_fragment,null);
        initView();
        return view;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    private void initView(){
        mRecyclerView = (XRecyclerView)view.findViewById(R.id.share_theme_fragment_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mRecyclerView.setRefreshProgressStyle(-1);
        mRecyclerView.setLoadingMoreProgressStyle(4);
        // SwipeRefreshLayout handles refresh, so XRecyclerView's own pull refresh is off.
        // Load-more starts off and getData turns it on after the first non-empty page.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.theme_recycler_view_padding);
        mRecyclerView.addItemDecoration(new ThemeFragment.SpaceItemDecoration(spacingInPixels));
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                GetThemeRequest getThemeRequest = new GetThemeRequest();
                // Example: with page 0 shown this requests page 1; if that call fails, page
                // returns to 0.
                getThemeRequest.setPage(++page);
                getData(getThemeRequest,false);
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.share_theme_fragment_srl);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setAdapter(adapter);
    }
 

    @Override
    public void onRefresh() {
        // Called by the swipe gesture and by autoRefreshStart; isRefresh true makes getData
        // replace the list instead of appending.
        page = 0;
        GetThemeRequest  getThemeRequest = new GetThemeRequest();
        getThemeRequest.setPage(page);
        getData(getThemeRequest, true);
    }

    private void getData(GetThemeRequest getThemeRequest, final boolean isRefresh){
        ThemeService.getInstance().getTheme().getTheme(getThemeRequest, new BaseCheckOauth.NetCallBack<List<Theme>,String>() {

            @Override
            public void success(List<Theme> result) {
                // The spinner stops on every success, whether or not the page had items.
                swipeRefreshLayout.setRefreshing(false);
                // A null or empty page on refresh leaves the old themes in place; on load-more it
                // shows "no more". Either way further load-more is disabled until a later
                // non-empty page.
                if(result != null && !result.isEmpty()){
                    if(isRefresh){
                        themes = result;
                    }else {
                        themes.addAll(result);
                    }
                    // Turning load-more on after each non-empty page lets onLoadMore fire when the
                    // user scrolls to the end.
                    mRecyclerView.setLoadingMoreEnabled(true);
                    adapter.updateRecycler();
                    mRecyclerView.loadMoreComplete();
                }else {
                    if(!isRefresh){
                        Snackbar.make(mRecyclerView, "没有更多了", Snackbar.LENGTH_SHORT).show();
                    }
                    mRecyclerView.setLoadingMoreEnabled(false);
                }
            }

            @Override
            public void fail(int code, String result) {
                // A failed load-more gives back its page. The snackbar stays until dismissed; its
                // retry reloads from page 0.
                if(!isRefresh) page--;
                // Anchored to the root view; the action re-runs a full refresh rather than
                // retrying only the failed page.
                snackbar = Snackbar.make(view, R.string.my_life_fragment_sync_net_fail, Snackbar.LENGTH_INDEFINITE).setAction(R.string.snack_bar_replay, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        autoRefreshStart();
                    }
                });
                snackbar.show();
                mRecyclerView.loadMoreComplete();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
 
    //自动刷新
    @Override
    public void autoRefresh(){
        // Reloads only when nothing is loaded yet, so returning to a filled page keeps its list
        // and scroll position.
        if(themes == null || themes.isEmpty()) {
            autoRefreshStart();
        }
    }

    //通知页面活动
    @Override
    public void onPageSelected(int index) {
        if(snackbar != null){
            snackbar.dismiss();
        }
    }

    /**
     * Created when the fragment is constructed, so it posts to the looper of that thread.
     */
    public Handler handler = new Handler();
    public void autoRefreshStart(){
        // setRefreshing(true) only shows the spinner and does not notify the OnRefreshListener, so
        // onRefresh is called directly 200 ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        }, 200);
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {

            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With space 10, every item except the one at layout position 0 gets 10 px below it.
            if (parent.getChildLayoutPosition(view) != 0) {
                outRect.bottom = space;
            }
        }
    }


    class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Target image width in pixels: screen width minus 4 dp. Example: a 1080 px screen at
         * density 3 gives 1080 - 12 = 1068.
         */
        float w = ViewUtils.getScreenWidth() - ViewUtils.dip2px(4) ;
        LayoutInflater mLayoutInflater;

        public RecyclerViewAdapter() {
            GlobalApplication application = GlobalApplication.getInstance();
            // Inflates with the application context rather than the activity.
            mLayoutInflater = LayoutInflater.from(application.getApplication());
        }

        public int getContentItemCount() {
            return themes != null ? themes.size() : 0;
        }


        public class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{
            public ImageView theme_icon;
            public TextView theme_title;
            public TextView introduction;

           public ContentViewHolder(View itemView) {
               super(itemView);
               theme_icon = (ImageView) itemView.findViewById(R.id.share_theme_card_icon);
               theme_title = (TextView) itemView.findViewById(R.id.share_theme_card_title);
               introduction = (TextView) itemView.findViewById(R.id.share_theme_card_content);

               itemView.setOnClickListener(this);
           }

           @Override
           public void onClick(View v) {
               // getAdapterPosition returns NO_POSITION while a layout is pending, and the click
               // is then ignored. The index is position - 1 clamped at 0: position 3 reads
               // themes[2], and positions 0 and 1 both read themes[0].
               int position = getAdapterPosition();
               if (position != RecyclerView.NO_POSITION) {
                   Theme themeModel = themes.get(position-1>=0?position-1:0);
                   ThemeAct.start(getActivity(), SquareAct.TAG, 3, themeModel);
               }
           }

           @Override
           public boolean onLongClick(View v) {
             return false;
           }
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ContentViewHolder(mLayoutInflater.inflate(R.layout.share_theme_card, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            // Unlike onClick, this reads themes at position with no offset.
            Theme theme = themes.get(position);
            if(theme.getImageHeight() > 0 && theme.getImageWidth() > 0){
                //按图片宽高比计算控件高度
                ViewGroup.LayoutParams linearParams = contentViewHolder.theme_icon.getLayoutParams();
                // Example: w 1068 and an image 534 wide by 300 high give scale 2.0 and height 600.
                // When either size is 0 or less, a recycled holder keeps the height it had before.
                double scale = w * 1.0 / theme.getImageWidth();
                linearParams.height = (int)(theme.getImageHeight() * scale);
                contentViewHolder.theme_icon.setLayoutParams(linearParams);

            }
            contentViewHolder.theme_title.setText(theme.getTitle());
            contentViewHolder.introduction.setText(theme.getContent());
            // The tag records which URL this view now wants, so a late load for a recycled view
            // can be ignored.
            contentViewHolder.theme_icon.setTag(theme.getImageRul());
            ImageLoader.getInstance().displayImage(theme.getImageRul(), contentViewHolder.theme_icon, UILUtils.options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Sets the bitmap only if the view is still tagged with this URL; a view
                    // rebound to another theme keeps its newer image.
                    if(view.getTag() != null && view.getTag().equals(imageUri)){
                        ImageView imageView = (ImageView) view;
                        imageView.setImageBitmap(loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }

        public void updateRecycler(){
           // Redraws the whole list, since appends and replacements are not reported by range.
           this.notifyDataSetChanged();
        }


        @Override
        public int getItemCount() {
            return getContentItemCount();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e(TAG,""+isVisibleToUser);
    }

}
