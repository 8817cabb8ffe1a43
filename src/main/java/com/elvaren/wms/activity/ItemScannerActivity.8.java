package com.elvaren.wms.activity;

import android.os.Handler;
import android.util.Log;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.adapter.BatchSerialItemListAdapter;
import com.elvaren.wms.core.wms.db.entity.BatchSerialItemDetails;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.elvaren.wms.core.wms.vm.BatchSerialItemDetailsViewModel;
import com.elvaren.wms.core.wms.vm.ItemDetailsViewModel;
import java.text.DecimalFormat;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records scan results in the local item tables. A repeat scan of a known item or batch/serial
 * adds to the stored row, and a first scan inserts a new row.
 */
public class ItemScannerActivity extends CoreActivity {

    TextView batchSerialHeaderNo;
    EditText batchSerialItemScanET;
    JSONObject currentItemResponse;
    PopupWindow pwBatchSerialItem;
    BatchSerialItemListAdapter batchSerialItemListAdapter;
    BatchSerialItemDetails adhocBatchSerialItemlist;
    String itemCode = null;
    String batchSerialNo = null;
    /**
     * Quantity entered by the user for the next scan. 0 means none was entered, so the scan unit
     * is added instead. Each path that uses it resets it to 0.
     */
    private float currentItemUpdateQty = 0;
    /**
     * When true, the next batch- or serial-managed item is looked up by batchSerialNo instead of
     * fetching its full list. It is cleared after one use.
     */
    private boolean isItemWithBatchSerialScan = false;
    private boolean apiStockOverrideFlag = false;
    ItemDetailsViewModel itemDetailsViewModel;
    BatchSerialItemDetailsViewModel batchSerialItemDetailsViewModel;

