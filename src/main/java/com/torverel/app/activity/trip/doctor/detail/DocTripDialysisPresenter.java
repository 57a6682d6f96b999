/*
 * Presenter for the detail screen. It forwards the patient info reply to the view unchanged. For
 * an accept, it passes the activity's progress object to the model, toasts the server message and
 * closes the screen with RESULT_OK when RESULT is "1".
 */
package com.torverel.app.activity.trip.doctor.detail;

import android.app.Activity;

import com.torverel.common.widget.MToast;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.type.ServiceResultType;

import java.util.Map;

class DocTripDialysisPresenter {
  private DocTripDialysisView docTripDialysisView;
  private DocTripDialysisActivity activity;
  private DocTripDialysisModel docTripDialysisModel = new DocTripDialysisModel();

  DocTripDialysisPresenter(DocTripDialysisView docTripDialysisView) {
    this.docTripDialysisView = docTripDialysisView;
    // The view must be the DocTripDialysisActivity itself, or the cast fails; the same object
    // serves as both view and activity.
    this.activity = (DocTripDialysisActivity) docTripDialysisView;
  }

  //获取透析患者信息
  void getTravelDialysePatientInfo(String REQUESTID) {
    docTripDialysisModel.getTravelDialysePatientInfo(REQUESTID, new CXFCallBack<Map<String, String>>() {
      @Override
      public void onSuccess(String method, Map<String, String> response) {
        docTripDialysisView.onDialysePatientInfo(response);
      }
    });
  }

  //接收透析申请单
  void acceptTravelDialyse(String REQUESTID, String REQUESTSTATUS) {
    docTripDialysisModel.acceptTravelDialyse(REQUESTID, REQUESTSTATUS, activity.getMProgress(), new CXFCallBack<Map<String, String>>() {
      @Override
      public void onSuccess(String method, Map<String, String> response) {
        String MESSAGE=response.get(ServiceResultType.MESSAGE.getKey());
        String RESULT =response.get(ServiceResultType.RESULT.getKey());
        // The message is shown for every reply, success or not; RESULT must be present because
        // equals is called on it.
        MToast.makeText(MESSAGE);
        if (RESULT.equals("1")) { //1表示接收成功
          activity.closeActivity(Activity.RESULT_OK);
        }
      }
    });
  }
}
