package com.alibaba.sdk.android.media.upload;

import com.alibaba.sdk.android.media.utils.FailReason;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the Alibaba media SDK's upload task. Run on MediaService's upload thread, it POSTs
 * the file's bytes to the upload URL, tells the listener the bytes sent so far of the total, and
 * ends complete (the server's answer {"url":...} in getResult().url), failed or cancelled.
 */
public class UploadTask implements Runnable {
    private final File file;
    private final String uploadUrl;
    private final UploadListener listener;
    private volatile long current;
    private volatile long total;
    private volatile boolean cancelled;
    private volatile Result result;

    public UploadTask(File file, String uploadUrl, UploadListener listener) {
        this.file = file;
        this.uploadUrl = uploadUrl;
        this.listener = listener;
    }

    public long getCurrent() {
        return current;
    }

    public long getTotal() {
        return total;
    }

    public Result getResult() {
        return result;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            if (!file.isFile()) {
                listener.onUploadFailed(this, new FailReason(-1, "no file " + file));
                return;
            }
            total = file.length();
            connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setFixedLengthStreamingMode(total);
            InputStream in = new FileInputStream(file);
            try {
                OutputStream out = connection.getOutputStream();
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (cancelled) {
                        listener.onUploadCancelled(this);
                        return;
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    listener.onUploading(this);
                }
                out.close();
            } finally {
                in.close();
            }
            int status = connection.getResponseCode();
            if (cancelled) {
                listener.onUploadCancelled(this);
            } else if (status / 100 != 2) {
                listener.onUploadFailed(this, new FailReason(status, connection.getResponseMessage()));
            } else {
                Result answer = new Result();
                answer.url = new JSONObject(read(connection.getInputStream())).getString("url");
                result = answer;
                listener.onUploadComplete(this);
            }
        } catch (Exception e) {
            listener.onUploadFailed(this, new FailReason(-1, String.valueOf(e.getMessage())));
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) bytes.write(buffer, 0, n);
        in.close();
        return bytes.toString("UTF-8");
    }

    public static class Result {
        public String url;
    }
}
