package com.elvaren.wms.activity;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.adapter.PLItemSerialListAdapter;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.elvaren.wms.core.wms.db.entity.PickListSerialDetails;
import com.elvaren.wms.core.wms.vm.ItemDetailsViewModel;
import com.elvaren.wms.core.wms.vm.PickListSerialDetailsViewModel;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public class PLItemScanActivity extends CoreActivity {
    static  ItemDetailsViewModel itemDetailsViewModel;
    private String scanMode = "item";
    /**
     * Must be loaded before any grouped update or delete runs, since those loops iterate it
     * directly.
     */
    private List<ItemDetails> allItems = null;
     PLItemSerialListAdapter itemSerialListAdapter;
    PickListSerialDetailsViewModel pickListSerialDetailsViewModel;
    private TextView itemSerialPendingQty,itemSerialScanQty,serialItemNo;
    PopupWindow pwitemSerialDetails;
    private AlertDialog.Builder alternateBinGetDialog;
    private AlertDialog.Builder itemErrorDialog;
    public ItemDetails selectedSerialItemDetails;
    private ItemDetails alternateBinItemdetails;
    /**
     * Switches every update, delete and popup method between acting on one row and acting on all
     * rows with the same item number.
     */
    private boolean isGroupedClick = false;


    /**
     * Builds one pick-list row for the bin from a server JSON object and stores it. A missing
     * required key throws before insert, so no partial row is stored.
     */
    private void populateItem(JSONObject pickListBinIitem, String binId) {

        ItemDetails currentItem;
        try {
            currentItem = new ItemDetails();
            currentItem.setItemNo(pickListBinIitem.getString("itemId"));
            currentItem.setBinId(binId);
            currentItem.setItemName(pickListBinIitem.getString("itemName"));
            currentItem.setDetCode(pickListBinIitem.getString("detCode"));
            currentItem.setBarCode(pickListBinIitem.getString("barCode"));
            currentItem.setItemName(pickListBinIitem.getString("itemName"));
            currentItem.setOrderType(pickListBinIitem.getString("orderType"));
            currentItem.setOrderNo(pickListBinIitem.getString("orderNo"));
            currentItem.setScanUnit(Float.valueOf(pickListBinIitem.getString("scanUnit")));
            currentItem.setItemManagementMode(pickListBinIitem.getString("itemManagementMode"));
            // A fresh random id per row keeps rows with the same item, bin and batch apart. Serial
            // records and the delete lookup use this id, not the item number.
            UUID id = UUID.randomUUID();
            String rowid = id.toString();
            currentItem.setUniqueId(rowid);

            // isNull is true both for an absent key and for JSON null, and in either case the
            // batch serial code is left unset.
            if (!pickListBinIitem.isNull("batchSerialCode")) {
                currentItem.setBatchSerialCode(pickListBinIitem.getInt("batchSerialCode"));
            }

            currentItem.setBatchSerialNo(pickListBinIitem.getString("batchSerialNo"));
            currentItem.setBatchSerialExpDate(pickListBinIitem.getString("batchValidTillDate"));
            // customerSiteName is optional, while every other field read with getString is
            // required.
            if (pickListBinIitem.has("customerSiteName"))
                currentItem.setCustomerSiteName(pickListBinIitem.getString("customerSiteName"));
            currentItem.setItemPendingQty(Float.valueOf(pickListBinIitem.getString("pendingQty")));
            itemDetailsViewModel.insert(currentItem);

        } catch (JSONException e) {
            // The row is dropped and the raw parse message is shown to the user.
            showAlertDialog(getApplicationContext(),getString(R.string.alert_title),"Unknown server response\n" + e.getMessage(),"Ok");
        }
    }

    /**
     * Confirms a serial scan for the row found by item id and stores one serial record per
     * accepted scan. Grouped mode spreads the scan over all rows sharing the item number.
     */
    private void updateSerialItemQty(String batchSerialNo, int batchSerialcode,String itemid) {
        ItemDetails itemDetails = getSerialItemFromList(itemid);

        if (itemDetails != null) {
            boolean isPendingQtyAvail = true;

            // The success beep plays before any pending qty check, so a rejected scan gives a
            // success beep followed by an error beep.
            playSuccessBeep();
            if (isGroupedClick) {

                // A negative scan unit in grouped mode skips the update and gives no error.
                if (itemDetails.getScanUnit() >= 0) {
                    Float actualQty = itemDetails.getScanUnit();

                    for (ItemDetails item : allItems) {

                        if (item.getItemNo().equals(itemDetails.getItemNo())) {

                            // Zeroing actualQty below makes this check false for every later
                            // matching row, so one scan charges exactly one row. For example, with
                            // a scan unit of 1 and two rows of the same item pending 0 and 3, the
                            // first row sets the flag false, the second row takes the scan
                            // (pending 3 to 2, qty plus 1) and sets the flag back to true, so no
                            // error is shown.
                            if (actualQty > 0 ) {

                                // The test uses the scanned row's scan unit, but the change below
                                // applies the matching row's own scan unit.
                                if (item.getItemPendingQty() >= actualQty) {
                                    item.setItemQty(item.getItemQty() + item.getScanUnit());
                                    item.setItemPendingQty(item.getItemPendingQty() - item.getScanUnit());
                                    item.setItemCreated(System.currentTimeMillis());
                                    PickListSerialDetails pickListSerialDetails = new PickListSerialDetails();
                                    pickListSerialDetails.setSerialId(batchSerialcode);
                                    pickListSerialDetails.setSerialNo(batchSerialNo);
                                    pickListSerialDetails.setItemId(itemid);
                                    // The serial record is tied to the scanned row's uniqueId,
                                    // even in grouped mode where a different row of the same item
                                    // may be the one charged. Deleting a serial relies on this id.
                                    pickListSerialDetails.setUniqueId(itemDetails.getUniqueId()); //Reference to actual item
                                    pickListSerialDetailsViewModel.insert(pickListSerialDetails);
                                    itemDetailsViewModel.update(item);

                                    actualQty -= actualQty;
                                    isPendingQtyAvail = true;
                                } else {
                                    isPendingQtyAvail = false;
                                }

                            }
                        }
                    }
                    // Reached as false only when no row of this item had pending qty of at least
                    // the scan unit. Once a row is charged, later rows skip the flag entirely.
                    if(!isPendingQtyAvail) {

                        playErrorBeep();

                        if(scanMode == "batch/serial") {
                            itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), "There is no pending qty. left to confirm. Please scan another batch/serial.", getString(R.string.ok_label));
                        }
                        else {
                            itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), getString(R.string.confirm_pic_list_item_pending_qty_zero_error), getString(R.string.ok_label));
                        }
                    }
                }
            } else {
                //Update just the single item
                if (itemDetails.getItemPendingQty()>0) {
                        if(itemDetails.getItemPendingQty() >= itemDetails.getScanUnit()) {
                            itemDetails.setItemQty(itemDetails.getItemQty() + itemDetails.getScanUnit());
                            itemDetails.setItemPendingQty(itemDetails.getItemPendingQty() - itemDetails.getScanUnit());
                            itemDetails.setItemCreated(System.currentTimeMillis());

                            PickListSerialDetails pickListSerialDetails = new PickListSerialDetails();
                            pickListSerialDetails.setSerialId(batchSerialcode);
                            pickListSerialDetails.setSerialNo(batchSerialNo);
                            pickListSerialDetails.setItemId(itemid);
                            pickListSerialDetails.setUniqueId(itemDetails.getUniqueId()); //Reference to actual item
                            pickListSerialDetailsViewModel.insert(pickListSerialDetails);
                            itemDetailsViewModel.update(itemDetails);

                        } else {
                            showToast(getApplicationContext(), "Cannot update item", Toast.LENGTH_SHORT);
                        }
                } else {

                    playErrorBeep();

                    if (scanMode == "batch/serial") {
                        itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), "There is no pending qty. left to confirm. Please scan another batch/serial.", getString(R.string.ok_label));
                    } else {
                        itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), getString(R.string.confirm_pic_list_item_pending_qty_zero_error), getString(R.string.ok_label));
                    }
                }
            }
        } else {
            playErrorBeep();
            // The scanned serial did not match any row.
            itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), "No pending Qty. is available to confirm for scanned batch/serial.", getString(R.string.ok_label));

        }
    }

    /**
     * Matches on batch no, batch code and item. Unlike the serial path, no serial record is
     * written, so delete has nothing to reverse.
     */
    private void updateBatchItemQty(String batchSerialNo, int batchSerialcode,String itemid) {
        ItemDetails itemDetails = getBatchSerialItemFromList(batchSerialNo,batchSerialcode,itemid);
        if (itemDetails != null) {
            boolean isPendingQtyAvail = true;
            playSuccessBeep();
            if (isGroupedClick) {

                if (itemDetails.getScanUnit() >= 0) {
                    Float actualQty = itemDetails.getScanUnit();
                    for (ItemDetails item : allItems) {

                        if (item.getItemNo().equals(itemDetails.getItemNo())) {

                            if (actualQty > 0 ) {

                                if (item.getItemPendingQty() >= actualQty) {
                                    item.setItemQty(item.getItemQty() + item.getScanUnit());
                                    item.setItemPendingQty(item.getItemPendingQty() - item.getScanUnit());
                                    item.setItemCreated(System.currentTimeMillis());
                                    itemDetailsViewModel.update(item);
                                    actualQty -= actualQty;
                                    isPendingQtyAvail = true;
                                } else {
                                    isPendingQtyAvail = false;
                                }

                            }
                        }
                    }
                    if(!isPendingQtyAvail) {

                        playErrorBeep();

                        if(scanMode == "batch/serial") {
                            itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), "There is no pending qty. left to confirm. Please scan another batch/serial.", getString(R.string.ok_label));
                        }
                        else {
                            itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), getString(R.string.confirm_pic_list_item_pending_qty_zero_error), getString(R.string.ok_label));
                        }
                    }
                }
            } else {
                //Update just the single item
                if (itemDetails.getItemPendingQty()>0) {
                    if(itemDetails.getItemPendingQty() >= itemDetails.getScanUnit()) {
                        itemDetails.setItemQty(itemDetails.getItemQty() + itemDetails.getScanUnit());
                        itemDetails.setItemPendingQty(itemDetails.getItemPendingQty() - itemDetails.getScanUnit());
                        itemDetails.setItemCreated(System.currentTimeMillis());
                        itemDetailsViewModel.update(itemDetails);
                    } else {
                        showToast(getApplicationContext(), "Cannot update item", Toast.LENGTH_SHORT);
                    }
                } else {
                    playErrorBeep();

                    if (scanMode == "batch/serial") {
                        itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), "There is no pending qty. left to confirm. Please scan another batch/serial.", getString(R.string.ok_label));
                    } else {
                        itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), getString(R.string.confirm_pic_list_item_pending_qty_zero_error), getString(R.string.ok_label));
                    }
                }
            }

        } else {
            playErrorBeep();
            // No row matched the scanned batch no, code and item.
            itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title),"No pending Qty. is available to confirm for scanned batch/serial.", getString(R.string.ok_label));
        }
    }

    /**
     * Same as the overload above, but the lookup is also narrowed by rowId to a single row.
     */
    private void updateBatchItemQty(String batchSerialNo, int batchSerialcode,String itemid,String rowId) {
        ItemDetails itemDetails = getBatchSerialItemFromList(batchSerialNo,batchSerialcode,itemid,rowId);
        if (itemDetails != null) {
            boolean isPendingQtyAvail = true;

            playSuccessBeep();

            if (isGroupedClick) {

                if (itemDetails.getScanUnit()>= 0) {
                    Float actualQty = itemDetails.getScanUnit();

                    for (ItemDetails item : allItems) {

                        if (item.getItemNo().equals(itemDetails.getItemNo())) {

                            if (actualQty > 0 ) {

                                if (item.getItemPendingQty() >= actualQty) {
                                    item.setItemQty(item.getItemQty() + item.getScanUnit());
                                    item.setItemPendingQty(item.getItemPendingQty() - item.getScanUnit());
                                    item.setItemCreated(System.currentTimeMillis());

                                    itemDetailsViewModel.update(item);

                                    actualQty -= actualQty;
                                    isPendingQtyAvail = true;
                                } else {
                                    isPendingQtyAvail = false;
                                }

                            }
                        }
                    }
                    if(!isPendingQtyAvail) {

                        playErrorBeep();

                        if(scanMode == "batch/serial") {
                            itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), "There is no pending qty. left to confirm. Please scan another batch/serial.", getString(R.string.ok_label));
                        }
                        else {
                            itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), getString(R.string.confirm_pic_list_item_pending_qty_zero_error), getString(R.string.ok_label));
                        }
                    }
                }
            } else {
                if (itemDetails.getItemPendingQty()>0) {
                    if(itemDetails.getItemPendingQty() >= itemDetails.getScanUnit()) {
                        itemDetails.setItemQty(itemDetails.getItemQty() + itemDetails.getScanUnit());
                        itemDetails.setItemPendingQty(itemDetails.getItemPendingQty() - itemDetails.getScanUnit());
                        itemDetails.setItemCreated(System.currentTimeMillis());
                        itemDetailsViewModel.update(itemDetails);
                    } else {
                        showToast(getApplicationContext(), "Cannot update item", Toast.LENGTH_SHORT);
                    }
                } else {
                    playErrorBeep();

                    if (scanMode == "batch/serial") {
                        itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), "There is no pending qty. left to confirm. Please scan another batch/serial.", getString(R.string.ok_label));
                    } else {
                        itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), getString(R.string.confirm_pic_list_item_pending_qty_zero_error), getString(R.string.ok_label));
                    }
                }
            }
        } else {
            playErrorBeep();
            itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title),"No pending Qty. is available to confirm for scanned batch/serial.", getString(R.string.ok_label));

        }
    }
    /**
     * Handles a plain item scan. When checkIfFloat accepts the scan unit's text, the quantity is
     * entered through a dialog keyed by detCode instead of adding the scan unit directly.
     */
    private void updateItemQty() {
        ItemDetails itemDetails = getItemFromList();

        if (itemDetails != null) {
            playSuccessBeep();
            boolean isPendingQtyAvail = true;

            if (isGroupedClick) {

                if (itemDetails.getScanUnit() >= 0) {

                    Float actualQty = itemDetails.getScanUnit();

                    for (ItemDetails item : allItems) {

                        if (item.getItemNo().equals(itemDetails.getItemNo())) {

                            if (actualQty > 0) {

                                if (checkIfFloat(String.valueOf(actualQty))) {
                                    // Only pending qty above zero is required here, because the
                                    // amount comes from the dialog rather than the scan unit.
                                    if (item.getItemPendingQty() > 0) {

                                        // The dialog opens for the scanned row's detCode. Zeroing
                                        // actualQty means it opens at most once per scan, even if
                                        // several rows match.
                                        showEditQtyDialog(itemDetails.getDetCode());
                                        isPendingQtyAvail = true;
                                        actualQty -= actualQty;
                                    } else {
                                        isPendingQtyAvail = false;
                                    }

                                } else {

                                    if (item.getItemPendingQty() >= actualQty) {
                                        item.setItemQty(item.getItemQty() + item.getScanUnit());
                                        item.setItemPendingQty(item.getItemPendingQty() - item.getScanUnit());
                                        item.setItemCreated(System.currentTimeMillis());
                                        itemDetailsViewModel.update(item);
                                        actualQty -= actualQty;
                                        isPendingQtyAvail = true;
                                        continue;
                                    } else {
                                        // Keep looking for another entry of the same item
                                        isPendingQtyAvail = false;
                                    }
                                }
                            }
                        }
                    }

                    if(!isPendingQtyAvail) {

                        playErrorBeep();
                        itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), getString(R.string.confirm_pic_list_item_pending_qty_zero_error), getString(R.string.ok_label));
                    }

                }
            } else {

                if (itemDetails.getItemPendingQty() > 0) {

                    if (checkIfFloat(String.valueOf(itemDetails.getScanUnit()))) {

                        if (itemDetails.getItemPendingQty()>0) {

                            showEditQtyDialog(itemDetails.getDetCode());
                        }else
                            showToast(getApplicationContext(), "Cannot update item", Toast.LENGTH_SHORT);

                    } else {
                        if(itemDetails.getItemPendingQty() >= itemDetails.getScanUnit()) {

                            itemDetails.setItemQty(itemDetails.getItemQty() + itemDetails.getScanUnit());
                            itemDetails.setItemPendingQty(itemDetails.getItemPendingQty() - itemDetails.getScanUnit());
                            itemDetails.setItemCreated(System.currentTimeMillis());
                            itemDetailsViewModel.update(itemDetails);
                        } else {
                            showToast(getApplicationContext(), "Cannot update item", Toast.LENGTH_SHORT);
                        }
                    }
                } else {

                    playErrorBeep();
                    itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), getString(R.string.confirm_pic_list_item_pending_qty_zero_error), getString(R.string.ok_label));
                }

            }

        } else {

            playErrorBeep();
            // The scanned item did not match any row in the list.
            itemErrorDialog = showAlertDialog(getApplicationContext(), getString(R.string.item_error_title), getString(R.string.confirm_pick_list_item_not_found_in_list_error) , getString(R.string.ok_label));
        }
    }

    /**
     * Reverses one serial scan by moving one scan unit from qty back to pending. The quantities
     * are restored first, then the serial row is deleted, and then the list is re-read so the
     * popup no longer shows the deleted serial.
     */
    public void deleteItemSerialDetails(PickListSerialDetails pickListSerialDetails){
        ItemDetails itemDetails = getSerialItemFromList(pickListSerialDetails.getItemId(),pickListSerialDetails.getUniqueId());
        if(isGroupedClick){
            // In grouped mode only the first row of this item with qty above zero is credited
            // back. It is not necessarily the row the serial was recorded against.
            if (itemDetails.getScanUnit() >= 0) {
                for (ItemDetails item : allItems) {
                    if (item.getItemNo().equals(itemDetails.getItemNo())) {
                        if (item.getItemQty() > 0) {
                            item.setItemQty(item.getItemQty() - item.getScanUnit());
                            item.setItemPendingQty(item.getItemPendingQty() + item.getScanUnit());
                            item.setItemCreated(System.currentTimeMillis());
                            itemDetailsViewModel.update(item);
                            break;
                        }
                    }
                }
            }
        }
        else {
            // Rows with nothing scanned are left unchanged, but the serial record below is still
            // deleted.
            if (itemDetails.getItemQty() > 0) {
                itemDetails.setItemQty(itemDetails.getItemQty()-itemDetails.getScanUnit());
                itemDetails.setItemPendingQty(itemDetails.getItemPendingQty()+itemDetails.getScanUnit());
                itemDetails.setItemCreated(System.currentTimeMillis());
                itemDetailsViewModel.update(itemDetails);
            }

        }
        // Deleting by uniqueId removes the serial record linked to the row it was scanned against.
        pickListSerialDetailsViewModel.deleteSerialWRTUniqueId(pickListSerialDetails);
        callAfterSerialDeleteDecision(itemDetails);
    }

    /**
     * Rebuilds the open serial popup after a delete. Grouped mode lists serials for the whole
     * item, and otherwise for this row only. An empty list closes the popup.
     */
    private void callAfterSerialDeleteDecision(ItemDetails itemDetails){
        List<PickListSerialDetails> pickListSerialDetails;
        if(isGroupedClick){
           pickListSerialDetails =  pickListSerialDetailsViewModel.getAllSerialDataWRTitem(itemDetails);
        }
        else {
            pickListSerialDetails =  pickListSerialDetailsViewModel.getAllSerialData(itemDetails);
        }
        if(pickListSerialDetails.size()==0)
            pwitemSerialDetails.dismiss();
        else{
            // The counts shown come from the single row passed in, even when the list covers the
            // whole item.
            itemSerialPendingQty.setText(String.valueOf(itemDetails.getItemPendingQty()));
            itemSerialScanQty.setText(String.valueOf(itemDetails.getItemQty()));
            itemSerialListAdapter.setSerialDetailsList(pickListSerialDetails);
        }

    }

    /**
     * Shows serials scanned so far for a row, or for the whole item in grouped mode. A row with
     * qty 0 gets a message and returns early. An empty serial list opens nothing and shows no
     * message.
     */
    public void openSerialPopUpWindow(ItemDetails itemDetails){
        if(itemDetails.getItemQty() == 0) {
            showAlertDialog(getApplicationContext(), getString(R.string.app_error_title_dialog), "No serial scanned yet.", getString(R.string.ok_label));
            return;
        }

            List<PickListSerialDetails> lstPickListSerialDetails;
        if(isGroupedClick){
            lstPickListSerialDetails = pickListSerialDetailsViewModel.getAllSerialDataWRTitem(itemDetails);
        }
        else {
            lstPickListSerialDetails = pickListSerialDetailsViewModel.getAllSerialData(itemDetails);
        }

        if(lstPickListSerialDetails.size() > 0){
            // Kept so that later actions from the popup know which row it was opened for.
            selectedSerialItemDetails = itemDetails;
            itemSerialListAdapter.serialDetailsList.clear();
            itemSerialListAdapter.setSerialDetailsList(lstPickListSerialDetails);
            if(lstPickListSerialDetails!=null){
                serialItemNo.setText(itemDetails.getItemNo());
                itemSerialPendingQty.setText(String.valueOf(itemDetails.getItemPendingQty()));
                itemSerialScanQty.setText(String.valueOf(itemDetails.getItemQty()));
                openItemSerialsPopUPWindow();
            }
        }

    }

    /**
     * The row is remembered even when no dialog is shown. The alternate-bin prompt appears only
     * for a single row that still has pending qty, never in grouped mode.
     */
    public void showConfirmation(ItemDetails itemDetails) {
        this.alternateBinItemdetails = itemDetails;
        if(itemDetails.getItemPendingQty() > 0 && !isGroupedClick){

            alternateBinGetDialog = showAlertDialog(getApplicationContext(), getString(R.string.confirm_pick_list_confirm_title), getString(R.string.confirm_alternateBin_pick_list_confirm_message), getString(R.string.confirm_label), false, getString(R.string.cancel_label));
        }
    }
}
