package sipl.YuantaiLogistics.configuration;

/**
 * Server addresses, the access key and the call types of the common API. The server's base
 * address is a setting: the system property "yuantai.server", by default this machine.
 */
public class ApplicationConfiguration {

    /**
     * Read once when the class loads, so setting the property later changes nothing. It must have
     * no trailing slash, because each address below adds "/" and a path.
     */
    public static final String ServerAddress = System.getProperty("yuantai.server", "http://127.0.0.1:8085");

    public static final String AccessKey = "YTL-7f3c9a21e4b8";

    /** Form POST of the CallType calls below; the reply is {"Table":[...]}. */
    public static final String CommonAPI = ServerAddress + "/CommonAPI";
    /** Form POST of one proof of delivery; the reply is {"Table":[{"Msg":...}]}. */
    public static final String DeliveryFromSave = ServerAddress + "/DeliveryFromSave";

    /**
     * Sent as the CallType of a CommonAPI call.
     */
    public static final String Login = "Login";
    public static final String PendingList = "PendingList";
    public static final String DeliveredList = "DeliveredList";
    public static final String UnDeliveredList = "UnDeliveredList";
    public static final String GetPacketStatus = "GetPacketStatus";
    public static final String GetRcRelation = "GetRcRelation";
    public static final String CChangePassword = "CChangePassword";

    /** Name space sent with each stored-procedure call. */
    public String GetNameSpace() {
        return "sipl.YuantaiLogistics";
    }

    /** Address of the stored-procedure service; the web method name is appended to it. */
    public String GetURL() {
        return ServerAddress + "/Service";
    }
}
