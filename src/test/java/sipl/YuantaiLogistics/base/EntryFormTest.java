/*
 * Drives the proof-of-delivery form that opens when the first pending row of CaseListActivity is
 * tapped. The form loads its status and relation lists from the server. An invoice photo is
 * supplied by writing the form's photo file, a signature comes back from SignatureActivity, and
 * then the packet is saved. Each save is checked in three places: the IsUpdatedOnLive flag on the
 * phone (1 when sent, 0 when kept for a later upload), the server's packets.tsv and
 * deliveries.tsv, and the dialog or toast shown. online() swaps the active NetworkInfo captured
 * before each test, so a test can go offline after the form has loaded its lists.
 */
package sipl.YuantaiLogistics.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import sipl.YuantaiLogistics.AppTest;
import sipl.YuantaiLogistics.R;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerSelect;
import sipl.YuantaiLogistics.properties.PodGetterSetter;

/** The proof-of-delivery form, opened from a pending row of the case list. */
public class EntryFormTest extends AppTest {

    private static final String AWB = "YT10000101";
    /**
     * The fixed eight-byte header that starts every PNG file; the signature pad's result must
     * begin with these bytes.
     */
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    private ConnectivityManager connectivity;
    private NetworkInfo network;

    /**
     * Keeps the network info that is active when each test starts, so online(true) can restore it
     * after online(false) has removed it.
     */
    @Before
    public void network() {
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        network = connectivity.getActiveNetworkInfo();
    }

    private void online(boolean on) {
        shadowOf(connectivity).setActiveNetworkInfo(on ? network : null);
    }

    /** Logs in, opens the case list and taps the first pending row; returns the form's intent. */
    private Intent firstPacket() throws Exception {
        // The intent comes from a real tap on the case list rather than being built by hand, so
        // the form gets the extras a tap sends. The wait for four rows means the full pending
        // download has been drawn, and the first row must be YT10000101.
        loggedIn();
        CaseListActivity caseList = Robolectric.buildActivity(CaseListActivity.class).setup().get();
        ListView rows = caseList.findViewById(R.id.CaseList);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
        rows.getAdapter().getView(0, null, rows).performClick();
        Intent intent = shadowOf(caseList).getNextStartedActivity();
        assertEquals(AWB, intent.getStringExtra("AwbNo"));
        return intent;
    }

