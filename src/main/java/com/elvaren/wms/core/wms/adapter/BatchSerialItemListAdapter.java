/*
 * Lists the items of a batch or serial entry in a RecyclerView, one batch_serial_item_info_layout
 * row each, showing a code, a name and a quantity. setItemDetailsList diffs the incoming list
 * against the current one by item id and entity equality, then dispatches only the changes.
 * BatchSerialItemViewHolder.bind picks the displayed code and name with fallbacks. It trims the
 * quantity text, sizes it to fit, and makes the name expand on tap.
 */
package com.elvaren.wms.core.wms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.db.entity.BatchSerialItemDetails;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class BatchSerialItemListAdapter extends RecyclerView.Adapter<BatchSerialItemListAdapter.BatchSerialItemViewHolder> {
    /**
     * This is the one list read by getItemCount, onBindViewHolder and the diff callback. Because
     * the callback holds this same object, its contents must still be the old rows when the diff
     * runs.
     */
    public List<BatchSerialItemDetails> batchSerialItemDetailsList = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Context context;

    public BatchSerialItemListAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public BatchSerialItemListAdapter.BatchSerialItemViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View itemView = layoutInflater.inflate(R.layout.batch_serial_item_info_layout, parent, false);
        return new BatchSerialItemListAdapter.BatchSerialItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(
            @NonNull final BatchSerialItemListAdapter.BatchSerialItemViewHolder holder,
            final int position
    ) {
        holder.bind(batchSerialItemDetailsList.get(position));
    }

    @Override
    public int getItemCount() {
        return batchSerialItemDetailsList.size();
    }

    /**
     * Computes the diff while the list still holds the old rows, then replaces the contents and
     * dispatches. Refilling first would make the callback compare the new rows with themselves and
     * report nothing. When the field is null, the new list is adopted by reference without any
     * notification.
     */
    public void setItemDetailsList(final List<BatchSerialItemDetails> newData) {
        if (batchSerialItemDetailsList != null) {
            final ItemDiffCallback itemDiffCallback = new ItemDiffCallback(batchSerialItemDetailsList,
                    newData);
            final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(itemDiffCallback);

            batchSerialItemDetailsList.clear();
            batchSerialItemDetailsList.addAll(newData);
            diffResult.dispatchUpdatesTo(this);
        } else {
            batchSerialItemDetailsList = newData;
        }
    }

    class BatchSerialItemViewHolder extends RecyclerView.ViewHolder {
        private TextView batchSerialNo;
        private TextView batchSeriallabel;
        private TextView itemNo;
        private TextView itemName;
        private TextView itemQty;
        private TextView expDate;
        private TextView expDatelabel;
        private ImageButton expandInfoIB;
        private FloatingActionButton editButton;
        private FloatingActionButton deleteButton;
        private String itemManagementMode;
        private String batchSerialNotxt;

        /**
         * Only the three views that bind writes are looked up. They are cached for the life of the
         * inflated row.
         */
        BatchSerialItemViewHolder(@NonNull View itemView) {
            super(itemView);
            itemNo = itemView.findViewById(R.id.batch_serial_item_info_no_tv);
            itemName = itemView.findViewById(R.id.batch_serial_item_info_name_tv);
            itemQty = itemView.findViewById(R.id.batch_serial_item_info_qty_tv);
        }

        void bind(final BatchSerialItemDetails itemDetails) {
            if (itemDetails != null) {
                // A non-empty barcode takes priority as the row's code. With a null or empty
                // barcode, the item number is shown instead.
                if (itemDetails.getBarCode() != null &&
                        !itemDetails.getBarCode().isEmpty()) {
                    itemNo.setText(itemDetails.getBarCode());
                } else {
                    itemNo.setText(itemDetails.getItemNo());
                }

                // A null or empty name falls back to the no-name label string.
                if (itemDetails.getItemName() != null &&
                        !itemDetails.getItemName().isEmpty()) {
                    itemName.setText(itemDetails.getItemName());
                } else {
                    itemName.setText(context.getString(R.string.no_name_label));
                }

                // When checkIfFloat returns false, a trailing dot followed only by zeros is
                // removed. For example, a quantity printed as "12.0" is shown as "12". When it
                // returns true, the printed value is kept unchanged.
                String itemQtystr = String.valueOf(CoreActivity.checkIfFloat(String.valueOf(itemDetails.getItemQty())) ? String.valueOf(itemDetails.getItemQty()) : String.valueOf(itemDetails.getItemQty()).replaceAll("\\.[0]+$", ""));
                // Text longer than four characters uses the smaller size. For example, "12.5" has
                // four characters and stays at 20sp, while "125.75" has six and drops to 14sp.
                if (itemQtystr.length() > 4) {
                    itemQty.setTextSize(14f);
                } else {
                    itemQty.setTextSize(20f);
                }
                itemQty.setText(itemQtystr);

                // The listener is set again on every bind and replaces the one left by the row's
                // previous item. A max-lines value of 1 means the name is currently collapsed, so
                // a tap expands it, and the next tap collapses it again.
                itemName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (itemName.getMaxLines() == 1) {
                            itemName.setSingleLine(false);
                        } else {
                            itemName.setSingleLine(true);
                        }
                    }
                });
            }
        }
    }


    /**
     * Gives DiffUtil its matching rules: a row keeps its identity while getItemId is equal, and it
     * is rebound only when the entities are not equal.
     */
    class ItemDiffCallback extends DiffUtil.Callback {

        private final List<BatchSerialItemDetails> oldItems;
        private final List<BatchSerialItemDetails> newItems;

        public ItemDiffCallback(final List<BatchSerialItemDetails> oldItems,
                                final List<BatchSerialItemDetails> newItems) {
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
        public boolean areItemsTheSame(final int oldItemPosition, final int newItemPosition) {
            return oldItems.get(oldItemPosition).getItemId() ==
                    newItems.get(newItemPosition).getItemId();
        }

        @Override
        public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }
    }
}
