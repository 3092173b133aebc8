/*
 * Lists the account's membership trades in one pull-to-refresh RecyclerView: trades fetched from
 * the server through TradeService and trades stored on the device through TradeDaoService. Every
 * load runs refreshData and then getLocalTrade. The shared tradeMoulds list is cleared, filled
 * with server rows on success, and then has the local rows pushed to its front before the adapter
 * is notified. Tapping a local row runs query, which checks the order with BP. queryTrade then
 * confirms it with the server, marks it status 1, stores it, saves the returned user and reloads
 * the list. One ProgressDialog covers the query steps.
 */
package com.selroren.recordlife.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import c.b.BP;
import c.b.QListener;

import com.selroren.recordlife.R;
import com.selroren.recordlife.dao.Trade;
import com.selroren.recordlife.dao.service.TradeDaoService;
import com.selroren.recordlife.mould.TradeMould;
import com.selroren.recordlife.utils.NetUtils.RequestModel.QueryTradeReq;
import com.selroren.recordlife.utils.NetUtils.ResponseModel.GetTradeByAccountResp;
import com.selroren.recordlife.utils.NetUtils.ResponseModel.GetUserInfoRes;
import com.selroren.recordlife.utils.NetUtils.Service.BaseCheckOauth;
import com.selroren.recordlife.utils.NetUtils.Service.TradeService;
import com.selroren.recordlife.utils.SPUtils;
import com.selroren.recordlife.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TradeAct extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private String TAG = TradeAct.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Handler handler = new Handler();
    /**
     * Shared by the network callbacks and the adapter; an existing list is cleared rather than
     * replaced, so the adapter keeps reading the same object.
     */
    private List<TradeMould> tradeMoulds = new ArrayList<>();
    private ProductAdapter productAdapter;

    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * Starts this screen for a result: the caller's from string travels as the FROM extra, and
     * requestCode comes back in the caller's onActivityResult.
     */
    public static void start(Activity act, String from, int requestCode) {
        Intent intent = new Intent(act, TradeAct.class);
        intent.putExtra("FROM", from);
        act.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Loading has to start after initView, because the load callbacks touch swipeRefreshLayout
        // and productAdapter, which initView creates.
        autoRefreshStart();
    }

    private void initView() {
        setContentView(R.layout.trade_act);
        findViewById(R.id.title_layout_back).setOnClickListener(this);
        findViewById(R.id.title_layout_ok).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_layout_title)).setText(R.string.member_act_trade);
        mRecyclerView = (RecyclerView) findViewById(R.id.trade_act_recycler);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.trade_act_recycler_srl);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_dark, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        productAdapter = new ProductAdapter();
        mRecyclerView.setAdapter(productAdapter);
    }

    public void autoRefreshStart() {
        // Posts the load 200 ms later through the handler created with the activity. The spinner
        // is switched on here because, unlike a swipe, nothing else turns it on. queryTrade calls
        // this again to reload after a confirmed trade.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                refreshData();
            }
        }, 200);
    }

    private void refreshData() {
        // Both outcomes stop the spinner, reset the list and end in getLocalTrade, the only place
        // that notifies the adapter; without that call the screen would keep showing the old rows.
        TradeService.getInstance().getTradeByAccount(new BaseCheckOauth.NetCallBack<List<GetTradeByAccountResp>, String>() {
            @Override
            public void success(List<GetTradeByAccountResp> result) {
                swipeRefreshLayout.setRefreshing(false);
                if (tradeMoulds == null) {
                    tradeMoulds = new ArrayList<>();
                } else {
                    tradeMoulds.clear();
                }
                // A null result adds no server rows and shows a toast; an empty list also adds
                // none but shows nothing.
                if (result != null) {
                    for (GetTradeByAccountResp r : result) {
                        TradeMould t = new TradeMould();
                        t.setGetTradeByAccountResp(r);
                        t.setLocal(false);
                        tradeMoulds.add(t);
                    }
                } else {
                    ToastUtil.show("还没会员服务");
                }
                getLocalTrade();
            }

            @Override
            public void fail(int code, String result) {
                // On failure the list keeps no server rows, so only local trades are shown.
                swipeRefreshLayout.setRefreshing(false);
                if (tradeMoulds == null) {
                    tradeMoulds = new ArrayList<>();
                } else {
                    tradeMoulds.clear();
                }
                getLocalTrade();
            }
        });
    }

    private void getLocalTrade() {
        List<Trade> trades = TradeDaoService.getInstance().selectTradeByTimeDesc();
        if (trades != null) {
            // Each local trade is inserted at index 0, so local rows sit above all server rows in
            // the reverse of the DAO's order: DAO result [A, B, C] with server rows [R] ends as
            // [C, B, A, R].
            for (Trade trade : trades) {
                TradeMould t = new TradeMould();
                t.setTrade(trade);
                t.setLocal(true);
                tradeMoulds.add(0, t);
            }
        }
        productAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // The swipe gesture already shows the spinner, so this calls refreshData directly, without
        // the delay.
        refreshData();
    }

    private void myFinish() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_layout_back:
                myFinish();
                break;
        }
    }

    /**
     * Only local rows reach here, so trade.getTrade() is the stored Trade. On BP success the work
     * passes to queryTrade, which hides the dialog itself; on failure this method shows a toast
     * and hides it.
     */
    void query(final TradeMould trade) {
        showDialog("正在查询订单...");
        BP.query(trade.getTrade().getTrade_no(), new QListener() {
            @Override
            public void succeed(String status) {
                queryTrade(trade.getTrade());
            }

            @Override
            public void fail(int code, String reason) {
                Toast.makeText(TradeAct.this, "订单未支付", Toast.LENGTH_SHORT).show();
                hideDialog();
            }
        });
    }

    private ProgressDialog dialog;

    /**
     * Keeps one ProgressDialog per activity, created on first use, reused with a new message and
     * cancelable by the user. Exceptions are swallowed, so a failure only leaves no dialog shown
     * and the query still goes on.
     */
    void showDialog(String message) {
        try {
            if (dialog == null) {
                dialog = new ProgressDialog(this);
                dialog.setCancelable(true);
            }
            dialog.setMessage(message);
            dialog.show();
        } catch (Exception e) {
        }
    }

    void hideDialog() {
        // Dismisses only a dialog that is showing, so calling this twice, or before showDialog,
        // does nothing.
        if (dialog != null && dialog.isShowing())
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
    }

    private void queryTrade(final Trade trade) {
        QueryTradeReq queryTradeReq = new QueryTradeReq();
        queryTradeReq.setTrade_no(trade.getTrade_no());
        queryTradeReq.setProduct_id(trade.getProduct_id());
        TradeService.getInstance().queryTrade(queryTradeReq, new BaseCheckOauth.NetCallBack<GetUserInfoRes, String>() {
            @Override
            public void success(GetUserInfoRes result) {
                ToastUtil.show("刷新成功");
                // The status is set and written back through insertTrade before autoRefreshStart,
                // so the reload reads the new value. Status 1 falls to the default label in
                // onBindViewHolder.
                trade.setStatus(1);
                TradeDaoService.getInstance().insertTrade(trade);
                hideDialog();
                autoRefreshStart();
                SPUtils.getInstance().saveUser(result);
            }

            @Override
            public void fail(int code, String result) {
                ToastUtil.show("订单未支付");
                hideDialog();
            }
        });
    }


    class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        LayoutInflater mLayoutInflater = LayoutInflater.from(TradeAct.this);

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ContentViewHolder(mLayoutInflater.inflate(R.layout.trade_act_card, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ContentViewHolder viewHolder = (ContentViewHolder) holder;
            TradeMould t = tradeMoulds.get(position);
            // A local row shows the product name with a fixed prompt instead of a time. Statuses 2
            // and 3 get their own labels; any other value, such as the 1 set by queryTrade, gets
            // the default label.
            if (t.isLocal()) {
                Trade trade = t.getTrade();
                if (trade != null) {
                    viewHolder.title_tv.setText(trade.getProduct_name());
                    viewHolder.time_tv.setText("点击刷新");
                    int status = trade.getStatus();
                    if (status == 2) {
                        viewHolder.status_tv.setText("未付款");
                    } else if (status == 3) {
                        viewHolder.status_tv.setText("同步失败");
                    } else {
                        viewHolder.status_tv.setText("完成");
                    }
                }
            } else {
                // A server row shows its title, its finish time after a fixed prefix, and one of
                // two labels chosen by getIsFinish().
                GetTradeByAccountResp getTradeByAccountResp = t.getGetTradeByAccountResp();
                if (getTradeByAccountResp != null) {
                    viewHolder.title_tv.setText(getTradeByAccountResp.getTitle());
                    viewHolder.time_tv.setText("截至:" + getTradeByAccountResp.getFinishTime());
                    viewHolder.status_tv.setText(getTradeByAccountResp.getIsFinish() ? "过期" : "使用中");
                }
            }
        }

        @Override
        public int getItemCount() {
            // Guards against a null list so the RecyclerView sees zero rows instead of failing.
            return tradeMoulds == null ? 0 : tradeMoulds.size();
        }

        public class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            TextView title_tv, time_tv, status_tv;

            public ContentViewHolder(View itemView) {
                super(itemView);
                title_tv = (TextView) itemView.findViewById(R.id.trade_act_card_title);
                time_tv = (TextView) itemView.findViewById(R.id.trade_act_card_time);
                status_tv = (TextView) itemView.findViewById(R.id.trade_act_card_status);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // NO_POSITION comes back while the row is being removed or a layout is pending, so
                // the list is not indexed then. Server rows are ignored and only local rows start
                // a query.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    TradeMould trade = tradeMoulds.get(position);
                    if (trade != null && trade.isLocal()) {
                        query(trade);
                    }
                }
            }

            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        }
    }
}
