/*
 * Runs the splash screen: it marks the app status as normal, builds a WelcomePresenter that loads
 * the area dictionary, and then asks for permissions in a fixed chain. The location request comes
 * first. Its result, granted or denied, triggers the storage request, and that result in turn
 * calls WelcomePresenter.start(). start() chooses between auto-login and the login screen. The
 * presenter and the callback share the activity as their context.
 */
package com.torverel.app.activity.common.welcome;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;

import com.torverel.app.R;
import com.torverel.app.base.activity.InitActivity;
import com.torverel.app.base.common.AppStatusConstant;
import com.torverel.app.base.common.AppStatusManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("all")
public class WelcomeActivity extends InitActivity {

    private Context context = this;
    private WelcomePresenter welcomePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status is set before super.onCreate, so it is already in place when the base class's
        // onCreate runs.
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heal_app_welcome_activity);
        welcomePresenter = new WelcomePresenter(context);
        // init() only loads or fetches the area dictionary and opens no screen; navigation waits
        // for the permission chain to reach start().
        welcomePresenter.init();
        // This starts the chain: location, then storage, then welcomePresenter.start().
        setLocationPermission(this);
    }

    /**
     * 设置存储卡权限
     */
    private void setStoragePermission(InitActivity initActivity) {
        initActivity.checkPermissions(WRITE_EXTERNAL_STORAGE_CODE, "示例医护请求访问您的存储卡！", new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, new PermissionCallBack());
    }

    /**
     * 设置所在位置权限
     */
    private void setLocationPermission(InitActivity initActivity) {
        initActivity.checkPermissions(ACCESS_COARSE_LOCATION_CODE, "示例医护请求访问位置！", new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        }, new PermissionCallBack());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 权限回调
     */
    private class PermissionCallBack implements PermissionCallable {
        @Override
        public void hasPermissions(int requestCode, List<String> perms) {
            // Grant and denial take the same branch for each request code, so the flow always
            // moves on even if the user refuses both permissions; other request codes are ignored.
            switch (requestCode) {
                case ACCESS_COARSE_LOCATION_CODE:
                    // context is this activity, so the cast to InitActivity holds.
                    setStoragePermission((InitActivity) context);
                    break;

                case WRITE_EXTERNAL_STORAGE_CODE:
                    welcomePresenter.start();
                    break;
            }
        }

        @Override
        public void permissionsDenied(int requestCode, List<String> perms) {
            switch (requestCode) {
                case ACCESS_COARSE_LOCATION_CODE:
                    setStoragePermission((InitActivity) context);
                    break;
                case WRITE_EXTERNAL_STORAGE_CODE:
                    welcomePresenter.start();
                    break;
            }
        }
    }

}
