/*
 * Shows bin locations in a RecyclerView, one pick_list_bin_item row per bin, with its code,
 * hierarchy and a quantity. setBinDetails stores the scan mode and diffs the new bins against the
 * current ones, matching by bin id. It then dispatches only the changes. BinListViewHolder.bind
 * reads the stored scan mode to label the quantity as free or pending. Row taps go to the
 * ItemClickListener given at construction, together with the current position.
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
import com.elvaren.wms.core.wms.db.entity.BinDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class BinListAdapter extends RecyclerView.Adapter<BinListAdapter.BinListViewHolder> {
    public List<BinDetails> binDetailsList = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Supplied by the constructor. When it is null, onBindViewHolder leaves rows without a click
     * handler.
     */
    ItemClickListener binClickListener;
    /**
     * Updated only by setBinDetails, and only when the list field is not null. Every later bind
     * reads it to choose the quantity label.
     */
    private String scanMode = null;

    public BinListAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        binClickListener = listener;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public BinListAdapter.BinListViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View itemView = layoutInflater.inflate(R.layout.pick_list_bin_item, parent, false);
        return new BinListAdapter.BinListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(
            @NonNull final BinListAdapter.BinListViewHolder holder,
            final int position
    ) {
        holder.bind(binDetailsList.get(position));
        // No click handler is attached when the listener is null. The item and position passed to
        // onItemClicked are looked up when the row is clicked.
        if (binClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, not bind time, because later inserts or
                    // removals can shift the row. NO_POSITION means the row is no longer backed by
                    // data, for example while it is being removed, so the click is ignored.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    binClickListener.onItemClicked(holder, binDetailsList.get(adapterPosition), adapterPosition);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return binDetailsList.size();
    }

    /**
     * The scan mode is stored before dispatching, so rows rebound by this update already see the
     * new mode. The diff must run before the list is cleared, because the callback reads this same
     * list object. A null list field is replaced by reference, with no notification and no change
     * to the scan mode.
     */
    public void setBinDetails(final List<BinDetails> newData, String ScanMode) {
        if (binDetailsList != null) {
            this.scanMode = ScanMode;
            final ItemDiffCallback itemDiffCallback = new ItemDiffCallback(binDetailsList,
                    newData);
            final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(itemDiffCallback);

            binDetailsList.clear();
            binDetailsList.addAll(newData);
            diffResult.dispatchUpdatesTo(this);
        } else {
            binDetailsList = newData;
        }
    }

    class BinListViewHolder extends RecyclerView.ViewHolder {
        private TextView binNo;
        private TextView binHierarchy;
        private TextView binDetailsPendingQty;
        private TextView pendingQtyLabel;

        BinListViewHolder(@NonNull View itemView) {
            super(itemView);
            binNo = itemView.findViewById(R.id.plbi_bin_no_tv);
            binHierarchy = itemView.findViewById(R.id.plbi_bin_hierarchy_tv);
            binDetailsPendingQty = itemView.findViewById(R.id.plbi_pending_qty_tv);
            pendingQtyLabel = itemView.findViewById(R.id.plbi_pending_qty_label);
        }

        void bind(final BinDetails binDetailsItem) {
            if (binDetailsItem != null) {
                // The match against "alternateBinScan" ignores case, so any casing shows the
                // free-quantity label. Any other mode, or a null or empty mode, shows the pending
                // label.
                if (scanMode != null && !scanMode.isEmpty()) {
                    if (scanMode.toLowerCase(Locale.ROOT).equalsIgnoreCase("alternateBinScan")) {
                        pendingQtyLabel.setText("Free Qty.");
                    } else {
                        pendingQtyLabel.setText("Pending Qty.");
                    }


                } else {
                    pendingQtyLabel.setText("Pending Qty.");
                }

                binNo.setText(binDetailsItem.getBinCode());

                // Both a null hierarchy and the literal text "null", in any case, are shown as
                // blank.
                if (binDetailsItem.getBinHierarchy() != null && !binDetailsItem.getBinHierarchy().equalsIgnoreCase("null")) {
                    binHierarchy.setText(binDetailsItem.getBinHierarchy());
                } else {
                    binHierarchy.setText("");
                }

                // Zero and negative quantities both show the zero label and skip the formatting
                // below.
                if (binDetailsItem.getBinPendingQty() > 0) {
                    // When checkIfFloat returns false, a trailing dot followed only by zeros is
                    // removed. For example, "8.0" is shown as "8". Results longer than four
                    // characters get 14sp instead of 20sp, so "1500.25" is shown smaller.
                    String binPendingQtyStr = String.valueOf(CoreActivity.checkIfFloat(String.valueOf(binDetailsItem.getBinPendingQty())) ? String.valueOf(binDetailsItem.getBinPendingQty()) : String.valueOf(binDetailsItem.getBinPendingQty()).replaceAll("\\.[0]+$", ""));
                    if (binPendingQtyStr.length() > 4) {
                        binDetailsPendingQty.setTextSize(14f);
                    } else {
                        binDetailsPendingQty.setTextSize(20f);
                    }
                    binDetailsPendingQty.setText(binPendingQtyStr);
                } else {
                    binDetailsPendingQty.setText(context.getString(R.string.zero_label));
                }


                // Replaces the previous item's listener on each bind. A tap on a collapsed
                // single-line hierarchy lets it wrap, and the next tap collapses it again.
                binHierarchy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (binHierarchy.getMaxLines() == 1) {
                            binHierarchy.setSingleLine(false);
                        } else {
                            binHierarchy.setSingleLine(true);
                        }


                    }
                });
            }
        }
    }

    /**
     * Lets DiffUtil match bins by id and rebind a matched row only when the entities differ.
     */
    class ItemDiffCallback extends DiffUtil.Callback {

        private final List<BinDetails> oldItems;
        private final List<BinDetails> newItems;

        public ItemDiffCallback(final List<BinDetails> oldItems,
                                final List<BinDetails> newItems) {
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
        public boolean areItemsTheSame(final int oldItemPosition, final int newItemPosition) {
            // Objects.equals handles null ids without throwing, and two bins that both have a null
            // id are treated as the same row.
            return Objects.equals(oldItems.get(oldItemPosition).getBinId(), newItems.get(newItemPosition).getBinId());
        }

        @Override
        public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }
    }
}
