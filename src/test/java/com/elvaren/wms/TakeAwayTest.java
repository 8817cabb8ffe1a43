/*
 * Exercises manual take-away against the stub server's stock. Each test logs in, saves settings,
 * picks Manual in the Dash mode dialog, scans a bin and then items; Save posts the take-away, and
 * the store's bin and dispatch-location quantities are checked. The store is changed directly
 * between steps, as another device would change it, to reach the server's refusals for a serial
 * already taken and for quantities beyond free stock. Helpers wait on the screen's LiveData and on
 * the scanned-total text. They find list rows by scrolling a RecyclerView, since only rows on
 * screen exist as views.
 */
package com.elvaren.wms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.elvaren.wms.activity.DashActivity;
import com.elvaren.wms.activity.TAMActivity;
import com.elvaren.wms.activity.TAMItemScanActivity;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.vm.ItemDetailsViewModel;
import com.elvaren.wms.core.wms.vm.SiteCodeViewModel;
import com.elvaren.wms.core.wms.vm.WMSBinDetailsViewModel;
import com.elvaren.wms.core.wms.vm.WMSClaimsViewModel;
import com.elvaren.wms.core.wms.vm.WMSConfigViewModel;
import com.elvaren.wms.core.wms.vm.WMSUserViewModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import wmsstub.Store;

/** Take-away, manual: Dash → TAM (bin) → TAMItemScan (items) → takeawaypublic/create. */
public class TakeAwayTest extends AppTest {

    @Test
    public void takesPlainBatchAndSerialOutOfABin() {
        openBin("A-01-01");
        scan("8900000000011", "1");
        // The same barcode scanned twice adds to one item row. The total counts every scanned unit
        // across items, so it reads 1, 2, 3, 4.
        scan("8900000000011", "2");
        scan("8900000000035", "3"); // its only batch in the bin
        scan("8900000000042", "4"); // its only free serial in the bin
        click(R.id.tamisa_save_btn);
        answer(DialogInterface.BUTTON_POSITIVE);
        // The first take-away document of site S01 gets the number TA/S01/000001 in this message.
        app.waitUntil("saved", () -> app.visibleTexts().contains("Take away saved successfully.\nTA/S01/000001"));
        synchronized (server.store) {
            Store st = server.store;
            // Bin 1001 is A-01-01. The plain item drops by the 2 scanned to 38, the batch by 1 to
            // 29 and the serial to 0, and each unit reappears at location DSP01 of site S01.
            assertEquals(38, st.binQty(1001, "ITM-PLAIN-01", 0), 0);
            assertEquals(29, st.binQty(1001, "ITM-BATCH-01", 5001), 0);
            assertEquals(0, st.binQty(1001, "ITM-SERIAL-01", 7002), 0);
            assertEquals(2, st.locQty("S01", "DSP01", "ITM-PLAIN-01", 0), 0);
            assertEquals(1, st.locQty("S01", "DSP01", "ITM-BATCH-01", 5001), 0);
            assertEquals(1, st.locQty("S01", "DSP01", "ITM-SERIAL-01", 7002), 0);
        }
        // The positive answer returns to the bin screen, while save() below answers negative and
        // lands on Dash.
        answer(DialogInterface.BUTTON_POSITIVE);
        app.waitFor(TAMActivity.class);
    }

    @Test
    public void anEmptyBinShowsNoItemAndIsDropped() {
        synchronized (server.store) {
            // Zeroing every stock row of bin 1002 makes A-01-02 empty, and the screen then clears
            // the field so another bin can be scanned.
            for (Store.BinStock s : server.store.binRows(1002)) s.qty = 0;
        }
        openTam();
        type(R.id.tam_bin_no_et, "A-01-02\n");
        app.waitUntil("no item dialog", () -> app.visibleTexts().contains("No item found in this bin."));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", textOf(R.id.tam_bin_no_et));
        type(R.id.tam_bin_no_et, "A-01-01\n");
        app.waitFor(TAMItemScanActivity.class);
    }

