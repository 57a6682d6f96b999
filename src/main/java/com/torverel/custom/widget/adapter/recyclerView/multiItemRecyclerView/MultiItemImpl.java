/*
 * Maps each item to a view type, and each view type to a layout id.
 */
package com.torverel.custom.widget.adapter.recyclerView.multiItemRecyclerView;

public interface MultiItemImpl<T> {
    int getItemViewType(int position, T t);
    int getLayoutId(int itemType);
}
