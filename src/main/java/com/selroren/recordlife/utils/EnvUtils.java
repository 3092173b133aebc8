/*
 * Reports environment details: the package name, the installed version read from PackageManager,
 * hard-coded version constants, whether a second CPU is present, and the app-specific external
 * files directory. getSdcardTmpDir and getLogFileTempPath both build on getExternalFilesDir, which
 * takes the application context from GlobalApplication, so that object must be set up before they
 * are called. A static flag limits the attempt to create the external directory to the first call
 * in the process.
 */
package com.selroren.recordlife.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.selroren.recordlife.activity.GlobalApplication;

import java.io.File;

public class EnvUtils {
    /**
     * 是否是多核
     */
    public static boolean bIsMultiProc = IsMultiProcessor();

    /**
     * 标准版本号
     */
    public static final String VERSION_NAME = "5.12.3";

    /**
     * 标准版本码
     */
    public static final int VERSION_CODE = 51232011;

    /**
     * 最低系统版本
     */
    public static final int CM_MIN_SDK_VERSION = 14;

    /**
     * 最高系统版本
     */
    public static final int CM_MAX_SDK_VERSION = -1;

    /**
     *  读写操作编码.
     */
    public static final String ENCODING = "utf-8";

    public static final String PROCESS_SECTIONNAME = "process";

    public static final String CPU_SECTIONNAME = "cpu";

    public static final String ONLYKB_SECTIONNAME = "onlykb";

    public static final String FLEXIBLE_SECTIONNAME = "flexible";

    public static final String ID = "id";

    public static final String FILE_PATH = "file_path";

    public static final String FLAG = "flag";
    public static final String DB_NAME_COMMON = "cleanmaster_process_list.db";
    public static final String _ID = "_id";
    public static final int SERVICE_FORGROUND = 0x1000;

    /**
     * ComponentName(Context, Class) takes its package from the context, so the result is the
     * context's package name; the class only completes the constructor.
     */
    public static String getPkgName(Context context) {
        ComponentName cn = new ComponentName(context, context.getClass());
        return cn.getPackageName();
    }

    /**
     * This is the same lookup as the overload above, using the application context from
     * GlobalApplication.
     */
    public static String getPkgName() {
        Context context = GlobalApplication.getInstance().getApplication();
        ComponentName cn = new ComponentName(context, context.getClass());
        return cn.getPackageName();
    }

    /**
     * Reads the installed package and returns "name(code)", e.g. "1.0(3)". Any exception,
     * including a missing package, leaves the result null.
     */
    public static String getVersionName(Context context) {
        String result = null;
        ComponentName cn = new ComponentName(context, context.getClass());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(cn.getPackageName(), 0);
            result = info.versionName + "(" + info.versionCode + ")";
        } catch (Exception e) {
            // Nothing
        }
        return result;
    }

    /**
     * Returns only versionName, or null when the lookup fails.
     */
    public static String getVersionNameL(Context context) {
        String result = null;
        ComponentName cn = new ComponentName(context, context.getClass());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(cn.getPackageName(), 0);
            result = info.versionName;
        } catch (Exception e) {
            // Nothing
        }
        return result;
    }

    /**
     * Returns -1 when the lookup fails, since that is the initial value.
     */
    public static int getVersionCode(Context context) {
        int result = -1;
        ComponentName cn = new ComponentName(context, context.getClass());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(cn.getPackageName(), 0);
            result = info.versionCode;
        } catch (Exception e) {
            // Nothing
        }
        return result;
    }

    /**
     * Returns the constant VERSION_NAME, which may differ from the installed package's version
     * reported by getVersionName.
     */
    public static String getRealVersionName() {
        return VERSION_NAME;
    }

    public static int getRealVersionCode() {
        return VERSION_CODE;
    }

    public static String getRealVersionNameAndCode() {
        return getRealVersionName() + "(" + getRealVersionCode() + ")";
    }

    /**
     * Returns the external files path plus "/tmp/" with its trailing slash, or null if there is no
     * external directory or the folder cannot be created. mkdir makes only the last level, so the
     * parent must already exist; getExternalFilesDir tries to create it on the first call.
     */
    public static String getSdcardTmpDir() {
        String extsdcard = getExternalFilesDirPath();
        if (extsdcard != null) {
            String ret = extsdcard + "/tmp/";
            File path = new File(ret);
            // A plain file at this path is deleted so that a directory can take its place; when
            // nothing exists, delete does nothing.
            if (!path.exists() || path.isFile()) {
                path.delete();
                path.mkdir();
            }
            if (path.exists() && path.isDirectory()) {
                return ret;
            }
        }
        return null;
    }

    /**
     * Falls back to the internal cache directory when the external path is null or empty, and
     * returns null only when both are unavailable.
     */
    public static String getLogFileTempPath() {
        String ret = getExternalFilesDirPath();
        if (TextUtils.isEmpty(ret)) {
            File file = GlobalApplication.getInstance().getApplication().getCacheDir();
            if (file != null) {
                ret = file.getAbsolutePath();
            } else {
                ret = null;
            }
        }
        return ret;
    }

    public static String getExternalFilesDirPath() {
        File file = getExternalFilesDir();
        if (file != null) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * volatile so every thread sees the flag once it is set; after that, a directory removed later
     * is not recreated.
     */
    private static volatile boolean msCheckedExternalStorageDirectoryExist = false;

    /**
     * getExternalFilesDirs returns one entry per storage volume, and index 0 is the primary one.
     * Any of the three caught exceptions leaves paths null, so the method returns null.
     */
    public static File getExternalFilesDir() {
        Context context = GlobalApplication.getInstance().getApplication();
        File[] paths = null;
        try {
            paths = ContextCompat.getExternalFilesDirs(context, null);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (SecurityException se) {
            se.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException aioobe) {
            aioobe.printStackTrace();
        }
        if (paths != null && paths.length > 0 && paths[0] != null) {
            File dir = paths[0];
            // Only the first call tries mkdirs; later calls return dir even if it no longer
            // exists.
            if (dir != null && !msCheckedExternalStorageDirectoryExist) {
                msCheckedExternalStorageDirectoryExist = true;
                boolean exists = dir.exists();
                if (!exists) {
                    dir.mkdirs();
                }
            }
            return dir;
        }
        return null;
    }

    /**
     * Checks sysfs: a directory for cpu1 means at least two CPUs are listed. The result is
     * computed once, when the class loads, into bIsMultiProc.
     */
    private static boolean IsMultiProcessor() {
        boolean bIsMulti = false;
        File cpu = new File("/sys/devices/system/cpu/cpu1");
        if (cpu.isDirectory()) {
            bIsMulti = true;
        } else {
            bIsMulti = false;
        }
        return bIsMulti;
    }
}
