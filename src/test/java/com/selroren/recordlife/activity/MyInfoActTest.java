/*
 * My account (MyInfoAct from the drawer header): the counts, my shares, log out.
 */
package com.selroren.recordlife.activity;

import android.content.Intent;
import android.widget.TextView;

import com.selroren.recordlife.R;
import com.selroren.recordlife.dao.service.DaoTestSupport;
import com.selroren.recordlife.dao.service.VideoDaoService;
import com.selroren.recordlife.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Runs under Robolectric with a shadowed application and activities.
 */
@RunWith(RobolectricTestRunner.class)
public class MyInfoActTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts with the video DAO bound to the current test application.
        DaoTestSupport.useCurrentApplication(VideoDaoService.class);
    }

    /**
     * Reads the text of the TextView with the given id as a String.
     */
    private static String text(MyInfoAct a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void countsMySharesAndLogOut() throws Exception {
        MyLifeFragmentTest.insertThree();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = main.get();
        // Logged in, the header name opens MyInfoAct.
        MainActivityTest.logIn(a, false);
        a.findViewById(R.id.nav_header_main_nike).performClick();
        Intent intent = MainActivityTest.next(a, MyInfoAct.class);
        // Pausing MainActivity now and resuming it after logout lets its header refresh as it
        // would on return.
        main.pause();
        MyInfoAct info = Robolectric.buildActivity(MyInfoAct.class, intent).setup().get();
        // The counts: nothing in the cloud, the three local samples, no shares.
        assertEquals("0", text(info, R.id.my_info_act_cloud_video_count));
        assertEquals("3", text(info, R.id.my_info_act_local_video_count));
        assertEquals("0", text(info, R.id.my_info_act_share_video_count));

        info.findViewById(R.id.my_info_act_share_video_count_rl).performClick();
        // The shared count row opens MyShareVideoAct; next is given that class.
        MainActivityTest.next(info, MyShareVideoAct.class);

        // Log out finishes the screen and clears the stored login.
        info.findViewById(R.id.my_info_act_logout).performClick();
        assertTrue(info.isFinishing());
        assertFalse(SPUtils.getInstance().isLogin());
        main.resume();
        // Back on MainActivity, the header shows "点击登录" again.
        assertEquals("点击登录", ((TextView) a.findViewById(R.id.nav_header_main_nike)).getText().toString());
    }
}
