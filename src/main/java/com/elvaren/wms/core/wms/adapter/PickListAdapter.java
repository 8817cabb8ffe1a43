/*
 * Shows the open pick lists, one row each, with the pick-list number, pending bin count and
 * pending quantity. The screen supplies new data through setPickList, which diffs by pick-list id
 * and dispatches only the changed rows. Row taps go to an optional ItemClickListener given at
 * construction. The listener receives the holder, the PickList and its current adapter position.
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
import com.elvaren.wms.core.wms.adapter.listener.ItemClickListener;
import com.elvaren.wms.core.wms.db.entity.PickList;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PickListAdapter extends RecyclerView.Adapter<PickListAdapter.PickListViewHolder>{

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Public backing list; setPickList clears and refills this same object, so every bind and
     * click lookup reads the latest data.
     */
    public List<PickList> pickLists = new ArrayList<>();
    /**
     * Optional; when null, rows get no click handling at all.
     */
    ItemClickListener itemClickListener;

    public PickListAdapter(Context context, ItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public PickListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.pick_list_info, parent, false);
        return new PickListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final PickListViewHolder holder, final int position) {
        holder.bind(pickLists.get(position));

        if (this.itemClickListener != null) {
            // The pick list and position are looked up when the row is clicked and passed to the
            // listener along with the holder.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bound position can go stale after dispatchUpdatesTo moves rows without
                    // rebinding them, so the live position is read at click time. NO_POSITION
                    // means the row has been removed or its layout is pending, and the tap is
                    // ignored rather than indexing the list.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    itemClickListener.onItemClicked(holder, pickLists.get(adapterPosition), adapterPosition);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return pickLists.size();
    }

    class PickListViewHolder extends RecyclerView.ViewHolder {

        private TextView pickListNo;
        private TextView pickListPendingBinCount;
        private TextView pickListPendingQty;


        PickListViewHolder(@NonNull View itemView) {
            super(itemView);
            pickListNo = itemView.findViewById(R.id.pick_list_no_tv);
            pickListPendingBinCount = itemView.findViewById(R.id.pending_bin_count_tv);
            pickListPendingQty = itemView.findViewById(R.id.pending_pick_list_qty_tv);
        }

        /**
         * A null entry leaves the recycled row's previous values in place.
         */
        void bind(final PickList pickListItem){
            if (pickListItem != null) {
                pickListNo.setText(pickListItem.getPickListNo());

                // Any count that is not positive, including a negative one, shows the zero_label
                // string rather than the number.
                if (pickListItem.getTotalPendingBinCount() > 0) {
                    pickListPendingBinCount.setText(String.valueOf(pickListItem.getTotalPendingBinCount()));
                } else {
                    pickListPendingBinCount.setText(context.getString(R.string.zero_label));
                }

                // As with the bin count, zero or negative quantities fall through to zero_label.
                // Only positive quantities are formatted.
                if (pickListItem.getTotalPendingConfirmQty()  > 0) {
                    // whole quantities are shown without their trailing ".0"
                    String totalPendingConfirmQty = String.valueOf(CoreActivity.checkIfFloat(String.valueOf(pickListItem.getTotalPendingConfirmQty()))? String.valueOf(pickListItem.getTotalPendingConfirmQty()):String.valueOf(pickListItem.getTotalPendingConfirmQty()).replaceAll("\\.[0]+$",""));
                    pickListPendingQty.setText(String.valueOf(totalPendingConfirmQty));
                } else {
                    pickListPendingQty.setText(context.getString(R.string.zero_label));
                }
            }

        }
    }

    /**
     * newData must be non-null, since the diff reads its size. The callback's old side is this
     * same list object, so the diff has to be calculated before clear wipes it. Updates are
     * dispatched after addAll so rebinding sees the new rows.
     */
    public void setPickList(final List<PickList> newData) {
        if (pickLists != null ) {
            ItemDiffCallback itemDiffCallback = new ItemDiffCallback (pickLists, newData);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(itemDiffCallback);
            pickLists.clear();
            pickLists.addAll(newData);
            diffResult.dispatchUpdatesTo(this);
        } else {
            // Only reached when outside code has nulled the public field; the caller's list object
            // is then kept directly.
            this.pickLists = newData;
        }
    }

     /**
      * A pick list keeps its identity while its id matches, so updated pending counts for the same
      * list rebind that row in place instead of animating a removal and insertion. The
      * Objects.equals comparison tolerates null ids, and content equality uses the entity's
      * equals.
      */
     class ItemDiffCallback extends DiffUtil.Callback{
        private final List<PickList> oldItems;
        private final List<PickList> newItems;

        public ItemDiffCallback(List<PickList> oldItems, List<PickList> newItems) {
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
            return Objects.equals(oldItems.get(oldItemPosition).getPickListId(), newItems.get(newItemPosition).getPickListId());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }
    }
}
