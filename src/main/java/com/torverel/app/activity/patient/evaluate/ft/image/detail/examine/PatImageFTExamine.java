/*
 * Shows the form half of a lab sheet: hospital, date and item-name fields above a list of result
 * rows, where each row is one string map. The host sets jyxh and qrbz before the view is created.
 * init then loads a saved record through the presenter unless jyxh is "0", and disables editing
 * when qrbz is "1". Picking an item goes out through the host activity and comes back through
 * setXmmcData, which asks the presenter for that item's rows. All rows live in xmmcList, which the
 * adapter shares, so typed results land in the same maps that getSaveMap serializes.
 */
package com.torverel.app.activity.patient.evaluate.ft.image.detail.examine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torverel.app.base.common.AppConstant;
import com.torverel.app.R;
import com.torverel.app.activity.patient.evaluate.ft.image.detail.main.PatImageFTActivity;
import com.torverel.app.activity.patient.evaluate.ft.image.detail.xmmc.PatImageFTXmmcActivity;
import com.torverel.app.base.bean.Patient;
import com.torverel.app.base.bean.User;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.app.base.listener.MTextWatcher;
import com.torverel.common.util.CommonUtil;
import com.torverel.common.util.DateUtil;
import com.torverel.common.widget.MPopupWindow;
import com.torverel.network.request.retrofit.service.gson.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatImageFTExamine extends Fragment implements PatImageFTExamineView {

    /**
     * Host screen, used to open the item picker so its result is routed back to this fragment.
     */
    private PatImageFTActivity activity;
    private PatImageFTExaminePresenter patImageFTExaminePresenter;
    private EditText hospital, jyrq, jyxmmc;
    private View view;
    private Context context;
    /**
     * The one row list for this fragment; it is cleared and refilled in place, never replaced, so
     * every adapter built over it sees edits and reloads.
     */
    private List<Map<String, String>> xmmcList = new ArrayList<>();
    private ListView listView;
    private XmmcAdapter adapter;
    private String zhxh, zhmc;
    /**
     * Both must be non-null before onCreateView, because init calls equals on them; jyxh "0" means
     * no saved record to load, qrbz "1" makes the form read-only.
     */
    public String jyxh, qrbz;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        // The host must be a PatImageFTActivity, or this cast throws ClassCastException.
        activity = (PatImageFTActivity) context;
        view = inflater.inflate(R.layout.heal_app_pat_fragment_image_ft_examine, container, false);

        init();

        return view;
    }

    /**
     * Called by the host after the item picker returns; needs the view to exist. The item id and
     * name are kept for getSaveMap, and the rows arrive later in onPeritonealName.
     */
    public void setXmmcData(String xmmx, String zhmc, String zhxh) {
        this.zhmc = zhmc;
        this.zhxh = zhxh;

        jyxmmc.setText(zhmc);

        patImageFTExaminePresenter.getPeritonealNameDetail(xmmx);
    }

    /**
     * Fills the form from a saved record; JSONLIST holds that record's rows as JSON and is parsed
     * into xmmcList. A new adapter is built each time.
     */
    @Override
    public void onPeritonealImage(Map<String, String> map) {
        hospital.setText(map.get("JYYY"));
        jyrq.setText(DateUtil.getShortDateFormat(map.get("JYRQ")));
        jyxmmc.setText(map.get("JYXMMC"));

        zhxh = map.get("JYXMID");
        zhmc = map.get("JYXMMC");

        List<Map<String, String>> list = GsonUtil.getCollection(map.get("JSONLIST"));

        // Clearing and refilling, rather than assigning a new list, keeps the adapter's reference
        // to xmmcList valid.
        if (xmmcList.size() != 0) xmmcList.clear();
        xmmcList.addAll(list);

        adapter = new XmmcAdapter(context, xmmcList);

        listView.setAdapter(adapter);
    }

    /**
     * Uses the same keys onPeritonealImage reads, so a loaded record can be saved back; JYXMID and
     * JYXMMC stay null until an item is loaded or picked, which the host's validation rejects.
     */
    public Map<String, String> getSaveMap() {
        Map<String, String> map = new HashMap<>();
        map.put("JYYY", hospital.getText().toString().trim());
        // The rows carry any typed DMSZ values and the cached RANGE strings.
        map.put("JSONLIST", GsonUtil.toJson(xmmcList));
        map.put("JYRQ", jyrq.getText().toString().trim());
        map.put("JYXMID", zhxh);
        map.put("JYXMMC", zhmc);
        map.put("JYXH", jyxh);
        return map;
    }

    /**
     * Replaces the rows for a newly picked item; an existing adapter is only notified because it
     * already wraps xmmcList.
     */
    @Override
    public void onPeritonealName(List<Map<String, String>> list) {
        if (xmmcList.size() != 0) xmmcList.clear();
        xmmcList.addAll(list);

        if (adapter == null) {
            adapter = new XmmcAdapter(context, xmmcList);
            listView.setAdapter(adapter);
        } else adapter.notifyDataSetChanged();
    }

    /**
     * Views are bound before the presenter is created and asked to load, since its callbacks write
     * into these fields.
     */
    private void init() {
        jyxmmc = (EditText) view.findViewById(R.id.jyxmmc);
        jyxmmc.setOnClickListener(onClickListener);

        hospital = (EditText) view.findViewById(R.id.hospital);

        listView = (ListView) view.findViewById(R.id.listView);

        // Selection moves focus into the selected row's result field; scrolling hides the
        // keyboard.
        listView.setOnItemSelectedListener(onItemSelectedListener);
        listView.setOnScrollListener(onScrollListener);

        jyrq = (EditText) view.findViewById(R.id.jyrq);
        jyrq.setOnClickListener(onClickListener);

        patImageFTExaminePresenter = new PatImageFTExaminePresenter(this);

        // "0" is the host's default when no JYXH extra was given.
        if (!jyxh.equals("0")) {
            patImageFTExaminePresenter.getPeritonealImageDetail(jyxh);
        }

        setEnabled(!qrbz.equals("1"));
    }

    private void setEnabled(boolean enabled) {
        hospital.setEnabled(enabled);
        jyxmmc.setEnabled(enabled);
        jyrq.setEnabled(enabled);
    }

    private MOnClickListener onClickListener = new MOnClickListener() {
        @Override
        public void onCustomClick(View v) {
            switch (v.getId()) {
                case R.id.jyxmmc:
                    // The picker opens only once Patient holds an item list; otherwise the tap
                    // does nothing. The current name is passed so the picker can show it, and the
                    // result returns to the host under IMAGEFTXMMC.
                    if (Patient.getPeritonealXmmcList() != null) {
                        activity.addIntent(new Intent(context, PatImageFTXmmcActivity.class))
                                .putString("ZHMC", zhmc)
                                .openActivityForResult(AppConstant.IMAGEFTXMMC);
                    }
                    break;

                case R.id.jyrq:
                    // The keyboard is hidden first so it does not cover the date popup.
                    CommonUtil.hideSoftInput(context);

                    new MPopupWindow().datePickerPopupWindow(context, view, new MPopupWindow.OnDatePickerListener() {
                        @Override
                        public void onDatePicker(String date) {
                            // The picked date string is stored as given; getSaveMap sends it
                            // trimmed as JYRQ.
                            jyrq.setText(date);
                        }
                    });
            }
        }
    };


    /**
     * Lets a selected row's children take focus so its result EditText can be focused; when
     * nothing is selected, the list takes focus before its rows again.
     */
    private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            // Assumes every row view contains R.id.result, as the row layout inflated in getView
            // does.
            EditText editText = (EditText) view.findViewById(R.id.result);
            editText.requestFocus();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            CommonUtil.hideSoftInput(context);

            listView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        }
    };

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Fires on every scroll state change, so the keyboard closes whenever the list starts
            // or stops scrolling.
            CommonUtil.hideSoftInput(context);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Binds row maps to recycled row views and edits them in place through each row's text
     * watcher.
     */
    private class XmmcAdapter extends BaseAdapter {

        private Context context;
        private List<Map<String, String>> xmmcList;
        /**
         * Reassigned on each getView call to the holder of the row being bound.
         */
        private ViewHolder viewHolder;

        XmmcAdapter(Context context, List<Map<String, String>> xmmcList) {
            this.context = context;
            this.xmmcList = xmmcList;
        }

        @Override
        public Object getItem(int position) {
            return xmmcList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return xmmcList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // New rows get a holder stored as the view's tag; recycled rows reuse theirs.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.heal_app_item_list_image_ft_xmmc_item, null);

                viewHolder = new ViewHolder(convertView);

                convertView.setTag(viewHolder);
            } else {

                viewHolder = (ViewHolder) convertView.getTag();
            }

            // A recycled row's field may still hold focus from the row it showed before, so focus
            // is cleared before the row is rebound.
            viewHolder.result.clearFocus();

            // The holder's watcher writes to xmmcList at this position, so it is updated before
            // result.setText below puts in this row's value.
            viewHolder.position = position;

            Map<String, String> map = xmmcList.get(position);

            // RANGE is computed once and cached in the row map, so it is also saved. Sex "1" (or
            // "男", as getUserInfo stores it) uses DMXX/DMSX, otherwise DMXXF/DMSXF. For example, DMXX "3.5" and DMSX "5.5" give
            // "3.5-5.5". An empty lower bound gives "".
            if (!map.containsKey("RANGE")) {

                String s = User.getUserSex().equals("1") || User.getUserSex().equals("男")
                        ? (map.get("DMXX").equals("")
                        ? "" : map.get("DMXX") + "-" + map.get("DMSX"))
                        : (map.get("DMXXF").equals("")
                        ? "" : map.get("DMXXF") + "-" + map.get("DMSXF"));

                xmmcList.get(position).put("RANGE", s);
            } else xmmcList.get(position).put("RANGE", map.get("RANGE"));

            viewHolder.name.setText(map.get("DMMC"));
            viewHolder.unit.setText(map.get("DWMC"));
            viewHolder.range.setText(xmmcList.get(position).get("RANGE"));
            viewHolder.result.setText(map.get("DMSZ"));
            // Result values are editable only when qrbz is not "1", matching the header fields.
            viewHolder.result.setEnabled(!qrbz.equals("1"));

            // Limits entry to numbers with an optional decimal point, for example 4.25.
            viewHolder.result.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            return convertView;
        }


        /**
         * One holder per inflated row view; its watcher is attached once and reads position at
         * each change, so it follows the row the view currently shows.
         */
        private class ViewHolder {
            private TextView name, range, unit;
            private EditText result;

            int position;

            public ViewHolder(View convertView) {
                name = (TextView) convertView.findViewById(R.id.name);
                range = (TextView) convertView.findViewById(R.id.range);
                unit = (TextView) convertView.findViewById(R.id.unit);
                result = (EditText) convertView.findViewById(R.id.result);

                result.addTextChangedListener(new MTextWatcher() {
                    @Override
                    public void afterTextChanged(int id, Editable s) {
                        // Stores the trimmed text as DMSZ, the key getView reads back and
                        // getSaveMap sends inside JSONLIST.
                        xmmcList.get(position).put("DMSZ", s.toString().trim());
                    }
                });
            }
        }
    }
}
