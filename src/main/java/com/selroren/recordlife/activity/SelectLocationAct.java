/*
 * Lets the user pick a place by typing. Each text change sends the keyword to the Baidu suggestion
 * search, and the listener keeps the returned suggestions that carry a coordinate in the shared
 * locations list, which LocationAdapter shows as rows. Tapping a row packs its name and
 * coordinates into a LocationModel under LOCATION, returns it with RESULT_OK to the caller that
 * used start, and closes the screen. The SuggestionSearch instance is created in onCreate after
 * the views and released in onDestroy. The adapter's header and bottom counts are both zero, so
 * every row is a content row.
 */
package com.selroren.recordlife.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.selroren.recordlife.R;
import com.selroren.recordlife.utils.LocationUtils.LocationModel;

import java.util.ArrayList;

public class SelectLocationAct extends BaseActivity implements View.OnClickListener {

    public String TAG = SelectLocationAct.class.getSimpleName();

    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * Bundle key under which the chosen LocationModel is returned in the result intent.
     */
    public static final String LOCATION = "LOCATION";

    /**
     * Launches this screen for a result. The caller gets RESULT_OK with a LOCATION extra after a
     * row is tapped, while the back button finishes without setting a result, which Android
     * delivers as RESULT_CANCELED.
     */
    public static void start(Activity activity, String from, int requestCode) {
        Intent intent = new Intent(activity, SelectLocationAct.class);
        intent.putExtra("FROM", from);
        activity.startActivityForResult(intent, requestCode);
    }

