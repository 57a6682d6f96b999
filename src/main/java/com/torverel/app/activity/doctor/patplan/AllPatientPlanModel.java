/*
 * Wraps the two hospital-type service calls behind the schedule screen: the week's plan and the
 * patient plan for a single date.
 */
package com.torverel.app.activity.doctor.patplan;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceTask;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

class AllPatientPlanModel {

    <T> void getSystemPlanModel(CXFCallBack<T> cxfCallBack) {
        RetrofitAppService.invokeService(
                new CXFServiceBean("getSystemPlanModel").setCxfServiceType(CXFServiceType.HOSPITAL)
                , cxfCallBack);
    }

    <T> void getAllPatPlan(String date, CXFCallBack<T> cxfCallBack) {
        // Sends the date under the DATE key and marks the call with CXFServiceTask.DUPLICATE,
        // which getSystemPlanModel does not set.
        RetrofitAppService.invokeService(
                new CXFServiceBean("getAllPatPlan", new String[]{"DATE", date}).setCxfServiceType(CXFServiceType.HOSPITAL)
                        .setCxfServiceTask(CXFServiceTask.DUPLICATE)
                , cxfCallBack);
    }

}
