package com.elvaren.wms.activity;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.adapter.BatchListAdapter;
import com.elvaren.wms.core.wms.adapter.BatchSerialItemListAdapter;
import com.elvaren.wms.core.wms.db.entity.BatchDetails;
import com.elvaren.wms.core.wms.db.entity.BatchSerialItemDetails;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.elvaren.wms.core.wms.db.entity.SerialDetails;
import com.elvaren.wms.core.wms.task.APICallerTask;
import com.elvaren.wms.core.wms.vm.BatchDetailsViewModel;
import com.elvaren.wms.core.wms.vm.BatchSerialItemDetailsViewModel;
import com.elvaren.wms.core.wms.vm.SerialDetailsViewModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemScannerActivity extends CoreActivity {

    private boolean isAutoPopilation=false;
    PopupWindow pw;
    BatchDetailsViewModel batchDetailsViewModel;
    BatchSerialItemDetailsViewModel batchSerialItemDetailsViewModel;
    JSONObject currentItemResponse;
    SerialDetailsViewModel serialDetailsViewModel;
    PopupWindow pwSerial;
    TextView batchSerialHeaderNo;
    TextView batchSerialHeadervalidUpto;
    /**
     * Holds the batch or serial currently shown in the batch/serial item popup header.
     */
    BatchSerialItemDetails adhocBatchSerialItemlist;
    BatchListAdapter batchItemlistAdapter;
    BatchSerialItemListAdapter batchSerialItemListAdapter;
    TextView batchItemCode;
    TextView batchItemDesc;
    String batchSerialNo = null;

    /**
     * Fills the temporary batch or serial tables from result.lstBatchSerialList for the item in
     * currentItemResponse, keeping only rows with quantity still to scan. If no batch rows are
     * left, it opens the batch popup empty.
     */
    private void populateBatchSerialDetails(JSONObject respJsonObj) {

        JSONObject batchserialItem;
        try {
            new ItemDetails();

            JSONObject resultJSONObj;
            JSONArray batchSerialListArray;
            boolean isAnybatchRecordExist = false;

            resultJSONObj = respJsonObj.getJSONObject("result");
            // A missing key, or a value that is not an array such as JSON null, shows the
            // not-found alert instead of throwing.
            if (!resultJSONObj.has("lstBatchSerialList") || !isJSONArray(resultJSONObj.getString("lstBatchSerialList"))) {
                showAlertDialog(getApplicationContext(), null, getString(R.string.batchserial_list_not_found), "Ok");
            } else {
                batchSerialListArray = resultJSONObj.getJSONArray("lstBatchSerialList");
                if (batchSerialListArray.length() > 0) {
                    for (int itemCount = 0; itemCount < batchSerialListArray.length(); itemCount++) {
                        batchserialItem = batchSerialListArray.getJSONObject(itemCount);
                        // The mode comes from the scanned item's response, not from the row, so
                        // currentItemResponse must be set before this runs and every row follows
                        // the item's mode. Modes other than B and S add no rows.
                        if (currentItemResponse.getJSONObject("result").getString("itemManagementMode").equals("B")) {
                            String itemNo = currentItemResponse.getJSONObject("result").getString("itemNo");
                            String batchSerialNo = batchserialItem.getString("batchSerialNo");
                            ItemDetails itemDetails = getBatchSerialItem(itemNo, batchSerialNo, batchserialItem.getInt("batchSerialCode"));
                            float pendingtoScanQty = 0;
                            if (itemDetails != null) {
                                // A stockQuantity that is not numeric throws
                                // NumberFormatException, which is not a JSONException and so is
                                // not caught by the handler below.
                                float stockQtyReceived = Float.valueOf(batchserialItem.getString("stockQuantity"));
                                // Pending quantity is stock minus what is already scanned for the
                                // same item, number and code. Stock 10 with 4 scanned leaves 6;
                                // with 10 scanned it is 0 and the row is skipped.
                                pendingtoScanQty = stockQtyReceived - itemDetails.getItemQty();
                            } else {
                                pendingtoScanQty = Float.valueOf(batchserialItem.getString("stockQuantity"));
                            }
                            if (pendingtoScanQty > 0) {
                                BatchDetails batchList = new BatchDetails();
                                batchList.setBatchId(batchserialItem.getInt("batchSerialCode"));
                                batchList.setBatchNo(batchserialItem.getString("batchSerialNo"));

                                String sDate1 = batchserialItem.getString("batchValidTillDate");
                                // org.json returns the text "null" for a JSON null, so that
                                // literal means the batch has no expiry date.
                                if (sDate1.equals("null")) {

                                    batchList.setExpDate("");
                                } else {

                                    batchList.setExpDate(sDate1);
                                }
                                batchList.setItemId(batchserialItem.getString("itemId"));
                                batchList.setLastInDate(batchserialItem.getString("lastInDate"));
                                batchList.setItemResponseDetail(currentItemResponse.toString());

                                // This stores the full stock quantity, not the pending quantity
                                // computed above.
                                batchList.setStockQty(Float.valueOf(batchserialItem.getString("stockQuantity")));


                                isAnybatchRecordExist = true;
                                batchDetailsViewModel.insert(batchList);
                            }


                        } else if (currentItemResponse.getJSONObject("result").getString("itemManagementMode").equals("S"))
                        {
                            ItemDetails itemDetails = getBatchSerialItem(currentItemResponse.getJSONObject("result").getString("itemNo"), batchserialItem.getString("batchSerialNo"), batchserialItem.getInt("batchSerialCode"));
                            float pendingtoScanQty = 0;
                            if (itemDetails != null) {

                                float stockQtyReceived = Float.valueOf(batchserialItem.getString("stockQuantity"));
                                pendingtoScanQty = stockQtyReceived - itemDetails.getItemQty();
                            } else {
                                pendingtoScanQty = Float.valueOf(batchserialItem.getString("stockQuantity"));
                            }

                            if (pendingtoScanQty > 0) {

                                SerialDetails seriallist = new SerialDetails();
                                seriallist.setSerialId(batchserialItem.getInt("batchSerialCode"));
                                seriallist.setSerialNo(batchserialItem.getString("batchSerialNo"));
                                seriallist.setItemId(batchserialItem.getString("itemId"));
                                seriallist.setItemResponseDetail(currentItemResponse.toString());
                                seriallist.setStockQty(Float.valueOf(batchserialItem.getString("stockQuantity")));
                                serialDetailsViewModel.insert(seriallist);
                            }

                        }
                    }
                    // Only batch rows set the flag. If every batch row is already fully scanned,
                    // the batch popup still opens with an empty list, while serial items show
                    // nothing here.
                    if (!isAnybatchRecordExist) {
                        if (currentItemResponse.getJSONObject("result").getString("itemManagementMode").equals("B")) {

                            batchItemCode.setText(currentItemResponse.getJSONObject("result").getString("itemNo"));
                            batchItemDesc.setText(currentItemResponse.getJSONObject("result").getString("itemDesc"));
                            // The list is cleared before opening so the popup does not show rows
                            // from an earlier item.
                            batchItemlistAdapter.batchDetailsList.clear();
                            openPopUPWindow();
                        }

                    }

                } else {
                    if (currentItemResponse.getJSONObject("result").getString("itemManagementMode").equals("B")) {
                        batchItemCode.setText(currentItemResponse.getJSONObject("result").getString("itemNo"));
                        batchItemDesc.setText(currentItemResponse.getJSONObject("result").getString("itemDesc"));
                        batchItemlistAdapter.batchDetailsList.clear();
                        openPopUPWindow();
                    } else {
                        showAlertDialog(getApplicationContext(), null, getString(R.string.batchserial_list_not_found), "Ok");
                    }
                }
            }
        } catch (JSONException e) {
            showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), "Ok");
        }
    }

    /**
     * Handles result.lstBatchSerialItemList by size. Several rows are inserted for selection, one
     * row is auto-selected and its bin items requested, and none opens the item popup with the
     * result's own batch.
     */
    private void populateBatchSerialItemDetails(JSONObject respJsonObj){
        JSONObject batchserialItem;
        try {

            new ItemDetails();

            JSONObject resultJSONObj;
            JSONArray batchSerialItemListArray;

            resultJSONObj = respJsonObj.getJSONObject("result");

            if (!resultJSONObj.has("lstBatchSerialItemList") || !isJSONArray(resultJSONObj.getString("lstBatchSerialItemList"))) {
                showAlertDialog(getApplicationContext(), null, getString(R.string.batchserial_item_list_not_found), "Ok");

            } else {
                batchSerialItemListArray = resultJSONObj.getJSONArray("lstBatchSerialItemList");

                // More than one row lists every row with quantity left. Exactly one row is
                // auto-selected below. Zero rows fall back to the batch fields of the result.
                if (batchSerialItemListArray.length() > 1) {
                    for (int itemCount = 0; itemCount < batchSerialItemListArray.length(); itemCount++) {
                        batchserialItem = batchSerialItemListArray.getJSONObject(itemCount);

                        ItemDetails itemDetails = getBatchSerialItem(batchserialItem.getString("itemId"), batchserialItem.getString("batchSerialNo"), batchserialItem.getInt("batchSerialCode"));
                        float pendingtoScanQty = 0;
                        if (itemDetails != null) {
                            // This list uses the key stockQty, while the batch list above uses
                            // stockQuantity.
                            float stockQtyReceived = Float.valueOf(batchserialItem.getString("stockQty"));
                            pendingtoScanQty = stockQtyReceived - itemDetails.getItemQty();
                        } else {
                            pendingtoScanQty = Float.valueOf(batchserialItem.getString("stockQty"));
                        }
                        if (pendingtoScanQty > 0) {

                            BatchSerialItemDetails batchSerialItemList = new BatchSerialItemDetails();
                            batchSerialItemList.setItemNo(batchserialItem.getString("itemId"));
                            batchSerialItemList.setItemName(batchserialItem.getString("itemName"));
                            batchSerialItemList.setBarCode(batchserialItem.getString("barcode"));
                            batchSerialItemList.setBatchSerialno(batchserialItem.getString("batchSerialNo"));

                            String sDate1 = batchserialItem.getString("batchValidTillDate");
                            if (!sDate1.equals("null")) {

                                // DateFormat.parse reads only as much of sDate1 as the pattern
                                // needs, so trailing time text still parses. Text that does not
                                // start with year-month-day throws ParseException, which the catch
                                // below turns into an alert. The date is then written back as
                                // day-month-year.
                                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                Date date1 = dateFormat.parse(sDate1);
                                DateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yyyy");
                                String date = dateFormat1.format(date1);
                                batchSerialItemList.setBatchSerialValidupto(date);
                            } else {

                                batchSerialItemList.setBatchSerialValidupto("");
                            }
                            batchSerialItemList.setItemManagementMode(batchserialItem.getString("itemManagementMode"));
                            batchSerialItemList.setBatchId(batchserialItem.getInt("batchSerialCode"));
                            batchSerialItemList.setScanUnit(Float.valueOf(batchserialItem.getString("barUnit")));
                            batchSerialItemList.setStockOverrideFlag(false);
                            batchSerialItemList.setItemQty(0);

                            // This is overwritten on every row that is kept, so after the loop it
                            // holds the batch id and number of the last inserted row.
                            adhocBatchSerialItemlist.setBatchId(batchserialItem.getInt("batchSerialCode"));
                            adhocBatchSerialItemlist.setBatchSerialno(batchserialItem.getString("batchSerialNo"));
                            batchSerialItemDetailsViewModel.insert(batchSerialItemList);
                        }
                    }
                } else if (batchSerialItemListArray.length() == 1) {

                    batchserialItem = batchSerialItemListArray.getJSONObject(0);
                    String itemNo = batchserialItem.getString("itemId");
                    String batchserialNo = batchserialItem.getString("batchSerialNo");

                    String sDate1 = batchserialItem.getString("batchValidTillDate");
                    if (!sDate1.equals("null")) {

                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date date1 = dateFormat.parse(sDate1);
                        DateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yyyy");
                        String date = dateFormat1.format(date1);


                        batchSerialHeadervalidUpto.setText(date);
                        adhocBatchSerialItemlist.setBatchSerialValidupto(date);
                    } else {

                        adhocBatchSerialItemlist.setBatchSerialValidupto("");

                    }
                    batchSerialHeaderNo.setText(batchserialNo);
                    adhocBatchSerialItemlist.setBatchId(batchserialItem.getInt("batchSerialCode"));
                    adhocBatchSerialItemlist.setBatchSerialno(batchserialNo);
                    // This marks that the single batch or serial was picked without a user choice.
                    // It is set before the bin item request starts.
                    isAutoPopilation = true;

                    callGetBinbatchSerialItemTask(itemNo);
                } else {

                    // With an empty list, the batch or serial is read from the result object
                    // itself. Its date is shown as received, not converted to day-month-year as in
                    // the other branches. A missing key throws JSONException.
                    String batchserialNo = resultJSONObj.getString("batchSerialNo");
                    int batchSerialCode = resultJSONObj.getInt("batchSerialCode");
                    String sDate1 = resultJSONObj.getString("batchValidTillDate");

                    adhocBatchSerialItemlist.setBatchId(batchSerialCode);
                    adhocBatchSerialItemlist.setBatchSerialno(batchserialNo);
                    adhocBatchSerialItemlist.setBatchSerialValidupto(sDate1.equals("null") ? "" : sDate1);
                    batchSerialHeaderNo.setText(batchserialNo);
                    batchSerialHeadervalidUpto.setText(!sDate1.equals("null") ? sDate1 : "");
                    batchSerialItemListAdapter.batchSerialItemDetailsList.clear();
                    openBatchSerialItemPopUPWindow();

                }
            }

        } catch (JSONException | ParseException e) {
            showAlertDialog(getApplicationContext(), getString(R.string.alert_title), "Unknown server response\n" + e.getMessage(), "Ok");
        }
    }

    /**
     * After the base failure handling, the item code field is cleared and refocused for the next
     * scan.
     */
    @Override
    public void processFailureHook(APICallerTask apiCallerTask) {
        super.processFailureHook(apiCallerTask);
        clearItemCodeETAndFocus();
    }
    /**
     * Decides whether a picked batch needs the negative-stock dialog or can be saved to the
     * scanned item right away.
     */
    private void showBatchUIValidationDialog(JSONObject batchResponse,float pendingtoScanQty) {
        try {
            boolean isOverrideStock=false;
            ItemDetails itemDetails=getBatchSerialItem(currentItemResponse.getJSONObject("result").getString("itemNo"),batchResponse.getJSONObject("result").getString("batchSerialNo"),batchResponse.getJSONObject("result").getInt("batchSerialCode"));
            // The override flag comes only from an existing scanned record; with no record it
            // stays false.
            if(itemDetails !=null){
                if(itemDetails.isStockOverrideFlag()){
                    isOverrideStock=true;
                } else{
                    isOverrideStock=false;
                }
            }
            String negativeStockAlert = batchResponse.getJSONObject("result").getString("itemNegetiveStockCheck");
            // W and S both open the negative-stock dialog unless the scanned record already
            // carries the override flag. I, or an override, saves the batch directly. Any other
            // value does nothing.
            if ((batchResponse.getJSONObject("result").getString("itemNegetiveStockCheck").equals("W") || batchResponse.getJSONObject("result").getString("itemNegetiveStockCheck").equals("S")) && !isOverrideStock ) {
                showBatchNegativeStockValidatingDialog(batchResponse, negativeStockAlert,pendingtoScanQty);
            } else if(batchResponse.getJSONObject("result").getString("itemNegetiveStockCheck").equals("I") || isOverrideStock) {
                BatchDetails batchDetails=new BatchDetails();
                batchDetails.setBatchNo(batchResponse.getJSONObject("result").getString("batchSerialNo"));
                batchDetails.setItemId(batchResponse.getJSONObject("result").getString("itemId"));
                batchDetails.setBatchId(batchResponse.getJSONObject("result").getInt("batchSerialCode"));
                batchDetails.setItemResponseDetail(currentItemResponse.toString());
                // The expiry key here is batchExpDate, not batchValidTillDate as in the list
                // response. A JSON null or an empty value becomes an empty string.
                batchDetails.setExpDate(!batchResponse.getJSONObject("result").getString("batchExpDate").equals("null") && !batchResponse.getJSONObject("result").getString("batchExpDate").isEmpty() ? batchResponse.getJSONObject("result").getString("batchExpDate"):"");
                // The chosen batch is saved before the temporary batch rows are deleted and the
                // popup is closed.
                updateBatchItemData(currentItemResponse,batchDetails,isOverrideStock);
                batchDetailsViewModel.deleteAll();
                pw.dismiss();
            }
        } catch (Exception e) { }
    }

    /**
     * The serial counterpart of showBatchUIValidationDialog, without an expiry date.
     */
    private void showSerialUIValidationDialog(JSONObject serialResponse,float pendingtoScanQty) {
        try {
            boolean isOverrideStock=false;
            ItemDetails itemDetails=getBatchSerialItem(currentItemResponse.getJSONObject("result").getString("itemNo"),serialResponse.getJSONObject("result").getString("batchSerialNo"),serialResponse.getJSONObject("result").getInt("batchSerialCode"));
            if(itemDetails !=null){
                if(itemDetails.isStockOverrideFlag()){
                    isOverrideStock=true;
                } else{
                    isOverrideStock=false;
                }
            }
            String negativeStockAlert = serialResponse.getJSONObject("result").getString("itemNegetiveStockCheck");
            if ((serialResponse.getJSONObject("result").getString("itemNegetiveStockCheck").equals("W") || serialResponse.getJSONObject("result").getString("itemNegetiveStockCheck").equals("S"))&& !isOverrideStock) {
                showSerialNegativeStockValidatingDialog(serialResponse, negativeStockAlert,pendingtoScanQty);
            } else if(serialResponse.getJSONObject("result").getString("itemNegetiveStockCheck").equals("I") || isOverrideStock){
                SerialDetails serialDetails=new SerialDetails();
                serialDetails.setSerialNo(serialResponse.getJSONObject("result").getString("batchSerialNo"));
                serialDetails.setItemId(serialResponse.getJSONObject("result").getString("itemId"));
                serialDetails.setSerialId(serialResponse.getJSONObject("result").getInt("batchSerialCode"));
                serialDetails.setItemResponseDetail(currentItemResponse.toString());
                // Same order as the batch path: save the serial, clear the temporary serial rows,
                // then close the popup.
                updateSerialItemData(currentItemResponse,serialDetails,isOverrideStock);
                serialDetailsViewModel.deleteAll();
                pwSerial.dismiss();
            }
        } catch (Exception e) { }
    }
    private void showUIValidationDialog(String itemUIError, String negativeStockCheck) {
        // Dispatch is by exact match against string resources, so the error text must equal a
        // resource text. Anything else goes to the generic API error alert.
        if (itemUIError.equals(getString(R.string.not_valid_error_description))) {
            showAlertDialog(getApplicationContext(), "Item Error!", "Structure Consideration" + NEW_LINE + itemUIError, getString(R.string.ok_label));
        } else if (itemUIError.equals(getString(R.string.not_assorted_error_description))) {
            showAssortmentValidatingDialog();
        } else if (itemUIError.equals(getString(R.string.capacity_exceeded_error_description))) {
            showCapacityViolationDialog();
        } else if (itemUIError.equals(getString(R.string.negative_stock_point_error_description))) {
            showNegativeStockValidatingDialog(negativeStockCheck);
        } else {
            showAlertDialog(getApplicationContext(), getString(R.string.api_error_title), itemUIError, getString(R.string.ok_label));
        }
    }

    private void showBatchSerialItemUIValidationDialog(String itemUIError, String negativeStockAlert) {
        if (itemUIError.equals(getString(R.string.not_valid_error_description))) {
            showAlertDialog(getApplicationContext(), "Item Error!", "Structure Consideration" + NEW_LINE + itemUIError, getString(R.string.ok_label));
        } else if (itemUIError.equals(getString(R.string.not_assorted_error_description))) {
            showBatchSerialItemAssortmentValidatingDialog();
        } else if (itemUIError.equals(getString(R.string.capacity_exceeded_error_description))) {
            showbatchSerialItemCapacityViolationDialog();
        } else if (itemUIError.equals(getString(R.string.negative_stock_point_error_description))) {
            showBatchSerialItemNegativeStockValidatingDialog(negativeStockAlert);
        } else {
            showAlertDialog(getApplicationContext(), getString(R.string.api_error_title), itemUIError, getString(R.string.ok_label));
        }
    }

    /**
     * There is no assortment branch here, so that message reaches the generic alert.
     */
    private void showUIEditQuantityValidationDialog(String itemUIError) {
        if (itemUIError.equals(getString(R.string.not_valid_error_description))) {
            showAlertDialog(getApplicationContext(), "Item Error!", "Structure Consideration" + NEW_LINE + itemUIError, getString(R.string.ok_label));
        } else if (itemUIError.equals(getString(R.string.capacity_exceeded_error_description))) {
            showEditQtyCapacityViolationDialog();
        } else if (itemUIError.equals(getString(R.string.negative_stock_point_error_description))) {
            showEditQtyNegativeStockValidatingDialog();
        } else {
            showAlertDialog(getApplicationContext(), getString(R.string.api_error_title), itemUIError, getString(R.string.ok_label));
        }
    }

}
