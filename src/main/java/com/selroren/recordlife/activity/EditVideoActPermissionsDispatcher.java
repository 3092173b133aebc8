/*
 * Handles the runtime request for fine location on behalf of EditVideoAct, and only calls its
 * requestLocationPermission once the permission is held. The check method either calls the target
 * straight away, hands it a request object so it can show a rationale first, or opens the system
 * dialog. The activity must forward its permission result to onRequestPermissionsResult, which
 * maps the outcome to granted, denied or never-ask-again callbacks. The permission array and
 * request code are shared by every path so they always match.
 */
package com.selroren.recordlife.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class EditVideoActPermissionsDispatcher {
  private static final String[] PERMISSION_REQUESTLOCATIONPERMISSION = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

  /**
   * Request code for the system dialog; onRequestPermissionsResult ignores any other code, so both
   * places must use this constant.
   */
  private static final int REQUEST_REQUESTLOCATIONPERMISSION = 3;

  private EditVideoActPermissionsDispatcher() {
  }

  /**
   * Three outcomes: already granted runs the action at once; a needed rationale lets the activity
   * decide through proceed or cancel; otherwise the system dialog opens and the answer arrives in
   * onRequestPermissionsResult.
   */
  static void requestLocationPermissionWithCheck(EditVideoAct target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
      target.requestLocationPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
        target.showRationaleForLocation(new RequestLocationPermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION, REQUEST_REQUESTLOCATIONPERMISSION);
      }
    }
  }

  static void onRequestPermissionsResult(EditVideoAct target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTLOCATIONPERMISSION:
        // Pre-M targets report grants unreliably, so check the actual permission state
        if (PermissionUtils.getTargetSdkVersion(target) < 23
            && !PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
          target.showDeniedForLocation();
          return;
        }
        // Every entry in grantResults must be granted; with one permission requested, that single
        // entry decides.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestLocationPermission();
        } else {
          // Once denied, a false rationale flag means the user chose not to be asked again, so the
          // never-ask callback is used instead of the plain denial.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
            target.showNeverAskForLocation();
          } else {
            target.showDeniedForLocation();
          }
        }
        break;
      default:
        break;
    }
  }

  private static final class RequestLocationPermissionPermissionRequest implements PermissionRequest {
    /**
     * Held weakly because the rationale UI may keep this object after the activity is gone;
     * proceed and cancel then do nothing.
     */
    private final WeakReference<EditVideoAct> weakTarget;

    private RequestLocationPermissionPermissionRequest(EditVideoAct target) {
      this.weakTarget = new WeakReference<EditVideoAct>(target);
    }

    @Override
    public void proceed() {
      EditVideoAct target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION, REQUEST_REQUESTLOCATIONPERMISSION);
    }

    @Override
    public void cancel() {
      EditVideoAct target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForLocation();
    }
  }
}
