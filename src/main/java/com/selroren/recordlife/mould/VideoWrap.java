package com.selroren.recordlife.mould;

import com.selroren.recordlife.utils.NetUtils.DaoModel.Video;

/**
 * A server video in a list, with whether its cover image has been loaded already.
 */
public class VideoWrap {
    private Video video;
    private boolean alreadyLoadImage;

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public void setAlreadyLoadImage(boolean alreadyLoadImage) {
        this.alreadyLoadImage = alreadyLoadImage;
    }
}
