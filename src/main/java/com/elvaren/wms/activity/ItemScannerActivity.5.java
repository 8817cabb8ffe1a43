package com.elvaren.wms.activity;
import android.util.Log;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.adapter.BatchListAdapter;
import com.elvaren.wms.core.wms.db.entity.BatchDetails;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.elvaren.wms.core.wms.db.entity.SerialDetails;
import com.elvaren.wms.core.wms.task.APICallerTask;
import com.elvaren.wms.core.wms.vm.BatchDetailsViewModel;
import com.elvaren.wms.core.wms.vm.BatchSerialItemDetailsViewModel;
import com.elvaren.wms.core.wms.vm.SerialDetailsViewModel;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Item scanning screen. Handles the server responses for item, batch and serial lookups,
 * and the related saves and dialogs.
 */
public class ItemScannerActivity extends CoreActivity {

    BatchDetailsViewModel batchDetailsViewModel;
    private AlertDialog.Builder batchErrorDialog;
    BatchListAdapter batchItemlistAdapter;
    BatchSerialItemDetailsViewModel batchSerialItemDetailsViewModel;
    APICallerTask createPutAwayTask;
    private BatchDetails currentBatchDetails;
    JSONObject currentItemResponse;
    private SerialDetails currentSerialDetails;
    APICallerTask getAdhocItemBatchSerialInfoTask;
    APICallerTask getBatchSerialWiseItemInfoTask;
    APICallerTask getBatchSerialitemInfotask;
    APICallerTask getItemBatchAssortmentInfoTask;
    APICallerTask getItemBatchSerialInfoTask;
    APICallerTask getItemCapacityStockInfoTask;
    APICallerTask getItemInfoTask;
    APICallerTask getItemSerialAssortmentInfoTask;
    private AlertDialog.Builder itemBatchSerialErrorDialog;
    PopupWindow pw;
    PopupWindow pwSerial;
    SerialDetailsViewModel serialDetailsViewModel;
    private AlertDialog.Builder serialErrorDialog;
    private String currentEditedItemBatchSerialNo = null;
    private int currentEditedItemBatchSerialId = 0;
    private boolean isItemWithBatchSerialScan = false;
    private boolean apiStockOverrideFlag = false;

