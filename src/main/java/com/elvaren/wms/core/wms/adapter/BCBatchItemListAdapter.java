/*
 * RecyclerView adapter that shows one row per BatchDetails, with the batch number, expiry date and
 * stock quantity. setBatchDetailsList swaps in new data and uses DiffUtil to send only the changed
 * rows to the RecyclerView. The view holder trims a zero fraction from the quantity and picks a
 * font size by its length.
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

public class BCBatchItemListAdapter extends RecyclerView.Adapter<BCBatchItemListAdapter.TABatchViewHolder> {

    private Context context;

    private LayoutInflater layoutInflater;
    /**
     * Starts as an empty list, so setBatchDetailsList takes the diff path. The field is public,
     * and writing to it directly skips any change notification.
     */
    public List<BatchDetails> batchDetailsList = new ArrayList<BatchDetails>();

    public BCBatchItemListAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public TABatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.bc_batch_list, parent, false);
        return new TABatchViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TABatchViewHolder viewHolder, final int position) {

        viewHolder.bind(batchDetailsList.get(position));
    }

    @Override
    public int getItemCount() {

        return batchDetailsList.size();
    }

    /**
     * The diff has to run before clear(), because the callback holds this same list object;
     * clearing first would make the old list look empty. newUsers must not be null, since addAll
     * would throw. The else branch runs only if the public field was set to null from outside.
     */
    public void setBatchDetailsList(List<BatchDetails> newUsers) {
        if (batchDetailsList != null) {
            ItemDiffCallback itemDiffCallback = new ItemDiffCallback(batchDetailsList, newUsers);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(itemDiffCallback);

            batchDetailsList.clear();
            batchDetailsList.addAll(newUsers);

            diffResult.dispatchUpdatesTo(this);
        } else {
            // initial data
            batchDetailsList = newUsers;
        }
    }

    class TABatchViewHolder extends RecyclerView.ViewHolder {
        private TextView itemScannedQty;
        private TextView batchSerialNo;
        private TextView validUpto;

        private String batchSerialNotxt;
        private String itemManagementMode;

        TABatchViewHolder(View itemView) {
            super(itemView);

            itemScannedQty = (TextView) itemView.findViewById(R.id.bc_batch_item_scanned_qty_tv);
            batchSerialNo = (TextView) itemView.findViewById(R.id.bc_batch_no_tv);
            validUpto = (TextView) itemView.findViewById(R.id.batch_validupto_tv);
        }

        void bind(final BatchDetails batchDetails) {
            if (batchDetails != null) {

                // Batch number and expiry are shown only when the batch id is nonzero, and cleared
                // otherwise. When it is, getBatchNo() must be non-null.
                if (batchDetails.getBatchId()!=0 && !batchDetails.getBatchNo().isEmpty()) {
                    batchSerialNo.setText(batchDetails.getBatchNo());
                    validUpto.setText(batchDetails.getExpDate());
                } else {
                    batchSerialNo.setText("");
                    validUpto.setText("");
                }

                String itemScannedQtyStr;
                // When CoreActivity.checkIfFloat rejects the text, the regex drops a trailing dot
                // followed only by zeros. For example "5.0" becomes "5", while "5.50" stays as it
                // is because a 5 follows the dot.
                if(CoreActivity.checkIfFloat(String.valueOf(batchDetails.getStockQty()))) {
                    itemScannedQtyStr = String.valueOf(String.valueOf(batchDetails.getStockQty()));
                }else {
                    itemScannedQtyStr = String.valueOf(String.valueOf(batchDetails.getStockQty())).replaceAll("\\.[0]+$", "");
                }

                // Text longer than four characters gets the 14 size; for example "12345" is shown
                // at 14, and "12.5" (four characters) at 20.
                if(itemScannedQtyStr.length()>4){
                    itemScannedQty.setTextSize(14.0f);
                }else {
                    itemScannedQty.setTextSize(20.0f);
                }
                itemScannedQty.setText(itemScannedQtyStr);
            }
        }
    }//TABatchViewHolder ends

    /**
     * Two rows are the same item when their batch numbers match. Objects.equals treats two null
     * batch numbers as a match instead of throwing. Contents are compared with
     * BatchDetails.equals, so a row is redrawn when that reports a difference.
     */
    class ItemDiffCallback extends DiffUtil.Callback{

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
            return Objects.equals(oldItems.get(oldItemPosition).getBatchNo(), newItems.get(newItemPosition).getBatchNo());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }
    }//ItemDiffCallback ends
}
