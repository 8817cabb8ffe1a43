/*
 * Shows BatchSerialItemDetails rows in a RecyclerView, each with a code, a name and two
 * quantities. A caller replaces the rows through setItemDetailsList. That method diffs the held
 * list against the new one with ItemDiffCallback, refills the same list object, then sends the
 * changes to the RecyclerView. onBindViewHolder hands each row to the holder's bind, which formats
 * the quantities and makes a tap on the name expand or collapse it. The context given to the
 * constructor supplies both the inflater and the fallback name string.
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

public class TAMBatchSerialItemListAdapter extends RecyclerView.Adapter<TAMBatchSerialItemListAdapter.TAbatchSerialItemViewHolder> {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Public and mutable. setItemDetailsList keeps this same list object and refills it rather
     * than replacing it. It starts empty, so getItemCount is zero before the first update.
     */
    public List<BatchSerialItemDetails> batchSerialItemDetailsList = new ArrayList<>();
    public TAMBatchSerialItemListAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public TAbatchSerialItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; passing parent
        // still lets the layout's params be resolved.
        View itemView = layoutInflater.inflate(R.layout.ta_batch_serial_item_info_layout, parent, false);
        return new TAbatchSerialItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TAbatchSerialItemViewHolder holder, int position) {
        holder.bind(batchSerialItemDetailsList.get(position));
    }

    @Override
    public int getItemCount() {
        return batchSerialItemDetailsList.size();
    }


    /**
     * newData must be non-null, since the diff reads its size and addAll rejects null.
     */
    public void setItemDetailsList(List<BatchSerialItemDetails> newData){

        if (batchSerialItemDetailsList != null) {
            // The diff must be calculated before clear, because the callback reads this very list
            // as its old side; clearing first would make every old row look removed.
            final ItemDiffCallback itemDiffCallback = new ItemDiffCallback(batchSerialItemDetailsList, newData);
            final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(itemDiffCallback);

            batchSerialItemDetailsList.clear();
            batchSerialItemDetailsList.addAll(newData);
            // Dispatch comes after the refill so that getItemCount already reports the new size
            // when RecyclerView applies the insert, remove, move and change notifications.
            diffResult.dispatchUpdatesTo(this);
        } else {
            // Reached only when the public field was set to null from outside; the given list is
            // adopted by reference and no change is dispatched.
            batchSerialItemDetailsList = newData;
        }
    }

    class TAbatchSerialItemViewHolder extends RecyclerView.ViewHolder {


        private TextView itemName;
        private TextView itemNo;
        private TextView itemQty;
        private TextView itemAvailableQty;
        private TextView batchSerialNo;

        private TextView batchSeriallabel;
        private TextView expDate;
        private TextView expDatelabel;
        private String batchSerialNotxt;
        private String itemManagementMode;
        private FloatingActionButton editButton;
        private FloatingActionButton deleteButton;
        private ImageButton expandInfoIB;

        TAbatchSerialItemViewHolder(View itemView) {
            super(itemView);


            itemNo = itemView.findViewById(R.id.batch_serial_item_info_no_tv);
            itemName = itemView.findViewById(R.id.batch_serial_item_info_name_tv);
            itemQty =  itemView.findViewById(R.id.batch_serial_item_info_qty_tv);


            itemAvailableQty = itemView.findViewById(R.id.ta_item_available_qty_tv);



        }

        void bind(final BatchSerialItemDetails itemDetails){
            if (itemDetails != null) {

                // The barcode is preferred as the displayed code; the item number is the fallback
                // when the barcode is null or empty.
                if (itemDetails.getBarCode() != null &&  !itemDetails.getBarCode().isEmpty()) {
                    itemNo.setText(itemDetails.getBarCode());
                } else {
                    itemNo.setText(itemDetails.getItemNo());
                }
                if (itemDetails.getItemName() != null &&  !itemDetails.getItemName().isEmpty()) {
                    itemName.setText(itemDetails.getItemName());
                }else {

                    // The fallback name comes from a string resource, which is why the adapter
                    // keeps the context.
                    itemName.setText(context.getString(R.string.no_name_label));
                }

                // If CoreActivity.checkIfFloat accepts the text form, it is shown unchanged;
                // otherwise a trailing dot followed only by zeros is cut off, so "25.0" would be
                // shown as "25".
                String itemAvailableQtyStr = String.valueOf(CoreActivity.checkIfFloat(String.valueOf(itemDetails.getItemAvailableQty())) ?
                        String.valueOf(itemDetails.getItemAvailableQty()) : String.valueOf(itemDetails.getItemAvailableQty()).replaceAll("\\.[0]+$",""));
                // Longer text gets a smaller size: "12345" (five characters) is drawn at 14sp,
                // while "1234" is drawn at 20sp. Both branches set the size because a recycled
                // holder keeps the size from its last row.
                if (itemAvailableQtyStr.length() > 4) {
                    itemAvailableQty.setTextSize(14);

                } else {
                    itemAvailableQty.setTextSize(20);
                }
                itemAvailableQty.setText(itemAvailableQtyStr);

                // The row's quantity gets the same formatting and sizing rule as the available
                // quantity.
                String itemQtyStr = String.valueOf(CoreActivity.checkIfFloat(String.valueOf(itemDetails.getItemQty())) ?
                        String.valueOf(itemDetails.getItemQty()) : String.valueOf(itemDetails.getItemQty()).replaceAll("\\.[0]+$",""));
                if (itemQtyStr.length() > 4) {
                    itemQty.setTextSize(14);

                } else {
                    itemQty.setTextSize(20);
                }
                itemQty.setText(itemQtyStr);

                // Each bind installs a new listener that replaces the previous one, so a recycled
                // holder never acts for an earlier row.
                itemName.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // A max line count of 1 marks the collapsed state. A tap expands the name
                        // to multiple lines, and the next tap collapses it back to one.
                        if (itemName.getMaxLines() == 1){
                            itemName.setSingleLine(false);
                        }
                        else {
                            itemName.setSingleLine(true);
                        }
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

        // Called by the DiffUtil to decide whether two objects represent the same Item.
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Rows are matched by item id, so a row whose other fields change counts as the same
            // row and is only rebound.
            return oldItems.get(oldItemPosition).getItemId() == newItems.get(newItemPosition).getItemId();
        }

        // Called by the DiffUtil when the list of items changes, to decide whether two objects have different data or not.
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Whether the content differs is decided by BatchSerialItemDetails.equals.
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }
    }
}
