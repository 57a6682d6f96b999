/*
 * Sends patient-related requests through RetrofitAppService, some with the HOSPITAL service type
 * and some without. Most pass the reply straight to the caller. The four-argument getPatientInfo
 * first stores a successful reply in the shared Hospital and Patient state. registerVerify, like
 * the doctor version, targets an endpoint the caller gives and shows the given progress.
 */
package com.torverel.app.mvp.common.model;

import com.torverel.app.base.bean.Hospital;
import com.torverel.app.base.bean.Patient;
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
 * 病人用户信息模型类
 */
public class CommonPatientModel {

    //region 是否绑定就诊人
    public <T> void isAssociated(String phoneNumber, CXFCallBack<T> callBack) {
        // Forwards the reply untouched, and the callback decides what the result means.
        RetrofitAppService.invokeService(new CXFServiceBean("isAssociated", new String[]{
                "PHONENUMBER", phoneNumber
        }), callBack);
    }
    //endregion

    //region 获取用户首页信息
    public <T> void getHead(String phoneNumber, String roleType, CXFCallBack<T> callBack) {
        RetrofitAppService.invokeService(new CXFServiceBean("getHead", new String[]{
                "PHONENUMBER", phoneNumber,
                "ROLETYPE", roleType
        }).setCxfServiceTask(CXFServiceTask.DUPLICATE), callBack);
    }
    //endregion

    //region 获取家庭成员信息
    public <T> void getHeadWithFamily(String patid, String roleType, CXFCallBack<T> callBack) {
        // Calls the same getHead service as getHead, but passes the patid value under the
        // PHONENUMBER name.
        RetrofitAppService.invokeService(new CXFServiceBean("getHead", new String[]{
                "PHONENUMBER", patid,
                "ROLETYPE", roleType
        }).setCxfServiceTask(CXFServiceTask.DUPLICATE), callBack);
    }
    //endregion

    //region 注册验证
    public <T> void registerVerify(String phoneNumber, String idCardNumber, String httpService, MProgress progress, CXFCallBack<T> callBack) {
        // Uses the names PHONENUM and IDCARD, not PHONENUMBER, and the caller's httpService is set
        // with CXFServiceHttp.CUSTOM.
        RetrofitAppService.invokeService(new CXFServiceBean("patRegisVerify", new String[]{
                "PHONENUM", phoneNumber,
                "IDCARD", idCardNumber
        }).setCxfServiceType(CXFServiceType.HOSPITAL).setCxfHttp(CXFServiceHttp.CUSTOM, httpService).setProgress(progress), callBack);
    }
    //endregion

    //region 获取病人信息
    public void getPatientInfo(String phoneNumber, String roleType, String lastPatId) {
        // Stores the patient data without any follow-up callback; the null one is skipped.
        getPatientInfo(phoneNumber, roleType, lastPatId, null);
    }

    public void getPatientInfo(String phoneNumber, String roleType, String lastPatId, CXFCallBack<Map<String, String>> callBack) {
        RetrofitAppService.invokeService(new CXFServiceBean("getPatientInfo", new String[]{
                "PHONENUMBER", phoneNumber,
                "ROLETYPE", roleType,
                "LASTPATID", lastPatId
        }).setCxfServiceTask(CXFServiceTask.DUPLICATE), new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> response) {
                // Only a result of "1" updates state, and HOSPID, PATID and BRID must then be
                // integer strings or parseInt throws. A throw leaves the fields set before it
                // already changed.
                if (response.get(ServiceResultType.RESULT.getKey()).equals("1")) {
                    Hospital.setHosID(Integer.parseInt(response.get("HOSPID")));
                    Patient.setPatID(Integer.parseInt(response.get("PATID")));
                    Patient.setPatIDCard(response.get("SFZHM"));
                    Patient.setBrid(Integer.parseInt((response.get("BRID"))));
                    Patient.setPatName(response.get("PATNAME"));
                }
                // Runs for every result whenever a callback was given.
                if (callBack != null) callBack.onSuccess(method, response);
            }
        });
    }
    //endregion

    //region 获取病人信息
    public <T> void getPatientInfo(String brxm, CXFCallBack<T> callBack) {
        // Uses the same service name as above, but is keyed by BRXM, is sent with the HOSPITAL
        // type and does not cache the reply.
        RetrofitAppService.invokeService(new CXFServiceBean("getPatientInfo", new String[]{
                "BRXM", brxm
        }).setCxfServiceType(CXFServiceType.HOSPITAL).setCxfServiceTask(CXFServiceTask.DUPLICATE), callBack);
    }
    //endregion

    //region 获取系统参数
    public <T> void getPara(String paraName, String defaultValue, String bzxx, CXFCallBack<T> callBack) {
        // SYSCODE is always sent as the fixed value "1", and the other three values are passed
        // through as given.
        RetrofitAppService.invokeService(new CXFServiceBean("getPara", new String[]{
                "SYSCODE", "1",
                "PARANAME", paraName,
                "DEFAULTVALUE", defaultValue,
                "BZXX", bzxx
        }).setCxfServiceType(CXFServiceType.HOSPITAL), callBack);
    }
    //endregion

    //region 是否在院
    public <T> void getIsInScience(String brid, CXFCallBack<T> callBack) {
        // BRID is sent as a string here, unlike the int that getPatientInfo stores.
        RetrofitAppService.invokeService(new CXFServiceBean("getIsInScience", new String[]{
                "BRID", brid
        }).setCxfServiceType(CXFServiceType.HOSPITAL).setCxfServiceTask(CXFServiceTask.DUPLICATE), callBack);
    }
    //endregion
}
