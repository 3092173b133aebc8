/*
 * Lists the video categories found among locally stored videos in six upload states, so the user
 * can pick one in SelectClassifyAct. initView runs on each view creation: getUnSyncVideos gathers
 * the videos, VideoServiceImpl.getClassify groups them into ClassifyModel rows, and
 * ClassifyAdapter renders those rows plus one trailing bottom item. Tapping a row passes its
 * category text to SelectClassifyAct.selectOk with false as the first argument, while the theme
 * list passes true. The adapter reads the fragment's classifyModels field directly, so a replaced
 * list only shows after the adapter is notified.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selroren.recordlife.R;
import com.selroren.recordlife.activity.MainActivity;
import com.selroren.recordlife.activity.MyApplication;
import com.selroren.recordlife.activity.SelectClassifyAct;
import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.dao.service.IVideoService;
import com.selroren.recordlife.dao.service.VideoServiceImpl;
import com.selroren.recordlife.mould.ClassifyModel;
import com.selroren.recordlife.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 选择本地视频中的分类
 */
public class SelectMySquadFragment extends BaseFragment implements MainActivity.RefreshLayout,SelectClassifyAct.NotifyFragmentInterface {
    /**
     * Returned by getTAG and used as the log tag in refreshData.
     */
    public static final String TAG = SelectMySquadFragment.class.getSimpleName();
    private View view;
    private RecyclerView mRecyclerView;
    /**
     * Starts empty so the adapter counts 0 content rows before initView assigns the grouped list;
     * the adapter counts and indexes this field directly.
     */
    private ArrayList<ClassifyModel> classifyModels=new ArrayList<>();
    private ClassifyAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initView(inflater);
        return view;
    }

    /**
     * Inflates with a null parent, so layout params from the container are not applied to the
     * root. The category list is built before the adapter is attached, so the first layout already
     * has its rows.
     */
    private void initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.my_classify_fragment, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_classify_fragment_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The input list keeps the status order used in getUnSyncVideos, which is the order in
        // which videos reach getClassify.
        classifyModels = VideoServiceImpl.getInstance().getClassify(getUnSyncVideos());
        adapter = new ClassifyAdapter();
        mRecyclerView.setAdapter(adapter);

    }

    /**
     * 未同步的数据
     */
    public List<Video> getUnSyncVideos() {
        // Concatenates six per-status queries in a fixed order: recorded, draft, can-upload, video
        // sent, thumbnail sent, all succeeded. It returns a new list, which is empty when no query
        // returns rows.
        List<Video> videos = new ArrayList<>();
        videos.addAll(VideoServiceImpl.getInstance().selectVideoByUpStatus(IVideoService.MAKE_VIDEO_STATUS_RECORD_VIDEO));
        videos.addAll(VideoServiceImpl.getInstance().selectVideoByUpStatus(IVideoService.MAKE_VIDEO_STATUS_DRAFT));
        videos.addAll(VideoServiceImpl.getInstance().selectVideoByUpStatus(IVideoService.MAKE_VIDEO_STATUS_CAN_UPLOAD));
        videos.addAll(VideoServiceImpl.getInstance().selectVideoByUpStatus(IVideoService.MAKE_VIDEO_STATUS_SEND_VIDEO_SUCCESS));
        videos.addAll(VideoServiceImpl.getInstance().selectVideoByUpStatus(IVideoService.MAKE_VIDEO_STATUS_SEND_THUMB_SUCCESS));
        videos.addAll(VideoServiceImpl.getInstance().selectVideoByUpStatus(IVideoService.MAKE_VIDEO_STATUS_ALL_SUCCESS));

        return videos;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showSoftInput() {
        if(classifyModels!=null){
            if(classifyModels.size()<4) {
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {

                    }
                }, 500);
            }
        }

    }

    @Override
    public void refreshFragment(List<Video> videoList) {

    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public void onPageSelected(int index) {

    }

    /**
     * 刷新页面
     */
    private void refreshData() {
        // Returns early when detached. Otherwise it acts only if the host is MainActivity, which
        // is cast to MyApplication.NotifyRefreshVideo and asked to reload using MainActivity's
        // currentVideoOrder, so that host must implement the interface.
        if (getActivity() == null) {
            return;
        } else if (getActivity() instanceof MainActivity) {
            LogUtils.d(TAG,"refreshData");
            ((MyApplication.NotifyRefreshVideo) getActivity()).refreshVideo(((MainActivity) getActivity()).currentVideoOrder);
        }
    }

    /**
     * With mHeaderCount 0 and mBottomCount 1, positions 0 to n-1 are category rows and position n
     * is the bottom item. For example, 3 categories give getItemCount 0+3+1 = 4, with positions
     * 0-2 as content and 3 as bottom.
     */
    class ClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Built from getActivity when the adapter is constructed, so the adapter must be created
         * while the fragment is attached, as initView does.
         */
        LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
        public static final int ITEM_TYPE_HEADER = 0;
        public static final int ITEM_TYPE_CONTENT = 1;
        public static final int ITEM_TYPE_BOTTOM = 2;
        private int mHeaderCount = 0;//头部View个数
        private int mBottomCount = 1;//底部View个数

        public int getContentItemCount() {
            return classifyModels == null ? 0 : classifyModels.size();
        }

        public boolean isHeaderView(int position) {
            return mHeaderCount != 0 && position < mHeaderCount;
        }

        public boolean isBottomView(int position) {
            // True for every position at or past header plus content, which here is only the last
            // position.
            return mBottomCount != 0 && (position >= (mHeaderCount + getContentItemCount()));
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
            // getItemViewType only yields the three types above, so the null branch is not reached
            // for this adapter's own positions.
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HeaderViewHolder) {

            } else if (holder instanceof ContentViewHolder) {
                final ContentViewHolder viewHolder = (ContentViewHolder) holder;
                // With no header, the adapter position is the index into classifyModels.
                ClassifyModel classifyModel = classifyModels.get(position);
                // Holders are recycled between normal and theme rows, so each branch sets every
                // property the other changes: icon and count visibility, the centering rule, text
                // color, size and alpha.
                if(!classifyModel.isTheme()) {
                    viewHolder.icon.setVisibility(View.VISIBLE);
                    viewHolder.count_tv.setVisibility(View.VISIBLE);
                    String classify = "";
                    if (!TextUtils.isEmpty(classifyModel.getClassify())) {
                        classify = classifyModel.getClassify();
                    }

                    viewHolder.classify_tv.setText(classify);
                    // A holder that showed a theme row gets the layout's own look back.
                    RelativeLayout.LayoutParams rlp = ((RelativeLayout.LayoutParams) viewHolder.classify_tv.getLayoutParams());
                    // addRule with 0 as the subject clears CENTER_IN_PARENT, and setLayoutParams
                    // applies the change.
                    rlp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                    viewHolder.classify_tv.setLayoutParams(rlp);
                    viewHolder.classify_tv.setTextColor(getResources().getColor(R.color.black4));
                    viewHolder.classify_tv.setTextSize(16);
                    viewHolder.classify_tv.setAlpha(1f);
                    // A count of 5 displays as "5 个".
                    viewHolder.count_tv.setText(classifyModel.getCount() + " 个");

                    // The divider is hidden on the last category row, the one just above the
                    // bottom item.
                    if (position == classifyModels.size() - 1) {
                        viewHolder.line.setVisibility(View.GONE);
                    } else {
                        viewHolder.line.setVisibility(View.VISIBLE);
                    }
                    viewHolder.rl.setBackgroundColor(getResources().getColor(R.color.white));
                }else{
                    viewHolder.icon.setVisibility(View.GONE);
                    String classify = "";
                    if (!TextUtils.isEmpty(classifyModel.getClassify())) {
                        classify = classifyModel.getClassify();
                    }
                    RelativeLayout.LayoutParams rlp = ((RelativeLayout.LayoutParams) viewHolder.classify_tv.getLayoutParams());
                    rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    viewHolder.classify_tv.setLayoutParams(rlp);
                    // A theme row with category A shows as "#主题活动-A#", centered, larger and in the
                    // accent color. It has no count and no icon.
                    viewHolder.classify_tv.setText("#主题活动-"+classify+"#");
                    viewHolder.classify_tv.setTextColor(getResources().getColor(R.color.major_press));

                    viewHolder.classify_tv.setTextSize(18);
                    viewHolder.classify_tv.setAlpha(0.8f);
                    viewHolder.count_tv.setVisibility(View.GONE);
                    viewHolder.rl.setBackgroundColor(getResources().getColor(R.color.white));
                }


            } else if (holder instanceof BottomViewHolder) {
            }

        }

        @Override
        public int getItemViewType(int position) {

            // Example with 3 categories: position 3 ≥ 0+3 gives BOTTOM, and positions 0-2 give
            // CONTENT.
            int dataItemCount = getContentItemCount();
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
            // The span lookup is only installed for a GridLayoutManager, where header and bottom
            // items span the full row width. This fragment sets a LinearLayoutManager, so no
            // lookup is installed here.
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
            // Header count, plus categories (0 when the list is null), plus the single bottom
            // item.
            return mHeaderCount + getContentItemCount() + mBottomCount;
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
                // Only the click listener is registered on itemView.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

                int position = getAdapterPosition();
                // NO_POSITION occurs while the adapter is mid-update, and the click is then
                // dropped instead of indexing a stale position.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // The pick is reported only when the host is SelectClassifyAct. The category
                    // string goes through unchanged, including for theme rows.
                    if(getActivity() instanceof SelectClassifyAct){
                        ((SelectClassifyAct) getActivity()).selectOk(false,classifyModels.get(position).getClassify());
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
