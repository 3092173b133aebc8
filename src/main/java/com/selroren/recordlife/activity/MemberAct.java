/*
 * Lists purchasable products fetched from the server and records each purchase as a local Trade
 * whose status moves from 2 to 3 to 1 as payment and server confirmation arrive. onCreate attaches
 * the adapter to the shared products list before loadProducts fills it, and each card's buy button
 * calls buy with that row's product. buy passes the product name and price to BP.pay. The listener
 * callbacks store the trade through TradeDaoService and, after succeed, call postTrade. The
 * server's reply to postTrade is saved as the current user through SPUtils.
 */
package com.selroren.recordlife.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import c.b.BP;
import c.b.PListener;

import com.selroren.recordlife.R;
import com.selroren.recordlife.dao.Trade;
import com.selroren.recordlife.dao.service.TradeDaoService;
import com.selroren.recordlife.utils.NetUtils.DaoModel.Product;
import com.selroren.recordlife.utils.NetUtils.RequestModel.GetProductRequest;
import com.selroren.recordlife.utils.NetUtils.ResponseModel.GetUserInfoRes;
import com.selroren.recordlife.utils.NetUtils.Service.BaseCheckOauth;
import com.selroren.recordlife.utils.NetUtils.Service.ProductService;
import com.selroren.recordlife.utils.NetUtils.Service.TradeService;
import com.selroren.recordlife.utils.SPUtils;
import com.selroren.recordlife.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Membership: lists the server's products; buying one pays through Bmob pay and keeps the trade
 * locally (2 unpaid; 3 paid but not yet on the server; 1 done once PostTrade confirms it). The
 * trade button opens TradeAct.
 */
public class MemberAct extends BaseActivity implements View.OnClickListener {
    public static final String TAG = MemberAct.class.getSimpleName();
    /**
     * Shared by loadProducts, which replaces its contents, and ProductAdapter, which reads it by
     * position; any other change to it needs a notify call on the adapter to keep the rows in
     * step.
     */
    private List<Product> products = new ArrayList<>();
    private ProductAdapter productAdapter;

    @Override
    public String getTAG() {
        return TAG;
    }

    public static void start(Activity activity, String from, int requestCode) {
        Intent intent = new Intent(activity, MemberAct.class);
        intent.putExtra("FROM", from);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_act);
        findViewById(R.id.title_layout_back).setOnClickListener(this);
        findViewById(R.id.member_act_trade).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_layout_title)).setText(R.string.member_act_title);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.member_act_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        productAdapter = new ProductAdapter();
        recyclerView.setAdapter(productAdapter);
        // Runs once per onCreate, so the list is fetched again whenever the activity is recreated;
        // until the response arrives the adapter reports zero rows.
        loadProducts();
    }

    private void loadProducts() {
        ProductService.getInstance().getProduct(this, findViewById(R.id.member_act_root), new GetProductRequest(),
                new BaseCheckOauth.NetCallBack<List<Product>, String>() {
                    @Override
                    public void success(List<Product> result) {
                        // Clearing first makes a repeated load replace the rows rather than append
                        // to them; a null result leaves the list empty.
                        products.clear();
                        if (result != null) products.addAll(result);
                        productAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void fail(int errorCode, String s) {
                        ToastUtil.show(MemberAct.this, getString(R.string.member_act_load_fail));
                    }
                });
    }

    /**
     * The trade is kept from the moment the order exists, so TradeAct can query it later.
     */
    void buy(final Product product) {
        // trade_no starts null and is set by the orderId callback; status 2 marks the trade unpaid
        // until succeed runs, and createtime is the device clock at the moment of the tap.
        final Trade trade = new Trade(null, product.getProduct_id(), product.getProduct_name(), 2, new Date());
        double price = product.getPrice() == null ? 0 : product.getPrice();
        BP.pay(product.getProduct_name(), product.getProduct_name(), price, new PListener() {
            @Override
            public void orderId(String orderId) {
                // The trade is first stored here, once an order number exists to serve as its key;
                // if fail arrives after this, the stored row keeps status 2.
                trade.setTrade_no(orderId);
                TradeDaoService.getInstance().insertTrade(trade);
            }

            @Override
            public void succeed() {
                // Saved with status 3 before postTrade runs, so the local record shows paid but
                // unsynced while the server call is pending or after it fails.
                trade.setStatus(3);
                TradeDaoService.getInstance().insertTrade(trade);
                postTrade(trade);
            }

            @Override
            public void fail(int code, String reason) {
                ToastUtil.show(MemberAct.this, getString(R.string.member_act_unpaid));
            }
        });
    }

    private void postTrade(final Trade trade) {
        // Builds the network-model Trade, a different class from the local dao.Trade, carrying
        // only trade_no and product_id to the server.
        com.selroren.recordlife.utils.NetUtils.DaoModel.Trade paid = new com.selroren.recordlife.utils.NetUtils.DaoModel.Trade();
        paid.setTrade_no(trade.getTrade_no());
        paid.setProduct_id(trade.getProduct_id());
        TradeService.getInstance().postTrade(paid, new BaseCheckOauth.NetCallBack<GetUserInfoRes, String>() {
            @Override
            public void success(GetUserInfoRes result) {
                // Only on success does the local trade reach status 1; on fail it stays at status
                // 3 and just a toast is shown.
                trade.setStatus(1);
                TradeDaoService.getInstance().insertTrade(trade);
                SPUtils.getInstance().saveUser(result);
                ToastUtil.show(MemberAct.this, getString(R.string.member_act_paid));
            }

            @Override
            public void fail(int errorCode, String s) {
                ToastUtil.show(MemberAct.this, getString(R.string.member_act_sync_fail));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_layout_back:
                finish();
                break;
            case R.id.member_act_trade:
                // Passes this activity's TAG as the FROM value, with request code 0.
                TradeAct.start(this, TAG, 0);
                break;
        }
    }

    class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductHolder> {
        @Override
        public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProductHolder(LayoutInflater.from(MemberAct.this).inflate(R.layout.member_product_card, parent, false));
        }

        @Override
        public void onBindViewHolder(ProductHolder holder, int position) {
            Product product = products.get(position);
            holder.name.setText(product.getProduct_name());
            // A null price shows an empty string; otherwise the number is formatted through the
            // member_act_price string resource.
            holder.price.setText(product.getPrice() == null ? "" : getString(R.string.member_act_price, product.getPrice()));
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView name, price;

            ProductHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.member_product_card_name);
                price = (TextView) itemView.findViewById(R.id.member_product_card_price);
                itemView.findViewById(R.id.member_product_card_buy).setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Reads the position at click time rather than bind time, so the click still maps
                // to the right product after the list shifts; NO_POSITION, when the holder is no
                // longer tied to a row, is ignored.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) buy(products.get(position));
            }
        }
    }
}
