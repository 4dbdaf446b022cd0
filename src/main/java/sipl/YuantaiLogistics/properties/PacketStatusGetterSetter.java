package sipl.YuantaiLogistics.properties;

/**
 * A packet status as the server sends it: the code (e.g. DELIVERED) and its description.
 */
public class PacketStatusGetterSetter {

    private final String PacketStatusCode;
    private final String PacketStatus;

    /**
     * Code and description are set once here and never checked for null. Match on the code, not
     * the description.
     */
    public PacketStatusGetterSetter(String packetStatusCode, String packetStatus) {
        PacketStatusCode = packetStatusCode;
        PacketStatus = packetStatus;
    }

    public String getPacketStatusCode() {
        return PacketStatusCode;
    }

    public String getPacketStatus() {
        return PacketStatus;
    }
}
