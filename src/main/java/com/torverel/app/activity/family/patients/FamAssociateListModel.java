/*
 * Sends the getAssociatedPatients service call through RetrofitAppService, with the given value
 * under the PHONENUMBER key, and delivers the response to the caller's callback.
 */
package com.torverel.app.activity.family.patients;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

public class FamAssociateListModel {

    <T> void getAssociatedPatients(String phoneNum, CXFCallBack<T> cxfCallBack) {
        RetrofitAppService.invokeService(new CXFServiceBean("getAssociatedPatients", new String[]{"PHONENUMBER", phoneNum}), cxfCallBack);
    }
}
