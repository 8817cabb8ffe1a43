package com.elvaren.wms.activity;
import android.content.DialogInterface;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.db.entity.BatchDetails;
import com.elvaren.wms.core.wms.db.entity.BatchSerialItemDetails;
import com.elvaren.wms.core.wms.db.entity.BinDetails;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.elvaren.wms.core.wms.db.entity.SerialDetails;
import com.elvaren.wms.core.wms.vm.BatchDetailsViewModel;
import com.elvaren.wms.core.wms.vm.BatchSerialItemDetailsViewModel;
import com.elvaren.wms.core.wms.vm.ItemDetailsViewModel;
import com.elvaren.wms.core.wms.vm.WMSBinDetailsViewModel;
import java.util.List;
import org.json.JSONObject;

public class ItemScannerActivity extends CoreActivity {

    ItemDetailsViewModel itemDetailsViewModel;
    BatchDetailsViewModel batchDetailsViewModel;
    BatchSerialItemDetailsViewModel batchSerialItemDetailsViewModel;
    WMSBinDetailsViewModel binDetailsViewModel;

    private List<ItemDetails> allItems;
    private List<BatchSerialItemDetails> allBatchSerialItemDetails;

    String itemCode = null;
    PopupWindow pw;
    JSONObject currentItemResponse;
    String batchSerialNo = null;
    String batchSeriaItemNo = null;
    private float currentItemUpdateQty  = 0;
    private BinDetails binDetails;
    private String currentEditedItemBatchSerialNo = null;
    private int currentEditedItemBatchSerialId  = 0;
    private String allowOverrideStok;
    private boolean allowOverrideAssortment  = false;
    private boolean apiStockOverrideFlag = false;

