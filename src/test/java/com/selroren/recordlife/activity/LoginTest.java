/*
 * Log in where the app starts it: MainActivity's drawer header (the header shows the login, the
 * result is replayed to the pages) and OauthAct's Taobao button. Helpers from MemberActTest.
 */
package com.selroren.recordlife.activity;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import com.selroren.recordlife.R;
import com.selroren.recordlife.dao.service.DaoTestSupport;
import com.selroren.recordlife.dao.service.VideoServiceImpl;
import com.selroren.recordlife.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.selroren.recordlife.TestSupport.answerLogin;
import static com.selroren.recordlife.TestSupport.find;
import static com.selroren.recordlife.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void app() throws Exception {
        MemberActTest.server();
        DaoTestSupport.useCurrentApplication(VideoServiceImpl.class);
    }

    @Test
    public void headerLogsInShowsItAndThePageSyncs() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView name = (TextView) ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0)
                .findViewById(R.id.nav_header_main_nike);
        assertEquals("点击登录", name.getText().toString());
        name.performClick();
        answerLogin("dave");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SPUtils.getInstance().getUser() != null;
            }
        });
        assertTrue(SPUtils.getInstance().isLogin());
        // no name reaches the server, so the header keeps the app's own default
        assertNull(SPUtils.getInstance().getUser().getOpenAccount().getDisplayName());
        assertEquals("点滴视记", name.getText().toString());
        // the replayed result makes the my-videos page sync (no videos here: it just ends)
        final View decor = main.getWindow().getDecorView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(decor, main.getString(R.string.my_life_fragment_sync_end)) != null;
            }
        });
    }

    @Test
    public void taobaoButtonSignsInThroughTheTaobaoStandIn() throws Exception {
        OauthAct oauth = Robolectric.buildActivity(OauthAct.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        oauth.findViewById(R.id.oauth_fragment_weixin).performClick();
        answerLogin(null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("授权取消"));
        oauth.findViewById(R.id.oauth_fragment_weixin).performClick();
        answerLogin("erin");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("-isLogin-true-UserId-"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("nick=erin"));
        // as written, this button only shows the session: no account is stored, the screen stays
        assertFalse(SPUtils.getInstance().isLogin());
        assertFalse(oauth.isFinishing());
    }
}
