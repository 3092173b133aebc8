/*
 * Job 1, the app's start: OpenAct on the first launch (sample video once, the permission notice,
 * its button on to MainActivity, the sample's files on the file server) and on a later launch
 * (MainActivity after the title fades in).
 */
package com.selroren.recordlife.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.selroren.recordlife.R;
import com.selroren.recordlife.TestSupport;
import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.dao.service.DaoTestSupport;
import com.selroren.recordlife.dao.service.VideoDaoService;
import com.selroren.recordlife.dao.service.VideoServiceImpl;
import com.selroren.recordlife.server.RecordLifeServer;
import com.selroren.recordlife.utils.BaiChuanUtils.NetURL;
import com.selroren.recordlife.utils.Constants;
import com.selroren.recordlife.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenActTest {

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh application whose data layer is bound to VideoDaoService. Only
        // the file-server test starts the server.
        DaoTestSupport.useCurrentApplication(VideoDaoService.class);
    }

    @Test
    public void firstLaunchInsertsTheSampleOnceAndTheNoticeButtonOpensMain() {
        // setup() runs create, start, resume and visible. On a first launch this inserts the
        // sample video and shows the permission notice before anything else is tapped.
        Activity open = Robolectric.buildActivity(OpenAct.class).setup().get();
        List<Video> videos = VideoServiceImpl.getInstance().loadAllVideoOfTimeDesc();
        // Exactly one row, named v.mp4, is the sample from the first launch. A second row would
        // mean the sample was inserted twice.
        assertEquals(1, videos.size());
        assertEquals("v.mp4", videos.get(0).getV_name());

        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the button posted, including the start of
        // MainActivity. Without it the started intent may not be there yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertStartedMain(open);

        // Launched again: no second sample, no second notice.
        Robolectric.buildActivity(OpenAct.class).setup();
        // The count stays at 1 after a second launch, so the first launch must have recorded that
        // it is done.
        assertEquals(1, VideoServiceImpl.getInstance().loadAllVideoOfTimeDesc().size());
        // assertSame on the latest dialog shows the second launch created no new dialog.
        assertSame(notice, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backOnTheFirstLaunchNoticeOpensMainToo() {
        Activity open = Robolectric.buildActivity(OpenAct.class).setup().get();
        // Dismissing the notice with back must lead to the same MainActivity start as its button.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertStartedMain(open);
    }

    @Test
    public void theSamplesThumbnailAndVideoComeFromTheFileServer() throws Exception {
        // Started here because only this test fetches the sample's files over HTTP.
        RecordLifeServer.startForApp();
        Robolectric.buildActivity(OpenAct.class).setup();
        Video sample = VideoServiceImpl.getInstance().loadAllVideoOfTimeDesc().get(0);
        // The thumbnail URL is built from the sample row's namespace, directory and name, at 240
        // by 424.
        HttpURLConnection thumb = (HttpURLConnection) new URL(NetURL.getWTImageOfWH(sample.getT_namespace(),
                sample.getT_dir(), sample.getT_name(), 240, 424)).openConnection();
        assertEquals(200, thumb.getResponseCode());
        // JPEG data begins with the byte 0xFF, so the first byte read shows the body is image
        // data.
        assertEquals(0xFF, thumb.getInputStream().read()); // a JPEG

        TestSupport.wifi(true);
        MyVideoAct a = MyVideoActTest.openFromMyVideos(sample);
        a.onMenuItemClick(new RoboMenuItem(R.id.my_video_act_toolbar_menu_download));
        final File local = new File(Constants.getLocalPathByVideo(sample.getV_dir(), sample.getV_name()));
        // The expected length is read from the copy of v.mp4 bundled with the server, so the check
        // holds no fixed size.
        final int size = RecordLifeServer.class.getResourceAsStream("recordliferesource/inivideo/v.mp4").available();
        // Polls for up to 10000 ms until the local file reaches that length; a partly written file
        // keeps the condition false.
        assertTrue(TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return local.length() == size;
            }
        }, 10000));
    }

    @Test
    public void laterLaunchOpensMainAfterTheTitleAnimation() {
        // Marking the first open as done makes OpenAct skip both the sample insert and the notice.
        SPUtils.getInstance().saveValue("IS_FIRST_OPEN", false);
        // Only create() runs here: no dialog, no sample row and no started activity may exist
        // before the screen is shown.
        ActivityController<OpenAct> launch = Robolectric.buildActivity(OpenAct.class).create();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(VideoServiceImpl.getInstance().loadAllVideoOfTimeDesc().isEmpty());
        assertNull(shadowOf(launch.get()).getNextStartedActivity());

        // Shown, the title fades in for 1.5 s; at its end MainActivity starts.
        launch.start().resume().visible();
        // 1600 ms covers the 1.5 s fade plus a margin, and moves the looper clock so the animation
        // end fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertStartedMain(launch.get());
    }

    /**
     * Checks that the next started activity is MainActivity and that OpenAct finished itself, so
     * it does not stay on the back stack.
     */
    private static void assertStartedMain(Activity open) {
        Intent next = shadowOf(open).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(open.isFinishing());
    }
}
