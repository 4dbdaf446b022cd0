/*
 * Gates EntryForm.captureImage() behind the CAMERA and WRITE_EXTERNAL_STORAGE permissions.
 * captureImageWithCheck either captures at once, asks EntryForm to show a rationale holding a
 * CaptureImagePermissionRequest, or requests the permissions directly. EntryForm must pass its
 * permission results to onRequestPermissionsResult, which captures or reports denial, with request
 * code 0 tying the request to its result.
 */
package sipl.YuantaiLogistics.base;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class EntryFormPermissionsDispatcher {
	private static final String[] PERMISSION_CAPTUREIMAGE = new String[] {"android.permission.CAMERA","android.permission.WRITE_EXTERNAL_STORAGE"};
	private static final int REQUEST_CAPTUREIMAGE = 0;
	private EntryFormPermissionsDispatcher() {
	}
	static void captureImageWithCheck(EntryForm target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAPTUREIMAGE)) {
			target.captureImage();
		} else {
			if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAPTUREIMAGE)) {
				target.showRationaleForCamera(new CaptureImagePermissionRequest(target));
			} else {
				ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
			}
		}
	}

	static void onRequestPermissionsResult(EntryForm target, int requestCode, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CAPTUREIMAGE:
			// Below target SDK 23 permissions are granted at install, so the current permission
			// state is checked instead of grantResults.
			if ((PermissionUtils.getTargetSdkVersion(target) < 23) && !PermissionUtils.hasSelfPermissions(target, PERMISSION_CAPTUREIMAGE)) {
				target.showDeniedForCamera();
			} else if (PermissionUtils.verifyPermissions(grantResults)) {
				target.captureImage();
			} else {
				// After a denial, a false rationale flag means the user chose not to be asked
				// again.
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
	@SuppressWarnings("ConstantConditions")
	private static final class CaptureImagePermissionRequest implements PermissionRequest {
		/**
		 * Weak so a pending rationale does not keep the activity alive; proceed and cancel do
		 * nothing once it is gone.
		 */
		private final WeakReference<EntryForm> weakTarget;

		private CaptureImagePermissionRequest(EntryForm target) {
			this.weakTarget = new WeakReference<EntryForm>(target);
		}

		@Override
        public void proceed() {
		    EntryForm target = weakTarget.get();
			if (target == null) return;
			ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
		}

		@Override
        public void cancel() {
		    EntryForm target = weakTarget.get();
			if (target == null) return;
			target.showDeniedForCamera();
		}
	}
}
