/*
 * Drives InvoiceService under Robolectric. Each test starts the service, feeds it a simulated GPS
 * location through the shadow LocationManager, and then checks either the rows that reached the
 * server's locations.tsv or how many location listeners are still registered. The logged-in state
 * comes from the inherited loggedIn() helper, so the one test that skips it covers the logged-out
 * path.
 */
package sipl.YuantaiLogistics.backgroundservices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import sipl.YuantaiLogistics.AppTest;

public class InvoiceServiceTest extends AppTest {

    /**
     * Builds a GPS location at the given coordinates, stamped with the current wall-clock time,
     * and hands it through the Robolectric shadow to the listeners registered on the app's
     * LocationManager. If the service has not subscribed yet, nothing receives it.
     */
    private void move(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    @Test
    public void eachLocationFixIsSentToTheServer() throws Exception {
        loggedIn();
        Robolectric.buildService(InvoiceService.class).create().startCommand(0, 1);
        // This wait's condition holds at once; it still separates the service start from the
        // location that is simulated next.
        waitFor(() -> true);
        move(28.7041, 77.1025);
        waitFor(() -> serverRows("locations.tsv").size() == 1);
        assertEquals(USER, serverRows("locations.tsv").get(0).get("ECode"));
        assertEquals("28.7041", serverRows("locations.tsv").get(0).get("Latitude"));
    }

    @Test
    public void nothingIsSentWhenLoggedOut() throws Exception {
        Robolectric.buildService(InvoiceService.class).create().startCommand(0, 1);
        waitFor(() -> true);
        move(28.7041, 77.1025);
        // The fixed sleep and the second wait give any upload time to run, so the zero-row check
        // below cannot pass only because nothing had run yet.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(0, serverRows("locations.tsv").size());
    }

    /** A service started twice keeps one location subscription, and none once stopped. */
    @Test
    public void stoppingEndsTheLocationUpdates() throws Exception {
        loggedIn();
        ServiceController<InvoiceService> service = Robolectric.buildService(InvoiceService.class).create().startCommand(0, 1);
        waitFor(() -> true);
        // A second start command, with a new start id, must not add a second listener; the count
        // of 1 below checks this.
        service.startCommand(0, 2);
        waitFor(() -> true);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());
        // Destroying the service must unregister its listener, so the shadow's list drops to 0.
        service.destroy();
        assertEquals(0, shadowOf(locationManager).getLocationUpdateListeners().size());
    }
}
