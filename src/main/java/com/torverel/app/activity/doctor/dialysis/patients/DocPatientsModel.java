/*
 * Issues the getDialysisPatients call to the hospital service, passing DATE and TYPE as
 * alternating name and value strings and leaving the result type to the caller's callback.
 */
package com.torverel.app.activity.doctor.dialysis.patients;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

class DocPatientsModel {
    <T> void getDialysisPatients(String dateStr, String type, CXFCallBack<T> callBack) {
        RetrofitAppService.invokeService(new CXFServiceBean("getDialysisPatients",
                new String[]{"DATE", dateStr, "TYPE", type}).setCxfServiceType(CXFServiceType.HOSPITAL), callBack);
    }
}
