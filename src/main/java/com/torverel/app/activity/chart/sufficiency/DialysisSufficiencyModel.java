/*
 * Fetches one indicator's history for one patient from the hospital service. It passes BRID and
 * JCBZ and delivers the list asynchronously to the caller's callback.
 */
package com.torverel.app.activity.chart.sufficiency;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceTask;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

/**
 * Describe 透析充分性-模型
 */
class DialysisSufficiencyModel {

    <T> void getKeyIndicatorWithName(String brid, String JCBZ, CXFCallBack<T> callBack) {
        // The presenter passes an indicator's DMXH as the JCBZ value.
        RetrofitAppService.invokeService(
                new CXFServiceBean("getKeyIndicatorWithName"/*接口名*/, new String[]{"BRID", brid, "JCBZ", JCBZ})/*接口参数对，此处为“键”+“值”的格式*/
                        .setCxfServiceTask(CXFServiceTask.DUPLICATE/*重复类型，用于标识是否存在重复请求此接口*/)
                        .setCxfServiceType(CXFServiceType.HOSPITAL/*接口版本类型，即接口所在应用*/),
                callBack
        );
    }
}
