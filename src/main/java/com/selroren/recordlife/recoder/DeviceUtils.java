package com.selroren.recordlife.recoder;

import android.content.pm.PackageManager;

/**
 * Device capabilities the recording screen asks about.
 */
public class DeviceUtils {

    public static boolean isSupportCameraLedFlash(PackageManager pm) {
        return pm != null && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}
