/*
 * Search shared videos: from the square's search button, NetSearchAct lists the shares matching
 * the keyword (title OK or the keyboard's search action); an empty keyword and no match have their
 * messages.
 */
package com.selroren.recordlife.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.selroren.recordlife.R;
import com.selroren.recordlife.TestSupport;
import com.selroren.recordlife.dao.service.DaoTestSupport;
import com.selroren.recordlife.server.RecordLifeServer;
import com.selroren.recordlife.utils.GlobalParamsUtil;
import com.selroren.recordlife.utils.NetUtils.DaoModel.Video;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetSearchActTest {

    @BeforeClass
    public static void server() throws Exception {
        RecordLifeServer.startForApp();
    }

    @Before
    public void app() throws Exception {
        DaoTestSupport.useCurrentApplication();
    }

    @Test
    public void keywordListsTheMatchingSharesAndTapPlays() throws Exception {
        TestSupport.loginNew("searcher");
        // System.nanoTime makes the keyword unique to this run, so shares left by other tests or
        // earlier runs cannot match it. Only the second share below contains it.
        final String key = "needle" + System.nanoTime();
        // This public share does not contain the keyword. It could only appear among the
        // recommendations, so the later item count of 3 shows that the grid holds the search
        // result alone.
        SquareActTest.share("recommended, no match", "旅行", true);
        Video v = SquareActTest.share("a " + key + " in the hay", "旅行", true);
        SquareAct square = Robolectric.buildActivity(SquareAct.class).setup().get();
        square.findViewById(R.id.square_act_search).performClick();
        // The search screen is built from the intent that the square's search button fired, so it
        // receives whatever extras the real flow passes.
        final NetSearchAct search = Robolectric.buildActivity(NetSearchAct.class, shadowOf(square).getNextStartedActivity()).setup().get();
        EditText edit = (EditText) search.findViewById(R.id.net_search_act_search);

        // Pressing OK with the field still empty must give the empty-keyword toast straight away,
        // without a search.
        search.findViewById(R.id.title_layout_ok).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        edit.setText("nothing" + key);
        // The keyboard's search action is a second way to start the same search. The no-match
        // toast only comes after the server answers, so the test polls for it instead of asserting
        // at once.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "没有找到相关视频".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        edit.setText(key);
        search.findViewById(R.id.title_layout_ok).performClick();
        final RecyclerView grid = (RecyclerView) search.findViewById(R.id.share_theme_fragment_rv);
        SquareActTest.waitRow(grid, R.id.share_recommend_card_introduction, "a " + key + " in the hay");
        assertEquals(3, grid.getAdapter().getItemCount()); // refresh row, the match, load-more row
        SquareActTest.row(grid, R.id.share_recommend_card_introduction, "a " + key + " in the hay").performClick();
        Intent play = shadowOf(search).getNextStartedActivity();
        // The play intent carries the Video through GlobalParamsUtil under PlayShareVideoAct.TAG.
        // Comparing vName checks that tapping the row opened the share that matched.
        assertEquals(v.getvName(), ((Video) GlobalParamsUtil.getInstance().getGlobalParamFromIntent(PlayShareVideoAct.TAG, play)).getvName());

        SquareActTest.offline(true); // a failed search: its retry searches again
        search.findViewById(R.id.title_layout_ok).performClick();
        // The failure shows on the window's decor view as a snackbar. The test goes back online
        // before pressing its action, so the retry succeeds and must reload the same keyword's
        // result.
        TestSupport.waitShows(search.getWindow().getDecorView(), "网络连接失败");
        SquareActTest.offline(false);
        search.findViewById(R.id.snackbar_action).performClick();
        SquareActTest.waitRow(grid, R.id.share_recommend_card_introduction, "a " + key + " in the hay");
        assertEquals(3, grid.getAdapter().getItemCount()); // not the recommendations
    }
}
