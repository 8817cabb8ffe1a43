package com.elvaren.wms;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvaren.wms.activity.BCItemScanActivity;
import com.elvaren.wms.activity.BinCountActivity;
import com.elvaren.wms.activity.DashActivity;
import com.elvaren.wms.core.wms.adapter.BCItemListAdapter;

import org.junit.Test;

import java.util.List;
import java.util.Locale;

import wmsstub.Store;

/** Bin count: lock a bin, count its items, save the count. */
public class BinCountTest extends AppTest {

    @Test
    public void countsABinAndSavesTheCount() {
        login("alice", "alice123");
        openBin("a-01-01");
        scan("8900000000011", "1");                    // plain item: +1 per scan
        scan("ITM-PLAIN-01", "2");
        scan("ITM-BATCH-01", null);                    // batch popup: count LOT-A1 twice
        popupBatchScan("LOT-A1", "1");
        popupBatchScan("LOT-A1", "2");
        populate("4");
        scan("8900000000042", null);                   // serial popup: SN-0002 only
        popupScan(R.id.serial_bin_no_et, "SN-0002", "1");
        populate("5");
        scan("ITM-PLAIN-02", null);                    // not in this bin: force scan, then 1.5 of 0.5 units
        answer(BUTTON_POSITIVE);
        qtyDialog("1.5");
        waitTotal("6.5");

        click(R.id.bcisa_save_btn);
        answer(BUTTON_POSITIVE);
        app.waitUntil("reference code", () -> shows("Bin count reference code: BC/S01/000001"));
        answer(BUTTON_NEGATIVE);
        app.waitFor(DashActivity.class);
        synchronized (server.store) {
            Store st = server.store;
            assertNull(st.bin(1001).lockedBy);
            assertEquals(2, st.binQty(1001, "ITM-PLAIN-01", 0), 0);
            assertEquals(2, st.binQty(1001, "ITM-BATCH-01", 5001), 0);
            assertEquals(0, st.binQty(1001, "ITM-SERIAL-01", 7001), 0);
            assertEquals(1, st.binQty(1001, "ITM-SERIAL-01", 7002), 0);
            assertEquals(1.5, st.binQty(1001, "ITM-PLAIN-02", 0), 0);
            assertEquals("BC/S01/000001", st.documents("BINCOUNT").get(0).docNo);
            // book reserved 5 / free 35 from GetBin; the count fills the reserved part first
            assertTrue(st.documents("BINCOUNT").get(0).payload.toString().contains("{\"ICode\":\"ITM-PLAIN-01\","
                    + "\"itemBookReserveQty\":5.0,\"itemBookFreeQty\":35.0,\"itemScanReserveQty\":2.0,\"itemScanFreeQty\":0.0"));
        }
    }

    @Test
    public void theBinIsLockedOnConfirmAndFreedByBackAndHome() {
        login("alice", "alice123");
        click(R.id.dc_bin_count_btn);
        app.waitFor(BinCountActivity.class);
        type(R.id.bca_bin_no_et, "A-01-01\n");
        answer(BUTTON_NEGATIVE);                       // Cancel: nothing asked of the server
        assertEquals("", textOf(R.id.bca_bin_no_et));
        assertNull(lock());

        openBin("A-01-01");
        assertEquals("101", lock());
        app.current.onBackPressed();                   // back → Discard: unlocked, bin step again
        answer(BUTTON_POSITIVE);
        app.waitUntil("unlocked", () -> lock() == null);
        app.waitFor(BinCountActivity.class);

        openBin("A-01-01");
        click(R.id.btn_home);                          // home → Yes: unlocked, dashboard
        answer(BUTTON_POSITIVE);
        app.waitFor(DashActivity.class);
        assertNull(lock());

        synchronized (server.store) {
            server.store.bin(1001).lockedBy = "102";
        }
        click(R.id.dc_bin_count_btn);
        app.waitFor(BinCountActivity.class);
        type(R.id.bca_bin_no_et, "A-01-01\n");
        answer(BUTTON_POSITIVE);
        app.waitUntil("refusal", () -> shows("Bin A-01-01 is locked for bin count by Bob Jones."));
        assertTrue(app.current instanceof BinCountActivity);
        assertEquals("102", lock());
    }

