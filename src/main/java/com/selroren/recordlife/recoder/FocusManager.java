package com.selroren.recordlife.recoder;

import android.hardware.Camera;

/**
 * Focus of the opened camera; MediaRecorderSystem makes one for each camera it opens. The
 * preview focuses by itself (prepareCameraParameters sets continuous video focus).
 */
public class FocusManager {
    private final Camera mCamera;

    public FocusManager(Camera camera) {
        mCamera = camera;
    }
}