    @Test
    public void batchAndSerialListsAreTappedAndATakenSerialIsRefused() {
        // Adds a second batch and a second serial to A-01-01, so both lists offer a choice.
        stock(1001, "ITM-BATCH-01", 5002, 5);
        stock(1001, "ITM-SERIAL-01", 7004, 1);
        synchronized (server.store) {
            server.store.batchSerial(5002).expiry = "2099-12-31"; // future whatever the day; LOT-A1 expired 2026-06-30
        }
        openBin("A-01-01");
        type(R.id.tamisa_scan_item_et, "8900000000035\n");
        // The valid-up-to text is dark for the future LOT-A2 and red for the expired LOT-A1; the
        // colours are compared as parsed ints.
        assertEquals(Color.parseColor("#212020"), ((TextView) scrollTo(popupList(R.id.ta_batch_list_rv), "LOT-A2")
                .findViewById(R.id.batch_validupto_tv)).getCurrentTextColor());
        assertEquals(Color.parseColor("#f01d24"), ((TextView) scrollTo(popupList(R.id.ta_batch_list_rv), "LOT-A1")
                .findViewById(R.id.batch_validupto_tv)).getCurrentTextColor());
        tapPopupRow(R.id.ta_batch_list_rv, "LOT-A2");
        waitTotal("1");
        type(R.id.tamisa_scan_item_et, "8900000000035\n");
        tapPopupRow(R.id.ta_batch_list_rv, "LOT-A1");
        waitTotal("2");
        // Setting the LOT-A2 row's picker to 3 replaces that row's count, so the total becomes 3 +
        // 1 = 4.
        editRow("LOT-A2");
        ((NumberPicker) AppRunner.dialog().findViewById(R.id.edl_item_qty_np)).setValue(3);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitTotal("4");
        type(R.id.tamisa_scan_item_et, "8900000000042\n");
        // The serial list is loaded first, so the stock change below lands after it was fetched
        // and only the server's check at tap time can catch it.
        popupList(R.id.ta_serial_list_rv);
        stock(1001, "ITM-SERIAL-01", 7004, -1); // another device takes SN-0004 meanwhile
        tapPopupRow(R.id.ta_serial_list_rv, "SN-0004");
        app.waitUntil("refused", () -> app.visibleTexts().contains("Serial SN-0004 is not available in bin A-01-01."));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("4", textOf(R.id.tamisa_scanned_qty_tv));
        scan("8900000000042", "5"); // SN-0002 is now the only one
        save();
        synchronized (server.store) {
            // LOT-A2 (5002) had 5 and loses 3, leaving 2; LOT-A1 (5001) loses 1, from 30 to 29.
            assertEquals(2, server.store.binQty(1001, "ITM-BATCH-01", 5002), 0);
            assertEquals(29, server.store.binQty(1001, "ITM-BATCH-01", 5001), 0);
            assertEquals(0, server.store.binQty(1001, "ITM-SERIAL-01", 7002), 0);
        }
    }

    @Test
    public void batchSerialFirstModeCountsInThePopupUntilPopulate() {
        stock(1001, "ITM-BATCH-01", 5003, 3); // LOT-C1 of two items
        stock(1001, "ITM-BATCH-02", 5004, 4);
        openBin("A-01-01");
        // A long click on the item label switches the scan field to batch or serial first, and the
        // label text shows the switch.
        app.view(R.id.tamisa_item_no_label).performLongClick();
        assertEquals("Scan Batch/Serial", textOf(R.id.tamisa_item_no_label));
        // A lot shared by two items opens a popup that lists each item under it; item scans there
        // are counted in the popup, not in the screen's list.
        type(R.id.tamisa_scan_item_et, "LOT-C1\n");
        app.waitUntil("popup", () -> AppRunner.popup() != null
                && AppRunner.popup().findViewById(R.id.ta_batchserial_item_populate_btn) != null);
        View popup = AppRunner.popup();
        RecyclerView rows = popup.findViewById(R.id.ta_batchserial_item_list_rv);
        ((EditText) popup.findViewById(R.id.batchSerial_item_scan_no_et)).setText("8900000000066\n");
        // The row shows what is left in the lot. The item had 4 in LOT-C1, so it shows 3 after one
        // scan and 2 after two, matching the 4 − 2 = 2 left in the store at the end.
        app.waitUntil("1 counted in the popup", () -> texts(scrollTo(rows, "8900000000066")).contains("3"));
        ((EditText) popup.findViewById(R.id.batchSerial_item_scan_no_et)).setText("8900000000066\n");
        app.waitUntil("2 counted in the popup", () -> texts(scrollTo(rows, "8900000000066")).contains("2"));
        // Nothing reaches the screen's total until Populate adds the popup's 2.
        assertEquals("0", textOf(R.id.tamisa_scanned_qty_tv));
        popup.findViewById(R.id.ta_batchserial_item_populate_btn).performClick();
        waitTotal("2");
        scan("SN-0002", "3"); // checked with the server, then counted
        save();
        synchronized (server.store) {
            assertEquals(2, server.store.binQty(1001, "ITM-BATCH-02", 5004), 0);
            // ITM-BATCH-01's rows are untouched: 5003 keeps its 3 and 5001 its 30.
            assertEquals(3, server.store.binQty(1001, "ITM-BATCH-01", 5003), 0);
            assertEquals(30, server.store.binQty(1001, "ITM-BATCH-01", 5001), 0);
            assertEquals(0, server.store.binQty(1001, "ITM-SERIAL-01", 7002), 0);
        }
    }

