/*
 * Sends the getVitalSignPara call to the hospital service type with no parameters and hands the
 * reply to whatever callback the caller supplies.
 */
package com.torverel.app.activity.chart.vital;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

class VitalSignModel {

    <T> void getVitalSignPara(CXFCallBack<T> cxfCallBack) {
        RetrofitAppService.invokeService(new CXFServiceBean("getVitalSignPara").setCxfServiceType(CXFServiceType.HOSPITAL), cxfCallBack);
    }
}
