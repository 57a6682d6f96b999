/*
 * Makes a pager rebuild its pages on refresh. notifyDataSetChanged records the item count, and
 * getItemPosition returns POSITION_NONE for that many calls, so the pages are recreated.
 */
package com.torverel.custom.widget.adapter.pager;

import android.view.View;

import java.util.List;

public abstract class MRefreshPagerAdapter<T> extends MPagerAdapter<T> {

    private int mChildCount = 0;

    public MRefreshPagerAdapter(List<T> data, List<View> convertViews) {
        super(data, convertViews);
    }

    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // With 3 items, the first three calls after a refresh return POSITION_NONE, and later
        // calls defer to the parent.
        if ( mChildCount > 0 ) {
            mChildCount --;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
