/*
 * My videos by month (MyLifeFragment on MainActivity's first page) and search from its list
 * header (SearchVideoAct), on the real database.
 */
package com.selroren.recordlife.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.selroren.recordlife.R;
import com.selroren.recordlife.TestSupport;
import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.dao.service.DaoTestSupport;
import com.selroren.recordlife.dao.service.VideoDaoService;
import com.selroren.recordlife.dao.service.VideoServiceImpl;
import com.selroren.recordlife.utils.Constants;
import com.selroren.recordlife.utils.GlobalParamsUtil;
import com.selroren.recordlife.view.ProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under Robolectric; the list adapters, touch events and layout below are all driven on the
 * test thread.
 */
@RunWith(RobolectricTestRunner.class)
public class MyLifeFragmentTest {

    @Before
    public void setUp() throws Exception {
        // Each test binds the video DAO to the current test application.
        DaoTestSupport.useCurrentApplication(VideoDaoService.class);
    }

    /**
     * Builds and inserts a video called name with category squad, introduction intro, a JSON
     * position whose "location" is place, a thumbnail "d/" + name + ".jpg" and a creation time of
     * noon on the 10th of month in 2018. month is 1-based while Calendar's is 0-based, so month 10
     * is set as 9, October.
     */
    static Video video(String name, String squad, String intro, String place, int month, int upstatus) {
        Video v = new Video(name);
        v.setClassify_squad(squad);
        v.setIntroduction(intro);
        v.setPosition("{\"location\":\"" + place + "\",\"latitude\":30.2,\"longitude\":120.1,\"radius\":10.0}");
        v.setT_namespace("recordliferesource");
        v.setT_dir("d/");
        v.setT_name(name + ".jpg");
        Calendar c = Calendar.getInstance();
        // clear drops every field of the current time, milliseconds included, so the date is
        // exactly the one set next.
        c.clear();
        c.set(2018, month - 1, 10, 12, 0, 0);
        v.setCreatetime(c.getTime());
        v.setUpstatus(upstatus);
        VideoServiceImpl.getInstance().insertVideo(v);
        return v;
    }

    /**
     * Three videos over two months: "oct.mp4" in October ("旅行", upstatus 1), "nov1.mp4" and
     * "nov2.mp4" in November ("家" upstatus 2, "旅行" upstatus 0). Other tests count on these
     * categories, months and places.
     */
    static void insertThree() {
        video("oct.mp4", "旅行", "海边日出", "杭州市西湖区", 10, 1);
        video("nov1.mp4", "家", "猫", "北京市海淀区", 11, 2);
        video("nov2.mp4", "旅行", "山顶", "黄山市", 11, 0);
    }

    /**
     * Reads the text of the TextView with the given id inside row.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Sends ACTION_DOWN then ACTION_UP at (x, y) to the view, 50 ms apart, as one finger tap; the
     * view's own touch handling decides what is hit.
     */
    static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void monthsNewestFirstRowsPinnedHeaderAndTap() throws Exception {
        insertThree();
        // An empty file at oct's local 4:3 thumbnail path lets its row show that file instead of
        // the remote image.
        File crop = new File(Constants.getLocalThumb43PathByVideo("d/", "oct.mp4.jpg"));
        crop.getParentFile().mkdirs();
        crop.createNewFile();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        ExpandableListView list = a.findViewById(R.id.my_life_fragment_list_view);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Two month groups, November first: newest month first.
        assertEquals(2, adapter.getGroupCount());
        assertEquals("2018-11", text(adapter.getGroupView(0, true, null, list), R.id.my_life_fragment_list_head_view_date));
        assertEquals(2, adapter.getChildrenCount(0));

        // Child 0 of November is nov1 (upstatus 2), shown as a draft with its place, introduction
        // and date.
        View draft = adapter.getChildView(0, 0, false, null, list);
        assertEquals("北京市海淀区", text(draft, R.id.my_life_fragment_list_child_view_location));
        assertEquals("猫", text(draft, R.id.my_life_fragment_list_child_view_introduction));
        assertTrue(text(draft, R.id.my_life_fragment_list_child_view_date).startsWith("2018-11-10"));
        assertEquals(a.getString(R.string.my_life_fragment_sync_draft), text(draft, R.id.my_life_fragment_list_child_view_progress));
        // Child 1 is nov2 (upstatus 0), shown as not synced; having no local thumbnail file, its
        // image tag carries the thumbnail name "nov2.mp4.jpg" followed by "@".
        View notSynced = adapter.getChildView(0, 1, true, null, list);
        assertEquals(a.getString(R.string.my_life_fragment_sync_no_sync), text(notSynced, R.id.my_life_fragment_list_child_view_progress));
        assertTrue(String.valueOf(notSynced.findViewById(R.id.my_life_fragment_list_child_view_image).getTag()).contains("nov2.mp4.jpg@"));
        // October's only row is oct (upstatus 1): the progress text is hidden and the image tag is
        // the local file made above.
        View synced = adapter.getChildView(1, 0, true, null, list);
        assertEquals(View.GONE, synced.findViewById(R.id.my_life_fragment_list_child_view_progress).getVisibility());
        assertEquals("file://" + crop.getPath(), synced.findViewById(R.id.my_life_fragment_list_child_view_image).getTag());
        // findViewById on the list returns the mask of the first laid-out row.
        ProgressView mask = list.findViewById(R.id.my_life_fragment_list_child_view_progress_view);
        assertTrue(mask.getHeight() > 0);
        assertEquals(0, mask.getClipHeight()); // laid out with no upload running: the thumbnail is not masked

        // the pinned month header (shown once the list header scrolls away) collapses and expands
        list.setSelection(1);
        // Idling runs the scroll and the pinned header update before the taps.
        shadowOf(Looper.getMainLooper()).idle();
        // A tap at (5, 5) lands on the pinned header and toggles group 0; the second tap opens it
        // again.
        tap(list, 5, 5);
        assertTrue(!list.isGroupExpanded(0));
        tap(list, 5, 5);
        assertTrue(list.isGroupExpanded(0));

        // a tap on a row (header 0, month 1, first video 2) opens MyVideoAct with that video
        list.performItemClick(null, 2, 0);
        Intent intent = MainActivityTest.next(a, MyVideoAct.class);
        // The video handed to MyVideoAct is read back from GlobalParamsUtil under MyVideoAct.TAG.
        assertEquals("nov1.mp4", ((Video) GlobalParamsUtil.getInstance().getGlobalParamFromIntent(MyVideoAct.TAG, intent)).getV_name());

        controller.pause(); // a recording or edit elsewhere, then back: the list reloads
        video("dec.mp4", "家", "雪", "北京市", 12, 2);
        controller.resume();
        // The adapter fetched before the pause now reports three months, December in front.
        assertEquals(3, adapter.getGroupCount());
        assertEquals("2018-12", text(adapter.getGroupView(0, true, null, list), R.id.my_life_fragment_list_head_view_date));
    }

