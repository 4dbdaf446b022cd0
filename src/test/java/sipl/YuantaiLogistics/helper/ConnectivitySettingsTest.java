/*
 * Tests ConnectivitySettings, which reports through its activity result whether location is on.
 * With location on, it finishes at once with result code 123 and GPS_Result "Success". With
 * location and both providers off, it opens the location source settings under REQUEST_LOCATION. A
 * cancelled answer from settings then makes it finish with "Fail".
 */
package sipl.YuantaiLogistics.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import sipl.YuantaiLogistics.AppTest;

public class ConnectivitySettingsTest extends AppTest {

    @Test
    public void locationOnAnswersSuccessAtOnce() throws Exception {
        final ConnectivitySettings activity = Robolectric.buildActivity(ConnectivitySettings.class).setup().get();
        // The location check runs after setup, so the result is read only once the activity is
        // finishing.
        waitFor(activity::isFinishing);
        assertEquals(123, shadowOf(activity).getResultCode());
        assertEquals("Success", shadowOf(activity).getResultIntent().getStringExtra("GPS_Result"));
    }

    @Test
    public void locationOffAsksForTheSettingAndADeclineAnswersFail() throws Exception {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Location is switched off along with both the GPS and network providers, so none of them
        // reports as on.
        shadowOf(locationManager).setLocationEnabled(false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        final ConnectivitySettings activity = Robolectric.buildActivity(ConnectivitySettings.class).setup().get();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, prompt.intent.getAction());
        assertEquals(ConnectivitySettings.REQUEST_LOCATION, prompt.requestCode);

        // RESULT_CANCELED is what comes back when settings is left without turning location on.
        // receiveResult hands it to the activity under the prompt's request code.
        shadowOf(activity).receiveResult(prompt.intent, Activity.RESULT_CANCELED, new Intent());
        assertTrue(activity.isFinishing());
        assertEquals("Fail", shadowOf(activity).getResultIntent().getStringExtra("GPS_Result"));
    }
}
