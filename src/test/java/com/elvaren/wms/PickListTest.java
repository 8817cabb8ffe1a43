/*
 * Drives the pick-list screens as alice against the stub server's store, from assigning a list
 * through picking its bins line by line to confirming it. Every test passes through openPickLists,
 * which logs in and saves a save mode. Most then reach the item scan screen through openBin, which
 * waits until a pending total is shown so that scans start only on loaded lines. Server state is
 * read and changed inside synchronized blocks on server.store, the same object the stub server
 * answers the app's calls from. The private helpers bind the shared AppTest actions to this
 * screen's view ids.
 */
package com.elvaren.wms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.NumberPicker;
import android.widget.TextView;

import com.elvaren.wms.activity.PLActivity;
import com.elvaren.wms.activity.PLItemScanActivity;
import com.elvaren.wms.activity.PickListDetailsActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Pick lists (jobs J10, J11) as alice: assign a list; pick list 9002 (RO-77: plain D4 ×2 and batch
 * LOT-A2 D5 ×6 in bin A-01-02, serial D6 ×1 in bin A-01-01) bin by bin and confirm it.
 */
@Config(qualifiers = "h1600dp")
public class PickListTest extends AppTest {

    /** Logged in with the pick-list save mode saved in Settings, on the pick-list screen. */
    private void openPickLists(String saveMode) {
        login("alice", "alice123");
        // Only the save mode is given here. The tests use "MANUAL", where a bin is confirmed with
        // Save and Confirm, and "AUTO", where the screen confirms a bin by itself once all is
        // picked.
        saveSettings(null, saveMode, null);
        click(R.id.dc_pick_list_btn);
        app.waitFor(PLActivity.class);
    }

    /** From the pick-list screen: opens the assigned list and picks the bin by a tap. */
    private void openBin(String pickListNo, String binNo) {
        tapRow(R.id.pl_assigned_f_rv, pickListNo);
        app.waitFor(PickListDetailsActivity.class);
        tapRow(R.id.plda_bin_list_rv, binNo);
        press("Continue");
        app.waitFor(PLItemScanActivity.class);
        // The pending-total view stays empty until the bin's lines arrive, so a non-empty text
        // marks the screen ready for scanning.
        app.waitUntil("lines of " + binNo, () -> !pending().isEmpty());
    }

    /** Scans a code into the item field and waits until the bin's pending total has changed. */
    private void scan(String code) {
        // Each call returns only after a scan has changed the pending total, so consecutive scans
        // cannot overlap.
        scan(R.id.plisa_scan_item_et, R.id.plisa_pending_qty_tv, code);
    }

    /** Item and batch/serial number joined by the company's separator, as one scan. */
    private String combined(String item, String number) {
        // Reading the separator from the store keeps the combined code in step with the company's
        // setting. For example, 8900000000035 and LOT-A2 make one scan of the item and its batch.
        return item + server.store.company.batchSeparator + number;
    }

    private String pending() {
        return textOf(R.id.plisa_pending_qty_tv);
    }

    private boolean showing(String text) {
        return app.visibleTexts().contains(text);
    }

    @Test
    public void assigningAnUnassignedListMovesItToTheAssignedTab() {
        openPickLists("MANUAL");
        // The Assign call records alice's user id, 101, as the assignee. The call also moves the
        // version to 2, which the assertions below read back.
        tapRow(R.id.pl_unassigned_f_rv, "PL-2024-0001");
        press("Assign");
        app.waitUntil("PL-2024-0001 assigned", () -> row(R.id.pl_assigned_f_rv, "PL-2024-0001") != null);
        assertNull(row(R.id.pl_unassigned_f_rv, "PL-2024-0001"));
        assertEquals("2", ((TextView) app.view(R.id.assigned_pick_list_count_tv)).getText().toString());
        synchronized (server.store) {
            assertEquals("101", server.store.pickList("9001").assignee);
            assertEquals(2, server.store.pickList("9001").dataVersion);
        }
    }

    @Test
    public void assigningAListChangedMeanwhileIsRefused() {
        openPickLists("MANUAL");
        app.waitUntil("lists", () -> row(R.id.pl_unassigned_f_rv, "PL-2024-0001") != null);
        synchronized (server.store) {
            // Raising the stored version makes the copy the app holds stale, so the server refuses
            // the assign and no assignee is set.
            server.store.pickList("9001").dataVersion++;
        }
        tapRow(R.id.pl_unassigned_f_rv, "PL-2024-0001");
        press("Assign");
        app.waitUntil("refused", () -> showing("Pick list has been modified, please refresh."));
        synchronized (server.store) {
            assertNull(server.store.pickList("9001").assignee);
        }
        assertNull(row(R.id.pl_assigned_f_rv, "PL-2024-0001"));
    }