    /**
     * Routes each server reply by matching the finished task against the task fields by reference,
     * so a field must still hold the exact instance that was started. A reply from a task not held
     * in any of these fields is handled only by the superclass. Every branch parses the body's
     * "result" object, and a reply missing an expected key ends in the generic "Unknown server
     * response" dialog.
     */
    @Override
    public void processResponseHook(APICallerTask apiCallerTask, String responseString) {
        super.processResponseHook(apiCallerTask, responseString);
        // Item lookup. An item with itemManagementMode "I" is a regular item; any other mode is
        // treated as batch- or serial-managed.
        if (apiCallerTask == getItemInfoTask) {
            if (processResponseString(responseString)) {
                try {
                    JSONObject respJsonObj = new JSONObject(responseString);
                    if (!respJsonObj.getJSONObject("result").has("error_description")) {
                        Log.d("ItemScannerActivity", "processResponseHook: ITEM FOUND:" + respJsonObj.getJSONObject("result").toString());
                        // A regular item reached through a batch/serial scan is rejected rather
                        // than added, so an item is never booked against a batch it does not
                        // carry.
                        if(isItemWithBatchSerialScan && respJsonObj.getJSONObject("result").getString("itemManagementMode").equals("I")){
                            showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Invalid operation. Regular item with batch provided. Cannot proceed.", "OK");
                            playErrorBeep();
                        } else if (respJsonObj.getJSONObject("result").getString("itemManagementMode").equals("I")) {
                            updateItemInfo(respJsonObj);
                            // Clears any override carried over from an earlier ad hoc batch/serial
                            // check, so it does not apply to the next scan.
                            apiStockOverrideFlag = false;
                            playSuccessBeep();
                        } else {
                            proceedToUpdateItemAndBatchSerialInfo(respJsonObj);
                            apiStockOverrideFlag = false;
                            playSuccessBeep();
                        }
                    } else {
                        playErrorBeep();
                        Log.d("ItemScannerActivity", "processResponseHook: ITEM ERROR FOUND:" + respJsonObj.getJSONObject("result").getString("error_description"));
                        // getString throws when "negativeStockAlert" is absent. Such an error
                        // reply therefore lands in the catch block and shows the generic dialog
                        // instead of the server's message.
                        showUIValidationDialog(respJsonObj.getJSONObject("result").getString("error_description"), respJsonObj.getJSONObject("result").getString("negativeStockAlert"));
                    }
                } catch (JSONException e) {
                    Log.d("ItemScannerActivity", "processResponseHook: JSONException:" + e.getMessage());
                    playErrorBeep();
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
                }
            } else {
                playErrorBeep();
                clearItemCodeETAndFocus();
            }
        } else if (apiCallerTask == getItemBatchSerialInfoTask) {
            if (processResponseString(responseString)) {
                try {
                    JSONObject respJsonObj = new JSONObject(responseString);
                    if (!respJsonObj.getJSONObject("result").has("error_description")) {
                        Log.d("ItemScannerActivity", "processResponseHook: ITEM BATCH/SERIAL FOUND:" + respJsonObj.getJSONObject("result").toString());
                        // Both lists are emptied first, so the picker shows only the batches and
                        // serials from this reply, whatever the item's mode.
                        batchDetailsViewModel.deleteAll();
                        serialDetailsViewModel.deleteAll();
                        populateBatchSerialDetails(respJsonObj);
                    } else {
                        // Errors here only beep and log; no dialog is shown.
                        playErrorBeep();
                        Log.d("ItemScannerActivity", "processResponseHook: ITEM ERROR FOUND:" + respJsonObj.getJSONObject("result").getString("error_description"));
                    }
                } catch (JSONException e) {
                    Log.d("ItemScannerActivity", "processResponseHook: JSONException:" + e.getMessage());
                    playErrorBeep();
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
                }
            } else {
                playErrorBeep();
                clearItemCodeETAndFocus();
            }
        } else if (apiCallerTask == getAdhocItemBatchSerialInfoTask) {
            if (processResponseString(responseString)) {
                try {
                    JSONObject respJsonObj = new JSONObject(responseString);
                    if (!respJsonObj.getJSONObject("result").has("error_description")) {
                        ItemDetails alreadypopulatedItemDetails;
                        // currentItemResponse must already hold the reply for the item this
                        // batch/serial belongs to. Its itemNo and itemManagementMode drive this
                        // whole branch.
                        alreadypopulatedItemDetails = getBatchSerialItem(currentItemResponse.getJSONObject("result").getString("itemNo"), respJsonObj.getJSONObject("result").getString("batchSerialNo"), respJsonObj.getJSONObject("result").getInt("batchSerialCode"));
                        if(alreadypopulatedItemDetails != null ) {
                            // The override follows the line already scanned for this item and
                            // batch/serial. With no such line, the override is off.
                            if (alreadypopulatedItemDetails.isStockOverrideFlag()) {
                                apiStockOverrideFlag = true;
                            } else {
                                apiStockOverrideFlag = false;
                            }
                        } else {
                            apiStockOverrideFlag = false;
                        }
                        if (!respJsonObj.getJSONObject("result").has("error_description")) {
                            Log.d("ItemScannerActivity", "processResponseHook: ITEM BATCH/SERIAL FOUND:" + respJsonObj.getJSONObject("result").toString());
                            // stockQty arrives as a string and is parsed here. Zero or negative
                            // stock without an override sends the scan to the validation dialogs.
                            if (Float.valueOf(respJsonObj.getJSONObject("result").getString("stockQty")) <= 0.0f && !apiStockOverrideFlag) {
                                ItemDetails itemDetails = new ItemDetails();
                                itemDetails = getBatchSerialItem(currentItemResponse.getJSONObject("result").getString("itemNo"), respJsonObj.getJSONObject("result").getString("batchSerialNo"), respJsonObj.getJSONObject("result").getInt("batchSerialCode"));
                                // Stays 0 when nothing has been scanned yet for this batch/serial.
                                float pendingtoScanQty = 0;
                                if (itemDetails != null) {
                                    float overallStockQty = Float.valueOf(respJsonObj.getJSONObject("result").getString("stockQty"));
                                    float alreadyScannedQty = itemDetails.getItemQty();
                                    // Example: stockQty "0" with 2 already scanned gives
                                    // pendingtoScanQty -2, which is passed on to the dialog.
                                    pendingtoScanQty = overallStockQty - alreadyScannedQty;
                                }
                                if ((pendingtoScanQty <= 0.0 && itemDetails != null && !apiStockOverrideFlag) || (Float.valueOf(respJsonObj.getJSONObject("result").getString("stockQty")) <= 0.0f && !apiStockOverrideFlag)) {
                                    // Only modes "B" and "S" get a dialog; any other mode shows
                                    // nothing here.
                                    if (currentItemResponse.getJSONObject("result").getString("itemManagementMode").equals("B")) {
                                        showBatchUIValidationDialog(respJsonObj, pendingtoScanQty);
                                    } else if (currentItemResponse.getJSONObject("result").getString("itemManagementMode").equals("S")) {
                                        showSerialUIValidationDialog(respJsonObj, pendingtoScanQty);
                                    }
                                } else {
                                    //if else directly update batch qty.
                                    if (currentItemResponse.getJSONObject("result").getString("itemManagementMode").equals("B")) {
                                        BatchDetails batchDetails = new BatchDetails();
                                        batchDetails.setBatchNo(respJsonObj.getJSONObject("result").getString("batchSerialNo"));
                                        batchDetails.setItemId(respJsonObj.getJSONObject("result").getString("itemId"));
                                        batchDetails.setBatchId(respJsonObj.getJSONObject("result").getInt("batchSerialCode"));
                                        batchDetails.setItemResponseDetail(currentItemResponse.toString());
                                        // A JSON null reads back as the text "null" through
                                        // getString. Both that and an empty value are stored as an
                                        // empty expiry date.
                                        String expDt = !respJsonObj.getJSONObject("result").getString("batchExpDate").equals("null") && !respJsonObj.getJSONObject("result").getString("batchExpDate").isEmpty() ? respJsonObj.getJSONObject("result").getString("batchExpDate") : "";
                                        batchDetails.setExpDate(expDt);
                                        // The line is saved before the picker list is cleared and
                                        // the popup closed, so the popup cannot close on a scan
                                        // that was never recorded.
                                        updateBatchItemData(currentItemResponse, batchDetails, false);
                                        batchDetailsViewModel.deleteAll();
                                        pw.dismiss();
                                    } else if (currentItemResponse.getJSONObject("result").getString("itemManagementMode").equals("S")) {
                                        SerialDetails serialDetails = new SerialDetails();
                                        serialDetails.setSerialNo(respJsonObj.getJSONObject("result").getString("batchSerialNo"));
                                        serialDetails.setItemId(respJsonObj.getJSONObject("result").getString("itemId"));
                                        serialDetails.setSerialId(respJsonObj.getJSONObject("result").getInt("batchSerialCode"));
                                        serialDetails.setItemResponseDetail(currentItemResponse.toString());
                                        updateSerialItemData(currentItemResponse, serialDetails, false);
                                        serialDetailsViewModel.deleteAll();
                                        pwSerial.dismiss();
                                    }
                                }
                            } else {
                                // Positive stock, or an override set on the existing line, accepts
                                // the scan as a batch line without a stock dialog. The expiry date
                                // is stored as received.
                                BatchDetails batchDetails = new BatchDetails();
                                batchDetails.setBatchNo(respJsonObj.getJSONObject("result").getString("batchSerialNo"));
                                batchDetails.setItemId(respJsonObj.getJSONObject("result").getString("itemId"));
                                batchDetails.setBatchId(respJsonObj.getJSONObject("result").getInt("batchSerialCode"));
                                batchDetails.setItemResponseDetail(currentItemResponse.toString());
                                batchDetails.setExpDate(respJsonObj.getJSONObject("result").getString("batchExpDate"));
                                updateBatchItemData(currentItemResponse, batchDetails, false);
                                batchDetailsViewModel.deleteAll();
                                pw.dismiss();
                            }
                        } else {
                            playErrorBeep();
                            clearBatchItemCodeETAndFocus();
                            batchErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.api_error_title), respJsonObj.getJSONObject("result").getString("error_description"), getString(R.string.ok_label));
                            Log.d("ItemScannerActivity", "processResponseHook: ITEM ERROR FOUND:" + respJsonObj.getJSONObject("result").getString("error_description"));
                        }
                    } else {
                        // An error reply here shows the server message but does not beep or clear
                        // the batch code field.
                        batchErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.api_error_title), respJsonObj.getJSONObject("result").getString("error_description"), getString(R.string.ok_label));
                    }

                } catch (JSONException e) {
                    Log.d("ItemScannerActivity", "processResponseHook: JSONException:" + e.getMessage());
                    playErrorBeep();
                    // Clears the batch code field so the operator can rescan after an unreadable
                    // reply.
                    clearBatchItemCodeETAndFocus();
                    batchErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
                }
            } else {
                playErrorBeep();
                clearBatchItemCodeETAndFocus();
            }
        } else if (apiCallerTask == createPutAwayTask) {
            if (processResponseString(responseString)) {
                try {
                    JSONObject respJsonObj = new JSONObject(responseString);
                    // Save succeeds only when the reply carries a document number. If
                    // processResponseString fails, this branch gives no beep and no dialog.
                    if (respJsonObj.getJSONObject("result").has("schemeDocNo")) {
                        String schemeDocNo = respJsonObj.getJSONObject("result").getString("schemeDocNo");
                        showSaveSuccessDialog(schemeDocNo);
                    } else {
                        Log.d("ItemScannerActivity", "processResponseHook: Unknown error structure appeared.");
                        showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown error structure appeared.", getString(R.string.ok_label));
                    }
                } catch (JSONException e) {
                    Log.d("ItemScannerActivity", "processResponseHook: JSONException:" + e.getMessage());
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
                }
            }
        } else if (apiCallerTask == getBatchSerialitemInfotask) {
            if (processResponseString(responseString)) {
                try {
                    JSONObject respJsonObj = new JSONObject(responseString);
                    if (!respJsonObj.getJSONObject("result").has("error_description")) {
                        Log.d("ItemScannerActivity", "processResponseHook: Batch/Serial wise Item FOUND:" + respJsonObj.getJSONObject("result").toString());
                        // Clears earlier batch/serial-wise items so only this reply's entries are
                        // shown.
                        batchSerialItemDetailsViewModel.deleteAllbatchSerialItems();
                        populateBatchSerialItemDetails(respJsonObj);
                    } else {
                        playErrorBeep();
                        Log.d("ItemScannerActivity", "processResponseHook: ITEM ERROR FOUND:" + respJsonObj.getJSONObject("result").getString("error_description"));
                    }
                } catch (JSONException e) {
                    Log.d("ItemScannerActivity", "processResponseHook: JSONException:" + e.getMessage());
                    playErrorBeep();
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
                }
            } else {
                playErrorBeep();
                clearItemCodeETAndFocus();
            }
        } else if (apiCallerTask == getBatchSerialWiseItemInfoTask) {

            if (processResponseString(responseString)) {
                try {
                    JSONObject respJsonObj = new JSONObject(responseString);
                    if (!respJsonObj.getJSONObject("result").has("error_description")) {
                        Log.d("ItemScannerActivity", "processResponseHook: ITEM FOUND:" + respJsonObj.getJSONObject("result").toString());
                        // The override is cleared only after the item is applied, so
                        // updateBatchSerialItemInfo still sees the value from before this reply.
                        updateBatchSerialItemInfo(respJsonObj);
                        apiStockOverrideFlag = false;
                        playSuccessBeep();
                        // The scan field is cleared on every outcome of this request, ready for
                        // the next code.
                        clearBatchSerialItemCodeETAndFocus();
                    } else {
                        playErrorBeep();
                        Log.d("ItemScannerActivity", "processResponseHook: ITEM ERROR FOUND:" + respJsonObj.getJSONObject("result").getString("error_description"));
                        showBatchSerialItemUIValidationDialog(respJsonObj.getJSONObject("result").getString("error_description"), respJsonObj.getJSONObject("result").getString("negativeStockAlert"));
                        clearBatchSerialItemCodeETAndFocus();
                    }
                } catch (JSONException e) {
                    Log.d("ItemScannerActivity", "processResponseHook: JSONException:" + e.getMessage());
                    playErrorBeep();
                    clearBatchSerialItemCodeETAndFocus();
                    itemBatchSerialErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
                }
            } else {
                playErrorBeep();
                clearBatchSerialItemCodeETAndFocus();
            }
        } else if (apiCallerTask == getItemCapacityStockInfoTask) {

            if (processResponseString(responseString)) {
                try {
                    JSONObject respJsonObj = new JSONObject(responseString);
                    if (!respJsonObj.getJSONObject("result").has("error_description")) {
                        Log.d("ItemScannerActivity", "processResponseHook: ITEM FOUND:" + respJsonObj.getJSONObject("result").toString());
                        // currentEditedItemBatchSerialNo and currentEditedItemBatchSerialId must
                        // be set to the edited line before this request is sent. Until then they
                        // stay null and 0.
                        updateBatchSerialItemQty(respJsonObj.getJSONObject("result"), currentEditedItemBatchSerialNo, currentEditedItemBatchSerialId);
                        apiStockOverrideFlag = false;
                        playSuccessBeep();
                    } else {
                        playErrorBeep();
                        Log.d("ItemScannerActivity", "processResponseHook: ITEM ERROR FOUND:" + respJsonObj.getJSONObject("result").getString("error_description"));
                        // A rejected quantity edit goes to its own dialog and leaves the existing
                        // line unchanged.
                        showUIEditQuantityValidationDialog(respJsonObj.getJSONObject("result").getString("error_description"));
                    }
                } catch (JSONException e) {
                    Log.d("ItemScannerActivity", "processResponseHook: JSONException:" + e.getMessage());
                    playErrorBeep();
                    showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
                }
            } else {
                playErrorBeep();
                clearItemCodeETAndFocus();
            }
        } else if (apiCallerTask == getItemSerialAssortmentInfoTask) {
            if (processResponseString(responseString)) {
                try {
                    JSONObject respJsonObj = new JSONObject(responseString);
                    // This check uses the boolean "success" field instead of the absence of
                    // "error_description". A reply without "success" makes getBoolean throw and
                    // ends in the generic dialog.
                    if (respJsonObj.getJSONObject("result").getBoolean("success")) {
                        Log.d("ItemScannerActivity", "processResponseHook: ITEM BATCH/SERIAL FOUND:" + respJsonObj.getJSONObject("result").toString());
                        // Saves currentSerialDetails, so it must hold the serial chosen when the
                        // check was requested.
                        updateSerialItemData(currentItemResponse, currentSerialDetails, false);
                        serialDetailsViewModel.deleteAll();
                        pwSerial.dismiss();
                    } else {
                        playErrorBeep();
                        // The builder is kept in serialErrorDialog so the serial popup flow can
                        // refer to the last error shown.
                        serialErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.api_error_title), respJsonObj.getJSONObject("result").getString("error_description"), getString(R.string.ok_label));
                        Log.d("ItemScannerActivity", "processResponseHook: ITEM ERROR FOUND:" + respJsonObj.getJSONObject("result").getString("error_description"));
                    }
                } catch (JSONException e) {
                    Log.d("ItemScannerActivity", "processResponseHook: JSONException:" + e.getMessage());
                    playErrorBeep();
                    serialErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
                }
            } else {
                playErrorBeep();
                clearSerialItemCodeETAndFocus();
            }
        } else if (apiCallerTask == getItemBatchAssortmentInfoTask) {
            if (processResponseString(responseString)) {
                try {
                    JSONObject respJsonObj = new JSONObject(responseString);
                    if (respJsonObj.getJSONObject("result").getBoolean("success")) {
                        Log.d("ItemScannerActivity", "processResponseHook: ITEM BATCH/SERIAL FOUND:" + respJsonObj.getJSONObject("result").toString());
                        // Saves currentBatchDetails, so it must hold the batch chosen when the
                        // check was requested.
                        updateBatchItemData(currentItemResponse, currentBatchDetails, false);
                        batchDetailsViewModel.deleteAll();
                        // The adapter's own list is cleared as well as the stored batches, so the
                        // picker holds no old rows when it opens again.
                        batchItemlistAdapter.batchDetailsList.clear();
                        pw.dismiss();
                    } else {
                        playErrorBeep();
                        // The builder is kept in batchErrorDialog, the same field the ad hoc batch
                        // path writes to.
                        batchErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.api_error_title), respJsonObj.getJSONObject("result").getString("error_description"), getString(R.string.ok_label));
                        Log.d("ItemScannerActivity", "processResponseHook: ITEM ERROR FOUND:" + respJsonObj.getJSONObject("result").getString("error_description"));
                    }
                } catch (JSONException e) {
                    Log.d("ItemScannerActivity", "processResponseHook: JSONException:" + e.getMessage());
                    playErrorBeep();
                    batchErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), getString(R.string.ok_label));
                }
            } else {
                playErrorBeep();
                clearSerialItemCodeETAndFocus();
            }
        }
    }
}
