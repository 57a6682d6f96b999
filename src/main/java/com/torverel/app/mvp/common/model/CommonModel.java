/*
 * Sends general account and app requests through RetrofitAppService, each built from a service
 * method name and an alternating name/value parameter array. Most methods forward the reply to the
 * caller's callback unchanged. getUserInfo first copies a successful reply into the shared User
 * state. loginIn and moduleLog add device details read from Device to each request.
 */
package com.torverel.app.mvp.common.model;

import com.torverel.app.base.bean.Device;
import com.torverel.app.base.bean.User;
import com.torverel.common.util.DateUtil;
import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceTask;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.type.ServiceResultType;

import java.util.Map;

/**
 * 公共信息模型类
 */
public class CommonModel {
    //region 获取区域数据字典
    public <T> void getAreaDict(CXFCallBack<T> callBack) {
        // Needs no parameters, so only the method name is given.
        RetrofitAppService.invokeService(new CXFServiceBean("getAreaDict"), callBack);
    }
    //endregion

    //region 设置头像
    public <T> void headSave(String input, String phoneNumber, CXFCallBack<T> callBack) {
        RetrofitAppService.invokeService(new CXFServiceBean("headSave", new String[]{
                "INPUT", input,
                "PHONENUMBER", phoneNumber
        }), callBack);
    }
    //endregion

    //region 保存用户信息
    public <T> void saveUserInfo(String phoneNumber, String username, String userbirth, String sex, String idCard, String address, CXFCallBack<T> callBack) {
        // Parameter names are paired with values by position, so each value must follow its own
        // name, and sex is sent under USERSEX as given.
        RetrofitAppService.invokeService(new CXFServiceBean("saveUserInfo", new String[]{
                "PHONENUMBER", phoneNumber,
                "USERNAME", username,
                "USERBIRTH", userbirth,
                "USERSEX", sex,
                "USERIDCARD", idCard,
                "USERADDRESS", address
        }), callBack);
    }
    //endregion

    //region 获取联系人列表
    public <T> void getContectList(String phoneNumber, CXFCallBack<T> callBack) {
        RetrofitAppService.invokeService(new CXFServiceBean("getContectList", new String[]{
                "PHONENUMBER", phoneNumber
        }), callBack);
    }
    //endregion

    //region 获取当前已发布版本
    public <T> void getVersion(CXFCallBack<T> callBack) {
        // Like getAreaDict, it sends only the method name and leaves parsing to the callback.
        RetrofitAppService.invokeService(new CXFServiceBean("getVersion"), callBack);
    }
    //endregion

    //region 获取用户信息
    public void getUserInfo(String phoneNumber, String roleType) {
        // Updates the User fields without notifying anyone, since the null callback is skipped.
        getUserInfo(phoneNumber, roleType, null);
    }

    public void getUserInfo(String phoneNumber, String roleType, CXFCallBack<Map<String, String>> callBack) {
        RetrofitAppService.invokeService(new CXFServiceBean("getUserInfo", new String[]{
                "PHONENUMBER", phoneNumber,
                "ROLETYPE", roleType
        }).setCxfServiceTask(CXFServiceTask.DUPLICATE), new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> response) {
                // Only a result of "1" changes User. The fields are read as returned, and USERSEX
                // and USERBIRTH must be present because equals is called on them.
                if (response.get(ServiceResultType.RESULT.getKey()).equals("1")) {
                    User.setUserRealName(response.get("REALNAME"));
                    User.setUserName(response.get("USERNAME"));
                    // The sex code becomes display text: "2" gives 女, "1" gives 男, and any other
                    // code leaves it empty.
                    String sex = "";
                    if (response.get("USERSEX").equals("2")) {
                        sex = "女";
                    } else if (response.get("USERSEX").equals("1")) {
                        sex = "男";
                    }
                    User.setUserSex(sex);
                    User.setUserIDCard(response.get("USERIDCARD"));
                    User.setUserAddress(response.get("USERADDRESS"));
                    // An empty birth date is stored as empty, and any other value is reformatted
                    // by DateUtil.getShortDateFormat.
                    String birth = response.get("USERBIRTH").equals("") ? "" : DateUtil.getShortDateFormat(response.get("USERBIRTH"));
                    User.setUserBirth(birth);
                }
                // Runs for every result whenever a callback was given.
                if (callBack != null) callBack.onSuccess(method, response);
            }
        });
    }
    //endregion

    //region 获取头像信息
    public <T> void getHeaderPic(CXFCallBack<T> callBack) {
        RetrofitAppService.invokeService(new CXFServiceBean("getHeaderPic"), callBack);
    }
    //endregion

    //region 发起登录
    public <T> void loginIn(String phoneNumber, String username, String roleType, String loginType, CXFCallBack<T> callBack) {
        // The four device fields follow the caller's values, so the server gets the client build,
        // model and OS type with each login.
        RetrofitAppService.invokeService(new CXFServiceBean("loginIn", new String[]{
                "PHONENUMBER", phoneNumber,
                "USERNAME", username,
                "ROLETYPE", roleType,
                "LOGINTYPE", loginType,
                "BUILDMODEL", Device.getBuildModel(),
                "CLIENTTYPE", Device.getClientType(),
                "OSTYPE", Device.getOSType(),
                "BUILDVERSION", Device.getBuildVersion()
        }), callBack);
    }
    //endregion

    //region 点击记录
    public void moduleLog(String phoneNumber, String username, String roleType, String hosid, String modulename) {
        // Records a module use with the same device fields as loginIn, and takes no callback from
        // the caller.
        RetrofitAppService.invokeService(new CXFServiceBean("moduleLog", new String[]{
                "PHONENUMBER", phoneNumber,
                "USERNAME", username,
                "ROLETYPE", roleType,
                "HOSID", hosid,
                "MODULENAME", modulename,
                "BUILDMODEL", Device.getBuildModel(),
                "CLIENTTYPE", Device.getClientType(),
                "OSTYPE", Device.getOSType(),
                "BUILDVERSION", Device.getBuildVersion()
        }), new CXFCallBack<Map<String, String>>() {
            // The reply is ignored, so the log is sent and not followed up.
            @Override
            public void onSuccess(String method, Map<String, String> response) {

            }
        });
    }
    //endregion
}
