/*
 * Issues the getTravelDialyseList_patient service call. It wraps the name and parameters in a
 * CXFServiceBean with task CXFServiceTask.DUPLICATE and passes the bean with the caller's callback
 * to RetrofitAppService.invokeService.
 */
package com.torverel.app.activity.trip.patient.deal;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceTask;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

public class PatTripDialysisDealModel {
    /**
     * The parameter array alternates key and value: PATID, HOSID and REQUESTSTATUS, each followed
     * by its argument.
     */
    public <T>void getTravelDialyseList_patient(final String pat_id, String hos_id, String requestStatus, CXFCallBack<T> cxfCallBack) {
        RetrofitAppService.invokeService(
                new CXFServiceBean("getTravelDialyseList_patient", new String[]{
                        "PATID", pat_id,
                        "HOSID", hos_id,
                        "REQUESTSTATUS", requestStatus
                }).setCxfServiceTask(CXFServiceTask.DUPLICATE), cxfCallBack);
    }
}
