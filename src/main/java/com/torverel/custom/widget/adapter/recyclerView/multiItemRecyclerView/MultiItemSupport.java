/*
 * Uses the view type itself as the layout id, so getItemViewType in a subclass must return a
 * layout resource id.
 */
package com.torverel.custom.widget.adapter.recyclerView.multiItemRecyclerView;

public abstract class MultiItemSupport<T> implements MultiItemImpl<T> {
    @Override
    public final int getLayoutId(int itemType) {
        return itemType;
    }

    @Override
    public abstract int getItemViewType(int position, T t);
}
