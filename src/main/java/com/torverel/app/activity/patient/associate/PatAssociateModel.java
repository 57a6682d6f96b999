/*
 * Sends the patAssociate request that links a phone account to a hospital patient record.
 */
package com.torverel.app.activity.patient.associate;

import com.torverel.app.base.bean.Device;
import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.MProgress;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

public class PatAssociateModel {

    public <T> void associate(String brid, String phoneNumber, String xtft, String name, String sex, String hospital, String idCardNumber, MProgress progress, CXFCallBack<T> callBack) {
        // Params are a flat key/value array: the form values, then build model, client type, OS
        // type and build version from Device. Progress is attached to the bean, and the result
        // goes to callBack.
        RetrofitAppService.invokeService(new CXFServiceBean("patAssociate", new String[]{"BRID", brid, "PHONENUMBER", phoneNumber, "USERNAME", name, "SEX", sex, "HOSPITAL", hospital, "IDCARD", idCardNumber, "XTFT", xtft, "BUILDMODEL", Device.getBuildModel(), "CLIENTTYPE", Device.getClientType(), "OSTYPE", Device.getOSType(), "BUILDVERSION", Device.getBuildVersion()}).setProgress(progress), callBack);
    }
}
