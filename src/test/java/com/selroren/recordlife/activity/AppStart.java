/*
 * The app's start (README "Start"), not a test: starts the server replacement on loopback, launches
 * OpenAct in the manifest's MyApplication, taps the first-launch notice's button on to MainActivity
 * and the screens one tap away from it, saving a PNG of each screen into screens/.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.selroren.recordlife.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.selroren.recordlife.R;
import com.selroren.recordlife.server.RecordLifeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {
    private final File dir = new File("screens");

    @Test
    public void start() throws Exception {
        RecordLifeServer.startForApp(); // done already when surefire's listener ran
        dir.mkdirs();

        // The launcher's intent: OpenAct, first launch.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication().getPackageName(), OpenAct.class.getName());
        Activity open = Robolectric.buildActivity(OpenAct.class, launch).setup().visible().get();
        settle(500);
        shot(open, "01-open");
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        shot(open, notice, "02-open-notice");
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(100);
        assertTrue(open.isFinishing());

        MainActivity main = (MainActivity) next(open, MainActivity.class, "03-main-new");
        main.findViewById(R.id.app_bar_main_classify).performClick();
        settle(500);
        shot(main, "04-main-classify");
        main.findViewById(R.id.app_bar_main_new).performClick();
        settle(500);

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        settle(500);
        shot(main, "05-main-drawer");

        int[] items = {R.id.activity_main_setting, R.id.activity_main_about, R.id.activity_main_square,
                R.id.activity_main_member, R.id.activity_main_trace};
        @SuppressWarnings("unchecked")
        Class<? extends Activity>[] screens = new Class[]{SettingAct.class, AboutAct.class, SquareAct.class, MemberAct.class, TraceLocationAct.class};
        for (int i = 0; i < items.length; i++) {
            drawer.openDrawer(GravityCompat.START);
            settle(300);
            // A tap on the drawer item: the activity acts 300 ms later (a Timer posting to the UI thread).
            ((NavigationView) main.findViewById(R.id.nav_view))
                    .getMenu().performIdentifierAction(items[i], 0);
            waitStarted(main, 3000);
            next(main, screens[i], String.format("%02d-%s", 6 + i, screens[i].getSimpleName()));
        }

        drawer.closeDrawer(GravityCompat.START);
        settle(500);
        main.findViewById(R.id.my_life_fragment_list_header_root).performClick();
        next(main, SearchVideoAct.class, "11-SearchVideoAct");
    }

    /** Builds the activity the given one started, as the system would, and saves its screen. */
    private Activity next(Activity from, Class<? extends Activity> type, String name) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " not started", intent);
        assertTrue(intent.getComponent().getClassName().equals(type.getName()));
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        settle(1500);
        shot(activity, name);
        return activity;
    }

    private void waitStarted(Activity from, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            if (shadowOf(from.getApplication()).peekNextStartedActivity() != null) return;
            settle(20);
        }
    }

    /** Runs the main looper (server answers, animations, timers) for the given time of its clock. */
    private static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(4);
        }
    }

    private void shot(Activity activity, String name) throws Exception {
        shot(activity, null, name);
    }

    /**
     * Draws the activity's window, and the dialog's window centred on top of it, into a PNG. Robolectric
     * draws no frames, and view animations run only on drawn frames: draw a frame every 16 ms of
     * the clock for 1.6 s first, as a device would, so the screen's animations have run.
     */
    private void shot(Activity activity, Dialog dialog, String name) throws Exception {
        for (int t = 0; t < 1600; t += 16) {
            draw(activity, dialog);
            settle(16);
        }
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        draw(activity, dialog).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Draws as a frame of the device would: at the clock's time (view animations read it). */
    private static Bitmap draw(Activity activity, Dialog dialog) {
        View decor = activity.getWindow().getDecorView();
        ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            ReflectionHelpers.setField(ReflectionHelpers.getField(top, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            canvas.translate((decor.getWidth() - top.getWidth()) / 2f, (decor.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        return bitmap;
    }
}
