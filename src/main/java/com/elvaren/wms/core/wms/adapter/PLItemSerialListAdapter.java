/*
 * Shows the serial numbers recorded against a pick-list item, one row per PickListSerialDetails,
 * each with a delete button. The owning screen pushes each new list through setSerialDetailsList.
 * That method diffs it against the rows on screen, refills the adapter's own list and lets
 * DiffUtil notify the RecyclerView of only the changed rows. A delete tap hands the row's entity
 * back to the hosting PLItemScanActivity.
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
import com.elvaren.wms.activity.PLItemScanActivity;
import com.elvaren.wms.core.wms.db.entity.PickListSerialDetails;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PLItemSerialListAdapter extends RecyclerView.Adapter<PLItemSerialListAdapter.PLItemSerialViewHolder> {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Backing list for every row lookup; it is public, and setSerialDetailsList refills this same
     * object in place rather than replacing it.
     */
    public List<PickListSerialDetails> serialDetailsList = new ArrayList<>();

    public PLItemSerialListAdapter(Context context) {
        this.context = context;
        this.layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public PLItemSerialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.pl_item_serialdetails_list, parent, false);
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

        private FloatingActionButton deleteButton;
        private TextView itemPendingQty;
        private TextView batchSerialNo;

        PLItemSerialViewHolder(@NonNull View itemView) {
            super(itemView);
            batchSerialNo = itemView.findViewById(R.id.pl_serial_no_tv);
            deleteButton = itemView.findViewById(R.id.delete_button);
        }

        /**
         * The label is blanked when the id is zero or the number is empty, so a recycled row does
         * not keep an earlier serial. A non-zero id with a null number throws, because isEmpty
         * runs after the id check.
         */
        void bind(final PickListSerialDetails serialDetails) {
            if ( serialDetails != null) {
                if (serialDetails.getSerialId() != 0 && !serialDetails.getSerialNo().isEmpty()) {
                    batchSerialNo.setText(serialDetails.getSerialNo());

                } else {
                    batchSerialNo.setText("");
                }
                // The listener captures this row's entity, so the activity receives the exact
                // record. The cast requires the adapter to be built with a PLItemScanActivity as
                // its context; any other context throws ClassCastException on the tap.
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((PLItemScanActivity)context).deleteItemSerialDetails(serialDetails);
                    }
                });
            }
        }
    }

    /**
     * newData must be non-null, since the diff asks for its size. The diff runs before clear
     * because ItemDiffCallback holds this very list as its old side, and clearing first would
     * empty the comparison. Updates are dispatched only after the list holds the new data.
     */
    public void setSerialDetailsList(List<PickListSerialDetails> newData) {
        if (serialDetailsList != null)  {
            ItemDiffCallback itemDiffCallback = new ItemDiffCallback (serialDetailsList, newData);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(itemDiffCallback);
            serialDetailsList.clear();
            serialDetailsList.addAll(newData);
            diffResult.dispatchUpdatesTo(this);
        } else {
            // Reached only when the public field was set to null from outside; the caller's list
            // object is then adopted directly.
            this.serialDetailsList = newData;
        }
    }


    /**
     * Rows are the same item when their serial numbers match, with null numbers tolerated by
     * Objects.equals. A matching row whose entity is not equal is rebound in place rather than
     * removed and reinserted.
     */
    class ItemDiffCallback extends DiffUtil.Callback{
        private final List<PickListSerialDetails> oldItems;
        private final List<PickListSerialDetails> newItems;

        public ItemDiffCallback(List<PickListSerialDetails> oldItems, List<PickListSerialDetails> newItems) {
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
