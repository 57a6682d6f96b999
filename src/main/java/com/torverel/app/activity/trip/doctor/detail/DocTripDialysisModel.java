/*
 * Model that issues the detail screen's two service calls, each as a named CXF service with
 * name/value parameters, with results going to the caller's callback.
 */
package com.torverel.app.activity.trip.doctor.detail;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.MProgress;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

class DocTripDialysisModel {
  //获取透析患者信息
  <T> void getTravelDialysePatientInfo(final String REQUESTID, CXFCallBack<T> cxfCallBack) {
    RetrofitAppService.invokeService(new CXFServiceBean("getTravelDialysePatientInfo",
            "REQUESTID", REQUESTID), cxfCallBack);
  }

  //接收透析申请单
  <T> void acceptTravelDialyse(String REQUESTID, String REQUESTSTATUS, MProgress mProgress, CXFCallBack<T> cxfCallBack) {
    // Carries the activity's MProgress through setProgress, which the patient info request does
    // not.
    RetrofitAppService.invokeService(new CXFServiceBean("acceptTravelDialyse",
            "REQUESTID", REQUESTID,
            "REQUESTSTATUS", REQUESTSTATUS).setProgress(mProgress), cxfCallBack);

  }
}
