/*
 * Plain holder for one log row; ServiceRequestResponse fills all eight fields through the setters
 * before handing the object to the insert handler.
 */
package sipl.YuantaiLogistics.properties;

/**
 * One row of the Android log table: a server call with its request and response times.
 */
public class AndroidLog {

    /**
     * All values are text: the two service times are HH:mm:ss strings from one formatter,
     * IsUpdatedOnLive is "0" for a new row, and ConnectionUsed holds a network type name or "NONE"
     * when no network is active.
     */
    private String Ecode, LogText, ServiceRequestTime, ServiceResponseTime, LogType, IsUpdatedOnLive,
            ConnectionUsed, CreatedDate;

    public String getEcode() {
        return Ecode;
    }

    public void setEcode(String ecode) {
        Ecode = ecode;
    }

    public String getLogText() {
        return LogText;
    }

    public void setLogText(String logText) {
        LogText = logText;
    }

    public String getServiceRequestTime() {
        return ServiceRequestTime;
    }

    public void setServiceRequestTime(String serviceRequestTime) {
        ServiceRequestTime = serviceRequestTime;
    }

    public String getServiceResponseTime() {
        return ServiceResponseTime;
    }

    public void setServiceResponseTime(String serviceResponseTime) {
        ServiceResponseTime = serviceResponseTime;
    }

    public String getLogType() {
        return LogType;
    }

    public void setLogType(String logType) {
        LogType = logType;
    }

    public String getIsUpdatedOnLive() {
        return IsUpdatedOnLive;
    }

    /**
     * A text flag rather than a boolean, so it is compared as "0" or "1" wherever it is checked.
     */
    public void setIsUpdatedOnLive(String isUpdatedOnLive) {
        IsUpdatedOnLive = isUpdatedOnLive;
    }

    public String getConnectionUsed() {
        return ConnectionUsed;
    }

    public void setConnectionUsed(String connectionUsed) {
        ConnectionUsed = connectionUsed;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }
}
