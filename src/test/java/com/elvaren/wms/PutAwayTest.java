/*
 * Drives put-away end to end through the app's screens: a bin is entered on PAMActivity, items are
 * scanned on ItemScannerActivity, and saving sends the lines to the stub server, whose stock is
 * then checked. Every test begins with startPutAway and then usually scanBin. Both wait until the
 * screen's view models hold their stored rows before any input, because the screens read those
 * rows when they handle a scan. Scans are typed into the item field with a trailing newline.
 * Progress is followed through the scanned-quantity text, so each step waits for the total it
 * should produce before the next one.
 */
package com.elvaren.wms;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.elvaren.wms.activity.BinScannerActivity;
import com.elvaren.wms.activity.DashActivity;
import com.elvaren.wms.activity.ItemScannerActivity;
import com.elvaren.wms.activity.PAMActivity;
import com.elvaren.wms.core.wms.vm.DocSchemeViewModel;
import com.elvaren.wms.core.wms.vm.SiteCodeViewModel;
import com.elvaren.wms.core.wms.vm.StockPointViewModel;
import com.elvaren.wms.core.wms.vm.WMSClaimsViewModel;
import com.elvaren.wms.core.wms.vm.WMSConfigViewModel;
import com.elvaren.wms.core.wms.vm.WMSUserViewModel;

import org.junit.Test;

import java.util.Arrays;

/** Put-away (J6): PAM bin step → item step → PutawayPublic/Create, against the stub server. */
public class PutAwayTest extends AppTest {

    @Test
    public void putAwayOfPlainBatchAndSerialItemsLandsInTheServersStock() {
        startPutAway();
        // Each plain scan raises the scanned total by one. Waiting for each total means the next
        // scan is typed only after the previous one has been handled.
        scanBin("A-01-01");
        scan("ITM-PLAIN-01");
        waitScanned("1");
        scan("8900000000011");
        waitScanned("2");
        // A batch-managed item scanned without its batch opens a batch list, and tapping the
        // LOT-A2 row picks that batch.
        scan("ITM-BATCH-01");
        app.waitUntil("batch list", () -> rowWith(R.id.batch_list_rv, "LOT-A2") != null);
        tap(rowWith(R.id.batch_list_rv, "LOT-A2"));
        waitScanned("3");
        // A serial-managed item scanned without its serial opens a popup, and typing the serial
        // with a newline into the popup's field adds it.
        scan("ITM-SERIAL-01");
        app.waitUntil("serial list", () -> rowWith(R.id.serial_list_rv, "SN-0004") != null);
        type(AppRunner.popup().findViewById(R.id.serial_bin_no_et), "SN-0004\n");
        waitScanned("4");
        // Save asks for confirmation. The positive answer sends the lines, and the success dialog
        // carries the document number the server returned.
        click(R.id.isa_save_btn);
        answer(BUTTON_POSITIVE);
        app.waitUntil("document number", () -> app.visibleTexts().contains("Put away saved successfully.\nPA/S01/000001"));
        // The store is locked while it is read, so the six figures come from one consistent state
        // of the stub server.
        synchronized (server.store) {
            // The trailing 0 is the delta of the double assertEquals, so every quantity must match
            // exactly.
            assertEquals(98, server.store.locQty("S01", "RCV01", "ITM-PLAIN-01", 0), 0);
            assertEquals(42, server.store.binQty(1001, "ITM-PLAIN-01", 0), 0);
            assertEquals(59, server.store.locQty("S01", "RCV01", "ITM-BATCH-01", 5002), 0);
            assertEquals(1, server.store.binQty(1001, "ITM-BATCH-01", 5002), 0);
            // The serial line leaves nothing at the source and one unit in the bin.
            assertEquals(0, server.store.locQty("S01", "RCV01", "ITM-SERIAL-01", 7004), 0);
            assertEquals(1, server.store.binQty(1001, "ITM-SERIAL-01", 7004), 0);
        }
        // The positive answer on the success dialog returns to the bin step for another put-away;
        // the last test shows that the negative answer goes to the dashboard.
        answer(BUTTON_POSITIVE);
        app.waitFor(PAMActivity.class);
    }

