/*
 * Shows a list of ItemDetails rows in a RecyclerView whose click handlers call into
 * ItemScannerActivity. setItemDetailsList diffs the incoming list against the current one, refills
 * itemDetailsList and dispatches only the changed positions. onBindViewHolder then passes each
 * entry to ItemViewHolder.bind. bind chooses which batch/serial widgets appear from the item's
 * management mode, colours batch expiry dates, trims whole quantities and wires the edit and
 * delete buttons to dialogs on the host activity. The Context given to the constructor is cast to
 * ItemScannerActivity inside those handlers, so the adapter has to be built with that activity.
 */
package com.elvaren.wms.core.wms.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvaren.wms.R;
import com.elvaren.wms.activity.ItemScannerActivity;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemViewHolder> {
    private LayoutInflater layoutInflater;
    /**
     * Backing list for getItemCount and onBindViewHolder. setItemDetailsList refills this same
     * instance rather than swapping the reference, so the positions it dispatches match what gets
     * bound.
     */
    public List<ItemDetails> itemDetailsList = new ArrayList<>();
    /**
     * Used for string lookup, and cast to ItemScannerActivity when a button is tapped.
     */
    private Context context;

    public ItemListAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row's layout params resolve against it.
        View itemView = layoutInflater.inflate(R.layout.item_info_layout, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.bind(itemDetailsList.get(position));
    }

    @Override
    public int getItemCount() {
        return itemDetailsList.size();
    }

    /**
     * Holds the views of one row. It also keeps mode and batch/serial values from its last bind,
     * which the click listeners read.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView itemNo;
        private TextView itemName;
        private TextView itemQty;
        private TextView batchSerialNo;
        private TextView batchSeriallabel;
        private TextView expDatelabel;
        private TextView expDate;
        private FloatingActionButton editButton, deleteButton;
        private ImageView itemImage;
        private ImageButton expandInfoIB;
        /**
         * Overwritten on each bind so the listeners created there act on the item this holder
         * currently shows, not on one it showed before recycling.
         */
        private String itemManagementMode, batchSerialNotxt;
        private int batchSerialCode;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            itemNo = itemView.findViewById(R.id.item_info_no_tv);
            itemName = itemView.findViewById(R.id.item_info_name_tv);
            itemQty = itemView.findViewById(R.id.item_info_qty_tv);
            batchSerialNo = itemView.findViewById(R.id.batchserial_tv);
            batchSeriallabel = itemView.findViewById(R.id.batchserial_label_tv);
            expDatelabel = itemView.findViewById(R.id.batchserialexp_label_tv);
            expDate = itemView.findViewById(R.id.batchserialexp_tv);
            editButton = itemView.findViewById(R.id.pl_item_info_edit_button);
            deleteButton = itemView.findViewById(R.id.delete_button);
            itemImage = itemView.findViewById(R.id.item_img);
        }

        /**
         * A null item leaves the row untouched. For a non-null item, getItemManagementMode must
         * not be null, since equals is called on it directly below.
         */
        void bind(final ItemDetails itemDetails) {
            if (itemDetails != null) {


                itemManagementMode = itemDetails.getItemManagementMode();


                // The displayed code is the barcode when it is non-empty, and the item number
                // otherwise. The edit and delete handlers send this displayed text to the
                // activity, so they pass the barcode whenever one exists.
                if (itemDetails.getBarCode() != null && !itemDetails.getBarCode().isEmpty())
                    itemNo.setText(itemDetails.getBarCode());
                else
                    itemNo.setText(itemDetails.getItemNo());

                // A null or empty name is replaced by the no_name_label string resource.
                if (itemDetails.getItemName() != null && !itemDetails.getItemName().isEmpty())
                    itemName.setText(itemDetails.getItemName());
                else
                    itemName.setText(context.getString(R.string.no_name_label));

                // Mode "S" shows the serial label and number, hides both expiry views and disables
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
                    // With no expiry date, the date colour is left as a previous bind set it.
                    if (itemDetails.getBatchSerialExpDate() != null) {

                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                        Date currentDate = new Date();
                        try {
                            Date ExpDate = formatter.parse(itemDetails.getBatchSerialExpDate());
                            // Formatting today with the same dd-MM-yyyy pattern and parsing it
                            // back drops the time of day, so both dates sit at midnight. A batch
                            // expiring today therefore compares as 0 and keeps the normal colour;
                            // only earlier dates turn red.
                            Date SystemDate = formatter.parse(formatter.format(currentDate));
                            // Expired batches are shown in red
                            if (ExpDate.compareTo(SystemDate) < 0) {
                                expDate.setTextColor(Color.parseColor("#f01d24"));
                            } else {
                                expDate.setTextColor(Color.parseColor("#212020"));
                            }

                        } catch (ParseException e) {
                            // An unparsable date is logged and shown in the normal colour, so the
                            // row still binds.
                            e.printStackTrace();
                            expDate.setTextColor(Color.parseColor("#212020"));
                        }
                    }

                    editButton.setEnabled(false);
                } else {
                    // Any other mode hides all batch/serial views, and is the only case that
                    // enables the edit button.
                    batchSerialNo.setVisibility(View.INVISIBLE);
                    batchSeriallabel.setVisibility(View.INVISIBLE);
                    expDatelabel.setVisibility(View.INVISIBLE);
                    expDate.setVisibility(View.INVISIBLE);
                    editButton.setEnabled(true);
                }
                String queued_value;

                // Whole quantities are shown without their trailing zero decimals
                if (CoreActivity.checkIfFloat(String.valueOf(itemDetails.getItemQty()))) {

                    // When CoreActivity.checkIfFloat reports true, the quantity text is kept
                    // exactly as String.valueOf produced it.
                    queued_value = String.valueOf(itemDetails.getItemQty());
                } else {
                    // Otherwise a trailing dot followed only by zeros is removed. For example,
                    // "12.0" becomes "12", while "12.50" is left as is because a 5 follows the
                    // dot.
                    queued_value = String.valueOf(itemDetails.getItemQty()).replaceAll("\\.[0]+$", "");
                }

                // Longer text gets a smaller font. "12" has length 2 and is drawn at 20, while
                // "1250.5" has length 6 and drops to 14.
                if (queued_value.length() > 4) {
                    itemQty.setTextSize(14);
                } else {
                    itemQty.setTextSize(20);
                }
                itemQty.setText(queued_value);
                itemName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap flips the name between one line and wrapping, using the current
                        // max line count to tell which state it is in.
                        if (itemName.getMaxLines() == 1)
                            itemName.setSingleLine(false);
                        else
                            itemName.setSingleLine(true);
                    }
                });
                // The flag on the activity is set on every tap, but only mode "I" opens the
                // quantity dialog. Edit is disabled for "S" and "B" anyway.
                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ItemScannerActivity) context).editClicked = true;
                        if (itemManagementMode.equals("I"))
                            ((ItemScannerActivity) context).showEditQtyDialog(itemNo.getText().toString());
                    }
                });
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mode "I" rows are deleted by displayed code alone. Every other mode also
                        // passes the batch/serial number and code stored at bind time.
                        if (itemManagementMode.equals("I"))
                            ((ItemScannerActivity) context).showDeleteDialog(itemNo.getText().toString());
                        else
                            ((ItemScannerActivity) context).showBatchSerialDeleteDialog(itemNo.getText().toString(), batchSerialNotxt, batchSerialCode);
                    }
                });


            }
        }

    }

    /**
     * The diff is computed before clear() because the callback holds this same list as its old
     * side. Clearing first would diff against an empty list. dispatchUpdatesTo runs last, once the
     * list already holds the new data the adapter will bind.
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
     * Compares the old and new lists for DiffUtil, using item number as a row's identity.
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
            // Objects.equals treats two null item numbers as the same item. Rows that differ only
            // by batch/serial but share an item number also count as one item.
            return Objects.equals(oldItems.get(oldItemPosition).getItemNo(), newItems.get(newItemPosition).getItemNo());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Delegates to ItemDetails.equals. When it returns false, DiffUtil rebinds the row.
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }
    }
}
