/*
 * Groups an address string with latitude and longitude doubles, all held in public fields.
 */
package sipl.YuantaiLogistics.podlistClass;

public class PacketLatLag {


    public String address;
    /**Latitude*/
    public double lat;
    /**Longitude*/
    public  double lng;
}
