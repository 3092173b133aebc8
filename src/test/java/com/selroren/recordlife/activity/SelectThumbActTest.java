/*
 * Job "pick a thumbnail": EditVideoAct's thumbnail opens SelectThumbAct; seeking shows the frame,
 * OK writes the thumbnail with its 1:1 and 4:3 crops, and EditVideoAct shows the new one.
 */
package com.selroren.recordlife.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.selroren.recordlife.R;
import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.dao.service.DaoTestSupport;
import com.selroren.recordlife.dao.service.VideoDaoService;
import com.selroren.recordlife.dao.service.VideoServiceImpl;
import com.selroren.recordlife.utils.Constants;
import com.selroren.recordlife.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers here build saved videos with a file and shadow media data; SelectClassifyActTest and
 * SelectLocationActTest reuse them.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectThumbActTest {

    /** A saved video (upstatus 3) whose file exists, 2 s long with a 160x90 frame at 1 s. */
    static Video savedVideo(String name) throws Exception {
        // 2000 ms duration; the frame sits at 1,000,000 µs, which is 1 s.
        return savedVideo(name, 2000, 1000000);
    }

    static Video savedVideo(String name, long durationMs, long frameUs) throws Exception {
        // Binds the DAO to the current Robolectric application before any insert.
        DaoTestSupport.useCurrentApplication(VideoDaoService.class);
        Video video = new Video(name + ".mp4");
        video.setV_dir("bucket/2026/12/17/video/");
        video.setT_dir("bucket/2026/12/17/thumb/");
        // The thumbnail name shares the video's base name, and its crops are written next to it
        // with the "11_" and "43_" prefixes.
        video.setT_name(name + ".jpg");
        video.setUpstatus(3);
        video.setCreatetime(new Date());
        VideoServiceImpl.getInstance().insertVideo(video);
        // An empty file at the local path Constants derives, so checks that the video file exists
        // pass. mkdirs creates its parent folder first.
        String path = Constants.getLocalPathByVideo(video.getV_dir(), video.getV_name());
        new File(path).getParentFile().mkdirs();
        new FileOutputStream(path).close();
        // ShadowMediaMetadataRetriever keys its data by path: the duration as a millisecond
        // string, and one 160x90 frame at frameUs.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addFrame(path, frameUs, Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888));
        return video;
    }

    /**
     * Null when nothing was started.
     */
    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Builds EditVideoAct for the video as the app starts it and taps its thumbnail. */
    static EditVideoAct tapThumbInEdit(Video video) {
        Activity host = Robolectric.setupActivity(Activity.class);
        EditVideoAct.start(host, "test", 1, video);
        EditVideoAct edit = Robolectric.buildActivity(EditVideoAct.class, started(host)).setup().get();
        edit.findViewById(R.id.activity_record_video_info_thumb).performClick();
        return edit;
    }

    /** Moves the bar to fraction of its length and returns the frame shown. */
    static Bitmap seek(SelectThumbAct select, double fraction) {
        SeekBar bar = (SeekBar) select.findViewById(R.id.select_thumb_act_bar);
        // The position is truncated to an int; for example, with a max of 100 and a fraction of
        // 0.5 the bar moves to 50.
        bar.setProgress((int) (bar.getMax() * fraction));
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) select.findViewById(R.id.select_thumb_act_thumb)).getDrawable();
        // Null when no drawable is set.
        return shown == null ? null : shown.getBitmap();
    }

    @Test
    public void seekThenOkWritesTheCropsAndEditShowsThem() throws Exception {
        Video video = savedVideo("thumbjob" + System.nanoTime());
        String name = video.getT_name();
        String dir = Constants.getLocalDirByVideo(video.getT_dir());
        // A 40x40 "11_" file is written in advance, so the 90-wide check later proves that OK
        // overwrote it.
        FileUtils.saveBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), dir, "11_" + name);
        EditVideoAct edit = tapThumbInEdit(video);
        Intent pick = started(edit);
        SelectThumbAct select = Robolectric.buildActivity(SelectThumbAct.class, pick).setup().get();
        // The shown frame is the square crop of the 160x90 frame; its side is the height, 90.
        Bitmap shown = seek(select, 0.5);
        assertEquals(90, shown.getWidth());
        assertEquals(90, shown.getHeight());

        select.findViewById(R.id.select_thumb_act_ok).performClick();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The full frame keeps 160 px. The 1:1 crop is 90 wide, and the 4:3 crop at height 90 is
        // 90 × 4 / 3 = 120 wide.
        assertEquals(160, width(dir + name));
        assertEquals(90, width(dir + "11_" + name));
        assertEquals(120, width(dir + "43_" + name));

        // No data intent is passed; EditVideoAct must reload the thumbnail from disk by itself.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, null);
        ImageButton thumb = (ImageButton) edit.findViewById(R.id.activity_record_video_info_thumb);
        // Waits up to 5 s for the button to show a 90-wide bitmap, which is the new 1:1 crop
        // rather than the old 40-wide one.
        for (long end = System.currentTimeMillis() + 5000; shownWidth(thumb) != 90 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(90, shownWidth(thumb));
    }

    @Test
    public void lateFrameOfAVideoLongerThan36Minutes() throws Exception {
        // 40 minutes, with the frame at 36 min = 2,160,000,000 µs, a value above Integer.MAX_VALUE
        // (2,147,483,647). Seeking to 0.9 of 40 min lands on exactly 36 min, so the frame is found
        // only if the time is computed without int overflow.
        Video video = savedVideo("long" + System.nanoTime(), 40 * 60 * 1000L, 36 * 60 * 1000000L);
        SelectThumbAct select = Robolectric.buildActivity(SelectThumbAct.class, started(tapThumbInEdit(video))).setup().get();
        assertNotNull(seek(select, 0.9));
    }

    @Test
    public void missingVideoFileOpensNothingAndCancelWritesNothing() throws Exception {
        Video gone = savedVideo("gone" + System.nanoTime());
        Intent pick = started(tapThumbInEdit(gone));
        // The file is deleted after EditVideoAct has started the pick, so SelectThumbAct opens on
        // a video whose file is gone.
        new File(Constants.getLocalPathByVideo(gone.getV_dir(), gone.getV_name())).delete();
        SelectThumbAct closed = Robolectric.buildActivity(SelectThumbAct.class, pick).setup().get();
        assertTrue(closed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
        // A fresh EditVideoAct for the same video starts nothing when its thumbnail is tapped.
        assertNull(started(tapThumbInEdit(gone)));

        Video kept = savedVideo("kept" + System.nanoTime());
        SelectThumbAct select = Robolectric.buildActivity(SelectThumbAct.class, started(tapThumbInEdit(kept))).setup().get();
        seek(select, 0.5);
        // Cancel after a seek must finish without writing the 1:1 crop.
        select.findViewById(R.id.select_thumb_act_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
        assertFalse(new File(Constants.getLocalThumb11PathByVideo(kept.getT_dir(), kept.getT_name())).exists());
    }

    static int shownWidth(ImageView view) {
        // -1 when the view holds no BitmapDrawable, so the wait loop keeps going.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
    }

    static int width(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Only the header is decoded. On a decode error BitmapFactory sets outWidth to -1.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return o.outWidth;
    }
}
