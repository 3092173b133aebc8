/*
 * Square, recommended tab: from the home screen's square button, the grid of public shares that
 * users shared through the app's services, paging to its end, pull to reload, retry, tap to watch.
 * Also holds the helpers the square's other tests share (share a video, lay out, find a row).
 */
package com.selroren.recordlife.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.selroren.recordlife.R;
import com.selroren.recordlife.TestSupport;
import com.selroren.recordlife.dao.service.DaoTestSupport;
import com.selroren.recordlife.dao.service.VideoDaoService;
import com.selroren.recordlife.server.RecordLifeServer;
import com.selroren.recordlife.utils.GlobalParamsUtil;
import com.selroren.recordlife.utils.NetUtils.DaoModel.User;
import com.selroren.recordlife.utils.NetUtils.DaoModel.Video;
import com.selroren.recordlife.utils.NetUtils.NetUrl;
import com.selroren.recordlife.utils.NetUtils.RequestModel.GetShareUrlRequest;
import com.selroren.recordlife.utils.NetUtils.Service.BaseCheckOauth;
import com.selroren.recordlife.utils.NetUtils.Service.VideoService;
import com.selroren.recordlife.utils.NetUtils.VolleyTool;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static com.selroren.recordlife.TestSupport.pull;
import static com.selroren.recordlife.TestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The square tests run against the local server, started once for the class.
 */
@RunWith(RobolectricTestRunner.class)
public class SquareActTest {

    @BeforeClass
    public static void server() throws Exception {
        RecordLifeServer.startForApp();
    }

    @Before
    public void app() throws Exception {
        DaoTestSupport.useCurrentApplication(VideoDaoService.class);
    }

    /**
     * Records a NetCallBack outcome: null means no answer yet, 1 means success, and any other
     * value is the failure code.
     */
    static class Answer<S> implements BaseCheckOauth.NetCallBack<S, String> {
        Integer code;
        S s;

        public void success(S s) {
            code = 1;
            this.s = s;
        }

        public void fail(int code, String s) {
            this.code = code;
        }

