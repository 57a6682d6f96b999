/*
 * Reacts only to JPush's notification-received broadcast, raising the notice flag on each open
 * patient or doctor main screen found in MApplication's activity map.
 */
package com.torverel.common.JPush;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torverel.app.activity.doctor.main.DocMainActivity;
import com.torverel.app.activity.patient.main.PatMainActivity;
import com.torverel.app.base.application.MApplication;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送通知接收，收到通知时在打开的主页面上显示消息标记
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other JPush actions, such as a tapped notification, are ignored.
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            // Both main screens may be open at once and each gets the flag; nothing happens if
            // neither is open.
            for (Activity activity : MApplication.getInstance().getAllActivity().values()) {
                if (activity instanceof PatMainActivity) {
                    ((PatMainActivity) activity).setNotice(true);
                } else if (activity instanceof DocMainActivity) {
                    ((DocMainActivity) activity).setNotice(true);
                }
            }
        }
    }
}