    @Test
    public void binStepShowsTheBinOrTheServersMessageAndItsScanButtonOpensTheScanner() {
        startPutAway();
        // An unknown bin typed with a newline shows the server's message in a dialog instead of
        // moving to the item step.
        type(R.id.pam_bin_code_et, "Z-99\n");
        app.waitUntil("unknown bin", () -> app.visibleTexts().contains("Bin Z-99 not found in site S01."));
        answer(BUTTON_POSITIVE);

        click(R.id.pam_bin_scan_btn);
        // The scan button opens BinScannerActivity and tells it, through the "scan-key" extra,
        // which field the result is for.
        assertEquals("bin-code", app.waitFor(BinScannerActivity.class).getIntent().getStringExtra("scan-key"));
        app.current.onBackPressed();
        // After coming back from the scanner, binStep waits again for the bin step's stored rows
        // before any typing.
        PAMActivity pam = binStep();

        // The code is typed without a newline and Enter is sent as a key event, covering the
        // keyboard path rather than the scanner's trailing newline.
        type(R.id.pam_bin_code_et, "A-01-01");
        app.view(R.id.pam_bin_code_et).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        app.waitFor(ItemScannerActivity.class);
        // pam is the bin step kept from before. It still shows the resolved bin's capacity and
        // assortment after the item step has opened.
        assertEquals("428", ((TextView) pam.findViewById(R.id.pam_available_capacity_tv)).getText().toString());
        assertEquals("General", ((TextView) pam.findViewById(R.id.pam_assortment_name_tv)).getText().toString());
        app.waitUntil("bin on the item step", () -> "A-01-01".equals(textOf(R.id.isa_bin_no_tv)) && "428".equals(textOf(R.id.isa_bin_avail_cap_tv)));
    }

    @Test
    public void itemScansFollowTheItemsModeTheSeparatorAndTheRowButtons() {
        startPutAway();
        scanBin("A-01-02");
        scan("NOPE-7");
        app.waitUntil("unknown item", () -> app.visibleTexts().contains("Item NOPE-7 not found."));
        answer(BUTTON_POSITIVE);

        // Item code and batch or serial are joined with the separator held in the server's company
        // settings, so the scans follow whatever separator is configured.
        String sep = server.store.company.batchSeparator;
        scan("ITM-PLAIN-01" + sep + "LOT-A2");
        app.waitUntil("plain item with batch refused", () -> app.visibleTexts().contains("Invalid operation. Regular item with batch provided. Cannot proceed."));
        answer(BUTTON_POSITIVE);
        scan("ITM-PLAIN-01");
        waitScanned("1");
        scan("ITM-SERIAL-01" + sep + "SN-0004");
        waitScanned("2");
        // Scanning the same serial a second time is refused, because that one unit is already on
        // the list.
        scan("ITM-SERIAL-01" + sep + "SN-0004");
        app.waitUntil("serial twice refused", () -> app.visibleTexts().contains("Stock of this serial managed item is getting negative for this Stock point.Cannot proceed."));
        answer(BUTTON_POSITIVE);
        scan("8900000000011");
        waitScanned("3");

        // Before the edit the total is 3. Setting this row to 4 makes it 5, so the row held 2 (the
        // plain scan and this scan). Deleting the row then leaves only the serial line's 1.
        click(row("8900000000011").findViewById(R.id.pl_item_info_edit_button));
        NumberPicker picker = AppRunner.dialog().findViewById(R.id.edl_item_qty_np);
        // The picker's values are display strings, so the index of "4" in getDisplayedValues is
        // what gets set.
        picker.setValue(Arrays.asList(picker.getDisplayedValues()).indexOf("4"));
        answer(BUTTON_POSITIVE);
        waitScanned("5");
        click(row("8900000000011").findViewById(R.id.delete_button));
        answer(BUTTON_POSITIVE);
        waitScanned("1");

        scan("ITM-BATCH-01" + sep + "LOT-A2");
        waitScanned("2");
        row("LOT-A2");
        // This scan asks for a quantity in a dialog. Typing 1.5 adds it to the total of 2, which
        // is shown with three decimals as 3.500.
        scan("8900000000028");
        app.waitUntil("quantity asked", () -> AppRunner.dialog() != null);
        type(AppRunner.dialog().findViewById(R.id.eqdd_item_qty_tiet), "1.5");
        answer(BUTTON_POSITIVE);
        app.waitUntil("1.5 added", () -> "3.500".equals(textOf(R.id.isa_scanned_qty_tv)));
    }

