/*
 * Callbacks the presenter uses to fill the login form from the cache.
 */
package com.torverel.app.activity.common.login;

public interface LoginView {
    void rememberPass(boolean isRemember, String userName, String password);
    void autoLogin(boolean isAuto);
}
