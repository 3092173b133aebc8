/*
 * The record job: MainActivity's FAB -> RecorderVideoAct (permission chain, preview, record/stop,
 * timer, flash, camera switch, 3 s rule, back while recording), with Robolectric's camera and
 * media recorder shadows standing for the device.
 */
package com.selroren.recordlife.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.selroren.recordlife.R;
import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.dao.service.DaoTestSupport;
import com.selroren.recordlife.dao.service.VideoDaoService;
import com.selroren.recordlife.dao.service.VideoServiceImpl;
import com.selroren.recordlife.recoder.MediaRecorderBase;
import com.selroren.recordlife.recoder.MediaRecorderSystem;
import com.selroren.recordlife.utils.GlobalParamsUtil;
import com.selroren.recordlife.utils.SPUtils;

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
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Before each test the shadows get two cameras (back as id 0, front as id 1), a 480P and a 720P
 * camcorder profile for each, and the camera flash feature.
 */
@RunWith(RobolectricTestRunner.class)
// The recorder and its screen read System.currentTimeMillis: instrumented, they read the looper's clock.
@Config(instrumentedPackages = {"com.selroren.recordlife.recoder", "com.selroren.recordlife.activity.RecorderVideoAct"})
public class RecorderVideoActTest {
    // The three runtime permissions of the record screen. grantAll grants them together; the
    // permission test shows camera is asked first, then storage.
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    @Before
    public void device() throws Exception {
        // Both video services are bound to the test application, so stored() can read the rows the
        // screen writes.
        DaoTestSupport.useCurrentApplication(VideoDaoService.class, VideoServiceImpl.class);
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // For each camera the 480P profile has 720 by 480 frames and the 720P one 1280 by 720. The
        // first test checks the recorder's width of 720 against this.
        for (int quality : new int[]{CamcorderProfile.QUALITY_480P, CamcorderProfile.QUALITY_720P}) {
            for (int id = 0; id < 2; id++) {
                ShadowCamcorderProfile.addProfile(id, quality, ShadowCamcorderProfile.createProfile(10, 1,
                        MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 2000000, 30,
                        quality == CamcorderProfile.QUALITY_480P ? 720 : 1280,
                        quality == CamcorderProfile.QUALITY_480P ? 480 : 720,
                        MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
            }
        }
        // The flash feature is reported so the flash button can act in the first test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
    }

    static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    // Registers a camera with a 90-degree sensor orientation. Ids 0 and 1 are what
    // getLastOpenedCameraId reports when the switcher is pressed.
    static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** The record screen as MainActivity starts it when the setting says so. */
    static RecorderVideoAct fromStart() {
        // With this setting on, setting up MainActivity starts RecorderVideoAct by itself; the
        // test checks that the started intent targets it.
        SPUtils.getInstance().saveValue("SETTING_VIDEO_FACILITY", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RecorderVideoAct.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RecorderVideoAct.class, intent).setup().get();
    }

    /** The record screen as MainActivity's record FAB starts it. */
    static RecorderVideoAct fromFab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity()); // the start setting is off
        main.findViewById(R.id.fab).performClick();
        return Robolectric.buildActivity(RecorderVideoAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The device creates the preview surface. */
    static void surfaceCreated(RecorderVideoAct act) {
        // Robolectric creates no real surface, so each registered callback's surfaceCreated is
        // called by hand. The preview is checked as running only after this and a looper idle.
        SurfaceView view = (SurfaceView) act.findViewById(R.id.video_record_act_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    static void idle(long ms) {
        // idleFor moves the main looper's clock. The instrumented recorder classes read that clock
        // as currentTimeMillis, so the timer and the 3 s rule follow these calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static MediaRecorderSystem recorder(RecorderVideoAct act) {
        // mediaRecorderSystem is a private field of the screen, read by reflection.
        return field(RecorderVideoAct.class, "mediaRecorderSystem", act);
    }

    /** Presses record; the device writes the file the recorder was given. */
    static File startRecording(RecorderVideoAct act) throws Exception {
        act.findViewById(R.id.record_controller).performClick();
        // Runs the posted work of the click, so the MediaRecorder exists and has an output path.
        idle(0);
        MediaRecorder mr = field(MediaRecorderBase.class, "mMediaRecorder", recorder(act));
        File file = new File(shadowOf(mr).getOutputPath());
        // The shadow recorder writes nothing, so an empty file is created at its output path. The
        // later exists() checks then show whether the screen deleted it.
        new FileOutputStream(file).close();
        return file;
    }

    static Video stored(File file) {
        // Rows are keyed by the file name; the result is null when no row exists.
        return VideoServiceImpl.getInstance().selectVideoByKey(file.getName());
    }

    @Test
    public void recordFromTheFabOpensEditWithTheStoredVideo() throws Exception {
        grantAll();
        // Quality 480P is chosen, so the recorder takes the profile with 720-wide frames.
        SPUtils.getInstance().saveValue("SETTING_VIDEO_QUALITY", CamcorderProfile.QUALITY_480P);
        RecorderVideoAct act = fromFab();
        surfaceCreated(act);
        idle(0);
        Camera camera = field(MediaRecorderBase.class, "camera", recorder(act));
        assertTrue(shadowOf(camera).isPreviewing());

        // Torch must be listed as a supported flash mode before the LED button can switch to it.
        shadowOf(camera.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        act.findViewById(R.id.record_camera_led).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        // Switching opens the front camera, id 1, and disables the LED button; switching again
        // reopens id 0.
        act.findViewById(R.id.record_camera_switcher).performClick();
        idle(0);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertFalse(act.findViewById(R.id.record_camera_led).isEnabled());
        act.findViewById(R.id.record_camera_switcher).performClick();
        idle(0);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        File file = startRecording(act);
        assertTrue(act.findViewById(R.id.record_controller).isSelected());
        MediaRecorder mr = field(MediaRecorderBase.class, "mMediaRecorder", recorder(act));
        // The limits are 10 minutes, 600000 ms, and 300 MiB, 314572800 bytes.
        assertEquals(10 * 60 * 1000, shadowOf(mr).getMaxDuration());
        assertEquals(300L * 1024 * 1024, shadowOf(mr).getMaxFileSize());
        assertEquals(720, shadowOf(mr).getVideoWidth()); // the quality set, 480P
        // 3500 ms after recording starts, the timer reads 00:03 and the video's row already exists
        // with upstatus 2.
        idle(3500);
        assertEquals("00:03", ((TextView) act.findViewById(R.id.record_camera_time)).getText().toString());
        assertEquals(2, stored(file).getUpstatus().intValue());

        // Stopping after the 3 s mark opens EditVideoAct with the stored Video under
        // EditVideoAct.TAG and finishes the record screen.
        act.findViewById(R.id.record_controller).performClick();
        idle(0);
        Intent edit = shadowOf(act).getNextStartedActivity();
        assertEquals(EditVideoAct.class.getName(), edit.getComponent().getClassName());
        Video video = (Video) GlobalParamsUtil.getInstance().getGlobalParamFromIntent(EditVideoAct.TAG, edit);
        assertEquals(file.getName(), video.getV_name());
        assertTrue(act.isFinishing());
    }

    @Test
    public void underThreeSecondsOrBackWhileRecordingLeavesNoFileNorRow() throws Exception {
        grantAll();
        RecorderVideoAct act = fromStart();
        surfaceCreated(act);
        idle(0);

        // Stopped after 2000 ms, under 3 s, the recording brings up the too-short dialog.
        // Confirming it deletes the file and leaves no row.
        File shortOne = startRecording(act);
        idle(2000);
        act.findViewById(R.id.record_controller).performClick();
        idle(0);
        AlertDialog less = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(act.getString(R.string.media_record_activity_video_less_3s), shadowOf(less).getMessage().toString());
        less.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(shortOne.exists());
        assertNull(stored(shortOne));

        File abandoned = startRecording(act);
        idle(3500);
        assertNotNull(stored(abandoned));
        assertNull(stored(shortOne)); // its 3 s mark passed while the next one was recording
        // Back while recording asks first; its negative button discards the recording, deletes the
        // file and the row, and closes without opening the edit screen.
        act.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(act.getString(R.string.media_record_activity_close_record), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(abandoned.exists());
        assertNull(stored(abandoned));
        assertTrue(act.isFinishing());
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void permissionChainDeniedPaths() {
        // The package manager shadow is used below to report that a storage rationale should be
        // shown.
        ShadowApplicationPackageManager pm = (ShadowApplicationPackageManager) shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Camera granted -> storage asked; storage denied with a rationale -> the rationale; its "no" closes.
        RecorderVideoAct act = fromStart();
        assertEquals(Manifest.permission.CAMERA, shadowOf(act).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not answer permission requests, so the result is delivered by hand.
        // Granting camera makes the screen request storage next.
        act.onRequestPermissionsResult(shadowOf(act).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.PermissionsRequest storage = shadowOf(act).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, storage.requestedPermissions[0]);
        pm.setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // A storage denial with a rationale flagged shows the rationale dialog; its negative
        // button finishes the screen.
        act.onRequestPermissionsResult(storage.requestCode, storage.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog rationale = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(act.getString(R.string.permission_storage_rationale), shadowOf(rationale).getMessage().toString());
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(act.isFinishing());

        // Camera denied for good (no rationale) -> a snackbar whose action opens the app's settings.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // A new screen built without an intent. Camera is denied and no rationale is flagged for
        // it, so the denial counts as permanent.
        RecorderVideoAct again = Robolectric.buildActivity(RecorderVideoAct.class).setup().get();
        ShadowActivity.PermissionsRequest camera = shadowOf(again).getLastRequestedPermission();
        again.onRequestPermissionsResult(camera.requestCode, camera.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle(0);
        // The snackbar's action must open this app's details page in the system settings.
        again.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(again).getNextStartedActivity().getAction());
    }

    /** A private part of the screen that the device holds (camera, recorder). */
    @SuppressWarnings("unchecked")
    static <T> T field(Class<?> owner, String name, Object of) {
        // getDeclaredField finds only fields declared on owner itself, so callers name
        // MediaRecorderBase for its camera and mMediaRecorder. Any reflection failure becomes an
        // AssertionError that fails the test with its cause.
        try {
            java.lang.reflect.Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(of);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
