package sipl.YuantaiLogistics.podlistClass;

public class PktStatusGetSet {

    /**
     * Both fields stay null until their setters are called.
     */
    String PktStatus;
    String PktStatusDesc;

    /// Setter method : sets the Packet Status
    public void SetPktStatus(String PktStatus) {
        this.PktStatus = PktStatus;
    }

    /// getter method : returns the Pkt Status
    public String GetPktStatus() {
        return PktStatus;
    }

    /// Setter method : sets the Pkt Status Description
    public void SetPktStatusDesc(String PktStatusDesc) {
        this.PktStatusDesc = PktStatusDesc;
    }

    /// Getter method : returns the Pkt Status Description
    public String GetPktStatusDesc() {
        return PktStatusDesc;
    }

}
