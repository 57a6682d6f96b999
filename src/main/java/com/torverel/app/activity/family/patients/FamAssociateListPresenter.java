/*
 * Fetches associated patients through the model, wraps the result in an adapter for the view and
 * handles choosing a patient. A patient is chosen either by tapping a row or after an add that
 * returns exactly one patient. Either way its PATID goes into the Patient holder and into
 * LocalCache under LastPatID, CommonPatientModel is asked for its details, and the activity
 * finishes with RESULT_OK. patientData keeps the last result so a row click can find its PATID by
 * position.
 */
package com.torverel.app.activity.family.patients;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.torverel.app.R;
import com.torverel.app.base.bean.Patient;
import com.torverel.app.base.bean.User;
import com.torverel.app.mvp.common.model.CommonPatientModel;
import com.torverel.common.cache.LocalCache;
import com.torverel.common.util.CommonUtil;
import com.torverel.common.widget.MToast;
import com.torverel.custom.widget.adapter.recyclerView.listener.OnRecyclerItemClickListener;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class FamAssociateListPresenter {

    private Context context;

    private FamAssociateListActivity activity;

    private FamAssociateListView famAssociateListView;
    
    private FamAssociateListModel famAssociateListModel;
    
    private CommonPatientModel commonPatientModel;

    private LocalCache localCache;

    FamAssociateListPresenter(FamAssociateListView famAssociateListView) {
        commonPatientModel = new CommonPatientModel();
        famAssociateListModel = new FamAssociateListModel();
        // The view is cast to both Activity and FamAssociateListActivity, so any other
        // FamAssociateListView implementation passed here throws ClassCastException.
        context = (Activity) famAssociateListView;
        activity = (FamAssociateListActivity) famAssociateListView;
        this.famAssociateListView = famAssociateListView;
        localCache = new LocalCache(context);
    }

    /**
     * Null until the first successful fetch; replaced as a whole on each later fetch.
     */
    private List<Map<String, String>> patientData;

    private OnRecyclerItemClickListener onRecyclerItemClickListener = new OnRecyclerItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Tapping the patient who is already current only shows a toast and keeps the screen
            // open. PATID must parse as an int, or parseInt throws NumberFormatException.
            if (Patient.getPatID() != Integer.parseInt(patientData.get(position).get("PATID"))) {
                Patient.setPatID(Integer.parseInt(patientData.get(position).get("PATID")));
                localCache.setCache("LastPatID", Patient.getPatID() + "");
                getPatientInfo(User.getUserID(), User.getRoleType(), Patient.getPatID() + "");
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                activity.overridePendingTransition(0, R.anim.slide_right_out);
            } else {
                MToast.makeText("选中的病人和当前病人是同一个病人");
            }
        }
    };

    /**
     * The activity is finished right after this call returns, and nothing here reads a result from
     * it.
     */
    private void getPatientInfo(String userName, String userType, String lastPatId) {
        commonPatientModel.getPatientInfo(userName, userType, lastPatId);
    }

    void getAssociatedPatients(String phoneNum, final boolean isAdd) {
        famAssociateListModel.getAssociatedPatients(phoneNum, new CXFCallBack<List<Map<String, String>>>() {
            @Override
            public void onSuccess(String method, List<Map<String, String>> result) {
                // patientData is a separate list from the one handed to the adapter, but the two
                // hold the same row maps.
                patientData = new ArrayList<>(result);
                RecyclerAdapter<Map<String, String>> adapter = getAdapter(result);
                adapter.setOnItemClick(onRecyclerItemClickListener);
                famAssociateListView.onAssociatedPatients(adapter);
                // Auto-selection happens only after an add and only when exactly one patient comes
                // back. For example, a single row with PATID "12" sets the patient ID to 12,
                // caches "12" as LastPatID and closes the screen. With zero or several rows, the
                // list stays open for the user to choose.
                if (isAdd && result.size() == 1) {
                    Patient.setPatID(Integer.parseInt(result.get(0).get("PATID")));
                    localCache.setCache("LastPatID", Patient.getPatID() + "");
                    getPatientInfo(User.getUserID(), User.getRoleType(), Patient.getPatID() + "");
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                    activity.overridePendingTransition(0, R.anim.slide_right_out);
                }
            }
        });
    }

    private RecyclerAdapter<Map<String, String>> getAdapter(List<Map<String, String>> result) {
        // Binds each row from the map keys HOSPNAME, PATNAME, PATSEX and HEADIMG.
        return new RecyclerAdapter<Map<String, String>>(context, result, R.layout.heal_app_item_list_pat_change) {
            @Override
            public void convert(RecyclerHolder holder, Map<String, String> item, int position) {
                holder.setText(R.id.patient_hospital, item.get("HOSPNAME"));
                holder.setText(R.id.patient_name, item.get("PATNAME"));
                // PATSEX "1" picks the first label; any other value, including an empty string,
                // picks the second. A missing PATSEX throws NullPointerException.
                holder.setText(R.id.patient_sex, item.get("PATSEX").equals("1") ? " , 男" : " , 女");
                // The avatar is decoded from Base64 only when HEADIMG is not blank; otherwise the
                // image view is left untouched.
                if (!item.get("HEADIMG").trim().equals("")) {
                    holder.setCircleImage(R.id.patient_head, CommonUtil.base64ToBitmap(item.get("HEADIMG")));
                }
            }
        };
    }
}
