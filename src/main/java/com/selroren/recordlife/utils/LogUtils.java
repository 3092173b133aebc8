/*
 * Writes tagged operation messages to rotating text files under the app's internal files
 * directory, using java.util.logging. A lazily created singleton attaches one FileHandler to a
 * named Logger. op formats a message and logs it at INFO, while d does nothing. If the handler
 * cannot be created, mLogger stays null and every message is dropped without error.
 */
package com.selroren.recordlife.utils;

import android.content.Context;

import com.selroren.recordlife.activity.GlobalApplication;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class LogUtils {
    private static final String LOG_FILE_DIR_NAME = "logs";
    /**
     * FileHandler replaces %g with the rotation generation, so with MAX_LOG_NUM 3 the files are
     * OP0.txt, OP1.txt and OP2.txt.
     */
    private static final String LOG_FILE_NAME = "OP%g.txt";
    public static final int MAX_LOG_SIZE = 512000;  //500K
    public static final int MAX_LOG_NUM = 3;
    private static final String LOGGER_NAME = "RL_LOGGER";

    public static SimpleDateFormat LOG_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private static LogUtils instance = null;

    public FileHandler mFileHandler;
    public Logger mLogger = null;

    private LogUtils(Context context) {
        try {
            File logFileDir = new File(context.getFilesDir().getAbsolutePath(), LOG_FILE_DIR_NAME);
            if (!logFileDir.exists()) {
                logFileDir.mkdirs();
            }
            // Each file holds at most 512000 bytes before rotating. append=true keeps adding to
            // the existing file across restarts instead of truncating it.
            mFileHandler = new FileHandler(logFileDir.getAbsolutePath() + File.separator + LOG_FILE_NAME,
                    MAX_LOG_SIZE, MAX_LOG_NUM, true);
            mFileHandler.setLevel(Level.ALL);
            mFileHandler.setFormatter(new SimpleFormatter());

            mLogger = Logger.getLogger(LOGGER_NAME);
            // Logger.getLogger returns one shared instance per name, so each extra LogUtils would
            // add another handler; the singleton keeps it to one.
            mLogger.addHandler(mFileHandler);
        } catch (IOException e) {
            mFileHandler = null;
            mLogger = null;
            e.printStackTrace();
        }
    }

    /**
     * The first call builds the instance with the application context, so GlobalApplication must
     * already be set up.
     */
    public static synchronized LogUtils getInstance() {
        if (instance == null) {
            synchronized (LogUtils.class) {
                if (instance == null) {
                    instance = new LogUtils(GlobalApplication.getInstance().getApplication());
                }
            }
        }

        return instance;
    }

    private void log(String logInfo, boolean bUseWindowLog) {
        if (mLogger != null) {
            // false stops records from reaching the parent (root) handlers, such as the console,
            // so op writes only to the file. The setting stays on the shared logger.
            mLogger.setUseParentHandlers(bUseWindowLog);
            mLogger.info(logInfo);
        }
    }

    public static void d(String tag, String msg) {
    }

    public static void op(String tag, String msg) {
        // Example: tag "Sync" and msg "done" produce the record "[Sync]/ done".
        LogUtils.getInstance().log(String.format("[%s]/ %s", tag, msg), false);
    }
}
