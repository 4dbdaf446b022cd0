/*
 * Singleton factory for a "Please wait..." progress dialog; the caller must show it and dismiss
 * it.
 */
package sipl.YuantaiLogistics.CommonClasses;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Builds the "please wait" dialog shown while a server call runs.
 */
public class CustomProgressDialog {

    private static final CustomProgressDialog instance = new CustomProgressDialog();

    private CustomProgressDialog() {
    }

    public static CustomProgressDialog getInstance() {
        return instance;
    }

    public Dialog customProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        // The back key cannot close it, so the caller's dismiss on reply or error is the only way
        // out.
        dialog.setCancelable(false);
        return dialog;
    }
}
