/*
 * Supplies suggestions for an AutoCompleteTextView from a list of string maps. The Filter builds a
 * new list of the rows whose searched columns contain the typed text, ignoring case, and hands it
 * to publishResults, which replaces filterData. getCount, getItem, getView and getItemData all
 * read that filtered list, never the full data. Each suggestion shows, and fills the field with,
 * its value under showKey.
 */
package com.torverel.custom.widget.adapter.autoCompleteText;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Suggestion adapter for an AutoCompleteTextView over rows of a word list. A row matches when the
 * typed text occurs, ignoring case, in any of the protasis columns (by default only the shown
 * column); matching rows show, and fill in, their value of the shown column.
 */
public class MyAutoCompleteTextViewAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private String showKey;
    private List<Map<String, String>> data;
    /**
     * Starts empty, so no suggestions show before the first filtering.
     */
    private List<Map<String, String>> filterData = new ArrayList<>();
    private String[] protasisArray;
    private Filter filter;

    public MyAutoCompleteTextViewAdapter(Context context, String showKey, List<Map<String, String>> data) {
        this.context = context;
        this.showKey = showKey;
        this.data = data;
        // By default only the shown column is searched.
        this.protasisArray = new String[]{showKey};
    }

    /**
     * The columns searched for the typed text.
     */
    public MyAutoCompleteTextViewAdapter setProtasisArray(String[] protasisArray) {
        // Returns the adapter so the call can be chained after the constructor.
        this.protasisArray = protasisArray;
        return this;
    }

    /**
     * The whole row of the suggestion at this position of the current list.
     */
    public Map<String, String> getItemData(int position) {
        // Positions count within the current filtered list, not within the full data.
        return filterData.get(position);
    }

    @Override
    public int getCount() {
        return filterData.size();
    }

    @Override
    public Object getItem(int position) {
        // AutoCompleteTextView fills the field with the String form of this item, so the shown
        // column's value is what gets entered.
        return filterData.get(position).get(showKey);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without attaching, since the AdapterView adds the row itself.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(filterData.get(position).get(showKey));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused for every filtering request.
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Runs on a worker thread; a null or empty constraint leaves the list empty,
                    // so clearing the text hides all suggestions.
                    List<Map<String, String>> list = new ArrayList<>();
                    if (constraint != null && constraint.length() > 0) {
                        // Both sides are upper-cased, so typing "ab" matches a value such as
                        // "xAbY".
                        String text = constraint.toString().toUpperCase(Locale.getDefault());
                        for (Map<String, String> row : data) {
                            for (String key : protasisArray) {
                                String value = row.get(key);
                                if (value != null && value.toUpperCase(Locale.getDefault()).contains(text)) {
                                    list.add(row);
                                    // Stops at the first matching column, so a row is added once
                                    // even when several columns match.
                                    break;
                                }
                            }
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = list;
                    results.count = list.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the main thread, so the adapter's list is swapped only there.
                    filterData = (List<Map<String, String>>) results.values;
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        // An empty result invalidates the data instead of only signalling a
                        // change.
                        notifyDataSetInvalidated();
                    }
                }
            };
        }
        return filter;
    }
}
