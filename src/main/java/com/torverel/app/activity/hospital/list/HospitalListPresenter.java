/*
 * Turns the hospital list result into a RecyclerAdapter, hands it to the view once, and opens
 * HospitalActivity with the clicked row's HOSID. The constructor casts the same view object to
 * Context and to HospitalListActivity, so it must be that activity.
 */
package com.torverel.app.activity.hospital.list;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torverel.app.R;
import com.torverel.app.activity.hospital.main.HospitalActivity;
import com.torverel.app.base.activity.swipe.presenter.RefreshPresenter;
import com.torverel.common.util.CommonUtil;
import com.torverel.custom.widget.adapter.recyclerView.listener.OnRecyclerItemClickListener;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;

import java.util.List;
import java.util.Map;

class HospitalListPresenter extends RefreshPresenter<List<Map<String, String>>> {

    private Context context;
    private HospitalListActivity activity;
    private HospitalListView hospitalListView;
    
    HospitalListPresenter(HospitalListView hospitalListView) {
        context = (Context) hospitalListView;
        this.activity = (HospitalListActivity) hospitalListView;
        this.hospitalListView = hospitalListView;
    }

    private RecyclerAdapter<Map<String, String>> adapter;

    @Override
    public void onRefreshSuccess(String method,List<Map<String, String>> result) {

        // Only the first successful result builds and installs the adapter; on later calls the
        // adapter already exists and this method leaves it as it is.
        if (adapter == null) {
            adapter = getAdapter(result);
            adapter.setOnItemClick(onRecyclerItemClickListener);
            hospitalListView.onHospitalData(adapter);
        }
    }

    private RecyclerAdapter<Map<String, String>> getAdapter(List<Map<String, String>> data) {
        return new RecyclerAdapter<Map<String, String>>(context, data, R.layout.heal_app_hospital_list_item) {
            @Override
            public void convert(RecyclerHolder holder, Map<String, String> item, int position) {
                //医院名称
                holder.setText(R.id.patient_cure_hospital, item.get("HOSNAME"));
                // Empty score strings show as 0, e.g. TEC_SCORE "", SER_SCORE "4.5" and ENV_SCORE
                // "3" give "技术：0 服务：4.5 环境：3".
                holder.setText(R.id.hospital_score, "技术：" + (item.get("TEC_SCORE").equals("") ? "0" : item.get("TEC_SCORE"))
                        + " 服务："+ (item.get("SER_SCORE").equals("") ? "0" : item.get("SER_SCORE"))
                        + " 环境：" + (item.get("ENV_SCORE").equals("") ? "0" : item.get("ENV_SCORE")));
                //医院logo图片
                if (!item.get("HOSLOGO48").equals("")) {
                    holder.setImageBitmap(R.id.patient_hospital_Logo, CommonUtil.base64ToBitmap(item.get("HOSLOGO48")));
                } else {
                    // Null is set rather than skipping the call, so a reused row does not keep
                    // another hospital's logo.
                    holder.setImageBitmap(R.id.patient_hospital_Logo, null);
                }
            }
        };
    }

    /**
     * 点击条目监听
     */
    private OnRecyclerItemClickListener onRecyclerItemClickListener = new OnRecyclerItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {

            // Reads HOSID from the adapter's item at the clicked position and passes it to
            // HospitalActivity as a string extra.
            activity.addIntent(new Intent(context,HospitalActivity.class))
                    .putString("HOSID", adapter.getItem(position).get("HOSID")).openActivity();

        }
    };

    
}
