/*
 * My shares: from MyInfoAct's shared count, MyShareVideoAct lists my shares (public or not); a tap
 * plays one, a long press asks, stops sharing the one pressed and takes it off the list.
 */
package com.selroren.recordlife.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.selroren.recordlife.R;
import com.selroren.recordlife.TestSupport;
import com.selroren.recordlife.dao.service.DaoTestSupport;
import com.selroren.recordlife.dao.service.VideoDaoService;
import com.selroren.recordlife.server.RecordLifeServer;
import com.selroren.recordlife.utils.GlobalParamsUtil;
import com.selroren.recordlife.utils.NetUtils.DaoModel.Video;
import com.selroren.recordlife.utils.NetUtils.RequestModel.GetMyShareRequest;
import com.selroren.recordlife.utils.NetUtils.Service.VideoService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under Robolectric against RecordLifeServer, which answers the share and list calls.
 */
@RunWith(RobolectricTestRunner.class)
public class MyShareVideoActTest {

    @BeforeClass
    public static void server() throws Exception {
        // RecordLifeServer.startForApp is called once before any test of the class runs.
        RecordLifeServer.startForApp();
    }

    @Before
    public void app() throws Exception {
        // Each test binds the video DAO to the current test application.
        DaoTestSupport.useCurrentApplication(VideoDaoService.class);
    }

    @Test
    public void listsMySharesTapPlaysLongPressStopsSharingThePressedOne() throws Exception {
        // A name built from nanoTime gives a fresh user, so shares made by other tests or runs
        // never join this list.
        String me = "mine" + System.nanoTime();
        TestSupport.loginNew(me);
        // Two shares, the older with false and the newer with true as the last argument; both must
        // be listed.
        SquareActTest.share(me + " older", "旅行", false);
        Video newer = SquareActTest.share(me + " newer", "旅行", true);
        MyInfoAct info = Robolectric.buildActivity(MyInfoAct.class).setup().get();
        info.findViewById(R.id.my_info_act_share_video_count_rl).performClick();
        // MyShareVideoAct is built from the Intent MyInfoAct started.
        final MyShareVideoAct shares = Robolectric.buildActivity(MyShareVideoAct.class, shadowOf(info).getNextStartedActivity()).setup().get();
        final RecyclerView list = (RecyclerView) shares.findViewById(R.id.my_share_video_act_rv);
        // The list loads in the background; count waits for the four rows.
        count(list, 4); // refresh row, newer, older, load-more row
        SquareActTest.row(list, R.id.share_recommend_card_introduction, me + " newer").performClick();
        Intent play = shadowOf(shares).getNextStartedActivity();
        // The tapped row hands the same video to PlayShareVideoAct, read back under
        // PlayShareVideoAct.TAG.
        assertEquals(newer.getvName(), ((Video) GlobalParamsUtil.getInstance().getGlobalParamFromIntent(PlayShareVideoAct.TAG, play)).getvName());

        // Long-pressing the older share and confirming with the positive button stops sharing that
        // one only.
        SquareActTest.row(list, R.id.share_recommend_card_introduction, me + " older").performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One share row fewer; the newer share is still there.
        count(list, 3);
        assertNotNull(SquareActTest.row(list, R.id.share_recommend_card_introduction, me + " newer"));
        SquareActTest.Answer<List<Video>> mine = new SquareActTest.Answer<>(); // the server agrees
        // Asks the server for my shares directly, so the stop is checked beyond the screen's own
        // list.
        VideoService.getInstance().getMyShareVideo(shares, list, new GetMyShareRequest(), mine);
        mine.await();
        assertEquals(1, mine.s.size());
        assertEquals(newer.getvName(), mine.s.get(0).getvName());
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        String me = "pages" + System.nanoTime();
        TestSupport.loginNew(me);
        // Shares PAGE + 1 videos, one more than a page, so the first of them lands on the second
        // page.
        for (int i = 0; i <= RecordLifeServer.PAGE; i++) SquareActTest.share(me + " " + i, "旅行", true);
        MyInfoAct info = Robolectric.buildActivity(MyInfoAct.class).setup().get();
        info.findViewById(R.id.my_info_act_share_video_count_rl).performClick();
        MyShareVideoAct shares = Robolectric.buildActivity(MyShareVideoAct.class, shadowOf(info).getNextStartedActivity()).setup().get();
        final RecyclerView list = (RecyclerView) shares.findViewById(R.id.my_share_video_act_rv);
        count(list, RecordLifeServer.PAGE + 2); // refresh row, a page of shares, load-more row
        // Scrolling to the last row binds the load-more row.
        list.scrollToPosition(RecordLifeServer.PAGE + 1);
        // With the network off, the load-more reached at the end fails; answered waits for the
        // list to settle on that failure.
        SquareActTest.offline(true);
        SquareActTest.toEnd(list);
        SquareActTest.answered(list);
        SquareActTest.offline(false);
        // Back online, reaching the end again must ask for the same page, whose single share makes
        // PAGE + 3 rows.
        SquareActTest.toEnd(list);
        count(list, RecordLifeServer.PAGE + 3); // page 1: the oldest share
    }

    /**
     * Waits until the adapter holds exactly rows items, the refresh and load-more rows included.
     */
    private static void count(final RecyclerView list, final int rows) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == rows;
            }
        });
    }
}
