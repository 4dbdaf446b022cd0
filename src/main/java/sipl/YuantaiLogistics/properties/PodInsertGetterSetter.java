/*
 * Read-only row of the packets-to-upload table, exposing eight text fields through getters.
 */
package sipl.YuantaiLogistics.properties;

/**
 * One row of the packets-to-upload table (see DataBaseHandlerInsert.addRecordIntoPodInsertTable).
 */
public class PodInsertGetterSetter {

    /**
     * No setters or constructor arguments exist here, so as shown every getter returns null;
     * RunSheetDate and ServerDate differ in case from PodGetterSetter's RunsheetDate and
     * Serverdate.
     */
    private String Consignee, AwbNo, Address, Phone, PktStatus, RunSheetDate, CreatedDate, ServerDate;

    public String getConsignee() {
        return Consignee;
    }

    public String getAwbNo() {
        return AwbNo;
    }

    public String getAddress() {
        return Address;
    }

    public String getPhone() {
        return Phone;
    }

    public String getPktStatus() {
        return PktStatus;
    }

    public String getRunSheetDate() {
        return RunSheetDate;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public String getServerDate() {
        return ServerDate;
    }
}