    /** Opens the first pending packet's form and waits for the form's lists. */
    private EntryForm openFirstPacket() throws Exception {
        EntryForm form = Robolectric.buildActivity(EntryForm.class, firstPacket()).setup().get();
        Spinner status = form.findViewById(R.id.spnPktStatus);
        Spinner relation = form.findViewById(R.id.spnRCRelation);
        // Both spinners get adapters only after the server's lists arrive; the tests read or
        // select items only after this wait.
        waitFor(() -> status.getAdapter() != null && relation.getAdapter() != null);
        return form;
    }

    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(String.valueOf(spinner.getItemAtPosition(i)));
        }
        return items;
    }

    private static List<String> serverColumn(String file, String column) throws Exception {
        List<String> values = new ArrayList<>();
        for (Map<String, String> row : serverRows(file)) {
            values.add(row.get(column));
        }
        return values;
    }

    private void takeInvoicePhoto(EntryForm form) throws Exception {
        // The capture is answered by writing a photo to the form's own photoFile and delivering
        // RESULT_OK with no data intent, so the form has to take the photo from that file.
        installCamera();
        form.findViewById(R.id.btnCapturePhotoInvoice).performClick();
        Intent capture = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        writePhoto(form.photoFile);
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, null);
    }

    private SignatureActivity openSignaturePad(EntryForm form) {
        form.findViewById(R.id.btnSinature).performClick();
        Intent start = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(SignatureActivity.class.getName(), start.getComponent().getClassName());
        // The pad is built from the exact intent the form started, so its result can later be
        // routed back to the form through receiveResult.
        return Robolectric.buildActivity(SignatureActivity.class, start).setup().get();
    }

    /** Signs on the pad, presses Done and hands the pad's result back to the form. */
    private void sign(EntryForm form) {
        SignatureActivity pad = openSignaturePad(form);
        View canvas = ((ViewGroup) pad.findViewById(R.id.signatureContainer)).getChildAt(0);
        // Down, move and up events over 20 ms draw one stroke from (10,10) through (40,30) to
        // (70,20), which gives Done something to save.
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 70, 20, 0));
        pad.findViewById(R.id.btnSaveSignature).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        Intent result = shadowOf(pad).getResultIntent();
        assertEquals("done", result.getStringExtra("status"));
        // Only the first eight bytes of the returned draw extra are compared, and they must match
        // the PNG header.
        assertArrayEquals(PNG_SIGNATURE, Arrays.copyOf(result.getByteArrayExtra("draw"), 8));
        // The result is delivered as the answer to the pad's own intent, with status done.
        shadowOf(form).receiveResult(pad.getIntent(), Activity.RESULT_OK, result);
    }

    /**
     * Returns the IsUpdatedOnLive flag of the first row whose AWB equals awb, or null when no row
     * matches.
     */
    private static String isUpdatedOnLive(List<PodGetterSetter> rows, String awb) {
        for (PodGetterSetter row : rows) {
            if (awb.equals(row.getAwbNo())) {
                return row.getIsUpdatedOnLive();
            }
        }
        return null;
    }

    /** Saves the first packet as UNDELIVERED with remarks, online or not; the form's dialog is showing. */
    private EntryForm saveUndelivered(boolean on) throws Exception {
        EntryForm form = openFirstPacket();
        // The network is switched only after the lists have loaded, so an offline save still has
        // its spinners filled.
        online(on);
        Spinner status = form.findViewById(R.id.spnPktStatus);
        // Position 0 is DELIVERED, which demands a photo, so position 1, UNDELIVERED, is chosen to
        // save without one.
        status.setSelection(1);
        assertEquals("UNDELIVERED", status.getSelectedItem());
        ((EditText) form.findViewById(R.id.txtPosRemarks)).setText("Door locked");
        form.findViewById(R.id.tblSaveRecordCEF).performClick();
        waitFor(() -> dialogMessage().equals("Record Saved Successfully."));
        return form;
    }

    /** Saves the first packet as UNDELIVERED with the network down; the form's dialog is showing. */
    private EntryForm saveUndeliveredOffline() throws Exception {
        EntryForm form = saveUndelivered(false);
        // Offline, the row is kept with flag 0, the server still has the packet as PENDING, and no
        // delivery row is sent.
        assertEquals("0", isUpdatedOnLive(new DataBaseHandlerSelect(app).GetPODListDelivered(USER, "UNDELIVERED"), AWB));
        assertEquals("PENDING", serverValue("packets.tsv", "AwbNo", AWB, "Status"));
        assertTrue(serverRows("deliveries.tsv").isEmpty());
        return form;
    }

    /** Presses OK on the form's saved dialog, which opens the case list. */
    private CaseListActivity pressOk(EntryForm form) throws Exception {
        // OK on the saved dialog starts the case list, which is then built from that same intent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(CaseListActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CaseListActivity.class, next).setup().get();
    }

    /** The upload button of the listed row for AWB, or null when the list has no such row. */
    private static View uploadButtonOf(CaseListActivity caseList) {
        ListView rows = caseList.findViewById(R.id.CaseList);
        // Looks through the adapter for the row of YT10000101 and builds that row's view to reach
        // its upload button.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (AWB.equals(((PodGetterSetter) rows.getAdapter().getItem(i)).getAwbNo())) {
                return rows.getAdapter().getView(i, null, rows).findViewById(R.id.btnRowUpload);
            }
        }
        return null;
    }

    @Test
    public void deliveredWithInvoicePhotoAndSignatureIsSentAndKept() throws Exception {
        EntryForm form = openFirstPacket();
        // Both spinners list the server's values in server order, and DELIVERED and SELF, which
        // come first, are the defaults.
        assertEquals(serverColumn("packet_status.tsv", "PacketStatusCode"), items(form.findViewById(R.id.spnPktStatus)));
        assertEquals("DELIVERED", items(form.findViewById(R.id.spnPktStatus)).get(0));
        assertEquals(serverColumn("relations.tsv", "RcRelation"), items(form.findViewById(R.id.spnRCRelation)));
        assertEquals("SELF", items(form.findViewById(R.id.spnRCRelation)).get(0));

        takeInvoicePhoto(form);
        sign(form);
        // The signature pad's result is shown on the form as a bitmap before the save.
        assertNotNull(((BitmapDrawable) ((ImageView) form.findViewById(R.id.imgSignature)).getDrawable()).getBitmap());
        form.findViewById(R.id.tblSaveRecordCEF).performClick();

        waitFor(() -> dialogMessage().equals("Record Saved Successfully."));
        assertEquals("DELIVERED", serverValue("packets.tsv", "AwbNo", AWB, "Status"));
        // The server records byte counts for the invoice photo and the signature, and both must be
        // above zero.
        assertTrue(Integer.parseInt(serverValue("deliveries.tsv", "AwbNo", AWB, "PodImageBytes")) > 0);
        assertTrue(Integer.parseInt(serverValue("deliveries.tsv", "AwbNo", AWB, "SignatureBytes")) > 0);
        // Flag 1 means the row was sent live at the moment it was saved.
        assertEquals("1", isUpdatedOnLive(new DataBaseHandlerSelect(app).GetPODListDelivered(USER, "DELIVERED"), AWB));
        assertEquals("Anita Verma", serverValue("deliveries.tsv", "AwbNo", AWB, "RCName"));
    }

    @Test
    public void deliveredWithoutInvoicePhotoIsRefused() throws Exception {
        EntryForm form = openFirstPacket();
        // Saving with the default DELIVERED status and no photo stops at a toast. No delivered row
        // is stored, all four pending rows remain, the server is unchanged and no dialog is shown.
        form.findViewById(R.id.tblSaveRecordCEF).performClick();
        waitFor(() -> "Please take photo.".equals(ShadowToast.getTextOfLatestToast()));
        DataBaseHandlerSelect select = new DataBaseHandlerSelect(app);
        assertTrue(select.GetPODListDelivered(USER, "DELIVERED").isEmpty());
        assertEquals(4, select.GetPODList().size());
        assertEquals("PENDING", serverValue("packets.tsv", "AwbNo", AWB, "Status"));
        assertTrue(serverRows("deliveries.tsv").isEmpty());
        assertEquals("", dialogMessage());
    }

    @Test
    public void signaturePadDoneWithoutDrawingReturnsNoResult() throws Exception {
        SignatureActivity pad = openSignaturePad(openFirstPacket());
        // Pressing Done on an empty pad keeps the pad open, sets no result and asks for a
        // signature.
        pad.findViewById(R.id.btnSaveSignature).performClick();
        assertEquals("Please sign first.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pad).getResultIntent());
        assertFalse(pad.isFinishing());
    }

    @Test
    public void undeliveredSavedOfflineIsUploadedLaterFromTheUndeliveredList() throws Exception {
        EntryForm form = saveUndeliveredOffline();
        CaseListActivity caseList = pressOk(form);
        // The network comes back only after the case list has opened; the undelivered list then
        // shows the row with a visible upload button.
        online(true);
        caseList.findViewById(R.id.btnUnDelivered).performClick();
        View upload = uploadButtonOf(caseList);
        assertEquals(View.VISIBLE, upload.getVisibility());
        upload.performClick();
        // The toast must not say the packet is already updated, since that would mean the upload
        // was skipped.
        assertNotEquals("the upload is sent", "Packet aleady updated.", ShadowToast.getTextOfLatestToast());

        DataBaseHandlerSelect select = new DataBaseHandlerSelect(app);
        waitFor(() -> "1".equals(isUpdatedOnLive(select.GetPODListDelivered(USER, "UNDELIVERED"), AWB)));
        assertEquals("UNDELIVERED", serverValue("packets.tsv", "AwbNo", AWB, "Status"));
        // After the upload, this AWB is no longer among the rows waiting for a live update, and
        // the remarks reach the server.
        assertTrue(select.getPodInsertedResultForUpdateInLive(AWB).isEmpty());
        assertEquals("Door locked", serverValue("deliveries.tsv", "AwbNo", AWB, "PodRemarks"));
    }

    /** An online save with a status other than the first sends the typed remarks. */
    @Test
    public void undeliveredSavedOnlineSendsItsRemarks() throws Exception {
        saveUndelivered(true);
        assertEquals("UNDELIVERED", serverValue("packets.tsv", "AwbNo", AWB, "Status"));
        assertEquals("Door locked", serverValue("deliveries.tsv", "AwbNo", AWB, "PodRemarks"));
    }

    /** List requests that the server answers with an error (no message) close the progress dialog. */
    @Test
    public void failedListRequestsCloseTheProgressDialog() throws Exception {
        Intent intent = firstPacket();
        // serverDown() is followed by a server on the same port that answers every request with
        // status 503 and no body, so the list requests fail without a message.
        serverDown();
        HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), serverPort()), 0);
        busy.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, 0);
            exchange.close();
        });
        busy.start();
        try {
            Robolectric.buildActivity(EntryForm.class, intent).setup();
            // Waits until the latest dialog is not a progress dialog, then checks that none of the
            // progress dialogs shown is still open.
            waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
            }
        } finally {
            // The server is stopped in finally, so the port is released even when an assertion
            // fails.
            busy.stop(0);
        }
    }
}
