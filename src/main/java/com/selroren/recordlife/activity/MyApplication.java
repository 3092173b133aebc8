package com.selroren.recordlife.activity;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.sdk.android.media.MediaService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selroren.recordlife.dao.DaoMaster;
import com.selroren.recordlife.dao.DaoSession;
import com.selroren.recordlife.utils.DBUtils;
import com.selroren.recordlife.utils.NetUtils.NetUrl;

/**
 * The app's Application (the manifest names it): hands itself to GlobalApplication, sets up the
 * image loader and opens the local database (greenDAO) once per process; it holds the media
 * upload service.
 */
public class MyApplication extends Application {

    private DaoSession daoSession;
    private MediaService mediaService;

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalApplication.setInstance(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(this, DBUtils.DB_NAME, null).getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();
    }

    public static DaoSession getDaoSession(Context context) {
        return ((MyApplication) context.getApplicationContext()).daoSession;
    }

    /**
     * The upload service of the file server (NetUrl.BAICHUAN_URL), made on first use.
     */
    public synchronized MediaService getMediaService() {
        if (mediaService == null) mediaService = new MediaService(NetUrl.BAICHUAN_URL);
        return mediaService;
    }

    /**
     * A screen showing the local videos reloads them in the given order when told that they
     * changed.
     */
    public interface NotifyRefreshVideo {
        void refreshVideo(int order);
    }
}
