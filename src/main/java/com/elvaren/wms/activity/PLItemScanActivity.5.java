package com.elvaren.wms.activity;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.db.entity.BatchSerialItemDetails;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.elvaren.wms.core.wms.vm.BatchSerialItemDetailsViewModel;
import com.elvaren.wms.core.wms.vm.ItemDetailsViewModel;
import com.google.android.material.textfield.TextInputEditText;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public class PLItemScanActivity extends CoreActivity {

    static ItemDetailsViewModel itemDetailsViewModel;
    BatchSerialItemDetailsViewModel batchSerialItemDetailsViewModel;
    private EditText itemCodeET;
    /**
     * Static, so it is shared across instances. It also picks the dialog title and button label
     * when the dialog is built, and every button path resets it to false.
     */
    public static boolean editClicked = false;
    private AlertDialog.Builder saveDialog;
    private String scanMode = "item";
    private AlertDialog.Builder itemErrorDialog;
    private List<ItemDetails> allItems = null;
    private List<ItemDetails> allGroupedItems = null;
    private boolean isGroupedClick = false;
    private String itemCode = null;


    public void showEditQtyDialog(String itemCurrentDetCode){
        ItemDetails itemDetailsAD = null;
        if(!isGroupedClick)
            itemDetailsAD = getItemFromListUsingDetCode(itemCurrentDetCode);
        else
            itemDetailsAD = getGroupItemFromListUsingDetCode(itemCurrentDetCode);

        String[] displayedValues = null;
        AlertDialog.Builder qtyEditDialog = new AlertDialog.Builder(this);
        qtyEditDialog.setTitle((editClicked ? "Update" : "Add" )+ " Item Qty." );
        LayoutInflater inflater = getLayoutInflater();
        ItemDetails details = itemDetailsAD;
        View dialogView = null;
        // A fractional scan unit switches to a free-text decimal layout. The same check decides
        // below which input view is read and how the result is parsed.
        if(!CoreActivity.checkIfFloat(String.valueOf(details.getScanUnit())))
            dialogView = inflater.inflate(R.layout.edit_dialog_layout, null);
        else
            dialogView = inflater.inflate(R.layout.edit_qty_decimal_dialog, null);
        qtyEditDialog.setView(dialogView);

        TextView itemNoTV = dialogView.findViewById(R.id.edl_item_no_tv);
        TextView itemNameTV = dialogView.findViewById(R.id.edl_item_name_tv);
        TextView prevQtyTV = dialogView.findViewById(R.id.edl_previous_qty_tv);
        NumberPicker itemQtyNP = null;
        TextInputEditText itemQtyTIET = null;
        if(!CoreActivity.checkIfFloat(String.valueOf(details.getScanUnit())))
            itemQtyNP = dialogView.findViewById(R.id.edl_item_qty_np);
        else
            itemQtyTIET = dialogView.findViewById(R.id.eqdd_item_qty_tiet);

        itemNoTV.setText(details.getItemNo());
        if(details.getItemName()!=null && !details.getItemName().isEmpty())
            itemNameTV.setText(details.getItemName());
        else
            itemNameTV.setText(getString(R.string.no_name_label));
        if(CoreActivity.checkIfFloat(String.valueOf(details.getScanUnit()))){
            if (isGroupedClick) {
                // Grouped rows are matched by item number, and the last match supplies the
                // previous quantity.
                for (ItemDetails item : allGroupedItems) {
                    if (details.getItemNo().equals(item.getItemNo())) {
                        prevQtyTV.setText(String.valueOf(item.getItemQty()));
                    }
                }
            }else{
                prevQtyTV.setText(String.valueOf(details.getItemQty()));
            }
            if(editClicked) {
                if (isGroupedClick) {
                    for (ItemDetails item : allGroupedItems) {
                        if (details.getItemNo().equals(item.getItemNo())) {
                            itemQtyTIET.setText(String.valueOf(item.getItemQty()));
                            itemQtyTIET.setSelection(String.valueOf(item.getItemQty()).length());
                        }
                    }
                }else{
                    itemQtyTIET.setText(String.valueOf(details.getItemQty()));
                    itemQtyTIET.setSelection(String.valueOf(details.getItemQty()).length());
                }
            }
            else {
                // Add mode starts the decimal field at zero because the typed value is an
                // increment.
                itemQtyTIET.setText("0.000");
                itemQtyTIET.setSelection("0.000".length()); // To keep the cursor at the end
            }
        }
        else {
            // An integer scan unit uses a NumberPicker whose value is an index into
            // displayedValues, not the quantity itself. The upper bound is scanned plus pending,
            // so for pending 7 and scanned 3 the picker reaches 10.
            int minValue = 0, currentQty = 0;
            int maxValue = 0;
            int totalScannedQty = 0;
            String itemQty = "0";
            if (isGroupedClick) {

                // In grouped mode the range covers all rows of this item number. The step comes
                // from the scan unit of the last matching row.
                for (ItemDetails item : allItems) {
                    if (details.getItemNo().equals(item.getItemNo())) {
                        currentQty = (int) item.getScanUnit();
                        maxValue += Math.round(item.getItemPendingQty() + item.getItemQty());
                        totalScannedQty += Math.round(item.getItemQty());
                    }
                }
                displayedValues = getArrayWithSteps(minValue, maxValue, currentQty);
                // Trailing ".0" is stripped, turning "5.0" into "5", so the current quantity can
                // be looked up among the picker labels by text.
                itemQty = String.valueOf(totalScannedQty).replaceAll("\\.[0]+$", "");
            } else {
                maxValue = Math.round(details.getItemPendingQty() + details.getItemQty());
                displayedValues = getArrayWithSteps(minValue, maxValue, (int) details.getScanUnit());
                itemQty = String.valueOf(details.getItemQty()).replaceAll("\\.[0]+$", "");

            }
            itemQtyNP.setMinValue(minValue);
            itemQtyNP.setMaxValue(displayedValues.length - 1);
            itemQtyNP.setDisplayedValues(displayedValues);
            int itemIndex = Arrays.asList(displayedValues).indexOf(itemQty);
            itemQtyNP.setValue(itemIndex);
        }

        // The dialog cannot be dismissed by back or by tapping outside. That way editClicked is
        // reset and the scan field refocused through one of the buttons.
        qtyEditDialog.setCancelable(false);
        final String[] finalDisplayedValues = displayedValues;
        final NumberPicker finalItemQtyNP = itemQtyNP;
        final TextInputEditText finalItemQtyTIET = itemQtyTIET;
        qtyEditDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The scan field is cleared and refocused so the next scan goes straight into it.
                editClicked = false;
                dialog.dismiss();
                itemCodeET.setText("");
                if(getCurrentFocus()!=null)
                    getCurrentFocus().clearFocus();
                itemCodeET.requestFocus();
                hideOnScreenKeyboard();
            }
        });
        qtyEditDialog.setPositiveButton(editClicked ? "Update" : "Add", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String itemQty = "";
                boolean isAvailPendingQty = true;
                if(!CoreActivity.checkIfFloat(String.valueOf(details.getScanUnit()))) {
                    List<String> displayedValuesList = Arrays.asList(finalDisplayedValues);
                    itemQty = displayedValuesList.get(finalItemQtyNP.getValue());
                }
                else{
                    if(editClicked)
                        itemQty=finalItemQtyTIET.getText().toString();
                    else
                        itemQty = new DecimalFormat("0.000").format((Float)Float.parseFloat(prevQtyTV.getText().toString()) + (Float)Float.parseFloat(finalItemQtyTIET.getText().toString()));
                }
                if(isGroupedClick){
                    // In grouped mode the entered total is spread over every row with the same
                    // item number, in list order, until it is used up. Example: rows A (qty 0,
                    // pending 3) and B (qty 0, pending 2) with 4 entered: A becomes qty 3, pending
                    // 0 with 1 left over; B becomes qty 1, pending 1 with 0 left over.
                    if(Float.valueOf(itemQty)>=0) {
                        // Spread the entered quantity over the rows of the same item
                        Float actualQty = Float.valueOf(itemQty);
                        for (ItemDetails item : allItems) {
                            if(actualQty<0)
                                break;
                            if (item.getItemNo().equals(details.getItemNo())) {
                                if(item.getItemQty()==0){
                                    if (actualQty<=item.getItemQty()+item.getItemPendingQty()) {
                                        // The pending value is rounded to three decimals through
                                        // DecimalFormat so float subtraction does not leave long
                                        // fractional tails in the stored quantity.
                                        Float pendingQty = Float.valueOf(new DecimalFormat("0.000").format(item.getItemQty()+item.getItemPendingQty() - actualQty));
                                        item.setItemPendingQty(pendingQty);
                                        item.setItemQty(actualQty);
                                        item.setItemCreated(System.currentTimeMillis());
                                        actualQty=actualQty-actualQty;
                                        isAvailPendingQty = true;
                                        itemDetailsViewModel.update(item);
                                    } else if(item.getItemQty()+item.getItemPendingQty() < actualQty) {
                                        // Only reached when the row's qty is 0, so its pending
                                        // amount equals its whole capacity. The row is filled, and
                                        // the remainder is reduced by that amount before moving to
                                        // the next row.
                                        item.setItemQty(item.getItemPendingQty());
                                        item.setItemPendingQty(0F);
                                        item.setItemCreated(System.currentTimeMillis());
                                        actualQty=actualQty-item.getItemQty();
                                        isAvailPendingQty = true;
                                        itemDetailsViewModel.update(item);
                                    }
                                    else
                                        continue;
                                }
                                else{
                                    // A row that already has a quantity is filled to its qty plus
                                    // pending when the remainder exceeds that. The row's full
                                    // quantity is then taken off the remainder, so earlier scans
                                    // on that row count toward the entered total.
                                    if (actualQty > item.getItemQty()+item.getItemPendingQty()) {
                                        if (item.getItemPendingQty() != 0) {
                                            item.setItemQty(item.getItemQty() + item.getItemPendingQty());
                                            item.setItemPendingQty(0F);
                                            item.setItemCreated(System.currentTimeMillis());
                                            isAvailPendingQty = true;
                                            itemDetailsViewModel.update(item);
                                        } else
                                            isAvailPendingQty = false;
                                        actualQty = actualQty - item.getItemQty();
                                        continue;
                                    }
                                    else {
                                        // The row takes whatever remains, which can be less than
                                        // its current quantity. The difference goes back to
                                        // pending, so qty plus pending for the row stays the same.
                                        Float pendingQty = Float.valueOf(new DecimalFormat("0.000").format(item.getItemQty()+item.getItemPendingQty() - actualQty));
                                        item.setItemPendingQty(pendingQty);
                                        item.setItemQty(actualQty);
                                        isAvailPendingQty = true;
                                        actualQty=actualQty-actualQty;
                                        item.setItemCreated(System.currentTimeMillis());
                                        itemDetailsViewModel.update(item);
                                    }
                                }
                            }
                        }
                        if(!isAvailPendingQty)
                            showToast(getApplicationContext(), "Cannot update the item qty." ,Toast.LENGTH_SHORT);
                    }
                    else
                        showToast(getApplicationContext(), "Cannot update the item qty." ,Toast.LENGTH_SHORT);
                    editClicked = false;
                }else{
                    if(Float.valueOf(itemQty)>=0) {
                        // A single row may never hold more than its qty plus pending. On overflow
                        // the dialog is reopened for the same row so the user can enter the
                        // quantity again.
                        if (Float.valueOf(itemQty) <= details.getItemQty()+details.getItemPendingQty()) {
                            Float pendingQty = Float.valueOf(new DecimalFormat("0.000").format(details.getItemQty()+details.getItemPendingQty() - Float.valueOf(itemQty)));
                            details.setItemPendingQty(pendingQty);
                            details.setItemQty(Float.valueOf(itemQty));
                            details.setItemCreated(System.currentTimeMillis());
                            itemDetailsViewModel.update(details);
                        }
                        else {
                            showToast(getApplicationContext(), "Cannot update the item qty." ,Toast.LENGTH_SHORT);
                            dialog.dismiss();
                            showEditQtyDialog(details.getDetCode());
                        }
                        editClicked = false;
                    }
                    else {
                        details.setItemQty(Float.valueOf(itemQty));
                        details.setItemPendingQty(details.getItemPendingQty() - 0F);
                        details.setItemCreated(System.currentTimeMillis());
                        itemDetailsViewModel.update(details);
                        itemDetailsViewModel.updateQty(details);
                        editClicked = false;
                    }
                }
            }
        });
        final AlertDialog dialog = qtyEditDialog.create();
        dialog.show();
    }



    private void showSaveConfirmDialog() {
        saveDialog = showAlertDialog(getApplicationContext(), getString(R.string.confirm_pick_list_confirm_title), getString(R.string.confirm_pick_list_confirm_message), getString(R.string.confirm_label), false, getString(R.string.cancel_label));
    }

    /**
     * The first pass prefers a row with pending quantity, matched by item number or barcode. The
     * second pass returns any matching row, even a fully scanned one, so null means no row matches
     * at all.
     */
    public ItemDetails getItemFromList() {
        if(itemCode != null && allItems != null && !allItems.isEmpty()) {
            for(ItemDetails item : allItems) {
                if(item.getItemNo().equalsIgnoreCase(itemCode) && item.getItemPendingQty() > 0) {
                    return item;
                } else if(item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(itemCode) && item.getItemPendingQty() > 0) {
                    itemCode = item.getItemNo();
                    return item;
                }
            }

            for(ItemDetails item : allItems) {
                if(item.getItemNo().equalsIgnoreCase(itemCode) || (item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(itemCode)))
                    return item;
            }
        }
        return null;
    }

    /**
     * This has the same barcode side effect on itemCode as getItemFromList.
     */
    public boolean isPendingQtyLefttoScan() {
        if(itemCode != null && allItems != null && !allItems.isEmpty()) {
            for (ItemDetails item : allItems) {
                if (item.getItemNo().equalsIgnoreCase(itemCode) && item.getItemPendingQty() > 0) {
                    return true;
                } else if (item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(itemCode) && item.getItemPendingQty() > 0) {
                    itemCode = item.getItemNo();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both the item number and the batch/serial number are compared ignoring case. Only rows with
     * pending quantity are returned.
     */
    public ItemDetails getItemDetailsWithSeparator(String batchSerialNo, String itemNo) {
        if(itemNo != null && allItems != null && !allItems.isEmpty()) {
            for(ItemDetails item : allItems) {
                if(item.getItemNo().equalsIgnoreCase(itemNo) && item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo) && item.getItemPendingQty() > 0) {
                    return item;
                } else if(item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(itemNo) && item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo) && item.getItemPendingQty() > 0) {
                    itemCode = item.getItemNo();
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Here itemCode holds a scanned batch/serial number. A BatchSerialItemDetails record is
     * inserted for each matching row that still has pending quantity, with that pending amount as
     * available quantity.
     */
    public boolean getBatchItemFromList() {
        boolean isAnyBatchItemExist = false;
        boolean isAnyPendingQtyAvail = false;
        if (itemCode != null) {
            if (isGroupedClick) {
                if (allGroupedItems != null && !allGroupedItems.isEmpty()) {
                    for (ItemDetails item : allGroupedItems) {
                        if (item.getBatchSerialNo().equalsIgnoreCase(itemCode)) {
                            isAnyBatchItemExist = true;
                            if (item.getItemPendingQty() > 0) {
                                isAnyPendingQtyAvail = true;
                                // Grouped rows are copied without a unique id, unlike the
                                // ungrouped branch below.
                                BatchSerialItemDetails itemDetails = new BatchSerialItemDetails();
                                itemDetails.setItemNo(item.getItemNo());
                                itemDetails.setItemName(item.getItemName());
                                itemDetails.setBarCode(item.getBarCode());
                                itemDetails.setBatchSerialno(item.getBatchSerialNo());
                                itemDetails.setItemManagementMode(item.getItemManagementMode());
                                itemDetails.setBatchId(item.getBatchSerialCode());
                                itemDetails.setScanUnit(item.getScanUnit());
                                itemDetails.setItemAvailableQty(item.getItemPendingQty());
                                itemDetails.setItemQty(item.getItemQty());
                                batchSerialItemDetailsViewModel.insert(itemDetails);
                            }
                        }
                    }
                }
            } else {
                if (allItems != null && !allItems.isEmpty()) {
                    for (ItemDetails item : allItems) {
                        if (item.getBatchSerialNo().equalsIgnoreCase(itemCode)) {
                            isAnyBatchItemExist = true;
                            if (item.getItemPendingQty() > 0) {
                                isAnyPendingQtyAvail = true;
                                BatchSerialItemDetails itemDetails = new BatchSerialItemDetails();
                                itemDetails.setItemNo(item.getItemNo());
                                itemDetails.setItemName(item.getItemName());
                                itemDetails.setBarCode(item.getBarCode());
                                itemDetails.setBatchSerialno(item.getBatchSerialNo());
                                itemDetails.setUniqueId(item.getUniqueId());
                                itemDetails.setItemManagementMode(item.getItemManagementMode());
                                itemDetails.setBatchId(item.getBatchSerialCode());
                                itemDetails.setScanUnit(item.getScanUnit());
                                itemDetails.setItemAvailableQty(item.getItemPendingQty());
                                itemDetails.setItemQty(item.getItemQty());
                                batchSerialItemDetailsViewModel.insert(itemDetails);
                            }
                        }
                    }
                }
            }

            // True means the batch/serial exists in the list, even when nothing is pending. In
            // that case an error dialog is shown as well.
            if (!isAnyBatchItemExist) {
                return false;
            } else {
                if(!isAnyPendingQtyAvail) {
                    if (scanMode == "batch/serial")
                        itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), "There is no pending qty. left to confirm. Please scan another batch/serial.", getString(R.string.ok_label));
                    else
                        itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), getString(R.string.confirm_pic_list_item_pending_qty_zero_error), getString(R.string.ok_label));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null while the itemCode field is null, even though matching uses itemId. The field
     * is never modified here.
     */
    public ItemDetails getBatchSerialItemFromList(String batchSerialNo, int batchSerialCode, String itemId) {
        if(itemCode != null && allItems != null && !allItems.isEmpty()) {
            for(ItemDetails item : allItems) {
                if(item.getItemNo().equalsIgnoreCase(itemId) && item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo) && item.getBatchSerialCode()==batchSerialCode && item.getItemPendingQty() > 0) {
                    return item;
                } else if(item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(itemId) && item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo) && item.getBatchSerialCode()==batchSerialCode && item.getItemPendingQty() > 0) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Same as the overload above, but the unique id must also match exactly, case included.
     */
    public ItemDetails getBatchSerialItemFromList(String batchSerialNo, int batchSerialCode, String itemId, String uniqueId) {
        if(itemCode != null && allItems != null && !allItems.isEmpty()) {
            for(ItemDetails item : allItems) {
                if(item.getItemNo().equalsIgnoreCase(itemId) && item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo) && item.getBatchSerialCode()==batchSerialCode && item.getItemPendingQty() > 0 && item.getUniqueId().equals(uniqueId)) {
                    return item;
                } else if(item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(itemId) && item.getBatchSerialNo().equalsIgnoreCase(batchSerialNo) && item.getBatchSerialCode()==batchSerialCode && item.getItemPendingQty() > 0 && item.getUniqueId().equals(uniqueId)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * The parameter hides the itemCode field, so this lookup never rewrites it.
     */
    public ItemDetails getSerialItemFromList(String itemCode) {
        if(itemCode != null && allItems != null && !allItems.isEmpty()) {
            for(ItemDetails item : allItems) {
                if(item.getItemNo().equalsIgnoreCase(itemCode) && item.getItemPendingQty() > 0) {
                    return item;
                } else if(item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(itemCode) && item.getItemPendingQty() > 0) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Pending quantity is not checked, so fully scanned rows are returned too. The unique id is
     * compared ignoring case.
     */
    public ItemDetails getSerialItemFromList(String itemCode, String uniquerowId) {
        if(itemCode != null && allItems != null && !allItems.isEmpty()) {
            for (ItemDetails item : allItems) {
                if (item.getItemNo().equalsIgnoreCase(itemCode) && item.getUniqueId().equalsIgnoreCase(uniquerowId)) {
                    return item;
                } else if (item.getBarCode() != null && item.getBarCode().equalsIgnoreCase(itemCode) && item.getUniqueId().equalsIgnoreCase(uniquerowId)) {
                    return item;
                }
            }
        }
        return null;
    }
}
