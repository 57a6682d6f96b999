/*
 * Wraps one hospital-side service call: getDialysisRecord sends method "getDialysisRecord" with a
 * single XTXH parameter through RetrofitAppService and delivers the result to the caller's
 * callback, whose type parameter fixes the expected result type.
 */
package com.torverel.app.activity.doctor.dialysis.records;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

class DialysisRecordModel {

    <T> void getDialysisRecord(String xtxh, CXFCallBack<T> cxfCallBack) {
        RetrofitAppService.invokeService(new CXFServiceBean("getDialysisRecord", "XTXH", xtxh)
                .setCxfServiceType(CXFServiceType.HOSPITAL), cxfCallBack);
    }
}
