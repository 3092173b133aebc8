/*
 * Routes the recorder activity's three permission flows (camera, storage and microphone) through
 * the same check, explain and ask sequence, and turns the system's answer back into calls on that
 * activity. A WithCheck method runs the guarded action at once if the permission is held. If the
 * system advises explaining first, it hands the activity a request object for its rationale.
 * Otherwise it asks the system under a fixed request code. The activity's permission-result
 * callback must be forwarded to onRequestPermissionsResult, which matches the code and, on a
 * grant, calls the same guarded action again. The only shared state is the constant arrays and
 * codes, and the request objects hold the activity only weakly.
 */
package com.selroren.recordlife.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class RecorderVideoActPermissionsDispatcher {
  /**
   * Request codes 4, 5 and 6 tell the three flows apart in onRequestPermissionsResult. They must
   * stay distinct from each other and from any other request code the activity uses.
   */
  private static final int REQUEST_REQUESTCAMERAPERMISSION = 4;

  private static final String[] PERMISSION_REQUESTCAMERAPERMISSION = new String[] {"android.permission.CAMERA"};

  private static final int REQUEST_REQUESTSTORAGEPERMISSION = 5;

  private static final String[] PERMISSION_REQUESTSTORAGEPERMISSION = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_REQUESTMICPERMISSION = 6;

  private static final String[] PERMISSION_REQUESTMICPERMISSION = new String[] {"android.permission.RECORD_AUDIO"};

  private RecorderVideoActPermissionsDispatcher() {
  }

  /**
   * Calls requestCameraPermission only once CAMERA is held. On the rationale path the system
   * request goes out only if the activity calls proceed on the object it is given.
   */
  static void requestCameraPermissionWithCheck(RecorderVideoAct target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTCAMERAPERMISSION)) {
      target.requestCameraPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTCAMERAPERMISSION)) {
        target.showRationaleForCamera(new RequestCameraPermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_REQUESTCAMERAPERMISSION, REQUEST_REQUESTCAMERAPERMISSION);
      }
    }
  }

  /**
   * Same sequence as the camera check, for WRITE_EXTERNAL_STORAGE under code 5.
   */
  static void requestStoragePermissionWithCheck(RecorderVideoAct target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTSTORAGEPERMISSION)) {
      target.requestStoragePermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTSTORAGEPERMISSION)) {
        target.showRationaleForStorage(new RequestStoragePermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_REQUESTSTORAGEPERMISSION, REQUEST_REQUESTSTORAGEPERMISSION);
      }
    }
  }

  /**
   * Same sequence for RECORD_AUDIO under code 6.
   */
  static void requestMicPermissionWithCheck(RecorderVideoAct target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTMICPERMISSION)) {
      target.requestMicPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTMICPERMISSION)) {
        target.showRationaleForMic(new RequestMicPermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_REQUESTMICPERMISSION, REQUEST_REQUESTMICPERMISSION);
      }
    }
  }

  /**
   * Codes other than 4, 5 and 6 fall through to default and do nothing. For each flow a grant
   * re-enters the guarded action. A denial is split by the rationale check: when the system no
   * longer offers a rationale after a refusal, the never-ask handler runs instead of the plain
   * denied one.
   */
  static void onRequestPermissionsResult(RecorderVideoAct target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTCAMERAPERMISSION:
        // For a target SDK below 23 the outcome is read from the permission actually held rather
        // than from grantResults. For example, target 22 without CAMERA goes straight to
        // showDeniedForCamera whatever the array holds.
        if ((PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTCAMERAPERMISSION))) {
          target.showDeniedForCamera();
        }
        else if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestCameraPermission();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTCAMERAPERMISSION)) {
            target.showNeverAskForCamera();
          } else {
            target.showDeniedForCamera();
          }
        }
        break;
      case REQUEST_REQUESTSTORAGEPERMISSION:
        if ((PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTSTORAGEPERMISSION))) {
          target.showDeniedForStorage();
        }
        else if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestStoragePermission();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTSTORAGEPERMISSION)) {
            target.showNeverAskForStorage();
          } else {
            target.showDeniedForStorage();
          }
        }
        break;
      case REQUEST_REQUESTMICPERMISSION:
        if ((PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTMICPERMISSION))) {
          target.showDeniedForMic();
        }
        else if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestMicPermission();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTMICPERMISSION)) {
            target.showNeverAskForMic();
          } else {
            target.showDeniedForMic();
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Handed to the activity's camera rationale. proceed issues the system request under code 4 and
   * cancel reports a denial, so the flow ends in the same handlers as a direct request.
   */
  private static final class RequestCameraPermissionPermissionRequest implements PermissionRequest {
    /**
     * Weak, so a rationale dialog that outlives the activity does not keep it in memory. Once the
     * activity is collected, both proceed and cancel return without doing anything.
     */
    private final WeakReference<RecorderVideoAct> weakTarget;

    private RequestCameraPermissionPermissionRequest(RecorderVideoAct target) {
      this.weakTarget = new WeakReference<RecorderVideoAct>(target);
    }

    @Override
    public void proceed() {
      RecorderVideoAct target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTCAMERAPERMISSION, REQUEST_REQUESTCAMERAPERMISSION);
    }

    @Override
    public void cancel() {
      RecorderVideoAct target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForCamera();
    }
  }

  /**
   * Same pattern as the camera request, for WRITE_EXTERNAL_STORAGE under code 5, ending in
   * showDeniedForStorage on cancel.
   */
  private static final class RequestStoragePermissionPermissionRequest implements PermissionRequest {
    private final WeakReference<RecorderVideoAct> weakTarget;

    private RequestStoragePermissionPermissionRequest(RecorderVideoAct target) {
      this.weakTarget = new WeakReference<RecorderVideoAct>(target);
    }

    @Override
    public void proceed() {
      RecorderVideoAct target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTSTORAGEPERMISSION, REQUEST_REQUESTSTORAGEPERMISSION);
    }

    @Override
    public void cancel() {
      RecorderVideoAct target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForStorage();
    }
  }

  /**
   * Same pattern for RECORD_AUDIO under code 6, ending in showDeniedForMic on cancel.
   */
  private static final class RequestMicPermissionPermissionRequest implements PermissionRequest {
    private final WeakReference<RecorderVideoAct> weakTarget;

    private RequestMicPermissionPermissionRequest(RecorderVideoAct target) {
      this.weakTarget = new WeakReference<RecorderVideoAct>(target);
    }

    @Override
    public void proceed() {
      RecorderVideoAct target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTMICPERMISSION, REQUEST_REQUESTMICPERMISSION);
    }

    @Override
    public void cancel() {
      RecorderVideoAct target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForMic();
    }
  }
}
