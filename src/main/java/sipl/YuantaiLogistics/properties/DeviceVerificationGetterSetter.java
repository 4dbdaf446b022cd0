package sipl.YuantaiLogistics.properties;

/**
 * The device verification status ("True"/"False") stored for a day.
 */
public class DeviceVerificationGetterSetter {

    private String DeviceStatus;

    /**
     * The status is compared as text. Nothing in this class sets it, so a new instance returns
     * null.
     */
    public String getDeviceStatus() {
        return DeviceStatus;
    }
}
