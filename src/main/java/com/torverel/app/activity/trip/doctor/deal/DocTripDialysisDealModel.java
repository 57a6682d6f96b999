/*
 * Thin model that sends the getTravelDialyseList_doctor service call with HOSID and REQUESTSTATUS
 * parameters and hands the response to the caller's callback.
 */
package com.torverel.app.activity.trip.doctor.deal;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceTask;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

public class DocTripDialysisDealModel {

  //获取待处理信息
  public <T> void getTravelDialyseList(final String HOSID, final String REQUESTSTATUS, CXFCallBack<T> cxfCallBack) {
    // Parameters are passed as alternating name/value pairs, and the bean is tagged with
    // CXFServiceTask.DUPLICATE before it is invoked.
    RetrofitAppService.invokeService(new CXFServiceBean("getTravelDialyseList_doctor",
            "HOSID", HOSID,
            "REQUESTSTATUS",REQUESTSTATUS).setCxfServiceTask(CXFServiceTask.DUPLICATE), cxfCallBack);
  }
}
