/*
 * Lazily creates one process-wide instance holding empty Video and MediaObject lists. getInstance
 * uses double-checked locking on the class, so concurrent first calls still build a single
 * instance.
 */
package com.selroren.recordlife.utils.NetUtils.upload;

import android.content.Context;

import com.selroren.recordlife.activity.GlobalApplication;
import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.recoder.MediaObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动备份功能
 */
public class BgUpload {

    private String TAG = BgUpload.class.getSimpleName();
    private List<Video> videos = new ArrayList<Video>();
    private List<MediaObject> mediaObjects = new ArrayList<MediaObject>();
    /**
     * volatile makes the fully built instance visible to threads that read it outside the lock.
     */
    private static volatile BgUpload instance = null;

    private BgUpload(Context context) {

    }

    public static BgUpload getInstance() {
        if (instance == null) {
            synchronized (BgUpload.class) {
                if (instance == null) {
                    // The context comes from GlobalApplication, so that must be set up before the
                    // first call; the constructor ignores it.
                    Context context = GlobalApplication.getInstance().getApplication();
                    instance = new BgUpload(context);
                }
            }
        }
        return instance;
    }

}
