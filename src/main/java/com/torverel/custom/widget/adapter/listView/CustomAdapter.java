/*
 * Base ListView-style adapter that keeps its own list of items and leaves row binding to
 * subclasses. getView gets a ViewHolder for layoutId from ViewHolder.get, hands it and the item to
 * the abstract convert, and returns the holder's view. addView and both updateView methods change
 * the list and then call notifyDataSetChanged so the list redraws. The first parent seen in
 * getView is kept as the AbsListView that getAbsListView returns.
 */
package com.torverel.custom.widget.adapter.listView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CustomAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> data = new ArrayList<T>();
	protected final int layoutId;
	private AbsListView listView;

	public CustomAdapter(Context context, List<T> data, int layoutId) {
		this.layoutId = layoutId;
		this.context = context;
		// Only the clear depends on this check; the caller's items are always copied into this
		// adapter's own list, so the data argument must not be null.
		if (data.size() != 0)
		this.data.clear();
		this.data.addAll(data);
	}

	public void addView(List<T> view) {
		if (data != null) {
			List<T> list = new ArrayList<T>(view);
			data.addAll(list);
			notifyDataSetChanged();
		}
	}

	/**
	 * 修改列表信息
	 * @param view
	 */
	public void updateView(List<T> view) {
		if (data != null) {
			List<T> list = new ArrayList<T>(view);
			data.clear();
			data.addAll(list);
			notifyDataSetChanged();
		}
	}

	/**
	 * A null item is ignored; position must be a valid index, or List.set throws.
	 */
	public void updateView(int position, T viewObject) {
		if (viewObject != null) {
			data.set(position, viewObject);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(null == listView ) {
			listView =  (AbsListView) parent;
		}
		ViewHolder holder = ViewHolder.get(context, convertView, layoutId,
				position);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	/**
	 * 获取AbsListView
	 * 
	 * @return
	 */
	public AbsListView getAbsListView() {
		return listView;
	}

	/**
	 * 注入多条目中的Holder
	 * 
	 * @param holder
	 * @param t
	 * @param position
	 */
	public abstract void convert(ViewHolder holder, T t, int position);
}
