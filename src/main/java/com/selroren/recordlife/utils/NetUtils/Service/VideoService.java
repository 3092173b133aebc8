/*
 * Posts video requests to thirteen NetUrl endpoints, each an inner BaseCheckOauth subclass owned
 * by one VideoService. Five endpoints (deleteVideo, getMyVideo, updateVideoSquad, getShareVideo
 * and getShareUrl) are public fields built with the instance and called directly. The other eight
 * are created on first use by wrapper methods of the same name and kept in package-private fields.
 * Each endpoint gives its URL constant, Request.Method.POST and its own tag through setUrl,
 * setMethod and setTAG. The five calls that take an Activity and a View go through
 * checkLoginExecute, and all the others go through execute.
 */
package com.selroren.recordlife.utils.NetUtils.Service;

import android.app.Activity;
import android.view.View;

import com.android.volley.Request;
import com.selroren.recordlife.activity.GlobalApplication;
import com.selroren.recordlife.oauth.BaseOpenAccount;
import com.selroren.recordlife.utils.NetUtils.DaoModel.User;
import com.selroren.recordlife.utils.NetUtils.DaoModel.Video;
import com.selroren.recordlife.utils.NetUtils.NetUrl;
import com.selroren.recordlife.utils.NetUtils.RequestModel.GetMyShareRequest;
import com.selroren.recordlife.utils.NetUtils.RequestModel.GetRecommendVideoReq;
import com.selroren.recordlife.utils.NetUtils.RequestModel.GetShareUrlRequest;
import com.selroren.recordlife.utils.NetUtils.RequestModel.GetThemeVideoReq;
import com.selroren.recordlife.utils.NetUtils.RequestModel.SearchVideoReq;
import com.selroren.recordlife.utils.NetUtils.RequestModel.UpdateVideoSquadReq;
import com.selroren.recordlife.utils.SPUtils;

import java.util.List;

public class VideoService {

    public static final String TAG = VideoService.class.getSimpleName();

    private static VideoService instance;

    /**
     * These eight fields stay null until their matching wrapper method below is first called.
     * After that, the same endpoint object is reused for every call.
     */
    GetMyShareVideo getMyShareVideo;
    ReplaceVideo replaceVideo;
    DeleteShare deleteShare;
    StarVideo starVideo;
    InformVideo informVideo;
    UpdateVideoPreview updateVideoPreview;
    SearchVideo searchVideo;
    GetThemeVideo getThemeVideo;


    public static VideoService getInstance() {
        if(instance == null) {
            // The null check is repeated inside the lock so only one instance is created. The lock
            // object is shared with TradeService and UserService.
            synchronized (GlobalApplication.class) {//同步锁
                if(instance == null) {
                    instance = new VideoService();
                }
            }
        }
        return instance;
    }

    /**
     * This endpoint is built along with the instance and has no wrapper method, so callers reach
     * it as getInstance().deleteVideo.deleteVideo(...). The same holds for the four public fields
     * below.
     */
    public DeleteVideo deleteVideo = new DeleteVideo();

    public GetMyVideo getMyVideo = new GetMyVideo();

    public UpdateVideoSquad updateVideoSquad = new UpdateVideoSquad();

    public GetShareVideo getShareVideo = new GetShareVideo();

    /**
     * Holds the GetShareUrl endpoint. Its method is getShareUrl.
     */
    public GetShareUrl getShareUrl = new GetShareUrl();

    /**
     * The constructor is private, so getInstance is the only way in, and the eager fields above
     * belong to that single instance.
     */
    private VideoService() {
    }

    /**
     * ReplaceVideo is created on the first call and reused. The Video object becomes the request
     * payload.
     */
    public void replaceVideo(Video video, BaseCheckOauth.NetCallBack<User, String> netCallBack) {
        if (replaceVideo == null) replaceVideo = new ReplaceVideo();
        replaceVideo.replaceVideo(video, netCallBack);
    }

    /**
     * DeleteShare is created on the first call. The Activity and View are only passed on to
     * checkLoginExecute together with the video id.
     */
    public void deleteShare(Activity activity, View view, String videoId, BaseCheckOauth.NetCallBack<String, String> netCallBack) {
        if (deleteShare == null) deleteShare = new DeleteShare();
        deleteShare.deleteShare(activity, view, videoId, netCallBack);
    }

