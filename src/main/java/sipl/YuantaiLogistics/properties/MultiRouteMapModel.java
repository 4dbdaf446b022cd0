/*
 * Holds one map stop: an address, pincode, location title, van route code, name and id, a route
 * code, a request id and a latitude/longitude pair. Every field is private and is reached only
 * through getters and setters that store and return values unchanged, with no checks and no rules
 * linking one field to another.
 */
package sipl.YuantaiLogistics.properties;

public class MultiRouteMapModel {

    /**
     * String fields stay null until their setters run, so a partly filled model returns null from
     * those getters.
     */
    private String mapAddress, pincode, locationtitle, vanRouteCode, vanRouteName, vanRouteID;
    /**
     * Coordinates default to 0.0 until set, and getLat or getLng cannot tell that default apart
     * from a real zero.
     */
    private double lat, lng;
    private String routecode, requestId;

    public String getLocationtitle() {
        return locationtitle;
    }

    public void setLocationtitle(String locationtitle) {
        this.locationtitle = locationtitle;
    }

    public String getVanRouteCode() {
        return vanRouteCode;
    }

    public void setVanRouteCode(String vanRouteCode) {
        this.vanRouteCode = vanRouteCode;
    }

    public String getVanRouteName() {
        return vanRouteName;
    }

    public void setVanRouteName(String vanRouteName) {
        this.vanRouteName = vanRouteName;
    }

    public String getVanRouteID() {
        return vanRouteID;
    }

    public void setVanRouteID(String vanRouteID) {
        this.vanRouteID = vanRouteID;
    }

    public String getMapAddress() {
        return mapAddress;
    }

    public void setMapAddress(String mapAddress) {
        this.mapAddress = mapAddress;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getRoutecode() {
        return routecode;
    }

    public void setRoutecode(String routecode) {
        this.routecode = routecode;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
