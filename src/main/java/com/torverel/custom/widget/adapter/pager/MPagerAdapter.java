package com.torverel.custom.widget.adapter.pager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over ready-made page views: page i is convertViews[i], filled by convert with
 * data[i] each time the pager puts it on screen. Both lists must have the same length.
 */
public abstract class MPagerAdapter<T> extends PagerAdapter {

    private List<T> data;
    private List<View> convertViews;

    public MPagerAdapter(List<T> data, List<View> convertViews) {
        this.data = data;
        this.convertViews = convertViews;
    }

    @Override
    public int getCount() {
        return convertViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = convertViews.get(position);
        container.addView(view);
        convert(view, data.get(position), position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public abstract void convert(View view, T t, int position);
}
