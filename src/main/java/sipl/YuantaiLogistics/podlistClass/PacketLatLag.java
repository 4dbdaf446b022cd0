package sipl.YuantaiLogistics.podlistClass;

public class PacketLatLag {


    /**
     * The field log holds the longitude and lat holds the latitude.
     */
    public String address;
    /**Latitude*/
    public double lat;
    /**Longitude*/
    public  double log;
}
