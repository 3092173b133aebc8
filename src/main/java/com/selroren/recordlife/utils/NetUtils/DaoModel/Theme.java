package com.selroren.recordlife.utils.NetUtils.DaoModel;

/**
 * A theme from the server; squad is the category name its videos carry.
 */
public class Theme {
    private String title;
    private String content;
    private String imageRul;
    private int imageWidth;
    private int imageHeight;
    private String squad;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageRul() {
        return imageRul;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public String getSquad() {
        return squad;
    }
}
