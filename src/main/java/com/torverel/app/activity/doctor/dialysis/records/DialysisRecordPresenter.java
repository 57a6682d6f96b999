/*
 * Fetches dialysis records through the model and turns them into a list adapter for the view. The
 * response list is expected to hold a header record at index 0, followed by row records. The
 * header is split off and passed separately, and the rows are copied into recordData. The adapter
 * is built once, from the first response, and reused after that.
 */
package com.torverel.app.activity.doctor.dialysis.records;

import android.content.Context;
import android.util.Log;

import com.torverel.app.R;
import com.torverel.common.util.DateUtil;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;
import com.torverel.custom.widget.adapter.recyclerView.wrapper.AdapterWrapper;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class DialysisRecordPresenter {

    private DialysisRecordActivity activity;
    private Context context;
    private DialysisRecordView diaRecordView;

    private DialysisRecordModel diaRecordModel = new DialysisRecordModel();
    private AdapterWrapper<Map<String, String>> adapter;
    private List<Map<String, String>> recordData = new ArrayList<>();

    DialysisRecordPresenter(DialysisRecordView diaRecordView) {
        this.diaRecordView = diaRecordView;
        // Both casts require the passed view to be a DialysisRecordActivity; any other
        // implementation throws ClassCastException here.
        this.context = (Context) diaRecordView;
        this.activity = (DialysisRecordActivity) diaRecordView;
    }

    void getDialysisRecord(String xtxh) {
        diaRecordModel.getDialysisRecord(xtxh, new CXFCallBack<List<Map<String, String>>>() {
            @Override
            public void onSuccess(String method, List<Map<String, String>> maps) {
                Log.e("maps--", maps.toString());
                // An empty response makes get(0) throw IndexOutOfBoundsException. For example,
                // [head, r1, r2] leaves maps as [r1, r2] and headMap as head.
                Map<String, String> headMap = maps.get(0);
                maps.remove(0);

                if (recordData.size() != 0) {
                    recordData.clear();
                }
                recordData.addAll(maps);

                // Built only on the first response, from that response's list; later responses
                // reuse the same adapter.
                if (adapter == null)
                    adapter = getAdapter(maps);
                diaRecordView.onDialysisRecord(recordData, adapter, headMap);
            }
        });
    }

    /**
     * Each row map fills one list item; keys absent from the map pass null to setText.
     */
    private AdapterWrapper<Map<String, String>> getAdapter(List<Map<String, String>> list) {
        return new AdapterWrapper<>(new RecyclerAdapter<Map<String, String>>(context, list, R.layout.heal_app_dialysis_record_list_item) {
            @Override
            public void convert(RecyclerHolder holder, Map<String, String> item, int position) {
                holder.setText(R.id.sj, DateUtil.getHourToMinFormat(item.get("SJ")));
                holder.setText(R.id.xll, item.get("XLL"));
                holder.setText(R.id.jmy, item.get("JMY"));
                holder.setText(R.id.dmy, item.get("DMY"));
                holder.setText(R.id.kmy, item.get("KMY"));
                holder.setText(R.id.cllv, item.get("CLLV"));
                holder.setText(R.id.cll, item.get("CLL"));
                holder.setText(R.id.xl, item.get("XL"));
                // Blood pressure joins SSY and SZY with a slash, e.g. "120" and "80" give
                // "120/80"; a missing key appears as the text "null" by string concatenation.
                holder.setText(R.id.xy, item.get("SSY") + "/" + item.get("SZY"));
            }
        });
    }
}
