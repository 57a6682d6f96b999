package com.torverel.custom.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.ListPopupWindow;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A text field that works as a dropdown: a click opens the options under it, and the chosen
 * option becomes its text, so getText() returns the chosen label. The selection listener is told
 * after the text has changed. Disabled, it only shows its text.
 */
public class MySpinner extends AppCompatTextView {

    private List<String> items = new ArrayList<>();
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private int count;

    public MySpinner(Context context) {
        this(context, null);
    }

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showList();
            }
        });
    }

    /**
     * Options are the labels of a dictionary (code to label), after a blank first option that
     * lets the user empty the field. A null dictionary leaves only the blank option.
     */
    public void setData(Map<String, String> dic) {
        items = new ArrayList<>();
        items.add("");
        if (dic != null) {
            items.addAll(dic.values());
        }
    }

    /**
     * Options are exactly the given labels.
     */
    public void setData(List<String> list) {
        items = new ArrayList<>(list);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Number of options visible at once in the open list; more scroll. 0 (the default) lets the
     * list take the height it needs.
     */
    public void setCount(int count) {
        this.count = count;
    }

    private void showList() {
        if (items.isEmpty()) {
            return;
        }
        final ListPopupWindow popupWindow = new ListPopupWindow(getContext());
        ListAdapter adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items);
        popupWindow.setAdapter(adapter);
        popupWindow.setAnchorView(this);
        popupWindow.setModal(true);
        if (count > 0 && count < items.size()) {
            View row = adapter.getView(0, null, null);
            row.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            popupWindow.setHeight(row.getMeasuredHeight() * count);
        }
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setText(items.get(position));
                popupWindow.dismiss();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(parent, view, position, id);
                }
            }
        });
        popupWindow.show();
    }
}