    public void starVideo(Activity activity, View view, String videoId, BaseCheckOauth.NetCallBack<String, String> netCallBack) {
        if (starVideo == null) starVideo = new StarVideo();
        starVideo.starVideo(activity, view, videoId, netCallBack);
    }

    public void informVideo(Activity activity, View view, String videoId, BaseCheckOauth.NetCallBack<String, String> netCallBack) {
        if (informVideo == null) informVideo = new InformVideo();
        informVideo.informVideo(activity, view, videoId, netCallBack);
    }

    public void updateVideoPreview(Activity activity, View view, String videoId, BaseCheckOauth.NetCallBack<String, String> netCallBack) {
        if (updateVideoPreview == null) updateVideoPreview = new UpdateVideoPreview();
        updateVideoPreview.updateVideoPreview(activity, view, videoId, netCallBack);
    }

    /**
     * This and getThemeVideo take no Activity or View because their endpoints use plain execute.
     */
    public void searchVideo(SearchVideoReq searchVideoReq, BaseCheckOauth.NetCallBack<List<Video>, String> netCallBack) {
        if (searchVideo == null) searchVideo = new SearchVideo();
        searchVideo.searchVideo(searchVideoReq, netCallBack);
    }

    public void getThemeVideo(GetThemeVideoReq getThemeVideoReq, BaseCheckOauth.NetCallBack<List<Video>, String> netCallBack) {
        if (getThemeVideo == null) getThemeVideo = new GetThemeVideo();
        getThemeVideo.getThemeVideo(getThemeVideoReq, netCallBack);
    }

    /**
     * This is the only list-returning wrapper that needs an Activity and View, because its
     * endpoint runs through checkLoginExecute.
     */
    public void getMyShareVideo(Activity activity, View view, GetMyShareRequest getMyShareRequest,
                                BaseCheckOauth.NetCallBack<List<Video>, String> netCallBack) {
        if (getMyShareVideo == null) getMyShareVideo = new GetMyShareVideo();
        getMyShareVideo.getMyShareVideo(activity, view, getMyShareRequest, netCallBack);
    }

    /**
     * Endpoint for NetUrl.GET_MY_SHARE_VIDEO. It posts a GetMyShareRequest and expects a list of
     * Video.
     */
    public class GetMyShareVideo extends  BaseCheckOauth<List<Video>, String>{
        /**
         * This field shadows VideoService.TAG, so setTAG reports "GetMyShareVideo". Every inner
         * endpoint below repeats this pattern with its own name.
         */
        String TAG = GetMyShareVideo.class.getSimpleName();

        @Override
        public String setUrl() {
            return NetUrl.GET_MY_SHARE_VIDEO;
        }

        @Override
        public int setMethod() {
            return Request.Method.POST;
        }

        @Override
        public String setTAG() {
            return TAG;
        }

        /**
         * 获取我的分享视频
         */
        public void getMyShareVideo(Activity activity, View view, GetMyShareRequest getMyShareRequest,
                                    NetCallBack<List<Video>, String> netCallBack) {
            // Unlike execute, checkLoginExecute also receives the caller's Activity and View.
            super.checkLoginExecute(activity, view, getMyShareRequest,netCallBack);
        }
    }

    /**
     * Endpoint for NetUrl.GET_THEME_VIDEO. It posts a GetThemeVideoReq and expects a list of
     * Video, with no Activity or View involved.
     */
    public class GetThemeVideo extends  BaseCheckOauth<List<Video>, String>{
        String TAG = GetThemeVideo.class.getSimpleName();

        @Override
        public String setUrl() {
            return NetUrl.GET_THEME_VIDEO;
        }

        @Override
        public int setMethod() {
            return Request.Method.POST;
        }

        @Override
        public String setTAG() {
            return TAG;
        }

        /**
         * 获取主题视频
         */
        public void getThemeVideo(GetThemeVideoReq getThemeVideoReq, NetCallBack<List<Video>, String> netCallBack) {
            super.execute(getThemeVideoReq,netCallBack);
        }
    }