    @Test
    public void takingMoreThanTheFreeStockIsRefused() {
        stock(1001, "ITM-PLAIN-01", 0, -34); // 6 in the bin, 5 of them held by pick list 9001
        stock(1001, "ITM-PLAIN-02", 0, 3);
        openBin("A-01-01");
        scan("8900000000011", "1");
        // The bin holds 40 − 34 = 6, of which 5 are held, so the 1 free unit is already counted
        // and a second scan is refused.
        type(R.id.tamisa_scan_item_et, "8900000000011\n");
        app.waitUntil("no free qty", () -> app.visibleTexts().contains(
                "There is no pending qty. left for this item. Please scan another item."));
        answer(DialogInterface.BUTTON_POSITIVE);
        type(R.id.tamisa_scan_item_et, "8900000000028\n"); // scan unit 0.5: a quantity dialog
        // One unit is entered in the quantity dialog, which makes the total 2.
        qtyDialog("1");
        waitTotal("2");
        editRow("8900000000028"); // the row's edit: Update
        // 5 is refused with a toast and the same dialog takes 2.5, a multiple of 0.5; the total
        // becomes 1 + 2.5 = 3.5, shown with three decimals.
        qtyDialog("5");
        assertEquals("Cannot update the item qty.", ShadowToast.getTextOfLatestToast());
        qtyDialog("2.5");
        waitTotal("3.500");
        stock(1001, "ITM-PLAIN-01", 0, -1); // the last free one is taken elsewhere meanwhile
        click(R.id.tamisa_save_btn);
        answer(DialogInterface.BUTTON_POSITIVE);
        // The server checks free stock at save time, so the whole save fails. ITM-PLAIN-02 still
        // has its 3 in the bin, which shows nothing was taken.
        app.waitUntil("refused", () -> app.visibleTexts().contains(
                "Quantity of item ITM-PLAIN-01 is more than the free stock of bin A-01-01."));
        synchronized (server.store) {
            assertEquals(3, server.store.binQty(1001, "ITM-PLAIN-02", 0), 0);
        }
    }

    @Test
    public void backDiscardsTheCountsThenTheBin() {
        openBin("A-01-01");
        scan("8900000000011", "1");
        // The first Back offers to discard the counts and resets the total to 0. Only a second
        // Back, with nothing counted, offers to discard the bin and returns to TAMActivity.
        app.current.onBackPressed();
        assertTrue(app.visibleTexts().contains("Discard Scanned Qty."));
        answer(DialogInterface.BUTTON_POSITIVE);
        waitTotal("0");
        app.current.onBackPressed();
        assertTrue(app.visibleTexts().contains("Discard Bin"));
        answer(DialogInterface.BUTTON_POSITIVE);
        app.waitFor(TAMActivity.class);
    }

    // ---------------------------------------------------------------- helpers

