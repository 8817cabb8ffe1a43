/*
 * Shows a list of scanned items in a RecyclerView, one card per ItemDetails with its code, name,
 * available quantity and scanned quantity. Callers replace the whole list through
 * setItemDetailsList, which works out the differences with DiffUtil so that only changed rows are
 * animated and rebound. Each bound row sends edit taps back to the hosting scan activity by item
 * code, so the adapter must be built with that activity as its context.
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
import com.elvaren.wms.activity.TAMItemScanActivity;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TAItemListAdapter extends RecyclerView.Adapter<TAItemListAdapter.TAItemViewHolder> {
    private Context context;
    private LayoutInflater layoutInflater;
    public List<ItemDetails> itemDetailsList = new ArrayList<>();

    public TAItemListAdapter(Context context){
        this.context = context;
        // The inflater is looked up once here and reused for every row that onCreateViewHolder
        // creates.
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public TAItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; the parent is
        // passed only so the layout params resolve.
        View itemView = layoutInflater.inflate(R.layout.ta_item_info_layout,parent,false);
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

    public void setItemDetailsList(List<ItemDetails> newData) {
        if (itemDetailsList != null) {
            // The callback keeps a reference to this same list object, so the diff has to be
            // calculated before the clear below; clearing first would make the old list look empty
            // and every row would be reported as inserted.
            ItemDiffCallback diffCallback = new ItemDiffCallback(itemDetailsList, newData);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
            itemDetailsList.clear();
            itemDetailsList.addAll(newData);
            // Updates are dispatched only after the backing list holds the new data, so positions
            // the adapter is asked about match newData.
            diffResult.dispatchUpdatesTo(this);
        } else {
            // This branch only runs if the public field was set to null; the caller's list is then
            // used directly, with no diff and no change notification.
            itemDetailsList = newData;
        }
    }

    // Make sure this internal class is nested (non static)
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
            // Rows count as the same item when their item numbers match; Objects.equals also
            // treats two null item numbers as a match.
            return Objects.equals(oldItems.get(oldItemPosition).getItemNo(), newItems.get(newItemPosition).getItemNo());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Whether a row is redrawn depends on ItemDetails.equals, so fields it ignores will
            // not trigger a rebind.
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }
    }

    class TAItemViewHolder extends RecyclerView.ViewHolder {
        private TextView itemCode;
        private TextView itemName;
        private TextView itemAvailableQty;
        private TextView itemScannedQty;
        private FloatingActionButton editButton;
        private FloatingActionButton deleteButton;
        TAItemViewHolder(View itemView) {
            super(itemView);
            itemCode = itemView.findViewById(R.id.ta_item_info_code_tv);
            itemName = itemView.findViewById(R.id.ta_item_info_name_tv);
            itemAvailableQty = itemView.findViewById(R.id.ta_item_available_qty_tv);
            itemScannedQty = itemView.findViewById(R.id.ta_item_scanned_qty_tv);
            editButton = itemView.findViewById(R.id.ta_item_info_edit_button);

        }

        void bind(ItemDetails ta_item) {
            // A null entry leaves the recycled views showing whatever they were last bound to.
            if (ta_item !=null) {
                itemCode.setText(ta_item.getItemNo());
                if (ta_item.getItemName() != null && !ta_item.getItemName().isEmpty()) {
                    itemName.setText(ta_item.getItemName());
                } else {
                    itemName.setText(context.getString(R.string.no_name_label));
                }

                itemName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the name switches it between one truncated line and wrapped
                        // text, based on the current max lines.
                        if(itemName.getMaxLines()==1)
                            itemName.setSingleLine(false);
                        else
                            itemName.setSingleLine(true);
                    }
                });

                // Whole-number quantities are shown without their trailing ".0"
                String itemAvailableQtyStr= String.valueOf(CoreActivity.checkIfFloat(String.valueOf(ta_item.getItemAvailableQty())) ? String.valueOf(ta_item.getItemAvailableQty()) : String.valueOf(ta_item.getItemAvailableQty()).replaceAll("\\.[0]+$",""));
                // Longer values get a smaller font so they fit: "125.5" has 5 characters and is
                // shown at 14, while "12.5" has 4 and stays at 20.
                if(itemAvailableQtyStr.length()>4){
                    itemAvailableQty.setTextSize(14.0f);
                }
                else{
                    itemAvailableQty.setTextSize(20.0f);
                }
                itemAvailableQty.setText(itemAvailableQtyStr);


                // Same formatting as the available quantity; if the regex branch is taken, "3.00"
                // is shown as "3".
                String itemScannedQtyStr=String.valueOf(CoreActivity.checkIfFloat(String.valueOf(ta_item.getItemQty())) ? String.valueOf(ta_item.getItemQty()) : String.valueOf(ta_item.getItemQty()).replaceAll("\\.[0]+$",""));
                if(itemScannedQtyStr.length()>4){
                    itemScannedQty.setTextSize(14.0f);
                }
                else{
                    itemScannedQty.setTextSize(20.0f);
                }

                itemScannedQty.setText(itemScannedQtyStr);

                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The static flag is set before the dialog opens, and the code is read
                        // from the bound text view; a context that is not TAMItemScanActivity
                        // makes this cast throw.
                        TAMItemScanActivity.editClicked = true;
                        ((TAMItemScanActivity) context).showEditQtyDialog(itemCode.getText().toString());
                    }
                });

            }
        }
    }
}