    @Test
    public void negativeStockAcceptIsStoredOnTheRowAndCapacityAndAssortmentStopTheScan() {
        // Turns off two of alice's profile permissions, empties the plain item's source stock and
        // sets the bin's capacity to 2, so a single test meets the negative-stock, capacity and
        // assortment checks.
        synchronized (server.store) {
            server.store.userByLogin("alice").profile.isAllowAccess = false;
            server.store.userByLogin("alice").profile.isAllowUnassortedItem = false;
            server.store.locRow("S01", "RCV01", "ITM-PLAIN-01", 0).qty = 0;
            server.store.bin("S01", "A-01-03").maxCapacity = 2.0;
        }
        startPutAway();
        scanBin("A-01-03");
        scan("ITM-PLAIN-01");
        app.waitUntil("negative stock", () -> app.visibleTexts().contains("Stock of this item is getting negative for this stock point."));
        answer(BUTTON_POSITIVE);
        // The accepted warning still adds the line.
        waitScanned("1");
        scan("ITM-PLAIN-01");
        waitScanned("2");
        // The second scan of the same item adds without asking again, because the earlier
        // acceptance is kept on the row.
        assertNull(AppRunner.dialog());
        scan("ITM-PLAIN-01");
        // The third unit would exceed the capacity of 2. With isAllowAccess off, no Accept button
        // is offered, and the negative answer leaves the total at 2.
        app.waitUntil("capacity", () -> app.visibleTexts().contains("Bin capacity will be exceeded by this item."));
        assertFalse(app.visibleTexts().contains("Accept"));
        answer(BUTTON_NEGATIVE);
        assertEquals("2", textOf(R.id.isa_scanned_qty_tv));

        // The first back press asks to clear the scanned items. After they are cleared, a second
        // back press asks to leave for the bin step.
        app.current.onBackPressed();
        answer(BUTTON_POSITIVE);
        app.waitUntil("items cleared", () -> "0".equals(textOf(R.id.isa_scanned_qty_tv)));
        app.current.onBackPressed();
        answer(BUTTON_POSITIVE);
        app.waitFor(PAMActivity.class);
        scanBin("B-01-01");
        scan("ITM-PLAIN-01");
        // With isAllowUnassortedItem off, an item that is not assorted to B-01-01 is refused and
        // nothing is added.
        app.waitUntil("assortment", () -> app.visibleTexts().contains("This item is not assorted for this bin."));
        answer(BUTTON_NEGATIVE);
        assertEquals("0", textOf(R.id.isa_scanned_qty_tv));
    }

    @Test
    public void aPermittedUserAcceptsAssortmentAndCapacityAndTheLinesLandOverCapacity() {
        synchronized (server.store) {
            server.store.bin("S01", "B-01-01").maxCapacity = 15.0;
        }
        startPutAway();
        scanBin("B-01-01");
        scan("ITM-PLAIN-01");
        app.waitUntil("assortment", () -> app.visibleTexts().contains("This item is not assorted for this bin."));
        // Without the permission changes of the previous test, both warnings offer Accept.
        // Accepting assortment and then capacity adds the line.
        assertTrue(app.visibleTexts().contains("Accept"));
        answer(BUTTON_POSITIVE);
        app.waitUntil("capacity", () -> app.visibleTexts().contains("Bin capacity will be exceeded by this item."));
        assertTrue(app.visibleTexts().contains("Accept"));
        answer(BUTTON_POSITIVE);
        waitScanned("1");
        scan("ITM-PLAIN-01");
        waitScanned("2");
        click(R.id.isa_save_btn);
        answer(BUTTON_POSITIVE);
        app.waitUntil("document number", () -> app.visibleTexts().contains("Put away saved successfully.\nPA/S01/000001"));
        synchronized (server.store) {
            // The saved lines reach the bin even though its capacity was exceeded.
            assertEquals(2, server.store.binQty(1003, "ITM-PLAIN-01", 0), 0);
            assertEquals(98, server.store.locQty("S01", "RCV01", "ITM-PLAIN-01", 0), 0);
        }
    }

