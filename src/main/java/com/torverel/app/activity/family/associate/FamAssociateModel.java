/*
 * Packs the family association request into a "famAssociate" service call and sends it with the
 * caller's progress indicator and callback. Device model, client type, OS type and build version
 * are added to every call.
 */
package com.torverel.app.activity.family.associate;

import com.torverel.app.base.bean.Device;
import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.MProgress;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

public class FamAssociateModel {

    public <T> void famAssociate(String famName,String famSex,String relativeType,String address,
                                 String brid,String phoneNum,String userName,String sex,
                                 String hospital,String idCard,String xtft,
                                 MProgress mProgress, CXFCallBack<T> cxfCallBack){
        // The array alternates key then value, so each key must be directly followed by its value,
        // or every later pair shifts.
        CXFServiceBean service = new CXFServiceBean("famAssociate",new String[]{
                "FAMNAME",famName,
                "FAMSEX",famSex,
                "FAMADDRESS",address,
                "FAMTYPE",relativeType,
                "BRID",brid,
                "PHONENUMBER",phoneNum,
                "USERNAME",userName,
                "SEX",sex,
                "HOSPITAL",hospital,
                "IDCARD",idCard,
                "XTFT",xtft,
                "BUILDMODEL", Device.getBuildModel(),
                "CLIENTTYPE", Device.getClientType(),
                "OSTYPE", Device.getOSType(),
                "BUILDVERSION", Device.getBuildVersion()}).setProgress(mProgress);
        // Results arrive only through `cxfCallBack`; nothing is returned to the caller.
        RetrofitAppService.invokeService(service,cxfCallBack);
    }
}
