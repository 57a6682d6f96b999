/*
 * Connects the basic-info fragment to the shared model. getPeritonealAssessDic forwards the
 * dictionaries together with an inverted copy, and getAssess reads a sheet by its id alone and
 * forwards the map unchanged. The fragment calls getAssess only after the dictionaries have
 * arrived. Only success callbacks reach the view.
 */
package com.torverel.app.activity.patient.evaluate.ft.paper.detail.info;

import com.torverel.app.activity.patient.evaluate.ft.paper.detail.PatEvaluateFTModel;
import com.torverel.common.util.CommonUtil;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.util.Map;

/**
 * 腹透评估 基础信息 presenter层
 */
class PatEvaluateFTInfoPresenter {

    private PatEvaluateFTModel patEvaluateFTModel;
    private PatEvaluateFTInfoView patEvaluateFTInfoView;

    PatEvaluateFTInfoPresenter(PatEvaluateFTInfoView patEvaluateFTInfoView) {
        patEvaluateFTModel = new PatEvaluateFTModel();
        this.patEvaluateFTInfoView = patEvaluateFTInfoView;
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
                // The inverse (shown text to code) lets the fragment send codes back when saving,
                // while dicMap turns stored codes into text.
                Map<String, Map<String, String>> Dic_Opposite = CommonUtil.getMapContainMap_Opposite(dicMap);
                patEvaluateFTInfoView.onDictionary(dicMap, Dic_Opposite);
            }
        });
    }

    /**
     * 获取 腹透评估单
     *
     * @param AssessID 腹透评估 AssessID
     */
    void getAssess(String AssessID) {
        // Uses the basic-info read, which sends only the sheet id under SFXH; the dialysis read
        // also needs the patient id.
        patEvaluateFTModel.getFTAssessInfo(AssessID, new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> map) {
                patEvaluateFTInfoView.onAssess(map);
            }
        });
    }

}
