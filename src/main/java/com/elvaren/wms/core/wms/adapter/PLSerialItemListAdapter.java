/*
 * Lists the serials of an item on the pick-list screen, showing each serial number with its stock
 * quantity. Each new list arrives through setSerialDetailsList, which diffs it against the current
 * rows by serial number and dispatches only the changes. The adapter then rebinds from its own
 * internal list. Quantities are turned into short text, and long values get a smaller font so they
 * fit the row.
 */
package com.elvaren.wms.core.wms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvaren.wms.R;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.db.entity.SerialDetails;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PLSerialItemListAdapter extends RecyclerView.Adapter<PLSerialItemListAdapter.PLItemSerialViewHolder> {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Public backing list read by every bind; it is refilled in place by setSerialDetailsList.
     */
    public List<SerialDetails> serialDetailsList = new ArrayList<>();

    public PLSerialItemListAdapter(Context context) {
        this.context = context;
        this.layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public PLItemSerialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.pl_serial_list, parent, false);
        return new PLItemSerialViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PLItemSerialViewHolder holder, int position) {
        holder.bind(serialDetailsList.get(position));
    }

    @Override
    public int getItemCount() {
        return serialDetailsList.size();
    }

    class PLItemSerialViewHolder extends RecyclerView.ViewHolder {

        private FloatingActionButton editButton;
        private TextView itemPendingQty;
        private TextView batchSerialNo;

        PLItemSerialViewHolder(@NonNull View itemView) {
            super(itemView);
            batchSerialNo = itemView.findViewById(R.id.pl_serial_no_tv);
            itemPendingQty = itemView.findViewById(R.id.pl_serial_item_pending_qty_tv);
        }

        /**
         * A null entry sets nothing, so a recycled row keeps its previous text. A non-zero id with
         * a null number throws, because isEmpty runs only after the id check.
         */
        void bind(final SerialDetails serialDetails) {
            if ( serialDetails != null) {
                if (serialDetails.getSerialId() != 0 && !serialDetails.getSerialNo().isEmpty()) {
                    batchSerialNo.setText(serialDetails.getSerialNo());

            } else {
                batchSerialNo.setText("");
            }
            // whole quantities are shown without their trailing ".0"
            String itemPendingQtyStr = String.valueOf(CoreActivity.checkIfFloat(String.valueOf(serialDetails.getStockQty()))? String.valueOf(serialDetails.getStockQty()):String.valueOf(serialDetails.getStockQty()).replaceAll("\\.[0]+$",""));
            // Longer text gets the smaller size. For example, "12.5" has four characters and is
            // shown at 20 sp, while "125.5" has five and drops to 14 sp.
            if (itemPendingQtyStr.length() > 4)
                itemPendingQty.setTextSize(14);
            else
                itemPendingQty.setTextSize(20);
            itemPendingQty.setText(itemPendingQtyStr);
            }
        }
    }

    /**
     * newData must be non-null. The diff is computed before clear because the callback's old side
     * is this same list object. Dispatching after addAll makes the RecyclerView rebind against the
     * new contents.
     */
    public void setSerialDetailsList(List<SerialDetails> newData) {
        if (serialDetailsList != null)  {
            ItemDiffCallback itemDiffCallback = new ItemDiffCallback (serialDetailsList, newData);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(itemDiffCallback);
            serialDetailsList.clear();
            serialDetailsList.addAll(newData);
            diffResult.dispatchUpdatesTo(this);
        } else {
            // Only reached if outside code nulled the public field; the caller's list is then used
            // as is, with no diff dispatched.
            this.serialDetailsList = newData;
        }
    }


    /**
     * Identity is the serial number, compared null-tolerantly; content equality defers to the
     * entity's equals. A serial whose quantity changes is therefore rebound in place rather than
     * removed and reinserted.
     */
    class ItemDiffCallback extends DiffUtil.Callback{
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
            return Objects.equals(oldItems.get(oldItemPosition).getSerialNo(), newItems.get(newItemPosition).getSerialNo());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }
    }
}
