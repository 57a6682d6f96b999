/*
 * Thin wrapper over RetrofitAppService.invokeService, where each method names a remote call in a
 * CXFServiceBean and hands the caller's callback straight through.
 */
package com.torverel.app.activity.patient.evaluate.xt.detail;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceTask;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;
import com.torverel.network.request.retrofit.service.bean.MProgress;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.util.Map;

class PatEvaluateXTModel {

    <T> void getAssessDic(String dmlb, CXFCallBack<T> cxfCallBack) {
        // Parameters go as a flat name-value array, here the single pair DMLB and the comma-joined
        // type codes.
        RetrofitAppService.invokeService(new CXFServiceBean("getAssessDic",
                new String[]{"DMLB", dmlb}), cxfCallBack);
    }

    <T> void getAssess(String AssessID, CXFCallBack<T> cxfCallBack) {
        RetrofitAppService.invokeService(new CXFServiceBean("getAssess",
                new String[]{"ASSESSID", AssessID}), cxfCallBack);
    }

    <T> void saveAssess(Map<String, String> map, MProgress progress, CXFCallBack<T> cxfCallBack) {
        // Sends the form map unchanged, with the caller's progress object and the DUPLICATE task
        // setting.
        RetrofitAppService.invokeService(new CXFServiceBean("saveAssess", map).setProgress(progress).setCxfServiceTask(CXFServiceTask.DUPLICATE), cxfCallBack);
    }

    <T> void saveAssess_hos(Map<String, String> map, MProgress progress, CXFCallBack<T> cxfCallBack) {
        // Same remote method and settings as saveAssess, but marked with the HOSPITAL service
        // type.
        RetrofitAppService.invokeService(new CXFServiceBean("saveAssess", map).setProgress(progress).setCxfServiceType(CXFServiceType.HOSPITAL).setCxfServiceTask(CXFServiceTask.DUPLICATE), cxfCallBack);
    }
}
