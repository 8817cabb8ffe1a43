package com.elvaren.wms.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.adapter.PLBatchSerialItemListAdapter;
import com.elvaren.wms.core.wms.adapter.PLItemListAdapter;
import com.elvaren.wms.core.wms.adapter.PLItemListAdapterImg;
import com.elvaren.wms.core.wms.db.entity.BatchSerialItemDetails;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.elvaren.wms.core.wms.db.entity.PickListSerialDetails;
import com.elvaren.wms.core.wms.task.APICallerTask;
import com.elvaren.wms.core.wms.vm.BatchSerialItemDetailsViewModel;
import com.elvaren.wms.core.wms.vm.ItemDetailsViewModel;
import com.elvaren.wms.core.wms.vm.PickListSerialDetailsViewModel;
import com.elvaren.wms.core.wms.vm.WMSBinDetailsViewModel;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PLItemScanActivity extends CoreActivity {

    static ItemDetailsViewModel itemDetailsViewModel;
    WMSBinDetailsViewModel binDetailsViewModel;
    BatchSerialItemDetailsViewModel batchSerialItemDetailsViewModel;
    PickListSerialDetailsViewModel pickListSerialDetailsViewModel;
    private boolean isAlernateBinSaveConfirmPickListApiCall = false;
    private AlertDialog.Builder alternateBinGetDialog, saveDialog, deleteAllSerialDialog;
    private List<ItemDetails> allItems = null;
    private List<ItemDetails> allGroupedItems = null;
    private String OrderType;
    private boolean showAlertDialogue = true;
    private boolean isGroupedClick = false;
    private String pickListSettingConfig;
    private AlertDialog.Builder binLockDialog, itemErrorDialog;
    PopupWindow pwitemSerialDetails, pwBatchSerialItem;
    public String itemImageRespObj;
    private boolean isFirstTime = false;

    private AlertDialog.Builder itemBatchSerialErrorDialog;
    private AlertDialog.Builder serialErrorDialog;
    private AlertDialog.Builder batchErrorDialog;

    private List<BatchSerialItemDetails> allBatchSerialItemDetails;
    PLBatchSerialItemListAdapter batchSerialItemListAdapter;
    private PLItemListAdapter plItemListAdapter;
    private PLItemListAdapterImg plItemListAdapterImg;
    public ItemDetails selectedSerialItemDetails;
    private Button saveButton;
    private Button populateButton;
    private Button cancelSerialbtn;
    private Button deleteAllSerial;
    private ImageButton groupButton;
    ImageButton homeButton;

    /**
     * Success prompt that cannot be cancelled, so the user must choose between the dashboard and
     * another pick list.
     */
    private void showConfirmDialog(String pickListNo) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(getString(R.string.pick_list_successfull) + NEW_LINE + pickListNo);
        alert.setCancelable(false);
        alert.setNegativeButton("Dashboard", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                gotoDashboard();
            }
        });

        alert.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                gotoPLActivity();
            }
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    private void gotoPLActivity() {
        startActivity(new Intent(this, PLActivity.class));
        finish();
    }

    @Override
    public void processFailureHook(APICallerTask apiCallerTask) {
        super.processFailureHook(apiCallerTask);
    }

    @Override
    public void processDialogPositiveResponse(AlertDialog.Builder alert) {
        super.processDialogPositiveResponse(alert);
        // Dialogs are told apart by builder identity, so each field must hold the builder that
        // showAlertDialog returned for that prompt.
        if (alert == saveDialog) {
            saveAndConfirmPickList();
        } else if (alert == alternateBinGetDialog) {
            // Marks the next save as the alternate-bin confirmation; declining the prompt resets
            // it to false.
            isAlernateBinSaveConfirmPickListApiCall = true;
            saveAndConfirmPickList();
        } else if (alert == deleteAllSerialDialog) {
            if (isGroupedClick) {
                // Grouped mode removes every serial scanned for the selected item, and each one
                // hands back one scan unit to the first row with that item number that still has a
                // picked quantity.
                List<PickListSerialDetails> tempAllSerialItemDetails =
                    pickListSerialDetailsViewModel.getAllSerialDataWRTitem(selectedSerialItemDetails);
                for (PickListSerialDetails itemSerial : tempAllSerialItemDetails) {
                    ItemDetails itemDetails = getSerialItemFromList(itemSerial.getItemId(), itemSerial.getUniqueId());
                    // The break below means only one row is reduced per serial, even when several
                    // rows share the item number.
                    if (itemDetails.getScanUnit() >= 0) {
                        for (ItemDetails item : allItems) {
                            if (item.getItemNo().equals(itemDetails.getItemNo()) && item.getItemQty() > 0) {
                                item.setItemQty(item.getItemQty() - item.getScanUnit());
                                item.setItemPendingQty(item.getItemPendingQty() + item.getScanUnit());
                                item.setItemCreated(System.currentTimeMillis());
                                itemDetailsViewModel.update(item);
                                break;
                            }
                        }
                    }
                    pickListSerialDetailsViewModel.deleteSerialWRTItemId(itemSerial);
                }
            } else {
                List<PickListSerialDetails> tempAllSerialItemDetails =
                    pickListSerialDetailsViewModel.getAllSerialData(selectedSerialItemDetails);
                for (PickListSerialDetails itemSerial : tempAllSerialItemDetails) {
                    ItemDetails itemDetails = getSerialItemFromList(itemSerial.getItemId(), itemSerial.getUniqueId());
                    // Only rows with a picked quantity are reduced, but the serial record is
                    // deleted either way.
                    if (itemDetails.getItemQty() > 0) {
                        itemDetails.setItemQty(itemDetails.getItemQty() - itemDetails.getScanUnit());
                        itemDetails.setItemPendingQty(itemDetails.getItemPendingQty() + itemDetails.getScanUnit());
                        itemDetails.setItemCreated(System.currentTimeMillis());
                        itemDetailsViewModel.update(itemDetails);
                    }
                    pickListSerialDetailsViewModel.deleteSerialWRTUniqueId(itemSerial);
                }
            }
            pwitemSerialDetails.dismiss();
            clearItemCodeETAndFocus();

        } else if (alert == batchErrorDialog) {
            clearBatchItemCodeETAndFocus();
        } else if (alert == serialErrorDialog) {
            clearSerialItemCodeETAndFocus();
        } else if (alert == itemBatchSerialErrorDialog) {
            clearBatchSerialItemCodeETAndFocus();

        } else if (alert == binLockDialog) {
            startActivity(new Intent(this, PickListDetailsActivity.class));
            finish();
        } else {
            // Any other dialog, such as an item error, re-enables save and resets the scan input.
            toggleSaveButton();
            clearItemCodeETAndFocus();
            hideOnScreenKeyboard();

        }
    }

    @Override
    public void processDialogNegativeResponse(AlertDialog.Builder alert) {
        super.processDialogNegativeResponse(alert);
        // Both buttons of the bin lock prompt leave for PickListDetailsActivity; the negative path
        // still runs toggleSaveButton first.
        if (alert == alternateBinGetDialog) {
            //Responds to the negative button of the alert dialog.
            isAlernateBinSaveConfirmPickListApiCall = false;
        } else if (alert == binLockDialog) {
            startActivity(new Intent(this, PickListDetailsActivity.class));
            finish();
        }
        toggleSaveButton();
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view == saveButton) {
            // Disabled at once so a second tap cannot start another save; toggleSaveButton
            // re-enables it on the dialog paths.
            saveButton.setEnabled(false);
            if (!showAlertDialogue) {
                saveAndConfirmPickList();
            } else {
                showSaveConfirmDialog();
            }

        } else if (view == homeButton) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.dashboard_redirection_message));
            alert.setCancelable(false);
            alert.setNegativeButton(getString(R.string.no_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            alert.setPositiveButton(getString(R.string.yes_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    gotoDashboard();
                }
            });

            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        } else if (view == groupButton) {
            // Flips between grouped and ungrouped views; the flag also changes how later scans and
            // serial deletions find rows.
            if (!isGroupedClick) {
                isGroupedClick = true;
            } else if (isGroupedClick) {
                isGroupedClick = false;
            }
            if (isGroupedClick) {
                getGroupedItem();
                groupButton.setImageResource(R.drawable.ic_baseline_filter_none_24);
                Toast.makeText(this, "Grouped clicked.", Toast.LENGTH_SHORT).show();
            } else {
                getUnGroupedItem();
                groupButton.setImageResource(R.drawable.ic_baseline_functions_24);
                Toast.makeText(this, "Un-grouped clicked.", Toast.LENGTH_SHORT).show();
            }
        } else if (view == deleteAllSerial) {
            deleteAllSerialDialog = showAlertDialog(getApplicationContext(), "Confirmation",
                "This action will be delete all the scanned serials. Still want to delete?",
                "Delete", false, getString(R.string.cancel_label));
        }
        else if (view == populateButton) {
            // Applies every batch/serial row with a positive quantity, then clears both the
            // adapter list and the stored rows, so the popup reopens empty.
            for (BatchSerialItemDetails batchSerialItemDetails : allBatchSerialItemDetails) {
                if (batchSerialItemDetails.getItemQty() > 0) {
                    updateBatchSerialItemQty(batchSerialItemDetails.getBatchSerialno(), batchSerialItemDetails.getBatchId(),
                        batchSerialItemDetails.getItemNo(), batchSerialItemDetails.getItemQty(), batchSerialItemDetails.getUniqueId());
                }
            }
            batchSerialItemListAdapter.batchSerialItemDetailsList.clear();
            batchSerialItemDetailsViewModel.deleteAllbatchSerialItems();
            pwBatchSerialItem.dismiss();

        } else if (view == cancelSerialbtn) {
            pwitemSerialDetails.dismiss();
            clearItemCodeETAndFocus();
        }
    }

    private void updateBatchSerialItemQty(String batchSerialNo, int batchSerialcode, String itemid, float qty, String uniqueId) {
        ItemDetails itemDetails;
        // Grouped lookups match on batch/serial and item only; ungrouped lookups also need the
        // unique id.
        if (isGroupedClick) {
            itemDetails = getBatchSerialItemFromList(batchSerialNo, batchSerialcode, itemid);
        } else {
            itemDetails = getBatchSerialItemFromList(batchSerialNo, batchSerialcode, itemid, uniqueId);
        }
        if (itemDetails != null) {
            playSuccessBeep();
            if (isGroupedClick) {

                if (itemDetails.getScanUnit() >= 0) {
                    // Spreads the scanned qty across rows with the same item number until it
                    // reaches zero.
                    for (ItemDetails item : allItems) {
                        if (item.getItemNo().equals(itemDetails.getItemNo()) && qty > 0) {
                            // Example: pending 3 and picked 2 against qty 4 gives 5 > 4, so picked
                            // becomes 4, pending becomes 1, and qty drops to 0, which skips the
                            // remaining rows.
                            if (item.getItemPendingQty() + item.getItemQty() > qty) {
                                item.setItemPendingQty(item.getItemPendingQty() + item.getItemQty() - qty);
                                item.setItemQty(qty);
                                item.setItemCreated(System.currentTimeMillis());
                                itemDetailsViewModel.update(item);

                                qty -= qty;
                            } else if (item.getItemPendingQty() + item.getItemQty() <= qty) {

                                item.setItemQty(item.getItemQty() + item.getItemPendingQty());
                                item.setItemPendingQty(0);
                                item.setItemCreated(System.currentTimeMillis());
                                itemDetailsViewModel.update(item);
                                qty -= item.getItemQty();
                            }
                        }
                    }
                }

            } else {
                if (itemDetails.getItemPendingQty() > 0) {
                    // The row total is kept: pending 6 and picked 1 with qty 4 gives picked 4 and
                    // pending 3.
                    if (itemDetails.getItemPendingQty() >= itemDetails.getScanUnit()) {
                        itemDetails.setItemPendingQty(itemDetails.getItemPendingQty() + itemDetails.getItemQty() - qty);
                        itemDetails.setItemQty(qty);
                        itemDetails.setItemCreated(System.currentTimeMillis());
                        itemDetailsViewModel.update(itemDetails);

                    } else {
                        showToast(getApplicationContext(), "Cannot update item", Toast.LENGTH_SHORT);
                    }
                } else {
                    playErrorBeep();
                    itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title),
                        getString(R.string.confirm_pic_list_item_pending_qty_zero_error), getString(R.string.ok_label));
                }
            }
        } else {
            // A scan that matches no row shows the same pending-qty error as a fully picked row.
            playErrorBeep();
            itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title),
                getString(R.string.confirm_pic_list_item_pending_qty_zero_error), getString(R.string.ok_label));
        }
    }


    private void getGroupedItem() {
        itemDetailsViewModel.getPickedGroupItemsLD().observe(this, new Observer<List<ItemDetails>>() {
            @Override
            public void onChanged(List<ItemDetails> itemDetails) {
                allGroupedItems = itemDetails;
                if (itemDetails.size() > 0) {
                    // The check ignores case. Images are keyed by the response's itemId and
                    // matched to rows by item number.
                    if (pickListSettingConfig.toUpperCase().equals("YES")) {
                        try {
                            JSONObject respJsonObj = new JSONObject(itemImageRespObj);
                            JSONArray pickListitemListImgArray = respJsonObj.getJSONArray("result");
                            Map<String, byte[]> imageMap = new HashMap<>();

                            for (int i = 0; i < pickListitemListImgArray.length(); i++) {
                                JSONObject pickListBin = pickListitemListImgArray.getJSONObject(i);
                                {
                                    // Entries without image data are skipped, and a later entry
                                    // for the same itemId replaces an earlier one.
                                    if (!pickListBin.isNull("imageData") && pickListBin.getJSONObject("imageData").has("itemImageData")) {
                                        String itemResultId = pickListBin.getString("itemId");
                                        byte[] imageBytes = Base64.decode(pickListBin.getJSONObject("imageData").getString("itemImageData"), Base64.DEFAULT);
                                        imageMap.put(itemResultId, imageBytes);
                                    }
                                }
                            }

                            for (ItemDetails item : allGroupedItems) {
                                if (imageMap.containsKey(item.getItemNo())) {
                                    item.setItemimg(imageMap.get(item.getItemNo()));
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                    // This is the same as isGroupedClick || isFirstTime: the first load always
                    // fills the adapter, and later updates do so only while grouped.
                    if ((isGroupedClick && !isFirstTime) || isFirstTime) {
                        // Only "NO" picks the plain adapter; any other value uses the image
                        // adapter.
                        if (pickListSettingConfig.toUpperCase().equals("NO")) {
                            plItemListAdapter.setItemDetailsList(allGroupedItems, isGroupedClick, OrderType, isFirstTime);

                        } else {
                            plItemListAdapterImg.setItemDetailsList(allGroupedItems, isGroupedClick, OrderType, isFirstTime);
                        }
                        // Cleared after the first fill so later grouped updates are passed with
                        // isFirstTime false.
                        isFirstTime = false;
                    }
                }
            }
        });
    }

    private void getUnGroupedItem(){
        itemDetailsViewModel.getPickedItemsLD().observe(this, new Observer<List<ItemDetails>>() {
            @Override
            public void onChanged(List<ItemDetails> itemDetailsOD) {
                // allItems is kept current even while grouped, because serial deletion, discard
                // and save-button checks read it.
                allItems = itemDetailsOD;
                // The ungrouped list is pushed to an adapter only when grouping is off, so it does
                // not overwrite the grouped view.
                if(!isGroupedClick)
                {
                    if (pickListSettingConfig.toUpperCase().equals("YES")) {
                        try {
                            JSONObject respJsonObj = new JSONObject(itemImageRespObj);
                            JSONArray pickListitemListImgArray = respJsonObj.getJSONArray("result");
                            Map<String, byte[]> imageMap = new HashMap<>();

                            for (int i = 0; i < pickListitemListImgArray.length(); i++) {
                                JSONObject pickListBin = pickListitemListImgArray.getJSONObject(i);
                                {
                                    if (!pickListBin.isNull("imageData") && pickListBin.getJSONObject("imageData").has("itemImageData")) {
                                        String itemResultId = pickListBin.getString("itemId");
                                        byte[] imageBytes = Base64.decode(pickListBin.getJSONObject("imageData").getString("itemImageData"), Base64.DEFAULT);
                                        imageMap.put(itemResultId, imageBytes);
                                    }
                                }
                            }

                            for (ItemDetails item : allItems) {
                                if (imageMap.containsKey(item.getItemNo())) {
                                    item.setItemimg(imageMap.get(item.getItemNo()));
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                    if (pickListSettingConfig.toUpperCase().equals("NO")) {
                        plItemListAdapter.setItemDetailsList(allItems, isGroupedClick, OrderType,false);

                    } else {
                        plItemListAdapterImg.setItemDetailsList(allItems, isGroupedClick, OrderType, false);
                    }
                }
            }
        });
    }

    private void gotoDashboard() {
        startActivity(new Intent(this, DashActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // When anything has been picked, back offers to reset quantities and stays on this screen;
        // otherwise it offers to drop the whole bin.
        if (checkAnyItemUpdated()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setTitle(getString(R.string.item_discard_title));
            alert.setMessage(getString(R.string.item_discard_message));

            alert.setCancelable(false);

            alert.setNegativeButton(getString(R.string.no_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            alert.setPositiveButton(getString(R.string.discard_label), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Quantities are reset but the screen stays open, so a second back press
                    // reaches the bin discard prompt.
                    reinitializeItemQty();
                }
            });

            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        } else {
            showBinDiscardDialog();
        }
    }


    /**
     * Moves picked qty back to pending and clears all serial records; for example pending 2 and
     * picked 3 become pending 5 and picked 0.
     */
    private void reinitializeItemQty() {
        for (ItemDetails eachItem : allItems) {
            eachItem.setItemPendingQty(eachItem.getItemPendingQty() + eachItem.getItemQty());
            eachItem.setItemQty(0);
            eachItem.setItemCreated(System.currentTimeMillis());
            pickListSerialDetailsViewModel.deleteAll();
            itemDetailsViewModel.update(eachItem);
        }
    }

    private void showBinDiscardDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(getString(R.string.bin_discard_title));
        alert.setMessage(getString(R.string.bin_discard_message));
        alert.setCancelable(false);

        alert.setNegativeButton(getString(R.string.no_label), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        alert.setPositiveButton(getString(R.string.discard_label), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Deletes every local item and bin row before leaving, so the pick list details
                // screen starts without them.
                itemDetailsViewModel.deleteAll();
                binDetailsViewModel.deleteAll();
                dialog.dismiss();
                startActivity(new Intent(PLItemScanActivity.this, PickListDetailsActivity.class));
                finish();
            }
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }


    /**
     * Returns true as soon as one row has a picked qty above zero; an empty list gives false.
     */
    private boolean checkAnyItemUpdated() {
        boolean isAnyItemUpdated = false;
        for (ItemDetails eachItem : allItems) {
            if (eachItem.getItemQty() > 0) {
                isAnyItemUpdated = true;
                break;
            }
        }
        return isAnyItemUpdated;
    }

    private void toggleSaveButton() {
        // Save is hidden while no items are loaded, including before the first observer update.
        if (allItems != null && allItems.size() > 0) {
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
            saveButton.setVisibility(View.GONE);
        }
    }


}