        /**
         * Waits for either answer, then requires success, so a failed call stops the test here.
         */
        void await() throws Exception {
            TestSupport.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return code != null;
                }
            });
            assertEquals(Integer.valueOf(1), code);
        }
    }

    /** The logged-in user shares a video (file upload, ReplaceVideo, GetShareUrl) as the app does. */
    static Video share(String introduction, String squad, boolean open) throws Exception {
        Video v = new Video();
        v.setvName("v" + System.nanoTime() + ".mp4");
        v.setvNamespace("video");
        v.setvDir("");
        v.setIntroduction(introduction);
        v.setClassifySquad(squad);
        // Uploads one byte under the video namespace and name. Writing to the output stream makes
        // HttpURLConnection send a POST, and 200 is required.
        HttpURLConnection c = (HttpURLConnection) new URL(NetUrl.BAICHUAN_URL + "upload?namespace=video&name=" + v.getvName()).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(1);
        assertEquals(200, c.getResponseCode());
        Answer<User> replaced = new Answer<>();
        // ReplaceVideo records the video for the logged-in user; the share below needs this step
        // first.
        VideoService.getInstance().replaceVideo(v, replaced);
        replaced.await();
        GetShareUrlRequest req = new GetShareUrlRequest();
        req.setVideoId(v.getvName());
        // 1 makes the share public so it can appear in the square; 0 keeps it private.
        req.setOther_user_look(open ? 1 : 0);
        Answer<com.selroren.recordlife.dao.Video> shared = new Answer<>();
        VideoService.getInstance().getShareUrl.getShareUrl(req, shared);
        shared.await();
        return v;
    }

    /** The laid-out row of the list whose text view id shows text, or null. */
    static View row(RecyclerView list, int id, String text) {
        // A RecyclerView only has child views after a layout pass. It is measured at exactly 480
        // wide and up to 4000 tall, then laid out, so the visible rows are bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(id);
            // A null text never matches, so row(list, 0, null) only lays the list out.
            if (t != null && text != null && text.equals(t.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    /** Waits for the row of the list whose text view id shows text; that row. */
    public static View waitRow(final RecyclerView list, final int id, final String text) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return row(list, id, text) != null;
            }
        });
        // Calls row once more to return the row the wait found.
        return row(list, id, text);
    }

    /** The list comes to rest at its end, as after a fling: XRecyclerView then loads more. */
    static void toEnd(RecyclerView list) {
        // Lays out the rows first, so the list can see its last item.
        row(list, 0, null);
        // Reports an idle scroll state as if a fling had just stopped; XRecyclerView then checks
        // whether it is at the end and loads more.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** Waits until the list's load-more request has answered. */
    static void answered(final RecyclerView list) throws Exception {
        // Reads XRecyclerView's private loadingMore flag by reflection and waits until it is
        // false.
        final Field loading = XRecyclerView.class.getDeclaredField("loadingMore");
        loading.setAccessible(true);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !loading.getBoolean(list);
            }
        });
    }

    /** Volley's queue without a network (every request fails), or the real one again. */
    static void offline(boolean off) throws Exception {
        Field q = VolleyTool.class.getDeclaredField("requestQueue");
        q.setAccessible(true);
        // Replaces VolleyTool's private queue. A UrlRewriter that returns null makes HurlStack
        // throw for every request; passing a null stack when back online lets Volley choose its
        // default stack.
        q.set(VolleyTool.getInstance(), Volley.newRequestQueue(RuntimeEnvironment.getApplication(), off ? new HurlStack(new HurlStack.UrlRewriter() {
            public String rewriteUrl(String url) {
                return null;
            }
        }) : null));
    }

    @Test
    public void recommendedShowsPublicSharesAndTapWatches() throws Exception {
        TestSupport.loginNew("sharer");
        final String intro = "recommend " + System.nanoTime();
        // A public share, so it appears in the recommended grid.
        Video v = share(intro, "旅行", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.app_bar_main_square).performClick();
        SquareAct square = Robolectric.buildActivity(SquareAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The first fragment of SquareAct is the recommended tab, which holds the grid.
        final RecyclerView grid = (RecyclerView) square.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.share_theme_fragment_rv);
        View card = waitRow(grid, R.id.share_recommend_card_introduction, intro);
        // A new share shows "0" in its start view.
        assertEquals("0", ((TextView) card.findViewById(R.id.share_recommend_card_start)).getText().toString());
        card.performClick();
        android.content.Intent play = shadowOf(square).getNextStartedActivity();
        // Tapping a card starts PlayShareVideoAct, which receives the video through
        // GlobalParamsUtil under its TAG.
        assertEquals(PlayShareVideoAct.class.getName(), play.getComponent().getClassName());
        assertEquals(v.getvName(), ((Video) GlobalParamsUtil.getInstance().getGlobalParamFromIntent(PlayShareVideoAct.TAG, play)).getvName());
    }

    @Test
    public void gridLoadsMoreUntilAnEmptyPageAndPullOrRetryReloads() throws Exception {
        TestSupport.loginNew("sharer");
        share("first " + System.nanoTime(), "美食", true);
        SquareAct square = Robolectric.buildActivity(SquareAct.class).setup().get();
        final View page = square.getSupportFragmentManager().getFragments().get(0).getView();
        final RecyclerView grid = (RecyclerView) page.findViewById(R.id.share_theme_fragment_rv);
        final SwipeRefreshLayout srl = (SwipeRefreshLayout) page.findViewById(R.id.share_theme_fragment_srl);
        // Waits for more than two adapter items and for the first refresh to end before pulling.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getItemCount() > 2 && !srl.isRefreshing();
            }
        });
        String second = "second " + System.nanoTime();
        share(second, "美食", true);
        // The second share appears only after the pull reloads the grid.
        pull(srl);
        waitRow(grid, R.id.share_recommend_card_introduction, second);

        String third = "third " + System.nanoTime();
        share(third, "美食", true);
        // With every request failing, the pull shows the "网络连接失败" snackbar.
        offline(true);
        pull(srl);
        TestSupport.waitShows(page.getRootView(), "网络连接失败");
        offline(false);
        // Once back online, the snackbar's action retries the load, which brings in the third
        // share.
        page.getRootView().findViewById(R.id.snackbar_action).performClick();
        waitRow(grid, R.id.share_recommend_card_introduction, third);
        // Scrolls to the end until "没有更多了" shows, for at most 5 rounds. Each round waits for the
        // item count to change or for the end text to appear.
        for (int i = 0; !shows(page.getRootView(), "没有更多了"); i++) {
            assertTrue(i < 5);
            final int count = grid.getAdapter().getItemCount();
            toEnd(grid);
            TestSupport.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return count != grid.getAdapter().getItemCount() || shows(page.getRootView(), "没有更多了");
                }
            });
        }
    }
}
