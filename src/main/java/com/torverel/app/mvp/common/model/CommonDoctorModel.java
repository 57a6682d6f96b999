/*
 * Sends doctor-related service requests through RetrofitAppService, building each request from a
 * method name and a flat array of alternating parameter names and values. Registration
 * verification goes to an endpoint the caller supplies and shows the given progress indicator. The
 * doctor lookup copies a successful reply into the shared Doctor and Hospital state before handing
 * it on.
 */
package com.torverel.app.mvp.common.model;

import com.torverel.app.base.bean.Doctor;
import com.torverel.app.base.bean.Hospital;
import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceHttp;
import com.torverel.network.request.retrofit.service.bean.CXFServiceTask;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;
import com.torverel.network.request.retrofit.service.bean.MProgress;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.type.ServiceResultType;

import java.util.Map;

/**
 * 医生用户信息模型类
 */
public class CommonDoctorModel {

    //region 注册验证
    public <T> void registerVerify(String username, String password, String httpService, MProgress progress, CXFCallBack<T> callBack) {
        // Result handling is left entirely to the caller's callback.
        RetrofitAppService.invokeService(new CXFServiceBean("docRegisVerify", new String[]{
                "USERNAME", username,
                "PASS", password
        }).setCxfServiceType(CXFServiceType.HOSPITAL).setCxfHttp(CXFServiceHttp.CUSTOM, httpService).setProgress(progress), callBack);
    }
    //endregion

    //region 获取医生信息
    public void getDoctorInfo(String phoneNumber, String roleType, CXFCallBack<Map<String, String>> callBack) {
        // Wraps the caller's callback so the shared state is set before the caller sees the reply.
        RetrofitAppService.invokeService(new CXFServiceBean("getDoctorInfo", new String[]{
                "PHONENUMBER", phoneNumber,
                "ROLETYPE", roleType
        }).setCxfServiceTask(CXFServiceTask.DUPLICATE), new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> response) {
                // Only a result of "1" updates the shared fields, and DOCID, DOCHOS and DOCTYPE
                // must then be integer strings or parseInt throws.
                if (response.get(ServiceResultType.RESULT.getKey()).equals("1")) {
                    Doctor.setDocID(Integer.parseInt(response.get("DOCID")));
                    Hospital.setHosID(Integer.parseInt(response.get("DOCHOS")));
                    Doctor.setDocName(response.get("DOCNAME"));
                    Doctor.setDocSex(response.get("DOCSEX"));
                    Doctor.setDocType(Integer.parseInt(response.get("DOCTYPE")));
                    Doctor.setDocNO(response.get("DOCNO"));
                }
                // Runs for every result, not just "1", and has no null check, so callBack is
                // required.
                callBack.onSuccess(method, response);
            }
        });
    }
    //endregion
}