    @Test
    public void quantitiesAreAskedForFractionalUnitsAndRowsAreEditedAndReset() {
        countCable();                                  // 0.5 units: the quantity is asked and added
        scan("8900000000028", null);
        qtyDialog("1");
        waitTotal("2.5");
        scan("8900000000011", "3.5");

        rowButton("8900000000011", R.id.bc_item_edit_button);
        NumberPicker np = AppRunner.dialog().findViewById(R.id.edl_item_qty_np);
        np.setValue(7);                                // picker values "0", "1", … : 7
        answer(BUTTON_POSITIVE);
        waitTotal("9.5");
        rowButton("8900000000028", R.id.bc_item_reset_button);
        answer(BUTTON_POSITIVE);
        waitTotal("7");

        click(R.id.bcisa_save_btn);
        answer(BUTTON_POSITIVE);
        app.waitUntil("reference code", () -> shows("Bin count reference code: BC/S01/000001"));
        answer(BUTTON_POSITIVE);                       // Continue: the next bin
        app.waitFor(BinCountActivity.class);
        synchronized (server.store) {
            assertNull(server.store.bin(1001).lockedBy);
            assertEquals(7, server.store.binQty(1001, "ITM-PLAIN-01", 0), 0);
            assertEquals(0, server.store.binQty(1001, "ITM-PLAIN-02", 0), 0);
            assertEquals(0, server.store.binQty(1001, "ITM-BATCH-01", 5001), 0);
        }
    }

