package com.tencent.mm.opensdk;

import android.graphics.Bitmap;

/**
 * Stand-in for the WeChat SDK: a request to share a video link with a friend or on the moments.
 */
public class SendVideoReq {
    public static final int SCENE_SESSION = 0;
    public static final int SCENE_TIMELINE = 1;

    public String title;
    public String description;
    public String videoUrl;
    public Bitmap thumb;
    public int scene;
}
