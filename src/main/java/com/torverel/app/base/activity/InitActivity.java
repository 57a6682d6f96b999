/*
 * Base activity that every screen of the app extends. It registers with MApplication while alive,
 * restarts at WelcomeActivity if the app was force-killed, and offers a chained Intent builder and
 * close helpers with shared slide animations. It also wraps EasyPermissions: checkPermissions
 * stores a callback, and both the immediate answer and the later grant or deny results go to that
 * callback.
 */
package com.torverel.app.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.torverel.app.R;
import com.torverel.app.activity.common.welcome.WelcomeActivity;
import com.torverel.app.base.application.MApplication;
import com.torverel.app.base.bean.Hospital;
import com.torverel.app.base.bean.User;
import com.torverel.app.base.common.AppStatusConstant;
import com.torverel.app.base.common.AppStatusManager;
import com.torverel.app.base.common.StatusBarCompat;
import com.torverel.app.mvp.common.presenter.CommonPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class InitActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Request codes that callers pass to checkPermissions and get back in PermissionCallable.
     */
    public static final int ACCESS_COARSE_LOCATION_CODE = 1;
    public static final int CAMERA_CODE = 2;
    public static final int WRITE_EXTERNAL_STORAGE_CODE = 3;
    /**
     * Assigned in an instance initializer, so it is set before onCreate and subclasses can use it
     * early.
     */
    protected Context context;
    private Intent intent;
    private PermissionCallable permissionCallable;

    {
        context = this;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the status check, so even an activity that triggers a restart is registered
        // with the application.
        init();
        // Only STATUS_FORCE_KILLED is acted on; any other status continues normally.
        switch (AppStatusManager.getInstance().getAppStatus()) {
            case AppStatusConstant.STATUS_FORCE_KILLED:
                restartApp();
                break;
        }
    }

    /**
     * Starts a chain. putString, putExtras, putFlags and the open methods all use this intent, so
     * addIntent must be called first.
     */
    public InitActivity addIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    public InitActivity putString(String key, String val) {
        intent.putExtra(key, val);
        return this;
    }

    public InitActivity putExtras(String key, Serializable val) {
        intent.putExtra(key, val);
        return this;
    }

    public InitActivity putFlags(int flags) {
        // setFlags replaces any flags set earlier in the chain.
        intent.setFlags(flags);
        return this;
    }

    public void openActivity() {
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_remain);
    }

    public void openActivityForResult(int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_remain);
    }

    public InitActivity uploadModuleLog(String moduleName) {
        // Logging is skipped when no phone number is stored for the user.
        if (User.getPhoneNum() != null)
            new CommonPresenter(this).moduleLog(User.getPhoneNum(), User.getUserRealName(), User.getRoleType(), "" + Hospital.getHosID(), moduleName);
        return this;
    }

    public void closeActivity() {
        finishActivity();
    }

    public void closeActivity(int result) {
        setResult(result);
        finishActivity();
    }

    public void closeActivity(int result, Intent intent) {
        setResult(result, intent);
        finishActivity();
    }

    private void finishActivity() {
        finish();
        // Enter animation 0 leaves the screen beneath unanimated while this one slides out.
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    private void init() {
        MApplication.getInstance().addActivity(this);
        StatusBarCompat.compat(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 当前Activity被销毁时，也应从Application中将当前Activity从栈中移除
        MApplication.getInstance().removeActivity(this);
    }

    /**
     * 重启应用
     */
    private void restartApp() {
        Intent logoutIntent = new Intent(this, WelcomeActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the existing activities of the task, so the
        // app starts again from WelcomeActivity alone.
        logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(logoutIntent);
        // Reset so that activities created afterwards do not trigger another restart.
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any exception from EasyPermissions is printed and ignored, so the callbacks below may
        // then never fire.
        try {
            //传递给框架进行处理
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Forwards to the callable stored by the most recent checkPermissions call.
        if (permissionCallable != null)
            permissionCallable.hasPermissions(requestCode, perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (permissionCallable != null)
            permissionCallable.permissionsDenied(requestCode, perms);
    }

    public final void checkPermissions(int requestCode, String message, String[] perms, PermissionCallable permissionCallable) {
        // Stored before the check so the later onPermissionsGranted or onPermissionsDenied reaches
        // it. Each call replaces the previous callable.
        this.permissionCallable = permissionCallable;
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            if (permissionCallable != null)
                permissionCallable.hasPermissions(requestCode, new ArrayList<>(Arrays.asList(perms)));
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, message, requestCode, perms);
        }
    }

    public interface PermissionCallable {
        void hasPermissions(int requestCode, List<String> perms);

        void permissionsDenied(int requestCode, List<String> perms);
    }
}
