package sipl.YuantaiLogistics.properties;

public class InvoiceEntryGetterSetter {

    /**
     * The value is a String, not a boolean, so callers must agree on which text marks an entry as
     * updated.
     */
    public String getIsUpdatedOnLive() {
        return IsUpdatedOnLive;
    }

    public void setIsUpdatedOnLive(String isUpdatedOnLive) {
        IsUpdatedOnLive = isUpdatedOnLive;
    }

    public String invoiceno;
    public String amtrecieve;
    public String reciptImg;
    public String IsUpdatedOnLive;

    /**
     * These fields can only be set directly, and the constructors never fill them.
     */
    public String Latitude, Longitude,PaymentMode;

    public InvoiceEntryGetterSetter() {

    }

    /**
     * This constructor leaves IsUpdatedOnLive, Latitude, Longitude and PaymentMode as null.
     */
    public InvoiceEntryGetterSetter(String Invoiceno, String amountreceived, String recipt) {
        this.invoiceno = Invoiceno;
        this.amtrecieve = amountreceived;
        this.reciptImg = recipt;
    }

    /**
     * To Read The Invoice Num
     */
    public String getInvoiceno() {
        return invoiceno;
    }

    /**
     * To Set The Invoice Num
     */
    public void setInvoiceno(String invoiceno) {
        this.invoiceno = invoiceno;
    }

    /**
     * To Read The User Received Amount
     */
    public String getAmtrecieve() {
        return amtrecieve;
    }

    /**
     * To Set The Amount Received
     */
    public void setAmtrecieve(String amtrecieve) {
        this.amtrecieve = amtrecieve;
    }

    /**
     * To Read The Recipt image Path
     */
    public String getReciptImg() {
        return reciptImg;
    }

    /**
     * To Set Recipt Image Path
     */
    public void setReciptImg(String reciptImg) {
        this.reciptImg = reciptImg;
    }


    public String getPaymentMode() {
        return PaymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        PaymentMode = paymentMode;
    }
}
