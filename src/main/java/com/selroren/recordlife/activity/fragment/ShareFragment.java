/*
 * Shows share buttons for one video and sends it by WeChat (friend or moments scene), SMS or
 * email. onCreate reads back the arguments packed by newInstance, and onCreateView wires every
 * button to onClick, which stores a channel number and calls clickShare. When opened from
 * MyVideoAct, clickShare hides the buttons behind a progress bar and asks VideoService for a share
 * record before dispatching. From PlayShareVideoAct it dispatches at once, and any other from
 * value makes clicks do nothing beyond setting the channel. The host activity must implement
 * ShareCallBack, and WeChat results arrive as ACTION_SHARE broadcasts that the inner receiver maps
 * onto that callback.
 */
package com.selroren.recordlife.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selroren.recordlife.R;
import com.selroren.recordlife.activity.MyVideoAct;
import com.selroren.recordlife.activity.PlayShareVideoAct;
import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.utils.NetUtils.NetUrl;
import com.selroren.recordlife.utils.NetUtils.RequestModel.GetShareUrlRequest;
import com.selroren.recordlife.utils.NetUtils.Service.BaseCheckOauth;
import com.selroren.recordlife.utils.NetUtils.Service.VideoService;
import com.selroren.recordlife.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.ShareResp;

/**
 * 分享视频
 */

public class ShareFragment extends BaseFragment implements View.OnClickListener{

    public static final  String TAG = ShareFragment.class.getSimpleName();
    /**
     * shareRootView and bar are swapped by sharing() and showShareButtons(), so only one of the
     * two is visible at a time.
     */
    private RelativeLayout shareRootView;
    private  ProgressBar bar;
    /**
     * Its checked state is sent as other_user_look, 1 when checked and 0 otherwise.
     */
    private CheckBox public_cb;

    private Video video;
    private WeiXinShareReceiver weiXinShareReceiver;

    /**
     * Thumbnail handed to the WeChat share together with the video.
     */
    private Bitmap thumb;

    /**
     * Compared with MyVideoAct.TAG and PlayShareVideoAct.TAG to choose the path in clickShare.
     */
    private String from;

    /**
     * Stays -1 until a share button is clicked. onClick sets 1 (pengyouquanShare), 2
     * (weixinhaoyouShare), 3 (no action), 7 (SMS) or 8 (email), and the same value goes to the
     * server in getShareVideoUrl.
     */
    private int shareChannel= -1;

    /**
     * Keys "from", "video" and "bitmap" must match the reads in onCreate; the arguments bundle is
     * kept by the framework when the fragment is recreated.
     */
    public static final ShareFragment newInstance(Video video, Bitmap thumb, String from){
        ShareFragment fragment = new ShareFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putParcelable("video", video);
        bundle.putParcelable("bitmap", thumb);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment came from newInstance, so these reads rely on
        // it.
        video = getArguments().getParcelable("video");
        thumb = getArguments().getParcelable("bitmap");
        from = getArguments().getString("from");
    }


