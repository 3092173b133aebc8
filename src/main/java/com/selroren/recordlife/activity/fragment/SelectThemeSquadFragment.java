/*
 * Shows a paged list of themes fetched over the network and reports the picked theme's squad to
 * SelectClassifyAct. Loading starts in onPageSelected when no themes are held: after 200 ms it
 * shows the swipe spinner and calls onRefresh, then refreshData, which requests page 0. Reaching
 * the list end triggers onLoadMore, which requests the next page. Both paths go through getData,
 * whose callback replaces or appends to themes, toggles load-more and stops the spinners. A
 * failure shows a persistent Snackbar whose action retries from page 0. The adapter reads the
 * themes field directly.
 */
package com.selroren.recordlife.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.selroren.recordlife.R;
import com.selroren.recordlife.activity.GlobalApplication;
import com.selroren.recordlife.activity.SelectClassifyAct;
import com.selroren.recordlife.utils.NetUtils.DaoModel.Theme;
import com.selroren.recordlife.utils.NetUtils.RequestModel.GetThemeRequest;
import com.selroren.recordlife.utils.NetUtils.Service.BaseCheckOauth;
import com.selroren.recordlife.utils.NetUtils.Service.ThemeService;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择主题
 */
public class SelectThemeSquadFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,SelectClassifyAct.NotifyFragmentInterface {
    public static final String TAG = SelectThemeSquadFragment.class.getSimpleName();
    private View view;
    private XRecyclerView mRecyclerView;
    /**
     * Created when the fragment is instantiated, before any view exists. Its inflater therefore
     * uses the application context instead of the activity.
     */
    private ClassifyAdapter adapter=new ClassifyAdapter();
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<Theme> themes=new ArrayList<>();
    /**
     * Index of the last requested page. Refresh resets it to 0 and load-more pre-increments it, so
     * the first load-more after a refresh asks for page 1. It is not rolled back when a request
     * fails.
     */
    public int page = 0;
    /**
     * Bound to the looper of the thread that constructs the fragment. It is used only to delay
     * autoRefreshStart.
     */
    public Handler handler = new Handler();
    /**
     * Holds only the most recent failure Snackbar, so that onPageSelected can dismiss it.
     */
    private Snackbar snackbar;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initView(inflater);
        return view;
    }

    private void initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.select_theme_fragment, null);
        mRecyclerView =(XRecyclerView) view.findViewById(R.id.select_theme_fragment_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mRecyclerView.setRefreshProgressStyle(-1);
        mRecyclerView.setLoadingMoreProgressStyle(4);
        // Pull-to-refresh comes from the enclosing SwipeRefreshLayout, so the XRecyclerView only
        // supplies load-more.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // A fresh request object carries only the page number, and false makes getData
                // append the results.
                GetThemeRequest getThemeRequest = new GetThemeRequest();
                getThemeRequest.setPage(++page);
                getData(getThemeRequest,false);
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.select_theme_fragment_srl);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getTAG() {
        return TAG;
    }
    public void autoRefreshStart() {
        // The Runnable touches swipeRefreshLayout, so this must only be called after initView has
        // created the view.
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
        refreshData();
    }

    private void refreshData() {
        // Refresh always restarts at page 0, and true makes getData replace the current list.
        page=0;
        GetThemeRequest getThemeRequest = new GetThemeRequest();
        getThemeRequest.setPage(page);
        getData(getThemeRequest,true);
    }

    @Override
    public void onPageSelected(int index) {
        // Any failure Snackbar is dismissed each time the page is shown. A reload starts only when
        // nothing is loaded, so revisiting a filled page keeps its data and position.
        if(snackbar!=null){
            snackbar.dismiss();
        }
        if(themes==null||themes.isEmpty()){
            autoRefreshStart();
        }
    }


    private void getData(GetThemeRequest getThemeRequest,final boolean isRefresh){
        ThemeService.getInstance().getTheme().getTheme(getThemeRequest, new BaseCheckOauth.NetCallBack<List<Theme>, String>() {
            @Override
            public void success(List<Theme> result) {
                swipeRefreshLayout.setRefreshing(false);
                // On a null or empty result, load-more is turned off and the list is left as it
                // was. Only a load-more shows "没有更多了", so an empty refresh stays silent.
                if(result!=null&&!result.isEmpty()) {
                    if(isRefresh){
                        // A refresh swaps in the returned list object, while load-more appends to
                        // the current one.
                        themes=result;
                    }else{
                        themes.addAll(result);
                    }
                    // Load-more is turned back on after any non-empty page, because an earlier
                    // empty page or failure may have turned it off.
                    mRecyclerView.setLoadingMoreEnabled(true);
                    adapter.notifyDataSetChanged();
                    mRecyclerView.loadMoreComplete();
                }
                else{
                    mRecyclerView.setLoadingMoreEnabled(false);
                    if(!isRefresh){
                        Snackbar.make(mRecyclerView, "没有更多了", Snackbar.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void fail(int code, String result) {
                // The indefinite Snackbar stays until dismissed or until its retry action runs
                // autoRefreshStart, which reloads from page 0. Load-more is stopped and turned off
                // so the footer does not keep spinning.
                snackbar = Snackbar
                        .make(view, R.string.my_life_fragment_sync_net_fail, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.snack_bar_replay, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                autoRefreshStart();
                            }
                        });
                snackbar.show();
                mRecyclerView.loadMoreComplete();
                mRecyclerView.setLoadingMoreEnabled(false);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Header and bottom counts are both 0, so every position is a content row and getItemCount
     * equals the number of themes.
     */
    class ClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        LayoutInflater mLayoutInflater = LayoutInflater.from(GlobalApplication.getInstance().getApplication());
        public static final int ITEM_TYPE_HEADER = 0;
        public static final int ITEM_TYPE_CONTENT = 1;
        public static final int ITEM_TYPE_BOTTOM = 2;
        private int mHeaderCount = 0;//头部View个数
        private int mBottomCount = 0;//底部View个数

        public boolean isHeaderView(int position) {
            return mHeaderCount != 0 && position < mHeaderCount;
        }

        public boolean isBottomView(int position) {
            // With mBottomCount 0, this always returns false, so the grid span lookup would never
            // widen a row.
            return mBottomCount != 0 && (position >= (mHeaderCount + getItemCount()));
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ITEM_TYPE_HEADER) {
                return new HeaderViewHolder(mLayoutInflater.inflate(R.layout.my_classify_list_header, parent, false));
            } else if (viewType == ITEM_TYPE_CONTENT) {
                return new ContentViewHolder(mLayoutInflater.inflate(R.layout.select_classify_normal, parent, false));
            } else if (viewType == ITEM_TYPE_BOTTOM) {
                return new BottomViewHolder(mLayoutInflater.inflate(R.layout.my_classify_list_bottom, parent, false));
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HeaderViewHolder) {

            } else if (holder instanceof ContentViewHolder) {
                final ContentViewHolder viewHolder = (ContentViewHolder) holder;
                Theme theme = themes.get(position);

                // "默认" is shown when a theme has no title.
                String title = "默认";
                if (!TextUtils.isEmpty(theme.getTitle())) {
                    title = theme.getTitle();
                }

                // Every theme row hides the count. The icon and the title position are left as the
                // row layout defines them, since this adapter never changes them.
                viewHolder.count_tv.setVisibility(View.GONE);
                viewHolder.classify_tv.setText(title);

                // The divider is hidden under the last theme.
                if (position == themes.size() - 1) {
                    viewHolder.line.setVisibility(View.GONE);
                } else {
                    viewHolder.line.setVisibility(View.VISIBLE);
                }

            } else if (holder instanceof BottomViewHolder) {
            }

        }

        @Override
        public int getItemViewType(int position) {

            int dataItemCount = getItemCount();
            if (mHeaderCount != 0 && position < mHeaderCount) {
                //头部View
                return ITEM_TYPE_HEADER;
            } else if (mBottomCount != 0 && position >= (mHeaderCount + dataItemCount)) {
                //底部View
                return ITEM_TYPE_BOTTOM;
            } else {
                //内容View
                return ITEM_TYPE_CONTENT;
            }

        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = ((GridLayoutManager) manager);
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return isHeaderView(position) || isBottomView(position)
                                ? gridManager.getSpanCount() : 1;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null themes list counts as 0 rows.
            return mHeaderCount + (themes==null?0:themes.size()) + mBottomCount;
        }

        public class HeaderViewHolder extends RecyclerView.ViewHolder {

            public HeaderViewHolder(View itemView) {
                super(itemView);
            }
        }

        public class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            TextView classify_tv;
            TextView count_tv;
            ImageView icon;
            View line;
            RelativeLayout rl;

            public ContentViewHolder(View itemView) {
                super(itemView);

                classify_tv = (TextView) itemView.findViewById(R.id.select_classify_normal_classify);
                count_tv = (TextView) itemView.findViewById(R.id.select_classify_normal_count);
                line = itemView.findViewById(R.id.select_classify_normal_line);
                icon = (ImageView) itemView.findViewById(R.id.select_classify_normal_icon);
                rl = (RelativeLayout) itemView.findViewById(R.id.select_classify_normal_rl);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

                int position = getAdapterPosition();
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // XRecyclerView 的刷新头占据第一个位置
                    String classify = themes.get(position-1).getSquad();
                    // True as the first argument marks the pick as a theme, and only a
                    // SelectClassifyAct host receives it.
                    if(getActivity() instanceof SelectClassifyAct){
                        ((SelectClassifyAct) getActivity()).selectOk(true,classify);
                    }

                }
            }

            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        }

        public class BottomViewHolder extends RecyclerView.ViewHolder {
            TextView text;

            public BottomViewHolder(View itemView) {
                super(itemView);
                text=(TextView)itemView.findViewById(R.id.my_classify_list_bottom_text);
            }
        }
    }
}
