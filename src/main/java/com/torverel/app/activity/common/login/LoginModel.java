/*
 * Sends the "login" service request. On a result of "1" it stores the phone number as both user ID
 * and phone number, plus the USERTYPE role, in the static User. On any other result it shows the
 * server's message. In both cases it then forwards the response to the caller's callback. The
 * shorter overload passes no progress indicator.
 */
package com.torverel.app.activity.common.login;

import com.torverel.app.base.bean.User;
import com.torverel.common.widget.MToast;
import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.MProgress;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.type.ServiceResultType;

import java.util.Map;

public class LoginModel {
    public void login(String phoneNum, String password, final CXFCallBack<Map<String, String>> cxfCallBack){
        login(phoneNum, password, null, cxfCallBack);
    }

    public void login(final String phoneNum, String password, MProgress mProgress, final CXFCallBack<Map<String, String>> cxfCallBack){
        // Parameters go as one flat array of alternating names and values: USERNAME, then the
        // number, PASSWORD, then the password.
        RetrofitAppService.invokeService(new CXFServiceBean("login",new String[]{
                "USERNAME",phoneNum,
                "PASSWORD",password
        }).setProgress(mProgress), new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> o) {
                if(o.get(ServiceResultType.RESULT.getKey()).equals("1")){
                    User.setUserID(phoneNum);
                    User.setPhoneNum(phoneNum);
                    User.setRoleType(o.get("USERTYPE"));
                }else{
                    MToast.makeText(o.get(ServiceResultType.MESSAGE.getKey()));
                }

                // Forwarded whatever the result, so callers must check the result key again
                // themselves.
                cxfCallBack.onSuccess(method,o);
            }

            @Override
            public void onError(String method, Throwable e) {
                // Runs the base callback's error handling first, then passes the same error to the
                // caller.
                super.onError(method, e);
                cxfCallBack.onError(method, e);
            }
        });
    }

}
