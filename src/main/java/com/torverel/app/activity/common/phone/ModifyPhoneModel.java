/*
 * Sends the "modifyPhone" service request. It puts the current and new numbers into a
 * CXFServiceBean, attaches the screen's progress indicator, and passes the bean to
 * RetrofitAppService, which reports the reply through callBack.
 */
package com.torverel.app.activity.common.phone;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.MProgress;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

class ModifyPhoneModel {

  <T> void modifyPhone(String phoneNumber, String newPhoneNumber, MProgress progress, CXFCallBack<T> callBack){
    // The array holds name and value pairs: the current number under PHONENUMBER and the new one
    // under NEWPHONENUMBER.
    CXFServiceBean cxfServiceBean=new CXFServiceBean("modifyPhone",new String[]{"PHONENUMBER",phoneNumber,"NEWPHONENUMBER",newPhoneNumber});
    cxfServiceBean.setProgress(progress);
    RetrofitAppService.invokeService(cxfServiceBean, callBack);
  }

}
