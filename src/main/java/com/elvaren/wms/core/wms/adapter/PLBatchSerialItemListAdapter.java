/*
 * Lists batch/serial item rows, each with its barcode or item number, its name, and its scanned
 * and available quantities. setItemDetailsList diffs the new rows against the held list by item
 * id, refills that list in place and dispatches the changes. bind then fills each row and lets a
 * tap on the name toggle wrapping. Each quantity independently loses trailing decimal zeros and
 * gets a smaller text size when longer than four characters.
 */
package com.elvaren.wms.core.wms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.db.entity.BatchSerialItemDetails;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class PLBatchSerialItemListAdapter extends  RecyclerView.Adapter<PLBatchSerialItemListAdapter.PLbatchSerialItemViewHolder> {

    /**
     * Public, and refilled in place by setItemDetailsList. The diff callback reads this same list
     * object.
     */
    public List <BatchSerialItemDetails> batchSerialItemDetailsList = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;

    public PLBatchSerialItemListAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public PLbatchSerialItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.pl_batch_serial_item_info_layout, parent, false);
        return new PLbatchSerialItemViewHolder (itemView);
    }

    @Override
    public void onBindViewHolder(PLbatchSerialItemViewHolder holder, int position) {
        holder.bind(batchSerialItemDetailsList.get(position));
    }

    @Override
    public int getItemCount() {
        return batchSerialItemDetailsList.size();
    }

    /**
     * Rows with the same item id are moved or updated rather than reinserted. If the field has
     * been set to null from outside, the new list is adopted as it is with no dispatch.
     */
    public void setItemDetailsList(List<BatchSerialItemDetails> newData) {
        if (batchSerialItemDetailsList != null) {
            ItemDiffCallback itemDiffCallback = new ItemDiffCallback(batchSerialItemDetailsList, newData);
            // Computed before clear(), because the callback's old list is this same object.
            // Clearing first would make every row look new.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(itemDiffCallback);

            batchSerialItemDetailsList.clear();
            batchSerialItemDetailsList.addAll(newData);
            diffResult.dispatchUpdatesTo(this);
        } else {
            batchSerialItemDetailsList = newData;
        }
    }

    class PLbatchSerialItemViewHolder extends RecyclerView.ViewHolder {

        private TextView itemNo;
        private TextView itemName;
        private TextView itemQty;
        private TextView itemAvailableQty;
        private FloatingActionButton editButton;
        private FloatingActionButton deleteButton;
        private TextView batchSerialNo;
        private TextView batchSeriallabel;
        private String batchSerialNotxt;
        private String itemManagementMode;
        private TextView expDatelabel;
        private TextView expDate;
        private ImageButton expandInfoIB;

        /**
         * The constructor looks up four views, and bind writes only to these.
         */
        PLbatchSerialItemViewHolder(View itemView) {
            super(itemView);
            itemNo = (TextView)itemView.findViewById(R.id.batch_serial_item_info_no_tv);
            itemName = (TextView)itemView.findViewById(R.id.batch_serial_item_info_name_tv);
            itemQty = (TextView)itemView.findViewById(R.id.batch_serial_item_info_qty_tv);
            itemAvailableQty = (TextView)itemView.findViewById(R.id.pl_item_available_qty_tv);
        }

        void bind(final BatchSerialItemDetails itemDetails) {

            // A null row leaves every view as the holder last had it.
            if(itemDetails != null) {
                // The barcode is preferred. An empty or null barcode falls back to the item
                // number.
                if(itemDetails.getBarCode() != null && !itemDetails.getBarCode().isEmpty()) {
                    itemNo.setText(itemDetails.getBarCode());
                }
                else {
                    itemNo.setText(itemDetails.getItemNo());
                }

                if(itemDetails.getItemName() != null && !itemDetails.getItemName().isEmpty()) {
                    itemName.setText(itemDetails.getItemName());
                }
                else {
                    // A null or empty name shows the shared no-name label, so the row never
                    // appears blank.
                    itemName.setText(context.getString(R.string.no_name_label));
                }

                // For example, "12.0" becomes "12", four characters, and gets size 20; "10000.0"
                // becomes "10000" and gets size 14. When checkIfFloat returns true, the text is
                // kept as String.valueOf produced it.
                String af = String.valueOf(itemDetails.getItemAvailableQty());
                String itemAvailableQtyStr = String.valueOf((CoreActivity.checkIfFloat(af)) ? af : af.replaceAll("\\.[0]+$", ""));
                if(itemAvailableQtyStr.length() > 4)
                    itemAvailableQty.setTextSize(14);
                else itemAvailableQty.setTextSize(20);
                itemAvailableQty.setText(itemAvailableQtyStr);

                // The scanned quantity follows the same trimming and size rule, independently of
                // the available quantity, so the two can end up at different sizes.
                String qf = String.valueOf(itemDetails.getItemQty());
                String itemQtyStr = String.valueOf((CoreActivity.checkIfFloat(qf)) ? qf : qf.replaceAll("\\.[0]+$", ""));
                if(itemQtyStr.length() > 4)
                    itemQty.setTextSize(14);
                else itemQty.setTextSize(20);
                itemQty.setText(itemQtyStr);

                // A tap switches the name between one line and wrapped text. The listener is
                // replaced on each bind.
                itemName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(itemName.getMaxLines() == 1)
                            itemName.setSingleLine(false);
                        else
                            itemName.setSingleLine(true);
                    }
                });

            }
        }
    }

    class ItemDiffCallback extends DiffUtil.Callback {

        private final List<BatchSerialItemDetails> oldItems;
        private final List<BatchSerialItemDetails> newItems;

        public ItemDiffCallback(List<BatchSerialItemDetails> oldItems, List<BatchSerialItemDetails> newItems) {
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
            // Item ids are compared with ==, so two rows with the same id count as one item that
            // moved or changed.
            return oldItems.get(oldItemPosition).getItemId() == newItems.get(newItemPosition).getItemId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Decides whether a matched row is rebound. It relies on
            // BatchSerialItemDetails.equals.
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }
    }

}
