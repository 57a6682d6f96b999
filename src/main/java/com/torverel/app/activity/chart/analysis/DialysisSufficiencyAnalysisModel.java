/*
 * Wraps the two hospital-service calls behind the analysis screen. One fetches the indicator
 * sections with no parameters, and the other fetches per-indicator counts for a date range. Both
 * only build a CXFServiceBean and pass it, with the caller's callback, to
 * RetrofitAppService.invokeService, so results arrive asynchronously in the callback's type T.
 */
package com.torverel.app.activity.chart.analysis;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceTask;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

/**
 * @ Describe 充分性统计-模型
 */
class DialysisSufficiencyAnalysisModel {

    <T> void getKeyIndicatorWithSection(CXFCallBack<T> callBack) {
        RetrofitAppService.invokeService(
                new CXFServiceBean("getKeyIndicatorWithSection")/*接口名*/
                        .setCxfServiceType(CXFServiceType.HOSPITAL/*接口版本类型，即接口所在应用*/),
                callBack
        );
    }

    <T> void getSufficiencyAnalysis(String jcsb, String startDate, String endDate, CXFCallBack<T> callBack) {
        // The jcsb argument is sent under the key JCBZ, and the presenter passes an indicator's
        // DMXH there. The dates are sent as given, including the appended time suffix.
        RetrofitAppService.invokeService(
                new CXFServiceBean("getSufficiencyAnalysis"/*接口名*/, new String[]{
                        "JCBZ", jcsb,
                        "STARTDATE", startDate,
                        "ENDDATE", endDate})/*接口参数对，此处为“键”+“值”的格式*/
                        .setCxfServiceType(CXFServiceType.HOSPITAL/*接口版本类型，即接口所在应用*/)
                        .setCxfServiceTask(CXFServiceTask.DUPLICATE/*重复类型，用于标识是否存在重复请求此接口*/),
                callBack
        );
    }
}