    @Test
    public void pickingAListBinByBinConfirmsItToTheEnd() {
        openPickLists("MANUAL");
        openBin("PL-2024-0002", "A-01-02");
        scan("8900000000011");
        scan("8900000000011");
        // The two D4 scans and six LOT-A2 scans match the 2 and 6 the list asks for in A-01-02, so
        // pending reaches 0.0.
        for (int i = 0; i < 6; i++) {
            scan(combined("8900000000035", "LOT-A2"));
        }
        assertEquals("0.0", pending());
        click(R.id.plisa_save_btn);
        press("Confirm");
        app.waitFor(PickListDetailsActivity.class);
        assertEquals(0, line("9002", "D5").pending(), 0);
        app.waitUntil("bins", () -> row(R.id.plda_bin_list_rv, "A-01-01") != null);
        // Typing the bin number is the second way to open a bin, and it skips the Continue step
        // used by openBin.
        type(R.id.plda_bin_no_et, "A-01-01\n");
        app.waitFor(PLItemScanActivity.class);
        app.waitUntil("serial line", () -> "1.0".equals(pending()));
        scan(combined("8900000000042", "SN-0002"));
        click(R.id.plisa_save_btn);
        press("Confirm");
        app.waitUntil("success", () -> showing(getString(R.string.pick_list_successfull) + "\nPL-2024-0002"));
        synchronized (server.store) {
            assertEquals(0, server.store.pickList("9002").pending(), 0);
            assertEquals("DONE", server.store.pickList("9002").status);
            // The 2 plain units and 6 LOT-A2 units come off bin 1002. Serial SN-0002 (7002) leaves
            // bin 1001 while 7001 stays.
            assertEquals(8, server.store.binQty(1002, "ITM-PLAIN-01", 0), 0);
            assertEquals(14, server.store.binQty(1002, "ITM-BATCH-01", 5002), 0);
            assertEquals(0, server.store.binQty(1001, "ITM-SERIAL-01", 7002), 0);
            assertEquals(1, server.store.binQty(1001, "ITM-SERIAL-01", 7001), 0);
        }
        press("Continue");
        app.waitFor(PLActivity.class);
        // Waiting for an unassigned row first shows that the lists were fetched again, so the
        // missing assigned row is not just an empty list.
        app.waitUntil("lists fetched", () -> row(R.id.pl_unassigned_f_rv, "PL-2024-0001") != null);
        assertNull(row(R.id.pl_assigned_f_rv, "PL-2024-0002"));
    }

    @Test
    public void aLockedBinIsRefusedOnTheBinListAndOnTheItemScreen() {
        // Bin 1002 is locked before the lists load, so both the tapped row and the typed bin
        // number meet the refusal.
        lock(1002);
        openPickLists("MANUAL");
        tapRow(R.id.pl_assigned_f_rv, "PL-2024-0002");
        app.waitFor(PickListDetailsActivity.class);
        tapRow(R.id.plda_bin_list_rv, "A-01-02");
        refusedAsLocked();
        type(R.id.plda_bin_no_et, "A-01-02\n");
        refusedAsLocked();
        // locked after the bins were loaded: the item screen's call refuses it
        lock(1001);
        tapRow(R.id.plda_bin_list_rv, "A-01-01");
        press("Continue");
        app.waitFor(PLItemScanActivity.class);
        app.waitUntil("bin lock information", () -> showing("Bin A-01-01 is locked for bin count."));
        press("Back");
        app.waitFor(PickListDetailsActivity.class);
        // Nothing was picked from the locked bin, so D6 still has its 1 unit pending.
        assertEquals(1, line("9002", "D6").pending(), 0);
    }

    private void refusedAsLocked() {
        app.waitUntil("locked bin refused", () -> showing("Bin is locked, please scan another bin."));
        press("OK");
    }

    private void lock(long binId) {
        synchronized (server.store) {
            // Any user id other than alice's 101 makes the lock belong to someone else.
            server.store.bin(binId).lockedBy = "102";
        }
    }

