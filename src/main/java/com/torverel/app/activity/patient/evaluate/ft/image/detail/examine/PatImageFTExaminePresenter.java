/*
 * Passes the fragment's two loads to PatImageFTModel and hands each successful result back to the
 * view: the rows for a picked item, or a whole saved record looked up by jyxh. Only onSuccess is
 * overridden, so the view hears nothing when a call does not succeed.
 */
package com.torverel.app.activity.patient.evaluate.ft.image.detail.examine;

import com.torverel.app.activity.patient.evaluate.ft.image.detail.PatImageFTModel;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.util.List;
import java.util.Map;

class PatImageFTExaminePresenter {

    private PatImageFTModel patImageFTModel;
    private PatImageFTExamineView patImageFTExamineView;

    PatImageFTExaminePresenter(PatImageFTExamineView patImageFTExamineView) {
        this.patImageFTModel = new PatImageFTModel();
        this.patImageFTExamineView = patImageFTExamineView;
    }

    /**
     * Rows come back as a list of maps and go to onPeritonealName.
     */
    void getPeritonealNameDetail(String xmmx) {
        patImageFTModel.getPeritonealNameDetail(xmmx, new CXFCallBack<List<Map<String, String>>>() {
            @Override
            public void onSuccess(String method, List<Map<String, String>> list) {
                patImageFTExamineView.onPeritonealName(list);
            }
        });
    }

    /**
     * The saved record comes back as one map and goes to onPeritonealImage.
     */
    void getPeritonealImageDetail(String jyxh) {
        patImageFTModel.getPeritonealImageDetail(jyxh, new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> map) {
                patImageFTExamineView.onPeritonealImage(map);
            }
        });
    }

}
