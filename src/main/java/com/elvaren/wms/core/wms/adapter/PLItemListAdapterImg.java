/*
 * Feeds a RecyclerView with one row per ItemDetails using the pl_item_info_layout_new layout,
 * which adds an item picture and a pending-quantity label. Rows show a barcode or item number,
 * name, batch or serial details, an order number or destination line, and pending and scanned
 * counts drawn at a fixed size in blue. setItemDetailsList diffs the new list against the current
 * rows by item number, stores the grouping and order-type flags, refills the backing list and
 * dispatches only the changes. Click handlers cast the constructor's Context to PLItemScanActivity
 * to edit quantities, open serial popups or confirm a bin change, so the adapter must be created
 * from that activity.
 */
package com.elvaren.wms.core.wms.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvaren.wms.R;
import com.elvaren.wms.activity.PLItemScanActivity;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PLItemListAdapterImg extends RecyclerView.Adapter<PLItemListAdapterImg.PLItemViewHolder> {
    /**
     * Backing list for getItemCount and onBindViewHolder; setItemDetailsList empties and refills
     * this same object rather than swapping it, and being public it can also be replaced directly.
     */
    public List<ItemDetails> itemDetailsList;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Only setItemDetailsList writes these flags and only bind reads them, to choose between a
     * blank line, an order number or a destination.
     */
    private boolean isGroup = false;
    private boolean isFirstTime = false;
    private String orderType;


    /**
     * The context serves string lookups and the PLItemScanActivity casts in click handlers; the
     * inflater is fetched once from its system service.
     */
    public PLItemListAdapterImg(Context ctx) {
        this.itemDetailsList = new ArrayList<>();
        this.context = ctx;
        this.layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public PLItemListAdapterImg.PLItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View itemView = layoutInflater.inflate(R.layout.pl_item_info_layout_new, parent, false);
        PLItemListAdapterImg.PLItemViewHolder itemViewHolder = new PLItemListAdapterImg.PLItemViewHolder(itemView);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull PLItemListAdapterImg.PLItemViewHolder holder, int position) {
        ItemDetails itemDetails = itemDetailsList.get(position);
        holder.bind(itemDetails);
    }

    @Override
    public int getItemCount() {
        return itemDetailsList.size();
    }

    /**
     * Looks up the row's views, including the picture and the pending-quantity label, once per
     * inflation; bind rewrites them for each item the holder is reused for.
     */
    class PLItemViewHolder extends RecyclerView.ViewHolder {
        private TextView itemCode, itemDetCode, itemName, customerSiteName, itemPendingQty, itemScannedQty,label;
        private FloatingActionButton editButton, alterBinBtn;
        /**
         * Mode of the item last bound here, read again when the edit button or the scanned count
         * is tapped.
         */
        private String itemManagementMode;
        private TextView batchSerialTextView;
        private TextView batchSerialtext;
        private TextView validUptoLabel;
        private TextView validUpto;
        private ImageView itemImage;
        private TextView pendigQtyLabel;

        PLItemViewHolder(@NonNull View itemView) {
            super(itemView);
            itemCode = itemView.findViewById(R.id.pl_item_info_code_tv);
            itemDetCode = itemView.findViewById(R.id.pl_item_info_det_code_tv);
            itemName = itemView.findViewById(R.id.pl_item_info_name_tv);
            customerSiteName = itemView.findViewById(R.id.pl_item_info_cs_tv);
            itemPendingQty = itemView.findViewById(R.id.pl_item_pending_qty_tv);
            itemScannedQty = itemView.findViewById(R.id.pl_item_scanned_qty_tv);
            label = itemView.findViewById(R.id.pl_item_info_cs_label);
            batchSerialTextView = itemView.findViewById(R.id.batchserial_label_tv);
            batchSerialtext = itemView.findViewById(R.id.batchserial_tv);
            validUptoLabel = itemView.findViewById(R.id.batchserialexp_label_tv);
            validUpto = itemView.findViewById(R.id.batchserialexp_tv);
            editButton = itemView.findViewById(R.id.pl_item_info_edit_button);
            alterBinBtn = itemView.findViewById(R.id.pl_item_info_bin_add_button);
            itemImage = itemView.findViewById(R.id.item_img_content);
            pendigQtyLabel = itemView.findViewById(R.id.pl_scanned_qty_label);
        }

        /**
         * A null item leaves the recycled row showing the previous item; for any other item
         * getItemManagementMode must not be null, as equals is called on it directly.
         */
        void bind(ItemDetails itemDetails) {
            if (itemDetails != null) {
                itemManagementMode = itemDetails.getItemManagementMode();
                // A non-empty barcode is preferred; a null or empty one falls back to the item
                // number.
                if(itemDetails.getBarCode() != null && !itemDetails.getBarCode().isEmpty())
                {
                    itemCode.setText(itemDetails.getBarCode());
                }
                else
                {
                    itemCode.setText(itemDetails.getItemNo());
                }

                itemDetCode.setText(itemDetails.getDetCode());

                if (itemDetails.getItemName() != null && !itemDetails.getItemName().isEmpty())
                    itemName.setText(itemDetails.getItemName());
                else
                    itemName.setText(context.getString(R.string.no_name_label));

                // "S" shows only the "Serial Managed" caption, "B" shows batch number and expiry,
                // and any other mode hides all four views; each case sets visibility so recycled
                // rows do not keep stale views.
                if(itemDetails.getItemManagementMode().equals("S"))
                {
                    batchSerialtext.setVisibility(View.INVISIBLE);
                    batchSerialTextView.setVisibility(View.VISIBLE);
                    batchSerialTextView.setText("Serial Managed");
                    validUptoLabel.setVisibility(View.INVISIBLE);
                    validUpto.setVisibility(View.INVISIBLE);

                }
                else if(itemDetails.getItemManagementMode().equals("B"))
                {
                    validUpto.setVisibility(View.VISIBLE);
                    batchSerialtext.setVisibility(View.VISIBLE);
                    validUptoLabel.setVisibility(View.VISIBLE);
                    validUpto.setVisibility(View.VISIBLE);
                    // In batch mode the caption ends up GONE, so it is blank and takes no space.
                    // Because the "S" and fallback branches set it back to VISIBLE or INVISIBLE, a
                    // row recycled from a batch item regains its slot.
                    batchSerialTextView.setVisibility(View.INVISIBLE);
                    batchSerialTextView.setText("");
                    batchSerialTextView.setVisibility(View.GONE);
                    batchSerialtext.setText(itemDetails.getBatchSerialNo());
                    validUpto.setText(itemDetails.getBatchSerialExpDate());
                }
                else
                {
                    batchSerialtext.setVisibility(View.INVISIBLE);
                    batchSerialTextView.setVisibility(View.INVISIBLE);
                    validUptoLabel.setVisibility(View.INVISIBLE);
                    validUpto.setVisibility(View.INVISIBLE);
                }

                // The line is blank when grouped or for an "RO" order on the first load. Otherwise
                // "RO" shows the order number and any other non-null type shows the destination.
                // With orderType null and isGroup false nothing is written, so the recycled row
                // keeps its earlier text.
                if (isGroup || ("RO".equals(orderType)&&isFirstTime)) {
                    label.setText("");
                    customerSiteName.setText("");
                }else if(orderType != null){
                    if(orderType.equals("RO"))
                    {
                        label.setText("Order No:");
                        if (itemDetails.getOrderNo() != null)
                            customerSiteName.setText(itemDetails.getOrderNo());
                        else
                            customerSiteName.setText("");
                    }
                    else
                    {
                        label.setText("Dest:");
                        if (itemDetails.getCustomerSiteName() != null && !itemDetails.getCustomerSiteName().isEmpty())
                            customerSiteName.setText(itemDetails.getCustomerSiteName());
                        else
                            customerSiteName.setText("");
                    }
                }

                // A tap flips between one line and unlimited lines, with a max of 1 meaning
                // collapsed; these listeners are replaced on every bind.
                itemName.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view){
                        if(itemName.getMaxLines() == 1){
                            itemName.setSingleLine(false);
                        }else{
                            itemName.setSingleLine(true);
                        }
                    }
                });

                customerSiteName.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view){
                        if(customerSiteName.getMaxLines() == 1){
                            customerSiteName.setSingleLine(false);
                        }else{
                            customerSiteName.setSingleLine(true);
                        }
                    }
                });

                // When checkIfFloat returns true the number's text is kept unchanged; otherwise a
                // trailing dot-and-zeros suffix is removed, so 7.0 shows as "7".
                String itemPendingQtyStr = String.valueOf(CoreActivity.checkIfFloat(String.valueOf(itemDetails.getItemPendingQty())) ?
                        String.valueOf(itemDetails.getItemPendingQty()) :
                        String.valueOf(itemDetails.getItemPendingQty()).replaceAll("\\.[0]+$", ""));

                // Unlike the length-based sizing of the other row layout, this one always uses
                // 13sp and always colors the pending label blue.
                itemPendingQty.setTextSize(13);
                itemPendingQty.setText(itemPendingQtyStr);
                pendigQtyLabel.setTextColor(Color.BLUE);

                String itemScannedQtyStr = String.valueOf(CoreActivity.checkIfFloat(String.valueOf(itemDetails.getItemQty())) ?
                        String.valueOf(itemDetails.getItemQty()) :
                        String.valueOf(itemDetails.getItemQty()).replaceAll("\\.[0]+$", ""));

                // The scanned count is drawn at 13sp whatever its length.
                itemScannedQty.setTextSize(13);

                // Both branches use blue; only serial items get the underline marking the tap
                // target for the serial popup, and other items clear the paint flags so a recycled
                // serial row loses it.
                if(itemManagementMode.equals("S")) {
                    itemScannedQty.setText(Html.fromHtml(itemScannedQtyStr));
                    itemScannedQty.setTextColor(Color.BLUE);
                    itemScannedQty.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                }else{
                    itemScannedQty.setText(itemScannedQtyStr);
                    itemScannedQty.setTextColor(Color.BLUE);
                    itemScannedQty.setPaintFlags(0);
                }

                // The stored bytes are decoded into a Bitmap on every bind. decodeByteArray
                // returns null for bytes it cannot decode, which leaves the image empty, and a
                // missing or empty array clears the image explicitly so a recycled row does not
                // show the previous picture.
                if (itemDetails.getItemimg() != null && itemDetails.getItemimg().length>0 )
                {
                    Bitmap bmp = BitmapFactory.decodeByteArray(itemDetails.getItemimg(), 0, itemDetails.getItemimg().length);
                    itemImage.setImageBitmap(bmp);
                }
                else
                {
                    itemImage.setImageBitmap(null);
                }
                // editClicked is set on every tap, but the quantity dialog opens only for "I"
                // items, keyed by the detail code text currently in the row.
                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PLItemScanActivity.editClicked = true;
                        if (itemManagementMode.equals("I")) {
                            ((PLItemScanActivity) context).showEditQtyDialog(itemDetCode.getText().toString());
                        }
                    }
                });

                // Only serial rows get a click on the scanned count; clearing it otherwise stops a
                // row recycled from a serial item from opening the popup.
                if(itemManagementMode.equals("S")){
                    itemScannedQty.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            float itemQty = itemDetails.getItemQty();
                            ((PLItemScanActivity) context).openSerialPopUpWindow(itemDetails);
                        }
                    });
                } else {
                    itemScannedQty.setOnClickListener(null);
                }

                // A pending quantity of zero or less disables the bin button, and since a disabled
                // view receives no clicks, the confirmation below can only open while something is
                // pending.
                if (itemDetails.getItemPendingQty() <= 0) {
                    alterBinBtn.setEnabled(false);
                } else {
                    alterBinBtn.setEnabled(true);
                }
                alterBinBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((PLItemScanActivity) context).showConfirmation(itemDetails);
                    }
                });
            }
        }
    }

    /**
     * calculateDiff runs synchronously before clear(), because the callback's old list is this
     * same object and clearing first would diff against nothing. The flags are stored before
     * dispatchUpdatesTo so rows rebound by the dispatch see the new values; rows the diff reports
     * unchanged are not rebound and keep their earlier label line.
     */
    public void setItemDetailsList(List<ItemDetails> itemDetailsList,boolean isGroup, String OrderType,boolean firstTime) {
        if (this.itemDetailsList != null) {
            PLItemListAdapterImg.ItemDiffCallback itemDiffCallback = new PLItemListAdapterImg.ItemDiffCallback(this.itemDetailsList, itemDetailsList);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(itemDiffCallback);
            this.isGroup = isGroup;
            this.orderType = OrderType;
            this.itemDetailsList.clear();
            this.isFirstTime = firstTime;
            this.itemDetailsList.addAll(itemDetailsList);
            diffResult.dispatchUpdatesTo(PLItemListAdapterImg.this);
        } else {
            // Adopts the caller's list object itself, so later calls clear and refill that list.
            this.itemDetailsList = itemDetailsList;
        }
    }

    /**
     * Matches rows by item number (null-safe) and treats them as unchanged when ItemDetails.equals
     * holds; a changed item number appears to DiffUtil as a removal plus an insertion.
     */
    class ItemDiffCallback extends DiffUtil.Callback {
        private final List<ItemDetails> oldItems;
        private final List<ItemDetails> newItems;

        public ItemDiffCallback(List<ItemDetails> oldItems, List<ItemDetails> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return Objects.equals(oldItems.get(oldItemPosition).getItemNo(), newItems.get(newItemPosition).getItemNo());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }
    }
}
