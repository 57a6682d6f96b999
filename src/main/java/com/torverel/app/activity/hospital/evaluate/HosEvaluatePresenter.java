/*
 * Relays a review submission from the activity to HosEvaluateModel, supplying the activity's
 * progress handle, and reacts to the service's result map by toasting and closing on success or
 * toasting the server's message on a -9 code.
 */
package com.torverel.app.activity.hospital.evaluate;

import android.app.Activity;

import com.torverel.common.widget.MToast;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.type.ServiceResultType;

import java.util.Map;

class HosEvaluatePresenter {

    private HosEvaluateModel hosEvaluateModel = new HosEvaluateModel();


    private HosEvaluateActivity activity;

    HosEvaluatePresenter(HosEvaluateView hosEvaluateView) {
        // The view must be a HosEvaluateActivity, since the cast is needed for getMProgress and
        // closeActivity; any other HosEvaluateView implementation would throw ClassCastException
        // here.
        this.activity = (HosEvaluateActivity)  hosEvaluateView;
    }

    void makeHospitalComments(int HOSID, String PATID, String MARK1, String MARK2,
                                                    String MARK3, String MARKTEXT, int ANOYMOUSCOMMENTS){
        hosEvaluateModel.makeHospitalComments(HOSID, PATID, MARK1, MARK2, MARK3, MARKTEXT,
                ANOYMOUSCOMMENTS,activity.getMProgress(), new CXFCallBack<Map<String, String>>() {
                    @Override
                    public void onSuccess(String method, Map<String, String> result) {
                        // RESULT "1" closes the screen with RESULT_OK; "-9" only shows MESSAGE and
                        // keeps the form open; any other code gives no feedback.
                        if(result.get(ServiceResultType.RESULT.getKey()).equals("1")){
                            MToast.makeText("评价成功！");
                            activity.closeActivity(Activity.RESULT_OK);
                        }else if(result.get(ServiceResultType.RESULT.getKey()).equals("-9")){
                            MToast.makeText(result.get(ServiceResultType.MESSAGE.getKey()));
                        }
                    }
                });
    }


}
