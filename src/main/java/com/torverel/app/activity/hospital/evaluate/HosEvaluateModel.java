/*
 * Sends a hospital review to the makeHospitalComments service: the fields are packed into a
 * CXFServiceBean as a flat array of alternating key and value strings, with the progress handle
 * attached and the caller's callback passed on to RetrofitAppService.
 */
package com.torverel.app.activity.hospital.evaluate;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.MProgress;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

class HosEvaluateModel {
    <T> void makeHospitalComments(int HOSID, String PATID, String MARK1, String MARK2,
                                                    String MARK3, String MARKTEXT, int ANOYMOUSCOMMENTS,
                                                    MProgress mProgress, CXFCallBack<T> cXFCallBack){
        // The two int fields are turned into strings so every entry in the array is a String; the
        // order is name then value, seven pairs in all.
        RetrofitAppService.invokeService(new CXFServiceBean("makeHospitalComments",new String[]{
                "HOSID",HOSID+"",
                "PATID",PATID,
                "MARK1",MARK1,
                "MARK2",MARK2,
                "MARK3",MARK3,
                "MARKTEXT",MARKTEXT,
                "ANOYMOUSCOMMENTS",ANOYMOUSCOMMENTS+""
        }).setProgress(mProgress),cXFCallBack);
    }
}
