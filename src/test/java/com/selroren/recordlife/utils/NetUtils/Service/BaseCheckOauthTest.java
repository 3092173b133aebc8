/*
 * BaseCheckOauth's answer rules, its login gate and UserRegister, through the app's services
 * against the server replacement (stubs/server) that ServerRunListener starts.
 */
package com.selroren.recordlife.utils.NetUtils.Service;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.selroren.recordlife.R;
import com.selroren.recordlife.TestSupport;
import com.selroren.recordlife.oauth.BaseOpenAccount;
import com.selroren.recordlife.server.RecordLifeServer;
import com.selroren.recordlife.utils.NetUtils.DaoModel.User;
import com.selroren.recordlife.utils.NetUtils.NetUrl;
import com.selroren.recordlife.utils.NetUtils.RequestModel.UserRegisterReq;
import com.selroren.recordlife.utils.NetUtils.ResponseModel.GetUserInfoRes;
import com.selroren.recordlife.utils.SPUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calls the app's services against the running server under Robolectric, records each callback in
 * Answer, and asserts on the result code it was given.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseCheckOauthTest {

    @BeforeClass
    public static void server() throws Exception {
        RecordLifeServer.startForApp(); // done already when surefire's listener ran
    }

    /** Records the callbacks; Volley delivers them on the main looper. */
    static class Answer<S, F> implements BaseCheckOauth.NetCallBack<S, F> {
        /**
         * calls counts every callback so that await can stop at the first. code is 1 for success,
         * otherwise the failure code.
         */
        int calls, code;
        S s;
        F f;

        public void success(S s) {
            calls++;
            code = 1;
            this.s = s;
        }

        public void fail(int code, F f) {
            calls++;
            this.code = code;
            this.f = f;
        }

        /**
         * Idles the main looper every 10 ms until a callback arrives or ms passes. It never fails
         * by itself, so callers assert on code or calls afterwards.
         */
        Answer<S, F> await(long ms) throws InterruptedException {
            for (long end = System.currentTimeMillis() + ms; calls == 0 && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return this;
        }
    }

    /**
     * The smallest BaseCheckOauth: a GET to a fixed URL, used to reach answers that no app service
     * produces.
     */
    static class Plain extends BaseCheckOauth<String, String> {
        final String url;

        Plain(String url) {
            this.url = url;
        }

        public String setUrl() {
            return url;
        }

        public int setMethod() {
            return Request.Method.GET;
        }

        public String setTAG() {
            return "Plain";
        }
    }

    /**
     * Registers a QQ account on the server, then saves the account and the returned user in
     * SPUtils so that later calls go out logged in.
     */
    private static GetUserInfoRes login(String openId) throws InterruptedException {
        UserRegisterReq req = new UserRegisterReq();
        req.setOpenId(openId);
        req.setToken("token");
        req.setAccountType(UserRegisterReq.ACCOUNT_TYPE_QQ);
        Answer<GetUserInfoRes, String> a = new Answer<>();
        UserService.getInstance().registerUser.userRegister(req, a);
        // Any code other than 1 means registration failed, and the test stops here.
        assertEquals(1, a.await(10000).code);
        BaseOpenAccount account = new BaseOpenAccount();
        account.setOpenId(openId);
        account.setToken("token");
        account.setAccountType(BaseOpenAccount.ACCOUNT_TYPE_QQ);
        SPUtils.getInstance().saveBaseOpenAccount(account);
        SPUtils.getInstance().saveUser(a.s);
        return a.s;
    }

    @Test
    public void registerAnswersTheNewUserAndGetUserInfoReadsItBack() throws Exception {
        // The nanosecond suffix gives each run a new open id, so the user really is new.
        GetUserInfoRes registered = login("register-" + System.nanoTime());
        // A new user has used no storage and is allotted the server's QUOTA.
        assertEquals(0L, (long) registered.getUser().getCurrentStorage());
        assertEquals(RecordLifeServer.QUOTA, registered.getUserExtend().getAllStorage());

        Answer<GetUserInfoRes, String> a = new Answer<>();
        UserService.getInstance().getGetUserInfo(a);
        assertEquals(1, a.await(10000).code);
        assertEquals(Integer.valueOf(0), a.s.getUser().getVideoCount());

        UserRegisterReq noId = new UserRegisterReq(); // refused (code 5): a failure, not a null user
        noId.setToken("token");
        Answer<GetUserInfoRes, String> refused = new Answer<>();
        UserService.getInstance().registerUser.userRegister(noId, refused);
        assertEquals(5, refused.await(10000).code);
    }

    @Test
    public void code1IsSuccessAndCode6FailsWithItsPayload() throws Exception {
        login("storage-" + System.nanoTime());
        Answer<User, User> fits = new Answer<>();
        // 1000 bytes fit in an empty account, so the answer is code 1 with the user. One byte over
        // QUOTA gives code 6, and the user then arrives as the failure payload f.
        UserService.getInstance().checkStorage(1000L, fits);
        assertEquals(1, fits.await(10000).code);
        assertEquals(0L, (long) fits.s.getCurrentStorage());

        Answer<User, User> full = new Answer<>();
        UserService.getInstance().checkStorage(RecordLifeServer.QUOTA + 1, full);
        assertEquals(6, full.await(10000).code);
        assertEquals(0L, (long) full.f.getCurrentStorage());
    }

    @Test
    public void otherCodesUnparseableBodiesAndNoServerFail() throws Exception {
        login("codes-" + System.nanoTime());
        Answer<User, String> refused = new Answer<>();
        // The server does not know this video, so the delete fails with code 5 and carries no
        // failure payload.
        VideoService.getInstance().deleteVideo.deleteVideo("no-such-video.mp4", refused);
        assertEquals(5, refused.await(10000).code);
        assertNull(refused.f);

        Answer<String, String> png = new Answer<>(); // a theme image, not JSON
        // The PNG body cannot be parsed as an answer, so the failure code is 2.
        new Plain(NetUrl.BAICHUAN_URL + "recordliferesource/theme/travel.png").execute("", png);
        assertEquals(2, png.await(10000).code);

        // Port 0 lets the system pick a free port, and closing the socket at once leaves a port
        // nobody listens on. Connecting to it fails with code 3.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int closedPort = socket.getLocalPort();
        socket.close();
        Answer<String, String> none = new Answer<>();
        new Plain("http://127.0.0.1:" + closedPort + "/GetUserInfo").execute("", none);
        assertEquals(3, none.await(10000).code);
    }

    @Test
    public void loggedOutGateShowsTheLoginSnackbarAndSendsNothing() throws Exception {
        // Saving a null user logs the app out before the call.
        SPUtils.getInstance().saveUser(null);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        Answer<String, String> a = new Answer<>();
        VideoService.getInstance().starVideo(activity, content, "any.mp4", a);
        // Logged out the server would answer code 4: no callback means no request went out.
        assertEquals(0, a.await(1000).calls);
        // The login snackbar's text must appear inside the content view.
        assertTrue(TestSupport.shows(content, activity.getString(R.string.my_life_fragment_sync_no_login)));
    }

}
