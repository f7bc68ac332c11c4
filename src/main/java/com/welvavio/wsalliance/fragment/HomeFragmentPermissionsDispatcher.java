/*
 * Runs a camera action on a HomeFragment only once the camera permission is held, using
 * PermissionsDispatcher helpers. showCameraWithPermissionCheck calls showCamera at once, hands the
 * fragment a rationale request it can proceed or cancel, or asks the system with request code 5.
 * The fragment must forward its permission results to onRequestPermissionsResult, which maps them
 * to showCamera, onCameraDenied or onCameraNeverAskAgain.
 */
package com.welvavio.wsalliance.fragment;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

@SuppressWarnings({"unused", "NullableProblems"})
final class HomeFragmentPermissionsDispatcher {
    private static final int REQUEST_SHOWCAMERA = 5;

    private static final String[] PERMISSION_SHOWCAMERA = new String[] {"android.permission.CAMERA"};

    private HomeFragmentPermissionsDispatcher() { }

    static void showCameraWithPermissionCheck(HomeFragment target) {
        FragmentActivity targetActivity = target.requireActivity();
        String[] permissionArray = PERMISSION_SHOWCAMERA;
        if (PermissionUtils.hasSelfPermissions(targetActivity, permissionArray)) {
            target.showCamera();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, permissionArray)) {
                target.showRationaleForCamera(new HomeFragmentShowCameraPermissionRequest(target));
            } else {
                target.requestPermissions(permissionArray, REQUEST_SHOWCAMERA);
            }
        }
    }

    static void onRequestPermissionsResult(HomeFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showCamera();
                } else {
                    // After a denial, a false rationale flag means the user chose not to be asked
                    // again, so the never-ask-again callback runs instead of the plain denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
                        target.onCameraNeverAskAgain();
                    } else {
                        target.onCameraDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class HomeFragmentShowCameraPermissionRequest implements PermissionRequest {
        /**
         * The reference is weak so a pending rationale request does not keep the fragment
         * reachable; proceed and cancel do nothing once it has been collected.
         */
        private final WeakReference<HomeFragment> weakTarget;

        private HomeFragmentShowCameraPermissionRequest(HomeFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            HomeFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
        }

        @Override
        public void cancel() {
            HomeFragment target = weakTarget.get();
            if (target == null) return;
            target.onCameraDenied();
        }
    }
}
