package com.alibaba.sdk.android.media.upload;

import com.alibaba.sdk.android.media.utils.FailReason;

/**
 * Stand-in for the Alibaba media SDK's upload listener. MediaService calls it on its upload
 * thread.
 */
public interface UploadListener {
    void onUploading(UploadTask task);

    void onUploadFailed(UploadTask task, FailReason reason);

    void onUploadComplete(UploadTask task);

    void onUploadCancelled(UploadTask task);
}
