/*
 * Shows scanned items without batch or serial tracking in a RecyclerView, one ta_item_info_layout
 * row per ItemDetails. setItemDetailsList compares the new list with the held one using
 * ItemDiffCallback, refills the held list and dispatches only the changed rows. Each
 * TAItemViewHolder hides the batch/serial and expiry views, then shows the barcode or item number,
 * the name and both quantities. The edit button passes the displayed code to the quantity dialog
 * of the hosting TASItemScanActivity, so the adapter's context must be that activity.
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
import com.elvaren.wms.activity.TASItemScanActivity;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TASItemListAdapter extends RecyclerView.Adapter<TASItemListAdapter.TAItemViewHolder> {

    private Context context;
    private LayoutInflater layoutInflater;


    /**
     * setItemDetailsList refills this list object in place, so the diff callback can read the old
     * rows through it before they are cleared.
     */
    public List<ItemDetails> itemDetailsList = new ArrayList<>();

    /**
     * The context serves the no-name string in bind and the activity cast on edit; the inflater is
     * fetched once for all rows.
     */
    public TASItemListAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public TAItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View itemView = layoutInflater.inflate(R.layout.ta_item_info_layout, parent, false);
        return new TAItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TAItemViewHolder holder, int position) {
        holder.bind(itemDetailsList.get(position));
    }

    @Override
    public int getItemCount() {
        return itemDetailsList.size();
    }

    /**
     * The diff must run before clear and addAll, since the callback reads the same list object
     * that is about to be emptied. Dispatching afterwards means the adapter already reports the
     * new rows when RecyclerView reacts. For example, old [A,B] and new [A,B,C] give a single
     * insertion at position 2. A null field instead adopts newData directly with no notification.
     */
    public void setItemDetailsList(List<ItemDetails> newData) {
        if (itemDetailsList != null) {
            ItemDiffCallback itemDiffCallback = new ItemDiffCallback(itemDetailsList, newData);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(itemDiffCallback);
            itemDetailsList.clear();
            itemDetailsList.addAll(newData);
            diffResult.dispatchUpdatesTo(this);
        } else {
            this.itemDetailsList = newData;
        }
    }

    /**
     * ViewHolder for fetching List item Data
     */
    class TAItemViewHolder extends RecyclerView.ViewHolder {
        private TextView itemCode;
        private TextView itemName;
        private FloatingActionButton editButton;
        private FloatingActionButton deleteButton;
        private TextView itemAvailableQty;
        private TextView itemScannedQty;
        private TextView batchSerialNo;
        private TextView batchSeriallabel;
        private TextView expDatelabel;
        private TextView expDate;


        TAItemViewHolder(@NonNull View itemView) {
            super(itemView);
            itemCode = itemView.findViewById(R.id.ta_item_info_code_tv);
            itemName = itemView.findViewById(R.id.ta_item_info_name_tv);
            itemAvailableQty = itemView.findViewById(R.id.ta_item_available_qty_tv);
            itemScannedQty = itemView.findViewById(R.id.ta_item_scanned_qty_tv);
            editButton = itemView.findViewById(R.id.ta_item_info_edit_button);
            batchSerialNo = itemView.findViewById(R.id.batchserial_tv);
            batchSeriallabel = itemView.findViewById(R.id.batchserial_label_tv);
            expDatelabel = itemView.findViewById(R.id.batchserialexp_label_tv);
            expDate = itemView.findViewById(R.id.batchserialexp_tv);
        }

        void bind(final ItemDetails itemDetails) {
            if (itemDetails != null) {
                // Batch/serial fields are not used for normal items
                batchSerialNo.setVisibility(View.INVISIBLE);
                // INVISIBLE rather than GONE keeps the space of these views, so these rows keep
                // the same shape as the batch/serial rows that share the layout.
                batchSeriallabel.setVisibility(View.INVISIBLE);
                expDatelabel.setVisibility(View.INVISIBLE);
                expDate.setVisibility(View.INVISIBLE);
                // A null, empty or literal null barcode (any case) falls back to the item number;
                // the shown text is what the edit click passes on.
                if (itemDetails.getBarCode() != null && !itemDetails.getBarCode().isEmpty() && !itemDetails.getBarCode().equalsIgnoreCase("null")) {
                    itemCode.setText(itemDetails.getBarCode());
                } else {
                    itemCode.setText(itemDetails.getItemNo());
                }
                // A missing or empty name shows the no_name_label string.
                if (itemDetails.getItemName() != null && !itemDetails.getItemName().isEmpty()) {
                    itemName.setText(itemDetails.getItemName());
                } else {
                    itemName.setText(context.getString(R.string.no_name_label));
                }
                // Tapping the name expands a one-line name to wrap, and collapses any other state
                // back to one line.
                itemName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemName.getMaxLines() == 1) {
                            itemName.setSingleLine(false);
                        } else {
                            itemName.setSingleLine(true);
                        }
                    }
                });

                // If checkIfFloat returns false, a trailing dot with only zeros is removed, so
                // 5.00 shows as 5. More than four characters switches the text to 14sp: 1234 stays
                // at 20, 10000 drops to 14.
                boolean isAvailble = CoreActivity.checkIfFloat(String.valueOf(itemDetails.getItemAvailableQty()));
                String itemAvailbleqtyRes = isAvailble ? String.valueOf(itemDetails.getItemAvailableQty()) : String.valueOf(itemDetails.getItemAvailableQty()).replaceAll("\\.[0]+$", "");
                if (String.valueOf(itemAvailbleqtyRes).length() > 4) {
                    itemAvailableQty.setTextSize(14);
                } else {
                    itemAvailableQty.setTextSize(20);
                }
                itemAvailableQty.setText((String.valueOf(itemAvailbleqtyRes)));

                // The scanned quantity is trimmed and sized by the same rule as the available
                // quantity.
                boolean isScanned = CoreActivity.checkIfFloat(String.valueOf(itemDetails.getItemQty()));
                String scannedqtyRes = isScanned ? String.valueOf(itemDetails.getItemQty()) : String.valueOf(itemDetails.getItemQty()).replaceAll("\\.[0]+$", "");
                if (String.valueOf(scannedqtyRes).length() > 4) {
                    itemScannedQty.setTextSize(14);
                } else {
                    itemScannedQty.setTextSize(20);
                }
                itemScannedQty.setText((String.valueOf(scannedqtyRes)));

                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The context must be a TASItemScanActivity or the cast throws;
                        // editClicked is set on the activity class before the dialog opens with
                        // the displayed code.
                        TASItemScanActivity activity = (TASItemScanActivity) context;
                        TASItemScanActivity.editClicked = true;
                        ((TASItemScanActivity) context).showEditQtyDialog(itemCode.getText().toString());
                    }
                });
            }
        }
    }

    /**
     * Utility class to check if data is updated or not
     */
    class ItemDiffCallback extends DiffUtil.Callback {
        private final List<ItemDetails> oldItems;
        private final List<ItemDetails> newItems;

        public ItemDiffCallback(List<ItemDetails> oldItems, List<ItemDetails> newItems) {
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
            // Item numbers decide identity; Objects.equals counts two null item numbers as equal.
            return Objects.equals(oldItems.get(oldItemPosition).getItemNo(), newItems.get(newItemPosition).getItemNo());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // ItemDetails.equals decides whether a matched row needs rebinding.
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }
    }
}
