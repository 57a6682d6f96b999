/*
 * Sends the two schedule calls through RetrofitAppService and hands each reply to the caller's
 * callback. getHosPlanStencil sends no parameters; getHosPlanData sends type, date range and ygdm.
 * Both calls set the HOSPITAL service type and the DUPLICATE task.
 */
package com.torverel.app.activity.hospital.plan;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceTask;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

public class HosPlanModel {


    <T> void getHosPlanStencil(CXFCallBack<T> callBack) {
        RetrofitAppService.invokeService(new CXFServiceBean("getHosPlanStencil").setCxfServiceType(CXFServiceType.HOSPITAL).setCxfServiceTask(CXFServiceTask.DUPLICATE),callBack);
    }

    <T> void getHosPlanData(String type, String start, String end, String ygdm, CXFCallBack<T> callBack) {
        // Parameters go as one flat array of alternating names and values (TYPE, STARTDATE,
        // ENDDATE, YGDM); the activity passes the dates as yyyy/MM/dd.
        RetrofitAppService.invokeService(new CXFServiceBean(
                "getHosPlanData",
                new String[]{
                        "TYPE",type,
                        "STARTDATE",start,
                        "ENDDATE",end,
                        "YGDM",ygdm
                })
                .setCxfServiceType(CXFServiceType.HOSPITAL)
                .setCxfServiceTask(CXFServiceTask.DUPLICATE),
                callBack);
    }
}
