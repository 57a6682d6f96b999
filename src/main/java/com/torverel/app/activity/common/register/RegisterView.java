/*
 * Callbacks that RegisterPresenter makes into the registration screen after server responses.
 */
package com.torverel.app.activity.common.register;

interface RegisterView {

    /**
     * 获取到短信验证码
     */
    void getMessageCode(String messageCode);


    void isRegistered();

    /**
     * 注册成功
     */
    void onRegister();

}
