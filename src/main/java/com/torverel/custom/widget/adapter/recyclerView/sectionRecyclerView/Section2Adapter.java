/*
 * Inserts a header row before the first item of each distinct title from SectionSupport.getTitle.
 * findSections maps each title to its header's adapter position, and the view type, item count and
 * index mapping all read that map. A registered data observer rebuilds the map on every kind of
 * notification; it is unregistered on detach and re-registered, with a rebuild, on the next
 * attach. Item rows are bound through the superclass with their list index and are made
 * non-recyclable.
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

public abstract class Section2Adapter<T> extends MultiItemRecyclerAdapter<T> {
    private static final int TYPE_SECTION = 0;

    private LinkedHashMap<String, Integer> mSections;
    private SectionSupport<T> mSectionSupport;
    private int mLayoutId;

    public Section2Adapter(Context context, List<T> list, int layoutId, SectionSupport sectionSupport) {
        super(context, list, null);
        this.mLayoutId = layoutId;
        mSectionSupport = sectionSupport;
        // headerItemTypeSupport and observer are field initializers, which run right after the
        // super call, so both are already set here.
        multiItemSupport = headerItemTypeSupport;
        mSections = new LinkedHashMap<>();
        // Replaces what the superclass constructor stored with the caller's own list object, so
        // later edits to that list are what findSections and binding see.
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
            // A row is a header when its position is one of the stored header positions; every
            // other row gets type 1.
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
    private boolean mObserverDetached;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The constructor already registered the observer, so this only re-registers after a
        // detach, and rebuilds because notifications sent while detached were not observed.
        if (mObserverDetached) {
            registerAdapterDataObserver(observer);
            mObserverDetached = false;
            findSections();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        unregisterAdapterDataObserver(observer);
        mObserverDetached = true;
    }

    final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            // Every data notification rebuilds the header map.
            findSections();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            findSections();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            findSections();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            findSections();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            findSections();
        }
    };

    // Maps each section title to the adapter position of its header row.
    private void findSections() {
        // Example: titles A, A, B, C, C give A at 0, B at 3 (i 2 plus offset 1) and C at 5 (i 3
        // plus offset 2), eight rows in all. Only the first item with a title adds a header, so
        // the list must be grouped by title.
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
        // Subtracts the number of headers before the position: with headers at 0, 3 and 5,
        // position 4 gives 4-2 = 2, and header 3 gives 3-1 = 2, the first B item, whose title that
        // header shows.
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

            holder.setIsRecyclable(false);

            // The list index, not the adapter position, is passed on, so the holder's stored
            // position and convert both get list indices.
            super.onBindViewHolder(holder, positionIndex);
        }
    }


    public int getPositionForTitle(String title) {
        // An unknown title gives null, and unboxing it throws NullPointerException.
        return mSections.get(title);
    }
}
