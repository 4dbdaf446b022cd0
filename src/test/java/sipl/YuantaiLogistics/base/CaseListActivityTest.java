/*
 * Exercises CaseListActivity against the test server and the phone database. Opening the activity
 * downloads the pending packets. The bottom tabs and buttons switch between pending, delivered,
 * undelivered and RTO rows, and the payment receipt tab lists invoices and stores receipts. Small
 * helpers read the screen (row AWB numbers, invoice numbers, text fields), drive dialogs and tabs,
 * and seed the database the way the download would. Every test opens the activity through open(),
 * after loggedIn(), so the title and the server rows belong to USER. The offline and server-down
 * tests set the network or server state before opening, because the activity reads it as it is set
 * up.
 */
package sipl.YuantaiLogistics.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import sipl.YuantaiLogistics.AppTest;
import sipl.YuantaiLogistics.R;
import sipl.YuantaiLogistics.backgroundservices.InvoiceService;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerInsert;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerSelect;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerUpdate;
import sipl.YuantaiLogistics.properties.InvoiceEntryGetterSetter;
import sipl.YuantaiLogistics.properties.PodGetterSetter;

public class CaseListActivityTest extends AppTest {

    /**
     * The four AWB numbers the server's pending download returns for USER, in the order the list
     * shows them; openWithPendingList waits for exactly this list.
     */
    private static final List<String> PENDING = Arrays.asList("YT10000101", "YT10000102", "YT10000103", "YT10000104");

    /**
     * Logs in first, because the activity reads the stored user while it is set up; setup() takes
     * the activity through create, start and resume before it is returned.
     */
    private CaseListActivity open() {
        loggedIn();
        return Robolectric.buildActivity(CaseListActivity.class).setup().get();
    }

    /** Opens the case list and waits for the pending download to be drawn. */
    private CaseListActivity openWithPendingList() throws Exception {
        final CaseListActivity a = open();
        // The wait ends only when the rows equal PENDING, not merely when some adapter exists, so
        // an empty or partly filled list cannot end it.
        waitFor(() -> shown(a).equals(PENDING));
        return a;
    }

