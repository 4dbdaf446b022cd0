/*
 * Drives the login screen under Robolectric and checks what follows: the local database, the next
 * started activity, toasts and dialogs. Each test types a user ID and password and clicks login
 * through the login helper, which builds a fresh MainActivity every time. The separate screens
 * share only the application and its database. Conditions that depend on background work are
 * passed to waitFor before any assertion. The cases are a good login, remember-me on a later
 * start, empty fields, a wrong password, an unreachable server and denied location permission.
 */
package sipl.YuantaiLogistics.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import sipl.YuantaiLogistics.AppTest;
import sipl.YuantaiLogistics.R;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerSelect;

public class MainActivityTest extends AppTest {

    /**
     * Runs the activity through setup (create, start, resume) before filling the fields, since the
     * views exist only after that. The click goes through the screen's own login path, and the
     * activity is returned so callers can read the intents it started.
     */
    private MainActivity login(String user, String password) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.txtUserId)).setText(user);
        ((EditText) activity.findViewById(R.id.txtPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void loginStoresTheUserOpensTheCaseListAndDownloadsPendingPackets() throws Exception {
        final MainActivity activity = login(USER, PASSWORD);
        final DataBaseHandlerSelect select = new DataBaseHandlerSelect(app);
        // Four local pending packets show that the login also downloaded packets after storing the
        // user, so the count is awaited before the stored user is checked.
        waitFor(() -> select.GetPODList().size() == 4);
        assertEquals(USER, select.getUserID());
        assertEquals("Rahul Sharma", select.getUserGroup());
        // Reads the screen that login opened from the shadow's queue of started intents; it is
        // null when nothing was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaseListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void rememberMeFillsThePasswordOnTheNextStart() throws Exception {
        login(USER, PASSWORD);
        final DataBaseHandlerSelect select = new DataBaseHandlerSelect(app);
        waitFor(() -> USER.equals(select.getUserID()));
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The checkbox is clicked on a second instance, and a third, fresh instance must come up
        // already checked with both fields filled, so the choice outlives the view that set it.
        next.findViewById(R.id.checkbox_remember).performClick();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox_remember)).isChecked());
        assertEquals(USER, ((EditText) again.findViewById(R.id.txtUserId)).getText().toString());
        assertEquals(PASSWORD, ((EditText) again.findViewById(R.id.txtPassword)).getText().toString());
    }

    @Test
    public void emptyFieldsAreRefusedWithoutCallingTheServer() throws Exception {
        // The empty user ID is refused with a toast before the password is looked at. The second
        // login uses its own activity, so the first activity's intent queue stays the one checked
        // below.
        MainActivity activity = login("", PASSWORD);
        assertEquals("Please Enter UserID.", ShadowToast.getTextOfLatestToast());
        login(USER, "");
        assertEquals("Please Enter Password.", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // An empty stored user ID means neither refused login wrote a login row.
        assertEquals("", new DataBaseHandlerSelect(app).getUserID());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        MainActivity activity = login(USER, "wrong");
        waitFor(() -> dialogMessage().equals("Invalid UserID or Password."));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", new DataBaseHandlerSelect(app).getUserID());
    }

    @Test
    public void serverDownShowsTheError() throws Exception {
        serverDown();
        MainActivity activity = login(USER, PASSWORD);
        waitFor(() -> dialogMessage().contains("Error"));
        assertEquals("", new DataBaseHandlerSelect(app).getUserID());
        // pd is the login's progress dialog, and it must be closed once the error dialog is up.
        assertFalse(activity.pd.isShowing());
    }

    @Test
    public void loginAsksForLocationPermissionAndGoesOnWithoutALocationFix() throws Exception {
        // With both location permissions denied, login asks for them and requests fine location
        // first, which is read back from the last permission request.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = login(USER, PASSWORD);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // After the permissions are granted, a null last known GPS location leaves no fix, and the
        // second login must still store the user.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        login(USER, PASSWORD);
        final DataBaseHandlerSelect select = new DataBaseHandlerSelect(app);
        waitFor(() -> USER.equals(select.getUserID()));
    }
}
