/*
 * Builds one CXFServiceBean per server call, naming the remote method and passing its parameters
 * as alternating key and value strings. It hands the bean to RetrofitAppService.invokeService
 * together with the caller's callback. None of the methods return a result; outcomes arrive only
 * through that callback.
 */
package com.torverel.app.activity.common.register;

import com.torverel.app.base.bean.Device;
import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.MProgress;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

public class RegisterModel {

    /**
     * 查询手机号是否已注册
     */
    public <T> void isRegistered(String phoneNum, CXFCallBack<T> callBack) {
        // 创建service
        CXFServiceBean serviceBean = new CXFServiceBean("isRegistered",
                new String[]{"PHONENUMBER", phoneNum});
        // 调用网络请求方法
        RetrofitAppService.invokeService(serviceBean, callBack);
    }

    /**
     * 获取验证码
     */
    public <T> void getMessageCode(String phoneNum, String msgtype, CXFCallBack<T> cxfCallBack) {
        // 创建service
        CXFServiceBean serviceBean = new CXFServiceBean("getMessageCode",
                new String[]{"PHONENUMBER", phoneNum,
                        "MESSAGETYPE", msgtype});
        // 调用网络请求方法
        RetrofitAppService.invokeService(serviceBean, cxfCallBack);
    }

    /**
     * 注册手机号
     */
    <T> void register(String phoneNumber, String password, String roleType, MProgress mProgress,
                         CXFCallBack<T> cxfCallBack) {
        // Besides the credentials and role, registration sends the device details from Device. It
        // also attaches the caller's MProgress to the request.
        CXFServiceBean serviceBean = new CXFServiceBean("register",
                new String[]{"PHONENUMBER", phoneNumber, "PASSWORD", password,
                        "ROLETYPE", roleType,
                        "BUILDMODEL", Device.getBuildModel(),
                        "CLIENTTYPE", Device.getClientType(),
                        "OSTYPE", Device.getOSType(),
                        "BUILDVERSION", Device.getBuildVersion()}).setProgress(mProgress);
        // 调用请求方法
        RetrofitAppService.invokeService(serviceBean, cxfCallBack);
    }
}
