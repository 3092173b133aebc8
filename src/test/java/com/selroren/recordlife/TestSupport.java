/*
 * Helpers the screen tests share: waiting on the main looper, logging in through the sign-in
 * stand-in's dialog, finding shown text, Wi-Fi on/off and a pull on a SwipeRefreshLayout.
 */
package com.selroren.recordlife;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.selroren.recordlife.activity.AboutAct;
import com.selroren.recordlife.utils.ActivityUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public final class TestSupport {

    private TestSupport() {
    }

    /** Idles the main looper, its clock moving along, until the condition holds; false after ms. */
    public static boolean await(Callable<Boolean> done, long ms) throws Exception {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.call()) return true;
        }
        return false;
    }

    /** await for up to 10 s; the test fails when it times out. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        assertTrue("timed out", await(done, 10000));
    }

    /** Answers the sign-in dialog: OK with the name, or Cancel when name is null. */
    public static void answerLogin(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (name == null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        } else {
            ((EditText) dialog.findViewById(android.R.id.edit)).setText(name);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the app's login hands back. */
    public static class Result implements LoginCallback {
        public OpenAccountSession session;
        public Integer failure;

        public void onSuccess(OpenAccountSession session) {
            this.session = session;
        }

        public void onFailure(int code, String message) {
            failure = code;
        }
    }

    /** Logs in as name through the app's login (ActivityUtils.showLogin and the sign-in dialog). */
    public static void login(Activity host, String name) throws Exception {
        final Result result = new Result();
        ActivityUtils.showLogin(host, result);
        answerLogin(name);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return result.session != null || result.failure != null;
            }
        });
        assertNotNull(result.session);
        ShadowAlertDialog.reset(); // the sign-in dialog is gone: a later dialog is the test's own
    }

    /** Logs in as a new user (name and a unique suffix) from a fresh screen. */
    public static void loginNew(String name) throws Exception {
        login(Robolectric.buildActivity(AboutAct.class).setup().get(), name + "-" + System.nanoTime());
    }

    /** The text view under v that shows text, or null. */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Shows text somewhere under v (a toast aside: snackbars, lists, titles). */
    public static boolean shows(View v, String text) {
        return find(v, text) != null;
    }

    public static void waitShows(final View v, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shows(v, text);
            }
        });
    }

    /** Wi-Fi connected and mobile off, or the reverse (Robolectric's network state). */
    public static void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State w = on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.State m = on ? NetworkInfo.State.DISCONNECTED : NetworkInfo.State.CONNECTED;
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, on, w));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, !on, m));
    }

    /**
     * A finger pulls the list down from its top; the spinner then settles and calls the listener
     * (its end is a View.onAnimationEnd, which Robolectric's animations never call: done here).
     */
    public static void pull(SwipeRefreshLayout srl) throws Exception {
        long t = SystemClock.uptimeMillis();
        int[] ys = {MotionEvent.ACTION_DOWN, 10, MotionEvent.ACTION_MOVE, 60, MotionEvent.ACTION_MOVE, 400, MotionEvent.ACTION_UP, 400};
        for (int i = 0; i < ys.length; i += 2) srl.dispatchTouchEvent(MotionEvent.obtain(t, t, ys[i], 100, ys[i + 1], 0));
        assertTrue(srl.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
    }
}
