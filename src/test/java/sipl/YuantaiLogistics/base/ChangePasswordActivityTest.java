/*
 * Fills the three password fields of ChangePasswordActivity and presses the change button. It then
 * checks the password stored in the server's users.tsv, the toast for a confirmation that does not
 * match, the server's message for a wrong current password, and the progress dialog when the
 * server is down.
 */
package sipl.YuantaiLogistics.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import sipl.YuantaiLogistics.AppTest;
import sipl.YuantaiLogistics.R;

public class ChangePasswordActivityTest extends AppTest {

    /**
     * Each call logs in and builds a new activity, so the three attempts in one test run on
     * separate screens.
     */
    private ChangePasswordActivity changePassword(String current, String next, String confirm) {
        loggedIn();
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editCurPassword)).setText(current);
        ((EditText) activity.findViewById(R.id.editNewPassword)).setText(next);
        ((EditText) activity.findViewById(R.id.editConfirmPassword)).setText(confirm);
        activity.findViewById(R.id.btnChngePassword).performClick();
        return activity;
    }

    @Test
    public void changedPasswordIsTheOneTheServerNowAsks() throws Exception {
        changePassword(PASSWORD, "newpass9", "newpass9");
        waitFor(() -> dialogMessage().equals("Change Password Successfully ."));
        assertEquals("newpass9", serverValue("users.tsv", "UserID", USER, "Password"));
    }

    @Test
    public void mismatchedConfirmationIsRefusedAndWrongOldPasswordShowsTheServersMessage() throws Exception {
        changePassword(PASSWORD, "newpass9", "other");
        assertEquals("New Password and Confirm Password should be same .", ShadowToast.getTextOfLatestToast());
        // Clearing the recorded toasts means the next check can only pass on a message shown by
        // the second attempt.
        ShadowToast.reset();
        // NewPass9 against newpass9 is refused in the same way, so the confirmation comparison is
        // case-sensitive.
        changePassword(PASSWORD, "NewPass9", "newpass9");
        assertEquals("New Password and Confirm Password should be same .", ShadowToast.getTextOfLatestToast());
        // Matching new passwords with a wrong current password do reach the server. Its message is
        // shown, and the stored password stays PASSWORD.
        changePassword("wrong", "newpass9", "newpass9");
        waitFor(() -> dialogMessage().equals("Old Password is wrong."));
        assertEquals(PASSWORD, serverValue("users.tsv", "UserID", USER, "Password"));
    }

    @Test
    public void serverDownShowsTheErrorAndClosesTheProgressDialog() throws Exception {
        serverDown();
        ChangePasswordActivity activity = changePassword(PASSWORD, "newpass9", "newpass9");
        waitFor(() -> dialogMessage().contains("Error"));
        // pd must be closed once the failed request has shown its error.
        assertFalse(activity.pd.isShowing());
    }
}
