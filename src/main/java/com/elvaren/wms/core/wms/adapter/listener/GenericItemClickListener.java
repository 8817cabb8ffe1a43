package com.elvaren.wms.core.wms.adapter.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Generic ItemClickListener to handle data with RecyclerView.ViewHolder
 * This allows type safety between ViewHolder and data type
 * @param <T> Type of item in RecyclerView
 * @param <VH> Type of ViewHolder (must extend RecyclerView.ViewHolder)
 */
public interface GenericItemClickListener<T, VH extends RecyclerView.ViewHolder> {
    /**
     * The holder, the bound item and its adapter position are passed together, so the callback
     * does not have to look the item up again.
     */
    void onItemClicked(VH viewHolder, T item, int position);
}
