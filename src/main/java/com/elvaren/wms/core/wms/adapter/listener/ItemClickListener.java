/*
 * Untyped click callback that passes the clicked view holder, the item as Object and its position.
 */
package com.elvaren.wms.core.wms.adapter.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemClickListener {
    void onItemClicked(RecyclerView.ViewHolder view, Object item, int position);
}
