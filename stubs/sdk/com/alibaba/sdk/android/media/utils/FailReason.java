package com.alibaba.sdk.android.media.utils;

/**
 * Stand-in for the Alibaba media SDK's failure reason: the HTTP status (or -1 when the file or
 * the connection failed) and a message.
 */
public class FailReason {
    private final int code;
    private final String message;

    public FailReason(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
