/*
 * Mutable holder for a single packet. There is no constructor with arguments, so a row is built by
 * calling the setters one by one, and any field never set reads back null. Some fields have only a
 * getter and some only a setter. Because values stay as strings, amounts, coordinates and flags
 * must be parsed by whoever needs numbers.
 */
package sipl.YuantaiLogistics.properties;

/**
 * One packet (AWB) row of the pending/delivered lists and of a proof-of-delivery entry; every value
 * is kept as text, as the local tables and the server replies carry it.
 */
public class PodGetterSetter {

    /**
     * The only non-text field; it has a setter but no getter here, and it is 0 until set.
     */
    private int Id;
    private String Address;
    /**
     * AwbNo is a plain string, and the class has no equals, so two objects with the same AwbNo are
     * neither merged nor compared here.
     */
    private String AwbNo;
    private String BoxPackage;
    private String BranchAddress;
    /**
     * Amounts are text, so no rounding happens here; a value like "1250.50" keeps its exact digits
     * until a caller parses it.
     */
    private String CashAmount;
    private String CityName;
    private String Consignee;
    private String ContactNo;
    private String CreatedDate;
    private String DealerName;
    private String DeliveryTime;
    private String DriverName;
    private String ECode;
    private String IMEINo;
    private String InvoiceAmount;
    private String InvoicePic;
    private String InvoiceValue;
    /**
     * IsDownonPDA and IsUpdatedOnLive are text flags; the delete handler removes POD rows only
     * when IsUpdate and IsUpdatedOnLive are both "1", so a row left at "0" survives that clean-up.
     */
    private String IsDownonPDA;
    private String IsUpdatedOnLive;
    /**
     * Latitude and Longitude are text, unlike the doubles GPSTracker returns, so a double from
     * GPSTracker must be turned into text before it is stored here.
     */
    private String Latitude;
    private String Longitude;
    private String LRNumber;
    /**
     * The picture fields and Signature are strings like every other field, which matches
     * ServiceRequestResponse sending images as text form values.
     */
    private String LrPic;
    private String OptionalPic;
    /**
     * Kept as text so a leading zero in a code such as "0421" is not lost; the same holds for the
     * phone numbers and PinCode.
     */
    private String OTPNo;
    private String PackageType;
    private String PaymentMode;
    private String PaymentType;
    private String Phone;
    private String PinCode;
    private String PktStatus;
    private String PODRemarks;
    private String PolyPackage;
    private String RCName;
    private String RCPhone;
    /**
     * RCRelation and RCRemarks are free text here; nothing in this class limits them to the codes
     * the server lists.
     */
    private String RCRelation;
    private String RCRemarks;
    /**
     * RecieveAmount is spelled as it stands; its getter and setter follow that spelling.
     */
    private String RecieveAmount;
    /**
     * RunSheet, RunsheetDate and RunsheetNo are three separate fields; only RunsheetDate and
     * RunsheetNo have setters.
     */
    private String RunSheet;
    private String RunsheetDate;
    private String RunsheetNo;
    /**
     * Serverdate is separate from CreatedDate and RunsheetDate; the class stores all three as
     * given, with no format check.
     */
    private String Serverdate;
    private String Signature;
    private String TotalPackage;
    private String TransporterContactNo;
    private String TruckPic;
    private String UserName;
    private String VehicleNo;

