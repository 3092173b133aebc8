/*
 * Checks whether the app's own package holds a given permission through the application's
 * PackageManager, returning true only for PERMISSION_GRANTED.
 */
package com.selroren.recordlife.utils;

import android.content.pm.PackageManager;

import com.selroren.recordlife.activity.GlobalApplication;

public class PermissionUtils {
	public static boolean checkPermission(String permission) {
        PackageManager pm = GlobalApplication.getInstance().getApplication().getPackageManager();
        if (PackageManager.PERMISSION_GRANTED == pm
                .checkPermission(
                        permission, GlobalApplication.getInstance().getApplication().getPackageName())) {
            return true;
        }
        return false;
    }
}
