/*
 * Lists SerialDetails entries in a RecyclerView, each showing a serial number and its stock
 * quantity. setSerialDetailsList diffs the held list against new data with ItemDiffCallback,
 * refills the same list object and dispatches the changes. onBindViewHolder passes each entry to
 * the holder's bind, which fills the two text views.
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

public class TAMSerialItemListAdapter extends RecyclerView.Adapter<TAMSerialItemListAdapter.TASerialViewHolder> {


    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Kept as one list object that each update refills; it is empty until the first call.
     */
    public List<SerialDetails> serialDetailsList = new ArrayList<>();

    public TAMSerialItemListAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public TASerialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches row views itself.
        View itemView = layoutInflater.inflate(R.layout.ta_serial_list, parent, false);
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
     * newData must be non-null. The diff is computed before clear because the callback reads this
     * same list as its old side. Updates are dispatched after the refill so that the item count
     * already matches the new data.
     */
    public void setSerialDetailsList(List<SerialDetails> newData){

        if (serialDetailsList != null) {
            final ItemDiffCallback itemDiffCallback = new ItemDiffCallback(serialDetailsList, newData);
            final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(itemDiffCallback);

            serialDetailsList.clear();
            serialDetailsList.addAll(newData);
            diffResult.dispatchUpdatesTo(this);
        } else {
            // Reached only when the public field was set to null elsewhere; the given list is
            // adopted by reference and no notifications are sent.
            serialDetailsList = newData;
        }
    }

    class TASerialViewHolder extends RecyclerView.ViewHolder {


        private TextView batchSerialNo;


        private TextView itemAvailableQty;


        TASerialViewHolder(View itemView) {
            super(itemView);

            itemAvailableQty = itemView.findViewById(R.id.ta_serial_item_available_qty_tv);

            batchSerialNo = itemView.findViewById(R.id.ta_serial_no_tv);


        }

        void bind(final SerialDetails serialDetails){
            if (serialDetails != null) {

                // The serial number is written only when the id is nonzero and the number is
                // non-empty; otherwise it is cleared. getSerialNo() must be non-null whenever the
                // id is nonzero.
                if (serialDetails.getSerialId() != 0 &&  !serialDetails.getSerialNo().isEmpty()) {
                    batchSerialNo.setText(serialDetails.getSerialNo());
                } else {
                    batchSerialNo.setText("");
                }
                 // The stock quantity text is kept unchanged when checkIfFloat accepts it;
                 // otherwise a trailing dot and zeros are cut, so "3.0" would become "3". Five or
                 // more characters get 14sp instead of 20sp, and both branches set the size
                 // because holders are recycled.
                 String itemAvailableQtyStr = String.valueOf(CoreActivity.checkIfFloat(String.valueOf(serialDetails.getStockQty())) ?
                        String.valueOf(serialDetails.getStockQty()) : String.valueOf(serialDetails.getStockQty()).replaceAll("\\.[0]+$",""));
                if (itemAvailableQtyStr.length() > 4) {
                    itemAvailableQty.setTextSize(14);

                } else {
                    itemAvailableQty.setTextSize(20);
                }
                itemAvailableQty.setText(itemAvailableQtyStr);
            }
        }
    }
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

        // Called by the DiffUtil to decide whether two objects represent the same Item.
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Entries match by serial number, null-safe through Objects.equals. A changed stock
            // quantity on the same serial is then judged by areContentsTheSame rather than treated
            // as a new row.
            return Objects.equals(oldItems.get(oldItemPosition).getSerialNo(), newItems.get(newItemPosition).getSerialNo());
        }

        // Called by the DiffUtil when the list of items changes, to decide whether two objects have different data or not.
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Whether the content differs is decided by SerialDetails.equals.
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }
    }
}
