/*
 * Sends the getPatPlan web-service call for one patient and date range to the hospital service, as
 * alternating name and value strings, and passes the caller's callback through.
 */
package com.torverel.app.activity.patient.plan;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

/**
 * The type parameter lets the caller choose the result type its callback receives.
 */
class PatPlanModel{
    <T> void getPatPlan(String brid, String start, String end,CXFCallBack<T> cxfCallBack){
        //调用WebService
        RetrofitAppService.invokeService(
                new CXFServiceBean("getPatPlan", new String[]{"BRID",brid,"BEGINTIME",start,"ENDTIME",end}).setCxfServiceType(CXFServiceType.HOSPITAL),
                cxfCallBack
        );
    }
}
