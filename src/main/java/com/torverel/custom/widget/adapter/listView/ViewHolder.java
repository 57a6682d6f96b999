package com.torverel.custom.widget.adapter.listView;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import com.torverel.custom.widget.adapter.holder.AbstractHolder;

/**
 * Holder for one row of a CustomAdapter. It is kept as the row view's tag, so a recycled row
 * brings back its holder and the child views it has already found.
 */
public class ViewHolder extends AbstractHolder {

    private SparseArray<View> mViews = new SparseArray<>();
    private View mConvertView;

    private ViewHolder(Context context, int layoutId) {
        super();
        setContext(context);
        mConvertView = LayoutInflater.from(context).inflate(layoutId, null);
        mConvertView.setTag(this);
    }

    /**
     * Inflates layoutId for a new row, or returns the holder of the recycled convertView.
     */
    public static ViewHolder get(Context context, View convertView, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @Override
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }
}
