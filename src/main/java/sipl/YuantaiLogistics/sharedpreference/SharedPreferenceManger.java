/*
 * Reads and clears stored session and workflow state held in two private SharedPreferences files:
 * "LoginCredintals" for login data and "BrownBird" for attendance, vehicle, delivery and form-save
 * flags. Every method is static, takes a Context and opens the named file on each call, so the
 * class keeps no state of its own. A missing key gives a default: null for most strings, an empty
 * string for login and popup status, false for flags and 0 for the close counter. No method here
 * writes values; the two remove methods empty a whole file.
 */
package sipl.YuantaiLogistics.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceManger {


    //SharedPreference Exist or Not
    public static boolean getSharedPreferenceExistence(Context context)       //Get SharedPreference Exist or Not
    {
        // The file counts as existing only if it holds the "Initialized" key, so a "BrownBird"
        // file with other keys but not this one still returns false.
        SharedPreferences preferences = context.getSharedPreferences("BrownBird", Context.MODE_PRIVATE);
        return preferences.contains("Initialized");
    }

    //GET SharedPreference Methods
    public static String getEmpID(Context context) {
        return context.getSharedPreferences("LoginCredintals", Context.MODE_PRIVATE).getString("EmpID", null);
    }


    public static String getUserType(Context context) {
        return context.getSharedPreferences("LoginCredintals", Context.MODE_PRIVATE).getString("UserType", null);
    }


    public static String getDateLogin(Context context) {
        return context.getSharedPreferences("LoginCredintals", Context.MODE_PRIVATE).getString("LoginDate", null);
    }

    public static String getDuty(Context context) {
        return context.getSharedPreferences("LoginCredintals", Context.MODE_PRIVATE).getString("Duty", null);
    }

    public static String isLogin(Context context) {                          //Get stored login status
        // An absent key yields an empty string rather than null, unlike the ID, type, date and
        // duty getters above.
        return context.getSharedPreferences("LoginCredintals", Context.MODE_PRIVATE).getString("Login", "");
    }

    public static int getForcefullyclose(Context context) {
        // Returns 0 when "closefully" has never been stored or the file was cleared.
        return context.getSharedPreferences("LoginCredintals", Context.MODE_PRIVATE).getInt("closefully", 0);
    }

    public static String isPopup(Context context) {
        return context.getSharedPreferences("LoginCredintals", Context.MODE_PRIVATE).getString("isPopup", "");
    }


    public static String getAttendence(Context context)       //Get  Is Attendence Given
    {
        return context.getSharedPreferences("BrownBird", Context.MODE_PRIVATE).getString("Attendence", null);
    }

    public static boolean isAttendenceIN(Context context)       //Get  Is Attendence Given
    {
        // A missing key reads as false, so a new or cleared file reports this flag as unset.
        return context.getSharedPreferences("BrownBird", Context.MODE_PRIVATE).getBoolean("AttendenceIN", false);
    }

    public static boolean isAttendenceOUT(Context context)       //Get  Is Attendence Given
    {
        return context.getSharedPreferences("BrownBird", Context.MODE_PRIVATE).getBoolean("AttendenceOUT", false);
    }


    //BIKE OR VAN
    public static boolean isBikeorVan(Context context)       //Get  Is Bike or Van Given
    {
        return context.getSharedPreferences("BrownBird", Context.MODE_PRIVATE).getBoolean("BikeorVan", false);
    }

    //DELIVERY TYPE
    public static String getDeliveryType(Context context)       //Get  Is Delivery Type
    {
        return context.getSharedPreferences("BrownBird", Context.MODE_PRIVATE).getString("DeliveryType", null);
    }


    //TOTAL PACKET
    public static boolean isSaveofTotalPacket(Context context) {
        return context.getSharedPreferences("BrownBird", Context.MODE_PRIVATE).getBoolean("TotalPacketSavebtn", false);
    }

    public static String getTotalPacket(Context context) {
        return context.getSharedPreferences("BrownBird", Context.MODE_PRIVATE).getString("TotalPacket", null);
    }

    //ENTRY FORM
    public static boolean isSaveofForm(Context context) {       //Get whether Entry form was saved
        return context.getSharedPreferences("BrownBird", Context.MODE_PRIVATE).getBoolean("EntryFormSavebtn", false);
    }

    //REMOVE SHARED PREFERENCE METHODS
    public static void removeSharedPreferenceLoginCredintals(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("LoginCredintals", Context.MODE_PRIVATE).edit();
        editor.clear();
        // commit() writes synchronously before returning, so a read right after sees the emptied
        // file; its boolean success result is ignored.
        editor.commit();
    }

    public static void removeSharedPreferenceBrownBird(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("BrownBird", Context.MODE_PRIVATE).edit();
        // Clearing "BrownBird" also drops "Initialized", so getSharedPreferenceExistence returns
        // false afterwards.
        editor.clear();
        editor.commit();
    }


}
