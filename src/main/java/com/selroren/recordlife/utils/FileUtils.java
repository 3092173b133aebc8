package com.selroren.recordlife.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * File helpers for the local videos and thumbnails under Constants.RECORDLIFE.
 */
public class FileUtils {

    public static boolean checkFile(String path) {
        return path != null && new File(path).isFile();
    }

    public static void makeDir(String dir) {
        new File(dir).mkdirs();
    }

    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    public static boolean renameFile(String from, String to) {
        return renameFile(new File(from), new File(to));
    }

    public static boolean renameFile(File from, File to) {
        return from.exists() && from.renameTo(to);
    }

    /**
     * Writes the bitmap as JPEG to dir/name, making the folder first.
     */
    public static void saveBitmap(Bitmap bitmap, String dir, String name) {
        if (bitmap == null) return;
        makeDir(dir);
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, name));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * The file's MD5 in lower-case hex, or null when it cannot be read.
     */
    public static String getFileMD5(String path) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return StringUtils.byteArrayToHex(digest.digest());
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * The video's length in milliseconds, or null when it cannot be read.
     */
    public static Long getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? null : Long.valueOf(duration);
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    /**
     * The video's first frame, or null.
     */
    public static Bitmap getVideoThumb(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    /**
     * Puts an empty .nomedia file in dir so the gallery does not list its pictures and videos.
     */
    public static void createNoMedia(String dir) {
        makeDir(dir);
        try {
            new File(dir, ".nomedia").createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            // nothing to free
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
