/*
 * Shows batch- or serial-managed scanned items in a RecyclerView, one ta_item_info_layout row per
 * TASItemDetails. Callers push a fresh list through setItemDetailsList, which compares it with the
 * held list using ItemDiffCallback and dispatches only the changed rows. Each TAIBStemViewHolder
 * fills its row in bind: barcode or item number, name, batch or serial number with its label, the
 * batch expiry date coloured against today, and the two quantities. Tapping the edit button passes
 * the row's code and batch/serial values to the hosting TASItemScanActivity, so the adapter's
 * context must be that activity.
 */
package com.elvaren.wms.core.wms.adapter;

import android.annotation.SuppressLint;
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
import com.elvaren.wms.activity.TASItemScanActivity;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.db.entity.TASItemDetails;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class TASBSItemListAdapter extends RecyclerView.Adapter<TASBSItemListAdapter.TAIBStemViewHolder> {

    private Context context;
    private LayoutInflater layoutInflater;


    /**
     * setItemDetailsList refills this same list object rather than replacing it, which is what
     * lets ItemDiffCallback read the old rows before they are cleared.
     */
    public List<TASItemDetails> itemDetailsList = new ArrayList<>();

    /**
     * The context is kept for the string resource in bind and for the cast in the edit click
     * handler; the inflater is fetched once and reused for every row.
     */
    public TASBSItemListAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public TAIBStemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View itemView = layoutInflater.inflate(R.layout.ta_item_info_layout, parent, false);
        return new TAIBStemViewHolder(itemView);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull TAIBStemViewHolder holder, int position) {
        holder.bind(itemDetailsList.get(position));
    }

    @Override
    public int getItemCount() {
        return itemDetailsList.size();
    }

    /**
     * The diff is calculated while itemDetailsList still holds the old rows, because the callback
     * reads that same list object; clearing first would make the old size 0. The result is
     * dispatched only after the contents are replaced, so getItemCount and onBindViewHolder
     * already see the new data when the notifications fire. For example, old [A,B] and new [B,C]
     * by item number give a removal of A and an insertion of C. If the field is null, newData is
     * taken as is and nothing is dispatched.
     */
    public void setItemDetailsList(List<TASItemDetails> newData) {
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
    class TAIBStemViewHolder extends RecyclerView.ViewHolder {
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

        /**
         * Kept per holder so the edit click listener sends the batch/serial values of the item
         * this row last bound; set only for modes S and B.
         */
        private String batchSerialNotxt;
        private int batchSerialCode = 0;


        TAIBStemViewHolder(@NonNull View itemView) {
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

        @SuppressLint("ResourceType")
        void bind(final TASItemDetails itemDetails) {
            if (itemDetails != null) {
                // Mode S: a serial item shows its number under a Serial: label, hides the expiry
                // views and disables the edit button.
                if (itemDetails.getItemManagementMode().equals("S")) {
                    batchSerialNo.setVisibility(View.VISIBLE);
                    batchSeriallabel.setVisibility(View.VISIBLE);
                    batchSerialNotxt = itemDetails.getBatchSerialNo();
                    batchSerialCode = itemDetails.getBatchSerialCode();
                    batchSerialNo.setText(itemDetails.getBatchSerialNo());
                    batchSeriallabel.setText("Serial:");
                    expDatelabel.setVisibility(View.INVISIBLE);
                    expDate.setVisibility(View.INVISIBLE);
                    editButton.setEnabled(false);
                } else if (itemDetails.getItemManagementMode().equals("B")) {
                    batchSerialNo.setVisibility(View.VISIBLE);
                    batchSeriallabel.setVisibility(View.VISIBLE);
                    expDatelabel.setVisibility(View.VISIBLE);
                    expDate.setVisibility(View.VISIBLE);
                    batchSerialNotxt = itemDetails.getBatchSerialNo();
                    batchSerialNo.setText(itemDetails.getBatchSerialNo());
                    batchSerialCode = itemDetails.getBatchSerialCode();
                    batchSeriallabel.setText("Batch:");
                    expDate.setText(itemDetails.getBatchSerialExpDate());
                    editButton.setEnabled(false);
                    if (itemDetails.getBatchSerialExpDate() != null) {
                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                        Date date = new Date();
                        try {
                            Date batchExpDate = formatter.parse(itemDetails.getBatchSerialExpDate());
                            // Today is formatted and parsed back with the same pattern to drop the
                            // time of day, so a batch expiring today compares equal and keeps the
                            // normal colour; only a date strictly before today, such as
                            // yesterday's, turns red.
                            Date SystemDate = formatter.parse(formatter.format(date));
                            // Expired batches are shown in red
                            if (batchExpDate.compareTo(SystemDate) < 0) {
                                expDate.setTextColor(Color.parseColor("#f01d24"));
                            } else {
                                expDate.setTextColor(Color.parseColor("#212020"));
                            }
                        } catch (ParseException e) {
                            // An expiry text that does not parse as dd-MM-yyyy is logged and shown
                            // in the normal colour.
                            e.printStackTrace();
                            expDate.setTextColor(Color.parseColor("#212020"));
                        }
                    }
                }

                // A barcode that is null, empty or the literal text null in any case counts as
                // missing, and the item number is shown instead; whichever text shows here is what
                // the edit click sends.
                if (itemDetails.getBarCode() != null && !itemDetails.getBarCode().isEmpty() && !itemDetails.getBarCode().equalsIgnoreCase("null")) {
                    itemCode.setText(itemDetails.getBarCode());
                } else {
                    itemCode.setText(itemDetails.getItemNo());
                }
                if (itemDetails.getItemName() != null && !itemDetails.getItemName().isEmpty()) {
                    itemName.setText(itemDetails.getItemName());
                } else {
                    itemName.setText(context.getString(R.string.no_name_label));
                }
                // Tapping the name toggles wrapping: a one-line name expands to several lines, and
                // any other state collapses back to one line.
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
                // The batch or serial number toggles between one line and wrapping in the same way
                // as the name.
                batchSerialNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (batchSerialNo.getMaxLines() == 1) {
                            batchSerialNo.setSingleLine(false);
                        } else {
                            batchSerialNo.setSingleLine(true);
                        }
                    }
                });

                // When checkIfFloat returns false, a trailing dot followed only by zeros is
                // stripped, so 12.0 shows as 12, while 12.50 stays as it is because the pattern
                // needs nothing but zeros after the dot. Text longer than four characters is drawn
                // at 14sp instead of 20sp: 1234 and 12.5 stay at 20, and 12345 drops to 14.
                boolean isAvailble = CoreActivity.checkIfFloat(String.valueOf(itemDetails.getItemAvailableQty()));
                String itemAvailbleqtyRes = isAvailble ? String.valueOf(itemDetails.getItemAvailableQty()) : String.valueOf(itemDetails.getItemAvailableQty()).replaceAll("\\.[0]+$", "");
                if (String.valueOf(itemAvailbleqtyRes).length() > 4) {
                    itemAvailableQty.setTextSize(14);
                } else {
                    itemAvailableQty.setTextSize(20);
                }
                itemAvailableQty.setText((String.valueOf(itemAvailbleqtyRes)));

                // The scanned quantity follows the same trimming and sizing rule as the available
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
                        // The context is cast to TASItemScanActivity, so tapping edit under any
                        // other host throws. The static editClicked flag is set before the dialog
                        // opens with the displayed code and this holder's batch/serial values.
                        TASItemScanActivity activity = (TASItemScanActivity) context;
                        TASItemScanActivity.editClicked = true;
                        ((TASItemScanActivity) context).showBatchSerialItemEditQtyDialog(itemCode.getText().toString(), batchSerialNotxt, batchSerialCode);
                    }
                });
            }
        }
    }

    /**
     * Utility class to check if data is updated or not
     */
    class ItemDiffCallback extends DiffUtil.Callback {
        private final List<TASItemDetails> oldItems;
        private final List<TASItemDetails> newItems;

        public ItemDiffCallback(List<TASItemDetails> oldItems, List<TASItemDetails> newItems) {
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
            // Decides whether a matched row is rebound, using TASItemDetails.equals.
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }
    }
}
