/*
 * Shows batch records in a RecyclerView, one batch_list row per entry with the batch number and
 * its expiry date. The owner pushes a new list through setBatchDetailsList. That method diffs the
 * new list against the current one with ItemDiffCallback and sends only the changed positions to
 * the RecyclerView. The RecyclerView then calls onCreateViewHolder and onBindViewHolder, and
 * BatchViewHolder.bind fills the row, colouring the expiry by comparing it with today.
 */
package com.elvaren.wms.core.wms.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvaren.wms.R;
import com.elvaren.wms.core.wms.db.entity.BatchDetails;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BatchListAdapter extends RecyclerView.Adapter<BatchListAdapter.BatchViewHolder> {
    /**
     * The diff callback keeps a reference to this same list, not a copy. It starts empty, so the
     * first update is diffed against zero rows and arrives as inserts.
     */
    public List<BatchDetails> batchDetailsList = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Context context;

    public BatchListAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public BatchListAdapter.BatchViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View itemView = layoutInflater.inflate(R.layout.batch_list, parent, false);
        return new BatchListAdapter.BatchViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(
            @NonNull final BatchListAdapter.BatchViewHolder holder,
            final int position
    ) {
        holder.bind(batchDetailsList.get(position));
    }

    @Override
    public int getItemCount() {
        return batchDetailsList.size();
    }

    /**
     * The diff must be computed before clear and addAll, because the callback reads this same list
     * object. If the list were refilled first, the diff would compare the new data with itself and
     * report no changes. When the field is null, the new list is adopted by reference and no
     * update is dispatched.
     */
    public void setBatchDetailsList(final List<BatchDetails> newData) {
        if (batchDetailsList != null) {
            final ItemDiffCallback itemDiffCallback = new ItemDiffCallback(batchDetailsList,
                    newData);
            final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(itemDiffCallback);

            batchDetailsList.clear();
            batchDetailsList.addAll(newData);
            diffResult.dispatchUpdatesTo(this);
        } else {
            batchDetailsList = newData;
        }
    }

    /**
     * Looks its views up once per inflated row, so bind only has to set text and colour on reused
     * rows.
     */
    class BatchViewHolder extends RecyclerView.ViewHolder {
        private TextView batchNo;
        private TextView validUpto;
        private ImageButton expandInfoIB;
        private FloatingActionButton editButton;
        private FloatingActionButton deleteButton;

        BatchViewHolder(@NonNull View itemView) {
            super(itemView);
            batchNo = itemView.findViewById(R.id.batch_no_tv);
            validUpto = itemView.findViewById(R.id.batch_validupto_tv);
        }

        void bind(final BatchDetails batchDetails) {
            if (batchDetails != null) {
                if (batchDetails.getBatchNo() != null &&
                        !batchDetails.getBatchNo().isEmpty()) {
                    batchNo.setText(batchDetails.getBatchNo());
                } else {
                    batchNo.setText(batchDetails.getBatchNo());
                }

                // The raw expiry string is shown as it is, and it is parsed as day-month-year only
                // to choose the colour.
                if (batchDetails.getExpDate() != null) {
                    validUpto.setText(batchDetails.getExpDate().toString());
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                    Date date = new Date();
                    Date SystemDate = null;
                    Date batchExpDate = null;
                    try {
                        batchExpDate = formatter.parse(batchDetails.getExpDate());
                        // Formatting now and parsing it back drops the time of day, giving
                        // midnight today. An expiry dated today compares equal and keeps the
                        // normal colour, while one dated yesterday sorts earlier and gets the
                        // expired colour.
                        SystemDate = formatter.parse(formatter.format(date));
                        if (batchExpDate.compareTo(SystemDate) < 0) {
                            validUpto.setTextColor(Color.parseColor("#f01d24"));
                        } else {
                            validUpto.setTextColor(Color.parseColor("#212020"));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        validUpto.setTextColor(Color.parseColor("#212020"));
                    }
                } else {
                    // With no expiry, the no-name label is shown in place of a date.
                    validUpto.setText(context.getString(R.string.no_name_label));
                }
                batchNo.setSingleLine(false);
            }
        }
    }


    /**
     * A matching batch id means the same row. Equal entities mean the row needs no rebinding, so a
     * batch whose id is unchanged but whose fields differ is rebound in place, not removed and
     * reinserted.
     */
    class ItemDiffCallback extends DiffUtil.Callback {

        private final List<BatchDetails> oldItems;
        private final List<BatchDetails> newItems;

        public ItemDiffCallback(final List<BatchDetails> oldItems,
                                final List<BatchDetails> newItems) {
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
            return oldItems.get(oldItemPosition).getBatchId() == newItems.get(newItemPosition).getBatchId();
        }

        @Override
        public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }
    }
}
