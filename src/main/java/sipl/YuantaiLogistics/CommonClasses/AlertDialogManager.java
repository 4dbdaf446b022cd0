/*
 * Builds a message dialog and shows it at once, passing each button press to an optional
 * ICustomClickListener. The route map uses it for its permission prompts: OK goes on with the
 * request and Cancel drops it.
 */
package sipl.YuantaiLogistics.CommonClasses;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows a message dialog with an OK button and, when a negative action is given, a Cancel button.
 */
public class AlertDialogManager {

    private final Context context;

    public AlertDialogManager(Context context) {
        this.context = context;
    }

    /**
     * Returns the dialog already on screen, so a caller can dismiss it later. A null positive
     * still shows OK, which only closes the dialog. A null negative leaves out Cancel, so on a
     * non-cancelable dialog OK is the only way out.
     */
    public AlertDialog showDialog(String title, String message, boolean cancelable,
                                  final ICustomClickListener positive, final ICustomClickListener negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (positive != null) {
                    positive.onClick();
                }
            }
        });
        if (negative != null) {
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    negative.onClick();
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