    /** Where the decimal mark is a comma, fractional stock and counts are read, added up and saved. */
    @Test
    public void fractionalCountsWorkWhereTheDecimalMarkIsAComma() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            countCable();
            click(R.id.bcisa_save_btn);
            answer(BUTTON_POSITIVE);
            app.waitUntil("reference code", () -> shows("Bin count reference code: BC/S01/000001"));
            synchronized (server.store) {
                assertEquals(1.5, server.store.binQty(1001, "ITM-PLAIN-02", 0), 0);
            }
        } finally {
            Locale.setDefault(before);
        }
    }

    /** A quantity field left empty, on Add or on a row's Update, changes nothing. */
    @Test
    public void anEmptiedQuantityFieldChangesNothing() {
        countCable();
        scan("8900000000028", null);
        qtyDialog("");
        rowButton("8900000000028", R.id.bc_item_edit_button);
        qtyDialog("");
        scan("8900000000028", null);
        qtyDialog("1");
        waitTotal("2.5");
    }

    @Test
    public void unknownItemsBatchesAndCombinationsAreLookedUp() {
        login("alice", "alice123");
        openBin("A-01-01");
        scan("ITM-NOPE", null);                        // unknown to the server too
        answer(BUTTON_POSITIVE);
        app.waitUntil("item refused", () -> shows("Item ITM-NOPE not found."));
        answer(BUTTON_POSITIVE);
        scan("ITM-PLAIN-02", null);                    // an item the bin should not hold
        answer(BUTTON_POSITIVE);
        qtyDialog("0.5");
        waitTotal("0.5");
        scan("8900000000035|LOT-A2", null);            // item|batch not in the bin
        answer(BUTTON_POSITIVE);
        waitTotal("1.5");
        scan("ITM-BATCH-01", null);                    // a count, then a batch unknown for the item, in its popup
        popupBatchScan("LOT-A1", "1");
        popupBatchScan("LOT-A1", "2");
        popupScan(R.id.batch_scan_no_et, "LOT-X9", null);
        app.waitUntil("batch refused", () -> shows("Batch/serial LOT-X9 not found for item ITM-BATCH-01."));
        answer(BUTTON_POSITIVE);
        populate("3.5");                               // the popup's count stands after the mistake

        app.view(R.id.bcisa_item_no_label).performLongClick();   // batch/serial first
        scan("SN-0003", null);                         // serial of another bin: its item is asked
        answer(BUTTON_POSITIVE);
        popupScan(R.id.batchSerial_item_scan_no_et, "ITM-SERIAL-01", "1");
        populate("4.5");
        scan("LOT-A1", null);                          // a listed batch: the popup offers its item
        popupScan(R.id.batchSerial_item_scan_no_et, "8900000000035", "3");
        populate("5.5");

        click(R.id.bcisa_save_btn);
        answer(BUTTON_POSITIVE);
        app.waitUntil("reference code", () -> shows("Bin count reference code: BC/S01/000001"));
        synchronized (server.store) {
            Store st = server.store;
            assertEquals(0.5, st.binQty(1001, "ITM-PLAIN-02", 0), 0);
            assertEquals(1, st.binQty(1001, "ITM-BATCH-01", 5002), 0);
            assertEquals(1, st.binQty(1001, "ITM-SERIAL-01", 7003), 0);
            assertEquals(3, st.binQty(1001, "ITM-BATCH-01", 5001), 0);
        }
    }

    @Test
    public void aRowsExpandButtonShowsAndHidesItsReservedAndFreeTable() {
        login("alice", "alice123");
        openBin("A-01-01");
        scan("ITM-PLAIN-01", "1");
        scan("ITM-PLAIN-01", "2");                     // book reserved 5 / free 35; the count fills reserved first
        callsDone();
        View row = rowButton("8900000000011", R.id.bc_item_summary_expand_btn);
        ViewGroup summary = row.findViewById(R.id.bc_item_summary_details_cl);
        View table = summary.getChildAt(0);
        assertTrue(table.isShown() && table.getHeight() > 0 && summary.getHeight() >= table.getHeight());
        int[] cells = {R.id.bc_r_book_qty_tv, R.id.bc_r_scan_qty_tv, R.id.bc_r_diff_qty_tv,
                R.id.bc_f_book_qty_tv, R.id.bc_f_scan_qty_tv, R.id.bc_f_diff_qty_tv};
        String[] expected = {"5", "2", "3", "35", "0", "35"};
        for (int i = 0; i < cells.length; i++) {
            assertEquals(expected[i], ((TextView) row.findViewById(cells[i])).getText().toString());
        }
        rowButton("8900000000011", R.id.bc_item_summary_expand_btn);
        assertFalse(table.isShown());
    }

    /** As alice, A-01-01 open with 2.5 of the cable (0.5 units) on its book, 1.5 of it counted. */
    private void countCable() {
        synchronized (server.store) {
            server.store.addBinQty(1001, "ITM-PLAIN-02", 0, 2.5);
        }
        login("alice", "alice123");
        openBin("A-01-01");
        scan("8900000000028", null);
        qtyDialog("1.5");
        waitTotal("1.5");
    }

    /** From Dash: bin count tile, the bin scanned, the lock confirmed; waits for the bin's rows. */
    private void openBin(String bin) {
        if (app.current instanceof DashActivity) {
            click(R.id.dc_bin_count_btn);
        }
        app.waitFor(BinCountActivity.class);
        type(R.id.bca_bin_no_et, bin + "\n");
        answer(BUTTON_POSITIVE);
        app.waitFor(BCItemScanActivity.class);
        app.waitUntil("bin rows", () -> rows().size() > 0);
    }

    /** Scans into the item field; total: the bin's scanned total to wait for (null: none). */
    private void scan(String code, String total) {
        type(R.id.bcisa_scan_item_et, code + "\n");
        app.step();
        if (total != null) {
            waitTotal(total);
        }
    }

    private void waitTotal(String total) {
        app.waitUntil("scanned total " + total, () -> total.equals(textOf(R.id.bcisa_bin_scan_qty_tv)));
    }

    /** Scans into a field of the open popup and waits until its rows show qty (null: no wait). */
    private void popupScan(int field, String code, String qty) {
        app.waitUntil("popup", () -> AppRunner.popup() != null && AppRunner.popup().findViewById(field) != null);
        ((EditText) AppRunner.popup().findViewById(field)).setText(code + "\n");
        app.step();
        if (qty != null) {
            app.waitUntil(code + " counted " + qty, () -> texts(AppRunner.popup()).contains(qty));
        }
    }

    /** Scans a batch listed in the open batch popup and waits until its row shows the count. */
    private void popupBatchScan(String batch, String qty) {
        app.waitUntil(batch + " listed", () -> popupRow(batch) != null);
        popupScan(R.id.batch_scan_no_et, batch, null);
        app.waitUntil(batch + " counted " + qty, () -> popupRow(batch).contains(qty));
    }

    /** The texts of the open batch popup's row for the batch, or null. */
    private List<String> popupRow(String batch) {
        RecyclerView rv = AppRunner.popup() == null ? null : AppRunner.popup().findViewById(R.id.bc_batch_list_rv);
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
            List<String> row = texts(rv.getChildAt(i));
            if (row.contains(batch)) {
                return row;
            }
        }
        return null;
    }

    /** Populate of the open popup; waits for the bin's scanned total. */
    private void populate(String total) {
        View p = AppRunner.popup();
        View b = p.findViewById(R.id.batchserial_populate_btn);
        (b != null ? b : p.findViewById(R.id.bc_batchserial_item_populate_btn)).performClick();
        waitTotal(total);
    }

    private List<com.elvaren.wms.core.wms.db.entity.ItemDetails> rows() {
        RecyclerView rv = app.view(R.id.bcisa_rv);
        return ((BCItemListAdapter) rv.getAdapter()).itemDetailsList;
    }

    /** Taps a button of the row showing code; returns the row. */
    private View rowButton(String code, int button) {
        RecyclerView rv = app.view(R.id.bcisa_rv);
        int pos = 0;
        while (!code.equals(rows().get(pos).getBarCode())) {
            pos++;
        }
        rv.scrollToPosition(pos);
        app.step();
        View row = rv.findViewHolderForAdapterPosition(pos).itemView;
        row.findViewById(button).performClick();
        app.step();
        return row;
    }

    private String lock() {
        synchronized (server.store) {
            return server.store.bin(1001).lockedBy;
        }
    }

    private boolean shows(String text) {
        return AppRunner.dialog() != null && app.visibleTexts().toString().contains(text);
    }
}
