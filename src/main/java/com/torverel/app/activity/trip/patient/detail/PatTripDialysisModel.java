/*
 * Sends the remote calls behind the travel-dialysis screen. Each method builds a CXFServiceBean
 * from a service method name and a flat array of alternating key and value strings. It passes that
 * bean with the caller's callback to RetrofitAppService.invokeService, so results arrive only
 * through the callback. The four lookups take the patient's BRID and are routed to the HOSPITAL
 * service type. The save call instead attaches a progress object and appends four device fields.
 */
package com.torverel.app.activity.trip.patient.detail;

import com.torverel.app.base.bean.Device;
import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;
import com.torverel.network.request.retrofit.service.bean.MProgress;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

class PatTripDialysisModel {

    <T> void getPatientPreshead_travel(String BRID, CXFCallBack<T> callBack) {
        // The array must keep key, value order; here it holds a single pair, BRID and its value.
        RetrofitAppService.invokeService(new CXFServiceBean("getPatientPreshead_travel", new String[]{"BRID", BRID}).setCxfServiceType(CXFServiceType.HOSPITAL), callBack);
    }

    <T> void getPatientPresDetail_travel(String BRID, CXFCallBack<T> callBack) {
        RetrofitAppService.invokeService(new CXFServiceBean("getPatientPresDetail_travel", new String[]{"BRID", BRID}).setCxfServiceType(CXFServiceType.HOSPITAL), callBack);
    }

    <T> void getPatientInfo_travel(String BRID, CXFCallBack<T> callBack) {
        RetrofitAppService.invokeService(new CXFServiceBean("getPatientInfo_travel", new String[]{"BRID", BRID}).setCxfServiceType(CXFServiceType.HOSPITAL), callBack);
    }

    <T> void getDiagList_travel(String BRID, CXFCallBack<T> callBack) {
        RetrofitAppService.invokeService(new CXFServiceBean("getDiagList_travel", new String[]{"BRID", BRID}).setCxfServiceType(CXFServiceType.HOSPITAL), callBack);
    }

    <T> void saveTravelDialyse(String REQUESTID, int FROMHOSID, int FROMPATID, String PATSFZHM,
                               String TOHOSID, String STARTDATE, String ENDDATE, String REQUESTSTATUS,
                               String TOPATID, String PBRQ, String ZBLB, String XTXH,String BZXX, String PATINFO,
                               String DIAGINFO,String PRESHEADINFO,String PRESDETAILINFO,String SCHEDULEINFO, MProgress progress, CXFCallBack<T> callBack) {
        // The two int ids become strings by concatenation, since every array entry must be a
        // String. After the request fields, four Device values are appended, so the array ends
        // with the BUILDMODEL, CLIENTTYPE, OSTYPE and BUILDVERSION pairs.
        RetrofitAppService.invokeService(new CXFServiceBean("saveTravelDialyse", new String[]{
                "REQUESTID", REQUESTID, "FROMHOSID", FROMHOSID + "", "FROMPATID", FROMPATID + "", "PATSFZHM", PATSFZHM,
                "TOHOSID", TOHOSID, "STARTDATE", STARTDATE, "ENDDATE", ENDDATE, "REQUESTSTATUS", REQUESTSTATUS,
                "TOPATID",TOPATID,"PBRQ",PBRQ,"ZBLB",ZBLB,"XTXH",XTXH,"BZXX",BZXX,"PATINFO",PATINFO,"DIAGINFO",DIAGINFO,
                "PRESHEADINFO",PRESHEADINFO,"PRESDETAILINFO",PRESDETAILINFO,"SCHEDULEINFO",SCHEDULEINFO,
                "BUILDMODEL", Device.getBuildModel(), "CLIENTTYPE", Device.getClientType(), "OSTYPE", Device.getOSType(), "BUILDVERSION", Device.getBuildVersion()}).setProgress(progress), callBack);
    }
}
