/*
 * Lets the presenter return the service address and the matched patient to the screen.
 */
package com.torverel.app.activity.family.associate;

public interface FamAssociateView {
    void onServiceAddress(String serviceAddress);

    void onVerify(String name, String sex, int xtft, String brid, String phoneNum, String idCard, boolean isMultiple);
}
