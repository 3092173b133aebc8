package com.selroren.recordlife.mould;

/**
 * One category of the user's own videos and how many videos it holds (VideoServiceImpl.getClassify).
 * isTheme marks a theme entry, which the category list shows without an icon or count.
 */
public class ClassifyModel {
    private String classify;
    private Integer count;
    private boolean isTheme;

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public boolean isTheme() {
        return isTheme;
    }
}
