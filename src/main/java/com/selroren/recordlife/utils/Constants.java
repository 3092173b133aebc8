/*
 * Builds the local and bucket-relative directory paths for videos and thumbnails from a
 * creation-time string and the external storage root. RECORDLIFE is the shared local prefix, and
 * the getL_ methods prepend it to the paths that the matching getB_ methods return. The year,
 * month and day are cut from fixed character positions, so the time string must start with a
 * yyyy?MM?dd layout of at least 10 characters.
 */
package com.selroren.recordlife.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * All members are static. SDROOT and RECORDLIFE are computed once, when the class loads, so
 * reassigning SDROOT later does not change RECORDLIFE.
 */
public class Constants {
    /**
     * 应用跟目录
     */
    public static String APP_DIR = "recordlife" + File.separator;

    /**
     * 外置存储（SDcard）的根目录，系统内置存储为SD root
     */
    public static String SDROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

    /**
     * 整个应用的根目录
     */
    public static String RECORDLIFE = SDROOT + APP_DIR;

    /**
     * 本地目录：OSS目录下bucket对应的视频目录
     * @param fileCreateTime
     * @return
     */
    public static String getL_VideoDir(String fileCreateTime){
        // A null or empty time returns null before getB_VideoDir is reached.
        if(!TextUtils.isEmpty(fileCreateTime)){
            return RECORDLIFE + getB_VideoDir(fileCreateTime);
        }
        return null;
    }

    /**
     * 本地目录: OSS目录下bucket对应的图片目录
     * @param fileCreateTime
     * @return
     */
    public static String getL_ThumbDir(String fileCreateTime){
        // This guard matters because getB_ThumbDir has no empty check of its own.
        if(!TextUtils.isEmpty(fileCreateTime)){
            return RECORDLIFE + getB_ThumbDir(fileCreateTime);
        }
        return null;
    }

    /**
     * 查询视频目录名(eg:bucket/2018/11/22/video/)
     * @param fileCreateTime
     * @return
     */
    public static String getB_VideoDir(String fileCreateTime){
        // Example with "/" as the separator: "2018-11-22 10:00:00" gives substrings "2018", "11"
        // and "22", so the result is bucket/2018/11/22/video/. A non-empty string shorter than 10
        // characters throws StringIndexOutOfBoundsException.
        if(!TextUtils.isEmpty(fileCreateTime)){
            return Constants.B_BUCKET + File.separator
                    + fileCreateTime.substring(0,4) + File.separator
                    + fileCreateTime.substring(5,7) + File.separator
                    + fileCreateTime.substring(8,10) + File.separator
                    + Constants.B_VIDEO + File.separator;
        }
        return null;
    }

    /**
     * 查询缩略图目录名(eg:bucket/2018/11/22/thumb/)
     * @param fileCreateTime
     * @return
     */
    public static String getB_ThumbDir(String fileCreateTime){
        // Unguarded: null throws NullPointerException, and a string shorter than 10 characters
        // throws StringIndexOutOfBoundsException.
        return Constants.B_BUCKET + File.separator
                + fileCreateTime.substring(0,4) + File.separator
                + fileCreateTime.substring(5,7) + File.separator
                + fileCreateTime.substring(8,10) + File.separator
                + Constants.B_THUMB + File.separator;
    }

    /**
     * 根据文件名和fileCreateTime获取本地文件全路径
     * @param fileCreateTime
     * @param name
     * @return
     */
    public static String getLocalPathByVideo(String fileCreateTime,String name){
        // fileCreateTime is concatenated with no separator, so it must already be a relative
        // directory ending in a separator, such as the result of getB_VideoDir, for name to land
        // inside it.
        return RECORDLIFE + fileCreateTime + name;
    }

    /**
     * 根据视频名称生成对应的4:3大图名称
     * @param fileCreateTime
     * @param name
     * @return
     */
    public static final String B_THUMB_43 = "43_";
    public static String getLocalThumb43PathByVideo(String fileCreateTime,String name){
        // The prefix goes onto the file name, not the directory: for name "a.jpg" the path ends in
        // 43_a.jpg.
        return RECORDLIFE + fileCreateTime + B_THUMB_43 + name;
    }

    /**
     * 根据视频名称生成对应的1:1小图名称
     * @param fileCreateTime
     * @param name
     * @return
     */
    public static final String B_THUMB_11 = "11_";
    public static String getLocalThumb11PathByVideo(String fileCreateTime,String name){
        // This works like the 4:3 variant but uses the "11_" prefix, e.g. a path ending in
        // 11_a.jpg.
        return RECORDLIFE + fileCreateTime + B_THUMB_11 + name;
    }

    /**
     * 获取指定目录的全路径
     * @param fileCreateTime
     * @return
     */
    public static String getLocalDirByVideo(String fileCreateTime){
        return RECORDLIFE + fileCreateTime;
    }

    /**
     * Returns the local parent of all the year/month/day folders, i.e. RECORDLIFE followed by
     * bucket/.
     */
    public static String getBucketDir(){
        return RECORDLIFE + B_BUCKET + File.separator;
    }

    /**
     * OSS目录下存放视频缩略图的文件名
     */
    public static final String B_THUMB = "thumb";

    /**
     * OSS目录下存放视频的文件名
     */
    public static final String B_VIDEO = "video";

    /**
     * 本地目录：OSS目录在本地对应的存放视频的文件名
     */
    public static final String L_VIDEO = B_VIDEO;

    /**
     * 本地目录：OSS目录在本地对应的存放视频缩略图的文件名
     */
    public static final String L_THUMB = B_THUMB;

    /**
     * OSS目录下的目录,内部按照年/月/日分类
     */
    public static final String B_BUCKET = "bucket";

    /**
     * 数据库名
     */
    public static final String DBNAME = "recrodlife";

    /**
     * 支付ID
     */
    public static final String PAY = "pay";
}
