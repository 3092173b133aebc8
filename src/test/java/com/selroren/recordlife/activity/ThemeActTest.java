/*
 * Square, themes tab: the server's themes, a theme opens ThemeAct titled with it and listing the
 * videos shared under it, a tap plays one, a pull reloads it.
 */
package com.selroren.recordlife.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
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

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs on the JVM under Robolectric, so activities are built and clicked directly and the
 * activities they start are read back from their shadows instead of being launched.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeActTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the whole class, so every test in it works against the same running
        // server.
        RecordLifeServer.startForApp();
    }

    @Before
    public void app() throws Exception {
        // Repeated before each test rather than once, because each test gets its own application.
        DaoTestSupport.useCurrentApplication();
    }

    @Test
    public void themeTabOpensTheThemesVideosAndTapPlays() throws Exception {
        TestSupport.loginNew("traveller");
        // The nanosecond stamp makes the introduction unique, so the row found later is this run's
        // video and not one that an earlier test left on the shared server.
        final String intro = "theme " + System.nanoTime();
        Video v = SquareActTest.share(intro, "萌宠", true);
        SquareAct square = Robolectric.buildActivity(SquareAct.class).setup().get();
        ((SmartTabLayout) square.findViewById(R.id.viewpagertab)).getTabAt(1).performClick();
        // The fragment is taken at index 1 of the manager's list, the same index as the tab
        // clicked above.
        final RecyclerView themes = (RecyclerView) square.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.share_theme_fragment_rv);
        SquareActTest.waitRow(themes, R.id.share_theme_card_title, "萌宠").performClick();
        // Reading the next started activity takes the intent that SquareAct recorded when the
        // theme row was tapped, and ThemeAct is built from it, so its title and list come from
        // that intent.
        ThemeAct theme = Robolectric.buildActivity(ThemeAct.class, shadowOf(square).getNextStartedActivity()).setup().get();
        assertEquals("萌宠", ((TextView) theme.findViewById(R.id.title_layout_title)).getText().toString());
        final RecyclerView videos = (RecyclerView) theme.findViewById(R.id.theme_act_rv);
        SquareActTest.waitRow(videos, R.id.theme_video_card_introduction, intro).performClick();
        Intent play = shadowOf(theme).getNextStartedActivity();
        // The played video comes back through GlobalParamsUtil under PlayShareVideoAct.TAG and is
        // matched by name against the one shared.
        assertEquals(v.getvName(), ((Video) GlobalParamsUtil.getInstance().getGlobalParamFromIntent(PlayShareVideoAct.TAG, play)).getvName());

        String later = "later " + System.nanoTime(); // pulling the list down reloads it
        // This video is shared after the list has loaded, so finding it below shows the pull
        // reloaded the list rather than the first load showing it.
        SquareActTest.share(later, "萌宠", true);
        TestSupport.pull((SwipeRefreshLayout) theme.findViewById(R.id.theme_act_srl));
        SquareActTest.waitRow(videos, R.id.theme_video_card_introduction, later);
    }
}
