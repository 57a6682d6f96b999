/*
 * Links the inspection detail screen to its model: getInspectDetail requests a report by JCXH and,
 * on success, passes the response's ZWBG and BGJG values to the view. Errors fall through to
 * CXFCallBack's own onError.
 */
package com.torverel.app.activity.patient.inspect.detail;

import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.util.Map;

class PatInspectDetailPresenter {
    private PatInspectDetailModel patExamineDetailModel = new PatInspectDetailModel();
    private PatInspectDetailView patInspectDetailView;

    PatInspectDetailPresenter(PatInspectDetailView patInspectDetailView) {
        this.patInspectDetailView = patInspectDetailView;
    }

    void getInspectDetail(String jcxh) {
        patExamineDetailModel.getInspectDetail(jcxh, new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> response) {
                patInspectDetailView.onInspectData(response.get("ZWBG"), response.get("BGJG"));
            }
        });
    }
}
