/*
 * Exercises FillRecordsInLocalDatabase, which downloads lookup lists, packets and login data from
 * the server into the local tables. It is built on a plain started Activity, its funDown and
 * funUpdate methods are called directly, and the results are read through DataBaseHandlerSelect.
 * The three tests cover a full refresh, an unreachable server, and the progress dialog after
 * failed downloads.
 */
package sipl.YuantaiLogistics.commonfillfunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import sipl.YuantaiLogistics.AppTest;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerSelect;
import sipl.YuantaiLogistics.properties.AndroidLog;

public class FillRecordsInLocalDatabaseTest extends AppTest {

    @Test
    public void refreshFillsEveryLocalList() throws Exception {
        loggedIn();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        FillRecordsInLocalDatabase fill = new FillRecordsInLocalDatabase(screen);
        final DataBaseHandlerSelect select = new DataBaseHandlerSelect(app);
        fill.funDownPodList();
        fill.funDownPacketStatus();
        // The POD list and packet statuses are awaited together, while the relation, remarks and
        // login-table calls after them are checked without waiting.
        waitFor(() -> select.GetPODList().size() == 4 && select.GetPacketStatus().size() == 3);
        assertEquals(Arrays.asList("DELIVERED", "UNDELIVERED", "RTO"), select.GetPacketStatus());

        fill.funDownRcRelation();
        fill.funDownRcRemarks();
        fill.funUpdateloginTable();
        assertEquals("SELF", select.GetRCRelation().get(0));
        assertEquals(3, select.GetRCRemarks().size());
        // The stored server date is kept as dd-MM-yyyy and must equal today's date formatted the
        // same way.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), select.getCurrentServerDate());
        assertEquals("1.0", fill.getCurrentRunningVersionFromLive());
    }

    @Test
    public void serverDownLeavesTheTablesAndLogsTheFailedCalls() throws Exception {
        loggedIn();
        serverDown();
        FillRecordsInLocalDatabase fill = new FillRecordsInLocalDatabase(Robolectric.buildActivity(Activity.class).setup().get());
        DataBaseHandlerSelect select = new DataBaseHandlerSelect(app);
        fill.funDownRcRelation();
        fill.funUpdateloginTable();
        assertEquals(0, select.GetRCRelation().size());
        // The login-table update failed, so the stored date still holds the value written when the
        // user was logged in.
        assertEquals("12-12-2026", select.getCurrentServerDate());
        assertEquals("", fill.getCurrentRunningVersionFromLive());
        // The newest log entry comes first in getAndroidLog, and the failed version call must have
        // left one starting with "Failed".
        AndroidLog newest = select.getAndroidLog().get(0);
        assertTrue(newest.getLogText(), newest.getLogText().startsWith("Sp_Android_GetCurrentAndroidVersion : Failed"));
    }

    /** A failed download closes the progress dialog behind its alert. */
    @Test
    public void failedDownloadsCloseTheProgressDialog() throws Exception {
        loggedIn();
        serverDown();
        FillRecordsInLocalDatabase fill = new FillRecordsInLocalDatabase(Robolectric.buildActivity(Activity.class).setup().get());
        fill.funDownPodList();
        // alertDialog is set when a download fails. It is cleared between the two calls, so the
        // second wait sees the second failure's dialog and not the first's.
        waitFor(() -> fill.alertDialog != null);
        assertFalse(fill.pd.isShowing());
        fill.alertDialog = null;
        fill.funDownPacketStatus();
        waitFor(() -> fill.alertDialog != null);
        assertFalse(fill.pd.isShowing());
    }
}
