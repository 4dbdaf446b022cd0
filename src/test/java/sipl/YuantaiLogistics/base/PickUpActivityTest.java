/*
 * Tests the pickup screens. PickUpActivity lists invoices under delivered and pending tabs and can
 * search by invoice number. PickupEntryFormActivity sends an invoice's received amount and receipt
 * photo to the server. Results are read from the RecyclerView, started intents, dialogs and
 * toasts. They are also read through serverValue, which takes a file, a key column, a key value
 * and the wanted column of invoices.tsv.
 */
package sipl.YuantaiLogistics.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import sipl.YuantaiLogistics.AppTest;
import sipl.YuantaiLogistics.R;

public class PickUpActivityTest extends AppTest {

    /**
     * Creates and binds a new holder for a position straight through the adapter, so a row's views
     * can be read or clicked whether or not the list has laid that row out.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void madeInvoicesShowAndASearchedPendingInvoiceOpensItsEntryForm() throws Exception {
        loggedIn();
        PickUpActivity activity = Robolectric.buildActivity(PickUpActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerview_invoice);
        // The delivered tab must list one invoice, INV5004, shown with the "Invoice No. : "
        // prefix.
        activity.findViewById(R.id.btnDelivered).performClick();
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Invoice No. : INV5004", ((TextView) row(list, 0).itemView.findViewById(R.id.tvInvoiceno)).getText().toString());

        // After switching to the pending tab, searching INV5002 must leave exactly that one
        // invoice listed.
        activity.findViewById(R.id.btnPending).performClick();
        ((EditText) activity.findViewById(R.id.edtSearchinvoiceNo)).setText("INV5002");
        activity.findViewById(R.id.btnSearchAwbNo).performClick();
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        // Clicking the bound row opens the entry form with the invoice number and amount as string
        // extras, and finishes the list screen.
        row(list, 0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PickupEntryFormActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("INV5002", next.getStringExtra("INVOICENO"));
        assertEquals("1875.50", next.getStringExtra("AMOUNT"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickupEntryWithItsReceiptPhotoMakesTheInvoice() throws Exception {
        loggedIn();
        installCamera();
        Intent intent = new Intent(app, PickupEntryFormActivity.class).putExtra("INVOICENO", "INV5002").putExtra("AMOUNT", "1875.50");
        PickupEntryFormActivity activity = Robolectric.buildActivity(PickupEntryFormActivity.class, intent).setup().get();
        assertEquals("1875.50", ((EditText) activity.findViewById(R.id.edtInvoiceAmt)).getText().toString());
        ((EditText) activity.findViewById(R.id.txtAmountRecieved)).setText("1800");
        // The receipt button starts a capture for a result. The test writes a photo into
        // activity.photoFile and then returns RESULT_OK for that same intent, so the form reads
        // the file it handed out.
        activity.findViewById(R.id.btnReciept).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        writePhoto(activity.photoFile);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        activity.findViewById(R.id.tblSaveRecordCEF).performClick();
        waitFor(() -> dialogMessage().equals("Invoice Saved Successfully."));
        // The server's row for INV5002 must now read MADE, with the entered 1800, the logged-in
        // user as driver, and a photo column over 100 characters, showing the encoded image was
        // sent.
        assertEquals("MADE", serverValue("invoices.tsv", "InvoiceNo", "INV5002", "Status"));
        assertEquals("1800", serverValue("invoices.tsv", "InvoiceNo", "INV5002", "AmountReceived"));
        assertEquals(USER, serverValue("invoices.tsv", "InvoiceNo", "INV5002", "DriverCode"));
        assertTrue(serverValue("invoices.tsv", "InvoiceNo", "INV5002", "ReceiptPhoto").length() > 100);
    }

    @Test
    public void pickupEntryForAnUnknownInvoiceShowsTheServersAnswer() throws Exception {
        loggedIn();
        PickupEntryFormActivity activity = Robolectric.buildActivity(PickupEntryFormActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.txtInvoiceNo)).setText("INV9999");
        ((EditText) activity.findViewById(R.id.txtAmountRecieved)).setText("10");
        // Assigning Image directly lets the save go ahead without the camera step, so the server's
        // own answer for an unknown invoice is what gets shown.
        activity.Image = "aGVsbG8=";
        activity.findViewById(R.id.tblSaveRecordCEF).performClick();
        waitFor(() -> dialogMessage().equals("Invoice No. not found."));
        // A null value means the server holds no row for INV9999, so the failed save created none.
        assertEquals(null, serverValue("invoices.tsv", "InvoiceNo", "INV9999", "Status"));
    }

    /** A search that finds nothing empties the list on screen. */
    @Test
    public void aSearchWithNoRecordsEmptiesTheShownList() throws Exception {
        loggedIn();
        PickUpActivity activity = Robolectric.buildActivity(PickUpActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerview_invoice);
        EditText search = activity.findViewById(R.id.edtSearchinvoiceNo);
        search.setText("INV5002");
        activity.findViewById(R.id.btnSearchAwbNo).performClick();
        // getChildCount counts rows laid out on screen, so this waits until the first search's
        // single row is visible before the second search starts.
        waitFor(() -> list.getChildCount() == 1);
        search.setText("INV9999");
        activity.findViewById(R.id.btnSearchAwbNo).performClick();
        waitFor(() -> "No Record of Invoice Found.".equals(ShadowToast.getTextOfLatestToast()));
        // Besides the toast, the list must also drop the earlier INV5002 row and not keep showing
        // the previous result.
        waitFor(() -> list.getChildCount() == 0);
    }
}
