/*
 * Plays one shared video at the top of a comment list and lets the user comment on, star, report
 * and share it. The video object arrives through GlobalParamsUtil under TAG rather than as an
 * intent extra, so loadIntentInfo must run before initView and before every later step that reads
 * video. getComment fills the comments list that CommentAdapter renders, with page 0 coming from
 * refreshComments and later pages from onLoadMore. Tapping a comment row stores it in the comment
 * and index fields, which the popup menu and its handlers then read to star, report or delete that
 * comment. Sharing runs through a ShareFragment slid into a frame layout, which reports back
 * through the ShareCallBack methods.
 */
package com.selroren.recordlife.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.selroren.recordlife.R;
import com.selroren.recordlife.activity.fragment.ShareFragment;
import com.selroren.recordlife.utils.ActivityUtils;
import com.selroren.recordlife.utils.DaoUtils.S2C;
import com.selroren.recordlife.utils.GlobalParamsUtil;
import com.selroren.recordlife.utils.NetUtils.DaoModel.Comment;
import com.selroren.recordlife.utils.NetUtils.DaoModel.Video;
import com.selroren.recordlife.utils.NetUtils.NetWorkUtils;
import com.selroren.recordlife.utils.NetUtils.RequestModel.DeleteCommentReq;
import com.selroren.recordlife.utils.NetUtils.RequestModel.GetCommentReq;
import com.selroren.recordlife.utils.NetUtils.Service.BaseCheckOauth;
import com.selroren.recordlife.utils.NetUtils.Service.CommentService;
import com.selroren.recordlife.utils.NetUtils.Service.VideoService;
import com.selroren.recordlife.utils.SPUtils;
import com.selroren.recordlife.utils.TimeUtils;
import com.selroren.recordlife.utils.ToastUtil;
import com.selroren.recordlife.utils.UILUtils;
import com.selroren.recordlife.utils.ViewUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInLeftAnimationAdapter;

/**
 * Acts as the list's loading listener, the click listener for the title and reply controls, and
 * the listener for both the comment popup and the title popup, so each handler dispatches on view
 * or menu item ids.
 */
public class PlayShareVideoAct extends BaseActivity implements XRecyclerView.LoadingListener, View.OnClickListener, PopupMenu.OnMenuItemClickListener, ShareFragment.ShareCallBack {
    public static final String TAG=PlayShareVideoAct.class.getSimpleName();

    /**
     * Set by ContentViewHolder.onClick to the tapped comment; showPopupMenu and onMenuItemClick
     * act on it, so it is null until a row has been tapped.
     */
    Comment comment;
    /**
     * Position of comment within comments, read later by deleteComment to remove the row from the
     * list and from the adapter.
     */
    int index;

    private XRecyclerView recyclerView;
    private CommentAdapter adapter = new CommentAdapter();
    private FrameLayout frameLayout;
    private EditText content_edt;
    private JCVideoPlayerStandard jcVideoPlayerStandard;
    private ShareFragment shareFragment;
    private SlideInLeftAnimationAdapter slideInLeftAnimationAdapter;
    private View dimView;
    private Video video;
    private RelativeLayout back_rl,reply_rl;
    private ImageButton starButton;
    private TextView introduction;
    /**
     * Shared with CommentAdapter: a refresh swaps in the list returned by the server, while a
     * load-more appends to the current list.
     */
    private List<Comment> comments = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * Cleared by RVonScroll the first time the accumulated scroll offset returns to zero.
     */
    private boolean auto = true;
    private View headerView,footView;
    /**
     * Running sum of negated vertical scroll deltas, so zero means the list has no net scroll.
     */
    private int totalDy = 0;
    /**
     * Thumbnail handed to ShareFragment; it stays null until the image loader reports a non-null
     * bitmap.
     */
    private Bitmap thumbBitmap;
    private AnimationSet titleInSet,titleOutSet,replyInSet,replyOutSet;

    /**
     * Last comment page requested; refreshComments resets it to 0 and onLoadMore advances it
     * before each request.
     */
    private int page = 0;

