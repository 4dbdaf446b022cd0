/*
 * Tests the local database handlers directly on a fresh Robolectric application, with no server
 * involved. It covers login and remember-me, the password change, the pending and delivered packet
 * tables with their upload flag, removal of old delivered rows, and invoice entries. Before each
 * test, one insert, select, update and delete handler is created over the same application.
 */
package sipl.YuantaiLogistics.databseOperation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sipl.YuantaiLogistics.properties.InvoiceEntryGetterSetter;
import sipl.YuantaiLogistics.properties.PODUser;
import sipl.YuantaiLogistics.properties.PodGetterSetter;

/** The local tables' rules that the jobs rest on, on a fresh database. */
@RunWith(RobolectricTestRunner.class)
public class DataBaseHandlerTest {

    /**
     * All four handlers are rebuilt before every test from the same application context.
     */
    private DataBaseHandlerInsert insert;
    private DataBaseHandlerSelect select;
    private DataBaseHandlerUpdate update;
    private DataBaseHandlerDelete delete;

    @Before
    public void open() {
        insert = new DataBaseHandlerInsert(RuntimeEnvironment.getApplication());
        select = new DataBaseHandlerSelect(RuntimeEnvironment.getApplication());
        update = new DataBaseHandlerUpdate(RuntimeEnvironment.getApplication());
        delete = new DataBaseHandlerDelete(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a packet whose name and address come from its AWB number; for example, P1 gives "Name
     * P1" and "Address P1". A null status is used for pending packets.
     */
    private static PodGetterSetter packet(String awbNo, String status) {
        PodGetterSetter pod = new PodGetterSetter();
        pod.setAwbNo(awbNo);
        pod.setUserName("Name " + awbNo);
        pod.setAddress("Address " + awbNo);
        pod.setPktStatus(status);
        return pod;
    }

    @Test
    public void loginIsValidatedByIdAndPasswordAndRememberMeIsKept() {
        insert.addRecordIntoLogin(new PODUser("E1001", "pass123", "356938035643809", "1.0", "12-12-2026", "Rahul"));
        // ValidateUser returns the matching rows, so one row is a match and an empty list is a
        // wrong password. Remember-me stays "0" until it is updated.
        assertEquals(1, select.ValidateUser("E1001", "pass123").size());
        assertEquals(0, select.ValidateUser("E1001", "wrong").size());
        assertEquals("0", select.getRememberMe());
        update.upDateRememberMePass(true);
        assertEquals("1", select.getRememberMe());
        update.upDateLoginTableForChangePassword("newpass9");
        assertEquals("newpass9", select.getUserPassword());
    }

    @Test
    public void eachTabReadsItsOwnRowsAndTheDeliveryMovesAPacketThroughTheUploadFlag() {
        insert.addRecordIntoPODPendingDetail(packet("P1", null));
        insert.addRecordIntoPODPendingDetail(packet("P2", null));
        // Packets that already have a status go through DeliveredUnList and stay apart from the
        // pending ones, so GetPODList counts only P1 and P2.
        insert.DeliveredUnList(packet("D1", "DELIVERED"));
        insert.DeliveredUnList(packet("U1", "UNDELIVERED"));
        assertEquals(2, select.GetPODList().size());
        assertEquals("D1", select.GetPODListDelivered("E1001", "DELIVERED").get(0).getAwbNo());
        assertEquals(1, select.GetPODListDelivered("E1001", "UNDELIVERED").size());
        // The lowercase search "p2" still finds P2. The result is lowered before the comparison,
        // so either stored case passes.
        assertEquals("p2", select.GetPODListAwbNo("p2").get(0).getAwbNo().toLowerCase());
        // Two of the four inserted packets carry a status, and the summary reads "2/4".
        assertEquals("2/4", select.getDeliveredPacketStatus());

        PodGetterSetter delivered = packet("P1", "DELIVERED");
        assertEquals(1, update.updatePODDetailTable(delivered));
        // Marking P1 delivered takes it off the pending list, and its upload flag "0" lists it
        // among the rows still to be sent.
        update.upDatePodDetailTable("P1", "DELIVERED");
        assertEquals(1, select.GetPODList().size());
        assertEquals(1, select.getPodInsertedResultForUpdateInLive("P1").size());
        assertEquals("0", select.GetPODListDelivered("E1001", "DELIVERED").get(0).getIsUpdatedOnLive());

        // Once funToUpdatePODDetail marks P1 as uploaded, it no longer appears among the rows
        // awaiting upload.
        update.funToUpdatePODDetail("P1");
        assertEquals(0, select.getPodInsertedResultForUpdateInLive("P1").size());
    }

    @Test
    public void oldDeliveredRowsGoOnlyOnceUploaded() {
        insert.addRecordIntoPODPendingDetail(packet("P1", null));
        insert.DeliveredUnList(packet("D1", "DELIVERED"));
        update.updatePODDetailTable(packet("P1", "DELIVERED"));
        update.upDatePodDetailTable("P1", "DELIVERED");
        // Exactly one row is removed, and P1, still waiting for upload, remains as the delivered
        // row.
        assertEquals(1, delete.deleteOldDeliveredList());
        assertEquals("P1", select.GetPODListDelivered("E1001", "DELIVERED").get(0).getAwbNo());
        // P1 counts as a duplicate because it is still stored, and an unknown table name gives -1.
        assertTrue(select.checkAwbNoForDuplication("P1"));
        assertEquals(-1, delete.deleteAnyTable("NoSuchTable"));
    }

    @Test
    public void invoiceEntryIsStoredThenMarkedUploaded() {
        InvoiceEntryGetterSetter invoice = new InvoiceEntryGetterSetter("INV5001", "2500", "cGhvdG8=");
        invoice.PaymentMode = "Cash";
        // A positive result means the entry was stored, and its upload flag starts at "0".
        assertTrue(insert.addRecordIntoInvoiceEntry(invoice) > 0);
        assertEquals("0", select.GetInvoice("INV5001").get(0).getIsUpdatedOnLive());
        assertEquals("Cash", select.GetInvoiceList().get(0).getPaymentMode());
        // funToUpdateInvoiceDetail changes one row and turns the flag to "1".
        assertEquals(1, update.funToUpdateInvoiceDetail("INV5001"));
        assertEquals("1", select.checkInvoiceUpdate("INV5001"));
    }
}
