/*
 * Loads the patient's trip dialysis requests through PatTripDialysisDealModel, wraps the returned
 * rows in a RecyclerAdapter and passes it to the view. Each row is a Map keyed by upper-case field
 * names, and its REQUESTSTATUS picks which status label and date the row shows. The adapter is
 * kept in a field so the click listener can read the tapped row and open PatTripDialysisActivity
 * from the host list activity.
 */
package com.torverel.app.activity.trip.patient.deal;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torverel.app.R;
import com.torverel.app.activity.trip.patient.detail.PatTripDialysisActivity;
import com.torverel.app.activity.trip.patient.list.PatTripDialysisListActivity;
import com.torverel.common.util.DateUtil;
import com.torverel.custom.widget.adapter.recyclerView.listener.OnRecyclerItemClickListener;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.util.List;
import java.util.Map;

class PatTripDialysisDealPresenter {

    private PatTripDialysisDealModel patTripDialysisDealModel = new PatTripDialysisDealModel();
    private PatTripDialysisDealView patTripDialysisDealView;
    private RecyclerAdapter<Map<String, String>> adapter;
    private Context context;
    private PatTripDialysisListActivity activity;

    PatTripDialysisDealPresenter(Context context, PatTripDialysisDealView patTripDialysisDealView) {
        this.patTripDialysisDealView = patTripDialysisDealView;
        this.context = context;
        // Throws ClassCastException unless the context is a PatTripDialysisListActivity, which is
        // used to start the detail screen.
        activity = (PatTripDialysisListActivity) context;
    }

    /**
     * Only onSuccess is handled. The click listener is attached before the adapter reaches the
     * view.
     */
    void getTravelDialyseList_patient(String pat_id, String hos_id, String requestStatus) {
        patTripDialysisDealModel.getTravelDialyseList_patient(pat_id, hos_id, requestStatus, new CXFCallBack<List<Map<String, String>>>() {
            @Override
            public void onSuccess(String method, List<Map<String, String>> data) {
                adapter = getAdapter(data);
                adapter.setOnItemClick(onRecyclerItemClickListener);
                patTripDialysisDealView.onTripDialysisDeal(adapter);
            }
        });
    }

    /**
     * Looks up the adapter only when tapped, so it is valid even though it is created before any
     * load finishes.
     */
    private OnRecyclerItemClickListener onRecyclerItemClickListener = new OnRecyclerItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Map<String, String> map = adapter.getItem(position);
            Intent Pat_TripDialysisActivity_intent = new Intent(context, PatTripDialysisActivity.class);
            Pat_TripDialysisActivity_intent.putExtra("REQUESTID", map.get("REQUESTID"));
            Pat_TripDialysisActivity_intent.putExtra("REQUESTSTATUS", map.get("REQUESTSTATUS"));
            Pat_TripDialysisActivity_intent.putExtra("TOHOSNAME", map.get("TOHOSNAME"));
            Pat_TripDialysisActivity_intent.putExtra("BZXX", map.get("BZXX"));
            // Dates go through DateUtil.getShortDateFormat, the same form the row shows.
            Pat_TripDialysisActivity_intent.putExtra("STARTDATE", DateUtil.getShortDateFormat(map.get("STARTDATE")));
            Pat_TripDialysisActivity_intent.putExtra("ENDDATE", DateUtil.getShortDateFormat(map.get("ENDDATE")));
            // A plain startActivity, so no result returns to the list activity.
            activity.startActivity(Pat_TripDialysisActivity_intent);
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_remain);
        }
    };

    /**
     * Binds each row's date range and target hospital first, then the status-dependent fields
     * below.
     */
    private RecyclerAdapter<Map<String, String>> getAdapter(final List<Map<String, String>> list) {
        return new RecyclerAdapter<Map<String, String>>(context, list, R.layout.heal_app_pat_fragment_trip_item) {
            @Override
            public void convert(RecyclerHolder holder, Map<String, String> map, int position) {
                holder.setText(R.id.time, "申请时间：" + DateUtil.getShortDateFormat(map.get("STARTDATE")) + "——" + DateUtil.getShortDateFormat(map.get("ENDDATE")));
                holder.setText(R.id.hospital, "申请医院：" + map.get("TOHOSNAME"));
                // Switching on a null REQUESTSTATUS throws NullPointerException. Only "2", "3",
                // "4" and "9" set the status and date views; any other value leaves both
                // untouched. For example, "3" shows the scheduled label with SCHEDULEDATE.
                switch (map.get("REQUESTSTATUS")) {
                    case "2"://已接收
                        holder.setText(R.id.status, "已接收");
                        holder.setText(R.id.submit_time, "接收时间：" + DateUtil.getShortDateFormat(map.get("ACCEPTDATE")));
                        break;
                    case "3"://已排班
                        holder.setText(R.id.status, "已排班");
                        holder.setText(R.id.submit_time, "排班时间：" + DateUtil.getShortDateFormat(map.get("SCHEDULEDATE")));
                        break;
                    // Shares the SCHEDULEDATE line with case "3"; only the status label differs.
                    case "4"://已透析
                        holder.setText(R.id.status, "已透析");
                        holder.setText(R.id.submit_time, "排班时间：" + DateUtil.getShortDateFormat(map.get("SCHEDULEDATE")));
                        break;
                    case "9"://已撤回
                        holder.setText(R.id.status, "已撤回");
                        holder.setText(R.id.submit_time, "撤回时间：" + DateUtil.getShortDateFormat(map.get("CANCELDATE")));
                        break;
                }
            }
        };
    }
}
