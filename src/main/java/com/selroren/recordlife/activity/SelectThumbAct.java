/*
 * Lets the user choose a video's cover frame with a seek bar and saves it as three images. start
 * hands a Video object over through GlobalParamsUtil keyed by TAG, and onCreate reads it back and
 * shows the current square thumbnail from disk. onCreate then opens the video file with
 * MediaMetadataRetriever, closing the screen if the file is missing. Moving the bar grabs the
 * frame at that time, crops it square and shows it. OK writes the full frame, the square crop and
 * a 4:3 crop, then returns RESULT_OK, while back or cancel return RESULT_CANCELED; the retriever
 * is released in onDestroy.
 */
package com.selroren.recordlife.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.selroren.recordlife.R;
import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.utils.Constants;
import com.selroren.recordlife.utils.FileUtils;
import com.selroren.recordlife.utils.GlobalParamsUtil;
import com.selroren.recordlife.utils.ViewUtils;

public class SelectThumbAct extends BaseActivity implements View.OnClickListener{

    public static final String TAG = SelectThumbAct.class.getSimpleName();

    @Override
    public String getTAG() {
        return TAG;
    }
    public static void start(Activity activity, String from, int requestCode, Object globalParam) {
        Intent intent = new Intent(activity, SelectThumbAct.class);
        intent.putExtra("FROM", from);
        // The Video travels through GlobalParamsUtil under TAG rather than as an intent extra, and
        // loadIntentInfo reads it back with the same TAG.
        GlobalParamsUtil.getInstance().addGlobalParamToIntent(TAG, globalParam, intent);
        activity.startActivityForResult(intent, requestCode);
    }

    private Video video;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView assigns the seekBar and thumb fields, and loadIntentInfo must
        // set video before initThumb and initSelectThumb dereference it.
        initView();


        loadIntentInfo();

        initThumb();
        // A missing video file closes the screen without a result, which the caller sees as
        // RESULT_CANCELED.
        if(!initSelectThumb())
            finish();
    }

    private TextView title;
    private Button tool;
    private ImageButton back;

    private ImageView thumb;
    private Button ok;
    private Button cancel;
    private void initView() {
        setContentView(R.layout.select_thumb_act);

        findViewById(R.id.title_layout_back).setOnClickListener(this);
        findViewById(R.id.title_layout_ok).setOnClickListener(this);

        ((TextView)findViewById(R.id.title_layout_title)).setText(R.string.select_thumb_act_title);

        seekBar = (SeekBar) findViewById(R.id.select_thumb_act_bar);

        thumb = (ImageView) findViewById(R.id.select_thumb_act_thumb);
        ok = (Button) findViewById(R.id.select_thumb_act_ok);
        ok.setOnClickListener(this);
        cancel = (Button) findViewById(R.id.select_thumb_act_cancel);
        cancel.setOnClickListener(this);
        // Makes the image view a square as wide as the screen, matching the 1:1 crop shown in it.
        ViewGroup.LayoutParams linearParams = thumb.getLayoutParams();
        linearParams.height = ViewUtils.getScreenWidth();
        linearParams.width = ViewUtils.getScreenWidth();
        thumb.setLayoutParams(linearParams);
    }

    private void initThumb(){
        // Shows the existing thumbnail, read from local disk through a file URI, until the user
        // moves the bar.
        String imagePath = Constants.getLocalThumb11PathByVideo(video.getT_dir(), video.getT_name());
        String imageURL = ImageDownloader.Scheme.FILE.wrap(imagePath);

        ImageLoader.getInstance().displayImage(imageURL, thumb);
    }

    private MediaMetadataRetriever mmr;
    private SeekBar seekBar;
    private Bitmap original_bitmap;
    private Bitmap bitmap_11;
    private boolean initSelectThumb(){
        String videoPath = Constants.getLocalPathByVideo(video.getV_dir(), video.getV_name());
        if(!FileUtils.checkFile(videoPath))
            return false;

        // Created only after the file check passes, so onDestroy's null check covers the
        // early-finish path.
        mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videoPath);

        // The duration is in milliseconds. For example, 30000 ms gives a bar max of 30000.
        String time_str = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // seek bar progress is in milliseconds; getFrameAtTime takes microseconds
        seekBar.setMax(Integer.parseInt(time_str));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e(TAG, "" + progress);
                // The L suffix makes the multiplication long; in int, progress above 2147483 ms
                // (about 35.8 minutes) would overflow. For example, progress 1500 asks for
                // 1,500,000 µs, and OPTION_CLOSEST_SYNC returns the sync frame nearest that time.
                original_bitmap = mmr.getFrameAtTime(progress * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                // The latest full frame and its square crop are kept in fields, so saveThumb
                // writes whatever was last shown.
                bitmap_11 = ViewUtils.ImageCrop(original_bitmap, 1f);
                thumb.setImageBitmap(bitmap_11);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mmr != null) {
            try {
                // A failure to release is only printed, so closing the screen continues.
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadIntentInfo() {
        video = (Video) GlobalParamsUtil.getInstance().getGlobalParamFromIntent(TAG, getIntent());
    }

    private void saveThumb(){
        // Three files go into the thumbnail directory: the full frame under the t_name, the square
        // crop with the B_THUMB_11 prefix, and a crop with ratio 1.3333334f (4:3) with the
        // B_THUMB_43 prefix.
        FileUtils.saveBitmap(original_bitmap, Constants.getLocalDirByVideo(video.getT_dir()), video.getT_name());
        FileUtils.saveBitmap(bitmap_11, Constants.getLocalDirByVideo(video.getT_dir()), Constants.B_THUMB_11 + video.getT_name());
        FileUtils.saveBitmap(ViewUtils.ImageCrop(original_bitmap, 1.3333334f), Constants.getLocalDirByVideo(video.getT_dir()), Constants.B_THUMB_43 + video.getT_name());
    }

    private void selectFinish(){
        saveThumb();
        // No data is returned; the caller only learns that the images were rewritten.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_layout_back:
            // Back in the title bar and the cancel button share one path.
            case R.id.select_thumb_act_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.title_layout_ok:
            case R.id.select_thumb_act_ok:
                selectFinish();
                break;
            default:
                break;
        }
    }
}
