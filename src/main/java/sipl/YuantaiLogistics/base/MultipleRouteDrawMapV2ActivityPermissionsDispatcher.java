/*
 * Drives the location permission flow for MultipleRouteDrawMapV2Activity. checkGPSWithCheck calls
 * checkGPS at once when both fine and coarse location are held; otherwise it shows the activity's
 * rationale or asks the system directly. onRequestPermissionsResult needs the activity's result
 * forwarded with the same request code, and it turns that result into checkGPS, the denied
 * callback or the never-ask-again callback.
 */
package sipl.YuantaiLogistics.base;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MultipleRouteDrawMapV2ActivityPermissionsDispatcher {

    private static final int REQUEST_CHECKGPS = 1;

    private static final String[] PERMISSION_CHECKGPS = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private MultipleRouteDrawMapV2ActivityPermissionsDispatcher() {
    }

    static void checkGPSWithCheck(@NonNull MultipleRouteDrawMapV2Activity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKGPS)) {
            target.checkGPS();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKGPS)) {
                target.checkGPSOnShowRationale(new CheckGPSPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_CHECKGPS, REQUEST_CHECKGPS);
            }
        }
    }

    static void onRequestPermissionsResult(@NonNull MultipleRouteDrawMapV2Activity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CHECKGPS:
                // For apps targeting below API 23, the current permission state is checked instead
                // of grantResults, and lacking it counts as denied.
                if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKGPS)) {
                    target.checkGPSOnPermissionDenied();
                } else {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        target.checkGPS();
                    } else {
                        // A refusal with no rationale to show is treated as the user having chosen
                        // not to be asked again.
                        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKGPS)) {
                            target.checkGPSOnNeverAskAgain();
                        } else {
                            target.checkGPSOnPermissionDenied();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class CheckGPSPermissionRequest implements PermissionRequest {
        /**
         * The activity is held weakly so a pending rationale does not keep a destroyed activity
         * alive. After it is collected, proceed and cancel do nothing.
         */
        private final WeakReference<MultipleRouteDrawMapV2Activity> weakTarget;

        private CheckGPSPermissionRequest(MultipleRouteDrawMapV2Activity target) {
            this.weakTarget = new WeakReference<MultipleRouteDrawMapV2Activity>(target);
        }

        @Override
        public void proceed() {
            MultipleRouteDrawMapV2Activity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_CHECKGPS, REQUEST_CHECKGPS);
        }

        @Override
        public void cancel() {
            MultipleRouteDrawMapV2Activity target = weakTarget.get();
            if (target == null) return;
            target.checkGPSOnPermissionDenied();
        }
    }
}
