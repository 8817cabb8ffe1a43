package com.elvaren.wms.activity;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.adapter.PLBatchItemListAdapter;
import com.elvaren.wms.core.wms.constants.APIConstants;
import com.elvaren.wms.core.wms.db.entity.BatchDetails;
import com.elvaren.wms.core.wms.db.entity.BatchSerialItemDetails;
import com.elvaren.wms.core.wms.db.entity.BinDetails;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.elvaren.wms.core.wms.db.entity.PickList;
import com.elvaren.wms.core.wms.db.entity.SerialDetails;
import com.elvaren.wms.core.wms.db.entity.SiteCode;
import com.elvaren.wms.core.wms.db.entity.WMSConfig;
import com.elvaren.wms.core.wms.db.entity.WMSUser;
import com.elvaren.wms.core.wms.task.APICallerObject;
import com.elvaren.wms.core.wms.task.APICallerTask;
import com.elvaren.wms.core.wms.vm.BatchDetailsViewModel;
import com.elvaren.wms.core.wms.vm.BatchSerialItemDetailsViewModel;
import com.elvaren.wms.core.wms.vm.SerialDetailsViewModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Pick-list scan screen for one bin. Scanned serials and batches are matched against in-memory
 * lists, picked quantities are saved through the view models, and server lookups run as
 * APICallerTask requests that are given this activity.
 */
public class PLItemScanActivity extends CoreActivity {


    private List<ItemDetails> allItems = null;

    private List<ItemDetails> allGroupedItems = null;
    SerialDetailsViewModel serialDetailsViewModel;
    PLBatchItemListAdapter batchItemlistAdapter;
    BatchDetailsViewModel batchDetailsViewModel;
    BatchSerialItemDetailsViewModel batchSerialItemDetailsViewModel;
    /**
     * The code currently being scanned. It may be an item no. or a barcode; a barcode match in
     * getItemInfoWRTbatchSerialList replaces it with the item no.
     */
    private String itemCode = null;

    PopupWindow pwitemSerialDetails, pwBatchSerialItem, pwBatch, pwSerial;
    private EditText itemCodeET, batchScanET, serialScanET, batchSerialItemScanET;

    private PickList selectedPickList;
    private BinDetails selectedBin;
    private SiteCode siteCode;
    private WMSUser wmsUser;
    private String pickListSettingConfig;
    private WMSConfig wmsConfig;

    /**
     * Chooses whether batch lookups read allGroupedItems or allItems, and which updateBatchItemQty
     * overload getBatchInformation calls.
     */
    private boolean isGroupedClick = false;


    private List<SerialDetails> allSerialDetails = null;

    private List<BatchDetails> allBatchDetails = null;

    private List<BatchSerialItemDetails> allBatchSerialItemDetails = null;

    private AlertDialog.Builder itemErrorDialog, itemBatchSerialErrorDialog, serialErrorDialog, batchErrorDialog;

    private ViewGroup mainLayout;
    private APICallerTask getItemSerialInfoTask, getBatchSerialItemInfoTask, getBatchSerialItemInfoWithSeperatorTask,
            getBinItemDetailsTask;

    /**
     * Fallbacks used by proceedTopopulateItems when wmsConfig, selectedPickList, siteCode or
     * wmsUser is null.
     */
    String asPickListId = "";
    String asSiteCode = "";
    String wmsUrl = "";
    String accessToken = "";

