/*
 * Wraps three hospital-side service calls, each built as a CXFServiceBean of type HOSPITAL and
 * sent through RetrofitAppService with the caller's callback. They are getTodayDialysis by date
 * and ZBLB, getCurrentZblb with no parameters, and getDictionary by DMLB.
 */
package com.torverel.app.activity.doctor.dialysis.dialysis;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

class TodayDialysisModel {

    <T> void getTodayDialysis(String date, String zblb, CXFCallBack<T> callback) {
        RetrofitAppService.invokeService(new CXFServiceBean("getTodayDialysis", new String[]{"DATE", date, "ZBLB", zblb})
                .setCxfServiceType(CXFServiceType.HOSPITAL), callback);
    }

    <T> void getCurrentZblb(CXFCallBack<T> callback) {
        RetrofitAppService.invokeService(new CXFServiceBean("getCurrentZblb").setCxfServiceType(CXFServiceType.HOSPITAL), callback);
    }

    <T> void getDictionary(String DMLB, CXFCallBack<T> callback) {
        // The activity passes "35" here and uses the returned list as the choices in its ZBLB
        // picker.
        RetrofitAppService.invokeService(new CXFServiceBean("getDictionary", new String[]{"DMLB", DMLB}).setCxfServiceType(CXFServiceType.HOSPITAL), callback);
    }

}
