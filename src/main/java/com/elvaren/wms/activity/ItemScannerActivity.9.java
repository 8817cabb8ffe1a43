package com.elvaren.wms.activity;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.db.entity.BatchDetails;
import com.elvaren.wms.core.wms.db.entity.BatchSerialItemDetails;
import com.elvaren.wms.core.wms.db.entity.BinDetails;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.elvaren.wms.core.wms.db.entity.SerialDetails;
import com.elvaren.wms.core.wms.vm.ItemDetailsViewModel;
import com.google.android.material.textfield.TextInputEditText;
import java.text.DecimalFormat;
import java.util.Arrays;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scanning screen that records scanned quantities per item, and per batch or serial number, and
 * lets the user add to or overwrite a quantity through a dialog.
 */
public class ItemScannerActivity extends CoreActivity {

    private boolean isItemWithBatchSerialScan = false;
    private boolean apiStockOverrideFlag = false;
    private BinDetails binDetails;
    ItemDetailsViewModel itemDetailsViewModel;

    /**
     * Set by callers before a dialog opens. True means the entered quantity replaces the stored
     * one; false means it is added to it.
     */
    public boolean editClicked = false;

    private void updateBatchItemData(JSONObject response, BatchDetails serialDetails, boolean stockOverride) {
        ItemDetails updateResult = new ItemDetails();
        // Cleared before parsing, so the flag is reset even when the response is malformed.
        isItemWithBatchSerialScan = false;
        try {
            // A null result means no row exists yet for this item and batch, so a new row is
            // inserted. Otherwise the existing row grows by one scan unit.
            updateResult = getBatchSerialItem(response.getJSONObject("result").getString("itemNo"), serialDetails.getBatchNo(), serialDetails.getBatchId());

            if (updateResult != null) {
                // Rounding through a "0.000" pattern and parsing back trims float noise from
                // repeated adds. For example, 1.2f + 0.1f gives 1.3000001, which is stored as 1.3.
                float qty = Float.parseFloat((String) new DecimalFormat("0.000").format(updateResult.getItemQty() + updateResult.getScanUnit()));

                if(stockOverride) {
                    // The override flag is only ever set to true here. An existing true flag is
                    // never cleared by a scan without override.
                    updateResult.setStockOverrideFlag(true);itemDetailsViewModel.updateStockOverrideFlag(updateResult);
                }
                // The API override flag is consumed by this scan and reset, so it does not carry
                // over to the next scan.
                apiStockOverrideFlag = false;
                updateResult.setItemQty(qty);
                itemDetailsViewModel.updateBatchSerialQty(updateResult);
            } else {
                ItemDetails itemDetails = new ItemDetails();
                itemDetails.setItemNo(response.getJSONObject("result").getString("itemNo"));
                itemDetails.setBarCode(response.getJSONObject("result").getString("barCode"));
                itemDetails.setItemName(response.getJSONObject("result").getString("itemName"));
                itemDetails.setItemDesc(response.getJSONObject("result").getString("itemDesc"));
                itemDetails.setItemManagementMode(response.getJSONObject("result").getString("itemManagementMode"));
                // orderType and orderNo are optional in the response. Every other key read in this
                // branch is required, and a missing one ends in the JSONException handler with
                // nothing stored.
                if (response.getJSONObject("result").has("orderType")) {
                    itemDetails.setOrderType(response.getJSONObject("result").getString("orderType"));
                }
                if (response.getJSONObject("result").has("orderNo")) {
                    itemDetails.setOrderNo(response.getJSONObject("result").getString("orderNo"));
                }
                itemDetails.setScanUnit(Float.valueOf(response.getJSONObject("result").getString("scanUnit")));
                itemDetails.setQtyPopUp(response.getJSONObject("result").getBoolean("qtyPopUp"));
                // A new row starts with one scan unit as its quantity, not zero.
                itemDetails.setItemQty(Float.valueOf(response.getJSONObject("result").getString("scanUnit")));
                itemDetails.setBatchSerialNo(serialDetails.getBatchNo());
                itemDetails.setBatchSerialCode(serialDetails.getBatchId());
                // A missing or empty expiry is stored as an empty string, never null.
                itemDetails.setBatchSerialExpDate((serialDetails.getExpDate() != null && !serialDetails.getExpDate().isEmpty()) ? serialDetails.getExpDate() : "");
                if(stockOverride) {
                    itemDetails.setStockOverrideFlag(true);
                }
                itemDetailsViewModel.insert(itemDetails);
                apiStockOverrideFlag = false;
            }
        } catch (JSONException e) {
            // On a malformed response nothing is inserted or updated. The error is logged and
            // shown to the user.
            Log.d("ItemScannerActivity", "updateItemInfo: JSONException:" + e.getMessage());
            showAlertDialog(getApplicationContext(),
                    getString(R.string.alert_title),
                    "Unknown server response\n" + e.getMessage(),
                    getString(R.string.ok_label)
            );
        }
    }

