package com.elvaren.wms.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.adapter.BatchSerialItemListAdapter;
import com.elvaren.wms.core.wms.constants.APIConstants;
import com.elvaren.wms.core.wms.db.entity.BatchSerialItemDetails;
import com.elvaren.wms.core.wms.db.entity.BinDetails;
import com.elvaren.wms.core.wms.db.entity.DocScheme;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.elvaren.wms.core.wms.db.entity.SiteCode;
import com.elvaren.wms.core.wms.db.entity.StockPoint;
import com.elvaren.wms.core.wms.db.entity.WMSConfig;
import com.elvaren.wms.core.wms.db.entity.WMSUser;
import com.elvaren.wms.core.wms.postobj.putaway.PutAwayDetails;
import com.elvaren.wms.core.wms.postobj.putaway.PutAwayRequest;
import com.elvaren.wms.core.wms.task.APICallerObject;
import com.elvaren.wms.core.wms.task.APICallerTask;
import com.elvaren.wms.core.wms.vm.BatchSerialItemDetailsViewModel;
import com.elvaren.wms.core.wms.vm.ItemDetailsViewModel;
import com.elvaren.wms.core.wms.vm.WMSBinDetailsViewModel;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;

/**
 * Shows the dialogs for editing, deleting and confirming scanned items and
 * batch/serial entries, and builds and submits put away requests.
 */
public class ItemScannerActivity extends CoreActivity {

    WMSBinDetailsViewModel binDetailsViewModel;
    ItemDetailsViewModel itemDetailsViewModel;
    BatchSerialItemDetailsViewModel batchSerialItemDetailsViewModel;

    BatchSerialItemListAdapter batchSerialItemListAdapter;
    PopupWindow pwBatchSerialItem;

    APICallerTask createPutAwayTask;

    private WMSConfig wmsConfig;
    private WMSUser wmsUser;

    private SiteCode siteCode;
    private DocScheme docScheme;
    private StockPoint stockPoint;

    private BinDetails binDetails;
    private List<ItemDetails> allItems;

    private List<BatchSerialItemDetails> allBatchSerialItemDetails;

    private AlertDialog.Builder saveDialog;
    private AlertDialog.Builder serialErrorDialog;
    private AlertDialog.Builder batchErrorDialog;
    private AlertDialog.Builder itemBatchSerialErrorDialog;

    Button saveButton;
    Button populateButton;
    private ImageButton homeButton;

    /**
     * Holds the difference from the last quantity dialog. Zero means a normal scan that adds one
     * scan unit.
     */
    private float currentItemUpdateQty = 0f;

    private String currentEditedItemBatchSerialNo = null;
    private int currentEditedItemBatchSerialId = 0;


    /**
     * Sent unchanged as the override-capacity flag of the put away request.
     */
    private boolean allowOverrideCapacity = false;

    /**
     * Chooses both the dialog wording and whether the entered quantity replaces the stored one or
     * is added to it.
     */
    public boolean editClicked = false;

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Opens the quantity dialog for one item row. The batch/serial number and id are kept in
     * fields so that later steps can find the same row again. A whole-number scan unit shows a
     * stepped NumberPicker, and a fractional scan unit shows a free text field.
     */
    public void showEditQtyDialog(String itemNo, String batchSerialNo, int batchSerialid) {

        currentEditedItemBatchSerialNo = batchSerialNo;
        currentEditedItemBatchSerialId = batchSerialid;

        final ItemDetails itemDetailsAD = getBatchSerialItem(itemNo, batchSerialNo, batchSerialid);

        String[] displayedValues = null;

        AlertDialog.Builder editQtyDialog = new AlertDialog.Builder(this);

        editQtyDialog.setTitle((editClicked == true ? "Update" : "Add") + " Item Qty.");
        LayoutInflater inflater = this.getLayoutInflater();

        View dialogView;
        if (!checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {
            dialogView = inflater.inflate(R.layout.edit_dialog_layout, null);
        } else {
            dialogView = inflater.inflate(R.layout.edit_qty_decimal_dialog, null);
        }

        editQtyDialog.setView(dialogView);

        TextView itemNoTV = (TextView) dialogView.findViewById(R.id.edl_item_no_tv);
        TextView itemNameTV = (TextView) dialogView.findViewById(R.id.edl_item_name_tv);
        TextView prevQtyTV = (TextView) dialogView.findViewById(R.id.edl_previous_qty_tv);

        final NumberPicker itemQtyNP = !checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit())) ? (NumberPicker) dialogView.findViewById(R.id.edl_item_qty_np) : null;

