/*
 * Helps the refund screen get camera access and external storage read/write access before it runs
 * the work that needs them. Each showXWithPermissionCheck call either runs the target method at
 * once, passes a PermissionRequest to the activity so it can show a rationale first, or asks the
 * system directly. The activity must forward its permission result to onRequestPermissionsResult,
 * which routes on the request code to the granted, denied or never-ask-again callback.
 */
package com.welvavio.wsalliance.activity;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ApplyRefundActivityPermissionsDispatcher {

    /**
     * Permissions asked for together by the camera flow, and the key its rationale and result
     * checks use.
     */
    private static final String[] PERMISSION_SHOWCAMERA
        = new String[] {Manifest.permission.CAMERA};

    /**
     * The request codes are the only link between a system result and its flow, so the two must
     * stay distinct.
     */
    private static final int REQUEST_SHOWCAMERA = 0;

    private static final String[] PERMISSION_SHOWREADWRITE
        = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final int REQUEST_SHOWREADWRITE = 1;

    private ApplyRefundActivityPermissionsDispatcher() {
    }

    /**
     * If permission is already held, showCamera runs immediately; nothing waits for a result.
     */
    static void showCameraWithPermissionCheck(@NonNull ApplyRefundActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
            target.showCamera();
        } else {
            // A rationale is due when the user denied before without blocking the prompt; the
            // activity then decides whether to call proceed or cancel.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
                target.showRationaleForCamera(new ApplyRefundActivityShowCameraPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
            }
        }
    }

    static void showReadWriteWithPermissionCheck(@NonNull ApplyRefundActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWREADWRITE)) {
            target.showReadWrite();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWREADWRITE)) {
                target.showRationaleForReadWrite(new ApplyRefundActivityShowReadWritePermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_SHOWREADWRITE, REQUEST_SHOWREADWRITE);
            }
        }
    }

    /**
     * The activity calls this from its own permission-result callback; codes this class did not
     * issue fall through to the default case and are ignored.
     */
    static void onRequestPermissionsResult(@NonNull ApplyRefundActivity target, int requestCode,
        @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWCAMERA:
                // The request counts as granted only when verifyPermissions accepts the results;
                // the read/write case checks two results this way.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showCamera();
                } else {
                    // After a denial, if no rationale would be shown, the system has stopped
                    // prompting, so this is reported as never-ask-again rather than a plain
                    // denial.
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

    private static final class ApplyRefundActivityShowCameraPermissionRequest implements PermissionRequest {

        /**
         * Held weakly so a pending rationale dialog does not keep a finished activity in memory;
         * proceed and cancel do nothing once it is gone.
         */
        private final WeakReference<ApplyRefundActivity> weakTarget;

        private ApplyRefundActivityShowCameraPermissionRequest(ApplyRefundActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            ApplyRefundActivity target = weakTarget.get();
            if (target == null) return;
            // Uses the same request code as the direct path, so the result reaches the same case
            // in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
        }

        @Override
        public void cancel() {
            ApplyRefundActivity target = weakTarget.get();
            if (target == null) return;
            // Declining the rationale reports a denial without asking the system at all.
            target.onCameraDenied();
        }
    }

    private static final class ApplyRefundActivityShowReadWritePermissionRequest implements PermissionRequest {

        private final WeakReference<ApplyRefundActivity> weakTarget;

        private ApplyRefundActivityShowReadWritePermissionRequest(ApplyRefundActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            ApplyRefundActivity target = weakTarget.get();
            if (target == null) return;
            // Same route as the direct request in showReadWriteWithPermissionCheck, so the result
            // is handled by the read/write case.
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWREADWRITE, REQUEST_SHOWREADWRITE);
        }

        @Override
        public void cancel() {
            ApplyRefundActivity target = weakTarget.get();
            if (target == null) return;
            target.onReadWriteDenied();
        }
    }
}
