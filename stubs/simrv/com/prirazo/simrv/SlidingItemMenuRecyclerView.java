// Stand-in for the RecyclerView of the sliding-item-menu library (com.prirazo.simrv), whose source is
// not in the tree and which no package registry serves. The app uses only RecyclerView members on it
// (setLayoutManager, setItemAnimator, setAdapter, addItemDecoration), so it is a plain RecyclerView.
package com.prirazo.simrv;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class SlidingItemMenuRecyclerView extends RecyclerView {

    public SlidingItemMenuRecyclerView(Context context) {
        super(context);
    }

    public SlidingItemMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingItemMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
