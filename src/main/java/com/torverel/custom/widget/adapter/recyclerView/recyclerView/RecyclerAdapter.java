/*
 * Generic RecyclerView adapter that keeps its items in a list and inflates one layout for every
 * row. When the layout id is -1, the view type itself is used as the layout resource. On each bind
 * it gives the holder the stored click and long-click listeners and the position, then calls the
 * subclass's convert. The add and update methods change the list and then call
 * notifyDataSetChanged, so every row is rebound.
 */
package com.torverel.custom.widget.adapter.recyclerView.recyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.torverel.custom.widget.adapter.recyclerView.listener.OnRecyclerItemClickListener;
import com.torverel.custom.widget.adapter.recyclerView.listener.OnRecyclerItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerHolder.ViewHolder> {
    protected List<T> list = new ArrayList<>();

    protected Context context;
    protected int layoutId;
    private OnRecyclerItemClickListener onRecyclerItemClickListener;
    private OnRecyclerItemLongClickListener onRecyclerItemLongClickListener;
    private RecyclerView recyclerView;

    protected RecyclerAdapter(Context context, List<T> list, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        if (this.list.size() != 0) {
            this.list.clear();
        }
        // The caller's entries are copied into the adapter's own list, so later changes to the
        // caller's list are not seen; a null list throws NullPointerException.
        this.list.addAll(list);
    }

    @Override
    public RecyclerHolder.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (recyclerView == null) {
            // The first parent seen is kept as the RecyclerView, so getRecyclerView returns null
            // until a holder has been created.
            recyclerView = (RecyclerView) parent;
        }
        int id = layoutId != -1 ? layoutId : viewType;
        return new RecyclerHolder(context, parent, LayoutInflater.from(context).inflate(id, parent, false)).getViewHolder();
    }

    public int getIndexForPosition(int position) {
        // Identity mapping from adapter position to list index; subclasses that add extra rows
        // override it.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder.ViewHolder holder, int position) {
        holder.setOnItemClick(onRecyclerItemClickListener);
        holder.setOnItemLongClick(onRecyclerItemLongClickListener);
        // Stored so the holder's click callbacks report this position.
        holder.setPosition(position);
        convert(holder.getRecyclerHolder(), list.get(position), position);
    }

    public abstract void convert(RecyclerHolder holder, T item, int position);

    public void addView(List<T> data) {
        if (list != null) {
            // data is copied before it is appended; a null data list throws NullPointerException.
            List<T> newData = new ArrayList<>(data);
            list.addAll(newData);
            notifyDataSetChanged();
        }
    }

    public void updateView(List<T> data) {
        if (list != null) {
            List<T> newData = new ArrayList<>(data);
            list.clear();
            list.addAll(newData);
            notifyDataSetChanged();
        }
    }

    public void updateView(int position, T bean) {
        // A null bean is ignored; a position outside 0..size-1 makes set throw
        // IndexOutOfBoundsException.
        if (bean != null) {
            list.set(position, bean);
            notifyDataSetChanged();
        }
    }

    public T getItem(int position) {
        return list.get(position);
    }

    public List<T> getSource() {
        // Returns the live list, not a copy, so changes made through it only show after a notify
        // call.
        return list;
    }

    public void setOnItemClick(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    public OnRecyclerItemClickListener getOnItemClick() {
        return onRecyclerItemClickListener;
    }

    public void setOnItemLongClick(OnRecyclerItemLongClickListener onRecyclerItemLongClickListener) {
        this.onRecyclerItemLongClickListener = onRecyclerItemLongClickListener;
    }

    public OnRecyclerItemLongClickListener getOnItemLongClick() {
        return onRecyclerItemLongClickListener;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
