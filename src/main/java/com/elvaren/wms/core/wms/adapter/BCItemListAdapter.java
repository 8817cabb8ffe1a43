/*
 * Shows one card per ItemDetails entry. Each card holds the item code and name, serial or batch
 * details chosen by the management mode, and the book, scanned and difference quantities. A
 * collapsible table splits the scanned quantity between reserved and free stock.
 * onCreateViewHolder inflates a card and onBindViewHolder hands the entry to bind, which fills the
 * header, runs fillItemQtyData and then fillItemTableData, and attaches the click listeners.
 * setItemDetailsList refills the one shared list in place and lets DiffUtil redraw only the rows
 * that changed. The edit and reset buttons call back into the context, which must therefore be a
 * BCItemScanActivity.
 */
package com.elvaren.wms.core.wms.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvaren.wms.R;
import com.elvaren.wms.activity.BCItemScanActivity;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class BCItemListAdapter extends RecyclerView.Adapter<BCItemListAdapter.BCItemViewHolder> {

    /**
     * The adapter keeps and refills this single list instance. It starts empty, so getItemCount
     * returns 0 until data is set.
     */
    public List<ItemDetails> itemDetailsList = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;
    
    /**
     * The context supplies strings and colours. The click handlers also cast it to
     * BCItemScanActivity, so any other context type throws ClassCastException on the first edit or
     * reset tap.
     */
    public BCItemListAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    class BCItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * This is the time of the last accepted edit tap, per holder. Holders are recycled, so the
         * value carries over to whatever row the holder shows next.
         */
        private long mLastClickTime = 0;
        private ConstraintLayout itemOuterCL;
        private ConstraintLayout itemSummaryCL;
        private TextView itemCode;
        private TextView itemName;
        private TextView batchSerialNo;
        private TextView batchSeriallabel;
        private TextView expDatelabel;
        private TextView expDate;

        private TextView itemBookQty;
        private TextView itemScanQty;
        private TextView itemDiffQty;

        private TextView itemReservedBookQty;
        private TextView itemReservedScanQty;
        private TextView itemReservedDiffQty;

        private TextView itemFreeBookQty;
        private TextView itemFreeScanQty;
        private TextView itemFreeDiffQty;

        private TextView itemDiffQtyLabel;
        private ImageButton expandButton;

        public Button resetButton;
        public Button editButton;

        /**
         * These two values are reassigned only for "S" and "B" items. For any other mode they keep
         * what the holder last held.
         */
        private String batchSerialNotxt;
        private String itemManagementMode;
        private int batchSerialCode;

        BCItemViewHolder(View itemView) {
            super(itemView);
            itemOuterCL = itemView.findViewById(R.id.bc_item_info_outer_cl);
            itemSummaryCL = itemView.findViewById(R.id.bc_item_summary_details_cl);
            itemCode = itemView.findViewById(R.id.bc_item_code_tv);
            itemName = itemView.findViewById(R.id.bc_item_name_tv);
            batchSerialNo = itemView.findViewById(R.id.bc_batchserial_tv);
            batchSeriallabel = itemView.findViewById(R.id.bc_batchserial_label_tv);

            expDatelabel = itemView.findViewById(R.id.bc_batchserialexp_label_tv);
            expDate = itemView.findViewById(R.id.bc_batchserialexp_tv);

            itemBookQty = itemView.findViewById(R.id.bc_is_book_qty_tv);
            itemScanQty = itemView.findViewById(R.id.bc_is_scan_qty_tv);
            itemDiffQty = itemView.findViewById(R.id.bc_is_diff_qty_tv);
            itemDiffQtyLabel = itemView.findViewById(R.id.bc_is_diff_qty_label);

            itemReservedBookQty = itemView.findViewById(R.id.bc_r_book_qty_tv);
            itemReservedScanQty = itemView.findViewById(R.id.bc_r_scan_qty_tv);
            itemReservedDiffQty = itemView.findViewById(R.id.bc_r_diff_qty_tv);

            itemFreeBookQty = itemView.findViewById(R.id.bc_f_book_qty_tv);
            itemFreeScanQty = itemView.findViewById(R.id.bc_f_scan_qty_tv);
            itemFreeDiffQty = itemView.findViewById(R.id.bc_f_diff_qty_tv);

            expandButton = itemView.findViewById(R.id.bc_item_summary_expand_btn);
            editButton = itemView.findViewById(R.id.bc_item_edit_button);
            resetButton = itemView.findViewById(R.id.bc_item_reset_button);
        }

        /**
         * A null entry skips every update, so the views keep the content last bound to this
         * holder.
         */
        void bind(final ItemDetails itemDetails) {
            if (itemDetails != null) {
                // The barcode is preferred and the item number is the fallback. The text shown
                // here is also the key that the edit and reset handlers pass to the activity.
                if (itemDetails.getBarCode() !=null && !itemDetails.getBarCode().isEmpty())
                    itemCode.setText(itemDetails.getBarCode());
                else
                    itemCode.setText(itemDetails.getItemNo());

                if (itemDetails.getItemName() !=null && !itemDetails.getItemName().isEmpty()) {
                    itemName.setText(itemDetails.getItemName());
                } else {
                    itemName.setText(context.getString(R.string.no_name_label));
                }

                // The mode must be non-null because equals is called on it. "S" shows the serial
                // without an expiry date, "B" shows the batch with its expiry, and any other mode
                // hides both. Editing is enabled only in that last case.
                if (itemDetails.getItemManagementMode().equals("S")) {
                    batchSerialNo.setVisibility(View.VISIBLE);
                    batchSeriallabel.setVisibility(View.VISIBLE);

                    batchSerialNotxt = itemDetails.getBatchSerialNo();
                    batchSerialCode = itemDetails.getBatchSerialCode();
                    batchSerialNo.setText(itemDetails.getBatchSerialNo());

                    batchSeriallabel.setText("Serial:");

                    // INVISIBLE rather than GONE keeps the space of the hidden views, so the card
                    // layout does not shift between modes.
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

                } else {
                    batchSerialNo.setVisibility(View.INVISIBLE);
                    batchSeriallabel.setVisibility(View.INVISIBLE);

                    expDatelabel.setVisibility(View.INVISIBLE);
                    expDate.setVisibility(View.INVISIBLE);

                    editButton.setEnabled(true);
                }


                // The summary is collapsed on every bind because a recycled holder may have been
                // left expanded by another row.
                itemSummaryCL.setVisibility(View.GONE);
                expandButton.setImageResource(R.drawable.ic_arrow_down_black);

                fillItemQtyData(itemDetails);

                itemName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A TextView in single-line mode reports one max line, so each tap toggles
                        // the name between one line and full wrapping.
                        if (itemName.getMaxLines()==1)
                            itemName.setSingleLine(false);
                        else
                            itemName.setSingleLine(true);
                    }
                });

                expandButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConstraintLayout summaryLayout = itemSummaryCL;
                        if (summaryLayout.getVisibility() == View.VISIBLE) {
                            itemSummaryCL.setVisibility(View.GONE);
                            expandButton.setImageResource(R.drawable.ic_arrow_down_black);
                        } else {
                            itemSummaryCL.setVisibility(View.VISIBLE);
                            // After the summary is shown, its first child is flagged to be
                            // measured again on the next layout pass.
                            itemSummaryCL.getChildAt(0).forceLayout();
                            expandButton.setImageResource(R.drawable.ic_arrow_up_black);
                        }
                    }
                });

                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ignore repeated taps within 4 seconds
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 4000) {
                            return;
                        }
                        // The time is recorded only when a tap is accepted, so the window counts
                        // from the last accepted tap. Taps at 0 s, 3 s and 5 s give: 0 accepted, 3
                        // ignored, 5 accepted.
                        mLastClickTime = SystemClock.elapsedRealtime();
                        ((BCItemScanActivity)context).editClicked = true;
                        ((BCItemScanActivity)context).showEditQtyDialog(itemCode.getText().toString());
                    }
                });

                // Unlike edit, reset has no tap window, so each tap opens the confirmation dialog.
                resetButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BCItemScanActivity)context).resetItemConfirmationDialog(itemCode.getText().toString());
                    }
                });

            }
        }

        /**
         * Fills the header quantities. Each value is rounded to two decimals and parsed back to a
         * float. When CoreActivity.checkIfFloat reports false, a trailing ".0" is stripped, so
         * 12.0 shows as "12".
         */
        private void fillItemQtyData(ItemDetails itemDetails) {

            String itemBookQTxt, itemSQTxt, itemDQTxt;
            float itemBookQ, itemSQ, itemDQ;

            // Locale.ROOT makes the formatter always write '.' as the decimal separator, which
            // Float.valueOf needs to parse the text back on devices whose locale uses a comma.
            DecimalFormat qtyFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));

            // ITEM QTY ONLY
            itemBookQ = Float.valueOf(qtyFormat.format(itemDetails.getBookQty()));
            itemSQ = Float.valueOf(qtyFormat.format(itemDetails.getItemQty()));

            boolean isFloat = CoreActivity.checkIfFloat(String.valueOf(itemBookQ));
            itemBookQTxt = String.valueOf(isFloat ? String.valueOf(itemBookQ) : String.valueOf(itemBookQ).replaceAll("\\.[0]+$", ""));

            // A text longer than 6 characters, such as "1234.56", drops to size 14 so it fits the
            // cell.
            if(itemBookQTxt.length() > 6) {
                itemBookQty.setTextSize(14);
            } else {
                itemBookQty.setTextSize(20);
            }

            itemBookQty.setText(itemBookQTxt);

            isFloat = CoreActivity.checkIfFloat(String.valueOf(itemSQ));
            itemSQTxt = String.valueOf(isFloat ? String.valueOf(itemSQ) : String.valueOf(itemSQ).replaceAll("\\.[0]+$", ""));

            if(itemSQTxt.length() > 6) {
                itemScanQty.setTextSize(14);
            } else {
                itemScanQty.setTextSize(20);
            }

            itemScanQty.setText(itemSQTxt);

            // The difference is taken from the raw book and scanned values before rounding. Book
            // 10 and scanned 7.5 give 2.5, so a positive value means fewer units were scanned than
            // booked.
            itemDQ = Float.valueOf(
                    qtyFormat.format(
                            (itemDetails.getBookQty() - itemDetails.getItemQty())
                    )
            );

            isFloat = CoreActivity.checkIfFloat(String.valueOf(itemDQ));
            itemDQTxt = String.valueOf(isFloat ? String.valueOf(itemDQ) : String.valueOf(itemDQ).replaceAll("\\.[0]+$", ""));

            if(itemDQTxt.length() > 6) {
                itemDiffQty.setTextSize(14);
            } else {
                itemDiffQty.setTextSize(20);
            }

            // Only a text of exactly "0" counts as a match. It shows the match label and "--". Any
            // other text shows the red difference label and the value.
            if (!itemDQTxt.equals("0")) {

                itemDiffQtyLabel.setText(context.getString(R.string.bin_difference_label_n));
                itemDiffQtyLabel.setTextColor(context.getColor(android.R.color.holo_red_light));
                itemDiffQty.setText(itemDQTxt);

            } else {

                itemDiffQtyLabel.setText(context.getString(R.string.bin_match_label));
                itemDiffQtyLabel.setTextColor(context.getColor(R.color.colorBinCountAccent));
                itemDiffQty.setText("--");

            }

            // NOW THE TABLE DATA

            fillItemTableData(itemDetails);
        }

        /**
         * Fills the table. Reserved and free stock each get a book, a scanned and a difference
         * cell. The scanned total is shared out between the two rows.
         */
        private void fillItemTableData(ItemDetails itemDetails) {
            String itemBookQResTxt, itemSQResTxt, itemDQResTxt;
            float itemBookQRes, itemSQRes, itemDQRes;

            String itemBookQFreeTxt, itemSQFreeTxt, itemDQFreeTxt;
            float itemBookQFree, itemSQFree, itemDQFree;

            DecimalFormat qtyFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));

            boolean isFloat;

            // Reserved quantity and effective stock are the book values of the reserved and free
            // rows. Both are rounded the same way as the header values.
            itemBookQRes = Float.valueOf(qtyFormat.format(itemDetails.getReservedQty()));
            itemBookQFree = Float.valueOf(qtyFormat.format(itemDetails.getEffectiveStock()));

            isFloat = CoreActivity.checkIfFloat(String.valueOf(itemBookQRes));
            itemBookQResTxt = String.valueOf(isFloat ? String.valueOf(itemBookQRes) : String.valueOf(itemBookQRes).replaceAll("\\.[0]+$", ""));

            // The table cells use smaller sizes, 10 and 12, with the same 6-character limit as the
            // header.
            if(itemBookQResTxt.length() > 6) {
                itemReservedBookQty.setTextSize(10);
            } else {
                itemReservedBookQty.setTextSize(12);
            }

            itemReservedBookQty.setText(itemBookQResTxt);

            isFloat = CoreActivity.checkIfFloat(String.valueOf(itemBookQFree));
            itemBookQFreeTxt = String.valueOf(isFloat ? String.valueOf(itemBookQFree) : String.valueOf(itemBookQFree).replaceAll("\\.[0]+$", ""));

            if(itemBookQFreeTxt.length() > 6) {
                itemFreeBookQty.setTextSize(10);
            } else {
                itemFreeBookQty.setTextSize(12);
            }

            itemFreeBookQty.setText(itemBookQFreeTxt);

            // scanned qty fills the reserved stock first, the rest goes to free stock
            float itemSQ = itemDetails.getItemQty();

            // These are the defaults: nothing counted as scanned, so each difference equals its
            // book value.
            itemSQRes  = 0.0F;
            itemDQRes = itemBookQRes - itemSQRes;
            itemSQFree = 0.0f;
            itemDQFree = itemBookQFree - itemSQFree;

            // Example: reserved 5, free 10, scanned 8. The reserved row gets scanned 5 and
            // difference 0. The free row gets scanned 3 and difference 7.
            if(itemSQ > 0) {
                if(itemBookQRes > 0) {
                    if (itemSQ < itemBookQRes) {
                        itemSQRes = itemSQ;
                        itemDQRes = itemBookQRes - itemSQRes;
                    } else {
                        itemSQRes = itemBookQRes;
                        itemDQRes = itemBookQRes - itemSQRes;
                        // Both inner branches compute the same values. With reserved 5, free 10
                        // and scanned 20, the free row gets scanned 15 and difference -5.
                        if (itemBookQFree > 0) {
                            if ((itemSQ - itemBookQRes) < itemBookQFree) {
                                itemSQFree = itemSQ - itemBookQRes;
                                itemDQFree = itemBookQFree - (itemSQ - itemBookQRes);
                            } else {
                                itemSQFree = itemSQ - itemBookQRes;
                                itemDQFree = itemBookQFree - (itemSQ - itemBookQRes);
                            }
                        } else if (itemBookQFree == 0) {
                            itemSQFree = itemSQ - itemBookQRes;
                            itemDQFree = itemSQ - itemBookQRes;
                        }
                    }
                } else if(itemBookQRes == 0){
                    if (itemBookQFree > 0) {
                        if (itemSQ < itemBookQFree) {
                            itemSQFree = itemSQ;
                            itemDQFree = itemBookQFree - itemSQ;
                        } else {
                            itemSQFree = itemSQ;
                            itemDQFree = itemBookQFree - itemSQ;
                        }
                    } else {
                        itemSQFree = itemSQ;
                        itemDQFree = itemBookQFree - itemSQ;
                    }
                }
            } else {
                // A zero or negative scan leaves both scanned cells at 0, and each difference
                // stays equal to its book value.
                itemSQRes = 0;
                itemSQFree = 0;
            }

            // Rounding again here trims float subtraction noise before the values are turned into
            // text.
            itemSQRes = Float.valueOf(qtyFormat.format(itemSQRes));
            itemDQRes = Float.valueOf(qtyFormat.format(itemDQRes));
            itemSQFree = Float.valueOf(qtyFormat.format(itemSQFree));
            itemDQFree = Float.valueOf(qtyFormat.format(itemDQFree));

            isFloat = CoreActivity.checkIfFloat(String.valueOf(itemSQRes));
            itemSQResTxt = String.valueOf(isFloat ? String.valueOf(itemSQRes) : String.valueOf(itemSQRes).replaceAll("\\.[0]+$", ""));

            if(itemSQResTxt.length() > 6) {
                itemReservedScanQty.setTextSize(10);
            } else {
                itemReservedScanQty.setTextSize(12);
            }

            itemReservedScanQty.setText(itemSQResTxt);

            isFloat = CoreActivity.checkIfFloat(String.valueOf(itemDQRes));
            itemDQResTxt = String.valueOf(isFloat ? String.valueOf(itemDQRes) : String.valueOf(itemDQRes).replaceAll("\\.[0]+$", ""));

            if(itemDQResTxt.length() > 6) {
                itemReservedDiffQty.setTextSize(10);
            } else {
                itemReservedDiffQty.setTextSize(12);
            }

            // A zero difference in the table is shown as "--" instead of "0".
            if (!itemDQResTxt.equals("0")) {
                itemReservedDiffQty.setText(itemDQResTxt);
            } else {
                itemReservedDiffQty.setText("--");
            }

            isFloat = CoreActivity.checkIfFloat(String.valueOf(itemSQFree));
            itemSQFreeTxt = String.valueOf(isFloat ? String.valueOf(itemSQFree) : String.valueOf(itemSQFree).replaceAll("\\.[0]+$", ""));

            if(itemSQFreeTxt.length() > 6) {
                itemFreeScanQty.setTextSize(10);
            } else {
                itemFreeScanQty.setTextSize(12);
            }

            itemFreeScanQty.setText(itemSQFreeTxt);

            isFloat = CoreActivity.checkIfFloat(String.valueOf(itemDQFree));
            itemDQFreeTxt = String.valueOf(isFloat ? String.valueOf(itemDQFree) : String.valueOf(itemDQFree).replaceAll("\\.[0]+$", ""));

            if(itemDQFreeTxt.length() > 6) {
                itemFreeDiffQty.setTextSize(10);
            } else {
                itemFreeDiffQty.setTextSize(12);
            }

            // The free row uses the same rule as the reserved row: a "0" text becomes "--".
            if (!itemDQFreeTxt.equals("0")) {
                itemFreeDiffQty.setText(itemDQFreeTxt);
            } else {
                itemFreeDiffQty.setText("--");
            }
        }
    }

    @Override
    public BCItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view is inflated with attachToRoot false because RecyclerView attaches each row
        // itself.
        View itemView = layoutInflater.inflate(R.layout.bc_item_info_layout, parent, false);

        return new BCItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BCItemViewHolder holder, int position) {
        holder.bind(itemDetailsList.get(position));
    }

    @Override
    public int getItemCount() {

        return itemDetailsList.size();
    }

    /**
     * newData must be non-null for addAll. The diff has to be computed before the clear, because
     * the callback holds this same list instance as its old list. When the field is null, the new
     * list is adopted without any change notification.
     */
    public void setItemDetailsList(List<ItemDetails> newData) {
        if(itemDetailsList != null) {

            // The callback receives the live list instance as its old list.
            ItemDiffCallback itemDiffCallback = new ItemDiffCallback(itemDetailsList, newData);
            final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(itemDiffCallback);

            itemDetailsList.clear();
            itemDetailsList.addAll(newData);
            diffResult.dispatchUpdatesTo(this);

        } else {
            itemDetailsList = newData;
        }
    }

    // Customised DiffUtil Callback class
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
            // Rows count as the same item when their item numbers are equal, and two null numbers
            // also match. This lets DiffUtil detect moves instead of removing and re-adding rows.
            return Objects.equals(oldItems.get(oldItemPosition).getItemNo(), newItems.get(newItemPosition).getItemNo());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Rows that are the same item but not equal under ItemDetails.equals are reported as
            // changed and bound again.
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }
    }
}
