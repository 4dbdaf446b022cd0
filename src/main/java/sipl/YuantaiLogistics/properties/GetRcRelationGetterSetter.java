package sipl.YuantaiLogistics.properties;

/**
 * A receiver relation (code and text, e.g. SELF) as the server sends it.
 */
public class GetRcRelationGetterSetter {

    private final String RcRelationCode;
    private final String RcRelation;

    /**
     * Both fields are final, so build a new instance to change either. Null is not rejected.
     */
    public GetRcRelationGetterSetter(String rcRelationCode, String rcRelation) {
        RcRelationCode = rcRelationCode;
        RcRelation = rcRelation;
    }

    public String getRcRelationCode() {
        return RcRelationCode;
    }

    public String getRcRelation() {
        return RcRelation;
    }
}
