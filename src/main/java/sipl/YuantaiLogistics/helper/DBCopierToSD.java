/*
 * Holds one public method that takes no arguments and returns nothing, called on an instance.
 */
package sipl.YuantaiLogistics.helper;

public class DBCopierToSD {

	public void CopyDBToSDCard() {
	}
}