    private SuggestionSearch mSuggestionSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        // The search instance is created right after the views. The watcher added in initView uses
        // it on the first keystroke, which cannot come before onCreate returns.
        initLocationSearch();
    }
    private RecyclerView mRecyclerView;
    private LocationAdapter adapter;
    private EditText searchLocation_edt;

    private void initView() {
        setContentView(R.layout.pickup_location_act);

        findViewById(R.id.title_layout_back).setOnClickListener(this);
        findViewById(R.id.title_layout_ok).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.title_layout_title)).setText(R.string.pickup_location_act_title);

        mRecyclerView = (RecyclerView) findViewById(R.id.pickup_location_act_recycler_view);
        // The layout manager is set before the adapter, so onAttachedToRecyclerView sees a
        // LinearLayoutManager and installs no grid span lookup.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        searchLocation_edt = (EditText) findViewById(R.id.pickup_location_act_search);
        searchLocation_edt.addTextChangedListener(mTextWatcher);

        adapter = new LocationAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    private void myFinish(){
        finish();
    }

    private void initLocationSearch() {
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(onGetSuggestionResultListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the search instance that onCreate always creates, so it is not null here.
        mSuggestionSearch.destroy();
    }

    /**
     * Shared by the suggestion listener (which fills it), the text watcher (which clears it) and
     * the adapter (which reads it). It only ever holds suggestions whose pt is non-null, which the
     * row click relies on when reading the coordinates.
     */
    private ArrayList<SuggestionResult.SuggestionInfo> locations = new ArrayList<>();

    OnGetSuggestionResultListener onGetSuggestionResultListener = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult res) {
            // A null result or a null list leaves the rows from the previous keyword on screen; a
            // late answer after the box was cleared is dropped.
            if (res == null || res.getAllSuggestions() == null || TextUtils.isEmpty(searchLocation_edt.getText())) {
                return;
            }
            // Each new answer replaces the old rows wholesale, and suggestions without a point are
            // left out; for example, 8 returned suggestions with 2 lacking a point produce 6 rows.
            locations.clear();
            for (SuggestionResult.SuggestionInfo su : res.getAllSuggestions()) {
                if (su.pt != null) {
                    locations.add(su);
                }
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_layout_back:
                myFinish();
                break;
            default:
                break;
        }
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, so each keystroke issues a new request, and the answers
            // arrive asynchronously in onGetSuggestionResult.
            String keyWord = s.toString();
            if (!TextUtils.isEmpty(keyWord)) {
                // The city is passed as an empty string, so only the keyword narrows the request.
                mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).city("").keyword(keyWord));
            } else {
                // Emptying the box clears the rows at once; the listener's own emptiness check
                // then discards any answer still in flight.
                locations.clear();
                adapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Shows the locations list. Header and bottom types are handled by the position logic, but
     * with both counts at zero, getItemCount equals locations.size and each position is a content
     * row whose index is used as-is.
     */
    class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public static final int ITEM_TYPE_HEADER = 0;
        public static final int ITEM_TYPE_CONTENT = 1;
        public static final int ITEM_TYPE_BOTTOM = 2;
        LayoutInflater mLayoutInflater = LayoutInflater.from(SelectLocationAct.this);

        /**
         * Both counts stay at zero; nothing in the class changes them.
         */
        private int mHeaderCount = 0;//头部View个数
        private int mBottomCount = 0;//底部View个数

        public int getContentItemCount() {
            return locations.size();
        }

        /**
         * 判断当前item是否是HeadView
         *
         * @param position
         * @return
         */
        public boolean isHeaderView(int position) {
            return mHeaderCount != 0 && position < mHeaderCount;
        }

        public boolean isBottomView(int position) {
            // For example, with no header, 5 content rows and a nonzero bottom count, positions 5
            // and up would be bottom rows.
            return mBottomCount != 0 && position >= (mHeaderCount + getContentItemCount());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Stays null only for a view type other than the three constants, and getItemViewType
            // returns only those three.
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == ITEM_TYPE_HEADER) {
                viewHolder = new HeaderViewHolder(mLayoutInflater.inflate(R.layout.my_classify_list_header, parent, false));
            } else if (viewType == ITEM_TYPE_CONTENT) {
                viewHolder = new ContentViewHolder(mLayoutInflater.inflate(R.layout.pickup_location_act_list, parent, false));
            } else if (viewType == ITEM_TYPE_BOTTOM) {
                viewHolder = new BottomViewHolder(mLayoutInflater.inflate(R.layout.my_classify_list_bottom, parent, false));
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof HeaderViewHolder) {
                return;
            } else if (holder instanceof ContentViewHolder) {
                ContentViewHolder viewHolder = (ContentViewHolder) holder;
                // Position indexes locations directly, which holds because mHeaderCount is zero.
                SuggestionResult.SuggestionInfo suggestionInfo = locations.get(position);
                // Row text is city, district and key joined without separators; for example, "A",
                // "B" and "C" show as "ABC".
                String location = suggestionInfo.city + suggestionInfo.district + suggestionInfo.key;
                if (TextUtils.isEmpty(location)) {
                    location = "";
                }
                viewHolder.location.setText(location);
                // Hides the divider under the last row, so with 3 locations only position 2 loses
                // it. Rows are recycled, so the visible case must be reset explicitly.
                if (position == locations.size() - 1) {
                    viewHolder.line.setVisibility(View.GONE);
                } else {
                    viewHolder.line.setVisibility(View.VISIBLE);
                }
            } else if (holder instanceof BottomViewHolder) {
                return;
            }

        }

        @Override
        public int getItemViewType(int position) {
            int dataItemCount = getContentItemCount();
            // Same tests as isHeaderView and isBottomView, written out inline.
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
            // Only for a grid layout: header and bottom rows then span the full width while
            // content rows take one span. This screen sets a linear layout, so the branch is not
            // taken here.
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = ((GridLayoutManager) manager);
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return (isHeaderView(position) || isBottomView(position)) ? gridManager.getSpanCount() : 1;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mHeaderCount + getContentItemCount() + mBottomCount;
        }

        public class HeaderViewHolder extends RecyclerView.ViewHolder {
            public HeaderViewHolder(View itemView) {
                super(itemView);
            }
        }

        public class BottomViewHolder extends RecyclerView.ViewHolder {
            TextView text;

            public BottomViewHolder(View itemView) {
                super(itemView);
                text = (TextView) itemView.findViewById(R.id.my_classify_list_bottom_text);
            }
        }

        public class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            TextView location;
            View line;
            public ContentViewHolder(View itemView) {
                super(itemView);
                location = (TextView) itemView.findViewById(R.id.pickup_location_card_location);
                line = itemView.findViewById(R.id.pickup_location_card_line);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition returns NO_POSITION while the row is being removed or relaid
                // after notifyDataSetChanged, and such clicks are ignored.
                int position = getAdapterPosition();
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    SuggestionResult.SuggestionInfo suggestionInfo = locations.get(position);
                    String location = suggestionInfo.city + suggestionInfo.district + suggestionInfo.key;
                    LocationModel locationModel = new LocationModel();
                    locationModel.setLocation(location);
                    // pt is non-null because the listener only stores suggestions with a point.
                    locationModel.setLongitude(suggestionInfo.pt.longitude);
                    locationModel.setLatitude(suggestionInfo.pt.latitude);
                    // The radius is fixed at 1.0 for every picked suggestion.
                    locationModel.setRadius(1.0f);
                    // Reuses the launching intent, so its "FROM" extra goes back along with
                    // LOCATION.
                    Intent intent = getIntent();
                    Bundle b = new Bundle();
                    b.putParcelable(LOCATION, locationModel);
                    intent.putExtras(b);
                    // The result is set before finish so the caller receives it.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        }

    }
}
