/*
 * Single entry point for comment calls: a lazily created singleton that owns one BaseCheckOauth
 * subclass per endpoint and creates each on first use. Reading comments goes straight to execute,
 * while uploading, starring, reporting and deleting go through checkLoginExecute, so they need an
 * Activity and a View to show the login prompt. Every endpoint is a POST whose success payload
 * type is fixed by the subclass's type arguments: the uploaded Comment, a list of comments, or a
 * String.
 */
package com.selroren.recordlife.utils.NetUtils.Service;

import android.app.Activity;
import android.view.View;

import com.android.volley.Request;
import com.selroren.recordlife.activity.GlobalApplication;
import com.selroren.recordlife.utils.NetUtils.DaoModel.Comment;
import com.selroren.recordlife.utils.NetUtils.NetUrl;
import com.selroren.recordlife.utils.NetUtils.RequestModel.DeleteCommentReq;
import com.selroren.recordlife.utils.NetUtils.RequestModel.GetCommentReq;

import java.util.List;

/**
 * 评论服务
 */
public class CommentService {
    public static final String TAG = CommentService.class.getSimpleName();
    /**
     * Created by getInstance; the lock is GlobalApplication.class, which ProductService,
     * ResourceAuth and ThemeService also use, so their first creations serialize against each
     * other.
     */
    private static CommentService instance;

    /**
     * 上传评论
     */

    UploadComment uploadComment;
    /**
     * Each endpoint object is null until its wrapper method first runs and is then reused for
     * every later call.
     */
    GetComment getComment;
    StarComment starComment;
    InformComment informComment;
    DeleteComment deleteComment;

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, the
     * inner one keeps two threads that both saw null from creating two instances.
     */
    public static CommentService getInstance(){
        if(instance == null){
            synchronized (GlobalApplication.class){
                if(instance == null ){
                    instance = new CommentService();
                }
            }
        }
        return instance;
    }


    /**
     * Login-gated: when logged out, the upload waits for the Snackbar login and the comment is
     * sent only after it succeeds.
     */
    public void uploadComment(Activity activity, View view, Comment comment, BaseCheckOauth.NetCallBack<Comment, String> netCallBack){
        if(uploadComment == null){
            uploadComment = new UploadComment();
        }

        uploadComment.uploadComment(activity, view, comment, netCallBack);
    }


    /**
     * The only read path here: no login check, so it runs even for a logged-out user with whatever
     * account SPUtils holds.
     */
    public void getComment(GetCommentReq getCommentReq, BaseCheckOauth.NetCallBack<List<Comment>, String> netCallBack){
        if(getComment == null){
            getComment = new GetComment();
        }
        getComment.getComment(getCommentReq, netCallBack);
    }

    public void starComment(Activity activity, View view, Integer commentId, BaseCheckOauth.NetCallBack<String, String> netCallBack){
        if(starComment == null){
            starComment = new StarComment();
        }

        starComment.starComment(activity, view, commentId, netCallBack);
    }

    public void informComment(Activity activity, View view, Integer commentId, BaseCheckOauth.NetCallBack<String, String> netCallBack){
        if(informComment == null){
            informComment = new InformComment();
        }

        informComment.informComment(activity, view, commentId, netCallBack);
    }

    public void deleteComment(Activity activity, View view, DeleteCommentReq deleteCommentReq, BaseCheckOauth.NetCallBack<String, String> netCallBack){
        if(deleteComment == null){
            deleteComment = new DeleteComment();
        }

        deleteComment.deleteComment(activity, view, deleteCommentReq, netCallBack);
    }

    /**
     * Type arguments List<Comment> and String are what doGetClass reads to parse success and
     * login-required data, so changing them changes the parsed types.
     */
    public class GetComment extends BaseCheckOauth<List<Comment>, String>{
        String TAG = GetComment.class.getSimpleName();
        @Override
        public String setUrl() {
            return NetUrl.GET_COMMENT;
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
         * Calls execute directly with the request object as DATA.
         */
        public void getComment(GetCommentReq getCommentReq, NetCallBack<List<Comment>, String> netCallBack){
            super.execute(getCommentReq, netCallBack);
        }
    }


    /**
     * Stars a comment by id; the Integer id itself becomes the DATA JSON.
     */
    public class StarComment extends BaseCheckOauth<String, String>{
        String TAG = StarComment.class.getSimpleName();
        @Override
        public String setUrl() {
            return NetUrl.STAR_COMMENT;
        }

        @Override
        public int setMethod() {
            return Request.Method.POST;
        }

        @Override
        public String setTAG() {
            return TAG;
        }

        public void starComment(Activity activity, View view, Integer commentId, NetCallBack<String, String> netCallBack){
            super.checkLoginExecute(activity, view, commentId, netCallBack);
        }
    }

    /**
     * 举报评论
     */
    public class InformComment extends BaseCheckOauth<String, String>{
        String TAG = InformComment.class.getSimpleName();
        @Override
        public String setUrl() {
            return NetUrl.INFORM_COMMENT;
        }

        @Override
        public int setMethod() {
            return Request.Method.POST;
        }

        @Override
        public String setTAG() {
            return TAG;
        }

        public void informComment(Activity activity, View view, Integer commentId, NetCallBack<String, String> netCallBack){
            super.checkLoginExecute(activity, view, commentId, netCallBack);
        }
    }


    /**
     * 删除自己的评论
     */
    public class DeleteComment extends BaseCheckOauth<String, String>{
        /**
         * Unlike star and report, the delete payload is a DeleteCommentReq object rather than a
         * bare id.
         */
        String TAG = DeleteComment.class.getSimpleName();
        @Override
        public String setUrl() {
            return NetUrl.DELETE_COMMENT;
        }

        @Override
        public int setMethod() {
            return Request.Method.POST;
        }

        @Override
        public String setTAG() {
            return TAG;
        }

        public void deleteComment(Activity activity, View view, DeleteCommentReq commentId, NetCallBack<String, String> netCallBack){
            super.checkLoginExecute(activity, view, commentId, netCallBack);
        }
    }


    /**
     * Success data is parsed back into a Comment, so the caller receives the comment as the server
     * returns it.
     */
    public class UploadComment extends BaseCheckOauth<Comment, String>{
        String TAG = UploadComment.class.getSimpleName();
        @Override
        public String setUrl() {
            return NetUrl.UPLOAD_COMMENT;
        }

        @Override
        public int setMethod() {
            return Request.Method.POST;
        }

        @Override
        public String setTAG() {
            return TAG;
        }

        public void uploadComment(Activity activity, View view, Comment comment, NetCallBack<Comment,String> netCallBack ){
            super.checkLoginExecute(activity, view, comment, netCallBack);
        }
    }

}
