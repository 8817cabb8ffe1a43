package com.elvaren.wms;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.elvaren.wms.activity.PLActivity;
import com.elvaren.wms.activity.PLAlternateBinScanActivity;
import com.elvaren.wms.activity.PLAlternateItemScanActivity;
import com.elvaren.wms.activity.PLItemScanActivity;
import com.elvaren.wms.activity.PickListDetailsActivity;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.elvaren.wms.core.wms.vm.ItemDetailsViewModel;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Pick list, alternate bin, as alice: a line that its bin cannot fill is confirmed as far
 * as it goes and completed from other bins. PL-2024-0004 (D8: 5 Blue Widgets in A-01-04, which
 * holds 2); PL-2024-0001 (D1 plain and D2 batch LOT-A1 in A-01-01, D3 serial in A-01-02).
 */
@Config(qualifiers = "h1600dp")
public class AlternateBinTest extends AppTest {

    /** Logged in, settings saved, the unassigned list assigned, its bin open on the item screen. */
    private void openBin(String pickListNo, String binNo) {
        login("alice", "alice123");
        saveSettings();
        click(R.id.dc_pick_list_btn);
        app.waitFor(PLActivity.class);
        tapRow(R.id.pl_unassigned_f_rv, pickListNo);
        press("Assign");
        tapRow(R.id.pl_assigned_f_rv, pickListNo);
        app.waitFor(PickListDetailsActivity.class);
        tapRow(R.id.plda_bin_list_rv, binNo);
        press("Continue");
        app.waitFor(PLItemScanActivity.class);
        app.waitUntil("lines of " + binNo, () -> !textOf(R.id.plisa_pending_qty_tv).isEmpty());
    }

    /** On the item screen: the line's alternate-bin button, confirmed, opens the alternate bins. */
    private void alternateBin(String detCode) {
        app.waitUntil("row " + detCode, () -> row(R.id.plisa_item_list_rv, detCode) != null);
        row(R.id.plisa_item_list_rv, detCode).findViewById(R.id.pl_item_info_bin_add_button).performClick();
        app.step();
        press("Confirm");
        app.waitFor(PLAlternateBinScanActivity.class);
    }

    /**
     * On the alternate bins: takes the bin by a scan, or by a tap and Continue; waits for its rows.
     * Both screens first show the rows the previous screen left, until their own calls have
     * answered, so each is used once its calls are done.
     */
    private void chooseBin(String binNo, boolean scan) {
        callsDone();
        if (scan) {
            app.waitUntil("row " + binNo, () -> row(R.id.tasbs_bin_list_rv, binNo) != null);
            type(R.id.tasbs_bin_code_et, binNo + "\n");
        } else {
            tapRow(R.id.tasbs_bin_list_rv, binNo);
            press("Continue");
        }
        app.waitFor(PLAlternateItemScanActivity.class);
        callsDone();
        app.waitUntil("rows of " + binNo, () -> binRowsShown(binNo));
    }

    private boolean binRowsShown(String binNo) {
        List<ItemDetails> rows = ViewModelProviders.of((FragmentActivity) app.current).get(ItemDetailsViewModel.class)
                .getAllItemsLiveData().getValue();
        boolean free = rows != null && !rows.isEmpty();
        for (int i = 0; free && i < rows.size(); i++) {
            free = rows.get(i).getItemAvailableQty() > 0;
        }
        return free && binNo.equalsIgnoreCase(textOf(R.id.plis_bin_no_tv))
                && ((RecyclerView) app.view(R.id.plis_item_list_rv)).getChildCount() == rows.size();
    }

    @Test
    public void aLineShortInItsBinIsCompletedFromAnAlternateBin() {
        openBin("PL-2024-0004", "A-01-04");
        scan(R.id.plisa_scan_item_et, R.id.plisa_pending_qty_tv, "8900000000011");
        scan(R.id.plisa_scan_item_et, R.id.plisa_pending_qty_tv, "8900000000011");
        alternateBin("D8");
        chooseBin("A-01-02", false);
        assertEquals(3, line("9004", "D8").pending(), 0);
        for (int i = 0; i < 3; i++) {
            scan(R.id.tasis_item_no_et, R.id.plis_pending_qty_tv, "8900000000011");
        }
        click(R.id.tasis_save_btn);
        press("Yes");
        app.waitUntil("success", () -> app.visibleTexts().contains(app.current.getString(R.string.pick_list_successfull) + "\nPL-2024-0004"));
        synchronized (server.store) {
            assertEquals(0, line("9004", "D8").pending(), 0);
            assertEquals("DONE", server.store.pickList("9004").status);
            assertEquals(0, server.store.binQty(1005, "ITM-PLAIN-01", 0), 0);
            assertEquals(7, server.store.binQty(1002, "ITM-PLAIN-01", 0), 0);
        }
        press("Continue");
        app.waitFor(PLActivity.class);
    }

