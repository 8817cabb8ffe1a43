/*
 * Lists the batches of an item with batch number, expiry date and available quantity, one row per
 * BatchDetails. The expiry text is coloured by comparing it with today's date, and the quantity
 * text is shortened and sized to fit. New data arrives through setBatchDetailsList. That method
 * diffs against the current rows by batch number, refills the adapter's own list and dispatches
 * only the changed rows.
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
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.db.entity.BatchDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class TAMBatchItemListAdapter extends RecyclerView.Adapter<TAMBatchItemListAdapter.TABatchViewHolder> {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Public backing list for all binds; setBatchDetailsList refills this same object rather than
     * replacing it.
     */
    public List<BatchDetails> batchDetailsList = new ArrayList<>();


    public TAMBatchItemListAdapter(Context context) {
    this.context = context;
    this.layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
}


    @Override
    public TABatchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.ta_batch_list, parent, false);
        return new TABatchViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TABatchViewHolder holder, int position) {
        holder.bind(batchDetailsList.get(position));
    }

    @Override
    public int getItemCount() {
        return batchDetailsList.size();
    }

    class TABatchViewHolder extends RecyclerView.ViewHolder {

        private TextView itemAvailableQty;
        private TextView batchSerialNo;
        private TextView validUpto;
        private String batchSerialNotxt;
        private String itemManagementMode;

        TABatchViewHolder(@NonNull View itemView) {
            super(itemView);
            itemAvailableQty = itemView.findViewById(R.id.ta_batch_item_available_qty_tv);
            batchSerialNo = itemView.findViewById(R.id.ta_batch_no_tv);
            validUpto = itemView.findViewById(R.id.batch_validupto_tv);
        }

        /**
         * The quantity part below runs for every non-null entry, even one with a zero id, so such
         * rows show blank name and expiry but still a quantity. A null entry sets nothing and
         * keeps the recycled row's earlier values.
         */
        void bind(final BatchDetails batchDetails) {
            if ( batchDetails != null) {
                // When the batch id is non-zero, the batch number must not be null, because
                // isEmpty runs only after the id check. Otherwise the name and expiry are cleared.
                if (batchDetails.getBatchId() != 0 && !batchDetails.getBatchNo().isEmpty()) {
                    batchSerialNo.setText(batchDetails.getBatchNo());
                    // The raw expiry string is shown as stored; the colour is set only when it is
                    // non-null. With a null expiry the view keeps whatever colour it last had.
                    validUpto.setText(batchDetails.getExpDate());
                    if(batchDetails.getExpDate() != null){
                        // Expiry strings are expected as day-month-year separated by dashes; text
                        // that does not parse lands in the catch below.
                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                        Date date = new Date();
                        try {
                            Date batchExpDate = formatter.parse(batchDetails.getExpDate());
                            // today's date without the time of day
                            Date SystemDate = formatter.parse(formatter.format(date));
                            // expired batches are shown in red
                            if (batchExpDate.compareTo(SystemDate) < 0)
                                validUpto.setTextColor(Color.parseColor("#f01d24"));
                            else
                                validUpto.setTextColor(Color.parseColor("#212020"));
                        }catch (ParseException e){
                            // On a parse failure, the text gets the normal colour.
                            e.printStackTrace();
                            validUpto.setTextColor(Color.parseColor("#212020"));
                        }
                    }
                } else {
                    // Both texts are cleared and the colour is reset, so a recycled row that
                    // showed an expired batch does not stay red.
                    batchSerialNo.setText("");
                    validUpto.setText("");
                    validUpto.setTextColor(Color.parseColor("#212020"));
                }
                    // whole quantities are shown without their trailing ".0"
                    String itemAvailableQtyStr = String.valueOf((CoreActivity.checkIfFloat(String.valueOf(batchDetails.getStockQty())))? String.valueOf(String.valueOf(batchDetails.getStockQty())):String.valueOf(String.valueOf(batchDetails.getStockQty())).replaceAll("\\.[0]+$",""));
                // Text longer than four characters drops to 14 sp. For example, "1250" stays at 20
                // sp while "1250.5" shrinks.
                if (itemAvailableQtyStr.length() > 4)
                    itemAvailableQty.setTextSize(14);
                else
                    itemAvailableQty.setTextSize(20);
                itemAvailableQty.setText(itemAvailableQtyStr);
                }
            }
        }

    /**
     * newData must be non-null, since the diff reads its size. The callback keeps this same list
     * as its old side, so calculateDiff has to finish before clear. Updates are dispatched after
     * addAll so rebinding sees the new batches.
     */
    public void setBatchDetailsList(List<BatchDetails> newData) {
        if (batchDetailsList != null)  {
            ItemDiffCallback itemDiffCallback = new ItemDiffCallback (batchDetailsList, newData);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(itemDiffCallback);
            batchDetailsList.clear();
            batchDetailsList.addAll(newData);
            diffResult.dispatchUpdatesTo(this);
        } else {
            // Only reached if outside code nulled the public field; the caller's list object is
            // then kept directly.
            this.batchDetailsList = newData;
        }
    }


    /**
     * Batches are matched by batch number, with null numbers tolerated by Objects.equals; content
     * equality uses the entity's equals. A batch whose quantity or expiry changes is rebound in
     * place rather than removed and reinserted.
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
    }
}
