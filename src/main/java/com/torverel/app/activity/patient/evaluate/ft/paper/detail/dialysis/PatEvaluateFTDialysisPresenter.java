/*
 * Connects the dialysis view to the shared model: each request method starts a remote call and, on
 * success, forwards the result to the view given at construction. The dictionary call hands the
 * view both the map as received and an inverted copy, and the sheet call forwards its map
 * unchanged. Only onSuccess is overridden, so nothing here reaches the view when a call does not
 * succeed.
 */
package com.torverel.app.activity.patient.evaluate.ft.paper.detail.dialysis;

import com.torverel.app.activity.patient.evaluate.ft.paper.detail.PatEvaluateFTModel;
import com.torverel.common.util.CommonUtil;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.util.Map;

/**
 * 腹透评估 透析 presenter层
 */
class PatEvaluateFTDialysisPresenter {

    private PatEvaluateFTModel patEvaluateFTModel;
    private PatEvaluateFTDialysisView patEvaluateFTDialysisView;

    PatEvaluateFTDialysisPresenter(PatEvaluateFTDialysisView patEvaluateFTDialysisView) {
        patEvaluateFTModel = new PatEvaluateFTModel();
        this.patEvaluateFTDialysisView = patEvaluateFTDialysisView;
    }

    /**
     * 获取腹透评估相关信息 字典
     *
     * @param dmlb 字典 DMLB标识
     */
    void getPeritonealAssessDic(String dmlb) {
        patEvaluateFTModel.getPeritonealAssessDic(dmlb, new CXFCallBack<Map<String, Map<String, String>>>() {
            @Override
            public void onSuccess(String method, Map<String, Map<String, String>> dicMap) {
                // The inverse is computed once per response and passed along with the original, so
                // the view receives both directions of each dictionary together.
                Map<String, Map<String, String>> Dic_Opposite = CommonUtil.getMapContainMap_Opposite(dicMap);
                patEvaluateFTDialysisView.onDictionary(dicMap, Dic_Opposite);
            }
        });
    }

    /**
     * 获取 唯一的腹透评估单
     *
     * @param AssessId 唯一的腹透评估单id
     * @param brid     当前病人的id
     */
    void getAssess(String AssessId, String brid) {
        // The dialysis read needs the patient id as well as the sheet id, unlike the basic-info
        // read.
        patEvaluateFTModel.getFTAssessDialysis(AssessId, brid, new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> map) {
                patEvaluateFTDialysisView.onAssess(map);
            }
        });
    }
}
