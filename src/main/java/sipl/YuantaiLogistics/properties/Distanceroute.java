/*
 * Holds a distance as a long value and as text, plus four coordinate doubles.
 */
package sipl.YuantaiLogistics.properties;

public class Distanceroute {
	public long distancevalue;
	public String distancetext;
	public double lngfinal1, latfinal1, lngfinal2, latfinal2;

}
