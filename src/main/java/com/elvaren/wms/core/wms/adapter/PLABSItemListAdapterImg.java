/*
 * Shows a list of scanned items with quantities, an optional image and batch or serial details,
 * and sends edits back to the hosting scan activity. setItemDetailsList diffs the new rows against
 * the held list and swaps the contents in place. DiffUtil then notifies the RecyclerView, which
 * calls onBindViewHolder and the holder's bind for each changed row. bind uses the item's
 * management mode to choose which batch, serial and expiry views appear, and marks past expiry
 * dates in red. It also trims whole-number quantities and wires the edit button to one of two
 * dialogs on PLAlternateItemScanActivity.
 */
package com.elvaren.wms.core.wms.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvaren.wms.R;
import com.elvaren.wms.activity.PLAlternateItemScanActivity;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class PLABSItemListAdapterImg extends RecyclerView.Adapter<PLABSItemListAdapterImg.TAIBStemViewHolder> {

    /**
     * Public, and refilled in place by setItemDetailsList. onBindViewHolder and getItemCount read
     * it, so its contents must match what the RecyclerView was last told.
     */
    public List<ItemDetails> itemDetailsList = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;

    /**
     * The context must be a PLAlternateItemScanActivity, because the edit listener casts it to
     * that class. With any other context, a tap on edit throws ClassCastException.
     */
    public PLABSItemListAdapterImg(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public TAIBStemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.ta_item_info_layout_img, parent, false);
        return new TAIBStemViewHolder (itemView);
    }

    @Override
    public void onBindViewHolder(TAIBStemViewHolder holder, int position) {
        holder.bind(itemDetailsList.get(position));
    }

    @Override
    public int getItemCount() {
        return itemDetailsList.size();
    }

    /**
     * Rows with the same item number are treated as one item that moved or changed, not as a
     * removal plus an insert. If the field has been set to null from outside, the new list is
     * adopted as it is and dispatches nothing.
     */
    public void setItemDetailsList(List<ItemDetails> newData) {
        if (itemDetailsList != null) {
            ItemDiffCallback itemDiffCallback = new ItemDiffCallback(itemDetailsList, newData);
            // The diff must run before clear(), because the callback holds this same list object.
            // Clearing first would make the old list look empty and turn every row into an insert.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(itemDiffCallback);

            itemDetailsList.clear();
            itemDetailsList.addAll(newData);
            diffResult.dispatchUpdatesTo(this);
        } else {
            itemDetailsList = newData;
        }
    }

    /**
     * Holds one row's views. The batch or serial text and code are cached at bind time so that the
     * edit listener can pass them to the batch/serial dialog later.
     */
    class TAIBStemViewHolder extends RecyclerView.ViewHolder {

        private TextView itemCode;
        private TextView itemName;
        private TextView itemAvailableQty;
        private TextView itemScannedQty;
        private FloatingActionButton editButton;
        private FloatingActionButton deleteButton;
        private TextView batchSerialNo;
        private TextView batchSeriallabel;
        private String batchSerialNotxt;   //Used in : Batch Item Edit
        private TextView expDatelabel;
        private TextView expDate;
        /**
         * Starts at 0 and is set only for S and B rows, so a recycled holder keeps the code from
         * the last batch or serial row it showed.
         */
        private int batchSerialCode=0;
        private ImageView itemImage;
        private TextView itemScannedQtyLabel;

        TAIBStemViewHolder(View itemView) {
            super(itemView);

            itemCode = (TextView) itemView.findViewById(R.id.ta_item_info_code_tv);
            itemName = (TextView) itemView.findViewById(R.id.ta_item_info_name_tv);
            itemAvailableQty = (TextView) itemView.findViewById(R.id.ta_item_available_qty_tv);
            itemScannedQty = (TextView) itemView.findViewById(R.id.ta_item_scanned_qty_tv);
            editButton = (FloatingActionButton) itemView.findViewById(R.id.ta_item_info_edit_button);
            batchSerialNo = (TextView) itemView.findViewById(R.id.batchserial_tv);
            batchSeriallabel = (TextView) itemView.findViewById(R.id.batchserial_label_tv);
            expDatelabel = (TextView) itemView.findViewById(R.id.batchserialexp_label_tv);
            expDate = (TextView) itemView.findViewById(R.id.batchserialexp_tv);
            itemImage = (ImageView)itemView.findViewById(R.id.item_img_content);
            itemScannedQtyLabel=(TextView)itemView.findViewById(R.id.ta_scanned_qty_label);

        }

        void bind(final ItemDetails itemDetails) {

            if(itemDetails != null) {
                // Serial rows show the number under a "Serial:" label and hide the expiry views
                // with GONE, so they take no space.
                if(itemDetails.getItemManagementMode().equals("S"))
                {
                    batchSerialNo.setVisibility(View.VISIBLE);
                    batchSeriallabel.setVisibility(View.VISIBLE);
                    batchSerialNotxt = itemDetails.getBatchSerialNo();
                    batchSerialCode= itemDetails.getBatchSerialCode();
                    batchSerialNo.setText(itemDetails.getBatchSerialNo());
                    batchSeriallabel.setText("Serial:");
                    expDatelabel.setVisibility(View.GONE);
                    expDate.setVisibility(View.GONE);
                    // Edit is disabled for serial and batch rows. For "I" rows bind enables it.
                    editButton.setEnabled(false);
                }
                else if (itemDetails.getItemManagementMode().equals("B"))
                {
                    batchSerialNo.setVisibility(View.VISIBLE);
                    batchSeriallabel.setVisibility(View.VISIBLE);
                    expDatelabel.setVisibility(View.VISIBLE);
                    expDate.setVisibility(View.VISIBLE);
                    batchSerialNotxt=itemDetails.getBatchSerialNo();
                    batchSerialNo.setText(itemDetails.getBatchSerialNo());
                    batchSerialCode= itemDetails.getBatchSerialCode();
                    batchSeriallabel.setText("Batch:");
                    expDate.setText(itemDetails.getBatchSerialExpDate());   //compare the date and show in red if expired
                    editButton.setEnabled(false);
                    // A null expiry skips the colour check, so the text keeps whatever colour the
                    // holder last used.
                    if(itemDetails.getBatchSerialExpDate()!=null) {
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                    Date date = new Date();
                    // Today is formatted and parsed back through the same dd-MM-yyyy pattern so
                    // that its time of day becomes midnight, the same as the parsed expiry. An
                    // expiry equal to today gives cmp 0 and keeps the normal colour; yesterday
                    // gives a negative cmp and turns red.
                    String strSysDate = formatter.format(date);

                    Date batchExpDate;
                        try {
                            batchExpDate = formatter.parse(itemDetails.getBatchSerialExpDate());
                            Date SystemDate = formatter.parse(strSysDate);

                            int cmp = batchExpDate.compareTo(SystemDate);
                            if (cmp < 0) {
                                expDate.setTextColor(Color.parseColor("#f01d24"));
                            } else {
                                expDate.setTextColor(Color.parseColor("#212020"));
                            }
                        }catch (ParseException e) {
                            // If the expiry text does not match dd-MM-yyyy, the row shows the raw
                            // text in the normal colour.
                            e.printStackTrace();
                            expDate.setTextColor(Color.parseColor("#212020"));
                        }


                    }


                }
                else if (itemDetails.getItemManagementMode().equals("I"))
                {
                    // INVISIBLE rather than GONE keeps the space of the batch views, so item rows
                    // line up with batch rows.
                    batchSerialNo.setVisibility(View.INVISIBLE);
                    batchSeriallabel.setVisibility(View.INVISIBLE);
                    expDatelabel.setVisibility(View.INVISIBLE);
                    expDate.setVisibility(View.INVISIBLE);
                    editButton.setEnabled(true);

                }

                // The barcode is preferred over the item number. The text shown here is also what
                // the edit dialogs receive as the item code.
                if(itemDetails.getBarCode() != null && !itemDetails.getBarCode().isEmpty()) {
                    itemCode.setText(itemDetails.getBarCode());
                }
                else {
                    itemCode.setText(itemDetails.getItemNo());
                }

                if(itemDetails.getItemName() != null && !itemDetails.getItemName().isEmpty()) {
                    itemName.setText(itemDetails.getItemName());
                }
                else {
                    itemName.setText(context.getString(R.string.no_name_label));
                }

                // A tap switches the name between one line and wrapped text. The listener is set
                // again on every bind, replacing the one from the holder's previous row.
                itemName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(itemName.getMaxLines() == 1)
                            itemName.setSingleLine(false);
                        else
                            itemName.setSingleLine(true);
                    }
                });


                batchSerialNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(batchSerialNo.getMaxLines() == 1)
                            batchSerialNo.setSingleLine(false);
                        else
                            batchSerialNo.setSingleLine(true);
                    }
                });


                // When checkIfFloat returns true, the text stays as String.valueOf produced it.
                // Otherwise the regex removes a dot followed only by zeros at the end: "10.00"
                // becomes "10", while "5.50" stays unchanged.
                String af = String.valueOf(itemDetails.getItemAvailableQty());
                String itemAvailableQtyStr = String.valueOf((CoreActivity.checkIfFloat(af)) ? af : af.replaceAll("\\.[0]+$", ""));
                itemAvailableQty.setTextSize(14);
                itemAvailableQty.setText(itemAvailableQtyStr);
                String sf = String.valueOf(itemDetails.getItemQty());
                String itemScannedQtyStr = String.valueOf((CoreActivity.checkIfFloat(sf)) ? sf : sf.replaceAll("\\.[0]+$", ""));
                itemScannedQty.setTextSize(14);
                itemScannedQty.setText(itemScannedQtyStr);
                // The scanned quantity and its label are always blue, which sets them apart from
                // the available quantity.
                itemScannedQty.setTextColor(Color.BLUE);
                itemScannedQtyLabel.setTextColor(Color.BLUE);

                // With no image bytes the image is cleared.
                // decodeByteArray returns null for bytes it cannot decode, which clears the image.
                if(itemDetails.getItemimg()!=null && itemDetails.getItemimg().length>0) {
                    Bitmap bmap = BitmapFactory.decodeByteArray(itemDetails.getItemimg(), 0, itemDetails.getItemimg().length);
                    itemImage.setImageBitmap(bmap);
                } else {
                    itemImage.setImageDrawable(null);
                }

                // The listener captures this bind's itemDetails, so a recycled holder always edits
                // the row it currently shows.
                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The static flag is set before either dialog opens, so the activity can
                        // tell that the dialog came from an edit tap.
                        PLAlternateItemScanActivity.editClicked = true;

                        // Item-mode rows go to the plain quantity dialog. Every other mode goes to
                        // the batch/serial dialog with the number and code cached during bind.
                        if (itemDetails.getItemManagementMode().equals("I"))
                            ((PLAlternateItemScanActivity) context).showEditQtyDialog(itemCode.getText().toString());
                        else
                            ((PLAlternateItemScanActivity) context).showBatchSerialItemEditQtyDialog(itemCode.getText().toString(),batchSerialNotxt,batchSerialCode);

                    }
                });

            }
        }
    }

    /**
     * Matches rows by item number and compares content through ItemDetails.equals.
     */
    class ItemDiffCallback extends DiffUtil.Callback {

        /**
         * Same object as the adapter's list, which is why the adapter must not clear that list
         * until the diff has run.
         */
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
            // Objects.equals makes two rows with null item numbers count as the same item instead
            // of throwing.
            return Objects.equals(oldItems.get(oldItemPosition).getItemNo(), newItems.get(newItemPosition).getItemNo());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }
    }

}
