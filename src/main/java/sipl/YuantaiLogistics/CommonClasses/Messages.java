/*
 * Fixed English texts for the runtime-permission dialogs: a shared title, then three texts each
 * for camera-with-storage and for location, covering the rationale prompt, a plain refusal and
 * never-ask-again.
 */
package sipl.YuantaiLogistics.CommonClasses;

/**
 * Texts of the permission dialogs.
 */
public class Messages {
    public static final String PERMISSION = "Permission";
    public static final String MULTIPLE_PERMISSION_CAMERA_AND_WRITE_RATIONAL =
            "Camera and storage permissions are needed to take the photos. Allow them?";
    public static final String MULTIPLE_PERMISSION_CAMERA_AND_WRITE_EXTERNAL_DENIED =
            "Camera and storage permissions were denied, so no photo can be taken.";
    public static final String MULTIPLE_PERMISSION_CAMERA_AND_WRITE_EXTERNAL_NEVER_ASK_AGAIN =
            "Camera and storage permissions are turned off. Open the app settings to allow them?";
    /**
     * The route map uses the location texts: RATIONAL before the system request, DENIED after a
     * refusal, and NEVER_ASK_AGAIN with an offer to open the app settings.
     */
    public static final String LOCATION_PERMISSION_RATIONAL =
            "Location permission is needed to show the route. Allow it?";
    public static final String LOCATION_PERMISSION_DENIED =
            "Location permission was denied, so the route cannot be shown.";
    public static final String LOCATION_PERMISSION_NEVER_ASK_AGAIN =
            "Location permission is turned off. Open the app settings to allow it?";
}