    /**
     * Merges a chosen batch/serial entry into the item table, matching on item number,
     * batch/serial number and batch id.
     */
    private void updateBatchSerialitem(BatchSerialItemDetails newBatchSerialItem) {

        ItemDetails batchSerialitemDetails = new ItemDetails();
        batchSerialitemDetails = getBatchSerialItem(newBatchSerialItem.getItemNo(),newBatchSerialItem.getBatchSerialno(),newBatchSerialItem.getBatchId());
        if (batchSerialitemDetails!=null) {
            // Adds the incoming quantity to the stored one and rounds to three decimals. For
            // example, 2.5 stored plus 1.25 scanned gives "3.750", which is stored as 3.75.
            batchSerialitemDetails.setItemQty(Float.valueOf(new DecimalFormat("0.000").format((batchSerialitemDetails.getItemQty() + newBatchSerialItem.getItemQty()))));
            itemDetailsViewModel.updateQty(batchSerialitemDetails);
            // The quantity dialog is offered only when no quantity was entered for this scan.
            if(currentItemUpdateQty==0) {
                // Once the update has been stored, ask for the quantity when the scan unit is fractional
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the itemCode field when the delay ends, so it checks whatever
                        // itemCode holds then.
                        if (getItem(itemCode) != null) {
                            ItemDetails scannedItem = getItem(itemCode);
                            if (checkIfFloat(String.valueOf(scannedItem.getScanUnit())))
                                showEditQtyDialog(itemCode);
                        }

                    }
                }, 100);
            }
            currentItemUpdateQty = 0;
        } else {
            batchSerialitemDetails = new ItemDetails();
            batchSerialitemDetails.setItemNo(newBatchSerialItem.getItemNo());
            batchSerialitemDetails.setBarCode(newBatchSerialItem.getBarCode());
            batchSerialitemDetails.setItemName(newBatchSerialItem.getItemName());
            // The description takes the item name.
            batchSerialitemDetails.setItemDesc(newBatchSerialItem.getItemName());
            batchSerialitemDetails.setItemManagementMode(newBatchSerialItem.getItemManagementMode());
            batchSerialitemDetails.setScanUnit(Float.valueOf(newBatchSerialItem.getScanUnit()));
            batchSerialitemDetails.setBatchSerialNo(newBatchSerialItem.getBatchSerialno());
            batchSerialitemDetails.setBatchSerialCode(newBatchSerialItem.getBatchId());
            batchSerialitemDetails.setBatchSerialExpDate(newBatchSerialItem.getBatchSerialValidupto());
            batchSerialitemDetails.setQtyPopUp(false);
            batchSerialitemDetails.setItemQty(newBatchSerialItem.getItemQty());
            // The flag can only turn the stored flag on; otherwise the new row keeps its default.
            if(apiStockOverrideFlag)
                batchSerialitemDetails.setStockOverrideFlag(true);

            itemDetailsViewModel.insert(batchSerialitemDetails);
            // Once the insert has been stored, ask for the quantity when the scan unit is fractional
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getItem(itemCode) != null) {
                        ItemDetails scannedItem = getItem(itemCode);
                        if (checkIfFloat(String.valueOf(scannedItem.getScanUnit())))
                            showEditQtyDialog(itemCode);
                    }
                }
            }, 500);
        }
    }

    /**
     * Handles a plain item lookup result. A missing key in "result" throws JSONException, which
     * shows an alert before any row is written.
     */
    private void updateItemInfo(JSONObject updateItemInforesult) {
        String context = "";

        try {

            ItemDetails existingitem = new ItemDetails();
            existingitem = getItem(updateItemInforesult.getJSONObject("result").getString("itemNo"));
            if (existingitem!=null) {

                String qty = "0";
                // A fractional scan unit adds only an entered quantity, leaving the amount to the
                // dialog. A whole scan unit adds one unit unless a quantity was entered. For
                // example, stored 4 with scan unit 1 gives 5 when nothing was entered, or 6.5 when
                // 2.5 was entered.
                if (checkIfFloat(String.valueOf(existingitem.getScanUnit()))) {
                    DecimalFormat df = new DecimalFormat("0.000");
                    qty = df.format((existingitem.getItemQty() + (currentItemUpdateQty == 0 ? 0 : currentItemUpdateQty)));
                } else {
                    DecimalFormat df = new DecimalFormat("0.000");
                    qty = df.format((existingitem.getItemQty() + (currentItemUpdateQty == 0 ? existingitem.getScanUnit() : currentItemUpdateQty)));
                }
                existingitem.setItemQty(Float.valueOf(qty));

                itemDetailsViewModel.updateQty(existingitem);
                if(currentItemUpdateQty==0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getItem(itemCode) != null) {
                                ItemDetails scannedItem = getItem(itemCode);
                                if (checkIfFloat(String.valueOf(scannedItem.getScanUnit())))
                                    showEditQtyDialog(itemCode);
                            }

                        }
                    }, 100);
                }
                currentItemUpdateQty = 0;
            } else {

                existingitem = new ItemDetails();
                existingitem.setItemNo(updateItemInforesult.getJSONObject("result").getString("itemNo"));
                existingitem.setBarCode(updateItemInforesult.getJSONObject("result").getString("barCode"));
                existingitem.setItemName(updateItemInforesult.getJSONObject("result").getString("itemName"));
                existingitem.setItemDesc(updateItemInforesult.getJSONObject("result").getString("itemDesc"));
                existingitem.setItemManagementMode(updateItemInforesult.getJSONObject("result").getString("itemManagementMode"));
                // orderType and orderNo are optional. Every other key read here must be present.
                if(updateItemInforesult.getJSONObject("result").has("orderType"))
                    existingitem.setOrderType(updateItemInforesult.getJSONObject("result").getString("orderType"));
                if(updateItemInforesult.getJSONObject("result").has("orderNo"))
                    existingitem.setOrderNo(updateItemInforesult.getJSONObject("result").getString("orderNo"));
                existingitem.setScanUnit(Float.valueOf(updateItemInforesult.getJSONObject("result").getString("scanUnit")));
                existingitem.setQtyPopUp(updateItemInforesult.getJSONObject("result").getBoolean("qtyPopUp"));
                // A new item with a fractional scan unit starts at 0 so the dialog can set the
                // amount. A whole scan unit starts at one unit.
                if (checkIfFloat(updateItemInforesult.getJSONObject("result").getString("scanUnit"))) {
                    existingitem.setItemQty(0f);
                } else {
                    existingitem.setItemQty(Float.valueOf(updateItemInforesult.getJSONObject("result").getString("scanUnit")));
                }
                if(apiStockOverrideFlag)
                    existingitem.setStockOverrideFlag(true);
                itemDetailsViewModel.insert(existingitem);
                // Unlike the update path, a new row always gets the dialog check, after a longer
                // delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getItem(itemCode) != null) {
                            ItemDetails scannedItem = getItem(itemCode);
                            if (checkIfFloat(String.valueOf(scannedItem.getScanUnit())))
                                showEditQtyDialog(itemCode);
                        }
                    }
                }, 500);
            }
        } catch (JSONException e) {
            Log.d("ItemScannerActivity", "updateItemInfo: JSONException:" + e.getMessage());
            context = "Unknown server response\n" + e.getMessage();
            showAlertDialog(getApplicationContext(), getString(R.string.alert_title), context, getString(R.string.ok_label));
        }

    }

    /**
     * Handles the result for a batch- or serial-managed item. A row already in the batch/serial
     * scan list is incremented there. Otherwise the item-table row matching the header number and
     * the ad hoc batch id is incremented, or created if absent.
     */
    private void updateBatchSerialItemInfo(JSONObject updatebatchSerialItemInforesult) {
        String context = "";

        try {

            BatchSerialItemDetails batchSerialItemDetails = new BatchSerialItemDetails();

            batchSerialItemDetails =getBatchSerialWiseScanItem(updatebatchSerialItemInforesult.getJSONObject("result").getString("itemNo"));

            if(batchSerialItemDetails!=null){
                String qty = "0";
                // Batch items ("B") accept an entered quantity. Any other mode always adds one
                // scan unit and ignores the entered quantity.
                if(batchSerialItemDetails.getItemManagementMode().equals("B")) {
                    DecimalFormat df =new DecimalFormat("0.000");
                    qty = df.format((batchSerialItemDetails.getItemQty() + (currentItemUpdateQty==0 ? batchSerialItemDetails.getScanUnit() : currentItemUpdateQty)));
                }
                else {

                    DecimalFormat df =new DecimalFormat("0.000");
                    qty = df.format((batchSerialItemDetails.getItemQty() + batchSerialItemDetails.getScanUnit()));
                }
                batchSerialItemDetails.setItemQty(Float.valueOf(qty));
                batchSerialItemDetailsViewModel.updateBatchSerialItemQty(batchSerialItemDetails);
                // Clears and refocuses the scan field for the next scan.
                batchSerialItemScanET.setText("");
                batchSerialItemScanET.requestFocus();
                playSuccessBeep();
                currentItemUpdateQty =0;
            } else {
                    ItemDetails existingitem = new ItemDetails();
                    // Needs adhocBatchSerialItemlist to be set. Its batch id and the header text
                    // select the row.
                    existingitem = getBatchSerialItem(updatebatchSerialItemInforesult.getJSONObject("result").getString("itemNo"),batchSerialHeaderNo.getText().toString(),adhocBatchSerialItemlist.getBatchId());

                    if (existingitem!=null) {

                        String qty = "0";
                        if (existingitem.getItemManagementMode().equals("B")) {
                            DecimalFormat df =new DecimalFormat("0.000");
                            qty = df.format(( existingitem.getItemQty() + (currentItemUpdateQty==0 ? existingitem.getScanUnit() : currentItemUpdateQty)));
                        } else if (existingitem.getItemManagementMode().equals("S")) {
                            DecimalFormat df =new DecimalFormat("0.000");
                            qty = df.format(( existingitem.getItemQty() + existingitem.getScanUnit()));
                        }

                        existingitem.setItemQty(Float.valueOf(qty));

                        itemDetailsViewModel.updateBatchSerialQty(existingitem);

                        playSuccessBeep();
                    } else {
                        existingitem = new ItemDetails();
                        existingitem.setItemNo(updatebatchSerialItemInforesult.getJSONObject("result").getString("itemNo"));
                        existingitem.setBarCode(updatebatchSerialItemInforesult.getJSONObject("result").getString("barCode"));
                        existingitem.setItemName(updatebatchSerialItemInforesult.getJSONObject("result").getString("itemName"));
                        existingitem.setItemDesc(updatebatchSerialItemInforesult.getJSONObject("result").getString("itemDesc"));
                        existingitem.setItemManagementMode(updatebatchSerialItemInforesult.getJSONObject("result").getString("itemManagementMode"));
                        existingitem.setScanUnit((Float.valueOf(updatebatchSerialItemInforesult.getJSONObject("result").getString("scanUnit"))));


                        existingitem.setQtyPopUp(updatebatchSerialItemInforesult.getJSONObject("result").getBoolean("qtyPopUp"));

                        if (existingitem.getItemManagementMode().equals("B")) {

                            existingitem.setItemQty(Float.valueOf(updatebatchSerialItemInforesult.getJSONObject("result").getString("scanUnit")));

                        } else if (existingitem.getItemManagementMode().equals("S")) {
                            existingitem.setItemQty(Float.valueOf(updatebatchSerialItemInforesult.getJSONObject("result").getString("scanUnit")));
                        }

                        existingitem.setBatchSerialNo(adhocBatchSerialItemlist.getBatchSerialno());
                        // batchSerialCode must be numeric; a non-numeric value throws
                        // JSONException.
                        existingitem.setBatchSerialCode(updatebatchSerialItemInforesult.getJSONObject("result").getInt("batchSerialCode"));
                        existingitem.setBatchSerialExpDate(updatebatchSerialItemInforesult.getJSONObject("result").getString("batchExpDate"));

                        if(apiStockOverrideFlag)
                            existingitem.setStockOverrideFlag(true);
                        itemDetailsViewModel.insert(existingitem);
                    }
                    playSuccessBeep();
                    // Once the item is recorded, the pending batch/serial list is emptied and its
                    // popup is closed if it exists.
                    batchSerialItemListAdapter.batchSerialItemDetailsList.clear();
                    if(pwBatchSerialItem!=null)
                        pwBatchSerialItem.dismiss();
            }
        } catch (JSONException e) {
            Log.d("ItemScannerActivity", "updateItemInfo: JSONException:" + e.getMessage());
            context = "Unknown server response\n" + e.getMessage();
            showAlertDialog(getApplicationContext(), getString(R.string.alert_title), context, getString(R.string.ok_label));
        }

    }

    /**
     * Entry point for an item lookup result. Batch- and serial-managed items go on to fetch their
     * batch/serial entries, and every other item is merged into the item table here.
     */
    private void proceedToUpdateItemAndBatchSerialInfo(JSONObject itemInforesult) {
        String context = "";

        try {

            ItemDetails existingitem = new ItemDetails();
            // Batch ("B") and serial ("S") managed items first need their batch/serial list
            if(itemInforesult.getJSONObject("result").getString("itemManagementMode").equalsIgnoreCase("B")
                ||itemInforesult.getJSONObject("result").getString("itemManagementMode").equalsIgnoreCase("S") ){

                // Kept in a field because this method returns before the item is stored.
                currentItemResponse = itemInforesult;
            // An ad hoc scan fetches only the entry matching batchSerialNo. Otherwise the item's
            // full batch/serial list is fetched.
            if(isItemWithBatchSerialScan) {
                callGetAdhocItembatchSerialTask(itemInforesult.getJSONObject("result").getString("itemNo"),batchSerialNo,false);
                isItemWithBatchSerialScan =false;
            }
            else {
                callGetItembatchSerialTask(itemInforesult.getJSONObject("result").getString("itemNo"));
            }

                isItemWithBatchSerialScan =false;
                // Nothing is stored here for batch- or serial-managed items.
                return;
            }
            existingitem = getItem(itemInforesult.getJSONObject("result").getString("itemNo"));
            if (existingitem!=null) {

                String qty = "0";
                // Same rule as updateItemInfo: a fractional scan unit adds only an entered
                // quantity, and a whole unit adds one unit unless a quantity was entered.
                if (checkIfFloat(String.valueOf(existingitem.getScanUnit()))) {
                    DecimalFormat df =new DecimalFormat("0.000");
                    qty = df.format((existingitem.getItemQty() + (currentItemUpdateQty == 0 ? 0 : currentItemUpdateQty)));
                } else {
                    DecimalFormat df =new DecimalFormat("0.000");
                    qty = df.format((existingitem.getItemQty() + (currentItemUpdateQty == 0 ? existingitem.getScanUnit() : currentItemUpdateQty)));
                }
                existingitem.setItemQty(Float.valueOf(qty));

                itemDetailsViewModel.updateQty(existingitem);
                if(currentItemUpdateQty==0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getItem(itemCode) != null) {
                                ItemDetails scannedItem = getItem(itemCode);
                                if (checkIfFloat(String.valueOf(scannedItem.getScanUnit())))
                                    showEditQtyDialog(itemCode);
                            }
                        }
                    }, 100);
                }
                currentItemUpdateQty = 0;
            } else {

                // orderType and orderNo are optional. itemNo, barCode, itemName, itemDesc,
                // scanUnit and qtyPopUp must all be present.
                existingitem = new ItemDetails();
                existingitem.setItemNo(itemInforesult.getJSONObject("result").getString("itemNo"));
                existingitem.setBarCode(itemInforesult.getJSONObject("result").getString("barCode"));
                existingitem.setItemName(itemInforesult.getJSONObject("result").getString("itemName"));
                existingitem.setItemDesc(itemInforesult.getJSONObject("result").getString("itemDesc"));
                existingitem.setItemManagementMode(itemInforesult.getJSONObject("result").getString("itemManagementMode"));
                if(itemInforesult.getJSONObject("result").has("orderType"))
                    existingitem.setOrderType(itemInforesult.getJSONObject("result").getString("orderType"));
                if(itemInforesult.getJSONObject("result").has("orderNo"))
                    existingitem.setOrderNo(itemInforesult.getJSONObject("result").getString("orderNo"));
                existingitem.setScanUnit(Float.valueOf(itemInforesult.getJSONObject("result").getString("scanUnit")));
                existingitem.setQtyPopUp(itemInforesult.getJSONObject("result").getBoolean("qtyPopUp"));
                // The starting quantity is 0 for a fractional scan unit and one unit otherwise.
                // For example, scanUnit "0.5" starts at 0, while "1" starts at 1.
                if (checkIfFloat(itemInforesult.getJSONObject("result").getString("scanUnit"))) {
                    existingitem.setItemQty(0f);
                } else {
                    existingitem.setItemQty(Float.valueOf(itemInforesult.getJSONObject("result").getString("scanUnit")));
                }

                if(apiStockOverrideFlag)
                    existingitem.setStockOverrideFlag(true);
                itemDetailsViewModel.insert(existingitem);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getItem(itemCode) != null) {
                            ItemDetails scannedItem = getItem(itemCode);
                            if (checkIfFloat(String.valueOf(scannedItem.getScanUnit())))
                                showEditQtyDialog(itemCode);
                        }
                    }
                }, 500);
            }

        } catch (JSONException e) {
            Log.d("ItemScannerActivity", "updateItemInfo: JSONException:" + e.getMessage());
            // The alert shows the parser message after a fixed prefix.
            context = "Unknown server response\n" + e.getMessage();
            showAlertDialog(getApplicationContext(), getString(R.string.alert_title), context, getString(R.string.ok_label));
        }

    }
}
