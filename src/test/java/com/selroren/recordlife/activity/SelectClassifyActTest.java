/*
 * Job "pick a category": EditVideoAct's category row opens SelectClassifyAct; a theme from the
 * server (the replacement in stubs/server), one of my categories or a typed name goes back and
 * EditVideoAct shows it.
 */
package com.selroren.recordlife.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selroren.recordlife.R;
import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.dao.service.VideoServiceImpl;
import com.selroren.recordlife.server.RecordLifeServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test opens SelectClassifyAct from the intent a real EditVideoAct started, so the result can
 * be handed back to the same EditVideoAct.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectClassifyActTest {
    /**
     * The EditVideoAct that asks for a category and later receives the answer in shownInEdit.
     */
    private EditVideoAct edit;
    /**
     * The intent EditVideoAct started; receiveResult needs it so EditVideoAct takes the answer as
     * the reply to its own request.
     */
    private Intent pick;
    private SelectClassifyAct select;

    @Before
    public void openFromEdit() throws Exception {
        RecordLifeServer.startForApp(); // done already when surefire's listener ran
        // A saved video for EditVideoAct to edit; nanoTime keeps its name apart from earlier runs.
        Video video = SelectThumbActTest.savedVideo("classify" + System.nanoTime());
        // "家" appears twice and "猫" once, so my-category lists "家" with a count of 2, which
        // myCategoryWithItsCountGoesBack checks.
        for (String squad : new String[]{"家", "家", "猫"}) {
            // nanoTime makes each file name distinct even when two videos share the same squad.
            Video other = new Video(squad + System.nanoTime() + ".mp4");
            other.setClassify_squad(squad);
            // The same upstatus savedVideo gives its videos, so these count alongside it.
            other.setUpstatus(3);
            other.setCreatetime(new Date());
            VideoServiceImpl.getInstance().insertVideo(other);
        }
        // A plain host activity lets EditVideoAct.start run exactly as the app calls it; the
        // intent it starts then builds EditVideoAct with the real extras.
        Activity host = Robolectric.setupActivity(Activity.class);
        EditVideoAct.start(host, "test", 1, video);
        edit = Robolectric.buildActivity(EditVideoAct.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Tapping the category row is what makes EditVideoAct start SelectClassifyAct.
        edit.findViewById(R.id.activity_record_video_info_classify_rl).performClick();
        pick = shadowOf(edit).getNextStartedActivity();
        select = Robolectric.buildActivity(SelectClassifyAct.class, pick).setup().get();
        // Runs work posted during setup before any test reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the list under listId showing text, waiting up to 5 s for it. */
    private View row(int listId, String text) throws InterruptedException {
        // Polls for up to 5 s of real time, because the theme list can arrive later from the
        // server. Each round runs 100 ms of main-looper time and then sleeps 10 ms, and the method
        // returns null if the text never appears, so callers assert not null.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Looked up again each round and guarded against null, since the list may not exist
            // yet.
            RecyclerView list = (RecyclerView) select.findViewById(listId);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                TextView name = (TextView) list.getChildAt(i).findViewById(R.id.select_classify_normal_classify);
                if (name != null && text.equals(name.getText().toString())) {
                    return list.getChildAt(i);
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    /** Hands SelectClassifyAct's result to EditVideoAct and returns the category it shows. */
    private String shownInEdit() {
        // Preconditions: select must already have finished with RESULT_OK; the assertions fail
        // fast otherwise.
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // Delivers the result under pick, so EditVideoAct treats it as the answer to its category
        // request.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        return ((TextView) edit.findViewById(R.id.activity_record_video_info_classify_rl_text)).getText().toString();
    }

    @Test
    public void themeFromTheServerGoesBackToEdit() throws Exception {
        ((ViewPager) select.findViewById(R.id.classify_act_viewpager)).setCurrentItem(1);
        // The ViewPager is switched to page 1 first, because that page holds the theme list that
        // row() searches.
        View theme = row(R.id.select_theme_fragment_rv, "美食");
        assertNotNull(theme);
        theme.performClick();
        // The default is false, so the test passes only when the extra was set to true.
        assertTrue(shadowOf(select).getResultIntent().getBooleanExtra(SelectClassifyAct.IS_THEME, false));
        assertEquals("美食", shownInEdit());
    }

    @Test
    public void myCategoryWithItsCountGoesBack() throws Exception {
        View mine = row(R.id.my_classify_fragment_recycler_view, "家");
        assertNotNull(mine);
        // The two "家" videos inserted in setup give the count shown as "2 个".
        assertEquals("2 个", ((TextView) mine.findViewById(R.id.select_classify_normal_count)).getText().toString());
        mine.performClick();
        // The default is true here, so only an explicit false passes.
        assertFalse(shadowOf(select).getResultIntent().getBooleanExtra(SelectClassifyAct.IS_THEME, true));
        assertEquals("家", shownInEdit());
    }

    @Test
    public void typedNameGoesBack() {
        ((EditText) select.findViewById(R.id.select_classify_act_classify_edt)).setText("日常");
        // The button returns the typed name as the category.
        select.findViewById(R.id.select_classify_act_classify_btn).performClick();
        assertEquals("日常", shownInEdit());
    }

    @Test
    public void emptyNameGivesTheDefaultCategory() {
        // With the box left empty, the button answers with the default category string resource
        // instead.
        select.findViewById(R.id.select_classify_act_classify_btn).performClick();
        assertEquals(select.getString(R.string.record_video_info_act_classify_default), shownInEdit());
    }
}