    /** AWB numbers of the rows in the case list, in screen order. */
    private static List<String> shown(Activity a) {
        ListAdapter adapter = ((ListView) a.findViewById(R.id.CaseList)).getAdapter();
        List<String> awbs = new ArrayList<>();
        // The loop checks for a null adapter on every pass, so a list that has not been filled yet
        // yields an empty result instead of a NullPointerException.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            awbs.add(((PodGetterSetter) adapter.getItem(i)).getAwbNo());
        }
        return awbs;
    }

    /** Invoice numbers in the payment receipt tab's invoice list. */
    private static List<String> invoicesShown(Activity a) {
        ListAdapter adapter = ((ListView) a.findViewById(R.id.listInvoice)).getAdapter();
        List<String> numbers = new ArrayList<>();
        // Follows the same null-adapter rule as shown(): no adapter means an empty list of invoice
        // numbers.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            numbers.add(((InvoiceEntryGetterSetter) adapter.getItem(i)).getInvoiceno());
        }
        return numbers;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * BottomNavigationView.setSelectedItemId fires the item-selected listener, so this takes the
     * same path in the activity as a tap on the tab.
     */
    private static void tab(Activity a, int itemId) {
        ((BottomNavigationView) a.findViewById(R.id.bottomOption)).setSelectedItemId(itemId);
    }

    /**
     * Presses the positive button of the most recently shown AlertDialog, then idles the main
     * looper so work posted by the click runs before the caller asserts.
     */
    private static void clickOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first EditText in a view tree, returning null when there is none;
     * the search dialog's input field is found by its type.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void searchAwb(Activity a, String awbNo) {
        a.findViewById(R.id.btnSearchAwbNo).performClick();
        // The number goes into the first text field of the search dialog, so that dialog must keep
        // its input as the first EditText in its tree.
        firstEditText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).setText(awbNo);
        clickOk();
    }

    /** A pending packet stored on the phone, as the pending download stores it. */
    private void storePending(String awbNo, String name) {
        // Writes a row straight into the pending table with a fixed runsheet number, so the
        // offline and server-down tests have rows without any download.
        PodGetterSetter pod = new PodGetterSetter();
        pod.setAwbNo(awbNo);
        pod.setUserName(name);
        pod.setAddress("Address of " + name);
        pod.setRunsheetNo("RS240301");
        new DataBaseHandlerInsert(app).addRecordIntoPODPendingDetail(pod);
    }

    private static List<String> awbs(List<PodGetterSetter> rows) {
        List<String> awbs = new ArrayList<>();
        for (PodGetterSetter row : rows) {
            awbs.add(row.getAwbNo());
        }
        return awbs;
    }

    // ---------------------------------------------------------------- job 2: the case list

    @Test
    public void openingDownloadsThePendingListAndShowsItsRows() throws Exception {
        CaseListActivity a = openWithPendingList();
        // The count reads done/total. With the four pending rows and nothing delivered or
        // undelivered, it is 0/4.
        assertEquals("Packets : [0/4]", text(a, R.id.txtpodCount));
        // The download is also stored on the phone: the pending table holds the same four numbers,
        // in the same order.
        assertEquals(PENDING, awbs(new DataBaseHandlerSelect(app).GetPODList()));
        assertEquals("Delivery List [E1001] [Rahul Sharma]", text(a, R.id.txtCaseTitle));
    }

    @Test
    public void deliveredAndUndeliveredTabsShowTheServersRows() throws Exception {
        final CaseListActivity a = openWithPendingList();
        tab(a, R.id.Delivery);
        // Each tab waits for its own single server row before the next tab is selected.
        waitFor(() -> shown(a).equals(Arrays.asList("YT10000105")));
        tab(a, R.id.Undelivered);
        waitFor(() -> shown(a).equals(Arrays.asList("YT10000106")));
        // the undelivered call also brings the RTO packet, which the RTO tab shows
        a.findViewById(R.id.btnRto).performClick();
        // The RTO rows are read at once, with no wait, so the undelivered call that came before
        // must already have brought YT10000107.
        assertEquals(Arrays.asList("YT10000107"), shown(a));
        // This reading fits the one delivered and one undelivered packet counted as done, out of
        // those two plus the four pending rows; the RTO row adds to neither number.
        assertEquals("Packets : [2/6]", text(a, R.id.txtpodCount));
    }

    @Test
    public void awbSearchNarrowsThePendingListAndReportsAnUnknownNumber() throws Exception {
        CaseListActivity a = openWithPendingList();
        // The lower-case input still finds YT10000102, so the search ignores case.
        searchAwb(a, "yt10000102");
        assertEquals(Arrays.asList("YT10000102"), shown(a));
        // An unknown number empties the list and makes the empty-message view visible with its own
        // text.
        searchAwb(a, "YT99999999");
        assertEquals(0, shown(a).size());
        assertEquals("Awbno not found.", text(a, R.id.tvEmptyMessage));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvEmptyMessage).getVisibility());
    }

    @Test
    public void logoutWithoutRememberMeClearsTheLoginAndOpensTheLoginScreen() throws Exception {
        CaseListActivity a = openWithPendingList();
        // The back control asks for confirmation, and OK logs out: the stored user id becomes
        // empty, MainActivity is started and the case list finishes.
        a.findViewById(R.id.tblBackCaseList).performClick();
        clickOk();
        assertEquals("", new DataBaseHandlerSelect(app).getUserID());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void deleteOldRecordsDropsUploadedDeliveriesButKeepsOneNotYetUploaded() throws Exception {
        final CaseListActivity a = openWithPendingList();
        tab(a, R.id.Delivery);
        waitFor(() -> shown(a).equals(Arrays.asList("YT10000105")));
        // YT10000101 delivered on the phone, not yet uploaded (what the entry form stores offline)
        new DataBaseHandlerUpdate(app).upDatePodDetailTable("YT10000101", "DELIVERED");
        // After the delete, the phone's only delivered row is YT10000101, the one not yet
        // uploaded, and the delivered tab shows only that row.
        a.findViewById(R.id.btnDeleteOldRecord).performClick();
        assertEquals(Arrays.asList("YT10000101"), awbs(new DataBaseHandlerSelect(app).GetPODListDelivered(USER, "DELIVERED")));
        assertEquals(Arrays.asList("YT10000101"), shown(a));
        assertEquals("Old Records Deleted.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startDutyRecordsTheDutyAndStartsLocationTracking() throws Exception {
        final CaseListActivity a = openWithPendingList();
        // Start duty sends a duty row, stores OnDuty in the LoginCredintals preferences, starts
        // InvoiceService and disables the button. The wait ends on the disabled button, and the
        // other effects are checked after it.
        a.findViewById(R.id.btnStart).performClick();
        waitFor(() -> !a.findViewById(R.id.btnStart).isEnabled());
        List<Map<String, String>> duty = serverRows("duty.tsv");
        assertEquals(1, duty.size());
        assertEquals(USER, duty.get(0).get("UserID"));
        assertEquals("28.6139", duty.get(0).get("Latitude"));
        assertEquals("OnDuty", app.getSharedPreferences("LoginCredintals", Context.MODE_PRIVATE).getString("Duty", null));
        assertEquals(InvoiceService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
        assertEquals("Start successfully.", dialogMessage());
    }

    // ---------------------------------------------------------------- job 5: payment receipt

    /** Opens the payment receipt tab and waits for the server's pending invoices. */
    private CaseListActivity openReceiptTab() throws Exception {
        final CaseListActivity a = openWithPendingList();
        // The receipt tab loads the server's three pending invoices, and the wait is for exactly
        // these three numbers in this order.
        a.findViewById(R.id.btnPAymentRecipt).performClick();
        waitFor(() -> invoicesShown(a).equals(Arrays.asList("INV5001", "INV5002", "INV5003")));
        return a;
    }

    private static void fillReceipt(Activity a, String invoiceNo, String amount) {
        ((EditText) a.findViewById(R.id.txtInvoiceNo)).setText(invoiceNo);
        ((EditText) a.findViewById(R.id.txtAmountRecieved)).setText(amount);
    }

    /** btnReciept opens the camera with a file to write; the "camera" writes it and returns OK. */
    private static void takeReceiptPhoto(CaseListActivity a) throws Exception {
        // The receipt button starts the camera with a file: URI in EXTRA_OUTPUT. The helper writes
        // a photo to that path itself and returns RESULT_OK with no data intent, so the activity
        // has to read the photo from the file it named.
        a.findViewById(R.id.btnReciept).performClick();
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("file", photo.getScheme());
        writePhoto(new File(photo.getPath()));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Saves a complete receipt for INV5001 and waits for the upload and the list reload. */
    private CaseListActivity saveFirstReceipt() throws Exception {
        final CaseListActivity a = openReceiptTab();
        fillReceipt(a, "INV5001", "2400.00");
        takeReceiptPhoto(a);
        a.findViewById(R.id.btnsave).performClick();
        final DataBaseHandlerSelect select = new DataBaseHandlerSelect(app);
        // The save counts as done only when both hold: checkInvoiceUpdate returns "1" for INV5001,
        // and the reloaded list no longer contains INV5001.
        waitFor(() -> "1".equals(select.checkInvoiceUpdate("INV5001")) && invoicesShown(a).equals(Arrays.asList("INV5002", "INV5003")));
        return a;
    }

    @Test
    public void paymentReceiptIsStoredUploadedAndTheInvoiceListReloaded() throws Exception {
        CaseListActivity a = saveFirstReceipt();
        List<InvoiceEntryGetterSetter> stored = new DataBaseHandlerSelect(app).GetInvoiceList();
        // Exactly one receipt row is stored, holding the amount as typed and a non-empty image
        // value.
        assertEquals(1, stored.size());
        assertEquals("2400.00", stored.get(0).getAmtrecieve());
        assertFalse(stored.get(0).getReciptImg().isEmpty());
        // On the server, INV5001 moves from PENDING to MADE, with the amount, the driver code and
        // a photo value.
        assertEquals("MADE", serverValue("invoices.tsv", "InvoiceNo", "INV5001", "Status"));
        assertEquals("2400.00", serverValue("invoices.tsv", "InvoiceNo", "INV5001", "AmountReceived"));
        assertEquals(USER, serverValue("invoices.tsv", "InvoiceNo", "INV5001", "DriverCode"));
        assertFalse(serverValue("invoices.tsv", "InvoiceNo", "INV5001", "ReceiptPhoto").isEmpty());
        assertEquals("Invoice Saved Successfully.:INV5001", ShadowToast.getTextOfLatestToast());
        // Saving clears both form fields, so the next receipt starts empty.
        assertEquals("", text(a, R.id.txtInvoiceNo));
        assertEquals("", text(a, R.id.txtAmountRecieved));

        // the cleared form needs a photo of its own for the next receipt
        fillReceipt(a, "INV5002", "1875.50");
        // The second save, with no new photo, is refused. The toast asks for a photo,
        // checkInvoiceUpdate returns null because no row exists for INV5002, and the server still
        // has INV5002 as PENDING.
        a.findViewById(R.id.btnsave).performClick();
        waitFor(() -> true);
        assertTrue(ShadowToast.showedToast("Please Take Reciept Photo"));
        assertNull(new DataBaseHandlerSelect(app).checkInvoiceUpdate("INV5002"));
        assertEquals("PENDING", serverValue("invoices.tsv", "InvoiceNo", "INV5002", "Status"));
    }

    @Test
    public void paymentReceiptWithMissingFieldsIsNeitherStoredNorSent() throws Exception {
        CaseListActivity a = openReceiptTab();
        // The amount is empty and there is no photo. Both problems are reported, the filled
        // invoice number draws no complaint, and nothing is stored or sent.
        fillReceipt(a, "INV5001", "");
        a.findViewById(R.id.btnsave).performClick();
        waitFor(() -> true);
        assertTrue(ShadowToast.showedToast("Please Enter AmountRecieved"));
        assertTrue(ShadowToast.showedToast("Please Take Reciept Photo"));
        assertFalse(ShadowToast.showedToast("Please Enter InvoiceNo."));
        assertTrue(new DataBaseHandlerSelect(app).GetInvoiceList().isEmpty());
        assertEquals("PENDING", serverValue("invoices.tsv", "InvoiceNo", "INV5001", "Status"));
    }

    // ---------------------------------------------------------------- rules the list rests on

    @Test
    public void offlineTheListsComeFromStoredRowsAndTheNoInternetDialogShows() throws Exception {
        // Clearing the active network before opening makes the activity start offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        storePending("YT10000101", "Anita Verma");
        storePending("YT10000102", "Mohammed Irfan");
        storePending("YT10000103", "Priya Nair");
        // One of the three stored rows is marked delivered on the phone. The pending list shows
        // the other two, and the count reads 1/3: one done out of three rows.
        new DataBaseHandlerUpdate(app).upDatePodDetailTable("YT10000103", "DELIVERED");
        CaseListActivity a = open();
        assertEquals(Arrays.asList("YT10000101", "YT10000102"), shown(a));
        assertEquals("Packets : [1/3]", text(a, R.id.txtpodCount));
        assertEquals("Please check your internet connection and try again.", dialogMessage());
        // Offline, the delivered tab is filled from stored rows, and a toast says the live report
        // needs internet.
        tab(a, R.id.Delivery);
        assertEquals(Arrays.asList("YT10000103"), shown(a));
        assertEquals("Please Connect To Internet To Get Report From Live", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverDownShowsTheErrorAndKeepsTheStoredPendingRows() throws Exception {
        // The server is taken down before opening, so the download fails; the two rows stored
        // beforehand must survive that failure.
        serverDown();
        storePending("YT10000101", "Anita Verma");
        storePending("YT10000102", "Mohammed Irfan");
        final CaseListActivity a = open();
        waitFor(() -> dialogMessage().contains("Error"));
        assertEquals("Error", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertEquals(2, new DataBaseHandlerSelect(app).GetPODList().size());
        assertEquals(Arrays.asList("YT10000101", "YT10000102"), shown(a));
        // pd is the activity's progress dialog, and it must be closed once the failed download
        // reports its error.
        assertFalse(a.pd.isShowing());
        // each failed call closes the progress dialog it opened
        tab(a, R.id.Delivery);
        waitFor(() -> !a.pd.isShowing());
        tab(a, R.id.Undelivered);
        waitFor(() -> !a.pd.isShowing());
        // Start duty shows the progress dialog straight after the click; the wait then checks that
        // the failed request closes it again.
        a.findViewById(R.id.btnStart).performClick();
        assertTrue(a.pd.isShowing());
        waitFor(() -> !a.pd.isShowing());
    }
}
