package com.elvaren.wms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.constants.APIConstants;
import com.elvaren.wms.core.wms.db.entity.BatchSerialItemDetails;
import com.elvaren.wms.core.wms.db.entity.BinDetails;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.elvaren.wms.core.wms.db.entity.PickList;
import com.elvaren.wms.core.wms.db.entity.PickListSerialDetails;
import com.elvaren.wms.core.wms.db.entity.SerialDetails;
import com.elvaren.wms.core.wms.db.entity.WMSConfig;
import com.elvaren.wms.core.wms.db.entity.WMSUser;
import com.elvaren.wms.core.wms.postobj.picklist.ConfirmPickListDetails;
import com.elvaren.wms.core.wms.postobj.picklist.ConfirmPickListReq;
import com.elvaren.wms.core.wms.task.APICallerObject;
import com.elvaren.wms.core.wms.task.APICallerTask;
import com.elvaren.wms.core.wms.vm.BatchSerialItemDetailsViewModel;
import com.elvaren.wms.core.wms.vm.PickListSerialDetailsViewModel;
import com.elvaren.wms.core.wms.vm.SerialDetailsViewModel;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PLItemScanActivity extends CoreActivity {

    private WMSConfig wmsConfig;
    private WMSUser wmsUser;
    private PickList selectedPickList;
    private ItemDetails alternateBinItemdetails;
    private BinDetails selectedBin;

    BatchSerialItemDetailsViewModel batchSerialItemDetailsViewModel;
    PickListSerialDetailsViewModel pickListSerialDetailsViewModel;
    SerialDetailsViewModel serialDetailsViewModel;

    private APICallerTask savePickListTask;
    private APICallerTask getBinItemDetailsTask;
    private APICallerTask getItemSerialInfoTask;
    private AlertDialog.Builder itemErrorDialog;
    private AlertDialog.Builder binLockDialog;
    public String itemImageRespObj;
    private APICallerTask getBatchSerialItemInfoTask;
    private APICallerTask getBatchSerialItemInfoWithSeperatorTask;
    String batchSerialNo = null;
    /**
     * When true, a successful confirm opens the alternate-bin scan screen for
     * alternateBinItemdetails and skips the pending-quantity check. alternateBinItemdetails must
     * then be non-null.
     */
    private boolean isAlernateBinSaveConfirmPickListApiCall = false;
    private List<ItemDetails> allItems = null;
    /**
     * Picks the serial lookup in the serial-info and batch-serial branches:
     * getAllSerialDataWRTitem when true, getAllSerialData otherwise.
     */
    private boolean isGroupedClick = false;
    private List<ItemDetails> allGroupedItems = null;

    /**
     * Returns the first item in allItems whose detail code matches, ignoring case. Returns null
     * when the list is null, empty or has no match. An item with a null detail code throws
     * NullPointerException.
     */
    private ItemDetails getItemFromListUsingDetCode(String itemDetCode) {
        if (allItems != null && !allItems.isEmpty()) {
            //check whether item exist on the UI
            for (ItemDetails item : allItems) {
                if (item.getDetCode().equalsIgnoreCase(itemDetCode)) {
                    return item;
                }
            }
        }
        return null;
    }
    /**
     * Returns null unless allGroupedItems has entries. The match itself is then looked up in
     * allItems, case-insensitively, first hit wins.
     */
    private ItemDetails getGroupItemFromListUsingDetCode(String itemDetCode) {
        if (allGroupedItems != null && !allGroupedItems.isEmpty()) {
            //check whether item exist on the UI
            for (ItemDetails item : allItems) {
                if (item.getDetCode().equalsIgnoreCase(itemDetCode)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Posts the confirm request built from allItems to ConfirmQuantity with the user's access
     * token. The body is confirmPickListReq.toString(), so that method sets what is sent.
     */
    private void saveAndConfirmPickList() {
        ConfirmPickListReq confirmPickListReq = createPickListConfirmReq();
        String apiUrlString = APIConstants.BaseWebAddress + wmsConfig.getApiURL() +
                "/WebAPI/api/ConfirmPickListPublic/ConfirmQuantity";
        APICallerObject savePickListCallerObj = new APICallerObject(apiUrlString, "POST");
        savePickListCallerObj.setHeaderTokenFlag(true);
        savePickListCallerObj.setHeaderToken(wmsUser.getAccessToken());
        savePickListCallerObj.setApiRequestObject(confirmPickListReq.toString());
        // A new task is made for each save and kept in savePickListTask, so the reply is matched
        // by reference.
        savePickListTask = new APICallerTask(
                getApplicationContext(),
                this);
        savePickListTask.execute(savePickListCallerObj);
    }

    /**
     * Builds one detail line for every entry in allItems, including items whose quantity is zero.
     * The batch/serial codes depend on the item's management mode.
     */
    private ConfirmPickListReq createPickListConfirmReq() {
        ConfirmPickListReq confirmPickListReq = new ConfirmPickListReq();
        confirmPickListReq.setGuid(guidStr);
        confirmPickListReq.setCode(selectedPickList.getPickListId());
        confirmPickListReq.setBinCode(Long.valueOf(selectedBin.getBinId()));
        List<ConfirmPickListDetails> confirmPickListDetailsList = new ArrayList<>();
        for (ItemDetails eachItem : allItems) {
            ConfirmPickListDetails confirmPickListDetails = new ConfirmPickListDetails();
            confirmPickListDetails.setPicklistcode(selectedPickList.getPickListId());
            confirmPickListDetails.setPicklistDetcode(eachItem.getDetCode());
            confirmPickListDetails.setConfirmQty(eachItem.getItemQty());
            confirmPickListDetails.setItemManagementMode(eachItem.getItemManagementMode());
            List<Integer> codes = new ArrayList<>();
            // "S" sends the serial ids already picked for this item, but only when its quantity is
            // above zero and at least one serial was found. Otherwise batchSerialCodes is left
            // unset. A null management mode throws NullPointerException here.
            if (eachItem.getItemManagementMode().equals("S")) {
                if (eachItem.getItemQty() > 0) {
                    List<PickListSerialDetails> lstPickListSerial =
                            pickListSerialDetailsViewModel.getAllSerialData(eachItem);
                    for (PickListSerialDetails picklistserial : lstPickListSerial){
                        codes.add(picklistserial.getSerialId());
                    }
                    if (codes.size() > 0){
                        confirmPickListDetails.setBatchSerialCodes(codes);
                    }
                }
            } else if (eachItem.getItemManagementMode().equals("B")) {
                // "B" sends the item's single batch code, only when its quantity is above zero.
                if (eachItem.getItemQty() > 0) {
                    codes.add(eachItem.getBatchSerialCode());
                    confirmPickListDetails.setBatchSerialCodes(codes);
                }
            } else if (eachItem.getItemManagementMode().equals("I")) {
                // "I" sends the codes as an explicit null. Any other mode leaves them unset.
                confirmPickListDetails.setBatchSerialCodes(null);
            }
            confirmPickListDetailsList.add(confirmPickListDetails);
        }
        confirmPickListReq.setConfirmPickListDetails(confirmPickListDetailsList);
        // The bin's data version goes with the request. The same value is passed to the
        // alternate-bin screen.
        confirmPickListReq.setDataversion(selectedBin.getDataVersion());
        return confirmPickListReq;
    }

    @Override
    public void processResponseHook(APICallerTask apiCallerTask, String respObject) {
        super.processResponseHook(apiCallerTask, respObject);
        // Replies are told apart by comparing the task reference with the field that issued it.
        // Each task field must keep its request's task until that reply has been handled.
        if (apiCallerTask == savePickListTask) {
            if (processResponseString(respObject)) {
                try {
                    JSONObject respJsonObj = new JSONObject(respObject);
                    JSONObject resultJsonObj = respJsonObj.getJSONObject("result");
                    // Normal confirm: a pendingQty above zero goes back to the pick list details
                    // screen. A missing or zero pendingQty shows the confirm dialog for this pick
                    // list.
                    if (!isAlernateBinSaveConfirmPickListApiCall) {

                        // A reply without pendingQty is treated as nothing pending.
                        if (resultJsonObj.has("pendingQty") && resultJsonObj.getDouble("pendingQty") > 0) {
                            startActivity(new Intent(this, PickListDetailsActivity.class));
                            finish();

                        }
                        else
                            showConfirmDialog(selectedPickList.getPickListNo());

                    } else {
                        // Hands the item and bin to PLAlternateBinScanActivity as extras. The key
                        // selectedBinCode carries getBinId() and selectedBinNo carries
                        // getBinCode(), so renaming either key or swapping the values changes what
                        // the next screen gets.
                        Bundle bundle = new Bundle();
                        String itemNo = alternateBinItemdetails.getItemNo();
                        String barcode = alternateBinItemdetails.getBarCode();
                        int batchSerialCode = alternateBinItemdetails.getBatchSerialCode();
                        // This local batchSerialNo hides the field of the same name within this
                        // block.
                        String batchSerialNo = alternateBinItemdetails.getBatchSerialNo();
                        String itemDesc = alternateBinItemdetails.getItemName();
                        String selectedBinCode = selectedBin.getBinId();
                        String selectedBinNo = selectedBin.getBinCode();
                        String itemManagementMode = alternateBinItemdetails.getItemManagementMode();
                        float pendingQty = alternateBinItemdetails.getItemPendingQty();
                        String pickListMainCode = selectedPickList.getPickListId();
                        String pickListDetCode = alternateBinItemdetails.getDetCode();
                        bundle.putString("itemNo", itemNo);
                        bundle.putString("barcode", barcode);
                        bundle.putInt("batchSerialCode", batchSerialCode);
                        bundle.putString("itemDesc", itemDesc);
                        bundle.putString("selectedBinCode", selectedBinCode);
                        bundle.putString("selectedBinNo", selectedBinNo);
                        bundle.putString("batchSerialNo", batchSerialNo);
                        bundle.putString("itemManagementMode", itemManagementMode);
                        bundle.putFloat("pendingQty", pendingQty);
                        bundle.putString("pickListMainCode", pickListMainCode);
                        bundle.putString("pickListDetCode", pickListDetCode);
                        bundle.putString("dataVersion", selectedBin.getDataVersion());
                        startActivity(new Intent(this, PLAlternateBinScanActivity.class).putExtras(bundle));
                        finish();
                    }
                } catch(JSONException e) {
                    // A reply without a "result" object, or with fields of the wrong type, ends
                    // here and is shown to the user as an unknown response.
                    Log.d("PLItemScanActivity", "processResponseHook: JSONException:" + e.getMessage());
                    e.printStackTrace();
                    showAlertDialog(getApplicationContext(),
                            getString(R.string.alert_title),
                            "Unknown server response\n" + e.getMessage(),
                            getString(R.string.ok_label));
                }
            }

        } else if (apiCallerTask == getItemSerialInfoTask) {
            if (processResponseString(respObject)) {
                try {
                    JSONObject respJsonObj = new JSONObject(respObject);
                    JSONObject resultJsonObj = respJsonObj.getJSONObject("result");
                    // A result holding error_description gets an error beep and a dialog.
                    // Otherwise lstSerial is read.
                    if (!resultJsonObj.has("error_description")) {
                        // If lstSerial is missing or is not an array, nothing is stored and
                        // nothing is shown.
                        if (resultJsonObj.has("lstSerial") && isJSONArray(resultJsonObj.getString("lstSerial"))) {
                            JSONArray serialListArray =
                                    resultJsonObj.getJSONArray("lstSerial");
                            if (serialListArray.length() > 0) {
                                ItemDetails itemDetails = getItemFromList();
                                List<PickListSerialDetails> allSerialData ;
                                if (isGroupedClick) {
                                    allSerialData =
                                            pickListSerialDetailsViewModel.getAllSerialDataWRTitem(itemDetails);
                                } else {
                                    allSerialData = pickListSerialDetailsViewModel.getAllSerialData(itemDetails);
                                }

                                // Dedupe rule: a returned serial is skipped only when a picked
                                // serial has both the same serial number and the same serial code.
                                // A match on the number alone still stores it.
                                if (allSerialData.size() > 0) {

                                    // only store serials that are not already picked
                                    for (int i = 0; i < serialListArray.length(); i++) {
                                        boolean isExist = false;
                                        SerialDetails seriallist = new SerialDetails();
                                        JSONObject serialItem = serialListArray.getJSONObject(i);
                                        for (PickListSerialDetails picklistSerial : allSerialData) {
                                            if (picklistSerial.getSerialNo().equals(serialItem.getString("batchSerialNo"))
                                                    && picklistSerial.getSerialId() == serialItem.getInt("batchSerialCode")) {
                                                isExist = true;
                                                break;
                                            }
                                        }
                                        if (!isExist) {
                                            seriallist.setSerialId(serialItem.getInt("batchSerialCode"));
                                            seriallist.setSerialNo(serialItem.getString("batchSerialNo"));
                                            seriallist.setItemId(serialItem.getString("itemId"));
                                            // pendingQty is parsed with Float.valueOf. A
                                            // non-numeric value throws NumberFormatException,
                                            // which the JSONException handler below does not
                                            // catch.
                                            seriallist.setStockQty(Float.valueOf(serialItem.getString("pendingQty")));
                                            seriallist.setScanUnit(serialItem.getInt("scanUnit"));
                                            serialDetailsViewModel.insert(seriallist);
                                        }
                                    }

                                } else {
                                    // Nothing picked yet for this item, so every returned serial
                                    // is stored.
                                    for (int i = 0; i < serialListArray.length(); i++) {
                                        JSONObject serialItem = serialListArray.getJSONObject(i);
                                        SerialDetails seriallist = new SerialDetails();
                                        seriallist.setSerialId(serialItem.getInt("batchSerialCode"));
                                        seriallist.setSerialNo(serialItem.getString("batchSerialNo"));
                                        seriallist.setItemId(serialItem.getString("itemId"));
                                        seriallist.setStockQty(Float.valueOf(serialItem.getString("pendingQty")));
                                        seriallist.setScanUnit(serialItem.getInt("scanUnit"));
                                        serialDetailsViewModel.insert(seriallist);
                                    }
                                }
                            }
                        }
                    }
                    else{
                        playErrorBeep();
                        itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.api_error_title),
                                resultJsonObj.getString("error_description"),
                                getString(R.string.ok_label));
                        Log.d("PLItemScanActivity", "processResponseHook: ITEM ERROR FOUND:" +
                                        resultJsonObj.getString("error_description"));

                    }

                } catch (JSONException e){
                    Log.d("PLItemScanActivity", "processResponseHook: JSONException:" + e.getMessage());
                    e.printStackTrace();
                    showAlertDialog(getApplicationContext(),
                            getString(R.string.alert_title),
                            "Unknown server response\n" + e.getMessage(),
                            getString(R.string.ok_label));
                }
            }
        }else if (apiCallerTask == getBatchSerialItemInfoTask) {
            if (processResponseString(respObject)) {
                try {
                    JSONObject respJsonObj = new JSONObject(respObject);
                    JSONObject resultJsonObj = respJsonObj.getJSONObject("result");
                    if (!resultJsonObj.has("error_description")) {
                        // Only the first element of lstItemDetail is used. Any further entries are
                        // ignored.
                        if (resultJsonObj.has("lstItemDetail") && isJSONArray(resultJsonObj.getString("lstItemDetail"))) {
                            JSONArray serialListArray =
                                    resultJsonObj.getJSONArray("lstItemDetail");
                            boolean isSerialAlreadyScanned = false;
                            if (serialListArray.length() > 0) {
                                JSONObject batchSerialItem = serialListArray.getJSONObject(0);
                                ItemDetails rowitemDetails = getSerialItemFromList(batchSerialItem.getString("itemId"));
                                List<PickListSerialDetails> allSerialData ;
                                // When no row matches the itemId, no duplicate check runs and the
                                // entry is stored.
                                if (rowitemDetails != null){
                                    if (isGroupedClick){
                                        allSerialData = pickListSerialDetailsViewModel.getAllSerialDataWRTitem(rowitemDetails);
                                    }else {
                                        allSerialData = pickListSerialDetailsViewModel.getAllSerialData(rowitemDetails);
                                    }

                                    if (allSerialData.size() > 0) {
                                        for (PickListSerialDetails pickListserial : allSerialData){
                                            // A scan counts as already picked only when the serial
                                            // number, the serial code and the row's uniqueId all
                                            // match. The loop keeps going after a match, which
                                            // does not change the result.
                                            if (batchSerialItem.getString("batchSerialNo").
                                                    equals(pickListserial.getSerialNo()) &&
                                                    batchSerialItem.getInt("batchSerialCode") == pickListserial.getSerialId() &&
                                                    rowitemDetails.getUniqueId().equals(pickListserial.getUniqueId())){
                                                isSerialAlreadyScanned = true;
                                            }
                                        }
                                    }
                                }
                                if (!isSerialAlreadyScanned) {
                                    BatchSerialItemDetails itemDetails = new BatchSerialItemDetails();
                                    itemDetails.setItemNo(batchSerialItem.getString("itemId"));
                                    itemDetails.setItemName(batchSerialItem.getString("itemName"));
                                    itemDetails.setBarCode(batchSerialItem.getString("barcode"));
                                    itemDetails.setBatchSerialno(batchSerialItem.getString("batchSerialNo"));
                                    itemDetails.setBatchSerialValidupto(batchSerialItem.getString("batchExpDate"));
                                    itemDetails.setItemManagementMode(batchSerialItem.getString("itemManagementMode"));
                                    itemDetails.setBatchId(batchSerialItem.getInt("batchSerialCode"));
                                    itemDetails.setScanUnit(batchSerialItem.getInt("scanUnit"));
                                    itemDetails.setStockOverrideFlag(false);
                                    // stockQty is parsed with Float.valueOf. A non-numeric value
                                    // throws NumberFormatException, which is outside the
                                    // JSONException handler.
                                    itemDetails.setItemQty(Float.valueOf(batchSerialItem.getString("stockQty")));
                                    itemDetails.setBatchId(batchSerialItem.getInt("batchSerialCode"));
                                    batchSerialItemDetailsViewModel.insert(itemDetails);
                                } else {
                                    showAlertDialog(getApplicationContext(),
                                            getString(R.string.app_error_title_dialog),
                                            "Scanned serial has no quantity left in the bin against reserved items.",
                                            getString(R.string.ok_label));
                                }
                            }
                        }
                    }
                    else{
                        playErrorBeep();
                        itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.api_error_title),
                                resultJsonObj.getString("error_description"),
                                getString(R.string.ok_label));
                        Log.d("PLItemScanActivity", "processResponseHook: ITEM ERROR FOUND:" +
                                resultJsonObj.getString("error_description"));

                    }

                } catch (JSONException e) {
                    Log.d("PLItemScanActivity", "processResponseHook: JSONException:" + e.getMessage());
                    e.printStackTrace();
                    showAlertDialog(getApplicationContext(),
                            getString(R.string.alert_title),
                            "Unknown server response\n" + e.getMessage(),
                            getString(R.string.ok_label));
                }
            }
        } else if (apiCallerTask == getBatchSerialItemInfoWithSeperatorTask) {
            try {
                JSONObject respJsonObj = new JSONObject(respObject);
                JSONObject resultJsonObj = respJsonObj.getJSONObject("result");
                if (!resultJsonObj.has("error_description")) {
                    if (resultJsonObj.has("lstItemDetail") && isJSONArray(resultJsonObj.getString("lstItemDetail"))) {
                        JSONArray serialListArray =
                                resultJsonObj.getJSONArray("lstItemDetail");
                        if (serialListArray.length() > 0) {
                            boolean isSerialAlreadyScanned = false;
                            JSONObject batchSerialItem = serialListArray.getJSONObject(0);
                            // Only the first returned entry is used. This branch always looks
                            // serials up with getAllSerialData, whatever isGroupedClick says.
                            ItemDetails itemDetails = getSerialItemFromList(batchSerialItem.getString("itemId"));
                            if (itemDetails != null){
                                List<PickListSerialDetails> pickListSerialDetails =
                                        pickListSerialDetailsViewModel.getAllSerialData(itemDetails);
                                if (pickListSerialDetails.size() > 0){
                                    for (PickListSerialDetails pickListserial : pickListSerialDetails){
                                        if (batchSerialItem.getString("batchSerialNo").
                                                equals(pickListserial.getSerialNo()) &&
                                                batchSerialItem.getInt("batchSerialCode") == pickListserial.getSerialId() &&
                                                itemDetails.getUniqueId().equals(pickListserial.getUniqueId())){
                                            isSerialAlreadyScanned = true;
                                        }
                                    }
                                    if (isSerialAlreadyScanned){
                                        showAlertDialog(getApplicationContext(),
                                                getString(R.string.app_error_title_dialog),
                                                "Serial no. is already scanned.", getString(R.string.ok_label));
                                    } else {
                                        // Only a serial not yet picked for this row reaches
                                        // updateSerialItemQty, with the number, code and item id
                                        // taken from the reply.
                                        updateSerialItemQty(batchSerialItem.getString("batchSerialNo"),
                                                batchSerialItem.getInt("batchSerialCode"),
                                                batchSerialItem.getString("itemId"));
                                    }
                                } else {
                                    updateSerialItemQty(batchSerialItem.getString("batchSerialNo"),
                                            batchSerialItem.getInt("batchSerialCode"),
                                            batchSerialItem.getString("itemId"));
                                }
                            } else {
                                // No matching row for the itemId gives the same message as a
                                // duplicate scan.
                                showAlertDialog(getApplicationContext(),
                                        getString(R.string.app_error_title_dialog),
                                        "Serial no. is already scanned.", getString(R.string.ok_label));
                            }
                        }
                    }
                }
                else{
                    playErrorBeep();
                    itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.api_error_title),
                            resultJsonObj.getString("error_description"),
                            getString(R.string.ok_label));
                    Log.d("PLItemScanActivity", "processResponseHook: ITEM ERROR FOUND:" +
                            resultJsonObj.getString("error_description"));

                }

            } catch (JSONException e) {
                Log.d("PLItemScanActivity", "processResponseHook: JSONException:" + e.getMessage());
                e.printStackTrace();
                showAlertDialog(getApplicationContext(),
                        getString(R.string.alert_title),
                        "Unknown server response\n" + e.getMessage(),
                        getString(R.string.ok_label));
            }
        } else if (apiCallerTask == getBinItemDetailsTask) {
            try {
                JSONObject respJsonObj = new JSONObject(respObject);
                // The raw reply is kept in itemImageRespObj before result is inspected, so it is
                // set even when the result is an error.
                itemImageRespObj = respObject;
                Object responseObj = respJsonObj.opt("result");
                // An array result is the item list for the bin. Each entry goes to populateItem
                // with the selected bin's id.
                if (responseObj instanceof JSONArray) {
                    JSONArray pickListItemArray = respJsonObj.getJSONArray("result");
                    for (int i = 0; i < pickListItemArray.length(); i++) {
                        JSONObject pickListBinIitem =
                                pickListItemArray.getJSONObject(i);
                        populateItem(pickListBinIitem, selectedBin.getBinId());
                    }
                } else {
                    // An object result with error_description is shown as bin lock information
                    // with a Back button. Any other object is ignored.
                    if (respJsonObj.getJSONObject("result").has("error_description")){
                        playErrorBeep();
                        binLockDialog = showAlertDialog(getApplicationContext(), "Bin Lock Information",
                                respJsonObj.getJSONObject("result").getString("error_description"),
                                "Back");
                    }
                }
            } catch (JSONException e) {
                // Parse errors in this branch are only printed. The user sees no dialog.
                e.printStackTrace();
            }
        }
    }

}
