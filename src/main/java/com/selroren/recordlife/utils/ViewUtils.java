/*
 * Screen metrics and bitmap cropping helpers. Screen width and height are read once from the
 * default display of the application's WindowManager and cached in static fields. The unit
 * conversions read density from the application's display metrics on each call. The crop methods
 * cut a centred region with a given aspect ratio.
 */
package com.selroren.recordlife.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.WindowManager;

import com.selroren.recordlife.activity.GlobalApplication;

public class ViewUtils {

    /**
     * -1 means not read yet; after the first read, the cached value is returned unchanged.
     */
    public static int screenWidth = -1;
    public static int screenHeight = -1;

    /***
     * 获取屏幕宽度
     *
     * @return
     */
    public static int getScreenWidth() {
        if (screenWidth != -1) {
            return screenWidth;
        } else {
            WindowManager wm = (WindowManager) GlobalApplication.getInstance().getApplication()
                    .getSystemService(Context.WINDOW_SERVICE);
            screenWidth = wm.getDefaultDisplay().getWidth();
            return screenWidth;
        }
    }

    /**
     * 获取屏幕高度
     *
     * @return
     */
    public static int getScreenHeight() {
        if (screenHeight != -1) {
            return screenHeight;
        } else {
            WindowManager wm = (WindowManager) GlobalApplication.getInstance().getApplication()
                    .getSystemService(Context.WINDOW_SERVICE);
            screenHeight = wm.getDefaultDisplay().getHeight();
            return screenHeight;
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(float dpValue) {
        final float scale = GlobalApplication.getInstance().getApplication().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds: 10 dp at density 2.75 is 27.5 + 0.5, giving 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(float pxValue) {
        final float scale = GlobalApplication.getInstance().getApplication().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * sp 转 px（直接取整）
     */
    public static int sp2px(float value) {
        final float fontScale = GlobalApplication.getInstance().getApplication().getResources().getDisplayMetrics().scaledDensity;
        // Truncates without rounding: 15 sp at scaledDensity 2.75 is 41.25, giving 41 px.
        return (int) (value * fontScale);
    }

    /**
     * 将bitmap剪切成为我们想要的尺寸(中心裁剪)
     *
     * @param bitmap 原图
     * @param rate   宽高比
     * @return newBitmap 新图
     */
    public static Bitmap ImageCrop(Bitmap bitmap, float rate) {
        Bitmap scaleBitmap = null;

        if (bitmap != null) {
            int bitmap_width = bitmap.getWidth();
            int bitmap_height = bitmap.getHeight();
            int new_width, new_height, x, y;

            // Portrait keeps the full width and cuts the height: 1080x1920 at rate 4/3 gives
            // height 810 and y = 555. Landscape keeps the full height: 1920x1080 gives width 1440
            // and x = 240.
            if (bitmap_width < bitmap_height) {

                new_width = bitmap_width;
                new_height = (int) (new_width / rate);
                y = (int) ((bitmap_height - new_height) / 2.D);
                x = 0;

            } else {

                new_height = bitmap_height;
                new_width = (int) (new_height * rate);
                x = (int) ((bitmap_width - new_width) / 2.D);
                y = 0;

            }

            // If rate pushes the crop beyond the source size, createBitmap throws
            // IllegalArgumentException.
            scaleBitmap = Bitmap.createBitmap(bitmap, x, y, new_width, new_height, null, false);
        }
        return scaleBitmap;
    }

    // 按宽高比裁剪图片中间部分
    public static Bitmap scaleBitmap(Bitmap bitmap, float rate) {

        int w = bitmap.getWidth(); // 得到图片的宽
        // Always keeps the full width and centres vertically: 1000x1000 at rate 2 gives height 500
        // starting at y = 250.
        int h = (int) (w / rate);

        return Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - h) / 2, w, h, null, false);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int vW, int vH) {
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();
        // Target aspect ratio of the view: 800x1200 into 300x200 gives rate 1.5, crop height 533
        // at y = 333.
        float rate = (float) vW / (float) vH;
        Bitmap resizeBmp = null;
        if (h > w) {
            resizeBmp = Bitmap.createBitmap(bitmap, 0, (h - (int) (w / rate)) / 2, w, (int) (w / rate), null, false);
        } else {
            resizeBmp = Bitmap.createBitmap(bitmap, (w - (int) (h * rate)) / 2, 0, (int) (h * rate), h, null, false);
        }

        return resizeBmp;

    }
}
