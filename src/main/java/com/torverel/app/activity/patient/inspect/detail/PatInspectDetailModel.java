/*
 * Wraps a single remote call that invokes the getInspectDetail service of the HOSPITAL service
 * type with one JCXH parameter. The result goes to the caller's callback, whose type parameter
 * fixes the expected response shape.
 */
package com.torverel.app.activity.patient.inspect.detail;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

class PatInspectDetailModel {

    <T> void getInspectDetail(String jcxh, CXFCallBack<T> cxfCallBack) {
        RetrofitAppService.invokeService(new CXFServiceBean("getInspectDetail", new String[]{"JCXH", jcxh}).setCxfServiceType(CXFServiceType.HOSPITAL), cxfCallBack);
    }
}