    public void setId(int id) {
        Id = id;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getAwbNo() {
        return AwbNo;
    }

    public void setAwbNo(String awbNo) {
        AwbNo = awbNo;
    }

    /**
     * Getter only: BoxPackage, CityName, ContactNo, DealerName, DriverName, InvoiceValue,
     * LRNumber, PackageType, PolyPackage, RunSheet, TotalPackage, TransporterContactNo and
     * VehicleNo have no setter, so as shown they read back null.
     */
    public String getBoxPackage() {
        return BoxPackage;
    }

    public String getBranchAddress() {
        return BranchAddress;
    }

    public void setBranchAddress(String branchAddress) {
        BranchAddress = branchAddress;
    }

    /**
     * Setter only: CashAmount, DeliveryTime and PaymentMode can be set but have no getter in this
     * class.
     */
    public void setCashAmount(String cashAmount) {
        CashAmount = cashAmount;
    }

    public String getCityName() {
        return CityName;
    }

    public String getConsignee() {
        return Consignee;
    }

    public void setConsignee(String consignee) {
        Consignee = consignee;
    }

    public String getContactNo() {
        return ContactNo;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getDealerName() {
        return DealerName;
    }

    public void setDeliveryTime(String deliveryTime) {
        DeliveryTime = deliveryTime;
    }

    public String getDriverName() {
        return DriverName;
    }

    public String getECode() {
        return ECode;
    }

    public void setECode(String eCode) {
        ECode = eCode;
    }

    public String getIMEINo() {
        return IMEINo;
    }

    public void setIMEINo(String iMEINo) {
        IMEINo = iMEINo;
    }

    public String getInvoiceAmount() {
        return InvoiceAmount;
    }

    public void setInvoiceAmount(String invoiceAmount) {
        InvoiceAmount = invoiceAmount;
    }

    public String getInvoicePic() {
        return InvoicePic;
    }

    public void setInvoicePic(String invoicePic) {
        InvoicePic = invoicePic;
    }

    public String getInvoiceValue() {
        return InvoiceValue;
    }

    public String getIsDownonPDA() {
        return IsDownonPDA;
    }

    public void setIsDownonPDA(String isDownonPDA) {
        IsDownonPDA = isDownonPDA;
    }

    public String getIsUpdatedOnLive() {
        return IsUpdatedOnLive;
    }

    public void setIsUpdatedOnLive(String isUpdatedOnLive) {
        IsUpdatedOnLive = isUpdatedOnLive;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getLRNumber() {
        return LRNumber;
    }

    public String getLrPic() {
        return LrPic;
    }

    public void setLrPic(String lrPic) {
        LrPic = lrPic;
    }

    public String getOptionalPic() {
        return OptionalPic;
    }

    public void setOptionalPic(String optionalPic) {
        OptionalPic = optionalPic;
    }

    public String getOTPNo() {
        return OTPNo;
    }

    public void setOTPNo(String oTPNo) {
        OTPNo = oTPNo;
    }

    public String getPackageType() {
        return PackageType;
    }

    public void setPaymentMode(String paymentMode) {
        PaymentMode = paymentMode;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String paymentType) {
        PaymentType = paymentType;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getPinCode() {
        return PinCode;
    }

    public void setPinCode(String pinCode) {
        PinCode = pinCode;
    }

    public String getPktStatus() {
        return PktStatus;
    }

    public void setPktStatus(String pktStatus) {
        PktStatus = pktStatus;
    }

    public String getPODRemarks() {
        return PODRemarks;
    }

    public void setPODRemarks(String pODRemarks) {
        PODRemarks = pODRemarks;
    }

    public String getPolyPackage() {
        return PolyPackage;
    }

    public String getRCName() {
        return RCName;
    }

    public void setRCName(String rCName) {
        RCName = rCName;
    }

    public String getRCPhone() {
        return RCPhone;
    }

    public void setRCPhone(String rCPhone) {
        RCPhone = rCPhone;
    }

    public String getRCRelation() {
        return RCRelation;
    }

    public void setRCRelation(String rCRelation) {
        RCRelation = rCRelation;
    }

    public String getRCRemarks() {
        return RCRemarks;
    }

    public void setRCRemarks(String rCRemarks) {
        RCRemarks = rCRemarks;
    }

    public String getRecieveAmount() {
        return RecieveAmount;
    }

    public void setRecieveAmount(String recieveAmount) {
        RecieveAmount = recieveAmount;
    }

    public String getRunSheet() {
        return RunSheet;
    }

    public String getRunsheetDate() {
        return RunsheetDate;
    }

    public void setRunsheetDate(String runsheetDate) {
        RunsheetDate = runsheetDate;
    }

    public String getRunsheetNo() {
        return RunsheetNo;
    }

    public void setRunsheetNo(String runsheetNo) {
        RunsheetNo = runsheetNo;
    }

    public String getServerdate() {
        return Serverdate;
    }

    public void setServerdate(String serverdate) {
        Serverdate = serverdate;
    }

    public String getSignature() {
        return Signature;
    }

    public void setSignature(String signature) {
        Signature = signature;
    }

    public String getTotalPackage() {
        return TotalPackage;
    }

    public String getTransporterContactNo() {
        return TransporterContactNo;
    }

    public String getTruckPic() {
        return TruckPic;
    }

    public void setTruckPic(String truckPic) {
        TruckPic = truckPic;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getVehicleNo() {
        return VehicleNo;
    }
}
