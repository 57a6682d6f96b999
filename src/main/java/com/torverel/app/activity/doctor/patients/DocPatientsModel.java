/*
 * Issues the remote call that fetches the doctor's patient list and hands the result to the
 * callback the presenter supplies.
 */
package com.torverel.app.activity.doctor.patients;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

/**
 * <pre>
 *     desc   : 病人列表model
 * </pre>
 */

class DocPatientsModel {


    /**
     * 获得病人数据
     * @param cxfCallBack
     * @param <T>
     */
    <T>void getPatients(CXFCallBack<T> cxfCallBack) {
        // Calls the hospital-type service named getPatients with no arguments; the callback's type
        // parameter decides what type the result is delivered as.
        RetrofitAppService.invokeService(
                new CXFServiceBean("getPatients")
                        .setCxfServiceType(CXFServiceType.HOSPITAL)
                , cxfCallBack);
    }






}
