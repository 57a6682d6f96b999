package com.torverel.custom.widget.adapter.recyclerView.wrapper;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.torverel.custom.widget.adapter.recyclerView.listener.OnRecyclerItemClickListener;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;

import java.util.List;

/**
 * Puts header views above the rows of a RecyclerAdapter. Rows keep the wrapped adapter's
 * positions: clicks report them and getItem takes them, so the headers are never counted.
 */
public class AdapterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Header view types count up from here, far above the wrapped adapter's own types.
    private static final int BASE_ITEM_TYPE_HEADER = 100000;

    private SparseArray<View> mHeaderViews = new SparseArray<>();
    private RecyclerAdapter<T> mInnerAdapter;

    public AdapterWrapper(RecyclerAdapter<T> adapter) {
        mInnerAdapter = adapter;
        // Changes to the wrapped adapter's data redraw the wrapper.
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        // A header that is not made yet adds no row.
        if (view == null) {
            return;
        }
        mHeaderViews.put(BASE_ITEM_TYPE_HEADER + mHeaderViews.size(), view);
        notifyDataSetChanged();
    }

    public void setOnItemClick(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        mInnerAdapter.setOnItemClick(onRecyclerItemClickListener);
    }

    public T getItem(int position) {
        return mInnerAdapter.getItem(position);
    }

    public void updateView(List<T> data) {
        mInnerAdapter.updateView(data);
    }

    public void addView(List<T> data) {
        mInnerAdapter.addView(data);
    }

    private boolean isHeaderPosition(int position) {
        return position < mHeaderViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return mHeaderViews.keyAt(position);
        }
        return mInnerAdapter.getItemViewType(position - mHeaderViews.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View header = mHeaderViews.get(viewType);
        if (header != null) {
            // A header inflated without a parent spans the list's width.
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            return;
        }
        mInnerAdapter.onBindViewHolder((RecyclerHolder.ViewHolder) holder, position - mHeaderViews.size());
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + mInnerAdapter.getItemCount();
    }
}
