/*
 * Singleton that builds AlertDialogs with the caller's button texts and actions but returns them
 * without showing them, so the caller decides when to show them. The no-internet notice is the one
 * dialog it shows itself. One helper wraps every button action and accepts a null action.
 */
package sipl.YuantaiLogistics.CommonClasses;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds the app's alert dialogs; the caller shows them.
 */
public class CustomAlertDialog {

    /**
     * Created eagerly; the class holds no state, so every caller shares this one instance.
     */
    private static final CustomAlertDialog instance = new CustomAlertDialog();

    public interface CustomClickListener {
        void onCustomClick();
    }

    private CustomAlertDialog() {
    }

    public static CustomAlertDialog getInstance() {
        return instance;
    }

    /** A button whose text is null is left out. */
    public AlertDialog customAlertDialog(Context context, String title, String message, boolean cancelable,
                                         String negativeText, final CustomClickListener negative,
                                         String positiveText, final CustomClickListener positive) {
        // Text and action are independent. A non-null text with a null action gives a button that
        // only closes the dialog, and an action whose text is null is dropped with its button.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, listener(positive));
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, listener(negative));
        }
        return builder.create();
    }

    /**
     * Adapts the app's listener to the platform listener. With a null action the button does
     * nothing beyond the dialog's own dismiss.
     */
    private static DialogInterface.OnClickListener listener(final CustomClickListener click) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (click != null) {
                    click.onCustomClick();
                }
            }
        };
    }

    /** Tells the user that there is no internet connection. */
    public void customNetworkDialog(Context context) {
        // Only a positive "ok" button with no action; cancelable is true, so the back key also
        // closes it.
        customAlertDialog(context, "No Internet", "Please check your internet connection and try again.",
                true, null, null, "ok", null).show();
    }
}
