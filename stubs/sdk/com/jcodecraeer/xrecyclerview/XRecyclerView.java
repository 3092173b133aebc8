/*
 * Wraps the set adapter with a refresh row, header views, foot views and a load-more row, and
 * turns a pull at the top and a rest at the end into LoadingListener calls. Unlike the library,
 * whose pull header keeps showing its refreshing state until refreshComplete, this refresh row
 * springs back to zero height as soon as the finger is lifted.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview, not served by any registry). The
 * adapter set on it is wrapped: position 0 is the pull-refresh row, then the added header views,
 * the adapter's items, the added foot views and last the load-more row. So an item's adapter
 * position is its index + 1 + the number of header views. Pulling down at the top calls
 * LoadingListener.onRefresh; coming to rest with the list's last row shown calls onLoadMore once, until
 * loadMoreComplete. Item-range notifications of the set adapter are passed on unchanged, i.e. they
 * are taken to be in this list's positions (the callers add the leading rows themselves).
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /** The wrapper's own view types; header i is TYPE_HEADER - i, foot view i is TYPE_FOOT - i. */
    private static final int TYPE_REFRESH = -10001;
    private static final int TYPE_LOAD_MORE = -10002;
    private static final int TYPE_HEADER = -20000;
    private static final int TYPE_FOOT = -30000;

    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footViews = new ArrayList<>();
    private final FrameLayout refreshRow;
    private final FrameLayout loadMoreRow;
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean loadingMore;
    private float lastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshRow = new FrameLayout(context);
        refreshRow.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        loadMoreRow = new FrameLayout(context);
        loadMoreRow.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setRefreshProgressStyle(-1);
        setLoadingMoreProgressStyle(-1);
    }

    /** -1 shows the platform's default spinner, any other style a small one. */
    public void setRefreshProgressStyle(int style) {
        // As in the library, -1 gives the platform spinner, but every other style gives a small
        // platform spinner here instead of the library's animated indicators.
        setProgress(refreshRow, style);
    }

    public void setLoadingMoreProgressStyle(int style) {
        setProgress(loadMoreRow, style);
        loadMoreRow.getChildAt(0).setVisibility(loadingMore ? VISIBLE : GONE);
    }

    private void setProgress(FrameLayout row, int style) {
        row.removeAllViews();
        ProgressBar bar = new ProgressBar(getContext(), null,
                style == -1 ? android.R.attr.progressBarStyle : android.R.attr.progressBarStyleSmall);
        row.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        if (!enabled) {
            setRefreshRowHeight(0);
        }
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            loadMoreComplete();
        }
    }

    /** Ends a load-more: hides the load-more row, and the next arrival at the end loads again. */
    public void loadMoreComplete() {
        loadingMore = false;
        loadMoreRow.getChildAt(0).setVisibility(GONE);
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void addFootView(View view) {
        footViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && loadingListener != null && loadingMoreEnabled && !loadingMore
                && wrapAdapter != null && atEnd()) {
            loadingMore = true;
            loadMoreRow.getChildAt(0).setVisibility(VISIBLE);
            loadingListener.onLoadMore();
        }
    }

    /** True when the last row before the load-more row is laid out, i.e. shown. */
    private boolean atEnd() {
        int last = -1;
        for (int i = 0; i < getChildCount(); i++) {
            last = Math.max(last, getChildAdapterPosition(getChildAt(i)));
        }
        return last >= wrapAdapter.getItemCount() - 2;
    }

    /**
     * At rest the refresh row is 0 px high, which layout managers take for not shown: the list is
     * at its top (cannot scroll up, e.g. for an enclosing SwipeRefreshLayout) while that row is.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return (direction >= 0 || !atTop()) && super.canScrollVertically(direction);
    }

    /** True when the refresh row is laid out at the top. */
    private boolean atTop() {
        return getChildCount() > 0 && getChildAdapterPosition(getChildAt(0)) == 0
                && getChildAt(0).getTop() >= getPaddingTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (pullRefreshEnabled && loadingListener != null) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = e.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The down event may have gone to an item; then the first move only marks the start.
                    if (lastY >= 0 && atTop()) {
                        int height = refreshRow.getLayoutParams().height + (int) ((e.getRawY() - lastY) / 2);
                        setRefreshRowHeight(Math.max(0, height));
                    }
                    lastY = e.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    boolean pulled = e.getActionMasked() == MotionEvent.ACTION_UP
                            && refreshRow.getLayoutParams().height >= 60 * getResources().getDisplayMetrics().density;
                    setRefreshRowHeight(0);
                    lastY = -1;
                    if (pulled) {
                        loadingListener.onRefresh();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    private void setRefreshRowHeight(int height) {
        ViewGroup.LayoutParams lp = refreshRow.getLayoutParams();
        lp.height = height;
        refreshRow.setLayoutParams(lp);
    }

    /** Holds one of the wrapper's own rows; the row view moves into the holder that shows it. */
    private static class RowHolder extends ViewHolder {
        RowHolder(FrameLayout itemView) {
            super(itemView);
        }

        void show(View row) {
            FrameLayout container = (FrameLayout) itemView;
            if (row.getParent() == container) {
                return;
            }
            if (row.getParent() != null) {
                ((ViewGroup) row.getParent()).removeView(row);
            }
            container.removeAllViews();
            if (row.getLayoutParams() == null) {
                container.addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                container.addView(row);
            }
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> adapter;

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter<? extends ViewHolder> adapter) {
            this.adapter = (Adapter<ViewHolder>) adapter;
            this.adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    for (int i = 0; i < itemCount; i++) {
                        notifyItemMoved(fromPosition + i, toPosition + i);
                    }
                }
            });
        }

        private int firstItem() {
            return 1 + headerViews.size();
        }

        private boolean isItem(int position) {
            return position >= firstItem() && position < firstItem() + adapter.getItemCount();
        }

        private View rowAt(int position) {
            if (position == 0) {
                return refreshRow;
            }
            if (position < firstItem()) {
                return headerViews.get(position - 1);
            }
            if (position == getItemCount() - 1) {
                return loadMoreRow;
            }
            return footViews.get(position - firstItem() - adapter.getItemCount());
        }

        @Override
        public int getItemCount() {
            return firstItem() + adapter.getItemCount() + footViews.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (isItem(position)) {
                return adapter.getItemViewType(position - firstItem());
            }
            if (position == 0) {
                return TYPE_REFRESH;
            }
            if (position < firstItem()) {
                return TYPE_HEADER - (position - 1);
            }
            if (position == getItemCount() - 1) {
                return TYPE_LOAD_MORE;
            }
            return TYPE_FOOT - (position - firstItem() - adapter.getItemCount());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType > TYPE_REFRESH) {
                return adapter.onCreateViewHolder(parent, viewType);
            }
            FrameLayout container = new FrameLayout(parent.getContext());
            if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setFullSpan(true);
                container.setLayoutParams(lp);
            } else {
                container.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new RowHolder(container);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (holder instanceof RowHolder) {
                ((RowHolder) holder).show(rowAt(position));
            } else {
                adapter.onBindViewHolder(holder, position - firstItem());
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (holder instanceof RowHolder) {
                ((RowHolder) holder).show(rowAt(position));
            } else {
                adapter.onBindViewHolder(holder, position - firstItem(), payloads);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof RowHolder)) {
                adapter.onViewRecycled(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            adapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            adapter.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