    /**
     * Only the FROM string is put on the intent directly; the video object is registered with
     * GlobalParamsUtil under TAG and attached to the intent, and loadIntentInfo reads it back with
     * the same key.
     */
    public static void start(Activity activity,String FROM,int RequestCode,Object video) {
        Intent intent=new Intent(activity,PlayShareVideoAct.class);
        intent.putExtra("FROM",FROM);
        GlobalParamsUtil.getInstance().addGlobalParamToIntent(TAG,video,intent);
        activity.startActivityForResult(intent,RequestCode);
    }

    private void loadIntentInfo(){
        // The key must match the TAG that start used, otherwise the lookup does not find the video
        // that initView needs.
        video=(Video) GlobalParamsUtil.getInstance().getGlobalParamFromIntent(TAG,getIntent());
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView reads video, autoPlay needs the player that initView sets up,
        // and both network requests use the video's vName.
        super.onCreate(savedInstanceState);
        loadIntentInfo();
        initView();
        autoPlay();
        refreshComments();
        updateVideoPreview();
    }

    /**
     * Inflates the layout, wires the controls, builds the four bar animation sets and sets up the
     * list with the player and introduction as a header plus a footer view.
     */
    private void initView() {
        setContentView(R.layout.play_share_video_act);
        findViewById(R.id.play_share_video_act_title_rl).setOnClickListener(this);
        starButton=(ImageButton) findViewById(R.id.play_share_video_act_title_start);
        frameLayout=(FrameLayout) findViewById(R.id.play_share_video_act_fl);
        dimView=findViewById(R.id.play_share_video_act_view);
        starButton.setOnClickListener(this);
        back_rl=(RelativeLayout) findViewById(R.id.play_share_video_act_title_rl);
        reply_rl=(RelativeLayout) findViewById(R.id.play_share_video_act_reply_rl);
        // setFillAfter keeps each bar at the end position of its animation after it finishes,
        // since the animations move the views without changing their layout.
        titleInSet=new AnimationSet(true);
        titleInSet.addAnimation(AnimationUtils.loadAnimation(this, R.anim.play_share_title_in));
        titleInSet.setFillAfter(true);
        titleOutSet=new AnimationSet(true);
        titleOutSet.addAnimation(AnimationUtils.loadAnimation(this, R.anim.play_share_title_out));
        titleOutSet.setFillAfter(true);
        replyInSet=new AnimationSet(true);
        replyInSet.setFillAfter(true);
        replyInSet.addAnimation(AnimationUtils.loadAnimation(this, R.anim.play_share_commit_in));
        replyOutSet=new AnimationSet(true);
        replyOutSet.setFillAfter(true);
        replyOutSet.addAnimation(AnimationUtils.loadAnimation(this, R.anim.play_share_commit_out));
        findViewById(R.id.play_share_video_act_title_back).setOnClickListener(this);
        findViewById(R.id.play_share_video_act_title_share).setOnClickListener(this);
        findViewById(R.id.play_share_video_act_reply_btn).setOnClickListener(this);
        findViewById(R.id.play_share_video_act_title_menu).setOnClickListener(this);
        content_edt=(EditText) findViewById(R.id.play_share_video_act_reply_edt);
        recyclerView = (XRecyclerView) findViewById(R.id.play_share_video_act_rv);
        recyclerView.setLoadingListener(this);
        recyclerView.addOnScrollListener(new RVonScroll());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Pull refresh is disabled so pulling the list does not trigger onRefresh; load-more
        // starts disabled and getComment turns it on only after a full page arrives.
        recyclerView.setRefreshProgressStyle(-1);
        recyclerView.setLoadingMoreProgressStyle(4);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        headerView = getLayoutInflater().inflate(R.layout.play_share_video_header, null);
        recyclerView.addHeaderView(headerView);
        footView = getLayoutInflater().inflate(R.layout.play_share_video_bottom, null);
        recyclerView.addFootView(footView);
        jcVideoPlayerStandard = (JCVideoPlayerStandard) headerView.findViewById(R.id.play_share_video_header_video);
        introduction = (TextView) headerView.findViewById(R.id.play_share_video_act_introduction);
        // A null or empty introduction shows the placeholder string instead.
        if (TextUtils.isEmpty(video.getIntroduction())) {
            introduction.setText(R.string.play_share_video_act_no_introduction);
        } else {
            introduction.setText(video.getIntroduction());
        }
        ViewGroup.LayoutParams layoutParams = jcVideoPlayerStandard.getLayoutParams();
        layoutParams.width = ViewUtils.getScreenWidth();
        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        // Player fills the screen minus the title bar, reply bar and status bar
        int titleBarsHeight=(int)(getResources().getDimension(R.dimen.title_height)*2f);
        // For example, a 1920 px screen with a 144 px title_height and a 72 px status bar gives
        // 1920 - 288 - 72 = 1560 px for the player.
        layoutParams.height=ViewUtils.getScreenHeight()-titleBarsHeight-ActivityUtils.getStatusHeight(this);

        jcVideoPlayerStandard.setLayoutParams(layoutParams);
        // The player gets the share URL and an empty title; playback only starts if autoPlay calls
        // startPlayLogic.
        jcVideoPlayerStandard.setUp(video.getShareVideoUrl(), 0, "");
        // The animation adapter wraps CommentAdapter, so row notifications meant to animate go to
        // slideInLeftAnimationAdapter, as in deleteComment.
        slideInLeftAnimationAdapter = new SlideInLeftAnimationAdapter(adapter);
        recyclerView.setAdapter(slideInLeftAnimationAdapter);
        // The thumbnail is requested at the player's computed size; a successful non-null bitmap
        // is kept for the share panel, while a failure leaves thumbBitmap as it was.
        UILUtils.getInstance().loadImage(jcVideoPlayerStandard.thumbImageView, video.gettNamespace(), video.gettDir(), video.gettName(),
                layoutParams.width, layoutParams.height, new UILUtils.LoadSuccess() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if(loadedImage!=null){
                            thumbBitmap=loadedImage;
                        }
                    }

                    @Override
                    public void onFail(String imageUri, View view, FailReason failReason) {
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each call restarts at page 0 and passes isRefresh as true, so the result replaces the list
     * instead of being appended.
     */
    public void refreshComments() {
        GetCommentReq getCommentReq = new GetCommentReq();
        page = 0;
        getCommentReq.setPage(page);
        getCommentReq.setVideoId(video.getvName());
        getComment(getCommentReq, true);
    }

    /**
     * Starts playback only on Wi-Fi; on any other network the player waits for the user to start
     * it.
     */
    public void autoPlay() {
        if (NetWorkUtils.getInstance().isWifiWork()) {
            jcVideoPlayerStandard.startPlayLogic();
        }
    }

    /**
     * Pull refresh is disabled in initView, so pulling the list does not reach this handler.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {

        GetCommentReq getCommentReq = new GetCommentReq();
        // The pre-increment means the first load-more asks for page 1, following the page 0 that
        // refreshComments fetched.
        getCommentReq.setPage(++page);
        getCommentReq.setVideoId(video.getvName());
        getComment(getCommentReq, false);

    }

    /**
     * Builds one of two popups depending on the view id; the comment popup reads the comment
     * field, which the row click sets just before calling here.
     */
    public void showPopupMenu(View v) {
        switch (v.getId()) {
            case R.id.item_card_cardview://评论点击
                PopupMenu popup = new PopupMenu(this, v, Gravity.END);
                popup.getMenuInflater().inflate(R.menu.play_share_video_comment_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(this);
                // 显示点赞数量
                if (comment.getStar() != 0) {
                    // With 3 stars, for example, the item title becomes the star label followed by
                    // " ( 3 ) "; a count of 0 keeps the plain label.
                    MenuItem menuItem = popup.getMenu().findItem(R.id.play_share_video_act_comment_menu_star);
                    menuItem.setTitle(getResources().getString(R.string.play_share_video_act_comment_menu_star) + " ( " +
                            comment.getStar() + " ) ");
                }
                //删除评论权限
                if (!video.getAid().equals(SPUtils.getInstance().getOpenId())
                        && !comment.getAccount().equals(SPUtils.getInstance().getOpenId())) {
                    // Delete stays visible only when the signed-in openId matches the video's aid
                    // or the comment's account.
                    MenuItem menuItem = popup.getMenu().findItem(R.id.play_share_video_act_comment_menu_delete);
                    menuItem.setVisible(false);
                }
                popup.show();
                break;
            case R.id.play_share_video_act_title_menu://Title点击
                PopupMenu titlePopup = new PopupMenu(this, v, Gravity.END);
                titlePopup.getMenuInflater().inflate(R.menu.play_share_video_title_menu, titlePopup.getMenu());
                titlePopup.setOnMenuItemClickListener(this);
                titlePopup.show();
                break;
        }
    }

    /**
     * Returns true for every item, including ids this method does not handle, so the popup treats
     * each click as consumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.play_share_video_act_comment_menu_star) {
            if (comment != null) {
                starComment(comment.getId());
            }
        } else if (item.getItemId() == R.id.play_share_video_act_comment_menu_inform) {
            if (comment != null) {
                informComment(comment.getId());
            }
        } else if (item.getItemId() == R.id.play_share_video_act_comment_menu_delete) {
            if (comment != null) {
                DeleteCommentReq deleteCommentReq = new DeleteCommentReq();
                deleteCommentReq.setCommentId(comment.getId());
                deleteCommentReq.setVideoId(video.getvName());
                deleteComment(deleteCommentReq);
            }
        } else if (item.getItemId() == R.id.play_share_video_act_title_menu_inform) {
            clickInformProcess();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_share_video_act_title_rl:
                processTitleClick();
                break;
            case R.id.play_share_video_act_title_back:
                finish();
                break;
            case R.id.play_share_video_act_title_start:
                clickStarProcess();
                break;
            case R.id.play_share_video_act_title_share:
                clickShareProcess();
                break;
            case R.id.play_share_video_act_title_menu:
                showPopupMenu(v);
                break;
            case R.id.play_share_video_act_reply_btn:
                clickReplyProcess();
                break;
        }
    }

    /**
     * Reports the whole video; a fail with code 6 shows the same toast as success, and any other
     * failure code shows the generic network failure toast.
     */
    private void clickInformProcess() {
        VideoService.getInstance().informVideo(this, findViewById(R.id.play_share_video_act_cl),
                video.getvName(), new BaseCheckOauth.NetCallBack<String, String>() {
                    @Override
                    public void success(String result) {
                        ToastUtil.show(R.string.play_share_video_act_inform_success);
                    }

                    @Override
                    public void fail(int code, String result) {
                        if (code == 6) {
                            ToastUtil.show(R.string.play_share_video_act_inform_success);
                        } else {
                            ToastUtil.showNetFail();
                        }
                    }
                });

    }

    /**
     * On success, and on a fail with code 6, the star button switches to the filled icon, so both
     * paths leave it in the same state; code 6 shows the already-starred message instead.
     */
    private void clickStarProcess() {
        VideoService.getInstance().starVideo(PlayShareVideoAct.this, findViewById(R.id.play_share_video_act_cl),
                video.getvName(), new BaseCheckOauth.NetCallBack<String, String>() {
                    @Override
                    public void success(String result) {
                        ToastUtil.show(R.string.play_share_video_act_star_success);
                        starButton.setImageResource(R.mipmap.title_start_);
                    }

                    @Override
                    public void fail(int code, String result) {
                        if (code == 6) {
                            ToastUtil.show(R.string.play_share_video_act_star_already);
                            starButton.setImageResource(R.mipmap.title_start_);
                        } else {
                            ToastUtil.showNetFail();
                        }
                    }
                });
    }

    /**
     * Sent only for logged-in users, and both callbacks ignore the outcome, so the screen does not
     * change either way.
     */
    private void updateVideoPreview() {
        if (SPUtils.getInstance().isLogin()) {
            VideoService.getInstance().updateVideoPreview(PlayShareVideoAct.this, findViewById(R.id.play_share_video_act_cl),
                    video.getvName(), new BaseCheckOauth.NetCallBack<String, String>() {
                        @Override
                        public void success(String result) {
                        }

                        @Override
                        public void fail(int code, String result) {
                        }
                    });
        }
    }

    /**
     * Tapping the title bar scrolls the list back to position 0, where the player header sits.
     */
    private void processTitleClick() {
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * An empty reply only shows a snackbar; otherwise a new comment is built from the text and
     * uploaded.
     */
    private void clickReplyProcess() {
        final String content = content_edt.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Snackbar.make(findViewById(R.id.play_share_video_act_cl), R.string.play_share_video_act_comment_is_empty, Snackbar.LENGTH_SHORT).show();
        } else {
            // finalDialog exists because the anonymous callback can only capture an effectively
            // final local, while dialog is assigned conditionally.
            final ProgressDialog finalDialog;
            ProgressDialog dialog = null;
            if (SPUtils.getInstance().isLogin()) {
                // Shown only for logged-in users; it can be cancelled with back but not by
                // touching outside, and the callbacks null-check it because it may never exist.
                dialog = ProgressDialog.show(PlayShareVideoAct.this, "", getResources().getString(R.string.play_share_video_act_send_comment),
                        true, true, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        });
                dialog.setCanceledOnTouchOutside(false);
            }
            finalDialog = dialog;

            // This local comment shadows the field of the same name, so the comment tapped in the
            // list stays unchanged.
            Comment comment = new Comment();
            comment.setVideoId(video.getvName());
            comment.setAccount(SPUtils.getInstance().getOpenId());
            comment.setContent(content);
            comment.setStar(0);
            comment.setTrample(0);
            comment.setStatus(1);
            // A new comment starts with zero stars and tramples, status 1 and the current time as
            // its creation time.
            comment.setCreateTime(TimeUtils.getDateForLong(System.currentTimeMillis()));

            CommentService.getInstance().uploadComment(PlayShareVideoAct.this, findViewById(R.id.play_share_video_act_cl),
                    comment, new BaseCheckOauth.NetCallBack<Comment, String>() {
                        @Override
                        public void success(Comment result) {
                            Snackbar.make(findViewById(R.id.play_share_video_act_cl), R.string.play_share_video_act_send_comment_success,
                                    Snackbar.LENGTH_SHORT).show();
                            content_edt.setText(null);
                            ActivityUtils.hideKeyboard(content_edt.getWindowToken());
                            // After a successful post, the list reloads from page 0 so the new
                            // comment appears as the server returns it.
                            refreshComments();
                            if (finalDialog != null) {
                                finalDialog.cancel();
                            }
                        }

                        @Override
                        public void fail(int code, String result) {
                            Snackbar.make(findViewById(R.id.play_share_video_act_cl), R.string.my_life_fragment_sync_net_fail,
                                    Snackbar.LENGTH_SHORT).show();
                            if (finalDialog != null) {
                                finalDialog.cancel();
                            }
                        }
                    });
        }
    }

    /**
     * isRefresh decides whether a non-empty result replaces the list or is appended, and whether
     * an empty result shows a snackbar.
     */
    private void getComment(GetCommentReq getCommentReq, final boolean isRefresh) {
        CommentService.getInstance().getComment(getCommentReq, new BaseCheckOauth.NetCallBack<List<Comment>, String>() {
            @Override
            public void success(List<Comment> result) {
                // Fewer results than the request's page count marks the last page: with a page
                // count of 10, for example, 7 results turn load-more off and 10 leave it on.
                if (result != null && !result.isEmpty()) {
                    if (isRefresh) {
                        // The field itself is replaced, and the adapter always reads the field, so
                        // it renders the new list after updateRecycler.
                        comments = result;
                    } else {
                        comments.addAll(result);
                    }
                    if (result.size() < getCommentReq.getPageCount()) {
                        recyclerView.setLoadingMoreEnabled(false);
                    } else {
                        recyclerView.setLoadingMoreEnabled(true);
                    }
                    recyclerView.loadMoreComplete();
                    adapter.updateRecycler();
                } else {
                    // An empty result turns load-more off; only a load-more also tells the user
                    // that there is nothing more.
                    if (!isRefresh) {
                        Snackbar.make(findViewById(R.id.play_share_video_act_cl), R.string.play_share_video_act_no_content,
                                Snackbar.LENGTH_SHORT).show();
                    }
                    recyclerView.setLoadingMoreEnabled(false);
                }
            }

            @Override
            public void fail(int code, String result) {
                // On failure this ends the loading indicator, and a failed load-more gives back
                // the page onLoadMore incremented, so the next load-more asks for it again.
                if (!isRefresh) page--;
                recyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * Removes the row only after the server confirms, using the index captured when the comment
     * was tapped.
     */
    private void deleteComment(DeleteCommentReq deleteCommentReq) {
        CommentService.getInstance().deleteComment(this, findViewById(R.id.play_share_video_act_cl),
                deleteCommentReq, new BaseCheckOauth.NetCallBack<String, String>() {
                    @Override
                    public void success(String s) {
                        ToastUtil.show(R.string.play_share_video_act_comment_delete_success);
                        comments.remove(index);
                        // The +2 matches the offset ContentViewHolder.onClick subtracts, with the
                        // first two adapter positions treated as non-comment rows.
                        slideInLeftAnimationAdapter.notifyItemRemoved(index + 2);
                    }

                    @Override
                    public void fail(int code, String result) {
                        // Code 5 shows the delete-failed message; any other failure code shows the
                        // generic network failure toast.
                        if (code == 5) {
                            ToastUtil.show(R.string.play_share_video_act_comment_delete_fail);
                        } else {
                            ToastUtil.showNetFail();
                        }
                    }
                });
    }

    /**
     * Same callback handling as reporting the video: code 6 shows the success message, and any
     * other failure shows the network failure toast.
     */
    private void informComment(Integer commentId) {
        CommentService.getInstance().informComment(this, findViewById(R.id.play_share_video_act_cl),
                commentId, new BaseCheckOauth.NetCallBack<String, String>() {
                    @Override
                    public void success(String s) {
                        ToastUtil.show(R.string.play_share_video_act_inform_success);
                    }

                    @Override
                    public void fail(int code, String result) {
                        if (code == 6) {
                            ToastUtil.show(R.string.play_share_video_act_inform_success);
                        } else {
                            ToastUtil.showNetFail();
                        }
                    }
                });
    }

    /**
     * Code 6 gives its own already-starred toast; any other failure shows the network failure
     * toast.
     */
    private void starComment(Integer commentId) {
        CommentService.getInstance().starComment(this, findViewById(R.id.play_share_video_act_cl),
                commentId, new BaseCheckOauth.NetCallBack<String, String>() {
                    @Override
                    public void success(String s) {
                        ToastUtil.show("已赞");
                    }

                    @Override
                    public void fail(int code, String result) {
                        if (code == 6) {
                            ToastUtil.show("你已经赞过了");
                        } else {
                            ToastUtil.showNetFail();
                        }
                    }
                });
    }

    /**
     * Each call replaces the frame's content with a new ShareFragment built from the converted
     * video and the current thumbnail, which may still be null.
     */
    private void clickShareProcess() {
        frameLayout.setVisibility(View.VISIBLE);
        shareFragment = ShareFragment.newInstance(S2C.changeVideo(video), thumbBitmap, TAG);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.play_share_video_act_fl, shareFragment);
        transaction.commit();
        // The panel slides from one parent height below (Y delta 1) up to its place (0) over 300
        // ms, after a 50 ms delay.
        Animation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0);
        translateAnimation.setDuration(300);//设置动画持续时间
        translateAnimation.setStartOffset(50);
        translateAnimation.setFillAfter(true);
        frameLayout.startAnimation(translateAnimation);
        dimView.setVisibility(View.VISIBLE);
        // Tapping the dim layer behind the panel closes it through dismissShare.
        dimView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissShare();
            }
        });
    }

    /**
     * The frame is set GONE before its slide-down starts, and the fragment is only hidden, not
     * removed; the next share replaces it with a new one.
     */
    private void dismissShare() {
        frameLayout.setVisibility(View.GONE);
        Animation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
        translateAnimation.setDuration(300);//设置动画持续时间
        translateAnimation.setFillAfter(true);
        frameLayout.startAnimation(translateAnimation);
        dimView.setVisibility(View.GONE);
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        transaction.hide(shareFragment).commit();
    }

    @Override
    public void success() {
        ToastUtil.show("分享成功");
    }

    @Override
    public void cancel() {
        ToastUtil.show("取消分享");
    }

    @Override
    public void shareFail() {
        ToastUtil.show("分享失败");
    }

    @Override
    public void authFail() {
        ToastUtil.show("认证失败");
    }

    /**
     * Closing the share panel is the only response once the fragment reports a shared video.
     */
    @Override
    public void getShareVideo(com.selroren.recordlife.dao.Video v) {
        dismissShare();
    }

    /**
     * When the player library reports that it consumed the back press, the activity stays open.
     */
    @Override
    public void onBackPressed() {
        if (!JCVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    /**
     * Releasing every player on pause stops playback whenever the activity leaves the foreground;
     * onResume does not restart it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * Tracks the list's net vertical scroll in totalDy across all scroll callbacks.
     */
    public class RVonScroll extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // For example, scrolling down 30 px and then up 30 px takes totalDy to -30 and then
            // back to 0.
            totalDy = totalDy - dy;

            if (totalDy == 0 && auto) {
                auto = false;
            } else if (totalDy == 0) {
            }
        }
    }

    boolean isAdditionalShow = false;

    /**
     * The flag makes repeated calls run the in-animations only once; dismissAdditional resets it
     * and runs the out-animations without checking it.
     */
    private void showAdditional() {
        if (!isAdditionalShow) {
            isAdditionalShow = true;
            titleIn();
            replyIn();
        }
    }

    private void dismissAdditional() {
        isAdditionalShow = false;
        titleOut();
        replyOut();
    }

    /**
     * Alpha is reset to 1 and any running animation is cleared, so the in-animation starts cleanly
     * even if an out-animation was still in progress.
     */
    private void titleIn() {
        back_rl.setAlpha(1f);
        back_rl.clearAnimation();
        back_rl.startAnimation(titleInSet);
    }

    private void replyIn() {
        reply_rl.setAlpha(1f);
        reply_rl.clearAnimation();
        reply_rl.startAnimation(replyInSet);
    }

    private void titleOut() {
        back_rl.clearAnimation();
        back_rl.startAnimation(titleOutSet);
    }

    private void replyOut() {
        reply_rl.clearAnimation();
        reply_rl.startAnimation(replyOutSet);

    }


    /**
     * Renders comments in order; it holds no list of its own and reads the activity's comments
     * field on every call.
     */
    class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The inflater comes from the application context instead of the activity.
         */
        LayoutInflater mLayoutInflater = LayoutInflater.from(GlobalApplication.getInstance().getApplication());


        public int getContentItemCount() {
            return comments != null ? comments.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ContentViewHolder(mLayoutInflater.inflate(R.layout.share_recomment_comment_card, parent, false));

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ContentViewHolder contentViewHolder = (ContentViewHolder) viewHolder;
            Comment comment = comments.get(position);
            contentViewHolder.content.setText(comment.getContent());
            // Numbers are 1-based, so the comment at position 0 shows "#1".
            contentViewHolder.number.setText("#" + (position + 1));
            // The time label is derived from the comment's creation time in milliseconds.
            contentViewHolder.time.setText(TimeUtils.getTimeTag(comment.getCreateTime().getTime()));
        }

        public void updateRecycler() {
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return getContentItemCount();
        }

        public class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            public TextView content;
            public TextView number;
            public TextView time;

            public ContentViewHolder(View itemView) {
                super(itemView);
                content = (TextView) itemView.findViewById(R.id.share_recomment_comment_card_content);
                number = (TextView) itemView.findViewById(R.id.share_recomment_comment_card_index);
                time = (TextView) itemView.findViewById(R.id.share_recomment_comment_card_time);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition returns NO_POSITION for a row being removed or not yet laid
                // out, and such clicks are ignored.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    // Converts the adapter position back to a list index: position 5, for example,
                    // gives index 3, and positions 0 and 1 both clamp to 0.
                    index = position - 2 >= 0 ? position - 2 : 0;
                    comment = comments.get(index);
                    showPopupMenu(v);
                }
            }

            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        }
    }
}
