package com.alibaba.sdk.android.media.upload;

/**
 * Stand-in for the Alibaba media SDK's upload options: the folder (dir) and file name (aliases)
 * the file is stored under. needRecorder (resume records) is kept but the stand-in restarts an
 * upload from the first byte.
 */
public class UploadOptions {
    String dir;
    String aliases;
    boolean needRecorder;

    public String getDir() {
        return dir;
    }

    public String getAliases() {
        return aliases;
    }

    public static class Builder {
        private final UploadOptions options = new UploadOptions();

        public Builder dir(String dir) {
            options.dir = dir;
            return this;
        }

        public Builder aliases(String aliases) {
            options.aliases = aliases;
            return this;
        }

        public Builder needRecorder(boolean needRecorder) {
            options.needRecorder = needRecorder;
            return this;
        }

        public UploadOptions build() {
            return options;
        }
    }
}
