/*
 * Displays a stored thumbnail in an ImageView through Universal Image Loader, preferring a local
 * thumbnail file and otherwise asking NetURL for a sized, signed network URL. The chosen URL is
 * stored as the view's tag, so a completed load is drawn only if the view still expects that URL.
 * The optional LoadSuccess callback receives completion and failure.
 */
package com.selroren.recordlife.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.selroren.recordlife.R;
import com.selroren.recordlife.activity.GlobalApplication;
import com.selroren.recordlife.utils.BaiChuanUtils.NetURL;

/**
 * 图片加载工具类
 */
public class UILUtils {

    /**
     * Lazily created by getInstance; the class keeps no per-call state.
     */
    private static UILUtils instance = null;
    public static final String TAG = UILUtils.class.getSimpleName();

    /**
     * Imageloader配置
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.color.main_bg)
            .showImageOnFail(R.color.main_bg)
            .showImageOnLoading(R.color.main_bg)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public static UILUtils getInstance() {
        if (instance == null) {
            // Double-checked creation; the lock is the application class object rather than
            // UILUtils.
            synchronized (GlobalApplication.class) {
                if (instance == null) {
                    instance = new UILUtils();
                }
            }
        }
        return instance;
    }

    public interface LoadSuccess {
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

        public void onFail(String imageUri, View view, FailReason failReason);
    }

    /**
     * 显示图片，本地有缩略图时优先使用本地文件
     */
    public void loadImage(final ImageView imageView, String nameSpace, String fileDir, String fileName, final int w, final int h, final LoadSuccess callback) {
        String imageUrl = Constants.getLocalThumb43PathByVideo(fileDir, fileName);
        if (FileUtils.checkFile(imageUrl)) {
            imageUrl = ImageDownloader.Scheme.FILE.wrap(imageUrl);
        } else {
            // Empty name arguments give null here, which the loader treats as an empty URI and
            // shows the placeholder for.
            imageUrl = NetURL.getWTImageOfWH(nameSpace, fileDir, fileName, w, h);
        }
        // The tag marks which URL this view currently wants; in recycled list rows a newer call
        // overwrites it.
        imageView.setTag(imageUrl);
        final String finalImageUrl = imageUrl;
        ImageLoader.getInstance().displayImage(imageUrl, new ImageViewAware(imageView), options, new ImageSize(w, h), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (callback != null) {
                    callback.onFail(imageUri, view, failReason);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // Skips drawing when the tag changed meanwhile, so a slow earlier load cannot
                // replace the image of a later one; the callback still runs either way.
                if (view.getTag() != null && view.getTag().equals(finalImageUrl)) {
                    ImageView imageView = (ImageView) view;
                    imageView.setImageBitmap(bitmap);
                }
                if (callback != null) {
                    callback.onLoadingComplete(imageUri, view, bitmap);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {

            }
        });


    }

    /**
     * Same load without a callback; failures only show the placeholder.
     */
    public void loadImage(final ImageView imageView, String nameSpace, String fileDir, String fileName, final int w, final int h) {
        loadImage(imageView, nameSpace, fileDir, fileName, w, h, null);
    }
}
