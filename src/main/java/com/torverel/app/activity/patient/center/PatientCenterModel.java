/*
 * Wraps one service call: GetModelConfig sends getModelConfig with HOSID as a key/value pair and
 * passes the caller's typed callback straight to RetrofitAppService, without setting a service
 * type or task.
 */
package com.torverel.app.activity.patient.center;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

public class PatientCenterModel {

    <T> void GetModelConfig(String hosid, CXFCallBack<T> callBack) {
        CXFServiceBean cxfServiceBean = new CXFServiceBean("getModelConfig", new String[]{"HOSID", hosid});
        RetrofitAppService.invokeService(cxfServiceBean, callBack);
    }
}
