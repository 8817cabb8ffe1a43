/*
 * RecyclerView adapter that shows one row per BatchSerialItemDetails, with an item code, a name
 * and a quantity. setItemDetailsList swaps in new data and uses DiffUtil to send only the changed
 * rows to the RecyclerView. Each bind fills the row, with fallbacks for a missing barcode or name,
 * and sets a tap handler that expands or collapses the name.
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

public class BCBatchSerialItemListAdapter extends RecyclerView.Adapter<BCBatchSerialItemListAdapter.TAbatchSerialItemViewHolder> {

    private Context context;

    private LayoutInflater layoutInflater;
    /**
     * Starts as an empty list, so setItemDetailsList takes the diff path. The field is public, and
     * writing to it directly skips any change notification.
     */
    public List<BatchSerialItemDetails> batchSerialItemDetailsList = new ArrayList<BatchSerialItemDetails>();

    public BCBatchSerialItemListAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public TAbatchSerialItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.bc_batch_serial_item_info_layout, parent, false);
        return new TAbatchSerialItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TAbatchSerialItemViewHolder viewHolder, final int position) {

        viewHolder.bind(batchSerialItemDetailsList.get(position));
    }

    @Override
    public int getItemCount() {

        return batchSerialItemDetailsList.size();
    }

    /**
     * Works out the diff against the current contents before clearing them, since the callback
     * holds this same list object. newUsers must not be null, or addAll throws. The else branch is
     * reached only if the public field was set to null from outside.
     */
    public void setItemDetailsList(List<BatchSerialItemDetails> newUsers) {
        if (batchSerialItemDetailsList != null) {
            BCBatchSerialItemListAdapter.ItemDiffCallback itemDiffCallback = new BCBatchSerialItemListAdapter.ItemDiffCallback(batchSerialItemDetailsList, newUsers);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(itemDiffCallback);

            batchSerialItemDetailsList.clear();
            batchSerialItemDetailsList.addAll(newUsers);

            diffResult.dispatchUpdatesTo(this);
        } else {
            // initial data
            batchSerialItemDetailsList = newUsers;
        }
    }

    class TAbatchSerialItemViewHolder extends RecyclerView.ViewHolder {
        private TextView itemNo, itemName, itemQty, itemScannedQty;
        private TextView batchSerialNo, expDate, batchSeriallabel, expDatelabel;
        private String batchSerialNotxt;
        private String itemManagementMode;

        private ImageButton expandInfoIB;
        private FloatingActionButton editButton, deleteButton;

        /**
         * itemQty and itemScannedQty both look up batch_serial_item_info_qty_tv, so they point at
         * the same TextView, and the quantity set in bind shows there.
         */
        TAbatchSerialItemViewHolder(View itemView) {
            super(itemView);

            itemNo = (TextView) itemView.findViewById(R.id.batch_serial_item_info_no_tv);
            itemName = (TextView) itemView.findViewById(R.id.batch_serial_item_info_name_tv);
            itemQty = (TextView) itemView.findViewById(R.id.batch_serial_item_info_qty_tv);
            itemScannedQty = (TextView) itemView.findViewById(R.id.batch_serial_item_info_qty_tv);
        }

        void bind(final BatchSerialItemDetails itemDetails) {
            if (itemDetails != null) {

                // The barcode is shown in place of the item number whenever it is non-null and
                // non-empty; otherwise getItemNo() is used as is.
                if (itemDetails.getBarCode()!=null && !itemDetails.getBarCode().isEmpty()) {
                    itemNo.setText(itemDetails.getBarCode());
                } else {
                    itemNo.setText(itemDetails.getItemNo());
                }

                if (itemDetails.getItemName()!=null && !itemDetails.getItemName().isEmpty()) {
                    itemName.setText(itemDetails.getItemName());
                } else {
                    // A null or empty name falls back to the no_name_label string resource from
                    // the adapter's context.
                    itemName.setText(context.getString(R.string.no_name_label));
                }

                String itemScannedQtyStr;
                // If CoreActivity.checkIfFloat rejects the text, a trailing dot with only zeros
                // after it is removed, so "3.00" becomes "3" and "3.25" stays as it is.
                if(CoreActivity.checkIfFloat(String.valueOf(itemDetails.getItemQty()))) {
                    itemScannedQtyStr = String.valueOf(String.valueOf(itemDetails.getItemQty()));
                }else {
                    itemScannedQtyStr = String.valueOf(String.valueOf(itemDetails.getItemQty())).replaceAll("\\.[0]+$", "");
                }

                // Quantities longer than four characters drop to size 14, so "1000.5" uses 14 and
                // "1000" keeps 20.
                if(itemScannedQtyStr.length()>4){
                    itemScannedQty.setTextSize(14.0f);
                }else {
                    itemScannedQty.setTextSize(20.0f);
                }
                itemScannedQty.setText(itemScannedQtyStr);

                // The listener is set again on every bind and replaces the previous one, so
                // recycled rows do not pile up handlers. A max line count of 1 is taken as
                // collapsed; a tap then switches between one line and multi-line.
                itemName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemName.getMaxLines()==1) {
                            itemName.setSingleLine(false);
                        }else {
                            itemName.setSingleLine(true);
                        }
                    }
                });
            }
        }
    }//TAbatchSerialItemViewHolder ends

    /**
     * Two rows are the same item when their getItemId() values compare equal with ==. Contents are
     * compared with BatchSerialItemDetails.equals to decide whether a matched row is redrawn.
     */
    class ItemDiffCallback extends DiffUtil.Callback{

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
            return oldItems.get(oldItemPosition).getItemId() == newItems.get(newItemPosition).getItemId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }
    }//ItemDiffCallback ends
}
