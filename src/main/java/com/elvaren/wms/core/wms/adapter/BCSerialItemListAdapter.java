/*
 * Lists SerialDetails entries, one row each, showing the serial number and the stock quantity. A
 * whole-number quantity is shown without its decimal tail. The list is replaced the same way as in
 * the item adapter: diff against the old contents, refill in place, then dispatch updates, with
 * rows matched by serial number.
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
import com.elvaren.wms.core.wms.db.entity.SerialDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BCSerialItemListAdapter extends RecyclerView.Adapter<BCSerialItemListAdapter.TASerialViewHolder> {

    /**
     * The adapter keeps and refills this single list instance, which starts empty.
     */
    public List<SerialDetails> serialDetailsList = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;

    public BCSerialItemListAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The holder caches the two text views that each row binds.
     */
    class TASerialViewHolder extends RecyclerView.ViewHolder {

        private TextView itemScannedQty;
        private TextView batchSerialNo;

        TASerialViewHolder(View itemView) {
            super(itemView);
            itemScannedQty = itemView.findViewById(R.id.bc_item_scanned_qty_tv);
            batchSerialNo = itemView.findViewById(R.id.bc_serial_no_tv);
        }

        /**
         * A null entry leaves the recycled views unchanged.
         */
        void bind(final SerialDetails serialDetails) {
            if (serialDetails != null) {
                // The serial text is set only for a non-zero id and a non-empty serial number.
                // Otherwise the serial text is cleared.
                if (serialDetails.getSerialId() != 0 && !serialDetails.getSerialNo().isEmpty())
                    batchSerialNo.setText(serialDetails.getSerialNo());
                else
                    batchSerialNo.setText("");

                String itemScannedQtyTxt;

                // When CoreActivity.checkIfFloat reports false, a trailing ".0" is stripped, so
                // 3.0 shows as "3". Unlike the item adapter, the stock quantity is not rounded
                // first.
                boolean isFloat = CoreActivity.checkIfFloat(String.valueOf(serialDetails.getStockQty()));
                itemScannedQtyTxt = String.valueOf(isFloat ? String.valueOf(serialDetails.getStockQty()) : String.valueOf(serialDetails.getStockQty()).replaceAll("\\.[0]+$", ""));

                // The limit here is 4 characters, so a value like "12.5" keeps size 20 while
                // "100.5" drops to 14.
                if(itemScannedQtyTxt.length() > 4) {
                    itemScannedQty.setTextSize(14);
                } else {
                    itemScannedQty.setTextSize(20);
                }

                itemScannedQty.setText(itemScannedQtyTxt);

            }
        }
    }

    @Override
    public TASerialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = layoutInflater.inflate(R.layout.bc_serial_list, parent, false);

        return new TASerialViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TASerialViewHolder holder, int position) {
        holder.bind(serialDetailsList.get(position));
    }

    @Override
    public int getItemCount() {

        return serialDetailsList.size();
    }

    /**
     * The diff must be computed before the clear, because the callback holds this same list
     * instance. newData must be non-null for addAll.
     */
    public void setSerialDetailsList(List<SerialDetails> newData) {
        if(serialDetailsList != null) {

            BCSerialItemListAdapter.ItemDiffCallback itemDiffCallback = new BCSerialItemListAdapter.ItemDiffCallback(serialDetailsList, newData);
            final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(itemDiffCallback);

            serialDetailsList.clear();
            serialDetailsList.addAll(newData);
            diffResult.dispatchUpdatesTo(this);


        } else {
            serialDetailsList = newData;
        }
    }

    // Customised DiffUtil Callback class
    class ItemDiffCallback extends DiffUtil.Callback {

        private final List<SerialDetails> oldItems;
        private final List<SerialDetails> newItems;

        public ItemDiffCallback(List<SerialDetails> oldItems, List<SerialDetails> newItems) {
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
            // Rows count as the same entry when their serial numbers are equal, and two null
            // numbers also match.
            return Objects.equals(oldItems.get(oldItemPosition).getSerialNo(), newItems.get(newItemPosition).getSerialNo());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Entries with the same serial number but unequal contents are reported as changed and
            // bound again.
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }
    }
}
