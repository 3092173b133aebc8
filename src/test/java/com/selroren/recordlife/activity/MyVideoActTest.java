/*
 * Job 13, one video: MyVideoAct opened from a row of my videos on MainActivity, against the server
 * replacement; then the rules of delete and share it rests on. The static helpers (local and
 * cloud videos) serve the share and cloud backup tests too.
 */
package com.selroren.recordlife.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.selroren.recordlife.R;
import com.selroren.recordlife.TestSupport;
import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.dao.service.DaoTestSupport;
import com.selroren.recordlife.dao.service.VideoDaoService;
import com.selroren.recordlife.dao.service.VideoServiceImpl;
import com.selroren.recordlife.mould.OneVideoModel;
import com.selroren.recordlife.utils.BaiChuanUtils.Constant;
import com.selroren.recordlife.utils.Constants;
import com.selroren.recordlife.utils.DaoUtils.C2S;
import com.selroren.recordlife.utils.NetUtils.DaoModel.User;
import com.selroren.recordlife.utils.NetUtils.NetUrl;
import com.selroren.recordlife.utils.NetUtils.Service.BaseCheckOauth;
import com.selroren.recordlife.utils.NetUtils.Service.VideoService;
import com.selroren.recordlife.utils.SPUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import okhttp3.OkHttpClient;

import static com.selroren.recordlife.TestSupport.await;
import static com.selroren.recordlife.TestSupport.shows;
import static com.selroren.recordlife.TestSupport.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under Robolectric; the static helpers here are used by other test classes too.
 */
@RunWith(RobolectricTestRunner.class)
public class MyVideoActTest {

    @Before
    public void setUp() throws Exception {
        DaoTestSupport.useCurrentApplication(VideoDaoService.class);
        // Each test starts with the DAO bound to the current test application and TestSupport.wifi
        // set to true.
        wifi(true);
    }

    // ---- helpers shared with ShareFragmentTest and UploadManagerTest ----

    /** A video in the local DB, as the recorder saves it; with its files when withFiles. */
    public static Video localVideo(String intro, int upstatus, boolean withFiles) throws IOException {
        // An id from nanoTime keeps each video's names and folders apart from every other video
        // made in the same run.
        String id = "v" + System.nanoTime();
        Video v = new Video();
        v.setV_name(id + ".mp4");
        // Video and thumbnail sit in separate "video/" and "thumb/" folders under the same id,
        // each with its own namespace.
        v.setV_dir(Constants.B_BUCKET + "/" + id + "/video/");
        v.setV_namespace(Constant.B_V_NAMESPACE);
        v.setT_name(id + ".jpg");
        v.setT_dir(Constants.B_BUCKET + "/" + id + "/thumb/");
        v.setT_namespace(Constant.B_T_NAMESPACE);
        v.setIntroduction(intro);
        v.setClassify_squad("旅行");
        v.setPosition("{\"location\":\"杭州西湖\",\"latitude\":30.25,\"longitude\":120.15,\"radius\":10}");
        // 5500 ms shows as "时长：5秒" and 2048 bytes as a size starting with "2" on MyVideoAct.
        v.setDuration(5500L);
        v.setSize(2048L);
        v.setUpstatus(upstatus);
        v.setCreatetime(new Date());
        if (withFiles) {
            // The video file is 2000 bytes of 7 and the thumbnail 48 bytes of 3; the download test
            // waits for that 2000 length again.
            write(Constants.getLocalPathByVideo(v.getV_dir(), v.getV_name()), 2000, (byte) 7);
            write(Constants.getLocalPathByVideo(v.getT_dir(), v.getT_name()), 48, (byte) 3);
        }
        VideoServiceImpl.getInstance().insertVideo(v);
        return v;
    }

    /**
     * Writes n copies of b to path, creating its parent folders first.
     */
    private static void write(String path, int n, byte b) throws IOException {
        new File(path).getParentFile().mkdirs();
        byte[] bytes = new byte[n];
        java.util.Arrays.fill(bytes, b);
        FileOutputStream out = new FileOutputStream(path);
        out.write(bytes);
        out.close();
    }

