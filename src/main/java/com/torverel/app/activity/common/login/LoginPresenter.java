/*
 * Connects LoginActivity to LoginModel and the local cache. init reads the cached flags and
 * credentials into the view. login calls the model; on a result of "1" it saves the cache, opens a
 * main screen chosen by role and reports the login to CommonPresenter. setCache and init share the
 * keys remember_password, userName, password and auto_login.
 */
package com.torverel.app.activity.common.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torverel.app.activity.doctor.main.DocMainActivity;
import com.torverel.app.activity.patient.main.PatMainActivity;
import com.torverel.app.base.activity.progress.ServiceProgressActivity;
import com.torverel.app.base.bean.User;
import com.torverel.app.mvp.common.presenter.CommonPresenter;
import com.torverel.common.cache.LocalCache;
import com.torverel.common.enums.RoleType;
import com.torverel.common.widget.MToast;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.type.ServiceResultType;

import java.util.Map;

class LoginPresenter {
    private Context context;
    private ServiceProgressActivity activity;
    private LoginView loginView;
    private LoginModel loginModel;
    private LocalCache localCache;

    private CommonPresenter commonPresenter;

    LoginPresenter(LoginView loginView) {
        // The view must be both an Activity and a ServiceProgressActivity, or these casts throw
        // ClassCastException.
        this.context = (Activity)loginView;
        this.activity = ((ServiceProgressActivity) loginView);
        this.loginView = loginView;
        this.loginModel = new LoginModel();
        this.localCache = new LocalCache(this.context);
        this.commonPresenter = new CommonPresenter(this.context);
    }

    public void init(){
        //先讀取是否記住密碼
        String isRemember = localCache.getCache("remember_password");
        //讀用戶名和密碼
        String password = localCache.getCache("password");
        String userName = localCache.getCache("userName");
        // Only the stored value "1" counts as true; any other value counts as false.
        loginView.rememberPass(isRemember.equals("1"), userName, password);

        //讀取是否自動登錄
        String auoLogin = localCache.getCache("auto_login");
        loginView.autoLogin(auoLogin.equals("1"));
    }

    public void login(final String userName, final String password, final boolean isRemember, final boolean isAuto){
        // Passes the activity's progress indicator so the model's request shows it.
        loginModel.login(userName, password, activity.getMProgress(),  new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> o) {
                // A failed result has already been shown as a toast by LoginModel, so only success
                // is handled here.
                if(o.get(ServiceResultType.RESULT.getKey()).equals("1")){
                    //存儲緩存
                    setCache(userName, password, isRemember, isAuto);

                    String roleType = o.get("USERTYPE");

                    // Patient or family opens PatMainActivity, doctor or nurse opens
                    // DocMainActivity. Any other role opens nothing but is still reported below.
                    if(roleType.equals(RoleType.PATIENT.typeVal()) || roleType.equals(RoleType.FAMILY.typeVal())){
                        activity.addIntent(new Intent(context, PatMainActivity.class)).openActivity();
                    }else if(roleType.equals(RoleType.DOCTOR.typeVal()) || roleType.equals(RoleType.NURSE.typeVal())){
                        activity.addIntent(new Intent(context, DocMainActivity.class)).openActivity();
                    }

                    // LoginModel set User's phone number and role before calling this callback, so
                    // these reads return the account just logged in.
                    commonPresenter.loginIn(User.getPhoneNum(), User.getUserRealName(), User.getRoleType(), "1");
                }
            }

            @Override
            public void onError(String method, Throwable e) {
                super.onError(method, e);
                // Matches on the simple class name only. A connection failure gets a network hint;
                // any other error gets just the base handling.
                if(e.getClass().getSimpleName().equals("ConnectException")){
                    MToast.makeText("请检查网络设置！");
                }
            }
        });
    }

    /**
     * Auto-login implies remember-password. For example, isAuto=true and isRemember=false stores
     * auto_login "1", remember_password "1" and the password. With both false it stores "0" twice
     * and an empty password. The username is saved in both cases, so it is still filled in next
     * time.
     */
    private void setCache(String userName, String password, boolean isRemember, boolean isAuto){
        //自動登錄
        if(isAuto){
            localCache.setCache("auto_login", "1");
        }else{
            localCache.setCache("auto_login", "0");
        }

        //記住密碼
        if(isAuto || isRemember){
            localCache.setCache("remember_password", "1");
            localCache.setCache("userName", userName);
            localCache.setCache("password", password);
        }else{
            localCache.setCache("remember_password", "0");
            localCache.setCache("userName", userName);
            localCache.setCache("password", "");
        }
    }

}
