/*
 * Callback the presenter invokes when a user-info request succeeds.
 */
package com.torverel.app.activity.doctor.my;

public interface DocMyView {
    void onUserInfo();
}
