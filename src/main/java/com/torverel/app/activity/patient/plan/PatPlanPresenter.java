/*
 * Links the view and the model. getPatPlan forwards the patient id and date range to the model,
 * and a successful reply's list goes to onPatPlanData; only onSuccess is handled here.
 */
package com.torverel.app.activity.patient.plan;

import android.content.Context;

import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.util.List;
import java.util.Map;

class PatPlanPresenter {
    private Context context;
    private PatPlanView patPlanView;
    private PatPlanModel patPlanModel = new PatPlanModel();

    PatPlanPresenter(PatPlanView patPlanView) {
        this.patPlanView = patPlanView;
        // The view must also be a Context, or this cast throws.
        this.context = (Context) patPlanView;
    }

    void getPatPlan(String brid, String start, String end){
        this.patPlanModel.getPatPlan(brid, start, end, new CXFCallBack<List<Map<String , String>>>() {
            @Override
            public void onSuccess(String method, List<Map<String,String>> list) {
                patPlanView.onPatPlanData(list);
            }
        });
    }
}
