/*
 * Sends the finished save map to PatImageFTModel along with the activity's progress indicator. The
 * server's message is always shown as a toast. When the result key is "1", the presenter notifies
 * the view and then closes the activity with RESULT_OK. The view passed in must be a
 * PatImageFTActivity, since the constructor casts it.
 */
package com.torverel.app.activity.patient.evaluate.ft.image.detail.main;

import com.torverel.app.activity.patient.evaluate.ft.image.detail.PatImageFTModel;
import com.torverel.common.widget.MToast;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.type.ServiceResultType;

import java.util.Map;

class PatImageFTPresenter {

    private PatImageFTModel patImageFTModel;
    private PatImageFTView patImageFTView;
    private PatImageFTActivity activity;

    PatImageFTPresenter(PatImageFTView patImageFTView) {
        this.patImageFTModel = new PatImageFTModel();
        this.patImageFTView = patImageFTView;
        this.activity = (PatImageFTActivity) patImageFTView;
    }

    void savePeritonealNameDetail(Map<String, String> map) {
        patImageFTModel.savePeritonealNameDetail(map, activity.getMProgress(), new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> map) {
                MToast.makeText(map.get(ServiceResultType.MESSAGE.getKey()));

                // Any other result leaves the screen open with its entries intact so they can be
                // corrected.
                if (map.get(ServiceResultType.RESULT.getKey()).equals("1")) {
                    patImageFTView.onSaveSuccess();
                    activity.closeActivity(PatImageFTActivity.RESULT_OK);
                }
            }
        });
    }
}
