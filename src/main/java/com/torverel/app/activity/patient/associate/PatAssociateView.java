/*
 * Callbacks from the presenter: the resolved service address and each verify match.
 */
package com.torverel.app.activity.patient.associate;

public interface PatAssociateView {

    void onServiceAddress(String serviceAddress);

    void onVerify(String name, String sex, int xtft, String brid, String phoneNum, String idCard, boolean ambiguous);
}