    @Test
    public void batchFirstScanListsTheBatchsItemsAndPopulateAddsThem() {
        startPutAway();
        scanBin("A-01-02");
        // A long click on the item-code label switches the field to batch-or-serial-first
        // scanning, which the new hint confirms.
        assertTrue(app.view(R.id.isa_item_code_label).performLongClick());
        assertEquals("Scan batch/serial number", ((TextView) app.view(R.id.isa_item_code_et)).getHint().toString());
        // Scanning a batch first opens a popup listing the items that share the batch.
        scan("LOT-C1");
        app.waitUntil("items of the batch", () -> rowWith(R.id.batchserial_item_list_rv, "Ibuprofen 200mg") != null
                && rowWith(R.id.batchserial_item_list_rv, "Paracetamol 500mg") != null);
        View popup = AppRunner.popup();
        // Each item scanned in the popup raises that item's count on its row, here to 1 and then 2
        // for Ibuprofen 200mg.
        type(popup.findViewById(R.id.batchSerial_item_scan_no_et), "ITM-BATCH-02\n");
        app.waitUntil("first", () -> texts(rowWith(R.id.batchserial_item_list_rv, "Ibuprofen 200mg")).contains("1"));
        type(popup.findViewById(R.id.batchSerial_item_scan_no_et), "ITM-BATCH-02\n");
        app.waitUntil("second", () -> texts(rowWith(R.id.batchserial_item_list_rv, "Ibuprofen 200mg")).contains("2"));
        type(popup.findViewById(R.id.batchSerial_item_scan_no_et), "8900000000035\n");
        app.waitUntil("third", () -> texts(rowWith(R.id.batchserial_item_list_rv, "Paracetamol 500mg")).contains("1"));
        // Populate moves the three counted units to the item step's list.
        click(popup.findViewById(R.id.batchserial_item_populate_btn));
        waitScanned("3");
        click(R.id.isa_save_btn);
        answer(BUTTON_POSITIVE);
        app.waitUntil("document number", () -> app.visibleTexts().contains("Put away saved successfully.\nPA/S01/000001"));
        synchronized (server.store) {
            assertEquals(2, server.store.binQty(1002, "ITM-BATCH-02", 5004), 0);
            assertEquals(1, server.store.binQty(1002, "ITM-BATCH-01", 5003), 0);
        }
        // The negative answer on the success dialog goes to the dashboard instead of back to the
        // bin step.
        answer(BUTTON_NEGATIVE);
        app.waitFor(DashActivity.class);
    }

    // ---------------------------------------------------------------- steps

    private PAMActivity startPutAway() {
        // Logs in as alice, saves the settings and opens put-away from the dashboard tile.
        login("alice", "alice123");
        saveSettings();
        click(R.id.dc_put_away_btn);
        return binStep();
    }

    /** The bin step, once it has the stored config, user and site it reads on a scan. */
    private PAMActivity binStep() {
        // Waits for the bin step and its config, user and site rows, which it reads when a bin is
        // entered.
        PAMActivity pam = app.waitFor(PAMActivity.class);
        waitLoaded(WMSConfigViewModel.class, WMSUserViewModel.class, SiteCodeViewModel.class);
        return pam;
    }