    /** Logged in, take-away settings saved, Manual chosen in the mode dialog, the bin scanned. */
    private TAMItemScanActivity openBin(String bin) {
        openTam();
        type(R.id.tam_bin_no_et, bin + "\n");
        TAMItemScanActivity scan = app.waitFor(TAMItemScanActivity.class);
        ViewModelProvider vm = ViewModelProviders.of(scan);
        // Scans begin only after the items, the bin details, the claims and the session data are
        // all loaded on this screen.
        app.waitUntil("bin, items and claims", () -> vm.get(ItemDetailsViewModel.class).getAllItemsLiveData().getValue() != null
                && vm.get(WMSBinDetailsViewModel.class).getBinDetailsLiveData().getValue() != null
                && vm.get(WMSClaimsViewModel.class).getClaimsLiveData().getValue() != null && loaded(scan));
        return scan;
    }

    private TAMActivity openTam() {
        login("alice", "alice123");
        saveSettings();
        click(R.id.dc_take_away_btn);
        AlertDialog mode = (AlertDialog) AppRunner.dialog();
        ListView choices = mode.getListView();
        // The mode dialog is a single-choice list; row 0, Manual here, must be selected before the
        // positive button is pressed.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        TAMActivity tam = app.waitFor(TAMActivity.class);
        app.waitUntil("session data", () -> loaded(tam));
        return tam;
    }

    /** The screen's observers have the config, user and site that its requests are built from. */
    private boolean loaded(CoreActivity screen) {
        ViewModelProvider vm = ViewModelProviders.of(screen);
        return vm.get(WMSConfigViewModel.class).getConfigLiveData().getValue() != null
                && vm.get(WMSUserViewModel.class).getUserLiveData().getValue() != null
                && vm.get(SiteCodeViewModel.class).getSelectedSiteCodeLD().getValue() != null;
    }

    /** Scans into the item field and waits for the screen's total scanned quantity. */
    private void scan(String code, String total) {
        type(R.id.tamisa_scan_item_et, code + "\n");
        waitTotal(total);
    }

    private void waitTotal(String total) {
        // The exact text is compared, so a total must be given as the screen formats it, for
        // example 3.500.
        app.waitUntil("total " + total, () -> total.equals(textOf(R.id.tamisa_scanned_qty_tv)));
    }

    private void save() {
        click(R.id.tamisa_save_btn);
        answer(DialogInterface.BUTTON_POSITIVE);
        // The texts are joined and searched because the saved message continues with the document
        // number.
        app.waitUntil("saved", () -> String.join("|", app.visibleTexts()).contains("Take away saved successfully."));
        // Negative leaves for Dash, and the helper waits until Dash is reached.
        answer(DialogInterface.BUTTON_NEGATIVE);
        app.waitFor(DashActivity.class);
    }

    /** Changes the stub server's bin stock, as another device would. */
    private void stock(long bin, String item, int code, double delta) {
        synchronized (server.store) {
            // delta is added to the row, so negative values remove stock; code 0 is used for the
            // plain items.
            server.store.addBinQty(bin, item, code, delta);
        }
    }

    /** Scrolls the list of the popup on top to the row showing the text and taps it, as a finger does. */
    private void tapPopupRow(int listId, String rowText) {
        tap(scrollTo(popupList(listId), rowText));
    }

    /** The list of the popup on top, once it shows rows. */
    private RecyclerView popupList(int listId) {
        // A popup can be on screen before its adapter has rows, so the wait also requires at least
        // one row.
        app.waitUntil("popup list", () -> AppRunner.popup() != null && AppRunner.popup().findViewById(listId) != null
                && ((RecyclerView) AppRunner.popup().findViewById(listId)).getAdapter().getItemCount() > 0);
        return AppRunner.popup().findViewById(listId);
    }

    /** Presses the edit button of the item list row showing the text. */
    private void editRow(String rowText) {
        scrollTo(app.view(R.id.tamisa_item_list_rv), rowText).findViewById(R.id.ta_item_info_edit_button).performClick();
        app.step();
    }

    /** Scrolls the list, as a finger does, until a row shows the text; returns that row. */
    private View scrollTo(RecyclerView list, String rowText) {
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            app.step();
            // After each scroll and step, every attached child is searched, and the first row
            // showing the text is returned.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(rowText)) return list.getChildAt(i);
            }
        }
        // Reaching the last position without a match fails the test instead of returning null.
        throw new AssertionError("no row " + rowText);
    }
}
