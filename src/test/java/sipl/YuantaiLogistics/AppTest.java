package sipl.YuantaiLogistics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerInsert;
import sipl.YuantaiLogistics.properties.PODUser;
import yuantai.server.DeliveryServer;

/**
 * Runs each test on a fresh copy of the stand-in server's data, on a phone that is online, has a
 * location fix, a device id and the permissions the app asks for, and mounted storage.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String USER = "E1001";
    protected static final String PASSWORD = "pass123";
    protected static final String DEVICE_ID = "356938035643809";

    private static DeliveryServer server;
    private static int port;
    protected static Path data;

    protected Application app;

    @Before
    public void prepare() throws Exception {
        // The temp folder is made once per JVM and reused. copyData overwrites the seeded files
        // before each test but leaves any extra file a test wrote.
        if (data == null) {
            data = Files.createTempDirectory("stand-in-data");
        }
        copyData();
        // A running server is kept across tests. Only its files are refreshed before each test.
        if (server == null) {
            // the app reads the address once, so a restarted server keeps the first port
            server = DeliveryServer.start(port, data);
            // After serverDown, this keeps the port of the first start for the next start.
            port = server.port();
            System.setProperty("yuantai.server", server.baseUrl());
        }
        app = RuntimeEnvironment.getApplication();
        // Permissions are granted again each test because Robolectric builds a new Application per
        // test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps its roots across tests, but every test has its own storage folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field. If it is absent, getDeclaredField throws
        // NoSuchFieldException and every test fails in setup.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(28.6139);
        fix.setLongitude(77.2090);
        // The fix is stamped with the current time, so its age is near zero.
        fix.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Only GPS is enabled, so GPSTracker registers for GPS alone and reads this fix.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static void copyData() throws Exception {
        // When the source folder is missing, listFiles returns null and the loop throws
        // NullPointerException, failing setup.
        Path source = Paths.get(System.getProperty("stand.in.data", "stubs/server/data"));
        for (File file : source.toFile().listFiles()) {
            Files.copy(file.toPath(), data.resolve(file.getName()), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** The port the app's address names. */
    protected static int serverPort() {
        return port;
    }

    /** Stops the server; the next test starts it again on the same port. */
    protected static void serverDown() {
        // Clearing the field makes the next prepare start a new server on the saved port.
        server.stop();
        server = null;
    }

    /** The logged-in state that MainActivity leaves: one LoginDetail row. */
    protected void loggedIn() {
        // Call this only after prepare, since app is assigned there.
        new DataBaseHandlerInsert(app).addRecordIntoLogin(new PODUser(USER, PASSWORD, DEVICE_ID, "1.0", "12-12-2026", "Rahul Sharma"));
    }

    /** Runs the main looper (Volley and AsyncTask replies land there) until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // There is a 15 s limit. The looper is drained every 20 ms, and the condition is checked
        // once more at the deadline so a late success still passes.
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition not reached in time", condition.call());
    }

    /** The message of the newest dialog shown, or "" when none is. */
    protected static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the newest dialog is examined. If it was dismissed, "" is returned even when an
        // older dialog is still showing.
        return dialog == null || !dialog.isShowing() ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Rows of one of the server's data files, each as column name to value. */
    protected static List<Map<String, String>> serverRows(String file) throws Exception {
        // The first line must be the header, so an empty file throws on get(0).
        List<String> lines = Files.readAllLines(data.resolve(file), StandardCharsets.UTF_8);
        // A limit of -1 keeps trailing empty columns. For example, "a\t\t" gives three values, not
        // one.
        String[] header = lines.get(0).split("\t", -1);
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            // Blank lines are skipped. A short row gets "" for its missing columns, and values
            // beyond the header are dropped.
            if (line.isEmpty()) {
                continue;
            }
            String[] values = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) {
                row.put(header[i], i < values.length ? values[i] : "");
            }
            rows.add(row);
        }
        return rows;
    }

    protected static String serverValue(String file, String keyColumn, String key, String column) throws Exception {
        for (Map<String, String> row : serverRows(file)) {
            // The first matching row wins. Null is returned when no row matches or the column does
            // not exist.
            if (key.equals(row.get(keyColumn))) {
                return row.get(column);
            }
        }
        return null;
    }

    /** A camera app that answers ACTION_IMAGE_CAPTURE. */
    protected void installCamera() throws Exception {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Both the activity and a DEFAULT-category filter are needed for an implicit capture
        // intent to resolve.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    /** A small picture written where the camera would write one. */
    protected static void writePhoto(File file) throws Exception {
        // The mkdirs result is ignored, so a folder that already exists is fine.
        file.getParentFile().mkdirs();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG bytes are written whatever the file's extension.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
