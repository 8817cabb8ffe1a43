package com.elvaren.wms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.elvaren.wms.activity.DashActivity;
import com.elvaren.wms.activity.TASActivity;
import com.elvaren.wms.activity.TASBinScanActivity;
import com.elvaren.wms.activity.TASItemScanActivity;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.elvaren.wms.core.wms.vm.ItemDetailsViewModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import wmsstub.Store;

/**
 * Take-away, suggestive: Dash → TASActivity (item, quantity, bin group) → TASBinScan
 * (suggested bins) → TASItemScan (scan, save) → next bin or the final dialog.
 */
public class SuggestiveTakeAwayTest extends AppTest {

    @Test
    public void takesARequestedQuantityFromTwoSuggestedBins() {
        openTas();
        startItem("ITM-PLAIN-03", "4", null);
        pickBin("A-02-01");
        scan("ITM-PLAIN-03");
        scan("ITM-PLAIN-03");
        scan("ITM-PLAIN-03");
        save();
        pickBin("B-02-01");
        scan("8900000000059");
        save();
        app.waitUntil("final dialog", () -> app.visibleTexts().contains(
                "Take away completed successfully.\nRequested qty: 4\nPending qty: 0"));
        synchronized (server.store) {
            Store st = server.store;
            assertEquals(0, st.binQty(1011, "ITM-PLAIN-03", 0), 0);
            assertEquals(1, st.binQty(1012, "ITM-PLAIN-03", 0), 0);
            assertEquals(4, st.locQty("S01", "DSP01", "ITM-PLAIN-03", 0), 0);
            assertEquals(2, st.documents("TAKEAWAY").size());
        }
        answer(DialogInterface.BUTTON_NEGATIVE);
        app.waitFor(DashActivity.class);
    }

    /** Only the chosen group's bins; the batch scans stop at the requested quantity; Continue → a new item. */
    @Test
    public void batchItemFromTheChosenGroupStopsAtTheRequestedQuantity() {
        openTas();
        startItem("ITM-BATCH-01", "2", "Zone B");
        assertFalse(pickBin("B-01-01").contains("A-01-01"));
        scan("ITM-BATCH-01");
        scan("ITM-BATCH-01");
        type(R.id.tasis_item_no_et, "ITM-BATCH-01\n");
        app.waitUntil("third scan refused", () -> "Cannot update item".equals(ShadowToast.getTextOfLatestToast()));
        save();
        app.waitUntil("final dialog", () -> app.visibleTexts().contains(
                "Take away completed successfully.\nRequested qty: 2\nPending qty: 0"));
        synchronized (server.store) {
            assertEquals(13, server.store.binQty(1003, "ITM-BATCH-01", 5001), 0);
            assertEquals(2, server.store.locQty("S01", "DSP01", "ITM-BATCH-01", 5001), 0);
        }
        answer(DialogInterface.BUTTON_POSITIVE);
        app.waitFor(TASActivity.class);
    }

    /** Two batches of the item in the bin: each item scan opens the batch choice, a batch scan there counts it. */
    @Test
    public void batchChoiceOpensForEveryScanOfAnItemWithTwoBatches() {
        openTas();
        startItem("ITM-BATCH-03", "3", null);
        pickBin("A-02-01");
        for (String lot : new String[] {"LOT-E1", "LOT-E2", "LOT-E1"}) {
            String before = text(R.id.tasis_pending_qty_tv);
            type(R.id.tasis_item_no_et, "ITM-BATCH-03\n");
            app.waitUntil("batch choice", () -> AppRunner.popup() != null);
            ((EditText) AppRunner.popup().findViewById(R.id.batch_scan_no_et)).setText(lot + "\n");
            app.waitUntil("batch counted", () -> !before.equals(text(R.id.tasis_pending_qty_tv)));
        }
        save();
        app.waitUntil("final dialog", () -> app.visibleTexts().contains(
                "Take away completed successfully.\nRequested qty: 3\nPending qty: 0"));
        synchronized (server.store) {
            assertEquals(0, server.store.binQty(1011, "ITM-BATCH-03", 5011), 0);
            assertEquals(1, server.store.binQty(1011, "ITM-BATCH-03", 5012), 0);
        }
    }

    @Test
    public void serialItemIsCheckedAndTaken() {
        openTas();
        startItem("8900000000042", "1", null);
        pickBin("A-01-01");
        scan("8900000000042");
        save();
        app.waitUntil("final dialog", () -> app.visibleTexts().contains(
                "Take away completed successfully.\nRequested qty: 1\nPending qty: 0"));
        synchronized (server.store) {
            assertEquals(0, server.store.binQty(1001, "ITM-SERIAL-01", 7002), 0);
            assertEquals(1, server.store.locQty("S01", "DSP01", "ITM-SERIAL-01", 7002), 0);
        }
    }

