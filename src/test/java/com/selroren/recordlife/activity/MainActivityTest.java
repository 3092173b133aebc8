/*
 * Home (MainActivity): pages, drawer header, drawer items, back order, the record button; and the
 * login helper the other screen tests use (the app's own ActivityUtils.showLogin through the
 * sign-in stand-in's dialog, registering on the server replacement).
 */
package com.selroren.recordlife.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.selroren.recordlife.R;
import com.selroren.recordlife.dao.service.DaoTestSupport;
import com.selroren.recordlife.dao.service.VideoDaoService;
import com.selroren.recordlife.utils.ActivityUtils;
import com.selroren.recordlife.utils.GsonUtils;
import com.selroren.recordlife.utils.NetUtils.ResponseModel.GetUserInfoRes;
import com.selroren.recordlife.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        DaoTestSupport.useCurrentApplication(VideoDaoService.class);
    }

    /** Idles the main looper until done (or ms pass); Timer threads and the server need real time. */
    static void until(Callable<Boolean> done, long ms) throws Exception {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end && !done.call(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the sign-in stand-in's name dialog with a new name. */
    static void answerLogin() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("home-" + System.nanoTime());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Logs in through the app's login; a member flag is set on the stored user by the test alone. */
    static void logIn(Activity activity, boolean member) throws Exception {
        ActivityUtils.showLogin(activity, new LoginCallback() {
            public void onSuccess(OpenAccountSession session) {
            }

            public void onFailure(int code, String message) {
            }
        });
        answerLogin();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return SPUtils.getInstance().isLogin();
            }
        }, 10000);
        GetUserInfoRes user = SPUtils.getInstance().getUser();
        user.getUserExtend().setMember(member);
        SPUtils.getInstance().saveUser(user);
    }

    static Intent next(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " not started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesDrawerHeaderAndBack() throws Exception {
        final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.content_main_pager);
        TextView newTab = a.findViewById(R.id.app_bar_main_new), classifyTab = a.findViewById(R.id.app_bar_main_classify);

        classifyTab.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(a.getResources().getColor(R.color.white), classifyTab.getCurrentTextColor());
        assertEquals(a.getResources().getColor(R.color.white_8), newTab.getCurrentTextColor());
        assertEquals(View.VISIBLE, a.findViewById(R.id.app_bar_main_ins2).getVisibility());
        newTab.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.app_bar_main_ins1).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.app_bar_main_ins2).getVisibility());

        // logged out: login prompt, no VIP mark, 2 GiB without a quota
        assertEquals("点击登录", text(a, R.id.nav_header_main_nike));
        assertEquals(View.GONE, a.findViewById(R.id.nav_header_main_vip).getVisibility());
        assertTrue(text(a, R.id.nav_header_main_progress_text), text(a, R.id.nav_header_main_progress_text).endsWith("/2.00GB"));

        // back: drawer, then page 0, then twice to exit
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        pager.beginFakeDrag(); // a swipe to the left
        pager.fakeDragBy(-0.6f * pager.getWidth());
        pager.endFakeDrag();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.app_bar_main_ins2).getVisibility());
        a.onBackPressed();
        for (int i = 0; i < 30; i++) { // the frames that draw the closing drawer
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        a.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        a.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // too late: the first press is forgotten
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void headerShowsTheStoredUserOpensMyInfoAndSyncs() throws Exception {
        final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        logIn(a, false); // the header's own login tap: LoginTest
        SPUtils.getInstance().saveUser(GsonUtils.getInstance().fromJson("{user:{currentStorage:1073741824},"
                + "openAccount:{displayName:'Ann'},userExtend:{isMember:true,allStorage:4294967296}}", GetUserInfoRes.class));
        a.refreshUser();
        assertEquals("Ann", text(a, R.id.nav_header_main_nike));
        assertEquals(View.VISIBLE, a.findViewById(R.id.nav_header_main_vip).getVisibility());
        assertEquals(250, ((ProgressBar) a.findViewById(R.id.nav_header_main_progress)).getProgress());
        assertEquals("云端空间：1.00GB/4.00GB", text(a, R.id.nav_header_main_progress_text));

        a.findViewById(R.id.nav_header_main_icon).performClick();
        next(a, MyInfoAct.class);

        // a new start refreshes the stored user from the server (syncUser): its name, no VIP mark
        final MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return !"Ann".equals(text(b, R.id.nav_header_main_nike));
            }
        }, 10000);
        assertEquals("点滴视记", text(b, R.id.nav_header_main_nike));
        assertEquals(View.GONE, b.findViewById(R.id.nav_header_main_vip).getVisibility());
    }

    @Test
    public void drawerItemsAndTheRecordButtonOpenTheirScreens() throws Exception {
        final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = a.findViewById(R.id.nav_view);
        int[] items = {R.id.activity_main_trace, R.id.activity_main_setting, R.id.activity_main_about,
                R.id.activity_main_square, R.id.activity_main_member, R.id.activity_main_feedback};
        Class<?>[] screens = {TraceLocationAct.class, SettingAct.class, AboutAct.class, SquareAct.class, MemberAct.class};
        Intent about = null;
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            until(new Callable<Boolean>() {
                public Boolean call() {
                    return shadowOf(a).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != null;
                }
            }, 3000);
            if (i < screens.length) {
                Intent intent = next(a, screens[i]);
                if (i == 2) about = intent;
            }
        }
        assertEquals("Feedback", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        AboutAct aboutAct = Robolectric.buildActivity(AboutAct.class, about).setup().get();
        assertEquals(aboutAct.getString(R.string.about_act_title), text(aboutAct, R.id.title_layout_title));

        a.findViewById(R.id.fab).performClick(); // sends its analytics event, then records
        next(a, RecorderVideoAct.class);
    }
}
