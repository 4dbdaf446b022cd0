package sipl.YuantaiLogistics.properties;

/**
 * A receiver remark (code and text) as the server sends it.
 */
public class GetRemarksGetterSetter {

    private final String RcRemarkCode;
    private final String RcRemark;

    /**
     * Neither code nor text can change after construction, and null is accepted.
     */
    public GetRemarksGetterSetter(String rcRemarkCode, String rcRemark) {
        RcRemarkCode = rcRemarkCode;
        RcRemark = rcRemark;
    }

    public String getRcRemarkCode() {
        return RcRemarkCode;
    }

    public String getRcRemark() {
        return RcRemark;
    }
}
