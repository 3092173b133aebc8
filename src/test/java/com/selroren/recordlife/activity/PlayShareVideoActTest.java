/*
 * Watching a shared video and its comments: PlayShareVideoAct plays the share URL (on Wi-Fi by
 * itself), counts the view, pages the comments; posting, liking, reporting and deleting comments,
 * logging in from the comment's login prompt, liking and reporting the video, re-sharing; who may
 * delete a comment.
 */
package com.selroren.recordlife.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selroren.recordlife.R;
import com.selroren.recordlife.TestSupport;
import com.selroren.recordlife.dao.service.DaoTestSupport;
import com.selroren.recordlife.server.RecordLifeServer;
import com.selroren.recordlife.utils.NetUtils.DaoModel.Comment;
import com.selroren.recordlife.utils.NetUtils.DaoModel.Video;
import com.selroren.recordlife.utils.NetUtils.RequestModel.SearchVideoReq;
import com.selroren.recordlife.utils.NetUtils.Service.CommentService;
import com.selroren.recordlife.utils.NetUtils.Service.VideoService;
import com.selroren.recordlife.utils.SPUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server is started once for the class. Before each test an AboutAct is built to act as the
 * screen that starts PlayShareVideoAct and as the Context for direct comment uploads.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayShareVideoActTest {

    @BeforeClass
    public static void server() throws Exception {
        RecordLifeServer.startForApp();
    }

    /**
     * Rebuilt for every test in app(). The login helpers, uploadComment and open() all use it.
     */
    private AboutAct host;

    @Before
    public void app() throws Exception {
        DaoTestSupport.useCurrentApplication();
        host = Robolectric.buildActivity(AboutAct.class).setup().get();
    }

    /** The public share with this unique introduction, as the server lists it. */
    static Video find(String introduction) throws Exception {
        // Searches with the whole introduction as the keyword. Every test builds its introduction
        // from System.nanoTime, so the first hit is taken as that share; no hit at all makes
        // get(0) throw.
        SearchVideoReq req = new SearchVideoReq();
        req.setKeyWord(introduction);
        // Answer is the callback handed to searchVideo. The result is read only after await()
        // returns.
        SquareActTest.Answer<List<Video>> found = new SquareActTest.Answer<>();
        VideoService.getInstance().searchVideo(req, found);
        found.await();
        return found.s.get(0);
    }

    /** PlayShareVideoAct as the list that shows the video starts it. */
    PlayShareVideoAct open(Video v) {
        // The start call is given SquareAct's tag and request code, so the screen is opened as if
        // from the square. The intent it fires is then built into the activity.
        PlayShareVideoAct.start(host, SquareAct.TAG, SquareAct.REQUEST_CODE_PLAY_SHARE_VIDEO_ACT, v);
        return Robolectric.buildActivity(PlayShareVideoAct.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    static RecyclerView comments(PlayShareVideoAct play, final int rows) throws Exception {
        final RecyclerView list = (RecyclerView) play.findViewById(R.id.play_share_video_act_rv);
        // Comment loads are asynchronous, so this polls the adapter. Besides the comments there
        // are four other rows, so for example 10 comments mean waiting for 14 items and 0 comments
        // for 4.
        TestSupport.waitFor(new Callable<Boolean>() { // refresh row, header, comments, foot, load-more row
            public Boolean call() {
                return list.getAdapter().getItemCount() == rows + 4;
            }
        });
        return list;
    }

    /** The titles of the popup menu shown last; picks the item titled pick. */
    static String popup(String pick) {
        // The latest popup window's content is a ListView whose adapter items are MenuItems.
        ListView l = (ListView) ((ShadowApplication) Shadow.extract(RuntimeEnvironment.getApplication())).getLatestPopupWindow().getContentView();
        String titles = "";
        // Each title is appended with a trailing space. An item is clicked as soon as the joined
        // text ends with pick plus a space, that is, when that item's title ends with pick. "-"
        // matches none here, so that call only reads the titles.
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            titles += ((MenuItem) l.getAdapter().getItem(i)).getTitle() + " ";
            if (titles.endsWith(pick + " ")) l.performItemClick(null, i, 0);
        }
        // Runs the work the click posted before the caller checks for its toast.
        shadowOf(Looper.getMainLooper()).idle();
        return titles.trim();
    }

    static void toast(final String text) throws Exception {
        // Polls because the like, report and delete results arrive only after the server answers.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Cleared so a later wait for the same text, such as the two report toasts in one test,
        // cannot pass on the old toast.
        ShadowToast.reset();
    }

    @Test
    public void playsOnWifiCountsTheViewAndPagesTheComments() throws Exception {
        // filmer shares the video and posts the comments directly through CommentService. viewer,
        // logged in afterwards, is the one who opens the screen.
        TestSupport.login(host, "filmer");
        final String intro = "watch " + System.nanoTime();
        SquareActTest.share(intro, "旅行", true);
        // Eleven comments, one more than the first page shows: comments(play, 10) sees ten, and
        // c0, the oldest, appears only after load-more.
        for (int i = 0; i < 11; i++) {
            Comment c = new Comment();
            // A comment is tied to its video by the video's vName.
            c.setVideoId(find(intro).getvName());
            c.setContent("c" + i);
            c.setCreateTime(new Date());
            SquareActTest.Answer<Comment> sent = new SquareActTest.Answer<>();
            CommentService.getInstance().uploadComment(host, host.getWindow().getDecorView(), c, sent);
            sent.await();
        }
        TestSupport.login(host, "viewer");
        TestSupport.wifi(true);
        Video v = find(intro);
        // ShadowMediaPlayer needs media info registered for a data source before it can prepare
        // it: a 5000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(v.getShareVideoUrl()), new ShadowMediaPlayer.MediaInfo(5000, 0));

        PlayShareVideoAct play = open(v);
        RecyclerView list = comments(play, 10);
        assertTrue(SquareActTest.row(list, R.id.play_share_video_act_introduction, intro) != null);
        assertEquals(v.getShareVideoUrl(), ((JCVideoPlayer) play.findViewById(R.id.play_share_video_header_video)).url);
        // Nothing is tapped: with Wi-Fi reported on, the header player starts by itself, and the
        // test waits until the shared media player is playing.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return JCMediaManager.instance().mediaPlayer != null && JCMediaManager.instance().mediaPlayer.isPlaying();
            }
        });
        // Row #1 holds c10, the last one posted, so the list runs newest first.
        assertEquals("c10", ((android.widget.TextView) SquareActTest.row(list, R.id.share_recomment_comment_card_index, "#1")
                .findViewById(R.id.share_recomment_comment_card_content)).getText().toString());
        SquareActTest.offline(true); // a failed load-more gives its page back
        SquareActTest.toEnd(list);
        SquareActTest.answered(list);
        SquareActTest.offline(false);
        // Back online, scrolling to the end requests the page again, and c0 is added as the 11th
        // comment.
        SquareActTest.toEnd(list);
        comments(play, 11);
        assertTrue(SquareActTest.row(list, R.id.share_recomment_comment_card_content, "c0") != null);
        // Opened once by viewer, the share's view count is 1.
        assertEquals(Integer.valueOf(1), find(intro).getPreview());
    }

    @Test
    public void commentsArePostedLikedReportedAndDeletedAndTheVideoLikedReportedReshared() throws Exception {
        TestSupport.login(host, "poster");
        String intro = "comment " + System.nanoTime();
        SquareActTest.share(intro, "美食", true);
        // Saving a null user logs out, so posting the comment brings up the login prompt.
        SPUtils.getInstance().saveUser(null);
        Video v = find(intro);
        PlayShareVideoAct play = open(v);
        comments(play, 0);
        View root = play.findViewById(R.id.play_share_video_act_cl);
        EditText edit = (EditText) play.findViewById(R.id.play_share_video_act_reply_edt);
        edit.setText("nice");
        play.findViewById(R.id.play_share_video_act_reply_btn).performClick();
        TestSupport.waitShows(root, "登录后才能同步视频");
        // The snackbar action opens login, answered as fan. The comment that was pending is then
        // posted and reports success.
        root.findViewById(R.id.snackbar_action).performClick();
        TestSupport.answerLogin("fan");
        TestSupport.waitShows(root, "评论成功");
        // The field is emptied after a successful post. Pressing send again with it empty gives
        // the empty-content message.
        assertEquals("", edit.getText().toString());
        play.findViewById(R.id.play_share_video_act_reply_btn).performClick();
        TestSupport.waitShows(root, "评论内容不能为空");

        // Reopened so the comment list is loaded again with the posted comment.
        play = open(v);
        RecyclerView list = comments(play, 1);
        SquareActTest.row(list, R.id.share_recomment_comment_card_content, "nice").performClick();
        // fan wrote the comment, so its menu offers delete as well as like and report. The call
        // also clicks like.
        assertEquals("赞 举报 删除", popup("赞"));
        toast("已赞");
        SquareActTest.row(list, R.id.share_recomment_comment_card_content, "nice").performClick();
        popup("赞");
        // A second like of the same comment is refused with the already-liked toast.
        toast("你已经赞过了");
        SquareActTest.row(list, R.id.share_recomment_comment_card_content, "nice").performClick();
        popup("举报");
        toast("举报成功");
        SquareActTest.row(list, R.id.share_recomment_comment_card_content, "nice").performClick();
        popup("删除");
        toast("评论已删除");
        // After the delete the list goes back to no comments, four rows in all.
        comments(play, 0);

        // The title's star likes the video. The second press gets the already-liked toast, and the
        // star count checked below stays at 1.
        play.findViewById(R.id.play_share_video_act_title_start).performClick();
        toast("点赞成功");
        play.findViewById(R.id.play_share_video_act_title_start).performClick();
        toast("已经赞过了");
        play.findViewById(R.id.play_share_video_act_title_menu).performClick();
        popup("举报");
        toast("举报成功");
        assertEquals(Integer.valueOf(1), find(intro).getStar());

        // Opens the share panel; the looper is idled so it is shown before its SMS button is
        // pressed.
        play.findViewById(R.id.play_share_video_act_title_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        play.findViewById(R.id.share_view_sms).performClick();
        Intent sms = shadowOf(play).getNextStartedActivity();
        // The SMS body ends with a link whose data parameter is the video's vName.
        assertTrue(sms.getStringExtra("sms_body").endsWith("LookVideo?data=" + v.getvName()));
    }

    @Test
    public void onlyTheVideosOwnerOrTheCommentsAuthorMayDeleteIt() throws Exception {
        // keeper owns the video, writer posts the comment, and stranger is neither.
        TestSupport.login(host, "keeper");
        String intro = "rights " + System.nanoTime();
        SquareActTest.share(intro, "萌宠", true);
        TestSupport.login(host, "writer");
        Video v = find(intro);
        Comment c = new Comment();
        c.setVideoId(v.getvName());
        c.setContent("mine");
        c.setCreateTime(new Date());
        SquareActTest.Answer<Comment> sent = new SquareActTest.Answer<>();
        CommentService.getInstance().uploadComment(host, host.getWindow().getDecorView(), c, sent);
        sent.await();

        TestSupport.login(host, "stranger");
        RecyclerView list = comments(open(v), 1);
        SquareActTest.row(list, R.id.share_recomment_comment_card_content, "mine").performClick();
        // For stranger the menu has no delete item. "-" matches no title, so nothing is clicked.
        assertEquals("赞 举报", popup("-"));

        TestSupport.login(host, "keeper");
        // The owner of the video sees delete on writer's comment and can remove it.
        PlayShareVideoAct play = open(v);
        list = comments(play, 1);
        SquareActTest.row(list, R.id.share_recomment_comment_card_content, "mine").performClick();
        popup("删除");
        toast("评论已删除");
        comments(play, 0);
    }
}
