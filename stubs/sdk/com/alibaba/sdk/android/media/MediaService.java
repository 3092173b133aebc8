package com.alibaba.sdk.android.media;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Alibaba (Baichuan) media upload service. It uploads to the app's own file
 * server: each file's bytes are POSTed to baseUrl + "upload?namespace=NS&dir=DIR&name=NAME"
 * (dir and name from the options' dir and aliases, name defaulting to the file's name), on a
 * background thread, and the server answers {"url":"URL where GET serves it"}.
 */
public class MediaService {
    private final String baseUrl;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, UploadTask> tasks = new ConcurrentHashMap<>();

    public MediaService(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Starts the upload and returns its task id; the listener hears of it on the upload thread.
     */
    public String upload(File file, String namespace, UploadOptions options, final UploadListener listener) {
        String dir = options == null ? null : options.getDir();
        String name = options == null || options.getAliases() == null ? file.getName() : options.getAliases();
        final String taskId = UUID.randomUUID().toString();
        String url = baseUrl + "upload?namespace=" + encode(namespace) + "&dir=" + encode(dir) + "&name=" + encode(name);
        final UploadTask task = new UploadTask(file, url, listener);
        tasks.put(taskId, task);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    tasks.remove(taskId);
                }
            }
        });
        return taskId;
    }

    /**
     * Stops the upload with this id; its listener hears onUploadCancelled unless it has ended.
     */
    public void cancelUpload(String taskId) {
        UploadTask task = taskId == null ? null : tasks.get(taskId);
        if (task != null) task.cancel();
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
