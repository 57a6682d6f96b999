/*
 * Wraps the three hospital-side service calls this screen makes. Each builds a CXFServiceBean with
 * a method name and key/value parameters, marks it HOSPITAL, and passes it with the caller's
 * callback to RetrofitAppService.invokeService. Results reach the caller only through that
 * callback.
 */
package com.torverel.app.activity.patient.food.detail;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;
import com.torverel.network.request.retrofit.service.bean.MProgress;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

public class PatFoodDetailModel {

    <T> void getFoodIngredientDict(CXFCallBack<T> cxfCallBack) {
        RetrofitAppService.invokeService(new CXFServiceBean("getFoodIngredientDict").setCxfServiceType(CXFServiceType.HOSPITAL), cxfCallBack);
    }

    <T> void getPatFoodDetail(String dcrq, String brid, CXFCallBack<T> cxfCallBack) {
        // Parameters are passed as alternating key and value arguments: DCRQ, then BRID.
        RetrofitAppService.invokeService(new CXFServiceBean("getPatFoodDetail",
                "DCRQ", dcrq,
                "BRID", brid).setCxfServiceType(CXFServiceType.HOSPITAL), cxfCallBack);
    }

    <T> void savePatFoodDetail(String dcrq, String brid, String saveData, MProgress mProgress, CXFCallBack<T> cxfCallBack) {
        // This is the only call here that attaches a progress indicator; SAVEDATA carries the JSON
        // text of every row.
        RetrofitAppService.invokeService(new CXFServiceBean("savePatFoodDetail",
                "DCRQ", dcrq, "BRID", brid, "SAVEDATA", saveData).
                setProgress(mProgress).
                setCxfServiceType(CXFServiceType.HOSPITAL), cxfCallBack);
    }
}
