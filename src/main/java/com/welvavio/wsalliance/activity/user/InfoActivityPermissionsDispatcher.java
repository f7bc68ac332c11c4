/*
 * Gates InfoActivity's camera and storage actions behind Android runtime permissions. Each check
 * method runs the action at once if every permission is already granted. Otherwise it either hands
 * the activity a PermissionRequest so it can explain first, or asks the system directly with a
 * request code. The activity must forward its permission result to onRequestPermissionsResult,
 * which uses that code to call the action, the denied callback or the never-ask-again callback.
 */
package com.welvavio.wsalliance.activity.user;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * 权限申请工具类二次封装
 * 单独作用于 {@link InfoActivity}
 */
final class InfoActivityPermissionsDispatcher {
    /**
     * The request codes tie a system result back to the action that asked for it;
     * onRequestPermissionsResult switches on them, so the two values must stay distinct.
     */
    private static final int REQUEST_SHOWCAMERA = 6;

    private static final int REQUEST_SHOWREADWRITE = 7;

    private static final String[] PERMISSION_SHOWCAMERA = new String[] {"android.permission.CAMERA"};

    /**
     * Both entries must be granted before showReadWrite runs, so a grant of read alone still
     * counts as denied.
     */
    private static final String[] PERMISSION_SHOWREADWRITE = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private InfoActivityPermissionsDispatcher() {
    }

    /**
     * Three outcomes: already granted runs showCamera directly, a rationale case lets the activity
     * explain before asking, and any other case asks the system at once.
     */
    static void showCameraWithPermissionCheck(InfoActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
            target.showCamera();
        } else {
            // This is true after an earlier denial without never-ask-again; the request object
            // passed in lets the activity's rationale UI continue with proceed or stop with
            // cancel.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
                target.showRationaleForCamera(new InfoActivityShowCameraPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
            }
        }
    }

    static void showReadWriteWithPermissionCheck(InfoActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWREADWRITE)) {
            target.showReadWrite();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWREADWRITE)) {
                target.showRationaleForReadWrite(new InfoActivityShowReadWritePermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_SHOWREADWRITE, REQUEST_SHOWREADWRITE);
            }
        }
    }

    /**
     * verifyPermissions treats the result as granted only when every entry is granted. After a
     * denial, a false rationale check means the system will no longer prompt, so that case is
     * reported as never-ask-again rather than as a plain denial.
     */
    static void onRequestPermissionsResult(InfoActivity target, int requestCode, int[] grantResults) {
        switch(requestCode) {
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
            // Codes other than 6 and 7 are ignored, so the activity's other permission requests
            // pass through without effect.
            default:
                break;
        }
    }

    /**
     * Holds the activity weakly, so a rationale dialog left open does not keep a destroyed
     * activity alive; if it has been collected, proceed and cancel do nothing.
     */
    private static final class InfoActivityShowCameraPermissionRequest implements PermissionRequest {
        private final WeakReference<InfoActivity> weakTarget;

        private InfoActivityShowCameraPermissionRequest(InfoActivity target) {
            this.weakTarget = new WeakReference<InfoActivity>(target);
        }

        @Override
        public void proceed() {
            InfoActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
        }

        @Override
        public void cancel() {
            InfoActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            // Declining the rationale is reported as an ordinary denial, not as never-ask-again.
            target.onCameraDenied();
        }
    }

    /**
     * Storage counterpart of the camera request: proceed asks for both storage permissions under
     * code 7, and cancel reports onReadWriteDenied.
     */
    private static final class InfoActivityShowReadWritePermissionRequest implements PermissionRequest {
        private final WeakReference<InfoActivity> weakTarget;

        private InfoActivityShowReadWritePermissionRequest(InfoActivity target) {
            this.weakTarget = new WeakReference<InfoActivity>(target);
        }

        @Override
        public void proceed() {
            InfoActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWREADWRITE, REQUEST_SHOWREADWRITE);
        }

        @Override
        public void cancel() {
            InfoActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.onReadWriteDenied();
        }
    }
}
