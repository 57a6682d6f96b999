/*
 * Wraps two remote calls for the home screen. Each builds a CXFServiceBean and hands it with the
 * caller's callback to RetrofitAppService.invokeService, and results arrive only through that
 * callback.
 */
package com.torverel.app.activity.patient.home;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

class PatHomeModel {

    <T> void GetSysj(String brid, CXFCallBack<T> callBack) {
        // Marked with the HOSPITAL service type, while getModelConfig keeps the bean's default
        // type.
        RetrofitAppService.invokeService(
                new CXFServiceBean("getSysj", new String[]{"BRID", brid})
                        .setCxfServiceType(CXFServiceType.HOSPITAL), callBack);
    }

    /**
     * 功    能：获取APP设置的模块
     * 参    数：①医院代码
     */
    <T> void GetModelConfig(String HOSID, CXFCallBack<T> callBack) {
        RetrofitAppService.invokeService(
                new CXFServiceBean("getModelConfig", new String[]{"HOSID", HOSID}), callBack);
    }

}
