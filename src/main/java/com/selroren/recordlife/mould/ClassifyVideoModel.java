package com.selroren.recordlife.mould;

import com.selroren.recordlife.dao.Video;

import java.util.List;

/**
 * The videos of one category (classify may be null: the uncategorised ones).
 */
public class ClassifyVideoModel {
    private String classify;
    private List<Video> videos;

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }
}
