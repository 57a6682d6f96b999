/*
 * RecyclerView adapter with several row layouts. getItemViewType asks multiItemSupport for the
 * type of the item at a position. onCreateViewHolder asks it for that type's layout, inflates the
 * layout into a RecyclerHolder and returns the holder's inner ViewHolder. The single layout id
 * passed to the parent is -1, because layouts are chosen per type here.
 */
package com.torverel.custom.widget.adapter.recyclerView.multiItemRecyclerView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;

import java.util.List;

public abstract class MultiItemRecyclerAdapter<T> extends RecyclerAdapter<T>{

    protected MultiItemImpl<T> multiItemSupport;

    public MultiItemRecyclerAdapter(Context context, List<T> data, MultiItemImpl<T> multiItemSupport) {
        super(context, data, -1);
        this.multiItemSupport = multiItemSupport;
    }

    @Override
    public int getItemViewType(int position) {
        return multiItemSupport.getItemViewType(position, list.get(position));
    }

    protected boolean isEnabled(int viewType) {
        return true;
    }

    @Override
    public RecyclerHolder.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = multiItemSupport.getLayoutId(viewType);
        // Inflating with the parent but attachToRoot false lets the layout params resolve, while
        // RecyclerView attaches the row itself.
        RecyclerHolder holder = new RecyclerHolder(context, parent, LayoutInflater.from(context).inflate(layoutId, parent, false));
        return holder.getViewHolder();
    }
}