    private void updateSerialItemData(JSONObject response, SerialDetails serialDetails, boolean stockOverride) {
        ItemDetails updateResult = new ItemDetails();
        isItemWithBatchSerialScan = false;
        try {
            updateResult = getBatchSerialItem(response.getJSONObject("result").getString("itemNo"), serialDetails.getSerialNo(), serialDetails.getSerialId());

            if (updateResult != null) {
                float qty=0.00f;
                if(CoreActivity.checkIfFloat(String.valueOf(updateResult.getScanUnit())))
                {
                    qty = Float.parseFloat((String) new DecimalFormat("0.000").format(updateResult.getItemQty() + updateResult.getScanUnit()));

                }else{
                    qty = Float.parseFloat((String) new DecimalFormat("0.000").format(updateResult.getItemQty() + updateResult.getScanUnit()));

                }
                apiStockOverrideFlag = false;
                updateResult.setItemQty(qty);
                itemDetailsViewModel.updateBatchSerialQty(updateResult);
            } else {
                ItemDetails itemDetails = new ItemDetails();
                itemDetails.setItemNo(response.getJSONObject("result").getString("itemNo"));
                itemDetails.setBarCode(response.getJSONObject("result").getString("barCode"));
                itemDetails.setItemName(response.getJSONObject("result").getString("itemName"));
                itemDetails.setItemDesc(response.getJSONObject("result").getString("itemDesc"));
                itemDetails.setItemManagementMode(response.getJSONObject("result").getString("itemManagementMode"));
                if (response.getJSONObject("result").has("orderType")) {
                    itemDetails.setOrderType(response.getJSONObject("result").getString("orderType"));
                }
                if (response.getJSONObject("result").has("orderNo")) {
                    itemDetails.setOrderNo(response.getJSONObject("result").getString("orderNo"));
                }
                itemDetails.setScanUnit(Float.valueOf(response.getJSONObject("result").getString("scanUnit")));
                itemDetails.setQtyPopUp(response.getJSONObject("result").getBoolean("qtyPopUp"));
                itemDetails.setItemQty(Float.valueOf(response.getJSONObject("result").getString("scanUnit")));
                itemDetails.setBatchSerialNo(serialDetails.getSerialNo());
                itemDetails.setBatchSerialCode(serialDetails.getSerialId());
                if(stockOverride) {
                    itemDetails.setStockOverrideFlag(true);
                }
                apiStockOverrideFlag = false;
                itemDetailsViewModel.insert(itemDetails);
            }
        } catch (JSONException e) {
            Log.d("ItemScannerActivity", "updateItemInfo: JSONException:" + e.getMessage());
            showAlertDialog(getApplicationContext(),
                    getString(R.string.alert_title),
                    "Unknown server response\n" + e.getMessage(),
                    getString(R.string.ok_label)
            );
        }
    }

