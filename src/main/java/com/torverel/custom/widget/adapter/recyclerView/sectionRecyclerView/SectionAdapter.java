/*
 * Adds a header row before the first item of each distinct title returned by
 * SectionSupport.getTitle. findSections keeps a map from title to header adapter position, which
 * drives the view type, the item count and the translation from adapter position to list index.
 * The map is rebuilt through a data observer that is dropped on detach and restored on reattach.
 * Unlike the other section adapter, item holders stay recyclable.
 */
package com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.torverel.custom.widget.adapter.recyclerView.multiItemRecyclerView.MultiItemImpl;
import com.torverel.custom.widget.adapter.recyclerView.multiItemRecyclerView.MultiItemRecyclerAdapter;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class SectionAdapter<T> extends MultiItemRecyclerAdapter<T> {
    private static final int TYPE_SECTION = 0;

    private LinkedHashMap<String, Integer> mSections;
    private boolean mObserverDetached;
    private SectionSupport<T> mSectionSupport;
    private int mLayoutId;

    public SectionAdapter(Context context, List<T> list, int layoutId, SectionSupport sectionSupport) {
        super(context, list, null);
        this.mLayoutId = layoutId;
        mSectionSupport = sectionSupport;
        // headerItemTypeSupport and observer are field initializers, already set once the super
        // call returns, so both are usable here.
        multiItemSupport = headerItemTypeSupport;
        mSections = new LinkedHashMap<>();
        // The adapter now holds the caller's own list object rather than whatever the superclass
        // constructor stored.
        this.list = list;
        this.mLayoutId = layoutId;
        findSections();
        registerAdapterDataObserver(observer);
    }

    private MultiItemImpl<T> headerItemTypeSupport = new MultiItemImpl<T>() {
        @Override
        public int getLayoutId(int itemType) {
            return itemType == TYPE_SECTION ? mSectionSupport.sectionHeaderLayoutId() : mLayoutId;
        }

        @Override
        public int getItemViewType(int position, T t) {
            // Header rows are the positions stored in the map; all other rows report type 1, which
            // getLayoutId maps to mLayoutId.
            return mSections.values().contains(position)?TYPE_SECTION:1;
        }
    };

    @Override
    public int getItemViewType(int position) {
        return multiItemSupport.getItemViewType(position,null);
    }

    @Override
    protected boolean isEnabled(int viewType) {
        return viewType != TYPE_SECTION && super.isEnabled(viewType);
    }
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        unregisterAdapterDataObserver(observer);
        mObserverDetached = true;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Registration is skipped on the first attach because the constructor already did it; the
        // rebuild covers changes made while no observer was listening.
        if (mObserverDetached) {
            registerAdapterDataObserver(observer);
            mObserverDetached = false;
            findSections();
        }
    }

    /**
     * Range changes and moves are not overridden, so those notifications leave the header map
     * unchanged.
     */
    final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            // Rebuilt on notifyDataSetChanged and on ranged inserts and removals.
            findSections();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            findSections();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            findSections();
        }
    };

    // Maps each section title to the adapter position of its header row.
    private void findSections() {
        // Example: titles X, Y, Y, Z give X at 0, Y at 2 and Z at 5, seven rows in all; a title
        // that reappears after another title adds no second header.
        int count = list.size();
        int offset =0;
        mSections.clear();
        for (int i = 0; i < count; i++) {
            String sectionName = mSectionSupport.getTitle(list.get(i));
            if (!mSections.containsKey(sectionName)) {
                mSections.put(sectionName, i + offset);
                offset++;
            }
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + mSections.size();
    }
    @Override
    public int getIndexForPosition(int position) {
        // With headers at 0, 2 and 5, position 4 has two headers before it and maps to list index
        // 2; header 5 maps to index 3, the first Z item, whose title it shows.
        int offset = 0;

        Set<Map.Entry<String, Integer>> entrySet = mSections.entrySet();
        for (Map.Entry<String, Integer> entry : entrySet) {
            if (entry.getValue() < position) {
                offset++;
            }
        }

        return position-offset;
    }
    @Override
    public void onBindViewHolder(RecyclerHolder.ViewHolder holder, int position) {

        int positionIndex = getIndexForPosition(position);
        if(holder.getItemViewType() ==TYPE_SECTION){ //section
            TextView section = holder.getView(mSectionSupport.sectionTitleTextViewId());
            section.setText(mSectionSupport.getTitle(list.get(positionIndex)));
        }else { //item
            // Passes the list index, so convert and the holder's click position refer to list
            // entries, not adapter rows.
            super.onBindViewHolder(holder, positionIndex);
        }
    }


    public int getPositionForTitle(String title) {
        // Throws NullPointerException when the title has no section, since the null lookup result
        // is unboxed.
        return mSections.get(title);
    }
}