    @Test
    public void autoSaveModeConfirmsTheBinOnceAllIsPicked() {
        openPickLists("AUTO");
        openBin("PL-2024-0002", "A-01-01");
        // batch/serial scan mode: the serial number alone, looked up with the server
        app.view(R.id.plisa_scan_item_label).performLongClick();
        type(R.id.plisa_scan_item_et, "SN-0001\n");
        // The serial settles the bin's only line, so in AUTO mode the screen saves and returns to
        // the details without Save being pressed.
        app.waitFor(PickListDetailsActivity.class);
        assertEquals(0, line("9002", "D6").pending(), 0);
        // the rows first shown are the ones stored before the save: wait for the server's list
        app.waitUntil("only bin A-01-02 left", () -> row(R.id.plda_bin_list_rv, "A-01-02") != null
                && row(R.id.plda_bin_list_rv, "A-01-01") == null);
    }

    @Test
    public void serialsAreCheckedWithTheServerAndCanBeDeletedFromTheScannedList() {
        synchronized (server.store) {
            // Setting the assignee directly places list 9001 in alice's assigned tab without going
            // through Assign.
            server.store.pickList("9001").assignee = "101";
        }
        openPickLists("MANUAL");
        openBin("PL-2024-0001", "A-01-02");
        // SN-0001 lies in A-01-01; the bin's only serial SN-0003 is counted at once on an item scan
        type(R.id.plisa_scan_item_et, combined("8900000000042", "SN-0001") + "\n");
        app.waitUntil("refused", () -> showing("Batch/serial SN-0001 not found in bin A-01-02 for this pick list."));
        press("OK");
        scan("8900000000042");
        assertEquals("0.0", pending());
        // Tapping the scanned quantity opens the list of scanned serials. Deleting SN-0003 puts
        // its 1.0 back into pending and closes the popup.
        row(R.id.plisa_item_list_rv, "D3").findViewById(R.id.pl_item_scanned_qty_tv).performClick();
        app.waitUntil("scanned serial SN-0003", () -> AppRunner.popup() != null && texts(AppRunner.popup()).contains("SN-0003"));
        AppRunner.popup().findViewById(R.id.delete_button).performClick();
        app.waitUntil("serial deleted", () -> "1.0".equals(pending()));
        assertNull(AppRunner.popup());
    }

    @Test
    public void theGroupToggleShowsEachLineAndALineCanBeEdited() {
        openPickLists("MANUAL");
        openBin("PL-2024-0002", "A-01-02");
        app.waitUntil("grouped lines", () -> row(R.id.plisa_item_list_rv, "D4") != null);
        // In the grouped view, lines are shown per item without their order number RO-77; the
        // toggle below lists each order line.
        assertNull(row(R.id.plisa_item_list_rv, "RO-77"));
        click(R.id.notification_icon_iv);
        app.waitUntil("lines of the order", () -> row(R.id.plisa_item_list_rv, "RO-77") != null);
        row(R.id.plisa_item_list_rv, "D4").findViewById(R.id.pl_item_info_edit_button).performClick();
        app.step();
        ((NumberPicker) AppRunner.dialog().findViewById(R.id.edl_item_qty_np)).setValue(2);
        press("Update");
        app.waitUntil("line edited", () -> "6.0".equals(pending()));
    }

    @Test
    public void aFractionalScanUnitAsksForTheQuantity() {
        synchronized (server.store) {
            server.store.pickList("9011").assignee = "101";
        }
        openPickLists("MANUAL");
        openBin("PL-2024-0011", "A-03-01");
        type(R.id.plisa_scan_item_et, "8900000000028\n");
        // The cable's scan unit is fractional, so a scan opens a quantity dialog instead of adding
        // one unit.
        app.waitUntil("quantity asked", () -> button("Add") != null);
        ((TextView) AppRunner.dialog().findViewById(R.id.eqdd_item_qty_tiet)).setText("1.5");
        press("Add");
        app.waitUntil("1.5 picked", () -> "0.0".equals(pending()));
        click(R.id.plisa_save_btn);
        press("Confirm");
        app.waitUntil("success", () -> showing(getString(R.string.pick_list_successfull) + "\nPL-2024-0011"));
        // The 1.5 entered in the dialog is what the server confirms for the line.
        assertEquals(1.5, line("9011", "D11").confirmedQty, 0);
    }

    private String getString(int id) {
        // The text comes from the running activity, so it matches what the app itself shows.
        return app.current.getString(id);
    }
}