    private View view;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.share_fragment, null);
        // Each icon and its surrounding row (the _ll ids) share this listener, so tapping either
        // picks the same channel.
        view.findViewById(R.id.share_view_sina).setOnClickListener(this);
        view.findViewById(R.id.share_view_weixinhaoyou).setOnClickListener(this);
        view.findViewById(R.id.share_view_pengyouquan).setOnClickListener(this);
        view.findViewById(R.id.share_view_pengyouquan_ll).setOnClickListener(this);
        view.findViewById(R.id.share_view_weixinhaoyou_ll).setOnClickListener(this);
        view.findViewById(R.id.share_view_xinlangweibo_ll).setOnClickListener(this);
        view.findViewById(R.id.share_view_sms).setOnClickListener(this);
        view.findViewById(R.id.share_view_ohter_ll).setOnClickListener(this);
        view.findViewById(R.id.share_view_email).setOnClickListener(this);
        view.findViewById(R.id.share_view_email_ll).setOnClickListener(this);
        public_cb  = (CheckBox) view.findViewById(R.id.share_view_public);
        bar = (ProgressBar) view.findViewById(R.id.share_fragment_ic_bar);
        shareRootView = (RelativeLayout) view.findViewById(R.id.share_view_root);
        // The cast throws ClassCastException if the host activity does not implement
        // ShareCallBack.
        shareCallBack = (ShareCallBack) getActivity();
        // Only this path makes the checkbox VISIBLE; otherwise the layout's own visibility
        // applies.
        if(MyVideoAct.TAG.equals(from)){
            public_cb.setVisibility(View.VISIBLE);
        }
        // Registered on every view creation; registerWxBr drops the previous receiver first.
        registerWxBr();
        return  view;
    }


    @Override
    public void onClick(View v) {
        // An id not listed leaves shareChannel unchanged. Example: tapping the weixinhaoyou row
        // sets 2, then clickShare leads to share() and weixinhaoyouShare with scene 0.
        switch (v.getId()){
            case R.id.share_view_weixinhaoyou_ll:
            case R.id.share_view_weixinhaoyou:
                shareChannel = 2;
                break;
            case R.id.share_view_pengyouquan_ll:
            case R.id.share_view_pengyouquan:
                shareChannel = 1;
                break;
            case R.id.share_view_xinlangweibo_ll:
            case R.id.share_view_sina:
                shareChannel = 3;
                break;
            case R.id.share_view_ohter_ll:
            case R.id.share_view_sms:
                shareChannel = 7;
                break;
            case R.id.share_view_email_ll:
            case R.id.share_view_email:
                shareChannel = 8;
                break;
        }

        clickShare();

    }

    private void clickShare(){
        if(MyVideoAct.TAG.equals(from)){
            // Buttons come back only on failure; after a successful request they stay hidden
            // behind the bar.
            sharing();
            getShareVideoUrl(new BaseCheckOauth.NetCallBack<Video, String>() {
                @Override
                public void success(Video result) {
                    // The host gets the server's Video, but share() still reads this fragment's
                    // own video field for the URL and the WeChat share.
                    shareCallBack.getShareVideo(result);
                    share();
                }

                @Override
                public void fail(int code, String result) {
                    showShareButtons();
                    // null tells the host that the share record could not be fetched.
                    shareCallBack.getShareVideo(null);
                }
            });
        }else if(PlayShareVideoAct.TAG.equals(from)){
            shareCallBack.getShareVideo(video);
            share();
        }
    }

    /**
     * Runs only after getShareVideo has been delivered, so the host already knows the video when
     * the share starts.
     */
    private void share(){
        switch (shareChannel){
            case 1:
                pengyouquanShare();
                break;
            case 2:
                weixinhaoyouShare();
                break;
            case 3:
                break;
            case 7:
                // Example: with v_name "abc" the body ends in LOOK_VIDEO + "?data=abc".
                String body = "用视频记录生活:"+ getShareUrl();
                sendSMS(body);
                break;
            case 8:
                //发送邮件
                String subject = "用视频记录生活《点滴视记》";
                String emailBody = "视频地址:" + getShareUrl();
                sendMail(subject,emailBody);
                break;
        }

    }

    public String getShareUrl(){
        // v_name is appended as is, so the link is the server's look-video address with the name
        // as the data parameter.
        String  shareBaseURL = NetUrl.LOOK_VIDEO + "?data=";
        return shareBaseURL+ video.getV_name();
    }


    /**
     * getShareVideo is called once per share attempt from clickShare, with a video or null. The
     * other four are called only by WeiXinShareReceiver for WeChat result codes.
     */
    public interface  ShareCallBack{
        void getShareVideo(Video video);
        void success();
        void cancel();
        void shareFail();
        void authFail();
    }

    private void weixinhaoyouShare() {

        // 微信好友
        int scene = 0;
        // Differs from pengyouquanShare only in the scene value passed to WXEntryActivity.
        WXEntryActivity.shareVideoByWeiXin(getActivity(), video, thumb, scene);
    }


    private void pengyouquanShare(){
        // 朋友圈
        int scene = 1;
        WXEntryActivity.shareVideoByWeiXin(getActivity(), video, thumb, scene);
    }


    private void sendSMS(String smsBody)

    {

        // "smsto:" without a number opens the composer with no recipient, and the sms_body extra
        // prefills the text.
        Uri smsToUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);

        sendIntent.putExtra("sms_body", smsBody);

        // Intent.setType clears the data set in the constructor, so the intent is resolved by the
        // MMS/SMS type and the sms_body extra.
        sendIntent.setType("vnd.android-dir/mms-sms");

       // Request code 5 has no case in onActivityResult, so the result only reaches super.
       startActivityForResult(sendIntent, 5);// 跳转到UI

    }

    private void sendMail(String subject,String emailBody){
        Intent data=new Intent(Intent.ACTION_SEND);
        data.setType("plain/text");
        data.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        data.putExtra(android.content.Intent.EXTRA_TEXT, emailBody); //设置邮件默认内容

        // Request code 6; the chooser lists apps that accept the "plain/text" type.
        startActivityForResult(Intent.createChooser(data, "选择发送的应用"), 6);
    }

    @Override
    public void onStop() {
        super.onStop();

    }
    /**
     * Set in onCreateView from the host activity; the receiver null-checks it before each call.
     */
    private ShareCallBack shareCallBack;
    public void showShareButtons(){
        shareRootView.setVisibility(View.VISIBLE);
        bar.setVisibility(View.GONE);
    }
    private void sharing(){
        shareRootView.setVisibility(View.GONE);
        bar.setVisibility(View.VISIBLE);
    }




    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){

        }
    }

    @Override
    public String getTAG() {
        return TAG;
    }




    /**
     * Must run after onClick has set shareChannel and after onCreateView has bound public_cb. The
     * video's v_name is sent as the video id, and success or failure is forwarded unchanged to
     * callBack.
     */
    private void getShareVideoUrl(final BaseCheckOauth.NetCallBack<Video, String>callBack){
        GetShareUrlRequest request = new GetShareUrlRequest();

        request.setChannel(shareChannel);
        request.setOther_user_look(public_cb.isChecked()? 1 : 0);
        request.setVideoId(video.getV_name());
        VideoService.getInstance().getShareUrl.getShareUrl(request, new BaseCheckOauth.NetCallBack<Video, String>() {
            @Override
            public void success(Video result) {
                callBack.success(result);
            }

            @Override
            public void fail(int code, String result) {
                callBack.fail(code,result);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerWxBr; the receiver is registered on the activity, so it is removed
        // here rather than with the view.
        getActivity().unregisterReceiver(weiXinShareReceiver);
    }

    private void registerWxBr(){
        // A view made again (e.g. back from the back stack) replaces the receiver registered before.
        if (weiXinShareReceiver != null) {
            getActivity().unregisterReceiver(weiXinShareReceiver);
        }
        weiXinShareReceiver = new WeiXinShareReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WXEntryActivity.ACTION_SHARE);
        getActivity().registerReceiver(weiXinShareReceiver, filter);
    }

    class WeiXinShareReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter holds only ACTION_SHARE, and this check repeats it.
            if(intent.getAction().equals(WXEntryActivity.ACTION_SHARE)){
                // 微信返回的状态码
                int status = intent.getIntExtra("STATUS", -2);
                switch (status){
                    case ShareResp.ERR_AUTH_DENIED:
                        if(shareCallBack!= null ) {
                            shareCallBack.authFail();
                        }
                        break;
                    case ShareResp.ERR_USER_CANCEL:
                        if(shareCallBack!= null ) {
                            shareCallBack.cancel();
                        }
                        break;
                    case ShareResp.ERR_SENT_FAILED:
                        if(shareCallBack!= null ) {
                            shareCallBack.shareFail();
                        }
                        break;
                    case ShareResp.ERR_OK:
                        if(shareCallBack!= null ) {
                            shareCallBack.success();
                        }
                        break;
                }
            }
        }
    }

    private void deleteShare(){
        // Asks VideoService to delete the share for this video's v_name, passing the activity and
        // root view; both callbacks are empty, so the outcome is not used.
        VideoService.getInstance().deleteShare(getActivity(), view, video.getV_name(), new BaseCheckOauth.NetCallBack<String, String>() {
            @Override
            public void success(String result) {
            }

            @Override
            public void fail(int code, String result) {

            }
        });
    }
}
