/*
 * Displays a plain list of serial numbers, one text row per SerialDetails, with no row actions
 * wired. New data goes through setSerialDetailsList. That method diffs it against the current rows
 * by serial id, refills the adapter's own list and dispatches only the changes to the
 * RecyclerView.
 */
package com.elvaren.wms.core.wms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvaren.wms.R;
import com.elvaren.wms.core.wms.db.entity.SerialDetails;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class SerialListAdapter extends RecyclerView.Adapter<SerialListAdapter.SerialViewHolder> {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Public backing list read by every bind; setSerialDetailsList refills this same object in
     * place.
     */
    public List<SerialDetails> serialDetailsList = new ArrayList<>();

    public SerialListAdapter(Context context) {
        this.context = context;
        this.layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public SerialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.serial_list, parent, false);
        return new SerialViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SerialViewHolder holder, int position) {
        holder.bind(serialDetailsList.get(position));
    }

    @Override
    public int getItemCount() {
        return serialDetailsList.size();
    }

    class SerialViewHolder extends RecyclerView.ViewHolder {

        private ImageButton expandInfoIB;
        private FloatingActionButton editButton;
        private FloatingActionButton deleteButton;
        private TextView serialNo;

        SerialViewHolder(@NonNull View itemView) {
            super(itemView);
            serialNo = itemView.findViewById(R.id.serial_no_tv);
        }

        void bind(final SerialDetails serialDetails) {
            // Unlike the other serial rows, this checks for a null number before isEmpty. A null
            // entry, a null number and an empty number all blank the label, so a recycled row
            // never shows a stale serial.
            if (serialDetails != null && serialDetails.getSerialNo() != null && !serialDetails.getSerialNo().isEmpty()) {
                serialNo.setText(serialDetails.getSerialNo());
            } else {
                serialNo.setText("");
            }

        }
    }

    /**
     * newData must be non-null. The diff runs first because the callback's old side is this same
     * list, which clear empties. Dispatching after addAll lets the RecyclerView rebind against the
     * new contents.
     */
    public void setSerialDetailsList(List<SerialDetails> newData) {
        if (serialDetailsList != null)  {
            ItemDiffCallback itemDiffCallback = new ItemDiffCallback (serialDetailsList, newData);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(itemDiffCallback);
            serialDetailsList.clear();
            serialDetailsList.addAll(newData);
            diffResult.dispatchUpdatesTo(this);
        } else {
            // Only reached if outside code nulled the public field; the caller's list is then
            // adopted directly.
            this.serialDetailsList = newData;
        }
    }


    class ItemDiffCallback extends DiffUtil.Callback{
        private final List<SerialDetails> oldItems;
        private final List<SerialDetails> newItems;

        public ItemDiffCallback(List<SerialDetails> oldItems, List<SerialDetails> newItems) {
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
            // Identity here is the serial id, not the number. A serial whose number changes but
            // keeps its id is rebound in place, while a different id with the same number counts
            // as a removal plus an insertion.
            return oldItems.get(oldItemPosition).getSerialId() == newItems.get(newItemPosition).getSerialId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }
    }
}
