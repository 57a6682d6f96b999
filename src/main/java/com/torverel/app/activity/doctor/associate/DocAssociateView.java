/*
 * Callbacks through which DocAssociatePresenter returns the hospital service address and verified
 * staff details to its activity.
 */
package com.torverel.app.activity.doctor.associate;

public interface DocAssociateView {

    /**
     * 服务地址
     */
    void onServiceAddress(String serviceAddress);

    /**
     * 工号认证
     */
    void onVerify(String name, String sex, String userType, String phoneNum);

}
