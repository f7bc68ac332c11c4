/*
 * Gates GoodsDetailActivity's showReadWrite behind the external storage read and write
 * permissions. The check method calls it directly when both are held. Otherwise it shows the
 * activity's rationale if the system asks for one, or asks the system with request code 4. The
 * activity must forward onRequestPermissionsResult here, which then calls showReadWrite on a grant
 * or the never-ask-again or denied callback.
 */
package com.welvavio.wsalliance.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class GoodsDetailActivityPermissionsDispatcher {
    /**
     * Ties the system result back to this flow; results with any other code are ignored.
     */
    private static final int REQUEST_SHOWREADWRITE = 4;

    private static final String[] PERMISSION_SHOWREADWRITE = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private GoodsDetailActivityPermissionsDispatcher() {
    }

    static void showReadWriteWithPermissionCheck(GoodsDetailActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWREADWRITE)) {
            target.showReadWrite();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWREADWRITE)) {
                target.showRationaleForReadWrite(new GoodsDetailActivityShowReadWritePermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_SHOWREADWRITE, REQUEST_SHOWREADWRITE);
            }
        }
    }

    static void onRequestPermissionsResult(GoodsDetailActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWREADWRITE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showReadWrite();
                } else {
                    // After a denial, if no rationale is due, the user chose not to be asked
                    // again.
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
     * Handed to the rationale UI. The weak reference lets the activity be collected while the UI
     * still holds this object, and both methods do nothing once the activity is gone.
     */
    private static final class GoodsDetailActivityShowReadWritePermissionRequest implements PermissionRequest {
        private final WeakReference<GoodsDetailActivity> weakTarget;

        private GoodsDetailActivityShowReadWritePermissionRequest(GoodsDetailActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            GoodsDetailActivity target = weakTarget.get();
            if (target == null) return;
            // Sends the same request again, so the answer returns through
            // onRequestPermissionsResult with code 4.
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWREADWRITE, REQUEST_SHOWREADWRITE);
        }

        @Override
        public void cancel() {
            GoodsDetailActivity target = weakTarget.get();
            if (target == null) return;
            target.onReadWriteDenied();
        }
    }
}
