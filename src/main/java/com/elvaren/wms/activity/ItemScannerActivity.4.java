package com.elvaren.wms.activity;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.constants.APIConstants;
import com.elvaren.wms.core.wms.db.entity.BatchSerialItemDetails;
import com.elvaren.wms.core.wms.db.entity.BinDetails;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.elvaren.wms.core.wms.db.entity.SiteCode;
import com.elvaren.wms.core.wms.db.entity.StockPoint;
import com.elvaren.wms.core.wms.db.entity.WMSConfig;
import com.elvaren.wms.core.wms.db.entity.WMSUser;
import com.elvaren.wms.core.wms.task.APICallerObject;
import com.elvaren.wms.core.wms.task.APICallerTask;
import com.elvaren.wms.core.wms.vm.WMSBinDetailsViewModel;
import java.util.Iterator;
import java.util.List;

public class ItemScannerActivity extends CoreActivity {

    EditText itemCodeET, batchScanET, batchSerialItemScanET, serialScanET;
    String itemCode = null, batchSeriaItemNo = null;
    TextView batchSerialHeaderNo, scannedQtyTV;
    WMSBinDetailsViewModel binDetailsViewModel;

    APICallerTask getBatchSerialWiseItemInfoTask, getBatchSerialitemInfotask;

    private AlertDialog.Builder itemBatchSerialErrorDialog;

    //current wms user
    private WMSUser wmsUser;
    private SiteCode siteCode;

    private BinDetails binDetails;

    private StockPoint stockPoint;

    private WMSConfig wmsConfig;

    /**
     * Iterated on every batch/serial scan, so it must be non-null by then.
     */
    private List<BatchSerialItemDetails> allBatchSerialItemDetails;

    /**
     * Used when a scanned code is not in allBatchSerialItemDetails: it supplies the batch id and
     * batchSerialNo.
     */
    BatchSerialItemDetails adhocBatchSerialItemlist;

    private float currentItemUpdateQty = 0;

    private String currentEditedItemBatchSerialNo = null;
    private int currentEditedItemBatchSerialId = 0;


    /**
     * Together with whether the scan was found locally, decides isAdhocItemScan. It is true only
     * for a code that was not found while this is false.
     */
    private boolean isAutoPopilation = false;

    /**
     * Sent as overrideCapacityChk and overrideAssortmentChk. allowOverrideCapacity also decides
     * whether the capacity dialogs offer Accept.
     */
    private boolean allowOverrideCapacity = false, allowOverrideAssortment = false;


    /**
     * Sent as overrideStockChk with each batch/serial validation request.
     */
    private boolean apiStockOverrideFlag = false;


    /**
     * Selects UPDATE instead of ADD as the request mode.
     */
    public boolean editClicked = false;


