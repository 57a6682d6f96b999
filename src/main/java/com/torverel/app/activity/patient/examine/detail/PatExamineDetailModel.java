/*
 * Sends one getExamineDetail request keyed by the given JCXH through RetrofitAppService, with the
 * service type set to HOSPITAL, and leaves all result handling to the caller's callback.
 */
package com.torverel.app.activity.patient.examine.detail;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

class PatExamineDetailModel {


    <T> void getExamineDetail(String JCXH, CXFCallBack<T> callBack) {
        RetrofitAppService.invokeService(new CXFServiceBean("getExamineDetail", new String[]{
                "JCXH", JCXH
        }).setCxfServiceType(CXFServiceType.HOSPITAL), callBack);
    }
}
