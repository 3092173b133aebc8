/*
 * Job 14, share: ShareFragment opened from MyVideoAct registers the share on the server replacement
 * (GetShareUrl), then goes to WeChat (the stand-in's dialog, wxapi.WXEntryActivity and its
 * broadcast back), SMS or e-mail with the LookVideo link.
 */
package com.selroren.recordlife.activity.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;

import com.selroren.recordlife.R;
import com.selroren.recordlife.TestSupport;
import com.selroren.recordlife.activity.MyVideoAct;
import com.selroren.recordlife.activity.MyVideoActTest;
import com.selroren.recordlife.activity.PlayShareVideoAct;
import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.dao.service.DaoTestSupport;
import com.selroren.recordlife.dao.service.VideoDaoService;
import com.selroren.recordlife.utils.DaoUtils.C2S;
import com.selroren.recordlife.utils.NetUtils.NetUrl;
import com.selroren.recordlife.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives ShareFragment inside MyVideoAct and PlayShareVideoAct under Robolectric. Dialogs, toasts
 * and started intents are read from shadows, and the network answers arrive asynchronously, so
 * results are polled.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareFragmentTest {

    @Before
    public void setUp() throws Exception {
        // Clears VideoDaoService's cached instance for this test's fresh database, then turns
        // Wi-Fi on before any share is tried.
        DaoTestSupport.useCurrentApplication(VideoDaoService.class);
        TestSupport.wifi(true);
    }

    /**
     * Idling the main looper lets the fragment transaction triggered by the click run. The
     * returned container holds the share sheet, and callers look its buttons up inside it.
     */
    private static View openShare(MyVideoAct a) {
        a.findViewById(R.id.title_layout_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a.findViewById(R.id.my_video_act_fl);
    }

    /**
     * Polls for up to 10 seconds. The one-element array lets the anonymous Callable hand the
     * intent back, because it can only capture effectively final locals.
     */
    private static Intent awaitStarted(final MyVideoAct a) throws Exception {
        final Intent[] started = new Intent[1];
        assertTrue(TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(a).getNextStartedActivity();
                return started[0] != null;
            }
        }, 10000));
        return started[0];
    }

    @Test
    public void sharesPubliclyToWeChatThenBySmsAndMailWithTheLookVideoLink() throws Exception {
        TestSupport.loginNew("share");
        Video v = MyVideoActTest.localVideo("分享的视频", 1, true);
        // toCloud puts the video on the server before sharing. The refusal test below skips this
        // step, and its share is refused.
        MyVideoActTest.toCloud(v);
        final MyVideoAct a = MyVideoActTest.openFromMyVideos(v);
        final View sheet = openShare(a);
        ((CheckBox) sheet.findViewById(R.id.share_view_public)).setChecked(true);
        sheet.findViewById(R.id.share_view_weixinhaoyou).performClick();
        // The progress bar is checked right after the click, before the server has answered.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.share_fragment_ic_bar).getVisibility());
        assertTrue(TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        }, 10000));
        AlertDialog weChat = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("WeChat friend", shadowOf(weChat).getTitle().toString());
        // The link is LOOK_VIDEO with the video's file name as the data parameter. The same string
        // is expected again in the SMS and mail bodies.
        String link = NetUrl.LOOK_VIDEO + "?data=" + v.getV_name();
        assertEquals("分享的视频\n" + link, shadowOf(weChat).getMessage().toString());
        assertEquals(View.GONE, a.findViewById(R.id.my_video_act_view).getVisibility()); // sheet closed
        // Confirming the dialog starts WXEntryActivity. Building that activity from the intent and
        // idling the looper lets its answer come back, which is what produces the toast.
        weChat.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent answer = shadowOf(a).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // A plain HTTP request to the link checks the server side of the share.
        HttpURLConnection page = (HttpURLConnection) new URL(link).openConnection();
        assertEquals(200, page.getResponseCode()); // shared and public on the server

        // The sheet closes after each share, so each further channel reopens it first.
        openShare(a).findViewById(R.id.share_view_sms).performClick();
        Intent sms = awaitStarted(a);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("用视频记录生活:" + link, sms.getStringExtra("sms_body"));

        openShare(a).findViewById(R.id.share_view_email).performClick();
        // The started intent is a wrapper, and the mail intent sits inside it under EXTRA_INTENT,
        // the layout a chooser uses.
        Intent mail = awaitStarted(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("视频地址:" + link, mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void fromPlayShareVideoActTheSharedVideoGoesStraightToWeChatMoments() throws Exception {
        TestSupport.loginNew("reshare");
        Video v = MyVideoActTest.localVideo("别人分享的", 1, true);
        MyVideoAct a = MyVideoActTest.openFromMyVideos(v);
        // C2S.changeVideo converts the local dao Video into the model that PlayShareVideoAct.start
        // takes.
        PlayShareVideoAct.start(a, "test", 1, C2S.changeVideo(v));
        PlayShareVideoAct play = Robolectric.buildActivity(PlayShareVideoAct.class, shadowOf(a).getNextStartedActivity()).setup().get();
        play.findViewById(R.id.play_share_video_act_title_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = play.findViewById(R.id.play_share_video_act_fl);
        // Opened from PlayShareVideoAct, the sheet hides the public checkbox.
        assertEquals(View.GONE, sheet.findViewById(R.id.share_view_public).getVisibility());
        sheet.findViewById(R.id.share_view_pengyouquan).performClick(); // no GetShareUrl: the dialog is there at once
        assertEquals("WeChat moments", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void aShareTheServerRefusesGivesTheButtonsBackAndSendsNothing() throws Exception {
        TestSupport.loginNew("share-refused");
        final MyVideoAct a = MyVideoActTest.openFromMyVideos(MyVideoActTest.localVideo("云端没有", 1, true));
        final View sheet = openShare(a);
        sheet.findViewById(R.id.share_view_sms).performClick();
        // A visible sheet root again marks the end of the refused request. After that, the bar
        // must be gone and no activity may have started.
        assertTrue(TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return sheet.findViewById(R.id.share_view_root).getVisibility() == View.VISIBLE;
            }
        }, 10000));
        assertEquals(View.GONE, sheet.findViewById(R.id.share_fragment_ic_bar).getVisibility());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void theVideoKeepsItsNumbersAndTimeThroughTheFragmentsSavedArguments() throws Exception {
        Video v = MyVideoActTest.localVideo("存档", 1, false);
        // Writes the fragment's arguments to a Parcel and reads them back, as a saved state would
        // be. The data position must be rewound to 0 before reading.
        Parcel parcel = Parcel.obtain();
        ShareFragment.newInstance(v, null, MyVideoAct.TAG).getArguments().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Video's class loader is passed so that getParcelable can rebuild the Video object from
        // the bundle.
        Bundle saved = parcel.readBundle(Video.class.getClassLoader());
        Video back = saved.getParcelable("video");
        assertEquals(v.getV_name(), back.getV_name());
        assertEquals(v.getUpstatus(), back.getUpstatus());
        assertEquals(v.getDuration(), back.getDuration());
        assertEquals(v.getSize(), back.getSize());
        assertEquals(v.getCreatetime(), back.getCreatetime());
    }
}
