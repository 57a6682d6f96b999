/*
 * Sends the "modifyPass" service request. It packs the phone number and new password into a
 * CXFServiceBean, attaches the screen's progress indicator, and hands the bean to
 * RetrofitAppService, which reports the reply through callBack.
 */
package com.torverel.app.activity.common.password;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.MProgress;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

class GetBackPassModel {

  //修改密码
  <T> void modifyPass(String phoneNumber, String password, MProgress progress, CXFCallBack<T> callBack){
    // The array alternates parameter name and value: name, value, name, value.
    CXFServiceBean cxfServiceBean=new CXFServiceBean("modifyPass",new String[]{"PHONENUMBER",phoneNumber,"PASSWORD",password});
    cxfServiceBean.setProgress(progress);
    RetrofitAppService.invokeService(cxfServiceBean, callBack);
  }

}
