/*
 * Read-only view of one device info row, with a getter for each of its eight text fields and no
 * setters or constructor arguments.
 */
package sipl.YuantaiLogistics.properties;

/**
 * Device details kept in the device info table.
 */
public class DeviceInfo {

    /**
     * Storage sizes are kept as text like the other fields; AvailableInternaleStorage is spelled
     * as it stands, and its getter follows that spelling.
     */
    private String Ecode, IMEINo, DeviceName, InternalStorage, AvailableInternaleStorage,
            ExternalStorage, AvailableExternalStorage, CreatedDate;

    public String getEcode() {
        return Ecode;
    }

    public String getIMEINo() {
        return IMEINo;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public String getInternalStorage() {
        return InternalStorage;
    }

    public String getAvailableInternaleStorage() {
        return AvailableInternaleStorage;
    }

    public String getExternalStorage() {
        return ExternalStorage;
    }

    public String getAvailableExternalStorage() {
        return AvailableExternalStorage;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }
}
