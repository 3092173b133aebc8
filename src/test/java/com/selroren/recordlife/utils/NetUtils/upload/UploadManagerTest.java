/*
 * Job 15, cloud backup: pulling my videos down on MainActivity runs UploadManager and
 * VideoUpdateTask against the server replacement and the media upload stand-in, then merges the
 * cloud list into the local DB; EditVideoAct's upload (filed under a theme, it shows in that
 * theme); then its refusals (logged out, no Wi-Fi, storage full).
 */
package com.selroren.recordlife.utils.NetUtils.upload;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.selroren.recordlife.R;
import com.selroren.recordlife.TestSupport;
import com.selroren.recordlife.activity.EditVideoAct;
import com.selroren.recordlife.activity.MainActivity;
import com.selroren.recordlife.activity.MyVideoAct;
import com.selroren.recordlife.activity.MemberAct;
import com.selroren.recordlife.activity.MyVideoActTest;
import com.selroren.recordlife.activity.SquareActTest;
import com.selroren.recordlife.activity.ThemeAct;
import com.selroren.recordlife.activity.fragment.MyLifeFragment;
import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.dao.service.DaoTestSupport;
import com.selroren.recordlife.dao.service.VideoDaoService;
import com.selroren.recordlife.dao.service.VideoServiceImpl;
import com.selroren.recordlife.mould.OneVideoModel;
import com.selroren.recordlife.server.RecordLifeServer;
import com.selroren.recordlife.utils.GlobalParamsUtil;
import com.selroren.recordlife.utils.GsonUtils;
import com.selroren.recordlife.utils.NetUtils.DaoModel.Theme;
import com.selroren.recordlife.utils.NetUtils.NetUrl;
import com.selroren.recordlife.utils.SPUtils;
import com.selroren.recordlife.utils.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {
    /**
     * Each helper builds MainActivity only on its first call in a test and then reuses it, so
     * every pull and row check in one test acts on the same screen.
     */
    private MainActivity main;

    /**
     * Before each test, Wi-Fi is on. Only the refusal test turns it off, and it turns it back on
     * before its storage-full step.
     */
    @Before
    public void setUp() throws Exception {
        DaoTestSupport.useCurrentApplication(VideoDaoService.class);
        TestSupport.wifi(true);
        // UploadManager's observers and tasks are static: drop those of earlier tests' screens.
        for (String name : new String[]{"observerArray", "hashMap"}) {
            Field f = UploadManager.class.getDeclaredField(name);
            f.setAccessible(true);
            Object o = f.get(null);
            // observerArray is cleared as a List and hashMap as a Map. A field of any other type
            // would throw ClassCastException here and fail every test in setUp.
            if (o instanceof List) ((List<?>) o).clear();
            else ((Map<?, ?>) o).clear();
        }
    }

    /** Starts the app and pulls my videos down (the SwipeRefreshLayout's refresh). */
    private void pull() {
        // In the first test, the second pull refreshes this same activity, so the cloud merge is
        // checked without restarting the app.
        if (main == null) main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // onRefresh is called on every MyLifeFragment the activity holds, not only the first
            // one found.
            if (f instanceof MyLifeFragment) ((MyLifeFragment) f).onRefresh();
        }
    }

    /** The sync label of the video's row in my videos, once the row is on screen. */
    private boolean awaitRowLabel(final String vName, final String label) throws Exception {
        if (main == null) main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ExpandableListView list = main.findViewById(R.id.my_life_fragment_list_view);
        return TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                // Only rows on screen are scanned, and getChildAt takes an index relative to the
                // first visible row. A row that is scrolled out of view gives false, so the wait
                // keeps polling until its limit.
                for (int i = list.getFirstVisiblePosition(); i <= list.getLastVisiblePosition(); i++) {
                    Object o = list.getItemAtPosition(i);
                    if (o instanceof OneVideoModel && ((OneVideoModel) o).getVideo().getV_name().equals(vName)) {
                        TextView tv = list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.my_life_fragment_list_child_view_progress);
                        // A null label means the progress TextView must be GONE; otherwise it must
                        // be VISIBLE and show exactly that label. For example, awaitRowLabel(name,
                        // null) passes after a sync only once the label is hidden.
                        return label == null ? tv.getVisibility() == View.GONE : tv.getVisibility() == View.VISIBLE && label.equals(tv.getText().toString());
                    }
                }
                return false;
            }
        }, 10000);
    }

    /**
     * The text is searched in the whole decor view, with a limit of 20000, twice the row wait's
     * 10000, because the snackbar only shows once the sync has gone through the server.
     */
    private boolean awaitSnackbar(final String text) throws Exception {
        return TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return TestSupport.shows(main.getWindow().getDecorView(), text);
            }
        }, 20000);
    }

    private static int get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Any answer other than 200 gives -1, so asserting a size checks both that the file is
        // served and how many bytes it has.
        return c.getResponseCode() == 200 ? c.getContentLength() : -1;
    }

    @Test
    public void pullUploadsVideoAndThumbThenMergesTheCloudListIntoAnotherInstall() throws Exception {
        TestSupport.loginNew("backup");
        final Video v = MyVideoActTest.localVideo("要备份的", 4, true);
        // The new local video has upstatus 4, and its row shows the unsynced label before any
        // pull.
        assertTrue(awaitRowLabel(v.getV_name(), "未同步"));
        pull();
        assertTrue(awaitSnackbar(main.getString(R.string.my_life_fragment_sync_end)));
        assertTrue(awaitRowLabel(v.getV_name(), null));
        // Upstatus 1 marks a synced video, so both the hidden label and this stored value are
        // checked.
        assertEquals(Integer.valueOf(1), VideoServiceImpl.getInstance().selectVideoByKey(v.getV_name()).getUpstatus());
        assertEquals(2000, get(NetUrl.BAICHUAN_URL + v.getV_namespace() + "/" + v.getV_dir() + v.getV_name()));
        // The thumbnail is uploaded next to the video: 2000 video bytes plus 48 thumbnail bytes
        // give the 2048 that the cloud space text below must start with.
        assertEquals(48, get(NetUrl.BAICHUAN_URL + v.getT_namespace() + "/" + v.getT_dir() + v.getT_name()));
        TextView bar = main.findViewById(R.id.nav_header_main_progress_text);
        assertTrue(TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return bar.getText().toString().startsWith("云端空间：" + StringUtils.formatSize(2048L, 2));
            }
        }, 10000));

        VideoServiceImpl.getInstance().deleteVideo(v); // another install: the same account, no local row
        assertNull(VideoServiceImpl.getInstance().selectVideoByKey(v.getV_name()));
        // This pull must rebuild the row from the server's list alone. It comes back with upstatus
        // 1, and its introduction, the first argument given to localVideo, is intact.
        pull();
        assertTrue(TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                Video back = VideoServiceImpl.getInstance().selectVideoByKey(v.getV_name());
                return back != null && back.getUpstatus() == 1 && "要备份的".equals(back.getIntroduction());
            }
        }, 20000));
    }

    @Test
    public void aVideoDoneWhileTheBatchGoesOnFadesItsLabelOut() throws Exception {
        Video v = MyVideoActTest.localVideo("先传完的", 4, true);
        assertTrue(awaitRowLabel(v.getV_name(), "未同步"));
        // There is no login and no pull here: the task is driven through the manager directly,
        // with a null second argument.
        VideoUpdateTask task = new VideoUpdateTask(v, null);
        Field observers = UploadManager.class.getDeclaredField("observerArray");
        observers.setAccessible(true);
        // Reporting 100 of 100 bytes switches the row to the syncing label, and the batch is not
        // told that it ended.
        UploadManager.getInstance().processOneVideoUploading(task, 100, 100);
        assertTrue(awaitRowLabel(v.getV_name(), main.getString(R.string.my_life_fragment_sync_ing)));
        for (Object o : (List<?>) observers.get(null)) { // the manager's word for this video alone
            ((UploadManager.UpdateManagerListener) o).onOneVideoUploadComplete(task, 1, null);
        }
        // The single-video completion with status 1 must be enough to hide the label, with no
        // batch-end signal.
        assertTrue(awaitRowLabel(v.getV_name(), null));
    }

    @Test
    public void editVideoActsUploadBacksTheVideoUp() throws Exception {
        TestSupport.loginNew("edit-upload");
        final Video draft = MyVideoActTest.localVideo("草稿上传", 3, true);
        MyVideoAct shown = MyVideoActTest.openFromMyVideos(draft);
        shown.onMenuItemClick(new RoboMenuItem(R.id.my_video_act_toolbar_menu_edt));
        // The edit menu's started intent is taken from the shadow and built into a real
        // EditVideoAct, so the editor opens on the same draft.
        EditVideoAct edit = Robolectric.buildActivity(EditVideoAct.class, shadowOf(shown).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.activity_record_video_info_classify_rl).performClick(); // one of the server's themes
        // The classify screen is answered by hand: CLASSIFY names the theme, and IS_THEME true
        // files the video under it.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), EditVideoAct.RESULT_OK,
                new Intent().putExtra("CLASSIFY", "美食").putExtra("IS_THEME", true));
        edit.findViewById(R.id.activity_record_video_info_upload).performClick();
        // Upload closes the editor at once; the upstatus wait below covers the background upload
        // that continues after it.
        assertTrue(edit.isFinishing());
        assertTrue(TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return VideoServiceImpl.getInstance().selectVideoByKey(draft.getV_name()).getUpstatus() == 1;
            }
        }, 20000));
        assertEquals(2000, get(NetUrl.BAICHUAN_URL + draft.getV_namespace() + "/" + draft.getV_dir() + draft.getV_name()));

        Intent themeAct = new Intent(); // the upload shows in that theme
        // The Theme is parsed with squad set to the same name that was given as CLASSIFY, so the
        // uploaded video's card must appear in that theme's list.
        GlobalParamsUtil.getInstance().addGlobalParamToIntent(ThemeAct.TAG, GsonUtils.getInstance().fromJson("{squad:'美食'}", Theme.class), themeAct);
        ThemeAct theme = Robolectric.buildActivity(ThemeAct.class, themeAct).setup().get();
        SquareActTest.waitRow((RecyclerView) theme.findViewById(R.id.theme_act_rv), R.id.theme_video_card_introduction, "草稿上传");
    }

    @Test
    public void refusesLoggedOutWithoutWifiAndWhenTheStorageIsFull() throws Exception {
        // With the saved user cleared, the pull is refused with the no-login snackbar, and its
        // login action text is checked at once.
        SPUtils.getInstance().saveUser(null);
        pull();
        assertTrue(awaitSnackbar(main.getString(R.string.my_life_fragment_sync_no_login)));
        assertTrue(TestSupport.shows(main.getWindow().getDecorView(), main.getString(R.string.my_life_fragment_sync_login)));

        TestSupport.loginNew("no-wifi");
        TestSupport.wifi(false);
        Video waiting = MyVideoActTest.localVideo("等WiFi", 4, true);
        pull();
        assertTrue(awaitSnackbar(main.getString(R.string.my_life_fragment_sync_no_wifi)));
        // Without Wi-Fi nothing is sent and upstatus stays 4. The row is then deleted so it does
        // not take part in the storage-full pull.
        assertEquals(Integer.valueOf(4), VideoServiceImpl.getInstance().selectVideoByKey(waiting.getV_name()).getUpstatus());
        VideoServiceImpl.getInstance().deleteVideo(waiting);

        TestSupport.wifi(true);
        Video big = MyVideoActTest.localVideo("太大了", 4, true);
        // The size is one byte over the server's QUOTA, so the pull is refused as storage full and
        // the video keeps upstatus 4.
        big.setSize(RecordLifeServer.QUOTA + 1);
        VideoServiceImpl.getInstance().insertVideo(big);
        pull();
        assertTrue(awaitSnackbar(main.getString(R.string.my_life_fragment_sync_fail_storage_full)));
        assertEquals(Integer.valueOf(4), VideoServiceImpl.getInstance().selectVideoByKey(big.getV_name()).getUpstatus());
        View expand = null;
        // The loop keeps the last touchable TextView that shows the expansion text. If none
        // matches, expand stays null and the click below throws.
        for (View b : main.getWindow().getDecorView().getTouchables()) {
            if (b instanceof TextView && main.getString(R.string.my_life_fragment_sync_expansion).equals(((TextView) b).getText().toString())) expand = b;
        }
        expand.performClick();
        Intent member = shadowOf(main).getNextStartedActivity();
        // The expansion action must open MemberAct.
        assertEquals(MemberAct.class.getName(), member.getComponent().getClassName());
    }
}