    @Test
    public void searchFiltersByIntroductionCategoryAndPlace() throws Exception {
        insertThree();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the list header opens SearchVideoAct.
        a.findViewById(R.id.my_life_fragment_list_header_root).performClick();
        Intent intent = MainActivityTest.next(a, SearchVideoAct.class);
        SearchVideoAct s = Robolectric.buildActivity(SearchVideoAct.class, intent).setup().get();
        EditText edit = s.findViewById(R.id.search_video_act_search);
        View result = s.findViewById(R.id.search_video_act_search_result);
        assertEquals(View.GONE, result.getVisibility()); // empty keyword: nothing
        // Keys paired with expected hits: "山" matches only nov2 (introduction and place), "旅行" the
        // two videos of that category, "北京" nov1's place, "没有" nothing.
        String[] keys = {"山", "旅行", "北京", "没有"};
        int[] found = {1, 2, 1, 0};
        for (int i = 0; i < keys.length; i++) {
            edit.setText(keys[i]);
            ExpandableListView list = s.findViewById(R.id.my_life_fragment_list_view);
            ExpandableListAdapter adapter = list.getExpandableListAdapter();
            int n = 0;
            // Sums the children of every month group, so hits are counted across months.
            for (int g = 0; g < adapter.getGroupCount(); g++) n += adapter.getChildrenCount(g);
            // The key is the assertion message, so a failure names the keyword.
            assertEquals(keys[i], found[i], n);
            assertEquals(keys[i], found[i] > 0 ? View.VISIBLE : View.GONE, result.getVisibility());
        }
        // "北京" leaves one month with nov1 as its only video.
        edit.setText("北京");
        ExpandableListView list = s.findViewById(R.id.my_life_fragment_list_view);
        list.performItemClick(null, 1, 0); // no list header here: month 0, video 1
        Intent open = MainActivityTest.next(s, MyVideoAct.class);
        assertEquals("nov1.mp4", ((Video) GlobalParamsUtil.getInstance().getGlobalParamFromIntent(MyVideoAct.TAG, open)).getV_name());
    }

    @Test
    public void theUploadMaskDrawsItsEndAndAnimatesAgainForTheNextUpload() throws Exception {
        // AboutAct only gives the ProgressView a window to live in.
        AboutAct a = Robolectric.buildActivity(AboutAct.class).setup().get();
        final ProgressView p = new ProgressView(a);
        ((ViewGroup) a.findViewById(android.R.id.content)).addView(p, 100, 100);
        // Idling lays the view out before progress is set.
        shadowOf(Looper.getMainLooper()).idle();
        // A progress of 100 of 100 leaves no mask once its animation ends.
        p.updateProgress(100, 100);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return p.getClipHeight() == 0; // all of it uploaded: no mask left
            }
        });
        // After that finish, 30 of 100 brings the mask back to at least 70 of the 100 px, the part
        // still to upload: the animation runs again for a new upload.
        p.updateProgress(100, 30);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return p.getClipHeight() >= 70;
            }
        });
    }
}
