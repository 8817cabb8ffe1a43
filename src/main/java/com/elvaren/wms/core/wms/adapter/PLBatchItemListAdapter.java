/*
 * Lists an item's batches, showing batch number, expiry date and stock quantity.
 * setBatchDetailsList diffs the new rows against the held list by batch number, refills that list
 * in place and dispatches the changes, after which bind fills each changed row. Quantities lose a
 * trailing run of zeros after the decimal point and switch to a smaller text size when longer than
 * four characters.
 */
package com.elvaren.wms.core.wms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.db.entity.BatchDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PLBatchItemListAdapter extends RecyclerView.Adapter<PLBatchItemListAdapter.PLBatchViewHolder> {

    /**
     * Public, and refilled in place by setBatchDetailsList. The diff callback reads this same list
     * object.
     */
    public List <BatchDetails> batchDetailsList = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;

    public PLBatchItemListAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public PLBatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.pl_batch_list, parent, false);
        return new PLBatchViewHolder (itemView);
    }

    @Override
    public void onBindViewHolder(PLBatchViewHolder holder, int position) {
        holder.bind(batchDetailsList.get(position));
    }

    @Override
    public int getItemCount() {
        return batchDetailsList.size();
    }

    /**
     * Rows with equal batch numbers are moved or updated rather than removed and reinserted. If
     * the field has been set to null from outside, the new list is adopted as it is with no
     * dispatch.
     */
    public void setBatchDetailsList(List<BatchDetails> newData) {
        if (batchDetailsList != null) {
            ItemDiffCallback itemDiffCallback = new ItemDiffCallback(batchDetailsList, newData);
            // Computed while batchDetailsList still holds the old rows. Clearing it first would
            // empty the callback's old list, because both refer to the same object.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(itemDiffCallback);

            batchDetailsList.clear();
            batchDetailsList.addAll(newData);
            diffResult.dispatchUpdatesTo(this);
        } else {
            batchDetailsList = newData;
        }
    }


    /**
     * Only three views are looked up. bind writes to these alone and keeps no state between binds.
     */
    class PLBatchViewHolder extends RecyclerView.ViewHolder {

        private TextView batchSerialNo;
        private TextView validUpto;
        private TextView itemPendingQty;
        private String batchSerialNotxt;
        private String itemManagementMode;

        PLBatchViewHolder(View itemView) {
            super(itemView);
            itemPendingQty = (TextView)itemView.findViewById(R.id.pl_batch_item_pending_qty_tv);
            batchSerialNo = (TextView)itemView.findViewById(R.id.pl_batch_no_tv);
            validUpto = (TextView) itemView.findViewById(R.id.batch_validupto_tv);
        }

        void bind(final BatchDetails batchDetails) {

            // A null row leaves the views as the holder last had them.
            if(batchDetails != null) {
                // A batch id of 0 or an empty batch number leaves the number and expiry views
                // empty. With a non-zero id, getBatchNo() must not be null.
                if(batchDetails.getBatchId() != 0 && !batchDetails.getBatchNo().isEmpty()) {

                    batchSerialNo.setText(batchDetails.getBatchNo());
                    // The expiry text is shown as stored, with no parsing and no colour check.
                    validUpto.setText(batchDetails.getExpDate());
                } else {
                    batchSerialNo.setText("");
                    validUpto.setText("");
                }

                // For example, "12345.0" becomes "12345", which is five characters and gets size
                // 14, while "250.0" becomes "250" and gets size 20. When checkIfFloat returns
                // true, the text is kept as is.
                String af = String.valueOf(batchDetails.getStockQty());
                String itemPendingQtyStr = String.valueOf((CoreActivity.checkIfFloat(af)) ? af : af.replaceAll("\\.[0]+$", ""));
                if(itemPendingQtyStr.length() > 4) {
                    itemPendingQty.setTextSize(14);
                }
                else {
                    itemPendingQty.setTextSize(20);
                }
                itemPendingQty.setText(itemPendingQtyStr);

            }
        }
    }

    class ItemDiffCallback extends DiffUtil.Callback {

        private final List<BatchDetails> oldItems;
        private final List<BatchDetails> newItems;

        public ItemDiffCallback(List<BatchDetails> oldItems, List<BatchDetails> newItems) {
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
            // Batches match by batch number through Objects.equals, so rows whose batch numbers
            // are both null count as the same batch.
            return Objects.equals(oldItems.get(oldItemPosition).getBatchNo(), newItems.get(newItemPosition).getBatchNo());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Decides whether a matched row is rebound. It relies on BatchDetails.equals.
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }
    }

}
