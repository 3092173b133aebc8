/*
 * The edit-and-save job: a fresh recording -> EditVideoAct (the worker hashes, names and crops the
 * files, the location fills the place), the fields saved as a draft on back; upload asks for the
 * login first and then hands the video to UploadManager.
 */
package com.selroren.recordlife.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selroren.recordlife.R;
import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.dao.service.DaoTestSupport;
import com.selroren.recordlife.dao.service.VideoServiceImpl;
import com.selroren.recordlife.recoder.MediaObject;
import com.selroren.recordlife.utils.Constants;
import com.selroren.recordlife.utils.GlobalParamsUtil;
import com.selroren.recordlife.utils.LocationUtils.LocationService;
import com.selroren.recordlife.utils.NetUtils.DaoModel.User;
import com.selroren.recordlife.utils.NetUtils.upload.UploadManager;
import com.selroren.recordlife.utils.NetUtils.upload.UploadParameter;
import com.selroren.recordlife.utils.NetUtils.upload.VideoUpdateTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * instrumentedPackages makes Robolectric load the recorder package and RecorderVideoAct through
 * its instrumenting class loader, next to the Android classes it always instruments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.selroren.recordlife.recoder", "com.selroren.recordlife.activity.RecorderVideoAct"})
public class EditVideoActTest {
    // An instance is kept only for its device() setup; the test's other RecorderVideoActTest
    // helpers are static and called on the class.
    final RecorderVideoActTest device = new RecorderVideoActTest();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from the state device() leaves.
        // LocationService is then handed to DaoTestSupport.useCurrentApplication.
        device.device();
        DaoTestSupport.useCurrentApplication(LocationService.class);
    }

    /** Idles the main looper until the condition holds (worker and location threads post to it). */
    static void await(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The condition is checked before each wait, so a condition already true returns at once.
        // On each miss the loop checks the 20 s deadline, sleeps 20 ms of real time so other
        // threads can post, and then idles what they posted.
        for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            // idle runs what is already due on the main looper without moving its clock, so posts
            // delayed into the future stay queued.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A 3.5 s recording made on the record screen; its file holds unique bytes and a first frame. */
    static Intent recorded() throws Exception {
        // The steps run in order: permissions, the record screen from its start, its surface, then
        // the recording itself.
        RecorderVideoActTest.grantAll();
        RecorderVideoAct rec = RecorderVideoActTest.fromStart();
        RecorderVideoActTest.surfaceCreated(rec);
        RecorderVideoActTest.idle(0);
        File file = RecorderVideoActTest.startRecording(rec);
        FileOutputStream out = new FileOutputStream(file);
        // Random content gives each recording a different hash, so the name the worker derives
        // from it never matches a video from an earlier test.
        out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
        out.close();
        // Registers a 3500 ms duration for this path; the first test later reads this value back
        // as the video's duration.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3500");
        // A 64x48 frame at time 0 gives the worker a first frame to crop into the square and 4:3
        // thumbnails that the first test checks.
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 0, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // Lets the recording run 3.5 s, the same length the metadata reports.
        RecorderVideoActTest.idle(3500);
        // A second tap on the controller ends the recording. The returned intent is the next
        // activity the screen started, and the tests open EditVideoAct with it.
        rec.findViewById(R.id.record_controller).performClick();
        RecorderVideoActTest.idle(0);
        return shadowOf(rec).getNextStartedActivity();
    }

    /** The device knows where it is; the location client's geocoder names the place. */
    static void deviceAt(String address) throws Exception {
        // A GPS fix at latitude 39.98, longitude 116.31, stamped with the current time and set as
        // the last known GPS location.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.98);
        here.setLongitude(116.31);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Starting and stopping once only makes the service build its client. The client survives
        // stop, so its geocoder can be reached below.
        LocationService.getInstance().start();
        LocationService.getInstance().stop();
        // Reads private fields reflectively: first the service's client, then that client's
        // geocoder.
        Object client = RecorderVideoActTest.field(LocationService.class, "client", LocationService.getInstance());
        Geocoder geocoder = RecorderVideoActTest.field(client.getClass(), "geocoder", client);
        Address a = new Address(Locale.CHINA);
        a.setAddressLine(0, address);
        // Every reverse lookup now answers with this one address line. For 中国北京市海淀区 the tests
        // expect the place field to show 北京市海淀区.
        shadowOf(geocoder).setFromLocation(Collections.singletonList(a));
    }

    @Test
    public void freshRecordingIsStoredAndItsFieldsSavedAsDraft() throws Exception {
        // Granted before the screen opens, unlike the third test, which grants only after the
        // worker has ended.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        deviceAt("中国北京市海淀区");
        Intent intent = recorded();
        // The name is read before the worker renames the video, so the test can later check that
        // the old row is gone.
        final String oldName = ((Video) GlobalParamsUtil.getInstance().getGlobalParamFromIntent(EditVideoAct.TAG, intent)).getV_name();
        final EditVideoAct act = Robolectric.buildActivity(EditVideoAct.class, intent).setup().get();

        // Both must hold: the thumb bar hidden and the screen's video at upstatus 3.
        await("worker", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return act.findViewById(R.id.activity_record_video_info_thumb_bar).getVisibility() == View.GONE
                        && act.video.getUpstatus() == 3;
            }
        });
        Video v = act.video;
        assertEquals(32 + 4, v.getV_name().length()); // md5 + ".mp4"
        // The old key no longer finds a row: the video was stored under its new name, not kept
        // under both names.
        assertNull(VideoServiceImpl.getInstance().selectVideoByKey(oldName));
        assertEquals(3, VideoServiceImpl.getInstance().selectVideoByKey(v.getV_name()).getUpstatus().intValue());
        // The video file and both thumbnail sizes must exist at the paths Constants builds from
        // the new name and directories.
        assertTrue(new File(Constants.getLocalPathByVideo(v.getV_dir(), v.getV_name())).isFile());
        assertTrue(new File(Constants.getLocalThumb11PathByVideo(v.getT_dir(), v.getT_name())).isFile());
        assertTrue(new File(Constants.getLocalThumb43PathByVideo(v.getT_dir(), v.getT_name())).isFile());
        assertEquals(3500L, v.getDuration().longValue());

        final TextView place = (TextView) act.findViewById(R.id.activity_record_video_info_location_text);
        // The place is filled from the location fix, separately from the worker, so it needs its
        // own wait.
        await("place", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return "北京市海淀区".equals(place.getText().toString());
            }
        });

        ((EditText) act.findViewById(R.id.activity_record_video_info_edt)).setText("sunday walk");
        // The classify tap must start SelectClassifyAct. Its answer is then delivered by hand as a
        // result carrying CLASSIFY "walks" and IS_THEME true.
        act.findViewById(R.id.activity_record_video_info_classify_rl).performClick();
        Intent pick = shadowOf(act).getNextStartedActivity();
        assertEquals(SelectClassifyAct.class.getName(), pick.getComponent().getClassName());
        shadowOf(act).receiveResult(pick, EditVideoAct.RESULT_OK,
                new Intent().putExtra("CLASSIFY", "walks").putExtra("IS_THEME", true));
        // Cancel opens a question. The positive answer saves the fields and finishes the screen.
        act.findViewById(R.id.activity_record_video_info_cancel).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecorderVideoActTest.idle(0);

        Video saved = VideoServiceImpl.getInstance().selectVideoByKey(v.getV_name());
        assertEquals("sunday walk", saved.getIntroduction());
        assertEquals("walks", saved.getClassify_squad());
        // The stored position only has to include the place text, not equal it.
        assertTrue(saved.getPosition().contains("北京市海淀区"));
        assertEquals(3, saved.getUpstatus().intValue());
        assertEquals(1, saved.getIs_share().intValue());
        assertEquals(9, saved.getShare_channel().intValue());
        assertEquals(1, saved.getOther_user_look().intValue());
        assertTrue(act.isFinishing());
    }

    @Test
    public void locationDeniedAsksOnceMoreAndNeverAskClosesOnItsAction() throws Exception {
        ShadowApplicationPackageManager pm = (ShadowApplicationPackageManager) shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        EditVideoAct act = Robolectric.buildActivity(EditVideoAct.class, recorded()).setup().get();
        // The screen asked for fine location on its own when it was created; that same request is
        // answered twice below.
        ShadowActivity.PermissionsRequest asked = shadowOf(act).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // With a rationale allowed, the denial opens an explanation dialog. Its negative button
        // must close it without opening another dialog or finishing the screen.
        pm.setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        act.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        AlertDialog rationale = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        RecorderVideoActTest.idle(0);
        assertFalse(rationale.isShowing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == rationale); // asked once more only
        assertFalse(act.isFinishing());

        // A false rationale after a denial is how Android reports "don't ask again". The screen
        // then shows a snackbar, and its action must finish the activity.
        pm.setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, false);
        act.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        RecorderVideoActTest.idle(0);
        // The snackbar is found through the window's decor view, since it is not inside the
        // screen's content layout.
        act.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void locationAllowedAfterTheWorkerEndedStillFillsThePlace() throws Exception {
        deviceAt("中国北京市海淀区");
        final EditVideoAct act = Robolectric.buildActivity(EditVideoAct.class, recorded()).setup().get();
        // Only the worker is awaited here; location permission has not been granted yet at this
        // point.
        await("worker", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return act.video.getUpstatus() == 3;
            }
        });
        ShadowActivity.PermissionsRequest asked = shadowOf(act).getLastRequestedPermission();
        // The grant comes first, and then the stored request is answered with GRANTED. The place
        // must still fill even though the worker has already finished.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        act.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        final TextView place = (TextView) act.findViewById(R.id.activity_record_video_info_location_text);
        await("place", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return "北京市海淀区".equals(place.getText().toString());
            }
        });
    }

    /** A video already in the library with the given upload status. */
    static Video stored(int upstatus) {
        // createMediaObject builds a fresh video from a timestamp; its upstatus is set before the
        // row is inserted, so the stored row carries it.
        Video video = MediaObject.createMediaObject(System.currentTimeMillis()).getVideo();
        video.setUpstatus(upstatus);
        VideoServiceImpl.getInstance().insertVideo(video);
        return video;
    }

    /** EditVideoAct opened on a stored video, as MyVideoAct's edit opens it. */
    static EditVideoAct editing(Video video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditVideoAct.class);
        // The video travels through GlobalParamsUtil under EditVideoAct.TAG, the same key the
        // recording's intent uses.
        GlobalParamsUtil.getInstance().addGlobalParamToIntent(EditVideoAct.TAG, video, intent);
        return Robolectric.buildActivity(EditVideoAct.class, intent).setup().get();
    }

    static void back(EditVideoAct act, String text, int button) {
        ((EditText) act.findViewById(R.id.activity_record_video_info_edt)).setText(text);
        // Back asks the same save question as Cancel. The given button answers it, and the screen
        // finishes either way.
        act.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        RecorderVideoActTest.idle(0);
        assertTrue(act.isFinishing());
    }

    @Test
    public void backSavesOnlyOnYesAndASyncedVideoIsMarkedForAnInfoSync() {
        // Edited twice with the same upstatus-1 video: first the edit is declined, then it is
        // accepted.
        Video synced = stored(1);
        back(editing(synced), "not kept", DialogInterface.BUTTON_NEGATIVE);
        // The declined edit leaves the stored introduction null.
        assertNull(VideoServiceImpl.getInstance().selectVideoByKey(synced.getV_name()).getIntroduction());

        back(editing(synced), "kept", DialogInterface.BUTTON_POSITIVE);
        Video saved = VideoServiceImpl.getInstance().selectVideoByKey(synced.getV_name());
        assertEquals("kept", saved.getIntroduction());
        // The accepted edit moves upstatus from 1 to 6. With no category picked, the stored
        // classify is the screen's default string.
        assertEquals(6, saved.getUpstatus().intValue());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.record_video_info_act_classify_default), saved.getClassify_squad());
    }

    @Test
    public void uploadAsksLoginFirstThenHandsTheVideoToUploadManager() throws Exception {
        Video draft = stored(3);
        final EditVideoAct act = editing(draft);
        final String[] handed = new String[1];
        // Only onOneVideoUploadStart records anything: the name of the video whose upload began.
        UploadManager.getInstance().addObserver(new UploadManager.UpdateManagerListener() {
            public void onUploadStart() {
            }

            public void onUploadComplete(int status, UploadParameter parameter) {
            }

            public void onOneVideoUploadStart(VideoUpdateTask task) {
                handed[0] = task.getVideo().getV_name();
            }

            public void onOneVideoUploading(VideoUpdateTask task, long total, long current) {
            }

            public void onOneVideoUploadComplete(VideoUpdateTask task, int status, User user) {
            }
        });

        act.findViewById(R.id.activity_record_video_info_wifi_rl).performClick(); // upload off Wi-Fi too
        act.findViewById(R.id.activity_record_video_info_upload).performClick();
        // No user is logged in, so upload opens the sign-in dialog. Before anyone signs in, the
        // screen stays open and the stored row already reads upstatus 4.
        AlertDialog login = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(act.isFinishing());
        assertEquals(4, VideoServiceImpl.getInstance().selectVideoByKey(draft.getV_name()).getUpstatus().intValue());
        ((EditText) login.findViewById(android.R.id.edit)).setText("edit-" + UUID.randomUUID());
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the screen has finished and the upload manager has reported the start of
        // this video.
        await("login and hand-off", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return act.isFinishing() && handed[0] != null;
            }
        });
        assertEquals(draft.getV_name(), handed[0]);
    }
}
