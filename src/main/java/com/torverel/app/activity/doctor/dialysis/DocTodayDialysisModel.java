/*
 * Sends the hospital-side getTodayDialysisInfo call with the date as the DATE parameter. The
 * caller's callback receives the result, and the caller picks its type through T.
 */
package com.torverel.app.activity.doctor.dialysis;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

class DocTodayDialysisModel {

    <T> void getTodayDialysisInfo(String date, CXFCallBack<T> callBack) {
        RetrofitAppService.invokeService(new CXFServiceBean("getTodayDialysisInfo", new String[]{"DATE", date}).
                setCxfServiceType(CXFServiceType.HOSPITAL), callBack);
    }

}
