/*
 * Pairs a stored Video record with its upload display state: a state code taken from the constants
 * below, plus a total and a current progress value. The total defaults to the upload task's
 * maximum progress, and the state starts at none until a caller sets it.
 */
package com.selroren.recordlife.mould;

import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.utils.NetUtils.upload.VideoUpdateTask;

/**
 * One video data model
 */
public class OneVideoModel {
    /**
     * State codes are the consecutive integers 300 to 305; setUploadState stores any int it is
     * given without checking that it is one of them.
     */
    public static final int UPLOAD_STATE_NONE = 300;//none
    public static final int UPLOAD_STATE_DRAFT = 301;//draft-to be
    public static final int UPLOAD_STATE_NO_SYNC = 302;//draft-Not synchronized to the cloud
    public static final int UPLOAD_STATE_START = 303;//ready-for-upload state
    public static final int UPLOAD_STATE_UPLOADING = 304;//uploading
    public static final int UPLOAD_STATE_COMPLETE = 305;//upload is complete
    private Video video;
    int uploadState = UPLOAD_STATE_NONE;
    private int allProgress = VideoUpdateTask.MAX_PROGRESS;//total progress
    private int currentProgress;

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public int getAllProgress() {
        return allProgress;
    }

    public void setAllProgress(int allProgress) {
        this.allProgress = allProgress;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }
}
