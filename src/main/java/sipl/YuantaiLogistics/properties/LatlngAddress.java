/*
 * Pairs an address string with lat and lng doubles, all held in public fields.
 */
package sipl.YuantaiLogistics.properties;

public class LatlngAddress {
	
	public String address;
	public double lat,lng;
}