    /**
     * Looks up the scanned batch/serial code locally, rejects serial items whose stock would go
     * negative or that are already scanned, then asks the server to validate the scan. The code is
     * kept in batchSeriaItemNo so the capacity dialog's Accept can re-run this call.
     */
    private void callGetBinbatchSerialItemTask(String code) {
        batchSeriaItemNo = code;
        BatchSerialItemDetails scannedWiseItem = getBatchSerialWiseScanItem(code);
        ItemDetails batchSerialItemDetails = null;
        boolean proceedToApiCall = true;
        if (scannedWiseItem != null) {
            batchSerialItemDetails = getBatchSerialItem(code, batchSerialHeaderNo.getText().toString(), scannedWiseItem.getBatchId());
            if (scannedWiseItem.getItemManagementMode().equals("S")) {
                // For serial-managed ("S") items, stop before any request when quantity equals the
                // scan unit.
                if (scannedWiseItem.getItemQty() == scannedWiseItem.getScanUnit()) {
                    itemBatchSerialErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog), "Stock of this serial managed item is getting negative for this Stock point.Cannot proceed.", getString(R.string.ok_label));
                    return;
                }
            }
        } else {
            // A code not found in allBatchSerialItemDetails falls back to
            // adhocBatchSerialItemlist, which must be set before such a scan reaches here.
            batchSerialItemDetails = getBatchSerialItem(code, batchSerialHeaderNo.getText().toString(), adhocBatchSerialItemlist.getBatchId());
        }

        if (batchSerialItemDetails != null) {
            if (batchSerialItemDetails.getItemManagementMode().equals("S")) {
                if (batchSerialItemDetails.getItemQty() == batchSerialItemDetails.getScanUnit()) {
                    itemBatchSerialErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog), "Stock of this serial managed item is getting negative for this Stock point.Cannot proceed.", getString(R.string.ok_label));
                    return;
                }
            }
        }

        float allItemOverAllQty = 0F;

        // Sums the positive quantities of every other item so the scanned code is not counted
        // twice. For example, A=2, B=3 and scanning B gives 2.
        Iterator<BatchSerialItemDetails> allItems = allBatchSerialItemDetails.iterator();
        while (allItems.hasNext()) {
            BatchSerialItemDetails batchSerialItem = allItems.next();
            batchSerialItem.getBatchId();
            if (batchSerialItem.getItemQty() > 0 && !batchSerialItem.getItemNo().equals(code)) {
                allItemOverAllQty = allItemOverAllQty + batchSerialItem.getItemQty();
            }
        }

        // This method only ever sets the stock override to true and never clears it, so once one
        // scanned item carries the flag, later requests keep sending overrideStockChk=true.
        if (scannedWiseItem != null) {
            if (scannedWiseItem.isStockOverrideFlag()) {
                apiStockOverrideFlag = true;
            }
        }else{
            if(!apiStockOverrideFlag){
                apiStockOverrideFlag=false;
            }
        }

        // scannedQtyTV must hold a number; Float.valueOf throws otherwise. For example, "4" plus 2
        // gives "6.0".
        String totalscannedQty = String.valueOf(Float.valueOf(scannedQtyTV.getText().toString()) + allItemOverAllQty);

        String itemQty, scanQty;
        if (scannedWiseItem != null) {
            // Adds the local scanned quantity to the looked-up quantity, using 0 when the lookup
            // found nothing. For example, 2 and 1 give "3.0".
            itemQty = String.valueOf(Float.valueOf(scannedWiseItem.getItemQty()) + (batchSerialItemDetails != null ? batchSerialItemDetails.getItemQty() : 0F));

        } else {
            itemQty = String.valueOf((batchSerialItemDetails != null ? batchSerialItemDetails.getItemQty() : 0F));

        }
        scanQty = String.valueOf(Float.valueOf((currentItemUpdateQty != 0F ? currentItemUpdateQty : 0F)));


        // A serial that already adds up to 1 is only reported. The method still runs, but no
        // request is sent.
        if (scannedWiseItem != null && scannedWiseItem.getItemManagementMode().equals("S") && Float.valueOf(itemQty) == 1F) {
            showAlertDialog(getApplicationContext(), getString(R.string.alert_title), scannedWiseItem.getBatchSerialno() + " is already scanned. Please scan another serial.", getString(R.string.ok_label));
            proceedToApiCall = false;
        }
        // Only an item that is neither already scanned nor auto-populated counts as an ad hoc scan
        boolean isAdhoc = false;
        if (scannedWiseItem != null && isAutoPopilation) {
            isAdhoc = false;
        } else if (scannedWiseItem != null && !isAutoPopilation) {
            isAdhoc = false;
        } else if (scannedWiseItem == null && !isAutoPopilation) {
            isAdhoc = true;
        } else if (scannedWiseItem == null && isAutoPopilation) {
            isAdhoc = false;
        }
        if (proceedToApiCall) {
            // Booleans go out as "true"/"false". mode is UPDATE while editing, otherwise ADD.
            String itemUrl = APIConstants.BaseWebAddress
                    + wmsConfig.getApiURL()
                    + "/WebAPI/api/PutAwayPublic/GetBinBatchSerialItem/?"
                    + "Code=" + code
                    + "&"
                    + "assortmentId=" + binDetails.getBinAssortmentCode()
                    + "&"
                    + "binNo=" + binDetails.getBinCode()
                    + "&"
                    + "scanQty=" + scanQty
                    + "&"
                    + "scannedItemQty=" + itemQty
                    + "&"
                    + "totalScannedQty=" + totalscannedQty
                    + "&"
                    + "siteCode=" + siteCode.getSiteCode()
                    + "&"
                    + "outLocCode=" + stockPoint.getLocCode()
                    + "&"
                    + "overrideCapacityChk=" + allowOverrideCapacity
                    + "&"
                    + "overrideAssortmentChk=" + allowOverrideAssortment
                    + "&"
                    + "overrideStockChk=" + apiStockOverrideFlag
                    + "&"
                    + "mode=" + (editClicked ? "UPDATE" : "ADD")
                    + "&"
                    + "batchSerialNo=" + (scannedWiseItem != null ? scannedWiseItem.getBatchSerialno() : adhocBatchSerialItemlist.getBatchSerialno())
                    + "&"
                    + "isAdhocItemScan=" + isAdhoc;

            Log.d("ItemScannerActivity", "getItemInfo: apiUrl:" + itemUrl);
            APICallerObject getItemInfoCallerObj = new APICallerObject(itemUrl, "GET");
            getItemInfoCallerObj.setHeaderTokenFlag(true);
            getItemInfoCallerObj.setHeaderToken(wmsUser.getAccessToken());
            // Cancels any earlier request held in this field, so a new scan replaces the previous
            // lookup.
            if (getBatchSerialWiseItemInfoTask != null)
                getBatchSerialWiseItemInfoTask.cancel(true);
            getBatchSerialWiseItemInfoTask = new APICallerTask(getApplicationContext(), this);
            getBatchSerialWiseItemInfoTask.execute(getItemInfoCallerObj);

        }
    }

    /**
     * Requests item info for the batch, passing itemCode as the batchSerialNo parameter.
     */
    private void callGetBinbatchItemTask() {
        String itemUrl = APIConstants.BaseWebAddress
                + wmsConfig.getApiURL()
                + "/WebAPI/api/PutAwayPublic/GetItemInfoForABatch/?batchSerialNo=" + itemCode
                + "&siteCode=" + siteCode.getSiteCode()
                + "&locationCode=" + stockPoint.getLocCode();
        Log.d("ItemScannerActivity", "getItemInfo: apiUrl:" + itemUrl);
        APICallerObject getbatchSerialItemInfoCallerObj = new APICallerObject(itemUrl, "GET");
        getbatchSerialItemInfoCallerObj.setHeaderTokenFlag(true);
        getbatchSerialItemInfoCallerObj.setHeaderToken(wmsUser.getAccessToken());
        if (getBatchSerialitemInfotask != null)
            getBatchSerialitemInfotask.cancel(true);
        getBatchSerialitemInfotask = new APICallerTask(getApplicationContext(), this);
        getBatchSerialitemInfotask.execute(getbatchSerialItemInfoCallerObj);
    }


    /**
     * Shown only while the bin has no capacity override; otherwise nothing happens. It cannot be
     * cancelled, so the user must pick a button. Accept is offered only when allowOverrideCapacity
     * is set.
     */
    private void showCapacityViolationDialog() {
        if(!binDetails.isCapacityOverride()){
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.capacity_check_string));
            alert.setCancelable(false);
            if (allowOverrideCapacity) {
                alert.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearItemCodeETAndFocus();
                        deleteItemIfQtyZero();
                    }
                });
                alert.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        // The override is stored before the retry, so a repeated violation from
                        // the retried call will not show this dialog again.
                        binDetails.setCapacityOverride(true);
                        binDetailsViewModel.updateOverrideCapacityFlag(binDetails);
                        callGetBinItemTask();
                        dialog.dismiss();
                    }
                });
            } else {
                alert.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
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
     * Same capacity prompt for batch/serial scans; Accept retries with the code saved in
     * batchSeriaItemNo.
     */
    private void showbatchSerialItemCapacityViolationDialog() {
        if(!binDetails.isCapacityOverride()){
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.capacity_check_string));
            alert.setCancelable(false);
            if (allowOverrideCapacity) {
                alert.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearBatchSerialItemCodeETAndFocus();
                    }
                });
                alert.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        binDetails.setCapacityOverride(true);
                        binDetailsViewModel.updateOverrideCapacityFlag(binDetails);
                        callGetBinbatchSerialItemTask(batchSeriaItemNo);
                        dialog.dismiss();
                    }
                });
            } else {
                alert.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearBatchSerialItemCodeETAndFocus();
                    }
                });

            }
            AlertDialog alertDialog = alert.create();
            alertDialog.show();

        }
    }

    /**
     * Capacity prompt for quantity edits; Accept re-checks using the stored edited batch/serial
     * number and id.
     */
    private void showEditQtyCapacityViolationDialog() {
        if(!binDetails.isCapacityOverride()){
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.capacity_check_string));
            alert.setCancelable(false);
            if (allowOverrideCapacity) {
                alert.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearItemCodeETAndFocus();
                        deleteBatchSerialItemIfQtyZero();
                    }
                });
                alert.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        binDetails.setCapacityOverride(true);
                        binDetailsViewModel.updateOverrideCapacityFlag(binDetails);
                        callcheckCapacityStockTask(itemCode, currentEditedItemBatchSerialNo, currentEditedItemBatchSerialId);
                        dialog.dismiss();
                    }
                });
            } else {
                alert.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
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


    /**
     * Drops focus from whatever view holds it, then refocuses the scan field so the next scan
     * lands there.
     */
    private void clearBatchSerialItemCodeETAndFocus() {
        batchSerialItemScanET.setText("");
        if (getCurrentFocus() != null)
            getCurrentFocus().clearFocus();
        batchSerialItemScanET.requestFocus();

    }

    private void clearItemCodeETAndFocus() {
        itemCodeET.setText("");
        if (getCurrentFocus() != null)
            getCurrentFocus().clearFocus();
        itemCodeET.requestFocus();
    }

    private void clearBatchItemCodeETAndFocus() {
        batchScanET.setText("");
        if (getCurrentFocus() != null)
            getCurrentFocus().clearFocus();
        batchScanET.requestFocus();
    }

    private void clearSerialItemCodeETAndFocus() {
        serialScanET.setText("");
        if (getCurrentFocus() != null)
            getCurrentFocus().clearFocus();
        serialScanET.requestFocus();
    }
}