    // Method to save JSON response to a file and return the file path
    private String saveJsonToFile(String jsonResponse) {

        try {


            // Define the file to store the JSON response
            File file = new File(getCacheDir(), "response.json"); // Save to cache directory

            // Write the JSON response to the file
            FileWriter writer = new FileWriter(file);
            writer.write(jsonResponse);
            writer.close();

            // Return the file path
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Method to read JSON response from the file

    private String readJsonFromFile(String filePath) {
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            StringBuilder jsonBuilder = new StringBuilder();
            String line;
            // readLine drops line breaks, so the lines are joined without them. Valid JSON still
            // parses, because JSON strings cannot hold raw line breaks.
            while ((line = reader.readLine()) != null) {
                jsonBuilder.append(line);
            }
            reader.close();
            return jsonBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * On a match, updates the serial's quantity, clears the stored serials and closes the serial
     * popup. On no match, it clears the field and refocuses it for a rescan, then shows an error.
     */
    private void getSerialInformation(String batchSerialNo) {
        SerialDetails serialDetails = new SerialDetails();

        try {
            serialDetails = getSerial(batchSerialNo.toLowerCase());
            if (serialDetails != null) {
                updateSerialItemQty(serialDetails.getSerialNo(), serialDetails.getSerialId(), serialDetails.getItemId());
                serialDetailsViewModel.deleteAll();
                pwSerial.dismiss();
            } else {
                clearSerialItemCodeETAndFocus();
                serialErrorDialog = showAlertDialog(getApplicationContext(),
                        getString(R.string.alert_title),
                        "Scanned Serial no. is not found for the item selected, please rectify and try again.",
                        "OK");
            }

        } catch (Exception e) {
        }
    }

    /**
     * Returns the first serial whose number matches ignoring case. Returns null when the list is
     * null, empty or has no match. Entries with a null serial no. are skipped.
     */
    private SerialDetails getSerial(String batchSerialno) {
        SerialDetails selectedbatchSerial = null;
        if (allSerialDetails != null && !allSerialDetails.isEmpty()) {
            for (SerialDetails serial : allSerialDetails) {
                if ((serial.getSerialNo() != null) && (serial.getSerialNo().toLowerCase().equalsIgnoreCase(batchSerialno))) {
                    selectedbatchSerial = serial;
                    break;
                }
            }
        }
        return selectedbatchSerial;
    }

    private void clearSerialItemCodeETAndFocus() {

        serialScanET.setText("");
        // Focus is cleared first so that requestFocus moves it back to the scan field for the next
        // scan.
        if (getCurrentFocus() != null) getCurrentFocus().clearFocus();
        serialScanET.requestFocus();

    }

    private void clearBatchItemCodeETAndFocus() {
        batchScanET.setText("");
        if (getCurrentFocus() != null) getCurrentFocus().clearFocus();
        batchScanET.requestFocus();

    }


    private void openBatchPopUPWindow() {

        // The popup is 90% of the main layout. For example, a 1080x1920 layout gives 972x1728,
        // with the int cast dropping fractions. The layout must already be measured, or both sizes
        // are 0.
        int width = (int) (mainLayout.getWidth() * 0.9);
        int height = (int) (mainLayout.getHeight() * 0.9);
        {

            pwBatch.setHeight(height);
            pwBatch.setWidth(width);
            pwBatch.showAtLocation(findViewById(R.id.plisa_outer_cl), Gravity.CENTER, 0, 0);
            // setFocusable on a popup that is already showing takes effect only after update(), so
            // keep this order.
            pwBatch.setFocusable(true);
            pwBatch.update();

        }

        // Focus goes to the scan field and the soft keyboard is hidden, so scanner input lands in
        // the field without the keyboard covering the popup.
        batchScanET.requestFocus();
        //Let's hide keyboard
        hideOnScreenKeyboard();
        batchScanET.setText(null);

    }

    private void openSerialPopUPWindow() {

        int width = (int) (mainLayout.getWidth() * 0.9);
        int height = (int) (mainLayout.getHeight() * 0.9);
        {

            pwSerial.setHeight(height);
            pwSerial.setWidth(width);
            pwSerial.showAtLocation(findViewById(R.id.plisa_outer_cl), Gravity.CENTER, 0, 0);
            pwSerial.setFocusable(true);
            pwSerial.update();

        }

        serialScanET.requestFocus();
        //Let's hide keyboard
        hideOnScreenKeyboard();
        serialScanET.setText(null);

    }


    private void openItemSerialsPopUPWindow() {

        int width = (int) (mainLayout.getWidth() * 0.9);
        int height = (int) (mainLayout.getHeight() * 0.9);
        {

            pwitemSerialDetails.setHeight(height);
            pwitemSerialDetails.setWidth(width);
            pwitemSerialDetails.showAtLocation(findViewById(R.id.plisa_outer_cl), Gravity.CENTER, 0, 0);
            pwitemSerialDetails.setFocusable(true);
            pwitemSerialDetails.update();
            //Let's hide keyboard
            hideOnScreenKeyboard();

        }


    }

    private void openBatchSerialItemPopUPWindow() {

        int width = (int) (mainLayout.getWidth() * 0.9);
        int height = (int) (mainLayout.getHeight() * 0.9);
        {

            pwBatchSerialItem.setHeight(height);
            pwBatchSerialItem.setWidth(width);
            pwBatchSerialItem.showAtLocation(findViewById(R.id.plisa_outer_cl), Gravity.CENTER, 0, 0);
            pwBatchSerialItem.setFocusable(true);
            pwBatchSerialItem.update();

        }
        batchSerialItemScanET.requestFocus();
        //Let's hide keyboard
        hideOnScreenKeyboard();
        batchSerialItemScanET.setText(null);

    }


    private void clearBatchSerialItemCodeETAndFocus() {

        batchSerialItemScanET.setText("");
        batchSerialItemScanET.requestFocus();
    }


    /**
     * Returns null when the itemCode field is null, whatever the arguments are. Item no. and
     * batch/serial no. must be non-null on every entry. A match on item no. is tried before a
     * match on barcode, and the first entry in list order wins.
     */
    public BatchSerialItemDetails getItemInfoWRTbatchSerialList(String itemNo, String batchSerialNo) {


        BatchSerialItemDetails selectedItem = null;
        if (itemCode != null) {

            // Select the batch/serial entry matching the item (by item no. or barcode) that still has available qty
            if (allBatchSerialItemDetails != null && !allBatchSerialItemDetails.isEmpty()) {
                for (BatchSerialItemDetails item : allBatchSerialItemDetails) {

                    if ((item.getItemNo().equalsIgnoreCase(itemNo)) && ((item.getBatchSerialno().equalsIgnoreCase(batchSerialNo)) && (item.getItemAvailableQty()) > 0)) {

                        selectedItem = item;
                        break;

                    } else if ((item.getBarCode() != null) && item.getBarCode().equalsIgnoreCase(itemNo) && ((item.getBatchSerialno().equalsIgnoreCase(batchSerialNo)) && (item.getItemAvailableQty()) > 0)) {
                        // A barcode was scanned, so itemCode is changed to the real item no. for
                        // later lookups.
                        itemCode = item.getItemNo();
                        selectedItem = item;
                        break;

                    }
                }
            }

        }

        return selectedItem;
    }

    /**
     * Moves one scan unit from available to picked. For example, available 5, unit 2, picked 3
     * becomes picked 5, available 3. If available is 1 and the unit is 2, the scan is rejected and
     * nothing changes.
     */
    private void updateItemQty(String itemno, String batchSeialNo) {

        BatchSerialItemDetails item = getItemInfoWRTbatchSerialList(itemno, batchSeialNo);
        if (item != null) {
            if (item.getItemAvailableQty() > 0) {
                if (item.getItemAvailableQty() >= item.getScanUnit()) {

                    item.setItemQty(item.getItemQty() + item.getScanUnit());
                    item.setItemAvailableQty(item.getItemAvailableQty() - item.getScanUnit());
                    // Saves the changed quantities. The same object also stays in
                    // allBatchSerialItemDetails.
                    this.batchSerialItemDetailsViewModel.update(item);
                    playSuccessBeep();
                    clearBatchSerialItemCodeETAndFocus();
                } else {


                    playErrorBeep();
                    showToast(getApplicationContext(), "Cannot update item", 0);
                    clearItemCodeETAndFocus();
                }
            } else {

                playErrorBeep();
                clearBatchSerialItemCodeETAndFocus();
                itemBatchSerialErrorDialog = showAlertDialog(getApplicationContext(),
                        getString(R.string.item_error_title),
                        getString(R.string.confirm_pic_list_item_pending_qty_zero_error), getString(R.string.ok_label));
            }
        } else {
            playErrorBeep();
            clearBatchSerialItemCodeETAndFocus();
            itemBatchSerialErrorDialog = showAlertDialog(getApplicationContext(),
                    getString(R.string.item_error_title),
                    "Scanned item and batch combination has no pending qty. left to scan.", getString(R.string.ok_label));

        }


    }

    private void proceedToCheckBatchSerialValidity() {

        callBatchSerialItemDetails();
    }


    /**
     * itemCode is sent as the batch/serial number. Any earlier request of this kind is cancelled
     * before the new one starts.
     */
    private void callBatchSerialItemDetails() {
        String apiUrl = APIConstants.BaseWebAddress + wmsConfig.getApiURL() + "/WebAPI/api/ConfirmPickListPublic/GetBatchSerialItemDetails/?"
                + "pickListId=" + selectedPickList.getPickListId() + "&batchSerialNo=" + itemCode + "&binCode=" + selectedBin.getBinId();
        Log.d("PLItemScanActivity", "getBatchSerialItemInfo: apiUrl:" + apiUrl);
        APICallerObject getBatchSerialItemInfoCallerObj = new APICallerObject(apiUrl, "GET");
        getBatchSerialItemInfoCallerObj.setHeaderTokenFlag(true);
        getBatchSerialItemInfoCallerObj.setHeaderToken(wmsUser.getAccessToken());
        if (getBatchSerialItemInfoTask != null) getBatchSerialItemInfoTask.cancel(true);
        getBatchSerialItemInfoTask = new APICallerTask(
                getApplicationContext(), this);
        getBatchSerialItemInfoTask.execute(getBatchSerialItemInfoCallerObj);

    }

    /**
     * Asks the server to resolve a batch/serial together with an item. Any earlier request of this
     * kind is cancelled first.
     */
    private void proceedToCheckItemSerialCombination(String icode, String batchSeialNo) {
        String apiUrl = APIConstants.BaseWebAddress + wmsConfig.getApiURL() + "/WebAPI/api/ConfirmPickListPublic/GetBatchSerialItemDetailsWithSeparator/?"
                + "pickListId=" + selectedPickList.getPickListId() + "&batchSerialNo=" + batchSeialNo + "&itemId=" + icode + "&binCode=" + selectedBin.getBinId();
        Log.d("PLItemScanActivity", "getBatchSerialItemInfo: apiUrl:" + apiUrl);
        APICallerObject getBatchSerialItemInfoWSCallerObj = new APICallerObject(apiUrl, "GET");
        getBatchSerialItemInfoWSCallerObj.setHeaderTokenFlag(true);
        getBatchSerialItemInfoWSCallerObj.setHeaderToken(wmsUser.getAccessToken());
        if (getBatchSerialItemInfoWithSeperatorTask != null) getBatchSerialItemInfoWithSeperatorTask.cancel(true);
        getBatchSerialItemInfoWithSeperatorTask = new APICallerTask(
                getApplicationContext(), this);
        getBatchSerialItemInfoWithSeperatorTask.execute(getBatchSerialItemInfoWSCallerObj);

    }

    private void proceedTopopulateItems() {

        // selectedBin has no fallback and must be non-null. When pickListSettingConfig is null,
        // string concatenation puts the text "null" into showImage.
        String apiUrl = APIConstants.BaseWebAddress + (wmsConfig == null ? wmsUrl : wmsConfig.getApiURL()) + "/WebAPI/api/ConfirmPickListPublic/GetPickListItemDetails_New/?"
                + "pickListId=" + (selectedPickList == null ? asPickListId : selectedPickList.getPickListId()) + "&"
                + "siteCode=" + (siteCode == null ? asSiteCode : siteCode.getSiteCode()) + "&"
                + "binCode=" + selectedBin.getBinId() + "&"
                + "showImage=" + (pickListSettingConfig == null ? null : pickListSettingConfig);
        Log.d("PLItemScanActivity", "getpicklistItemInfo: apiUrl:" + apiUrl);
        APICallerObject getbinItemInfoWSCallerObj = new APICallerObject(apiUrl, "GET");
        getbinItemInfoWSCallerObj.setHeaderTokenFlag(true);
        // Any earlier item-list request is cancelled before this one starts.
        getbinItemInfoWSCallerObj.setHeaderToken(wmsUser == null ? accessToken : wmsUser.getAccessToken());
        if (getBinItemDetailsTask != null) getBinItemDetailsTask.cancel(true);
        getBinItemDetailsTask = new APICallerTask(
                getApplicationContext(), this);
        getBinItemDetailsTask.execute(getbinItemInfoWSCallerObj);
    }


    /**
     * The ungrouped path also passes uniqueId. Only batches built from allItems get one, in
     * ProceedToCallbatchDetails. On success, the stored batches and the adapter list are both
     * cleared before the popup closes, so the next item starts empty.
     */
    private void getBatchInformation(String batchSerialNo) {


        BatchDetails batchDetails;
        try {
            batchDetails = getBatch(batchSerialNo.toLowerCase());
            if (batchDetails != null) {
                if (isGroupedClick)
                  updateBatchItemQty(batchDetails.getBatchNo(),batchDetails.getBatchId(),batchDetails.getItemId());
                else updateBatchItemQty(batchDetails.getBatchNo(),batchDetails.getBatchId(),batchDetails.getItemId(),batchDetails.getUniqueId());
                batchDetailsViewModel.deleteAll();
                batchItemlistAdapter.batchDetailsList.clear();
                pwBatch.dismiss();


            } else {
                batchErrorDialog = showAlertDialog(getApplicationContext(),
                        getString(R.string.app_error_title_dialog),
                        "Batch/Serial not found. Cannot proceed.", "OK");
                playErrorBeep();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the first batch whose number matches ignoring case. Returns null when the list is
     * null, empty or has no match. Entries with a null batch no. are skipped.
     */
    private BatchDetails getBatch(String batchSerialno) {
        BatchDetails selectedbatch = null;
        if (allBatchDetails != null && !allBatchDetails.isEmpty()) {
            for (BatchDetails batch : allBatchDetails) {
                if ((batch.getBatchNo() != null) && batch.getBatchNo().toLowerCase().equalsIgnoreCase(batchSerialno)) {
                    selectedbatch = batch;
                    break;

                }
            }
        }
        return selectedbatch;
    }

    private void clearItemCodeETAndFocus() {
        itemCodeET.setText("");
        if (getCurrentFocus() != null) getCurrentFocus().clearFocus();
        itemCodeET.requestFocus();

    }

    /**
     * Stored serials are cleared before the lookup for the current item. itemCode, selectedBin and
     * siteCode must be set.
     */
    private void ProceedToCallSerialDetails() {
        serialDetailsViewModel.deleteAll();
        callGetItemSerialTask(itemCode, selectedBin.getBinId(), siteCode.getSiteCode());
    }

    /**
     * Any earlier serial request is cancelled before the new one starts.
     */
    private void callGetItemSerialTask(String itemCode, String binId, String siteCode) {
        String apiUrl = APIConstants.BaseWebAddress + wmsConfig.getApiURL() + "/WebAPI/api/ConfirmPickListPublic/GetSerialDetails/" + "?itemId=" + itemCode + "&binCode=" + binId + "&siteCode=" + siteCode;
        Log.d("PLItemScanActivity", "getItemInfo: apiUrl:" + apiUrl);
        APICallerObject getItemSerialInfoCallerObj = new APICallerObject(apiUrl, "GET");
        getItemSerialInfoCallerObj.setHeaderTokenFlag(true);
        getItemSerialInfoCallerObj.setHeaderToken(wmsUser.getAccessToken());
        if (getItemSerialInfoTask != null) getItemSerialInfoTask.cancel(true);
        getItemSerialInfoTask = new APICallerTask(
                getApplicationContext(), this);
        getItemSerialInfoTask.execute(getItemSerialInfoCallerObj);


    }

    /**
     * Rebuilds the stored batch list from the item lists. It uses allGroupedItems when
     * isGroupedClick is set, otherwise allItems, and that list must be non-null. Only rows that
     * match itemCode by item no. or barcode, have management mode "B" and have pending qty above 0
     * are added. Item no. and barcode must be non-null.
     */
    private void ProceedToCallbatchDetails() {
        batchDetailsViewModel.deleteAll();
        boolean isAnybatchSerialDetailsExist = false;
        if (isGroupedClick) {

            for (ItemDetails item : allGroupedItems) {
                if ((item.getItemNo().equalsIgnoreCase(itemCode) || (item.getBarCode().equalsIgnoreCase(itemCode)))) {
                    if ((item.getItemPendingQty() > 0) && item.getItemManagementMode().equals("B") && (item.getItemPendingQty() > 0)) {
                        isAnybatchSerialDetailsExist = true;
                        BatchDetails batchList = new BatchDetails();
                        batchList.setBatchId(item.getBatchSerialCode());
                        batchList.setBatchNo(item.getBatchSerialNo());
                        batchList.setExpDate(item.getBatchSerialExpDate());
                        batchList.setItemId(item.getItemNo());
                        float pendingQty = (item.getItemPendingQty());
                        // The pending qty, not the bin stock, becomes the batch's stock qty. This
                        // caps what can be picked from it.
                        batchList.setStockQty(pendingQty);
                        batchDetailsViewModel.insert(batchList);
                    }
                }
            }

        } else {
            for (ItemDetails item : allItems) {
                if ((item.getItemNo().equalsIgnoreCase(itemCode) || (item.getBarCode().equalsIgnoreCase(itemCode)))) {
                    if ((item.getItemPendingQty() > 0) && item.getItemManagementMode().equals("B") && (item.getItemPendingQty() > 0)) {
                        isAnybatchSerialDetailsExist = true;
                        BatchDetails batchList = new BatchDetails();
                        batchList.setBatchId(item.getBatchSerialCode());
                        batchList.setBatchNo(item.getBatchSerialNo());
                        batchList.setExpDate(item.getBatchSerialExpDate());
                        batchList.setItemId(item.getItemNo());
                        float pendingQty = (item.getItemPendingQty());
                        batchList.setStockQty(pendingQty);
                        // Only ungrouped rows carry uniqueId, which getBatchInformation passes on
                        // to the four-argument updateBatchItemQty.
                        batchList.setUniqueId(item.getUniqueId());
                        batchDetailsViewModel.insert(batchList);
                    }
                }
            }
        }
        // When no row qualifies, the stored batch list stays empty and the user gets the
        // pending-qty-zero error.
        if (!isAnybatchSerialDetailsExist) {
            playErrorBeep();
            itemErrorDialog = showAlertDialog(getApplicationContext(),
                    getString(R.string.item_error_title),
                    getString(R.string.confirm_pic_list_item_pending_qty_zero_error), getString(R.string.ok_label));
        }

    }

}
