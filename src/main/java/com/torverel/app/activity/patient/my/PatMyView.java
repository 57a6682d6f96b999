/*
 * The contract the presenter uses to tell the fragment that user info has loaded.
 */
package com.torverel.app.activity.patient.my;

public interface PatMyView {
    /**
     * 用户信息获取成功后回调
     */
    void onUserInfo();
}