    /**
     * Method to show edit qty dialog according to item qty.
     * If the scan unit is decimal an EditText is shown.
     * If the scan unit is int a NumberPicker is shown.
     * This method handles edit qty scenarios.
     *
     * @param itemNo item number of the scanned item
     */
    public void showEditQtyDialog(final String itemNo) {
        // The item must already exist, because the dialog reads its scan unit and name without a
        // null check.
        final ItemDetails itemDetailsAD = getItem(itemNo);
        String itemQty = "";
        String[] displayedVals = null;

        // Edit Quantity Dialog
        AlertDialog.Builder qtyEditDialog = new AlertDialog.Builder(this);
        qtyEditDialog.setTitle((editClicked ? "Update" : "Add") + " Item Qty.");

        LayoutInflater layoutInflater = getLayoutInflater();
        View addItemqtyDialog = null;
        // Per the method's doc, a decimal scan unit gets the text-entry layout and a whole scan
        // unit gets the NumberPicker layout. The view lookups below depend on which layout was
        // inflated.
        if (!checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
            addItemqtyDialog = layoutInflater.inflate(R.layout.edit_dialog_layout, null);
        } else {
            addItemqtyDialog = layoutInflater.inflate(R.layout.edit_qty_decimal_dialog, null);
        }

        qtyEditDialog.setView(addItemqtyDialog);

        final TextView itemNo_TV, itemName_TV, prevItemQty_TV;
        final NumberPicker itemQtyNP;
        final TextInputEditText itemQty_TIET;

        itemNo_TV = addItemqtyDialog.findViewById(R.id.edl_item_no_tv);
        itemName_TV = addItemqtyDialog.findViewById(R.id.edl_item_name_tv);
        prevItemQty_TV = addItemqtyDialog.findViewById(R.id.edl_previous_qty_tv);

        // Only one of itemQtyNP and itemQty_TIET is non-null, chosen by the same scan-unit test as
        // the layout. Every use must sit inside a branch that tests that condition the same way.
        itemQtyNP = checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit())) ? null : addItemqtyDialog.findViewById(R.id.edl_item_qty_np);
        itemQty_TIET = checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit())) ? addItemqtyDialog.findViewById(R.id.eqdd_item_qty_tiet) : null;

        itemNo_TV.setText(itemDetailsAD.getItemNo());
        if (!itemDetailsAD.getItemName().isEmpty()) {
            itemName_TV.setText(itemDetailsAD.getItemName());
        } else {
            itemName_TV.setText(getString(R.string.no_name_label));
        }


        if (checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
            prevItemQty_TV.setText(String.valueOf(itemDetailsAD.getItemQty()));
            if (editClicked) {
                itemQty_TIET.setText(String.valueOf(itemDetailsAD.getItemQty()));
                // Places the cursor after the prefilled quantity so typing continues from its end.
                itemQty_TIET.setSelection(String.valueOf(itemDetailsAD.getItemQty()).length());
            } else {
                // Add mode starts the entry at zero, because the entered amount is added to the
                // previous quantity rather than replacing it.
                itemQty_TIET.setText("0.00");
                itemQty_TIET.setSelection("0.00".length());
            }
        } else {
            Integer maxQty;
            if (binDetails.getBinCapacity() != null) {
                // Bin capacity is a string rounded to a whole upper bound. For example, "250.6"
                // gives 251. Null, zero or negative capacity falls back to 1000. binDetails must
                // be set before this dialog opens for a whole-unit item.
                maxQty = Math.round(Float.valueOf(binDetails.getBinCapacity()));
            } else {
                maxQty = null;
            }
            if (maxQty == null || maxQty <= 0) {
                maxQty = 1000;
            }

            // Picker positions index into displayedVals. The label at the chosen position is read
            // back as the quantity on confirm.
            displayedVals = getArrayWithSteps(0, maxQty, (int) itemDetailsAD.getScanUnit());
            itemQtyNP.setMinValue(0);
            itemQtyNP.setMaxValue(displayedVals.length - 1);
            itemQtyNP.setDisplayedValues(displayedVals);
            // Trailing ".0" is stripped so the stored float matches a picker label. For example,
            // 12.0 becomes "12". A quantity that is not among the labels gives indexOf -1.
            itemQty = String.valueOf(itemDetailsAD.getItemQty()).replaceAll("\\.[0]+$", "");

            int index = Arrays.asList(displayedVals).indexOf(itemQty);
            itemQtyNP.setValue(index);
        }

        // The dialog cannot be dismissed by back or an outside touch, so one of the two buttons,
        // and its cleanup, always runs.
        qtyEditDialog.setCancelable(false);

        // A final copy is needed so the click listener can read the labels built above.
        final String[] finalDisplayedVals = displayedVals;
        qtyEditDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A row still at zero or below when cancelled is removed, so a scan whose quantity
                // was never confirmed leaves no empty row.
                if (itemDetailsAD.getItemQty() <= 0) {
                    itemDetailsViewModel.deleteItem(itemDetailsAD);
                }
                dialog.dismiss();
            }
        });
        qtyEditDialog.setPositiveButton(editClicked?"Update":"Add", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String itemQty = "";
                if (!checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
                    itemQty = Arrays.asList(finalDisplayedVals).get(itemQtyNP.getValue());
                } else {
                    if (editClicked) {
                        itemQty = itemQty_TIET.getText().toString();
                    }else{
                        itemQty = String.valueOf(new DecimalFormat("0.000").format(Float.parseFloat(prevItemQty_TV.getText().toString()) + Float.parseFloat(itemQty_TIET.getText().toString())));
                    }
                }
                if (Float.valueOf(itemQty) != 0) {
                    // updateItemQty receives the change, not the new total. For example, a stored
                    // 5 and a picked 8 pass 3, and a picked 2 passes -3.
                    float qty = Float.parseFloat(itemQty) - itemDetailsAD.getItemQty();
                    updateItemQty(itemDetailsAD, qty);
                } else {
                    // Choosing zero removes the row instead of storing a zero quantity.
                    itemDetailsViewModel.deleteItem(itemDetailsAD);
                }
            }
        });
        qtyEditDialog.create().show();

    }


    /**
     * Method to show edit qty dialog according to item qty.
     * If the scan unit is decimal an EditText is shown.
     * If the scan unit is int a NumberPicker is shown.
     * This method handles edit qty scenarios.
     *
     * @param itemNo item number of the scanned item
     */
    public void showBatchSerialItemEditQtyDialog(final String itemNo) {
        final BatchSerialItemDetails itemDetailsAD = getBatchSerialWiseScanItem(itemNo);
        String itemQty = "";
        String[] displayedVals = null;

        // Edit Quantity Dialog
        AlertDialog.Builder qtyEditDialog = new AlertDialog.Builder(this);
        qtyEditDialog.setTitle((editClicked?"Update":"Add") + " Item Qty.");

        LayoutInflater layoutInflater = getLayoutInflater();
        View addItemqtyDialog = null;
        if (!checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
            addItemqtyDialog = layoutInflater.inflate(R.layout.edit_dialog_layout, null);
        } else {
            addItemqtyDialog = layoutInflater.inflate(R.layout.edit_qty_decimal_dialog, null);
        }

        qtyEditDialog.setView(addItemqtyDialog);

        final TextView itemNo_TV, itemName_TV, prevItemQty_TV;
        final NumberPicker itemQtyNP;
        final TextInputEditText itemQty_TIET;

        itemNo_TV = addItemqtyDialog.findViewById(R.id.edl_item_no_tv);
        itemName_TV = addItemqtyDialog.findViewById(R.id.edl_item_name_tv);
        prevItemQty_TV = addItemqtyDialog.findViewById(R.id.edl_previous_qty_tv);

        itemQtyNP = checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit())) ? null : addItemqtyDialog.findViewById(R.id.edl_item_qty_np);
        itemQty_TIET = checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit())) ? addItemqtyDialog.findViewById(R.id.eqdd_item_qty_tiet) : null;

        itemNo_TV.setText(itemDetailsAD.getItemNo());
        if (!itemDetailsAD.getItemName().isEmpty()) {
            itemName_TV.setText(itemDetailsAD.getItemName());
        } else {
            itemName_TV.setText(getString(R.string.no_name_label));
        }


        if (checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
            prevItemQty_TV.setText(String.valueOf(itemDetailsAD.getItemQty()));
            if (editClicked) {
                itemQty_TIET.setText(String.valueOf(itemDetailsAD.getItemQty()));
                itemQty_TIET.setSelection(String.valueOf(itemDetailsAD.getItemQty()).length());
            } else {
                itemQty_TIET.setText("0.00");
                itemQty_TIET.setSelection("0.00".length());
            }
        } else {
            Integer maxQty;
            if (binDetails.getBinCapacity() != null) {
                maxQty = Math.round(Float.valueOf(binDetails.getBinCapacity()));
            } else {
                maxQty = null;
            }
            if (maxQty == null || maxQty <= 0) {
                maxQty = 1000;
            }

            displayedVals = getArrayWithSteps(0, maxQty, (int) itemDetailsAD.getScanUnit());
            itemQtyNP.setMinValue(0);
            itemQtyNP.setMaxValue(displayedVals.length - 1);
            itemQtyNP.setDisplayedValues(displayedVals);
            itemQty = String.valueOf(itemDetailsAD.getItemQty()).replaceAll("\\.[0]+$", "");

            int index = Arrays.asList(displayedVals).indexOf(itemQty);
            itemQtyNP.setValue(index);
        }
        qtyEditDialog.setCancelable(false);
        final String[] finalDisplayedVals = displayedVals;
        qtyEditDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog and leaves the batch/serial row as it is.
                dialog.dismiss();
            }
        });
        qtyEditDialog.setPositiveButton(editClicked?"Update":"Add", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String itemQty = "";
                if (!checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
                    itemQty = Arrays.asList(finalDisplayedVals).get(itemQtyNP.getValue());
                } else {
                    if (editClicked) {
                        itemQty = itemQty_TIET.getText().toString();
                    }else{
                        itemQty = String.valueOf(new DecimalFormat("0.000").format(Float.parseFloat(prevItemQty_TV.getText().toString()) + Float.parseFloat(itemQty_TIET.getText().toString())));
                    }
                }
                // A zero result does nothing here. The batch/serial row is neither updated nor
                // removed.
                if (Float.valueOf(itemQty) != 0) {
                    float qty = Float.parseFloat(itemQty) - itemDetailsAD.getItemQty();
                    updateItemQtyWrtBatchSerial(itemDetailsAD, qty);
                }
            }
        });
        qtyEditDialog.create().show();

    }

}