    /**
     * An item already accepted once carries isStockOverrideFlag, so later scans of it skip this
     * dialog and continue with the bin item call.
     */
    private void showNegativeStockValidatingDialog(final String negativeStockAlert){
        final ItemDetails itemDetails = getItem(itemCode);
        if (itemDetails != null && itemDetails.isStockOverrideFlag()){
            callGetBinItemTask();
        }
        else {
            // If there is no override then will show dialog .
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.negative_stock_check_string));
            alert.setCancelable(false);
            // The comparison is case-sensitive, and negativeStockAlert must be non-null. Only "W"
            // offers Accept/Reject; any other value only lets the user acknowledge with Ok, which
            // abandons the scan.
            if (negativeStockAlert.equals("W")){
                alert.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearItemCodeETAndFocus();
                        // This removes the scanned item if rejecting left its quantity at 0 or
                        // below, and it resets the pending update quantity.
                        deleteItemIfQtyZero();
                    }
                });
                alert.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        apiStockOverrideFlag = true;
                        // The lookup is repeated at click time. The flag is persisted on the
                        // stored item only when the item is in allItems at that moment, and
                        // apiStockOverrideFlag is set in both cases.
                        if (getItem(itemCode) != null) {
                            itemDetails.setStockOverrideFlag(true);
                            itemDetailsViewModel.updateStockOverrideFlag(itemDetails);
                        }else {
                            apiStockOverrideFlag =  true;
                        }
                        callGetBinItemTask();
                        dialog.dismiss();
                    }
                });
            }
            else{
                alert.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearItemCodeETAndFocus();
                        deleteItemIfQtyZero();
                    }
                });
            }

            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }

    }

    /**
     * The scan key here is batchSeriaItemNo, not itemCode. An entry already in the scanned list
     * without an override gets a message naming its item and batch. An entry not yet in the list
     * gets the generic message.
     */
    private void showBatchSerialItemNegativeStockValidatingDialog(final String negativeStockAlert){
        final BatchSerialItemDetails itemDetails = getBatchSerialWiseScanItem(batchSeriaItemNo);
        if (itemDetails != null ){  // checking item in the scanned list or not
          if (!itemDetails.isStockOverrideFlag()){
              AlertDialog.Builder alert = new AlertDialog.Builder(this);
              // The dialog is not cancelable, so the user must choose a button and the scan flow
              // always continues or is cleared through one of the handlers.
              alert.setCancelable(false);
              if (negativeStockAlert.equals("W")){
                  alert.setMessage("Stock  for selected item " + itemDetails.getItemNo()
                          + " and batch "
                          + itemDetails.getBatchSerialno()
                          + " combination is getting negative. Do you still want to proceed?");
                  alert.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                          dialog.dismiss();
                          clearBatchSerialItemCodeETAndFocus();
                      }
                  });
                  alert.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                          apiStockOverrideFlag = true;
                          if (getBatchSerialWiseScanItem(batchSeriaItemNo) != null) {
                              itemDetails.setStockOverrideFlag(true);
                              batchSerialItemDetailsViewModel.updateBatchSerialItemStockOverrideFlag(itemDetails);
                          }else {
                              apiStockOverrideFlag = true;
                          }
                          callGetBinbatchSerialItemTask(batchSeriaItemNo);
                          dialog.dismiss();
                      }
                  });
              }
              else{
                  alert.setMessage("Stock of this batch managed item is getting negative  for this Stock point." +
                          "Cannot proceed.");
                  alert.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          dialog.dismiss();
                          clearBatchSerialItemCodeETAndFocus();
                      }
                  });

              }
              AlertDialog alertDialog = alert.create();
              alertDialog.show();
              }

        }
        else if(itemDetails == null){ // if item is null
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.negative_stock_check_string));
            alert.setCancelable(false);
            if (negativeStockAlert.equals("W")){
                alert.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearBatchSerialItemCodeETAndFocus();
                    }
                });
                alert.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        apiStockOverrideFlag = true;
                        if (getBatchSerialWiseScanItem(batchSeriaItemNo) != null) {
                            itemDetails.setStockOverrideFlag(true);
                            batchSerialItemDetailsViewModel.updateBatchSerialItemStockOverrideFlag(itemDetails);
                        }else {
                            apiStockOverrideFlag = true;
                        }
                        callGetBinbatchSerialItemTask(batchSeriaItemNo);
                        dialog.dismiss();
                    }
                });
            }
            else{
                alert.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearBatchSerialItemCodeETAndFocus();
                    }
                });
            }

            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }
        else {
            callGetBinbatchSerialItemTask(batchSeriaItemNo);
        }
    }

    //for managed item
    private void showEditQtyNegativeStockValidatingDialog( ){
        final ItemDetails itemDetails = getBatchSerialItem(itemCode,currentEditedItemBatchSerialNo,
                currentEditedItemBatchSerialId);
        if (itemDetails != null && itemDetails.isStockOverrideFlag()){
            // An entry that was already overridden skips the dialog and goes straight to the
            // capacity and stock check.
            callcheckCapacityStockTask(itemCode,batchSeriaItemNo,itemDetails.getBatchSerialCode());
        }
        else {
            // If there is no override then will show dialog .
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.negative_stock_check_string));
            alert.setCancelable(false);
            if (allowOverrideStok.equals("W")){
                alert.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearItemCodeETAndFocus();
                        // Rejecting an edit removes the edited batch/serial entry only if its
                        // quantity is 0 or below. For example, 0 or -2 is deleted and 1 is kept.
                        deleteBatchSerialItemIfQtyZero();

                    }
                });
                alert.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        apiStockOverrideFlag = true;
                        if (getBatchSerialItem(itemCode,currentEditedItemBatchSerialNo,
                                currentEditedItemBatchSerialId) != null) {
                            itemDetails.setStockOverrideFlag(true);
                            itemDetailsViewModel.updateStockOverrideFlag(itemDetails);
                        }
                        else {
                            apiStockOverrideFlag =  true;
                        }
                        callcheckCapacityStockTask(itemCode,currentEditedItemBatchSerialNo,
                                currentEditedItemBatchSerialId);
                        dialog.dismiss();
                    }
                });
            }
            else{
                alert.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearItemCodeETAndFocus();
                        deleteBatchSerialItemIfQtyZero();
                    }
                });
            }

            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }

    }


    // for managed item
    private void showBatchNegativeStockValidatingDialog(JSONObject batchResponse,
                                                   String negativeStockAlert,float pendingStockQty){
        // Any JSONException from a missing "result", "itemId", "batchSerialNo", "batchSerialCode"
        // or "batchExpDate" key is caught below. The user then sees nothing, and neither the batch
        // list nor the popup is touched.
        try {
            BatchDetails batchDetails = new BatchDetails();
            JSONObject batchSerialResponse = batchResponse.getJSONObject("result");
            String itemNo = batchSerialResponse.getString("itemId");
            String batchSerialNo = batchSerialResponse.getString("batchSerialNo");
            // The value is discarded, but a missing or non-integer stockQty still throws, which
            // aborts the method before any dialog is built.
            batchSerialResponse.getInt("stockQty");

            batchDetails.setBatchNo(batchSerialNo);
            batchDetails.setItemId(itemNo);
            batchDetails.setBatchId(batchSerialResponse.getInt("batchSerialCode"));
            // currentItemResponse must be set before this call. Otherwise the exception is caught
            // below and no dialog appears.
            batchDetails.setItemResponseDetail(currentItemResponse.toString());
            batchDetails.setExpDate(batchSerialResponse.getString("batchExpDate"));

            if (batchSerialResponse != null ){  // batch data
                String waringMsg = "Stock  for selected item " + itemNo + " and batch " + batchSerialNo
                        + " combination is getting negative. Do you still want to proceed?";
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage(waringMsg);
                alert.setCancelable(false);
                if (negativeStockAlert.equals("W")){

                    alert.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    alert.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Accept stores the batch against the current item with the override
                            // set, then clears the stored batch list. It then closes the popup, so
                            // pw must be non-null while this dialog is open.
                            updateBatchItemData(currentItemResponse, batchDetails,true);
                             batchDetailsViewModel.deleteAll(); // batch delete
                            dialog.dismiss();
                            pw.dismiss();
                        }
                    });
                }
                else if(negativeStockAlert.equals("S")){

                    String stopMsg = "Stock of this batch managed item is getting negative for this Stock point." +
                            "Cannot proceed.";
                    alert.setMessage(stopMsg);
                    alert.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });

                }
                AlertDialog alertDialog = alert.create();
                alertDialog.show();

            }
            else {
                callGetBinItemTask();
            }
        } catch (Exception x){
        }

    }

    private void showSerialNegativeStockValidatingDialog(JSONObject serialResponse,
                                                        String negativeStockAlert,float pendingStockQty){
        try {
            SerialDetails serialDetails = new SerialDetails();
            JSONObject batchSerialResponse = serialResponse.getJSONObject("result");
            String itemNo = batchSerialResponse.getString("itemId");
            String batchSerialNo = batchSerialResponse.getString("batchSerialNo");
            batchSerialResponse.getInt("stockQty");

            serialDetails.setSerialNo(batchSerialNo);
            serialDetails.setItemId(itemNo);
            serialDetails.setSerialId(batchSerialResponse.getInt("batchSerialCode"));
            serialDetails.setItemResponseDetail(currentItemResponse.toString());

            if (batchSerialResponse != null ){  // batch data
                String waringMsg = "Stock  for selected item " + itemNo + "</b> and batch " + batchSerialNo
                        + "</b> combination is getting negative. Do you still want to proceed?";
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage(waringMsg);
                alert.setCancelable(false);
                if (negativeStockAlert.equals("W")){
                    alert.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    alert.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Accept stores the serial with the override set, clears the stored
                            // batch list through the batch view model, then closes the popup pw.
                            updateSerialItemData(currentItemResponse, serialDetails,true);
                            batchDetailsViewModel.deleteAll(); // batch delete
                            dialog.dismiss();
                            pw.dismiss();
                        }
                    });
                }
                else if(negativeStockAlert.equals("S")){

                    String stopMsg = "Stock of this batch managed item is getting negative  for this Stock point." +
                            "Cannot proceed.";
                    alert.setMessage(stopMsg);
                    alert.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });

                }
                AlertDialog alertDialog = alert.create();
                alertDialog.show();

            }
            else {
                callGetBinItemTask();
            }
        } catch (Exception x){
        }

    }

    //For Item
    private void showAssortmentValidatingDialog(){
        if (!binDetails.isAssortmentOverride()){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(getString(R.string.assortment_check_string));
        alert.setCancelable(false);
        // Only when allowOverrideAssortment is true can the user accept the assortment mismatch.
        // Otherwise Ok clears the scan.
        if (allowOverrideAssortment){
            alert.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    clearItemCodeETAndFocus();
                    deleteItemIfQtyZero();

                }
            });
            alert.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Accept persists the override on the bin, so later scans into the same bin
                    // skip this dialog.
                    binDetails.setAssortmentOverride(true);
                    binDetailsViewModel.updateOverrideAssortmentFlag(binDetails);
                    dialog.dismiss();
                    callGetBinItemTask();
                }
            });
          }
        else{
            alert.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    clearItemCodeETAndFocus();
                    deleteItemIfQtyZero();
                }
            });
        }
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
       }
         else {
             callGetBinItemTask();
        }
    }

    // for Serial Item ( assortment check )
    private void showBatchSerialItemAssortmentValidatingDialog(){
        // This is the batch/serial counterpart of the item assortment check. It continues with the
        // batch/serial bin call for batchSeriaItemNo instead of the item bin call.
        if (!binDetails.isAssortmentOverride()){
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.assortment_check_string));
            alert.setCancelable(false);
            if (allowOverrideAssortment){
                alert.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Rejecting here only clears the batch/serial input; no scanned entry is
                        // deleted.
                        clearBatchSerialItemCodeETAndFocus();

                    }
                });
                alert.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        binDetails.setAssortmentOverride(true);
                        binDetailsViewModel.updateOverrideAssortmentFlag(binDetails);
                        dialog.dismiss();
                        callGetBinbatchSerialItemTask(batchSeriaItemNo);
                    }
                });
            }
            else{
                alert.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearBatchSerialItemCodeETAndFocus();
                    }
                });
            }
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }
        else {
            callGetBinbatchSerialItemTask(batchSeriaItemNo);
        }
    }

    /**
     * currentItemUpdateQty is reset to 0 even when no item is found or nothing is deleted.
     */
    private void deleteItemIfQtyZero(){
        ItemDetails itemDetails = getItem(itemCode);
        if(itemDetails != null && itemDetails.getItemQty() <= 0){
            itemDetailsViewModel.deleteItem(itemDetails);
        }
        currentItemUpdateQty = 0;
    }

    //for managed item
    private void deleteBatchSerialItemIfQtyZero(){
        ItemDetails itemDetails = getBatchSerialItem(itemCode, currentEditedItemBatchSerialNo,
                currentEditedItemBatchSerialId);
        if(itemDetails != null && itemDetails.getItemQty() <= 0){
            itemDetailsViewModel.deleteItem(itemDetails);
        }
        currentItemUpdateQty = 0;
    }


    /**
     * The first entry in list order whose item number, or failing that its barcode, equals
     * itemCode ignoring case is returned. A null or empty list, or a null itemCode, gives null.
     */
    private ItemDetails getItem(String itemCode){
        ItemDetails result = null;
        if (allItems != null && !allItems.isEmpty()){
            for(ItemDetails item : allItems){
                if (item.getItemNo() != null && item.getItemNo().equalsIgnoreCase(itemCode)){
                    result = item;
                    break;
                }
                else if (item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(itemCode)){
                    result = item;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * An entry matches only if both the code (item number or barcode) and the batch/serial number
     * match.
     */
    private ItemDetails getItem(String itemCode, String batchSerialNo){
        ItemDetails result = null;
        if (allItems != null && !allItems.isEmpty()){
            for(ItemDetails item : allItems){
                // Only entries whose management mode is not "I" are compared. Once the item number
                // or barcode matches, the batch/serial number must be non-null, because it is
                // compared next; batch/serial numbers are matched ignoring case.
                if (!item.getItemManagementMode().equalsIgnoreCase("I")){
                    if (item.getItemNo() != null && item.getItemNo().equalsIgnoreCase(itemCode)
                            && item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo)){
                        result = item;
                        break;
                    }
                    else if (item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(itemCode)
                            && item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo)){
                        result = item;
                        break;
                    }
                }
                else {
                    // the search stops at the first item-managed entry
                    return null;
                }

            }
        }
        return result;
    }

    // for Serial Items
    private BatchSerialItemDetails getBatchSerialWiseScanItem(String itemCode){
        BatchSerialItemDetails result = null;
        if (allBatchSerialItemDetails != null && !allBatchSerialItemDetails.isEmpty()){
            for(BatchSerialItemDetails item : allBatchSerialItemDetails){
                if (item.getItemNo() != null && item.getItemNo().equalsIgnoreCase(itemCode)){
                    result = item;
                    break;
                }
                else if (item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(itemCode)){
                    result = item;
                    break;
                }
            }
        }
        return result;
    }

    // for Serial Items
    private ItemDetails getBatchSerialItem(String itemCode, String batchSerialNo, int batchId){
        ItemDetails result = null;
        if (allItems != null && !allItems.isEmpty()){
            for(ItemDetails item : allItems){
                if (item.getItemNo() != null && item.getItemNo().equalsIgnoreCase(itemCode)
                        && item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo)
                        && (item.getBatchSerialCode()== batchId)){
                    result = item;
                    break;
                }
                else if (item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(itemCode)
                        && item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo)
                        && (item.getBatchSerialCode() == batchId)){
                    result = item;
                    break;
                }
            }
        }
        return result;
    }


}
