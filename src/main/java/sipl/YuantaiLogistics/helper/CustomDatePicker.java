package sipl.YuantaiLogistics.helper;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Today's date (dd-MM-yyyy) and the time of day (HH:mm:ss) as the server expects them.
 */
public class CustomDatePicker {

    /**
     * The context is not used.
     */
    public CustomDatePicker(Context context) {
    }

    public String getCurrentDate() {
        // A new formatter is built on each call, using the device's default time zone and locale.
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date());
    }

    public String getCurrentTime() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }
}