        final TextInputEditText itemQtyTIET = checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit())) ? (TextInputEditText) dialogView.findViewById(R.id.eqdd_item_qty_tiet) : null;

        itemNoTV.setText(itemDetailsAD.getItemNo());

        if (!itemDetailsAD.getItemName().isEmpty())
            itemNameTV.setText(itemDetailsAD.getItemName());
        else
            itemNameTV.setText(getString(R.string.no_name_label));

        if (checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {

            prevQtyTV.setText(String.valueOf(itemDetailsAD.getItemQty()));

            if (!editClicked) {

                itemQtyTIET.setText("0.00");

                itemQtyTIET.setSelection(String.valueOf("0.00").length());
            } else {

                itemQtyTIET.setText(String.valueOf(itemDetailsAD.getItemQty()));

                itemQtyTIET.setSelection(String.valueOf(itemDetailsAD.getItemQty()).length());
            }
        } else {
            Integer binCapacity = null;

            if (this.binDetails.getBinCapacity() != null) {
                // The bin capacity is stored as text and rounded to the nearest whole number, so
                // "12.6" becomes 13.
                binCapacity = Math.round(Float.valueOf(this.binDetails.getBinCapacity()));
            }

            // A missing, zero or negative capacity falls back to an upper bound of 1000 so the
            // picker still has a range.
            if (binCapacity == null || binCapacity <= 0) {
                binCapacity = 1000;
            }
            final int minValue = 0, maxValue = binCapacity;

            // The step is the scan unit cast to int. Picker positions are indexes into
            // displayedValues, so the max value is the last index and not the capacity itself.
            displayedValues = getArrayWithSteps(minValue, maxValue, (int) itemDetailsAD.getScanUnit());
            itemQtyNP.setMinValue(minValue);
            //noinspection ConstantConditions
            itemQtyNP.setMaxValue(displayedValues.length - 1);
            itemQtyNP.setDisplayedValues(displayedValues);
            // A float always prints with a fraction, so 5.0 becomes "5" here to match the
            // whole-number picker labels.
            String itemQty = String.valueOf(itemDetailsAD.getItemQty()).replaceAll("\\.[0]+$", "");

            int itemIndex = Arrays.asList(displayedValues).indexOf(itemQty);

            itemQtyNP.setValue(itemIndex);
        }

        editQtyDialog.setCancelable(false);

        // A final copy is needed because the anonymous click listener below captures it.
        final String[] finalDisplayedValues = displayedValues;
        editQtyDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        // A row whose quantity is still zero or less is removed on cancel, so an
                        // add that was started but never confirmed leaves nothing behind.
                        if (itemDetailsAD.getItemQty() <= 0) {
                            itemDetailsViewModel.deleteItem(itemDetailsAD);
                        }

                        dialog.dismiss();
                    }
                });

        String positiveBtnLabel = editClicked == true ? "Update" : "Add";

        editQtyDialog.setPositiveButton(positiveBtnLabel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        String itemQty;

                        if (!checkIfFloat(String.valueOf(itemDetailsAD.getScanUnit()))) {

                            // This maps the selected picker index back to its label, which is the
                            // quantity to store.
                            itemQty = Arrays.asList(finalDisplayedValues).get(itemQtyNP.getValue());

                        } else {

                            // When editing, the entered value replaces the quantity. When adding,
                            // it is added to the previous quantity and formatted to three
                            // decimals, so 1.5 plus 0.25 gives "1.750".
                            if (editClicked) {
                                itemQty = itemQtyTIET.getText().toString();
                            } else {

                                DecimalFormat decFormat = new DecimalFormat("0.000");

                                Float itemTotalQty = Float.parseFloat(prevQtyTV.getText().toString()) + Float.parseFloat(itemQtyTIET.getText().toString());

                                String total = decFormat.format(itemTotalQty);

                                itemQty = total;
                            }
                        }

                        // A final quantity of zero deletes the row instead of running the capacity
                        // check.
                        if (Float.valueOf(itemQty) != 0) {
                            // difference between the new and the stored qty
                            float updateQty = Float.parseFloat(itemQty) - itemDetailsAD.getItemQty();
                            currentItemUpdateQty = updateQty;

                            callcheckCapacityStockTask(itemDetailsAD.getItemNo(), itemDetailsAD.getBatchSerialNo(), itemDetailsAD.getBatchSerialCode());
                        } else {
                            itemDetailsViewModel.deleteItem(itemDetailsAD);
                        }
                    }
                });

        AlertDialog a = editQtyDialog.create();
        a.show();
    }

    /**
     * Applies the pending quantity change to the matching batch/serial row. Nothing happens if no
     * such row exists. Any failure while reading the response is logged and shown as an alert.
     */
    private void updateBatchSerialItemQty(JSONObject itemResponse, String batchSerialNo, int batchSerialid) {
        try {

            ItemDetails item = new ItemDetails();

            ItemDetails itemDetails = getBatchSerialItem(itemResponse.getString("itemNo"), batchSerialNo, batchSerialid);

            if (itemDetails != null) {

                DecimalFormat decFormat = new DecimalFormat("0.000");
                // A zero currentItemUpdateQty means a plain scan, so the row grows by one scan
                // unit. Otherwise the difference from the quantity dialog is applied. For example,
                // qty 4 with scan unit 1 and no pending update gives "4.000" and then 4.0, while
                // qty 4 with a pending update of 6 gives 10.0.
                String total = decFormat.format(itemDetails.getItemQty() + (currentItemUpdateQty == 0 ? itemDetails.getScanUnit() : currentItemUpdateQty));
                itemDetails.setItemQty(Float.valueOf(total));

                itemDetailsViewModel.updateBatchSerialQty(itemDetails);
            }

        } catch (final Exception e) {
            Log.d("ItemScannerActivity", "setAllowFlags: JSONException:" + e.getMessage());

            showAlertDialog(getApplicationContext(), getString(R.string.alert_title), ("Unknown server response\nError occured." + NEW_LINE + e.getMessage()), getString(R.string.ok_label));
        }
    }

    /**
     * Asks before deleting the item row for itemNo. If no row is found, only a generic error alert
     * is shown.
     */
    public void showDeleteDialog(String itemNo) {
        final ItemDetails itemDetailsAD = getItem(itemNo);

        if (itemDetailsAD != null) {
            AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this);

            deleteDialog.setTitle("Delete Item");
            deleteDialog.setMessage("Are you sure want to delete below item?" + NEW_LINE + "Item No. " + itemDetailsAD.getItemNo() + NEW_LINE + "Qty. " + itemDetailsAD.getItemQty());
            deleteDialog.setCancelable(false);

            deleteDialog.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });

            deleteDialog.setPositiveButton("Delete",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            showToast(getApplicationContext(), "Deleting item with item no. " + itemDetailsAD.getItemNo(), Toast.LENGTH_LONG);

                            itemDetailsViewModel.deleteItem(itemDetailsAD);
                        }
                    });

            AlertDialog deleteItemDialog = deleteDialog.create();
            deleteItemDialog.show();
        } else {
            showAlertDialog(getApplicationContext(), getString(R.string.alert_title), getString(R.string.app_error_message_dialog), getString(R.string.ok_label));
        }
    }

    /**
     * Same as showDeleteDialog, but the row is matched by item number, batch/serial number and id,
     * and deleted through the batch/serial path.
     */
    public void showBatchSerialDeleteDialog(String itemNo, String batchSerialno, int batchSerialId) {
        final ItemDetails itemDetailsAD = getBatchSerialItem(itemNo, batchSerialno, batchSerialId);

        if (itemDetailsAD != null) {
            AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this);

            deleteDialog.setTitle("Delete Item");
            deleteDialog.setMessage("Are you sure want to delete below item?" + NEW_LINE + "Item No. " + itemDetailsAD.getItemNo() + NEW_LINE + "Batch/Serial No. " + itemDetailsAD.getBatchSerialNo()
                    + NEW_LINE + "Qty. " + itemDetailsAD.getItemQty());
            deleteDialog.setCancelable(false);

            deleteDialog.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });

            deleteDialog.setPositiveButton("Delete",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            showToast(getApplicationContext(), "Deleting item with item no. " + itemDetailsAD.getItemNo() + " and batch/serial no. " + itemDetailsAD.getBatchSerialNo(), Toast.LENGTH_LONG);

                            itemDetailsViewModel.deleteBatchSerialItem(itemDetailsAD);
                        }
                    });

            AlertDialog deleteItemDialog = deleteDialog.create();
            deleteItemDialog.show();
        } else {
            showAlertDialog(getApplicationContext(), getString(R.string.alert_title), getString(R.string.app_error_message_dialog), getString(R.string.ok_label));
        }
    }

    @Override
    public void onClick(View view) {

        // The save button is disabled before the confirmation so it cannot submit twice.
        // toggleSaveButton turns it back on after cancel or when no request can be built.
        if (view == saveButton) {
            saveButton.setEnabled(false);
            saveDialog = showAlertDialog(getApplicationContext(), "Put Away Confirmation", "Are you sure you want to create put away for the scanned item(s).", getString(R.string.confirm_label), false, "Cancel");
        } else if (view == homeButton) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.dashboard_redirection_message));
            alert.setCancelable(false);

            alert.setNegativeButton(getString(R.string.no_label),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });

            alert.setPositiveButton(getString(R.string.yes_label),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            proceedToDash();
                        }

                    });

            final AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }else if(view == populateButton){

            // Only entries with a positive quantity are copied into the item rows.
            for(BatchSerialItemDetails batchSerialItemDetails : allBatchSerialItemDetails){
                if(batchSerialItemDetails.getItemQty() > 0) {
                    updateBatchSerialitem(batchSerialItemDetails);
                }
            }
            // Both the adapter's list and the stored batch/serial entries are cleared after
            // copying, so the popup starts empty next time.
            batchSerialItemListAdapter.batchSerialItemDetailsList.clear();
            batchSerialItemDetailsViewModel.deleteAllbatchSerialItems();

            pwBatchSerialItem.dismiss();
        }
    }

    /**
     * Builds the request and sends it. If there is nothing to send, the save button is restored
     * instead.
     */
    private void createPutAway() {
        String putAwayRequestJsonString = populatePutAwayRequest();

        if (putAwayRequestJsonString != null && !putAwayRequestJsonString.isEmpty()) {
            submitPutAway(putAwayRequestJsonString);
        } else {
            toggleSaveButton();
        }
    }

    private void submitPutAway(String putAwayRequestJsonString) {

        final String apiUrl = APIConstants.BaseWebAddress + wmsConfig.getApiURL() + "/WebAPI/api/PutawayPublic/Create";

        Log.d("ItemScannerActivity", "getItemInfo: apiUrl:" + apiUrl);

        APICallerObject createPutAwayCallerObj = new APICallerObject(apiUrl,"POST");

        createPutAwayCallerObj.setHeaderTokenFlag(true);
        createPutAwayCallerObj.setHeaderToken(wmsUser.getAccessToken());
        createPutAwayCallerObj.setApiRequestObject(putAwayRequestJsonString);

        // Any earlier create call still pending is cancelled, so only the latest request stays
        // active.
        if(this.createPutAwayTask != null) {
            this.createPutAwayTask.cancel(true);
        }

        // This activity is passed to the task so the response comes back to it.
        this.createPutAwayTask = new APICallerTask(getApplicationContext(),ItemScannerActivity.this);
        this.createPutAwayTask.execute(createPutAwayCallerObj);
    }

    /**
     * Returns the put away request as JSON, or null when no items are loaded. Rows with zero or
     * negative quantity are left out, and the total counts only the rows that are included. For
     * example, quantities 2, 0 and 3.5 give two detail lines and a total of 5.5. All details use
     * the one current bin.
     */
    private String populatePutAwayRequest() {

        String putAwayJsonString = null;

        if (allItems != null && allItems.size() > 0) {
            PutAwayRequest putAwayRequest = new PutAwayRequest();

            List<PutAwayDetails> putAwayDetailsList = new ArrayList<>();
            float tempItemQty = 0;
            for (ItemDetails itemDetailsEach : allItems) {
                if (itemDetailsEach.getItemQty() > 0) {
                    PutAwayDetails putAwayDetails = new PutAwayDetails();
                    putAwayDetails.setBinId(binDetails.getBinId());
                    putAwayDetails.setItemId(itemDetailsEach.getItemNo());
                    putAwayDetails.setQty(String.valueOf(itemDetailsEach.getItemQty()));
                    putAwayDetails.setBatchserialCode(itemDetailsEach.getBatchSerialCode());

                    putAwayDetailsList.add(putAwayDetails);
                    tempItemQty += itemDetailsEach.getItemQty();
                }
            }

            putAwayRequest.setGUID(guidStr);
            putAwayRequest.setAdmOUCode(siteCode.getAdmOUCode());
            putAwayRequest.setSiteCode(siteCode.getSiteCode());
            putAwayRequest.setDocSchemeId(docScheme.getDocId());
            putAwayRequest.setInvOutlocId(stockPoint.getLocCode());
            putAwayRequest.setTotalQty(tempItemQty);
            putAwayRequest.setOverrideCapacityCheck(allowOverrideCapacity);
            putAwayRequest.setPutAwayDetails(putAwayDetailsList);

            Gson gson = new Gson();
            putAwayJsonString = gson.toJson(putAwayRequest);
        }

        return putAwayJsonString;
    }

    /**
     * Dialogs are told apart by builder identity. Any builder not listed here resets the save
     * button and clears every code entry field.
     */
    @Override
    public void processDialogPositiveResponse(AlertDialog.Builder alert) {
        super.processDialogPositiveResponse(alert);

        if (alert == saveDialog) {
            createPutAway();
        } else if (alert == batchErrorDialog) {
            clearBatchItemCodeETAndFocus();
        } else if (alert == serialErrorDialog) {
            clearSerialItemCodeETAndFocus();
        } else if (alert == itemBatchSerialErrorDialog) {
            clearBatchSerialItemCodeETAndFocus();
        } else {
            toggleSaveButton();
            clearItemCodeETAndFocus();
            clearBatchItemCodeETAndFocus();
            clearSerialItemCodeETAndFocus();
        }
    }

    @Override
    public void processDialogNegativeResponse(AlertDialog.Builder alert) {
        super.processDialogNegativeResponse(alert);

        // Cancelling the save confirmation must re-enable the save button, which was disabled when
        // the dialog opened.
        if (alert == saveDialog) {
            toggleSaveButton();
        }
    }

    /**
     * The save button is shown and enabled only while at least one item is loaded.
     */
    private void toggleSaveButton() {
        if (allItems != null && allItems.size() > 0) {
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
            saveButton.setVisibility(View.GONE);
        }
    }

    /**
     * Dashboard and Continue both leave this screen. Continue goes back to PAMActivity for another
     * put away.
     */
    private void showSaveSuccessDialog(String schemeDocNo) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(getString(R.string.put_away_successfull) + NEW_LINE + schemeDocNo);
        alert.setCancelable(false);

        alert.setNegativeButton("Dashboard",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        proceedToDash();
                    }
                });

        alert.setPositiveButton("Continue",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        proceedToPAM();
                    }
                });

        final AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // With items loaded, back only offers to clear them. With no items, it offers to discard
        // the bin and return to PAMActivity.
        if (allItems.size() > 0) {
            showClearItemConfirmationDialog();
        } else {
            showClearBinConfirmationDialog();
        }
    }

    private void showClearItemConfirmationDialog() {
        AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this);

        deleteDialog.setTitle("Delete Item(s) Confirmation");
        deleteDialog.setMessage(getString(R.string.delete_item_message));
        deleteDialog.setCancelable(false);

        deleteDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });

        deleteDialog.setPositiveButton(getString(R.string.confirm_label),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // This removes all item rows but keeps the bin, so the user stays on this
                        // screen.
                        itemDetailsViewModel.deleteAll();
                        dialog.dismiss();
                    }
                });

        AlertDialog deleteItemDialog = deleteDialog.create();
        deleteItemDialog.show();
    }

    private void showClearBinConfirmationDialog() {
        AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this);

        deleteDialog.setTitle(getString(R.string.discard_bin_title));
        deleteDialog.setMessage(getString(R.string.discard_bin_message));
        deleteDialog.setCancelable(false);

        deleteDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });

        deleteDialog.setPositiveButton(getString(R.string.confirm_label),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The bin is removed before leaving, so PAMActivity does not find it
                        // again.
                        binDetailsViewModel.deleteAll();
                        dialog.dismiss();
                        proceedToPAM();
                    }
                });

        AlertDialog deleteItemDialog = deleteDialog.create();
        deleteItemDialog.show();
    }

    /**
     * finish() takes this screen off the back stack, so back from the next screen does not return
     * here.
     */
    private void proceedToPAM() {
        Intent intent = new Intent(this, PAMActivity.class);
        startActivity(intent);
        finish();
    }

    private void proceedToDash() {
        Intent intent = new Intent(this, DashActivity.class);
        startActivity(intent);
        finish();
    }
}
