/*
 * Per-call policy flags that UploadManager reads to decide whether to queue a video and whether to
 * refresh the server list afterwards.
 */
package com.selroren.recordlife.utils.NetUtils.upload;

public interface UploadParameter {
    boolean syncAfterGetNetVideo();
    boolean isForcesSync();
    boolean onlySyncVideoInfo();

}
