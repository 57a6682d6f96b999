/*
 * Prepares the session for the welcome screen and then routes the user. init() puts the area
 * dictionary into User, reading the cached JSON first and fetching it from the server when the
 * cache is empty or cannot be parsed. start() either logs in with the cached user name and
 * password or opens LoginActivity. A successful login opens the patient or the doctor main screen
 * according to the returned user type, then records the login through CommonPresenter. A failed or
 * rejected login falls back to LoginActivity. The context passed in must be the WelcomeActivity.
 */
package com.torverel.app.activity.common.welcome;

import android.content.Context;
import android.content.Intent;

import com.torverel.app.activity.common.login.LoginActivity;
import com.torverel.app.activity.common.login.LoginModel;
import com.torverel.app.activity.doctor.main.DocMainActivity;
import com.torverel.app.activity.patient.main.PatMainActivity;
import com.torverel.app.base.bean.User;
import com.torverel.app.mvp.common.model.CommonModel;
import com.torverel.app.mvp.common.presenter.CommonPresenter;
import com.torverel.common.cache.LocalCache;
import com.torverel.common.enums.RoleType;
import com.torverel.common.widget.MToast;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.gson.GsonUtil;
import com.torverel.network.request.retrofit.service.type.ServiceResultType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("all")
class WelcomePresenter {
    private Context context;
    private WelcomeActivity activity;
    private LoginModel loginModel = new LoginModel();
    private CommonModel commonModel = new CommonModel();
    private LocalCache localCache;

    WelcomePresenter(Context context) {
        this.context = context;
        // The context must be a WelcomeActivity, or this cast throws ClassCastException; the
        // activity is needed for addIntent/openActivity.
        this.activity = (WelcomeActivity) context;
        this.localCache = new LocalCache(context);
    }

    public void init() {
        // An empty cached value skips parsing and fetches the dictionary straight away.
        if (!localCache.getCache("areaList").equals("")) {
            try {
                // Any failure to parse or cast the cached JSON lands in the catch, which refetches
                // from the server; the fetch then overwrites the bad cache entry.
                Map<String, List<String>> areaMap = new HashMap<>((Map<String, List<String>>) GsonUtil.getCollection(localCache.getCache("areaList")));
                User.setAreaMap(areaMap);
            } catch (Exception e) {
                getAreaDict();
                e.printStackTrace();
            }
        } else {
            getAreaDict();
        }
    }

    public void start() {
        String autoLogin = localCache.getCache("auto_login");
        String password = localCache.getCache("password");
        String userName = localCache.getCache("userName");
        // Only the exact value "1" triggers auto-login; any other stored value opens the login
        // screen.
        if (autoLogin.equals("1")) {
            login(userName, password);
        } else {
            activity.addIntent(new Intent(context, LoginActivity.class)).openActivity();
        }
    }

    /**
     * 登录
     */
    private void login(String userName, String pass) {
        loginModel.login(userName, pass, new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> map) {
                // A result value of "1" means the stored credentials were accepted; anything else
                // sends the user to LoginActivity.
                if (map.get(ServiceResultType.RESULT.getKey()).equals("1")) {
                    String userType = map.get("USERTYPE");
                    // Patient and family users go to PatMainActivity, doctors and nurses to
                    // DocMainActivity. For any other type no screen opens, but loginIn below still
                    // runs.
                    if (userType.equals(RoleType.PATIENT.typeVal()) || userType.equals(RoleType.FAMILY.typeVal())) {
                        activity.addIntent(new Intent(context, PatMainActivity.class)).openActivity();
                    } else if (userType.equals(RoleType.DOCTOR.typeVal()) || userType.equals(RoleType.NURSE.typeVal())) {
                        activity.addIntent(new Intent(context, DocMainActivity.class)).openActivity();
                    }
                    //保存用户数据
                    new CommonPresenter(context).loginIn(User.getPhoneNum(), User.getUserRealName(), User.getRoleType(), "1");
                } else {
                    //跳转至登录界面
                    activity.addIntent(new Intent(context, LoginActivity.class)).openActivity();
                }
            }

            @Override
            public void onError(String method, Throwable throwable) {
                super.onError(method, throwable);
                activity.addIntent(new Intent(context, LoginActivity.class)).openActivity();
                // The class is matched by simple name, so only a ConnectException gets the network
                // hint. Every error opens the login screen after the base handling.
                if (throwable.getClass().getSimpleName().equals("ConnectException")) {
                    MToast.makeText("请检查网络设置！");
                }
            }
        });
    }

    private void getAreaDict() {
        commonModel.getAreaDict(new CXFCallBack<Map<String, List<String>>>() {
            @Override
            public void onSuccess(String method, Map<String, List<String>> resultMap) {
                // The cache is written before User is updated, so the next init() can read the
                // dictionary without a network call.
                localCache.setCache("areaList", GsonUtil.toJson(resultMap));
                User.setAreaMap(resultMap);
            }
        });
    }
}
