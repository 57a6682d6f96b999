/*
 * Loads a patient's travel dialysis requests through PatTripDialysisDealModel and wraps the rows
 * in a RecyclerAdapter for the pending tab. On success it builds the adapter, attaches the row
 * click listener and hands the adapter to the view. A click copies that row's fields into an
 * Intent for PatTripDialysisActivity. The Intent is started through the list activity, so the
 * result lands in that activity's refresh logic.
 */
package com.torverel.app.activity.trip.patient.require;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torverel.app.base.common.AppConstant;
import com.torverel.app.R;
import com.torverel.app.activity.trip.patient.deal.PatTripDialysisDealModel;
import com.torverel.app.activity.trip.patient.detail.PatTripDialysisActivity;
import com.torverel.app.activity.trip.patient.list.PatTripDialysisListActivity;
import com.torverel.common.util.DateUtil;
import com.torverel.custom.widget.adapter.recyclerView.listener.OnRecyclerItemClickListener;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.util.List;
import java.util.Map;

class PatTripDialysisRequirePresenter {
    private PatTripDialysisDealModel patTripDialysisDealModel;
    private PatTripDialysisRequireView patTripDialysisRequireView;
    private Context context;
    /**
     * Replaced on every successful load; the click listener always reads rows from the latest
     * adapter.
     */
    private RecyclerAdapter<Map<String, String>> adapter;
    private OnRecyclerItemClickListener onRecyclerItemClickListener;

    PatTripDialysisRequirePresenter(Context context, PatTripDialysisRequireView patTripDialysisRequireView) {
        patTripDialysisDealModel = new PatTripDialysisDealModel();
        // Built before context and activity are assigned, but it only runs on a click, which comes
        // after the constructor has set both.
        onRecyclerItemClickListener = new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Map<String, String> item = adapter.getItem(position);
                Intent Pat_TripDialysisActivity_intent = new Intent(PatTripDialysisRequirePresenter.this.context, PatTripDialysisActivity.class);
                Pat_TripDialysisActivity_intent.putExtra("REQUESTID", item.get("REQUESTID"));
                Pat_TripDialysisActivity_intent.putExtra("REQUESTSTATUS", item.get("REQUESTSTATUS"));
                Pat_TripDialysisActivity_intent.putExtra("TOHOSNAME", item.get("TOHOSNAME"));
                Pat_TripDialysisActivity_intent.putExtra("BZXX", item.get("BZXX"));
                Pat_TripDialysisActivity_intent.putExtra("TOHOSID", item.get("TOHOSID"));
                // Dates are shortened with DateUtil before being passed, unlike the other fields,
                // which are copied as-is from the row map.
                Pat_TripDialysisActivity_intent.putExtra("STARTDATE", DateUtil.getShortDateFormat(item.get("STARTDATE")));
                Pat_TripDialysisActivity_intent.putExtra("ENDDATE", DateUtil.getShortDateFormat(item.get("ENDDATE")));
                // Started from the activity rather than the fragment, so
                // PatTripDialysisListActivity.onActivityResult receives the result and RESULT_OK
                // refreshes the tabs.
                activity.startActivityForResult(Pat_TripDialysisActivity_intent, AppConstant.ADDTRIPDIALYSIS_REQUESTCODE);
                activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_remain);
            }
        };
        this.patTripDialysisRequireView = patTripDialysisRequireView;
        this.context = context;
        // Throws ClassCastException if the fragment is hosted anywhere other than
        // PatTripDialysisListActivity.
        activity = (PatTripDialysisListActivity) context;
    }

    private PatTripDialysisListActivity activity;

    void getTravelDialyseList_patient(String patId, String hosId, String requestStatus) {
        patTripDialysisDealModel.getTravelDialyseList_patient(patId, hosId, requestStatus, new CXFCallBack<List<Map<String, String>>>() {
            @Override
            public void onSuccess(String method, List<Map<String, String>> list) {
                adapter = getAdapter(list);
                adapter.setOnItemClick(onRecyclerItemClickListener);
                patTripDialysisRequireView.onTripDialysisRequire(adapter);
            }
        });
    }

    private RecyclerAdapter<Map<String, String>> getAdapter(List<Map<String, String>> list) {
        return new RecyclerAdapter<Map<String, String>>(context, list, R.layout.heal_app_pat_fragment_trip_item) {
            @Override
            public void convert(RecyclerHolder holder, Map<String, String> item, int position) {
                // Each row shows the request's date range, the target hospital and the submission
                // date, each behind a fixed label.
                Map<String, String> map = list.get(position);
                holder.setText(R.id.time, "申请时间：" + DateUtil.getShortDateFormat(map.get("STARTDATE")) + "——" + DateUtil.getShortDateFormat(item.get("ENDDATE")));
                holder.setText(R.id.hospital, "申请医院：" + map.get("TOHOSNAME"));
                holder.setText(R.id.submit_time, "提交时间：" + DateUtil.getShortDateFormat(map.get("SUBMITDATE")));
            }
        };
    }
}