    /**
     * Unknown item: the server's message; quantity not a multiple of the scan unit; a code changed
     * by hand drops the looked-up item; no bin of the group holds the item.
     */
    @Test
    public void itemAndQuantityAreCheckedAndAnItemInNoBinIsReported() {
        openTas();
        type(R.id.tas_item_code_et, "ITM-NOPE\n");
        app.waitUntil("server's message", () -> app.visibleTexts().contains("Item ITM-NOPE not found."));
        assertFalse(app.view(R.id.tas_proceed_btn).isEnabled());
        answer(DialogInterface.BUTTON_POSITIVE);
        type(R.id.tas_item_code_et, "ITM-SERIAL-01\n");
        app.waitUntil("item looked up", () -> app.view(R.id.tas_proceed_btn).isEnabled());
        type(R.id.tas_qty_et, "1.5");
        click(R.id.tas_proceed_btn);
        assertTrue(app.visibleTexts().contains("Qty. must be a multiple of the scan unit."));
        answer(DialogInterface.BUTTON_POSITIVE);
        type(R.id.tas_item_code_et, "ITM-PLAIN-01");   // another code typed by hand, no Enter
        assertFalse(app.view(R.id.tas_proceed_btn).isEnabled());
        startItem("ITM-SERIAL-01", "1", "Zone B");
        app.waitUntil("no bins", () -> app.visibleTexts().contains("Item is not available in any bin"));
        answer(DialogInterface.BUTTON_NEGATIVE);
        app.waitFor(TASActivity.class);
    }

    // ---------------------------------------------------------------- helpers

    /** Logged in, settings saved with take-away mode Suggestive, the take-away tile pressed. */
    private TASActivity openTas() {
        login("alice", "alice123");
        saveSettings("SUGGESTIVE", null, null);
        click(R.id.dc_take_away_btn);
        TASActivity tas = app.waitFor(TASActivity.class);
        app.waitUntil("bin groups", () -> ((Spinner) app.view(R.id.tas_bin_group_spin)).getCount() > 1);
        return tas;
    }

    /** Scans the item, enters the quantity, picks the bin group (null: as shown) and proceeds. */
    private void startItem(String code, String qty, String group) {
        type(R.id.tas_item_code_et, code + "\n");
        app.waitUntil("item looked up", () -> app.view(R.id.tas_proceed_btn).isEnabled());
        type(R.id.tas_qty_et, qty);
        if (group != null) {
            Spinner groups = app.view(R.id.tas_bin_group_spin);
            for (int i = 0; i < groups.getCount(); i++) {
                if (groups.getItemAtPosition(i).equals(group)) {
                    groups.setSelection(i);
                }
            }
        }
        click(R.id.tas_proceed_btn);
        app.waitFor(TASBinScanActivity.class);
    }

    /** On the bin screen: scans the suggested bin; returns the texts the bin screen showed. */
    private List<String> pickBin(String bin) {
        app.waitFor(TASBinScanActivity.class);
        app.waitUntil("bin " + bin + " suggested", () -> app.visibleTexts().contains(bin));
        // The screen stores the listed total in the item row and rewrites the row from the copy it
        // last received; as a user's pause before scanning does, let those writes land and the
        // copies stop arriving (the item unchanged for 5 steps).
        LiveData<ItemDetails> item = ViewModelProviders.of((TASBinScanActivity) app.current)
                .get(ItemDetailsViewModel.class).getSelectedItemLiveData();
        app.waitUntil("bin list stored", () -> String.valueOf(item.getValue().getBookQty()).replaceAll("\\.0$", "")
                .equals(text(R.id.tasbs_item_available_qty_tv)));
        AtomicBoolean written = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> written.set(true));
        app.waitUntil("writes landed", written::get);
        Object[] last = {null};
        int[] steady = {0};
        app.waitUntil("item settled", () -> {
            steady[0] = item.getValue() == last[0] ? steady[0] + 1 : 0;
            last[0] = item.getValue();
            return steady[0] >= 5;
        });
        List<String> shown = app.visibleTexts();
        type(R.id.tasbs_bin_code_et, bin + "\n");
        app.waitFor(TASItemScanActivity.class);
        app.waitUntil("bin shown", () -> bin.equals(text(R.id.tasis_bin_no_tv)));
        app.waitUntil("item shown with stock", () -> {
            List<String> t = app.visibleTexts();
            int i = t.indexOf("Available:");
            return i >= 0 && !"0".equals(t.get(i + 1));
        });
        return shown;
    }

    /** On the item screen: one scan, counted (the pending quantity changes). */
    private void scan(String code) {
        String before = text(R.id.tasis_pending_qty_tv);
        type(R.id.tasis_item_no_et, code + "\n");
        app.waitUntil("scan counted", () -> !before.equals(text(R.id.tasis_pending_qty_tv)));
    }

    /** Saves, confirms, and accepts the saved dialog. */
    private void save() {
        click(R.id.tasis_save_btn);
        answer(DialogInterface.BUTTON_POSITIVE);
        app.waitUntil("saved", () -> app.visibleTexts().stream().anyMatch(t -> t.startsWith("Take away saved successfully.")));
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    private String text(int id) {
        return ((TextView) app.view(id)).getText().toString();
    }
}
