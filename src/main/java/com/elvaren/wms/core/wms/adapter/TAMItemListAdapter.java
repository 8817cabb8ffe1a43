/*
 * Shows scanned ItemDetails rows in a RecyclerView with a code, a name, and available and scanned
 * quantities. Depending on the item's management mode, a row also shows a batch or serial number
 * and an expiry date. setItemDetailsList diffs the held list against new data, refills the same
 * list and dispatches the changes, and onBindViewHolder passes each row to the holder's bind. bind
 * stores the mode, the batch or serial number and its id in holder fields, which the edit button's
 * click handler reads later to open a dialog on the hosting TAMItemScanActivity.
 */
package com.elvaren.wms.core.wms.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvaren.wms.R;
import com.elvaren.wms.activity.TAMItemScanActivity;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class TAMItemListAdapter extends RecyclerView.Adapter<TAMItemListAdapter.TAItemViewHolder> {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Public and reused across updates: setItemDetailsList refills this object rather than
     * replacing it. It is empty at the start, so nothing shows before the first update.
     */
    public List<ItemDetails> itemDetailsList = new ArrayList<>();

    public TAMItemListAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public TAItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.ta_item_info_layout, parent, false);
        return new TAItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TAItemViewHolder holder, int position) {
        holder.bind(itemDetailsList.get(position));
    }

    @Override
    public int getItemCount() {
        return itemDetailsList.size();
    }


    /**
     * newData must be non-null, since the diff reads its size and addAll rejects null.
     */
    public void setItemDetailsList(List<ItemDetails> newData){

        if (itemDetailsList != null) {
            final ItemDiffCallback itemDiffCallback = new ItemDiffCallback(itemDetailsList, newData);
            // This is computed before clear because the callback's old side is this same list
            // object; clearing first would hide every old row from the diff.
            final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(itemDiffCallback);

            itemDetailsList.clear();
            itemDetailsList.addAll(newData);
            // Called after the refill so that getItemCount matches the new data when RecyclerView
            // applies the notifications.
            diffResult.dispatchUpdatesTo(this);
        } else {
            // Reached only if the public field was set to null from outside; the list is adopted
            // by reference and no change is notified.
            itemDetailsList = newData;
        }
    }

    class TAItemViewHolder extends RecyclerView.ViewHolder {


        private TextView itemName;
        private TextView itemCode;
        private TextView itemScannedQty;
        private TextView itemAvailableQty;
        private TextView batchSerialNo;
        /**
         * The id of the bound batch or serial, kept for the edit click; it starts at zero.
         */
        private int batchSerialid = 0;
        private TextView batchSeriallabel;
        private TextView expDate;
        private TextView expDatelabel;
        private String batchSerialNotxt;
        /**
         * Set in bind and read when the edit button is tapped, so the click uses the mode of the
         * row currently bound to this holder.
         */
        private String itemManagementMode;
        private FloatingActionButton editButton;
        private FloatingActionButton deleteButton;
        TAItemViewHolder(View itemView) {
            super(itemView);


            itemCode = itemView.findViewById(R.id.ta_item_info_code_tv);
            itemName = itemView.findViewById(R.id.ta_item_info_name_tv);
            itemAvailableQty = itemView.findViewById(R.id.ta_item_available_qty_tv);
            itemScannedQty =  itemView.findViewById(R.id.ta_item_scanned_qty_tv);
            batchSerialNo = itemView.findViewById(R.id.batchserial_tv);
            batchSeriallabel = itemView.findViewById(R.id.batchserial_label_tv);
            expDatelabel = itemView.findViewById(R.id.batchserialexp_label_tv);
            expDate = itemView.findViewById(R.id.batchserialexp_tv);
            editButton = (FloatingActionButton) itemView.findViewById(R.id.ta_item_info_edit_button);



        }

        /**
         * Each mode branch below sets the visibility of all four batch, serial and expiry views,
         * because a recycled holder may have shown them for an earlier row.
         */
        void bind(final ItemDetails itemDetails){
            if (itemDetails != null) {

                // The mode is stored first so that the edit listener can branch on it later.
                itemManagementMode = itemDetails.getItemManagementMode();
                // The barcode wins over the item number when it is non-empty. The text shown here
                // is also what the edit dialogs receive as the item code.
                if (itemDetails.getBarCode() != null &&  !itemDetails.getBarCode().isEmpty()) {
                    itemCode.setText(itemDetails.getBarCode());
                } else {
                    itemCode.setText(itemDetails.getItemNo());
                }

                if (itemDetails.getItemName() != null &&  !itemDetails.getItemName().isEmpty()) {
                    itemName.setText(itemDetails.getItemName());
                }
                else {

                    itemName.setText(context.getString(R.string.no_name_label));
                }
                // getItemManagementMode must be non-null here, as equals is called on it. Mode "S"
                // shows a serial line with the expiry views hidden, "B" shows a batch line with
                // its expiry, and any other mode hides all four views.
                if(itemDetails.getItemManagementMode().equals("S")){
                    batchSerialNo.setVisibility(View.VISIBLE);
                    batchSeriallabel.setVisibility(View.VISIBLE);
                    batchSerialNotxt = itemDetails.getBatchSerialNo();
                    batchSerialNo.setText(itemDetails.getBatchSerialNo());
                    batchSerialid =itemDetails.getBatchSerialCode();
                    batchSeriallabel.setText("Serial:");
                    // INVISIBLE rather than GONE keeps the space of the expiry views in the row
                    // layout.
                    expDatelabel.setVisibility(View.INVISIBLE);
                    expDate.setVisibility(View.INVISIBLE);
                }else if(itemDetails.getItemManagementMode().equals("B")){
                    batchSerialNo.setVisibility(View.VISIBLE);
                    batchSeriallabel.setVisibility(View.VISIBLE);
                    expDatelabel.setVisibility(View.VISIBLE);
                    expDate.setVisibility(View.VISIBLE);
                    batchSerialNotxt = itemDetails.getBatchSerialNo();
                    batchSerialNo.setText(itemDetails.getBatchSerialNo());
                    batchSerialid =itemDetails.getBatchSerialCode();
                    batchSeriallabel.setText("Batch:");

                    expDate.setText((itemDetails.getBatchSerialExpDate()));

                    // Expired batches are shown in red, others in the default dark colour
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                    Date date = new Date();

                    // When the expiry date is null, the text colour is left as it was.
                    if (itemDetails.getBatchSerialExpDate()!= null ){

                    try {
                        Date batchExpDate = formatter.parse(itemDetails.getBatchSerialExpDate());
                        // Today's date is formatted and parsed back with the same pattern, which
                        // drops the time of day, so the comparison is by calendar day only.
                        Date SystemDate = formatter.parse(formatter.format(date));
                        // Only a date strictly before today turns red; a batch expiring today
                        // compares equal and keeps the dark colour.
                        if(batchExpDate.compareTo(SystemDate) < 0 ){
                            expDate.setTextColor(Color.parseColor("#f01d24"));

                        }else{
                            expDate.setTextColor(Color.parseColor("#212020"));
                        }
                    } catch (ParseException e) {
                        // An expiry string that does not match dd-MM-yyyy falls back to the dark
                        // colour instead of failing the bind.
                        e.printStackTrace();
                        expDate.setTextColor(Color.parseColor("#212020"));
                    }

                    }

                }else{
                    // For any other mode, including "I", no batch, serial or expiry is shown.
                    batchSerialNo.setVisibility(View.INVISIBLE);
                    batchSeriallabel.setVisibility(View.INVISIBLE);
                    expDatelabel.setVisibility(View.INVISIBLE);
                    expDate.setVisibility(View.INVISIBLE);
                }

                itemName.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // A max line count of 1 marks the collapsed state; each tap switches the
                        // name between one line and multiple lines.
                        if (itemName.getMaxLines() == 1){
                            itemName.setSingleLine(false);
                        }
                        else {
                            itemName.setSingleLine(true);
                        }
                    }
                });

                // If checkIfFloat accepts the text, it is kept as is; otherwise a trailing dot and
                // zeros are removed, so "8.00" would show as "8". Text longer than four characters
                // drops from 20sp to 14sp.
                String itemAvailableQtyStr = String.valueOf(CoreActivity.checkIfFloat(String.valueOf(itemDetails.getItemAvailableQty())) ?
                        String.valueOf(itemDetails.getItemAvailableQty()) : String.valueOf(itemDetails.getItemAvailableQty()).replaceAll("\\.[0]+$",""));
                if (itemAvailableQtyStr.length() > 4) {
                    itemAvailableQty.setTextSize(14);

                } else {
                    itemAvailableQty.setTextSize(20);
                }
                itemAvailableQty.setText(itemAvailableQtyStr);

                // The scanned quantity comes from getItemQty and uses the same formatting; its
                // text is set further down, after the batch/serial listener.
                String itemScannedQtyStr = String.valueOf(CoreActivity.checkIfFloat(String.valueOf(itemDetails.getItemQty())) ?
                        String.valueOf(itemDetails.getItemQty()) : String.valueOf(itemDetails.getItemQty()).replaceAll("\\.[0]+$",""));
                if (itemScannedQtyStr.length() > 4) {
                    itemScannedQty.setTextSize(14);

                } else {
                    itemScannedQty.setTextSize(20);
                }

                batchSerialNo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // A long batch or serial number expands and collapses on tap, the same way
                        // as the name.
                        if (batchSerialNo.getMaxLines() == 1){
                            batchSerialNo.setSingleLine(false);
                        }
                        else {
                            batchSerialNo.setSingleLine(true);
                        }
                    }
                });

                itemScannedQty.setText(itemScannedQtyStr);

                editButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The static flag is set first, before either dialog opens; nothing in
                        // this adapter clears it.
                        TAMItemScanActivity.editClicked= true;
                        // context must be the hosting TAMItemScanActivity, since it is cast here.
                        // Mode "I" opens the plain quantity dialog with the displayed code. Any
                        // other mode opens the batch/serial dialog with that code plus the number
                        // and id saved by bind.
                        if(itemManagementMode.equals("I")) {
                            ((TAMItemScanActivity) context).showEditQtyDialog(itemCode.getText().toString());
                        }else{
                            ((TAMItemScanActivity) context).showBatchSerialEditQtyDialog(itemCode.getText().toString(),batchSerialNotxt,batchSerialid);
                        }


                    }
                });
            }
        }
    }

    class ItemDiffCallback extends DiffUtil.Callback {

        private final List<ItemDetails> oldItems;
        private final List<ItemDetails> newItems;

        public ItemDiffCallback(List<ItemDetails> oldItems, List<ItemDetails> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        // Called by the DiffUtil to decide whether two objects represent the same Item.
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Rows count as the same when their item numbers match; Objects.equals also treats two
            // null item numbers as a match.
            return Objects.equals(oldItems.get(oldItemPosition).getItemNo(), newItems.get(newItemPosition).getItemNo());
        }

        // Called by the DiffUtil when the list of items changes, to decide whether two objects have different data or not.
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // The content comparison is delegated to ItemDetails.equals.
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }
    }
}