    /** Puts the video's file on the file server and its record on the app server (as a sync did). */
    public static void toCloud(Video v) throws Exception {
        // url[0] stays null until the upload answers: the file URL on success, "" on failure, so
        // either answer ends the wait.
        final String[] url = new String[1];
        GlobalApplication.getInstance().getApplication().getMediaService().upload(
                new File(Constants.getLocalPathByVideo(v.getV_dir(), v.getV_name())), v.getV_namespace(),
                new UploadOptions.Builder().dir(v.getV_dir()).aliases(v.getV_name()).build(), new UploadListener() {
                    public void onUploading(UploadTask task) {
                    }

                    public void onUploadFailed(UploadTask task, FailReason reason) {
                        url[0] = "";
                    }

                    public void onUploadComplete(UploadTask task) {
                        url[0] = task.getResult().url;
                    }

                    public void onUploadCancelled(UploadTask task) {
                    }
                });
        // code[0] becomes 1 on success and the failure code otherwise; only 1 passes the second
        // wait.
        final int[] code = new int[1];
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return url[0] != null;
            }
        }, 10000));
        // C2S.changeVideo turns the local row into the server's model before replaceVideo sends
        // it.
        VideoService.getInstance().replaceVideo(C2S.changeVideo(v), new BaseCheckOauth.NetCallBack<User, String>() {
            public void success(User u) {
                code[0] = 1;
            }

            public void fail(int c, String s) {
                code[0] = c;
            }
        });
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return code[0] == 1;
            }
        }, 10000));
    }

    /** Opens MainActivity and taps the video's row in my videos; returns the MyVideoAct it starts. */
    public static MyVideoAct openFromMyVideos(final Video v) throws Exception {
        // A new MainActivity lists my videos on its first page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ExpandableListView list = main.findViewById(R.id.my_life_fragment_list_view);
        final int[] position = {-1};
        // Scans every flat position for a OneVideoModel whose video has v's name, for up to 5
        // seconds since the list may fill late; the last match wins.
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < list.getCount(); i++) {
                    Object o = list.getItemAtPosition(i);
                    if (o instanceof OneVideoModel && ((OneVideoModel) o).getVideo().getV_name().equals(v.getV_name())) position[0] = i;
                }
                return position[0] >= 0;
            }
        }, 5000));
        // Clicks the row found; the started Intent must target MyVideoAct and is used to build it.
        list.performItemClick(null, position[0], 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyVideoAct.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MyVideoAct.class, intent).setup().get();
    }

    /**
     * Reads the text of the TextView with the given id in a.
     */
    private static String text(MyVideoAct a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Taps the thumbnail, waits up to 10 seconds for the full-screen player, reads its url, then
     * backs out and releases every player so the next call starts from none.
     */
    private static String playerUrl(final MyVideoAct a) throws Exception {
        a.findViewById(R.id.my_video_act_thumb_rl).performClick();
        final View[] player = new View[1];
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                player[0] = a.findViewById(JCVideoPlayer.FULLSCREEN_ID);
                return player[0] != null;
            }
        }, 10000));
        String url = ((JCVideoPlayer) player[0]).url;
        JCVideoPlayer.backPress();
        JCVideoPlayer.releaseAllVideos();
        return url;
    }

    /**
     * Asks for delete through the toolbar menu, checks the dialog's message and confirms with the
     * negative button, which carries the delete here; idling runs the work it posts.
     */
    private static void confirmDelete(MyVideoAct a) {
        a.onMenuItemClick(new RoboMenuItem(R.id.my_video_act_toolbar_menu_delete));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.my_video_act_dialog_delete_video_title), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- the job ----

    @Test
    public void oneVideoShowsPlaysDownloadsOpensItsPartsAndDeletesOnTheServer() throws Exception {
        TestSupport.loginNew("one-video");
        // upstatus 1 with files, then on both servers: a synced video.
        final Video v = localVideo("湖边散步", 1, true);
        toCloud(v);
        final File local = new File(Constants.getLocalPathByVideo(v.getV_dir(), v.getV_name()));
        assertTrue(local.delete()); // only the cloud copy is left
        // Removes the video's now-empty folder as well.
        new File(local.getParent()).delete();
        final MyVideoAct a = openFromMyVideos(v);
        assertEquals("杭州西湖", text(a, R.id.my_video_act_info_location_tv));
        assertEquals("旅行", text(a, R.id.my_video_act_classify_tv));
        assertEquals("湖边散步", text(a, R.id.my_video_act_introduce_tv));
        assertEquals("时长：5秒", text(a, R.id.my_video_act_info_time_tv));
        assertTrue(text(a, R.id.my_video_act_info_size_tv).startsWith("大小：2"));

        // The cloud address is BAICHUAN_URL, namespace, "/", folder and name; with no local file
        // the player streams from it.
        String cloudUrl = NetUrl.BAICHUAN_URL + v.getV_namespace() + "/" + v.getV_dir() + v.getV_name();
        assertEquals(cloudUrl, playerUrl(a));

        // Download waits for the file to be back at 2000 bytes and the "下载完成" dialog to be up.
        a.onMenuItemClick(new RoboMenuItem(R.id.my_video_act_toolbar_menu_download));
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return local.length() == 2000 && ShadowAlertDialog.getLatestAlertDialog() != null
                        && "下载完成".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            }
        }, 10000));
        // With the file back, the player plays it from local storage.
        assertEquals("file://" + local.getPath(), playerUrl(a));

        a.findViewById(R.id.my_video_act_classify_rl).performClick();
        // The category row opens MyClassifyAct and the place row TraceLocationAct.
        assertEquals(MyClassifyAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.my_video_act_location_rl).performClick();
        Intent trace = shadowOf(a).getNextStartedActivity();
        assertEquals(TraceLocationAct.class.getName(), trace.getComponent().getClassName());
        a.findViewById(R.id.title_layout_share).performClick();
        // Share opens the share sheet.
        assertEquals(View.VISIBLE, a.findViewById(R.id.my_video_act_fl).getVisibility());
        a.onBackPressed(); // closes the share sheet only
        assertFalse(a.isFinishing());

        // Deleting a synced video finishes the screen within 10 seconds and removes the local row,
        // the file and the cloud record.
        confirmDelete(a);
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        }, 10000));
        assertNull(VideoServiceImpl.getInstance().selectVideoByKey(v.getV_name()));
        assertFalse(local.exists());
        assertTrue(cloudVideos().isEmpty());
    }

    /**
     * Fetches my videos from the app server; a failure answer is stored as an empty list so the
     * wait ends either way.
     */
    private static List<com.selroren.recordlife.utils.NetUtils.DaoModel.Video> cloudVideos() throws Exception {
        final Object[] r = new Object[1];
        VideoService.getInstance().getMyVideo.getMyVideo(new BaseCheckOauth.NetCallBack<List<com.selroren.recordlife.utils.NetUtils.DaoModel.Video>, String>() {
            public void success(List<com.selroren.recordlife.utils.NetUtils.DaoModel.Video> l) {
                r[0] = l;
            }

            public void fail(int code, String s) {
                r[0] = Collections.emptyList();
            }
        });
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return r[0] != null;
            }
        }, 10000));
        @SuppressWarnings("unchecked")
        List<com.selroren.recordlife.utils.NetUtils.DaoModel.Video> l = (List<com.selroren.recordlife.utils.NetUtils.DaoModel.Video>) r[0];
        return l;
    }

    // ---- rules ----

    @Test
    public void draftIsDeletedLocallyAndAnUnreachableServerKeepsASyncedVideo() throws Exception {
        TestSupport.loginNew("delete-rules");
        // upstatus 3 is a draft: right after the dialog the screen is finishing and the row is
        // gone.
        final Video draft = localVideo("草稿", 3, true);
        final MyVideoAct a = openFromMyVideos(draft);
        confirmDelete(a);
        assertTrue(a.isFinishing());
        assertNull(VideoServiceImpl.getInstance().selectVideoByKey(draft.getV_name()));

        Video synced = localVideo("已同步", 1, true);
        toCloud(synced);
        final MyVideoAct b = openFromMyVideos(synced);
        // The default ProxySelector is kept and put back in finally, so later tests connect
        // normally.
        ProxySelector original = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() { // every connection goes to a closed port
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            confirmDelete(b);
            assertTrue(await(new Callable<Boolean>() {
                public Boolean call() {
                    // Waits up to 15 seconds for the delete-fail text to show anywhere in the
                    // window.
                    return shows(b.getWindow().getDecorView(), b.getString(R.string.my_video_act_dialog_delete_fail));
                }
            }, 15000));
        } finally {
            ProxySelector.setDefault(original);
        }
        // The failed delete keeps the screen, the local row and the cloud record.
        assertFalse(b.isFinishing());
        assertNotNull(VideoServiceImpl.getInstance().selectVideoByKey(synced.getV_name()));
        assertEquals(1, cloudVideos().size());
    }

    @Test
    public void withoutItsVideoTheScreenClosesAndAnErrorAnswerToADownloadStoresNothing() throws Exception {
        // With no video in its Intent, MyVideoAct is finishing as soon as setup ends.
        assertTrue(Robolectric.buildActivity(MyVideoAct.class, new Intent()).setup().get().isFinishing());

        TestSupport.loginNew("download-error");
        Video v = localVideo("云端已无", 1, true);
        toCloud(v);
        final File local = new File(Constants.getLocalPathByVideo(v.getV_dir(), v.getV_name()));
        assertTrue(local.delete());
        // Port 0 lets the system pick a free port on 127.0.0.1.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", new HttpHandler() { // the file server answers 404 "gone"
            public void handle(HttpExchange ex) throws IOException {
                // A 404 status with a 4-byte body, "gone".
                ex.sendResponseHeaders(404, 4);
                ex.getResponseBody().write("gone".getBytes());
                ex.close();
            }
        });
        refusing.start();
        try {
            MyVideoAct a = openFromMyVideos(v);
            // MyVideoAct's OkHttpClient is swapped for one whose every request goes through the
            // 404 server as a proxy.
            a.mOkHttpClient = new OkHttpClient.Builder().proxy(new Proxy(Proxy.Type.HTTP, refusing.getAddress())).build();
            a.onMenuItemClick(new RoboMenuItem(R.id.my_video_act_toolbar_menu_download));
            // The partial file has the video's name up to its first dot, in the same folder.
            final File part = new File(local.getParent(), v.getV_name().substring(0, v.getV_name().indexOf(".")));
            // Waits up to 3 seconds for either file; the result is not checked, the next assertion
            // decides.
            TestSupport.await(new Callable<Boolean>() {
                public Boolean call() {
                    return local.exists() || part.length() > 0;
                }
            }, 3000);
            // After a 404 neither the video file nor any partial bytes exist.
            assertFalse(local.exists() || part.length() > 0);
        } finally {
            refusing.stop(0);
        }
    }

    @Test
    public void shareIsOfferedOnlyLoggedInAndSynced() throws Exception {
        // Saving a null user leaves the app logged out.
        SPUtils.getInstance().saveUser(null);
        MyVideoAct a = openFromMyVideos(localVideo("未登录", 1, true));
        a.findViewById(R.id.title_layout_share).performClick();
        // Share while logged out only toasts.
        assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());

        TestSupport.loginNew("share-rules");
        // upstatus 4 counts as not synced: share toasts and the sheet does not open.
        MyVideoAct b = openFromMyVideos(localVideo("未同步", 4, true));
        b.findViewById(R.id.title_layout_share).performClick();
        assertEquals("您还没有同步视频", ShadowToast.getTextOfLatestToast());
        assertTrue(b.findViewById(R.id.my_video_act_fl).getVisibility() != View.VISIBLE);
    }

}
