/*
 * Guards the camera capture of PickupEntryFormActivity behind the CAMERA and
 * WRITE_EXTERNAL_STORAGE permissions. captureImageWithCheck starts the capture when both are
 * already held, has the activity show a rationale holding a request object when the system advises
 * one, and otherwise requests both. The activity forwards its permission results to
 * onRequestPermissionsResult, which starts the capture when every permission was granted and
 * otherwise picks the denied or never-ask dialog.
 */
package sipl.YuantaiLogistics.base;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PickupEntryFormActivityPermissionsDispatcher {
    /**
     * The only request code handled in onRequestPermissionsResult; the activity's other codes must
     * differ from it.
     */
    private static final int REQUEST_CAPTUREIMAGE = 2;

    /**
     * Capture proceeds only when every permission in this array is held.
     */
    private static final String[] PERMISSION_CAPTUREIMAGE = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private PickupEntryFormActivityPermissionsDispatcher() {
    }

    static void captureImageWithCheck(PickupEntryFormActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAPTUREIMAGE)) {
            target.captureImage();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAPTUREIMAGE)) {
            target.showRationaleForCamera(new CaptureImagePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
        }
    }

    static void onRequestPermissionsResult(PickupEntryFormActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAPTUREIMAGE:
                // When the app targets an SDK below Android M, the current permission state is
                // checked instead of trusting grantResults.
                if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, PERMISSION_CAPTUREIMAGE)) {
                    target.showDeniedForCamera();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.captureImage();
                } else {
                    // After a denial, when the system no longer advises a rationale, the user has
                    // chosen "never ask again".
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAPTUREIMAGE)) {
                        target.showNeverAskForCamera();
                    } else {
                        target.showDeniedForCamera();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the activity only weakly, so a request held by a dialog does not keep a destroyed
     * activity alive; proceed and cancel do nothing once it has been collected.
     */
    private static final class CaptureImagePermissionRequest implements PermissionRequest {
        private final WeakReference<PickupEntryFormActivity> weakTarget;

        private CaptureImagePermissionRequest(PickupEntryFormActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            PickupEntryFormActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
        }

        @Override
        public void cancel() {
            PickupEntryFormActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForCamera();
        }
    }
}
