/*
 * Checks the log list: the case list's payment receipt button makes one server call, and the
 * view-log button then opens ViewListActivity for the current user, passing "UserID". Its list
 * must show exactly that one call, with an OK result.
 */
package sipl.YuantaiLogistics.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import sipl.YuantaiLogistics.AppTest;
import sipl.YuantaiLogistics.R;

public class ViewListActivityTest extends AppTest {

    @Test
    public void logListShowsTodaysServerCalls() throws Exception {
        loggedIn();
        final CaseListActivity caseList = Robolectric.buildActivity(CaseListActivity.class).setup().get();
        caseList.findViewById(R.id.btnPAymentRecipt).performClick();
        // Waiting for the invoice list's adapter puts the log check after the payment receipt call
        // has been made.
        waitFor(() -> ((ListView) caseList.findViewById(R.id.listInvoice)).getAdapter() != null);
        caseList.findViewById(R.id.btnViewLogList).performClick();
        Intent intent = shadowOf(caseList).getNextStartedActivity();
        assertEquals(USER, intent.getStringExtra("UserID"));

        ViewListActivity logList = Robolectric.buildActivity(ViewListActivity.class, intent).setup().get();
        ListView rows = logList.findViewById(R.id.listLog);
        // One row means the log shows only the single invoice-packets call made in this test.
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(rows.getAdapter().getItem(0).toString().startsWith("SP_Android_GetInvoicePacketsOnIEMI : OK"));
    }
}
