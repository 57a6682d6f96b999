/*
 * Sends a latitude and longitude to the getHosIdForLatLng service and hands the reply to the
 * caller's callback.
 */
package com.torverel.app.activity.hospital.location;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.MProgress;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

public class HospitalLocateModel {

    /**
     *  获取医院信息
     * @param lat           纬度
     * @param lng           经度
     * @param cxfCallBack   回调
     */
    <T> void getHosIdForLatLng(String lat, String lng,  MProgress mProgress,CXFCallBack<T> cxfCallBack){
        // Parameters go as a flat array of alternating names and values, LAT then its value and
        // LNG then its value, with the progress object attached to the request.
        RetrofitAppService.invokeService(new CXFServiceBean("getHosIdForLatLng",new String[]{
                "LAT", lat,
                "LNG",lng
        }).setProgress(mProgress),cxfCallBack);
    }

}
