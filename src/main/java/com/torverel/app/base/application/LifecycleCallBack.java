/*
 * Every Application.ActivityLifecycleCallbacks method is implemented with an empty body, so
 * registering this object has no effect on any activity.
 */
package com.torverel.app.base.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity生命周期回调，由MApplication注册。
 * Activities add and remove themselves in InitActivity, so no callback has work to do here.
 */
public class LifecycleCallBack implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * Registration is application-wide, so code added to any of these bodies would run for every
     * activity in the process.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
