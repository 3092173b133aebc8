/*
 * Job "map of my videos": TraceLocationAct from the drawer (all videos) and from MyVideoAct (one
 * video) puts a marker per video with a place on the map (the Baidu MapView stand-in); a marker
 * shows its info button (introduction, else category), which opens MyVideoAct.
 */
package com.selroren.recordlife.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.mapapi.map.MapView;
import com.selroren.recordlife.R;
import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.dao.service.DaoTestSupport;
import com.selroren.recordlife.dao.service.VideoDaoService;
import com.selroren.recordlife.dao.service.VideoServiceImpl;
import com.selroren.recordlife.utils.GlobalParamsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Builds TraceLocationAct and MyVideoAct in Robolectric over a local video table filled before
 * each test, and counts markers as views on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class TraceLocationActTest {
    /**
     * Set by videos() before every test; the other two inserted videos are not kept because they
     * only matter by never getting a marker.
     */
    private Video beach, trip, noplace;

    @Before
    public void videos() throws Exception {
        // Also clears VideoDaoService's cached instance, so the inserts below go to this test's
        // fresh database.
        DaoTestSupport.useCurrentApplication(VideoDaoService.class);
        // Of the five videos, only beach and trip are expected as markers. noplace has no
        // position, far has radius 10000.0, and broken's position is not JSON.
        beach = video("beach", 2000, "海边", "旅行", "{\"location\":\"外滩\",\"latitude\":31.24,\"longitude\":121.49,\"radius\":30.0}");
        trip = video("trip", 3000, null, "旅行", "{\"location\":\"西湖\",\"latitude\":30.246,\"longitude\":120.145,\"radius\":1.0}");
        noplace = video("noplace", 4000, "没有位置", null, null);
        video("far", 5000, "太远", null, "{\"location\":\"某地\",\"latitude\":30,\"longitude\":120,\"radius\":10000.0}");
        video("broken", 6000, "坏的", null, "{not json");
    }

    /**
     * Each video gets upstatus 3 and a creation time in milliseconds. The times fix the marker
     * order checked below, newest first: trip at 3000 before beach at 2000.
     */
    private static Video video(String name, long time, String intro, String squad, String position) {
        Video v = new Video(name + ".mp4");
        v.setIntroduction(intro);
        v.setClassify_squad(squad);
        v.setPosition(position);
        v.setUpstatus(3);
        v.setCreatetime(new java.util.Date(time));
        VideoServiceImpl.getInstance().insertVideo(v);
        return v;
    }

    /**
     * Only ImageView children of the MapView count as markers. Any other child view, such as an
     * info button, is skipped.
     */
    private static List<View> markers(TraceLocationAct trace) {
        MapView map = (MapView) trace.findViewById(R.id.bmapView);
        List<View> markers = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i) instanceof ImageView) {
                markers.add(map.getChildAt(i));
            }
        }
        return markers;
    }

    /** Taps the marker, checks its info button's text; the button opens MyVideoAct with video. */
    private static Intent tapMarker(TraceLocationAct trace, View marker, String text, Video video) {
        // The info button is looked up only after the tap, because the tap decides which video's
        // text it shows.
        marker.performClick();
        Button info = (Button) trace.findViewById(R.id.trace_location_marker_btn);
        assertEquals(text, info.getText().toString());
        info.performClick();
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call here
        // sees only the intent this click started.
        Intent next = shadowOf(trace).getNextStartedActivity();
        assertEquals(MyVideoAct.class.getName(), next.getComponent().getClassName());
        // The video travels through GlobalParamsUtil under MyVideoAct.TAG, so it is compared by
        // file name.
        assertEquals(video.getV_name(), ((Video) GlobalParamsUtil.getInstance().getGlobalParamFromIntent(MyVideoAct.TAG, next)).getV_name());
        return next;
    }

    @Test
    public void drawerMapHasAMarkerPerPlacedVideo() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.activity_main_trace, 0);
        Intent intent = null;
        // Polls for up to 5 seconds, idling the main looper every 50 ms, because the drawer item
        // need not start the activity at once.
        for (long end = System.currentTimeMillis() + 5000; intent == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(intent);
        // The controller is kept so that this same TraceLocationAct instance can receive a new
        // intent later.
        ActivityController<TraceLocationAct> controller = Robolectric.buildActivity(TraceLocationAct.class, intent).setup();
        TraceLocationAct trace = controller.get();

        List<View> markers = markers(trace);
        // Five videos were inserted but only two get markers, beach and trip.
        assertEquals(2, markers.size());
        // newest first: trip (category only), then beach (introduction)
        tapMarker(trace, markers.get(0), "旅行", trip);
        Intent beachVideo = tapMarker(trace, markers.get(1), "海边", beach);

        // beach's MyVideoAct opens its place: the same map comes to the front with beach alone
        MyVideoAct my = Robolectric.buildActivity(MyVideoAct.class, beachVideo).setup().get();
        my.findViewById(R.id.my_video_act_location_rl).performClick();
        // Steps the existing activity through pause, stop, new intent, restart, start and resume,
        // which brings it back to the front with MyVideoAct's intent. The markers are then read
        // again from the same instance.
        controller.pause().stop().newIntent(shadowOf(my).getNextStartedActivity()).restart().start().resume();
        markers = markers(trace);
        assertEquals(1, markers.size());
        tapMarker(trace, markers.get(0), "海边", beach);
    }

    /**
     * Starts MyVideoAct through its static start on a plain host activity, builds it from the
     * recorded intent and taps the place row. The caller then reads whatever MyVideoAct started.
     */
    private static MyVideoAct tapPlaceInMyVideo(Video video) {
        Activity host = Robolectric.setupActivity(Activity.class);
        MyVideoAct.start(host, "test", 1, video);
        MyVideoAct my = Robolectric.buildActivity(MyVideoAct.class, shadowOf(host).getNextStartedActivity()).setup().get();
        my.findViewById(R.id.my_video_act_location_rl).performClick();
        return my;
    }

    @Test
    public void myVideoMapShowsThatVideoOnlyAndNoneWithoutAPlace() {
        MyVideoAct my = tapPlaceInMyVideo(beach);
        TraceLocationAct trace = Robolectric.buildActivity(TraceLocationAct.class, shadowOf(my).getNextStartedActivity()).setup().get();

        List<View> markers = markers(trace);
        assertEquals(1, markers.size());
        tapMarker(trace, markers.get(0), "海边", beach);
        // noplace has no position, so tapping its place row starts no activity at all.
        assertNull(shadowOf(tapPlaceInMyVideo(noplace)).getNextStartedActivity());
    }
}