    /** Two scanned in the alternate bin, the row's quantity edited down to 1: the 1 is taken. */
    @Test
    public void aRowsQuantityIsEditedInTheAlternateBin() {
        openBin("PL-2024-0004", "A-01-04");
        alternateBin("D8");
        chooseBin("A-01-02", false);
        scan(R.id.tasis_item_no_et, R.id.plis_pending_qty_tv, "8900000000011");
        scan(R.id.tasis_item_no_et, R.id.plis_pending_qty_tv, "8900000000011");
        row(R.id.plis_item_list_rv, "8900000000011").findViewById(R.id.ta_item_info_edit_button).performClick();
        app.step();
        ((NumberPicker) AppRunner.dialog().findViewById(R.id.edl_item_qty_np)).setValue(1);
        answer(DialogInterface.BUTTON_POSITIVE);
        app.waitUntil("1 of 5 taken", () -> "4".equals(textOf(R.id.plis_pending_qty_tv)));
    }

    /** Nothing picked in its bin; the first alternate bin gives 2 of 4, another round the rest. */
    @Test
    public void aBatchLineTakesAlternateBinsUntilCoveredThenReturnsToTheBins() {
        openBin("PL-2024-0001", "A-01-01");
        alternateBin("D2");
        app.waitUntil("alternate bins", () -> row(R.id.tasbs_bin_list_rv, "B-01-01") != null);
        assertEquals(1, ((RecyclerView) app.view(R.id.tasbs_bin_list_rv)).getAdapter().getItemCount());
        for (int round = 0; round < 2; round++) {
            chooseBin("B-01-01", false);
            scan(R.id.tasis_item_no_et, R.id.plis_pending_qty_tv, "8900000000035");
            scan(R.id.tasis_item_no_et, R.id.plis_pending_qty_tv, "8900000000035|LOT-A1");
            click(R.id.tasis_save_btn);
            press("Yes");
            if (round == 0) {
                app.waitFor(PLAlternateBinScanActivity.class);
                assertEquals("2", textOf(R.id.tasbs_item_pending_qty_tv));
                assertEquals(2, line("9001", "D2").pending(), 0);
            }
        }
        app.waitFor(PickListDetailsActivity.class);
        synchronized (server.store) {
            assertEquals(0, line("9001", "D2").pending(), 0);
            assertEquals(11, server.store.binQty(1003, "ITM-BATCH-01", 5001), 0);
            assertEquals(30, server.store.binQty(1001, "ITM-BATCH-01", 5001), 0);
        }
    }

    /** The serial line takes the free serial of A-01-01 (SN-0001 is held for PL-2024-0002). */
    @Test
    public void aSerialLineIsPickedFromAnAlternateBinAfterTheStockCheck() {
        openBin("PL-2024-0001", "A-01-02");
        alternateBin("D3");
        chooseBin("A-01-01", true);
        scan(R.id.tasis_item_no_et, R.id.plis_pending_qty_tv, "8900000000042");
        click(R.id.tasis_save_btn);
        press("Yes");
        app.waitFor(PickListDetailsActivity.class);
        synchronized (server.store) {
            assertEquals(0, line("9001", "D3").pending(), 0);
            assertEquals(0, server.store.binQty(1001, "ITM-SERIAL-01", 7002), 0);
            assertEquals(1, server.store.binQty(1002, "ITM-SERIAL-01", 7003), 0);
        }
    }

    /**
     * SN-0002 leaves A-01-01 after the screen listed it: the stock check refuses it with the
     * server's text, and back on the bins no other bin holds the item.
     */
    @Test
    public void aSerialGoneMeanwhileIsRefusedAndNoBinIsLeft() {
        openBin("PL-2024-0001", "A-01-02");
        alternateBin("D3");
        chooseBin("A-01-01", true);
        synchronized (server.store) {
            server.store.addBinQty(1001, "ITM-SERIAL-01", 7002, -1);
        }
        type(R.id.tasis_item_no_et, "8900000000042\n");
        app.waitUntil("refusal", () -> app.visibleTexts().contains("Serial SN-0002 is not available in bin A-01-01."));
        press("OK");
        assertEquals("1", textOf(R.id.plis_pending_qty_tv));
        app.current.onBackPressed();
        press("Discard");
        app.waitFor(PLAlternateBinScanActivity.class);
        app.waitUntil("empty list", () -> app.visibleTexts().contains("Item is not available in any bin"));
        press("Continue");
        app.waitFor(PickListDetailsActivity.class);
        assertEquals(1, line("9001", "D3").pending(), 0);
    }
}
