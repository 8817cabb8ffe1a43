/*
 * Shows ItemDetails rows in a RecyclerView whose edit handler calls into
 * PLAlternateItemScanActivity, with each row showing both an available and a scanned quantity.
 * setItemDetailsList diffs new data against the current list, refills it in place and dispatches
 * the changes. onBindViewHolder then hands each entry to TAIBStemViewHolder.bind. bind sets
 * batch/serial visibility from the management mode, colours expired batch dates, formats both
 * quantities the same way and wires name, batch/serial and edit taps. The constructor's Context is
 * cast to PLAlternateItemScanActivity in the edit handler, so the adapter must be created with
 * that activity.
 */
package com.elvaren.wms.core.wms.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvaren.wms.R;
import com.elvaren.wms.activity.PLAlternateItemScanActivity;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class PLABSItemListAdapter extends RecyclerView.Adapter<PLABSItemListAdapter.TAIBStemViewHolder> {
    private LayoutInflater layoutInflater;
    /**
     * Backing list for getItemCount and onBindViewHolder. setItemDetailsList mutates this instance
     * in place, so dispatched positions match the bound data.
     */
    public List<ItemDetails> itemDetailsList = new ArrayList<>();
    /**
     * Used for the no-name string and, on edit taps, cast to PLAlternateItemScanActivity.
     */
    private Context context;

    public PLABSItemListAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @NonNull
    @Override
    public TAIBStemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the ta_item_info_layout row without attaching it; RecyclerView adds the row to
        // parent itself.
        View itemView = layoutInflater.inflate(R.layout.ta_item_info_layout, parent, false);
        return new TAIBStemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TAIBStemViewHolder holder, int position) {
        holder.bind(itemDetailsList.get(position));
    }

    @Override
    public int getItemCount() {
        return itemDetailsList.size();
    }

    /**
     * Binds one row with its available and scanned quantities. It also stores the batch/serial
     * identity that the edit listener later sends to the activity.
     */
    class TAIBStemViewHolder extends RecyclerView.ViewHolder {
        private TextView itemCode;
        private TextView itemName;
        private TextView itemAvailableQty;
        private TextView itemScannedQty;
        private TextView batchSerialNo;
        private TextView batchSeriallabel;
        private TextView expDatelabel;
        private TextView expDate;
        private FloatingActionButton editButton, deleteButton;
        private String batchSerialNotxt;
        /**
         * Set only on "S" and "B" binds. It stays at 0 until one of those runs on this holder.
         */
        private int batchSerialCode = 0;

        TAIBStemViewHolder(@NonNull View itemView) {
            super(itemView);
            itemCode = itemView.findViewById(R.id.ta_item_info_code_tv);
            itemName = itemView.findViewById(R.id.ta_item_info_name_tv);
            itemAvailableQty = itemView.findViewById(R.id.ta_item_available_qty_tv);
            itemScannedQty = itemView.findViewById(R.id.ta_item_scanned_qty_tv);
            editButton = itemView.findViewById(R.id.ta_item_info_edit_button);
            batchSerialNo = itemView.findViewById(R.id.batchserial_tv);
            batchSeriallabel = itemView.findViewById(R.id.batchserial_label_tv);
            expDatelabel = itemView.findViewById(R.id.batchserialexp_label_tv);
            expDate = itemView.findViewById(R.id.batchserialexp_tv);

        }

        /**
         * A null item leaves the row unchanged. Otherwise the management mode must be non-null,
         * because equals is called on it directly.
         */
        void bind(final ItemDetails itemDetails) {
            if (itemDetails != null) {

                // Mode "S" shows the serial label and number, hides the expiry views and disables
                // edit.
                if (itemDetails.getItemManagementMode().equals("S")) {

                    batchSerialNo.setVisibility(View.VISIBLE);
                    batchSeriallabel.setVisibility(View.VISIBLE);
                    batchSerialNotxt = itemDetails.getBatchSerialNo();
                    batchSerialCode = itemDetails.getBatchSerialCode();
                    batchSerialNo.setText(itemDetails.getBatchSerialNo());
                    batchSeriallabel.setText("Serial:");
                    expDatelabel.setVisibility(View.INVISIBLE);
                    expDate.setVisibility(View.INVISIBLE);
                    editButton.setEnabled(false);
                } else if (itemDetails.getItemManagementMode().equals("B")) {

                    batchSerialNo.setVisibility(View.VISIBLE);
                    batchSeriallabel.setVisibility(View.VISIBLE);
                    expDatelabel.setVisibility(View.VISIBLE);
                    expDate.setVisibility(View.VISIBLE);
                    batchSerialNotxt = itemDetails.getBatchSerialNo();
                    batchSerialNo.setText(itemDetails.getBatchSerialNo());
                    batchSerialCode = itemDetails.getBatchSerialCode();
                    batchSeriallabel.setText("Batch:");
                    expDate.setText(itemDetails.getBatchSerialExpDate());
                    editButton.setEnabled(false);
                    // When the expiry date is null, the colour from any earlier bind stays in
                    // place.
                    if (itemDetails.getBatchSerialExpDate() != null) {

                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                        Date currentDate = new Date();
                        try {
                            Date ExpDate = formatter.parse(itemDetails.getBatchSerialExpDate());
                            // Round-tripping today through the same dd-MM-yyyy pattern strips the
                            // time, so both values are midnight dates. An expiry of today compares
                            // as 0 and stays the normal colour; only past dates turn red.
                            Date SystemDate = formatter.parse(formatter.format(currentDate));
                            // Expired batches are shown in red
                            if (ExpDate.compareTo(SystemDate) < 0) {
                                expDate.setTextColor(Color.parseColor("#f01d24"));
                            } else {
                                expDate.setTextColor(Color.parseColor("#212020"));
                            }

                        } catch (ParseException e) {
                            // A date that does not match the pattern is logged and shown in the
                            // normal colour instead of aborting the bind.
                            e.printStackTrace();
                            expDate.setTextColor(Color.parseColor("#212020"));
                        }
                    }
                } else if (itemDetails.getItemManagementMode().equals("I")) {

                    // Mode "I" hides all batch/serial views and is the one mode that enables edit.
                    batchSerialNo.setVisibility(View.INVISIBLE);
                    batchSeriallabel.setVisibility(View.INVISIBLE);
                    expDatelabel.setVisibility(View.INVISIBLE);
                    expDate.setVisibility(View.INVISIBLE);
                    editButton.setEnabled(true);
                }

                // The barcode is shown when non-empty, otherwise the item number. The edit handler
                // passes this displayed text to the activity.
                if (itemDetails.getBarCode() != null && !itemDetails.getBarCode().isEmpty())
                    itemCode.setText(itemDetails.getBarCode());
                else
                    itemCode.setText(itemDetails.getItemNo());
                // A null or empty name falls back to the no_name_label resource.
                if (itemDetails.getItemName() != null && !itemDetails.getItemName().isEmpty())
                    itemName.setText(itemDetails.getItemName());
                else
                    itemName.setText(context.getString(R.string.no_name_label));

                itemName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping toggles the name between a single line and full wrapping.
                        if (itemName.getMaxLines() == 1)
                            itemName.setSingleLine(false);
                        else
                            itemName.setSingleLine(true);
                    }
                });

                batchSerialNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The batch/serial number gets the same tap-to-expand toggle as the name,
                        // so long values can be read in full.
                        if (batchSerialNo.getMaxLines() == 1)
                            batchSerialNo.setSingleLine(false);
                        else
                            batchSerialNo.setSingleLine(true);
                    }
                });

                // Whole quantities are shown without their trailing zero decimals
                String avl_queued_value;
                // When CoreActivity.checkIfFloat reports true, the available quantity's string
                // form is kept unchanged.
                if (CoreActivity.checkIfFloat(String.valueOf(itemDetails.getItemAvailableQty()))) {
                    avl_queued_value = String.valueOf(itemDetails.getItemAvailableQty());
                } else {
                    // Otherwise a dot followed only by zeros at the end is stripped: "40.0"
                    // becomes "40", and "40.25" is unchanged.
                    avl_queued_value = String.valueOf(itemDetails.getItemAvailableQty()).replaceAll("\\.[0]+$", "");
                }

                // Text longer than four characters drops from size 20 to 14. "40" stays at 20, and
                // "1200.5" has length 6 and shrinks.
                if (avl_queued_value.length() > 4) {
                    itemAvailableQty.setTextSize(14);
                } else {
                    itemAvailableQty.setTextSize(20);
                }
                itemAvailableQty.setText(avl_queued_value);


                String queued_value;
                // The scanned quantity goes through the same checkIfFloat test, trimming and font
                // sizing as the available quantity.
                if (CoreActivity.checkIfFloat(String.valueOf(itemDetails.getItemQty()))) {
                    queued_value = String.valueOf(itemDetails.getItemQty());
                } else {
                    // A trailing dot followed only by zeros is removed here as well, so "3.0"
                    // displays as "3".
                    queued_value = String.valueOf(itemDetails.getItemQty()).replaceAll("\\.[0]+$", "");
                }

                if (queued_value.length() > 4) {
                    itemScannedQty.setTextSize(14);
                } else {
                    itemScannedQty.setTextSize(20);
                }
                itemScannedQty.setText(queued_value);


                // The activity's edit flag is set on every tap. Mode "I" opens the plain quantity
                // dialog with the displayed code; any other mode adds the batch/serial number and
                // code from the last bind. Edit is disabled for "S" and "B" rows, so only enabled
                // rows reach this.
                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((PLAlternateItemScanActivity) context).editClicked = true;
                        if (itemDetails.getItemManagementMode().equals("I"))
                            ((PLAlternateItemScanActivity) context).showEditQtyDialog(itemCode.getText().toString());
                        else
                            ((PLAlternateItemScanActivity) context).showBatchSerialItemEditQtyDialog(itemCode.getText().toString(), batchSerialNotxt, batchSerialCode);
                    }
                });


            }
        }
    }


    /**
     * calculateDiff runs before clear() because the callback reads this same list as its old side;
     * clearing first would compare against an empty list. Updates are dispatched only after the
     * list holds the new entries.
     */
    public void setItemDetailsList(List<ItemDetails> newData) {
        if (itemDetailsList != null) {
            ItemDiffCallback itemDiffCallback = new ItemDiffCallback(itemDetailsList, newData);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(itemDiffCallback);
            itemDetailsList.clear();
            itemDetailsList.addAll(newData);
            diffResult.dispatchUpdatesTo(this);
        } else {
            itemDetailsList = newData;
        }

    }

    /**
     * Supplies old and new list sizes and comparisons to DiffUtil, with item number as the
     * identity of a row.
     */
    class ItemDiffCallback extends DiffUtil.Callback {

        private final List<ItemDetails> oldItems, newItems;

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

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Objects.equals lets two null item numbers match. Entries sharing an item number
            // count as the same row even when their batch/serial values differ.
            return Objects.equals(oldItems.get(oldItemPosition).getItemNo(), newItems.get(newItemPosition).getItemNo());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Uses ItemDetails.equals, so a row is rebound whenever that reports a change.
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }
    }
}