    /**
     * Endpoint for NetUrl.SEARCH_VIDEO. It posts a SearchVideoReq and shares the List<Video> reply
     * type with the theme and share lists, so one callback type serves all of them.
     */
    public class SearchVideo extends  BaseCheckOauth<List<Video>, String>{
        String TAG = SearchVideo.class.getSimpleName();

        @Override
        public String setUrl() {
            return NetUrl.SEARCH_VIDEO;
        }

        @Override
        public int setMethod() {
            return Request.Method.POST;
        }

        @Override
        public String setTAG() {
            return TAG;
        }

        /**
         * 搜索视频
         */
        public void searchVideo(SearchVideoReq searchVideoReq, NetCallBack<List<Video>, String> netCallBack) {
            super.execute(searchVideoReq, netCallBack);
        }
    }

    /**
     * Endpoint for NetUrl.UPDATE_VIDEO_PREVIEW. Its payload is just the video id string and its
     * reply is typed String.
     */
    public class UpdateVideoPreview extends  BaseCheckOauth<String, String>{
        String TAG = UpdateVideoPreview.class.getSimpleName();

        @Override
        public String setUrl() {
            return NetUrl.UPDATE_VIDEO_PREVIEW;
        }

        @Override
        public int setMethod() {
            return Request.Method.POST;
        }

        @Override
        public String setTAG() {
            return TAG;
        }

        /**
         * 更新视频预览
         */
        public void updateVideoPreview(Activity activity, View view, String videoId,
                                       NetCallBack<String, String> netCallBack) {
            super.checkLoginExecute(activity, view, videoId,netCallBack);
        }
    }

    /**
     * Same shape as UpdateVideoPreview: a video id as payload, a String reply and
     * checkLoginExecute. Only the URL, NetUrl.INFORM_VIDEO, differs.
     */
    public class InformVideo extends  BaseCheckOauth<String, String>{
        String TAG = InformVideo.class.getSimpleName();

        @Override
        public String setUrl() {
            return NetUrl.INFORM_VIDEO;
        }

        @Override
        public int setMethod() {
            return Request.Method.POST;
        }

        @Override
        public String setTAG() {
            return TAG;
        }

        /**
         * 举报视频
         */
        public void informVideo(Activity activity, View view, String videoId, NetCallBack<String, String> netCallBack) {
            super.checkLoginExecute(activity, view, videoId,netCallBack);
        }
    }


    /**
     * Same shape as UpdateVideoPreview, with NetUrl.STAR_VIDEO as its URL.
     */
    public class StarVideo extends  BaseCheckOauth<String, String>{
        String TAG = StarVideo.class.getSimpleName();

        @Override
        public String setUrl() {
            return NetUrl.STAR_VIDEO;
        }

        @Override
        public int setMethod() {
            return Request.Method.POST;
        }

        @Override
        public String setTAG() {
            return TAG;
        }

        /**
         * 点赞视频
         */
        public void starVideo(Activity activity, View view, String videoId, NetCallBack<String, String> netCallBack) {
            super.checkLoginExecute(activity, view, videoId,netCallBack);
        }
    }

    /**
     * Same shape as UpdateVideoPreview, with NetUrl.DELETE_SHARE as its URL.
     */
    public class DeleteShare extends  BaseCheckOauth<String, String>{
        String TAG = DeleteShare.class.getSimpleName();

        @Override
        public String setUrl() {
            return NetUrl.DELETE_SHARE;
        }

        @Override
        public int setMethod() {
            return Request.Method.POST;
        }

        @Override
        public String setTAG() {
            return TAG;
        }

        /**
         * 删除分享
         */
        public void deleteShare(Activity activity, View view, String videoId, NetCallBack<String, String> netCallBack) {
            super.checkLoginExecute(activity, view, videoId,netCallBack);
        }
    }

    /**
     * 分享视频获取网络服务
     */
    public class GetShareVideo extends  BaseCheckOauth<List<Video>, String>{
        String TAG = GetShareVideo.class.getSimpleName();

        @Override
        public String setUrl() {
            return NetUrl.GET_SHARE_VIDEO;
        }

        @Override
        public int setMethod() {
            return Request.Method.POST;
        }

        @Override
        public String setTAG() {
            return TAG;
        }

