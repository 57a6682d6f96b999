/*
 * Sits between RegisterView and RegisterModel. Each method starts a server call, and its callback
 * treats a RESULT entry of "1" as success before calling back into the view. The constructor casts
 * the view to ServiceProgressActivity and to Context, so the view must be such an activity. A
 * successful registration also writes login details to LocalCache.
 */
package com.torverel.app.activity.common.register;

import android.content.Context;

import com.torverel.app.base.activity.progress.ServiceProgressActivity;
import com.torverel.common.cache.LocalCache;
import com.torverel.common.widget.MToast;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.type.ServiceResultType;

import java.util.Map;

class RegisterPresenter {

    private RegisterView registerView;
    private RegisterModel registerModel;
    private ServiceProgressActivity activity;
    private LocalCache localCache;

    RegisterPresenter(RegisterView registerView) {
        // 初始化
        registerModel = new RegisterModel();

        this.registerView = registerView;
        // Keeps the view as an activity so that register can pass its MProgress along with the
        // request.
        activity = (ServiceProgressActivity) registerView;
        localCache = new LocalCache((Context) registerView);
    }

    void isRegistered(final String phoneNum) {
        registerModel.isRegistered(phoneNum, new CXFCallBack<Map<String, String>>() {

            @Override
            public void onSuccess(String method, Map<String, String> returnMap) {
                // 成功后返回
                if (returnMap.get(ServiceResultType.RESULT.getKey()).equals("1")) {
                    registerView.isRegistered();
                } else {
                    MToast.makeText(returnMap.get(ServiceResultType.MESSAGE.getKey()));
                }
            }
        });
    }

    void getMessageCode(final String phoneNum, String type) {
        registerModel.getMessageCode(phoneNum, type,
                new CXFCallBack<Map<String, String>>() {
                    @Override
                    public void onSuccess(String method, Map<String, String> returnMap) {
                        // 回调RegisterView方法
                        MToast.makeText(returnMap.get(ServiceResultType.MESSAGE.getKey()));
                        if (returnMap.get(ServiceResultType.RESULT.getKey()).equals("1")) {
                            registerView.getMessageCode(returnMap.get("MESSAGECODE"));
                        }
                    }
                }
        );
    }

    void register(final String phoneNumber, final String password, String roleType) {
        registerModel.register(phoneNumber, password, roleType, activity.getMProgress(),
                new CXFCallBack<Map<String, String>>() {
                    @Override
                    public void onSuccess(String method, Map<String, String> returnMap) {
                        // 成功后返回RegisterActivity
                        MToast.makeText(returnMap.get(ServiceResultType.MESSAGE.getKey()));
                        if (returnMap.get(ServiceResultType.RESULT.getKey()).equals("1")) {
                            // 回调RegisterView方法
                            registerView.onRegister();
                            // 保存登陆手机号以及密码
                            localCache.setCache("auto_login", "1");
                            localCache.setCache("remember_password", "1");
                            localCache.setCache("userName", phoneNumber);
                            localCache.setCache("password", password);
                        }
                    }
                });
    }

}
