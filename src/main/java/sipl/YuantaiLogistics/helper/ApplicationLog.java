/*
 * Declares one logging call taking a tag, message, track time, event description and device id.
 */
package sipl.YuantaiLogistics.helper;

public class ApplicationLog {

    public  void insertApplicationdLog(String tag, String message, String trackTime, String eventDescription, String deviceId) {
    }
}
