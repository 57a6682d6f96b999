/*
 * Sends the "getFeeBalance" hospital service request for a patient id and date. The reply goes to
 * the caller's callback, whose type argument decides how it is read; the method itself returns
 * nothing.
 */
package com.torverel.app.activity.patient.fee.detail;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

/**
 * <pre>
 * 经费查询明细集合
 * ServiceModel
 * </pre>
 */
class PatDialysisFeeDetailModel {

    <T> void getFeeBalance(String brid,  String date,
                                       CXFCallBack<T> cxfCallBack) {
        RetrofitAppService.invokeService(new CXFServiceBean("getFeeBalance",new String[]{"BRID",brid,"DATE",date}).setCxfServiceType(CXFServiceType.HOSPITAL),cxfCallBack);
    }
}