    private void scanBin(String bin) {
        // The bin is typed only after the bin step has loaded its rows.
        binStep();
        type(R.id.pam_bin_code_et, bin + "\n");
        app.waitFor(ItemScannerActivity.class);
        // The item step is waited for twice: first for the bin label, then for the six view models
        // whose rows a scan reads.
        app.waitUntil("bin " + bin, () -> bin.equals(textOf(R.id.isa_bin_no_tv)));
        waitLoaded(WMSConfigViewModel.class, WMSUserViewModel.class, SiteCodeViewModel.class, WMSClaimsViewModel.class,
                StockPointViewModel.class, DocSchemeViewModel.class);
    }

    /** Waits until the screen's observers of these stored rows (config, user, site, claims, put-away choices) have them. */
    @SafeVarargs
    private final void waitLoaded(Class<? extends ViewModel>... models) {
        // The screen is captured once, so the wait keeps checking the same activity even if
        // another one comes to the front.
        Activity screen = app.current;
        app.waitUntil("stored rows on " + screen.getClass().getSimpleName(), () -> {
            for (Class<? extends ViewModel> m : models) {
                // ViewModelProviders returns the activity-scoped instance for this class, which is
                // the one the screen observes.
                ViewModel vm = ViewModelProviders.of((FragmentActivity) screen).get(m);
                // Each class is mapped to its LiveData. Any class not listed falls into the last
                // branch and is cast to DocSchemeViewModel.
                LiveData<?> ld = vm instanceof WMSConfigViewModel ? ((WMSConfigViewModel) vm).getConfigLiveData()
                        : vm instanceof WMSUserViewModel ? ((WMSUserViewModel) vm).getUserLiveData()
                        : vm instanceof SiteCodeViewModel ? ((SiteCodeViewModel) vm).getSelectedSiteCodeLD()
                        : vm instanceof WMSClaimsViewModel ? ((WMSClaimsViewModel) vm).getClaimsLiveData()
                        : vm instanceof StockPointViewModel ? ((StockPointViewModel) vm).getSelectedPutAwayStockPointLD()
                        : ((DocSchemeViewModel) vm).getSelectedPutAwayDocSchemeLD();
                // A null value means the row has not been delivered yet. The check repeats until
                // every model has one.
                if (ld.getValue() == null) {
                    return false;
                }
            }
            return true;
        });
    }

    /** A scanner's input into the item field: the code and a newline. */
    private void scan(String code) {
        // The newline ends the scan, as a scanner's suffix would, and app.step() follows the input
        // as in type and click.
        type(R.id.isa_item_code_et, code + "\n");
        app.step();
    }

    private void waitScanned(String qty) {
        app.waitUntil(qty + " scanned", () -> qty.equals(textOf(R.id.isa_scanned_qty_tv)));
    }

    private void type(View field, String s) {
        ((TextView) field).setText(s);
        app.step();
    }

    private void click(View v) {
        v.performClick();
        app.step();
    }

    /** The row of the item list showing this text. */
    private View row(String text) {
        // Waits for the row to appear, then looks it up again to return it, since that lookup may
        // scroll the list.
        app.waitUntil("row " + text, () -> rowWith(R.id.isa_item_list_rv, text) != null);
        return rowWith(R.id.isa_item_list_rv, text);
    }

    /** The row of the list (in the popup on top, else on the screen) that shows this text, scrolled to; or null. */
    private View rowWith(int listId, String text) {
        View popup = AppRunner.popup();
        // Uses the popup's list when the popup on top contains this id, and the screen's list
        // otherwise.
        RecyclerView list = popup != null && popup.findViewById(listId) != null ? popup.findViewById(listId) : app.view(listId);
        // A missing list or adapter ends the loop at once and returns null. The item count is read
        // again on every pass.
        for (int p = 0; list != null && list.getAdapter() != null && p < list.getAdapter().getItemCount(); p++) {
            // RecyclerView only has holders for laid-out positions, so an off-screen position is
            // scrolled to and stepped before its row can be read.
            if (list.findViewHolderForAdapterPosition(p) == null) {
                list.scrollToPosition(p);
                app.step();
            }
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(p);
            if (row != null && texts(row.itemView).contains(text)) {
                return row.itemView;
            }
        }
        return null;
    }
}
