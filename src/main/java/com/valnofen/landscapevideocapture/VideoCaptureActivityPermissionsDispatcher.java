/*
 * Runs each of three runtime permissions for VideoCaptureActivity (camera, external storage write,
 * audio recording) through a single check-then-ask flow before calling back into the activity. A
 * *WithCheck method either calls the guarded activity method at once, shows the activity's
 * rationale with a PermissionRequest, or asks the system. The system's answer must then be handed
 * to onRequestPermissionsResult, which matches it by request code and picks the activity's
 * granted, denied or never-ask callback. The activity's methods are the only shared state.
 */
package com.valnofen.landscapevideocapture;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class VideoCaptureActivityPermissionsDispatcher {
    /**
     * The three request codes must stay distinct, because onRequestPermissionsResult tells the
     * answers apart only by these values.
     */
    private static final int REQUEST_REQUESTCAMERAPERMISSION = 0;

    private static final String[] PERMISSION_REQUESTCAMERAPERMISSION = new String[]{"android.permission.CAMERA"};

    private static final int REQUEST_REQUESTSTORAGEPERMISSION = 1;

    private static final String[] PERMISSION_REQUESTSTORAGEPERMISSION = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_REQUESTMICPERMISSION = 2;

    private static final String[] PERMISSION_REQUESTMICPERMISSION = new String[]{"android.permission.RECORD_AUDIO"};

    private VideoCaptureActivityPermissionsDispatcher() {
    }

    /**
     * Granted already means no prompt at all. Rationale-needed means the activity decides, through
     * the PermissionRequest, whether to ask. Otherwise the system dialog opens, and its answer
     * comes back later with code 0, so nothing after this call can assume the permission is held.
     */
    static void requestCameraPermissionWithCheck(VideoCaptureActivity target) {
        if(PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTCAMERAPERMISSION)) {
            target.requestCameraPermission();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTCAMERAPERMISSION)) {
            target.showRationaleForCamera(new VideoCaptureActivityPermissionsDispatcher.RequestCameraPermissionPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTCAMERAPERMISSION, REQUEST_REQUESTCAMERAPERMISSION);
        }

    }

    /**
     * Same three-way flow as the camera check, for storage with request code 1.
     */
    static void requestStoragePermissionWithCheck(VideoCaptureActivity target) {
        if(PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTSTORAGEPERMISSION)) {
            target.requestStoragePermission();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTSTORAGEPERMISSION)) {
            target.showRationaleForStorage(new VideoCaptureActivityPermissionsDispatcher.RequestStoragePermissionPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTSTORAGEPERMISSION, REQUEST_REQUESTSTORAGEPERMISSION);
        }

    }

    /**
     * Same three-way flow as the camera check, for audio with request code 2.
     */
    static void requestMicPermissionWithCheck(VideoCaptureActivity target) {
        if(PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTMICPERMISSION)) {
            target.requestMicPermission();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTMICPERMISSION)) {
            target.showRationaleForMic(new VideoCaptureActivityPermissionsDispatcher.RequestMicPermissionPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTMICPERMISSION, REQUEST_REQUESTMICPERMISSION);
        }

    }

    /**
     * Expects the activity to forward its own result callback here unchanged. A request code other
     * than 0, 1 or 2 matches no case and is ignored. Within each case the checks run in a fixed
     * order: legacy target SDK first, then the grant results, then the rationale flag.
     */
    static void onRequestPermissionsResult(VideoCaptureActivity target, int requestCode, int[] grantResults) {
        switch(requestCode) {
        case REQUEST_REQUESTCAMERAPERMISSION:
            // When the target SDK is below 23, the grant results are not used. The current
            // permission state decides instead: not held goes straight to the denied callback.
            // Held falls through to the grant-result check.
            if(PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTCAMERAPERMISSION)) {
                target.showDeniedForCamera();
            } else if(PermissionUtils.verifyPermissions(grantResults)) {
                target.requestCameraPermission();
            } else if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTCAMERAPERMISSION)) {
                target.showNeverAskForCamera();
            } else {
                target.showDeniedForCamera();
            }
            break;
        // Storage results, with the same order of checks as the camera case.
        case REQUEST_REQUESTSTORAGEPERMISSION:
            if(PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTSTORAGEPERMISSION)) {
                target.showDeniedForStorage();
            } else if(PermissionUtils.verifyPermissions(grantResults)) {
                target.requestStoragePermission();
            } else if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTSTORAGEPERMISSION)) {
                target.showNeverAskForStorage();
            } else {
                target.showDeniedForStorage();
            }
            break;
        // Audio results, with the same order of checks. No break is needed because this is the
        // last case.
        case REQUEST_REQUESTMICPERMISSION:
            if(PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTMICPERMISSION)) {
                target.showDeniedForMic();
            } else if(PermissionUtils.verifyPermissions(grantResults)) {
                target.requestMicPermission();
            } else if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTMICPERMISSION)) {
                target.showNeverAskForMic();
            } else {
                target.showDeniedForMic();
            }
        }

    }

    /**
     * Given to the activity's rationale callback so the user's choice can resume or end the flow.
     * The activity is held weakly so a pending rationale does not keep a finished activity alive.
     * If it has been collected, proceed and cancel do nothing.
     */
    private static final class RequestMicPermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<VideoCaptureActivity> weakTarget;

        private RequestMicPermissionPermissionRequest(VideoCaptureActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        /**
         * Asks again with the same code 2, so the answer lands in the audio case of
         * onRequestPermissionsResult.
         */
        public void proceed() {
            VideoCaptureActivity target = this.weakTarget.get();
            if(target != null) {
                ActivityCompat.requestPermissions(target, VideoCaptureActivityPermissionsDispatcher.PERMISSION_REQUESTMICPERMISSION, VideoCaptureActivityPermissionsDispatcher.REQUEST_REQUESTMICPERMISSION);
            }

        }

        /**
         * Declining the rationale counts as an ordinary denial, never as never-ask.
         */
        public void cancel() {
            VideoCaptureActivity target = this.weakTarget.get();
            if(target != null) {
                target.showDeniedForMic();
            }

        }
    }

    /**
     * Storage counterpart of the audio request, using code 1 and the storage denial callback.
     */
    private static final class RequestStoragePermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<VideoCaptureActivity> weakTarget;

        private RequestStoragePermissionPermissionRequest(VideoCaptureActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            VideoCaptureActivity target = this.weakTarget.get();
            if(target != null) {
                ActivityCompat.requestPermissions(target, VideoCaptureActivityPermissionsDispatcher.PERMISSION_REQUESTSTORAGEPERMISSION, VideoCaptureActivityPermissionsDispatcher.REQUEST_REQUESTSTORAGEPERMISSION);
            }

        }

        public void cancel() {
            VideoCaptureActivity target = this.weakTarget.get();
            if(target != null) {
                target.showDeniedForStorage();
            }

        }
    }

    /**
     * Camera counterpart of the audio request, using code 0 and the camera denial callback.
     */
    private static final class RequestCameraPermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<VideoCaptureActivity> weakTarget;

        private RequestCameraPermissionPermissionRequest(VideoCaptureActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            VideoCaptureActivity target = this.weakTarget.get();
            if(target != null) {
                ActivityCompat.requestPermissions(target, VideoCaptureActivityPermissionsDispatcher.PERMISSION_REQUESTCAMERAPERMISSION, VideoCaptureActivityPermissionsDispatcher.REQUEST_REQUESTCAMERAPERMISSION);
            }

        }

        public void cancel() {
            VideoCaptureActivity target = this.weakTarget.get();
            if(target != null) {
                target.showDeniedForCamera();
            }

        }
    }
}
