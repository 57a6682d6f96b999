/*
 * Builds the "docAssociate" service request from the staff details plus the device model, client
 * type, OS type and build version. It attaches the caller's progress indicator and passes the
 * request to RetrofitAppService with the caller's callback, whose type T sets the result shape.
 */
package com.torverel.app.activity.doctor.associate;

import com.torverel.app.base.bean.Device;
import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.MProgress;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

@SuppressWarnings("all")
class DocAssociateModel {

    /**
     * 人员认证
     *
     * @param czgh        工号
     * @param name        姓名
     * @param sex         性别
     * @param zclx        注册类型
     * @param hospital    医院 ID
     * @param phoneNumber 手机号
     * @param xtft        系统
     */
    <T> void docAssociate(String czgh, String name, String sex, String zclx, String hospital, String phoneNumber,
                          String xtft, MProgress mProgress, CXFCallBack<T> callBack) {

        // After the method name, the arguments alternate key then value, so adding or removing a
        // field must keep each key next to its value.
        CXFServiceBean cxfServiceBean = new CXFServiceBean("docAssociate",
                "DOCNO", czgh,
                "DOCNAME", name,
                "DOCSEX", sex,
                "ZCLX", zclx,
                "ZCYY", hospital,
                "PHONENUMBER", phoneNumber,
                "XTFT", xtft,
                "BUILDMODEL", Device.getBuildModel(),
                "CLIENTTYPE", Device.getClientType(),
                "OSTYPE", Device.getOSType(),
                "BUILDVERSION", Device.getBuildVersion()
        ).setProgress(mProgress);
        // The result arrives only through callBack; the method itself returns nothing.
        RetrofitAppService.invokeService(cxfServiceBean, callBack);
    }
}
