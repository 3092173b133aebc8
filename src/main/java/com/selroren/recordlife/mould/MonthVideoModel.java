/*
 * Holds one date string and the list of video entries grouped under it; both fields are only set
 * and read through plain accessors.
 */
package com.selroren.recordlife.mould;

import java.util.List;

/**
 * Used to store the data in the same month
 */
public class MonthVideoModel {
    private String date;
    private List<OneVideoModel> videos;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<OneVideoModel> getVideos() {
        return videos;
    }

    public void setVideos(List<OneVideoModel> videos) {
        this.videos = videos;
    }
}