        /**
         * 获取推荐视频
         */
        public void getShareVideo(GetRecommendVideoReq getShareVideoRequest, NetCallBack<List<Video>, String> netCallBack) {
            // This uses plain execute, so no Activity or View is needed.
            super.execute(getShareVideoRequest,netCallBack);
        }
    }

    /**
     * The reply type is com.selroren.recordlife.dao.Video, not the DaoModel Video imported above and
     * used by the other endpoints. A callback typed with the wrong Video will not compile.
     */
    public class GetShareUrl extends  BaseCheckOauth<com.selroren.recordlife.dao.Video, String>{
        String TAG = GetShareUrl.class.getSimpleName();

        @Override
        public String setUrl() {
            return NetUrl.GET_SHARE_URL;
        }

        @Override
        public int setMethod() {
            return Request.Method.POST;
        }

        @Override
        public String setTAG() {
            return TAG;
        }

        /**
         * 获取分享链接
         */
        public void getShareUrl(GetShareUrlRequest shareRequest, NetCallBack<com.selroren.recordlife.dao.Video, String> callBack) {
            // The GetShareUrlRequest is the whole payload and is passed on unchanged.
            super.execute(shareRequest, callBack);
        }
    }

    /**
     * 获取我的视频
     */
    public class GetMyVideo extends  BaseCheckOauth<List<Video>, String>{
        String TAG = GetMyVideo.class.getSimpleName();

        @Override
        public String setUrl() {
            return NetUrl.GET_MY_VIDEO;
        }

        @Override
        public int setMethod() {
            return Request.Method.POST;
        }

        @Override
        public String setTAG() {
            return TAG;
        }

        /**
         * 获取我的视频
         */
        public void getMyVideo(NetCallBack<List<Video>, String> netCallBack) {
            // The account is read from SPUtils on each call rather than cached in the endpoint.
            BaseOpenAccount baseOpenAccount = SPUtils.getInstance().getBaseOpenAccount();
            String openId;
            // With no BaseOpenAccount stored, the string "0" is sent as the open id. With one
            // stored, whatever its getOpenId returns is sent unchanged, without the emptiness
            // check that UserService.GetUserInfo applies.
            if(baseOpenAccount==null) {
                openId="0";
            } else {
                openId=baseOpenAccount.getOpenId();
            }
            super.execute(openId,netCallBack);
        }
    }

    /**
     * 网络服务用于替换视频
     */
    public class ReplaceVideo extends  BaseCheckOauth<User, String>{
        String TAG = ReplaceVideo.class.getSimpleName();

        @Override
        public String setUrl() {
            return NetUrl.REPLACE_VIDEO;
        }

        @Override
        public int setMethod() {
            return Request.Method.POST;
        }

        @Override
        public String setTAG() {
            return TAG;
        }

        /**
         * 向后台发送替换视频请求
         */
        public void replaceVideo(Video video, NetCallBack<User, String> callBack) {
            super.execute(video ,callBack);
        }
    }

    /**
     * 网络服务用于更新视频广场
     */
    public class UpdateVideoSquad extends  BaseCheckOauth<String, String>{
        String TAG = UpdateVideoSquad.class.getSimpleName();

        @Override
        public String setUrl() {
            return NetUrl.UPDATE_VIDEO_SQUAD;
        }

        @Override
        public int setMethod() {
            return Request.Method.POST;
        }

        @Override
        public String setTAG() {
            return TAG;
        }

        /**
         * 向后台发送更新视频广场请求
         */
        public void updateVideoSquad(UpdateVideoSquadReq data, NetCallBack<String, String> callBack) {
            super.execute(data ,callBack);
        }
    }

    /**
     * 网络服务用于删除Video
     */
    public class DeleteVideo extends  BaseCheckOauth<User, String>{
        String TAG = DeleteVideo.class.getSimpleName();

        @Override
        public String setUrl() {
            return NetUrl.DELETE_VIDEO;
        }

        @Override
        public int setMethod() {
            return Request.Method.POST;
        }

        @Override
        public String setTAG() {
            return TAG;
        }

        /**
         * 向后台发送删除视频请求
         */
        public void deleteVideo(String recordName, NetCallBack<User, String> callBack) {
            // The recordName is sent as is, with no emptiness check before the request.
            super.execute(recordName, callBack);
        }
    }
}
