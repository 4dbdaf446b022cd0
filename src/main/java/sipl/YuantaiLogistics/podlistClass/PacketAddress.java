/*
 * Carries a single address string, which can be set through the setter or the public field.
 */
package sipl.YuantaiLogistics.podlistClass;

public class PacketAddress {
	public String address;

	public void setAddress(String address) {
		this.address = address;
	}
}
