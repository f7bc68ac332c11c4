/*
 * Runs the camera and storage permission flows for EvaluateActivity: each entry point calls the
 * activity's action directly when all permissions are already held, shows a rationale when the
 * platform says one is due, and otherwise asks the system. The system's answer comes back through
 * onRequestPermissionsResult, keyed by a per-flow request code. The nested request objects let a
 * rationale dialog continue or abandon the request later, and they do nothing once the activity
 * has been collected.
 */
package com.welvavio.wsalliance.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class EvaluateActivityPermissionsDispatcher {
    /**
     * Request codes that tie a system result back to its flow; onRequestPermissionsResult ignores
     * any other code.
     */
    private static final int REQUEST_SHOWCAMERA = 2;
    private static final int REQUEST_SHOWREADWRITE = 3;
    private static final String[] PERMISSION_SHOWCAMERA = new String[]{Manifest.permission.CAMERA};


    /**
     * The album flow counts as granted only when both storage permissions are held.
     */
    private static final String[] PERMISSION_SHOWREADWRITE = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};


    private EvaluateActivityPermissionsDispatcher() {
    }

    static void showCameraWithPermissionCheck(EvaluateActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
            target.showCamera();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
                target.showRationaleForCamera(new EvaluateActivityShowCameraPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
            }
        }
    }

    static void showReadWriteWithPermissionCheck(EvaluateActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWREADWRITE)) {
            target.showReadWrite();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWREADWRITE)) {
                target.showRationaleForReadWrite(new EvaluateActivityShowReadWritePermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_SHOWREADWRITE, REQUEST_SHOWREADWRITE);
            }
        }
    }

    /**
     * verifyPermissions decides whether everything was granted; after a denial, no rationale being
     * due is treated as never ask again, otherwise as a plain denial.
     */
    static void onRequestPermissionsResult(EvaluateActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showCamera();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
                        target.onCameraNeverAskAgain();
                    } else {
                        target.onCameraDenied();
                    }
                }
                break;
            case REQUEST_SHOWREADWRITE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showReadWrite();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWREADWRITE)) {
                        target.onReadWriteNeverAskAgain();
                    } else {
                        target.onReadWriteDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handed to the camera rationale dialog; proceed asks again with the same code and cancel
     * reports a denial.
     */
    private static final class EvaluateActivityShowCameraPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale does not keep a finished activity in memory.
         */
        private final WeakReference<EvaluateActivity> weakTarget;

        private EvaluateActivityShowCameraPermissionRequest(EvaluateActivity target) {
            this.weakTarget = new WeakReference<EvaluateActivity>(target);
        }

        @Override
        public void proceed() {
            EvaluateActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
        }

        @Override
        public void cancel() {
            EvaluateActivity target = weakTarget.get();
            if (target == null) return;
            target.onCameraDenied();
        }
    }

    /**
     * Storage counterpart of the camera request, with the same proceed and cancel behavior.
     */
    private static final class EvaluateActivityShowReadWritePermissionRequest implements PermissionRequest {
        private final WeakReference<EvaluateActivity> weakTarget;

        private EvaluateActivityShowReadWritePermissionRequest(EvaluateActivity target) {
            this.weakTarget = new WeakReference<EvaluateActivity>(target);
        }

        @Override
        public void proceed() {
            EvaluateActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWREADWRITE, REQUEST_SHOWREADWRITE);
        }

        @Override
        public void cancel() {
            EvaluateActivity target = weakTarget.get();
            if (target == null) return;
            target.onReadWriteDenied();
        }
    }
}
