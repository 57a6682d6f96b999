/*
 * Builds the two service requests the hospital page needs, getHosInfo and getEmplistInfo, each
 * keyed by the hospital id as a string, and passes the reply on to the given callback.
 */
package com.torverel.app.activity.hospital.main;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

class HospitalActivityModel {

    /**
     * 获取医院信息
     */
    <T> void getHospitalInfo(int hosID, CXFCallBack<T> cxfCallBack) {
        // Parameters go as one flat array of alternating keys and values.
        RetrofitAppService.invokeService(new CXFServiceBean("getHosInfo",
                new String[]{"HOSID", hosID + ""}), cxfCallBack);
    }

    /**
     * 根据科室医生信息
     */
    <T> void getEmplistInfo(int hosID, CXFCallBack<T> cxfCallBack) {
        RetrofitAppService.invokeService(new CXFServiceBean("getEmplistInfo",
                new String[]{"HOSID", hosID + ""}), cxfCallBack);
    }

}
