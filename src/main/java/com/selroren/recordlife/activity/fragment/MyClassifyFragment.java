/*
 * Shows the user's videos grouped by classify in a single list. The host MainActivity pushes a
 * video list through refreshFragment (its RefreshLayout callback). There
 * VideoServiceImpl.changeToClassify turns it into ClassifyVideoModel groups and the adapter is
 * told to redraw. The adapter supports header, content and bottom row types; with zero headers and
 * one bottom row, it shows one row per group plus a closing row. Tapping a group opens
 * MyClassifyAct for that classify with request code 6.
 */
package com.selroren.recordlife.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selroren.recordlife.R;
import com.selroren.recordlife.activity.MainActivity;
import com.selroren.recordlife.activity.MyApplication;
import com.selroren.recordlife.activity.MyClassifyAct;
import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.dao.service.VideoServiceImpl;
import com.selroren.recordlife.mould.ClassifyVideoModel;
import com.selroren.recordlife.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MyClassifyFragment extends BaseFragment implements MainActivity.RefreshLayout {
    public static final String TAG = MyClassifyFragment.class.getSimpleName();
    private View view;
    private RecyclerView mRecyclerView;
    private final int spanCount = 2;
    private ClassifyAdapter adapter;
    /**
     * refreshFragment replaces this list rather than changing it; the adapter reads the field on
     * every call, so reassigning it before notifyDataSetChanged is enough.
     */
    private ArrayList<ClassifyVideoModel> classifyVideoModels = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base call is made only for its lifecycle log; its returned view is discarded in
        // favour of the layout built in initView.
        super.onCreateView(inflater, container, savedInstanceState);
        initView(inflater);
        return view;
    }

    private void initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.my_classify_fragment, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_classify_fragment_recycler_view);
        // A linear layout is used, so the full-width span lookup in onAttachedToRecyclerView does
        // not take effect here.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ClassifyAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void refreshData() {
        // Asks the host to reload its videos in its current order; the cast requires MainActivity
        // to implement MyApplication.NotifyRefreshVideo.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            LogUtils.d(TAG, "refreshData");
            ((MyApplication.NotifyRefreshVideo) getActivity()).refreshVideo(((MainActivity) getActivity()).currentVideoOrder);
        }
    }

    @Override
    public void refreshFragment(List<Video> videoList) {
        classifyVideoModels = VideoServiceImpl.getInstance().changeToClassify(videoList);
        LogUtils.d(TAG, "refreshFragment " + classifyVideoModels.size());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            LogUtils.d(TAG, "refreshFragment adapter = null");
            if (getActivity() != null && mRecyclerView != null) {
                adapter = new ClassifyAdapter();
                mRecyclerView.setAdapter(adapter);
            } else {
                LogUtils.d(TAG, "refreshFragment activity = null");
            }
        }
    }

    class ClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public static final int ITEM_TYPE_HEADER = 0;
        public static final int ITEM_TYPE_CONTENT = 1;
        public static final int ITEM_TYPE_BOTTOM = 2;
        LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());

        private int mHeaderCount = 0;//头部View个数
        private int mBottomCount = 1;//底部View个数

        public int getContentItemCount() {
            return classifyVideoModels.size();
        }

        public boolean isHeaderView(int position) {
            return mHeaderCount != 0 && position < mHeaderCount;
        }

        public boolean isBottomView(int position) {
            // Example: with 0 headers and 3 groups, positions 3 and above are bottom rows; with
            // mBottomCount 1 that is just position 3.
            return mBottomCount != 0 && position >= (mHeaderCount + getContentItemCount());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType only ever returns these three values, so the final null is not
            // reached.
            return viewType == ITEM_TYPE_HEADER ? new HeaderViewHolder(mLayoutInflater.inflate(R.layout.my_classify_list_header, parent, false))
                    : viewType == ITEM_TYPE_CONTENT ? new ContentViewHolder(mLayoutInflater.inflate(R.layout.my_classify_list_normal, parent, false))
                    : viewType == ITEM_TYPE_BOTTOM ? new BottomViewHolder(mLayoutInflater.inflate(R.layout.my_classify_list_bottom, parent, false))
                    : null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HeaderViewHolder) {

            } else if (holder instanceof ContentViewHolder) {
                ContentViewHolder viewHolder = (ContentViewHolder) holder;
                String classify = "";
                // The position is used directly as the index into classifyVideoModels, which holds
                // only while mHeaderCount is 0. A null or empty classify is shown as an empty
                // label.
                if (!TextUtils.isEmpty(classifyVideoModels.get(position).getClassify())) {
                    classify = classifyVideoModels.get(position).getClassify();
                }
                viewHolder.classify.setText(classify);
                viewHolder.count.setText(String.valueOf(classifyVideoModels.get(position).getVideos().size()) + " 个");
                // The last group hides its divider line: with 3 groups, position 2 hides it and
                // positions 0 and 1 show it.
                if (position == classifyVideoModels.size() - 1) {
                    viewHolder.line.setVisibility(View.GONE);
                } else {
                    viewHolder.line.setVisibility(View.VISIBLE);
                }
            } else if (holder instanceof BottomViewHolder) {

            }
        }

        @Override
        public int getItemViewType(int position) {
            int dataItemCount = getContentItemCount();
            // Example with 3 groups and no header: positions 0 to 2 are content rows and position
            // 3 is the bottom row.
            return mHeaderCount != 0 && position < mHeaderCount ? ITEM_TYPE_HEADER :
                    mBottomCount != 0 && position >= (mHeaderCount + dataItemCount) ? ITEM_TYPE_BOTTOM : ITEM_TYPE_CONTENT;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = ((GridLayoutManager) manager);
                // The outer adapter field is assigned before setAdapter triggers this callback, so
                // it already refers to this instance when the lookup runs. Header and bottom rows
                // then span the full grid width and content rows one cell.
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return (adapter.isHeaderView(position) || adapter.isBottomView(position)) ? gridManager.getSpanCount() : 1;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Example: 3 groups give 0 + 3 + 1 = 4 rows; with no groups only the single bottom row
            // remains.
            return mHeaderCount + getContentItemCount() + mBottomCount;
        }

        public class HeaderViewHolder extends RecyclerView.ViewHolder {
            public HeaderViewHolder(View itemView) {
                super(itemView);
            }
        }

        public class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            TextView classify, count;
            View line;

            public ContentViewHolder(View itemView) {
                super(itemView);
                classify = (TextView) itemView.findViewById(R.id.my_classify_card_classify);
                count = (TextView) itemView.findViewById(R.id.my_classify_card_count);
                line = itemView.findViewById(R.id.my_classify_card_line);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // The list is not indexed while the position is NO_POSITION, for example during
                // removal or before a pending layout.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    String classify = classifyVideoModels.get(position).getClassify();
                    LogUtils.d(TAG, "classify:" + classify);
                    // Passes this fragment's TAG as the origin, 6 as the request code and the
                    // tapped classify to the next screen.
                    MyClassifyAct.start(getActivity(), TAG, 6, classify);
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
                text = (TextView) itemView.findViewById(R.id.my_classify_list_bottom_text);
            }
        }
    }

    @Override
    public String getTAG() {
        return TAG;
    }
}
