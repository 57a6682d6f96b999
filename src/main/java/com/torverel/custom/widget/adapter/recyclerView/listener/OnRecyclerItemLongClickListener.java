/*
 * Callback for a long press on the item view at a given position.
 */
package com.torverel.custom.widget.adapter.recyclerView.listener;

import android.view.View;

public interface OnRecyclerItemLongClickListener {
    void onItemLongClick(View view, int position);
}
