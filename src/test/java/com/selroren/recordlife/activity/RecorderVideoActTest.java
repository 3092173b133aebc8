package com.selroren.recordlife.activity;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selroren.recordlife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Record: with the permissions granted the preview starts once the surface exists; a recording
 * of 3 s or more opens EditVideoAct.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderVideoActTest {

    @Test
    public void recordingOfThreeSecondsOpensEdit() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        CamcorderProfile profile = ShadowCamcorderProfile.createProfile(10, CamcorderProfile.QUALITY_480P,
                2, 2, 1250000, 30, 640, 480, 3, 96000, 1, 44100);
        ShadowCamcorderProfile.addProfile(0, SettingAct.getVideoQuality(), profile);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);

        RecorderVideoAct act = Robolectric.buildActivity(RecorderVideoAct.class).setup().get();
        SurfaceView view = (SurfaceView) act.findViewById(R.id.video_record_act_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();

        // Recording needs the camera that the preview opened.
        act.findViewById(R.id.record_controller).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.findViewById(R.id.record_controller).isSelected());
        // MediaObject times the recording with the wall clock.
        Thread.sleep(3100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        act.findViewById(R.id.record_controller).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(EditVideoAct.class.getName(), next.getComponent().getClassName());
        assertTrue(act.isFinishing());
    }
}
