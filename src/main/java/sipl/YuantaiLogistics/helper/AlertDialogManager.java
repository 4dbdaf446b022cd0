package sipl.YuantaiLogistics.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import sipl.YuantaiLogistics.R;

/**
 * AlertDialogManager.java
 * Displays an AlertDialog box using data from calling activity
 * context : Context (Calling activity’s context)
 * title : String ( contains title of the AlertDialog box ¬)
 * message : String ( contains Message for the AlertDialog box ¬)
 * status : Boolean ( shows AlertDialog box icon depending on the status)
 */
public class AlertDialogManager {
    /**
     * Function to display simple Alert Dialog
     */
    public void showAlertDialog(Context context, String title, String message,
                                Boolean status) {
        // The builder's create() only builds the dialog, so title, message, icon and button must
        // all be set before show() is called.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

            /// Setting Dialog Title
            alertDialog.setTitle(title);
            // Setting Dialog Message
            alertDialog.setMessage(message);

        // A null status leaves the dialog without an icon, and true or false picks the success or
        // fail drawable.
        if (status != null)
                /// Setting alert dialog icon
                alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
        /// Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            // The empty listener still closes the dialog, because a button press always dismisses
            // an AlertDialog.
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        /// Showing Alert Message
        alertDialog.show();
    }


}
