/*
 * Loads trip dialysis requests through DocTripDialysisDealModel, builds a RecyclerAdapter over the
 * returned rows and hands it to the view. Each row is a Map keyed by upper-case field names. The
 * adapter is kept in a field so the click listener can read the tapped row. The listener copies
 * that row's fields into an Intent and opens DocTripDialysisActivity for a result on the host list
 * activity.
 */
package com.torverel.app.activity.trip.doctor.require;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torverel.app.base.common.AppConstant;
import com.torverel.app.R;
import com.torverel.app.activity.trip.doctor.deal.DocTripDialysisDealModel;
import com.torverel.app.activity.trip.doctor.detail.DocTripDialysisActivity;
import com.torverel.app.activity.trip.doctor.list.DocTripDialysisListActivity;
import com.torverel.common.util.DateUtil;
import com.torverel.custom.widget.adapter.recyclerView.listener.OnRecyclerItemClickListener;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.util.List;
import java.util.Map;

class DocTripDialysisRequirePresenter {

    private DocTripDialysisDealModel docTripDialysisDealModel = new DocTripDialysisDealModel();
    private RecyclerAdapter<Map<String, String>> adapter;
    private Context context;
    private DocTripDialysisListActivity activity;
    private DocTripDialysisRequireView docTripDialysisRequireView;

    DocTripDialysisRequirePresenter(Context context, DocTripDialysisRequireView docTripDialysisRequireView) {
        this.context = context;
        // Throws ClassCastException if the context is not a DocTripDialysisListActivity. The
        // activity is needed to start the detail screen for a result.
        activity = (DocTripDialysisListActivity) context;
        this.docTripDialysisRequireView = docTripDialysisRequireView;
    }

    /**
     * Only onSuccess is handled here. The adapter is built and given the click listener before it
     * reaches the view, so rows are clickable from their first display.
     */
    void getTravelDialyseList(String hos_id, String status) {
        docTripDialysisDealModel.getTravelDialyseList(hos_id, status, new CXFCallBack<List<Map<String, String>>>() {
            @Override
            public void onSuccess(String method, List<Map<String, String>> data) {
                adapter = getAdapter(data);
                adapter.setOnItemClick(onRecyclerItemClickListener);
                docTripDialysisRequireView.onTripDialysisRequire(adapter);
            }
        });
    }

    /**
     * Reads the adapter field at click time, so it works even though it is created with the
     * presenter, before any adapter exists.
     */
    private OnRecyclerItemClickListener onRecyclerItemClickListener = new OnRecyclerItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Map<String, String> map = adapter.getItem(position);
            Intent Doc_TripDialysisActivity_intent = new Intent(context, DocTripDialysisActivity.class);
            Doc_TripDialysisActivity_intent.putExtra("REQUESTID", map.get("REQUESTID"));
            Doc_TripDialysisActivity_intent.putExtra("REQUESTSTATUS", map.get("REQUESTSTATUS"));
            Doc_TripDialysisActivity_intent.putExtra("FROMHOSNAME", map.get("FROMHOSNAME"));
            Doc_TripDialysisActivity_intent.putExtra("TOHOSNAME", map.get("TOHOSNAME"));
            Doc_TripDialysisActivity_intent.putExtra("BZXX", map.get("BZXX"));
            // Dates are passed already shortened by DateUtil.getShortDateFormat, the same call the
            // list row uses.
            Doc_TripDialysisActivity_intent.putExtra("STARTDATE", DateUtil.getShortDateFormat(map.get("STARTDATE")));
            Doc_TripDialysisActivity_intent.putExtra("ENDDATE", DateUtil.getShortDateFormat(map.get("ENDDATE")));

            Doc_TripDialysisActivity_intent.putExtra("BRID", map.get("BRID"));
            // AGE must parse as a float, or this line throws on a null or non-numeric value. For
            // example, AGE "45.6" rounds to 46, giving name，sex，46岁.
            Doc_TripDialysisActivity_intent.putExtra("PATINFO", map.get("PATNAME") + "，" + map.get("SEX") + "，" + Math.round(Float.parseFloat(map.get("AGE"))) + "岁");
            // Started through the list activity with ADDTRIPDIALYSIS_REQUESTCODE, so that activity
            // receives the result.
            activity.startActivityForResult(Doc_TripDialysisActivity_intent, AppConstant.ADDTRIPDIALYSIS_REQUESTCODE);
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_remain);
        }
    };

    private RecyclerAdapter<Map<String, String>> getAdapter(final List<Map<String, String>> list) {
        return new RecyclerAdapter<Map<String, String>>(context, list, R.layout.heal_app_doc_fragment_trip_item) {
            @Override
            public void convert(RecyclerHolder holder, Map<String, String> map, int position) {
                // Each row shows the requested date range, the source hospital, the submit date
                // and a patient line built the same way as PATINFO.
                holder.setText(R.id.time, "申请时间：" + DateUtil.getShortDateFormat(map.get("STARTDATE")) + "——" + DateUtil.getShortDateFormat(map.get("ENDDATE")));
                holder.setText(R.id.hospital, "原先医院：" + map.get("FROMHOSNAME"));
                holder.setText(R.id.submit_time, "提交时间：" + DateUtil.getShortDateFormat(map.get("SUBMITDATE")));
                holder.setText(R.id.patientInfo, "申请人信息：" + map.get("PATNAME") + "，" + map.get("SEX") + "，" + Math.round(Float.parseFloat(map.get("AGE"))) + "岁");
            }
        };
    }
}
