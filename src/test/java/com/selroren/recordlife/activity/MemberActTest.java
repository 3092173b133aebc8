/*
 * Log in, membership and trades: the login through the sign-in stand-in's dialog and the server,
 * MemberAct's products and a purchase that the billing stand-in leaves unpaid, and TradeAct's
 * payment query, refused while unpaid. The server replacement is started by ServerRunListener.
 */
package com.selroren.recordlife.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.selroren.recordlife.R;
import com.selroren.recordlife.dao.Trade;
import com.selroren.recordlife.dao.service.DaoTestSupport;
import com.selroren.recordlife.dao.service.TradeDaoService;
import com.selroren.recordlife.oauth.BaseOpenAccount;
import com.selroren.recordlife.server.RecordLifeServer;
import com.selroren.recordlife.utils.ActivityUtils;
import com.selroren.recordlife.utils.SPUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemberActTest {

    @BeforeClass
    public static void server() throws Exception {
        RecordLifeServer.startForApp();
    }

    @Before
    public void app() throws Exception {
        DaoTestSupport.useCurrentApplication(TradeDaoService.class);
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Answers the sign-in dialog: OK with the name, or Cancel when name is null. */
    static void answerLogin(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (name == null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        } else {
            ((EditText) dialog.findViewById(android.R.id.edit)).setText(name);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static class Result implements LoginCallback {
        OpenAccountSession session;
        Integer failure;

        public void onSuccess(OpenAccountSession session) {
            this.session = session;
        }

        public void onFailure(int code, String message) {
            failure = code;
        }
    }

    static void login(AboutAct host, String name) throws Exception {
        final Result result = new Result();
        ActivityUtils.showLogin(host, result);
        answerLogin(name);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return result.session != null || result.failure != null;
            }
        });
        assertNotNull(result.session);
    }

    @Test
    public void loginRegistersTheNamedAccountAndCancelLeavesLoggedOut() throws Exception {
        AboutAct host = Robolectric.buildActivity(AboutAct.class).setup().get();
        Result cancelled = new Result();
        ActivityUtils.showLogin(host, cancelled);
        answerLogin(null);
        assertNotNull(cancelled.failure);
        assertFalse(SPUtils.getInstance().isLogin());

        login(host, "alice");
        assertTrue(SPUtils.getInstance().isLogin());
        String openId = SPUtils.getInstance().getOpenId();
        assertEquals(Integer.valueOf(BaseOpenAccount.ACCOUNT_TYPE_PHONE), SPUtils.getInstance().getBaseOpenAccount().getAccountType());
        SPUtils.getInstance().saveUser(null);
        login(host, "alice");
        assertEquals(openId, SPUtils.getInstance().getOpenId());
    }

    @Test
    public void buyingKeepsAnUnpaidTradeThatTheQueryRefuses() throws Exception {
        login(Robolectric.buildActivity(AboutAct.class).setup().get(), "bob");
        MemberAct member = Robolectric.buildActivity(MemberAct.class).setup().get();
        final RecyclerView products = (RecyclerView) member.findViewById(R.id.member_act_recycler);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return products.getAdapter().getItemCount() > 0;
            }
        });
        products.measure(0, 0);
        products.layout(0, 0, 480, 800);
        String name = ((TextView) products.getChildAt(0).findViewById(R.id.member_product_card_name)).getText().toString();
        products.getChildAt(0).findViewById(R.id.member_product_card_buy).performClick();
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        List<Trade> trades = TradeDaoService.getInstance().selectTradeByTimeDesc();
        assertEquals(1, trades.size());
        assertEquals(name, trades.get(0).getProduct_name());
        assertEquals(2, (int) trades.get(0).getStatus());

        member.findViewById(R.id.member_act_trade).performClick();
        assertEquals(TradeAct.class.getName(), shadowOf(member).getNextStartedActivity().getComponent().getClassName());
        TradeAct tradeAct = Robolectric.buildActivity(TradeAct.class).setup().get();
        final RecyclerView list = (RecyclerView) tradeAct.findViewById(R.id.trade_act_recycler);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("未付款", ((TextView) list.getChildAt(0).findViewById(R.id.trade_act_card_status)).getText().toString());
        list.getChildAt(0).performClick();
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        assertEquals(2, (int) TradeDaoService.getInstance().selectTradeByTradeNo(trades.get(0).getTrade_no()).getStatus());
    }

    @Test
    public void qqButtonLogsInWithTheQqAccountType() throws Exception {
        final OauthAct oauth = Robolectric.buildActivity(OauthAct.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        oauth.findViewById(R.id.oauth_fragment_qq).performClick();
        answerLogin("carol");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return oauth.isFinishing();
            }
        });
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(oauth).getResultCode());
        assertTrue(SPUtils.getInstance().isLogin());
        assertEquals(Integer.valueOf(BaseOpenAccount.ACCOUNT_TYPE_QQ), SPUtils.getInstance().getBaseOpenAccount().getAccountType());
    }

    @Test
    public void loggedOutProductsWaitForTheSnackbarLoginThenListTheServersProducts() throws Exception {
        MemberAct member = Robolectric.buildActivity(MemberAct.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView products = (RecyclerView) member.findViewById(R.id.member_act_recycler);
        assertEquals(0, products.getAdapter().getItemCount());
        find(member.getWindow().getDecorView(), member.getString(R.string.my_life_fragment_sync_login)).performClick();
        answerLogin("frank");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return products.getAdapter().getItemCount() > 0;
            }
        });
        products.measure(0, 0);
        products.layout(0, 0, 480, 800);
        assertEquals(2, products.getAdapter().getItemCount());
        assertEquals("会员一个月", ((TextView) products.getChildAt(0).findViewById(R.id.member_product_card_name)).getText().toString());
        assertEquals("会员一年", ((TextView) products.getChildAt(1).findViewById(R.id.member_product_card_name)).getText().toString());
    }

    @Test
    public void tradeActListsTheNotDoneLocalTradesAndPullingReloads() throws Exception {
        login(Robolectric.buildActivity(AboutAct.class).setup().get(), "gina");
        TradeDaoService.getInstance().insertTrade(new Trade("paid-not-posted", "member_month", "会员一个月", 3, new java.util.Date()));
        TradeAct tradeAct = Robolectric.buildActivity(TradeAct.class).setup().get();
        final RecyclerView list = (RecyclerView) tradeAct.findViewById(R.id.trade_act_recycler);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("同步失败", ((TextView) list.getChildAt(0).findViewById(R.id.trade_act_card_status)).getText().toString());

        TradeDaoService.getInstance().insertTrade(new Trade("done", "member_year", "会员一年", 1, new java.util.Date()));
        TradeDaoService.getInstance().insertTrade(new Trade("unpaid", "member_year", "会员一年", 2, new java.util.Date()));
        pull(tradeAct.findViewById(R.id.trade_act_recycler_srl));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
    }

    /** What a pull on the layout calls: its registered refresh listener. */
    static void pull(View v) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(v)).onRefresh();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
