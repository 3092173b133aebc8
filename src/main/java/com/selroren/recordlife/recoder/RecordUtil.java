package com.selroren.recordlife.recoder;

import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.utils.Constants;
import com.selroren.recordlife.utils.FileUtils;

/**
 * Helpers for recorded videos on local storage.
 */
public class RecordUtil {

    /**
     * Deletes the video's local files: the mp4, its thumbnail and the thumbnail's 1:1 and 4:3 crops.
     */
    public static void deleteVideo(Video video) {
        FileUtils.deleteFile(Constants.getLocalPathByVideo(video.getV_dir(), video.getV_name()));
        FileUtils.deleteFile(Constants.getLocalPathByVideo(video.getT_dir(), video.getT_name()));
        FileUtils.deleteFile(Constants.getLocalThumb11PathByVideo(video.getT_dir(), video.getT_name()));
        FileUtils.deleteFile(Constants.getLocalThumb43PathByVideo(video.getT_dir(), video.getT_name()));
    }
}
