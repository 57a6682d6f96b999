/*
 * Callback for a tap on the item view at a given position.
 */
package com.torverel.custom.widget.adapter.recyclerView.listener;

import android.view.View;

public interface OnRecyclerItemClickListener {
    void onItemClick(View view, int position);
}
