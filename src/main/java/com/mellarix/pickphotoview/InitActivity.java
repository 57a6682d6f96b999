/*
 * Base activity that checks runtime permissions through EasyPermissions and reports the result to
 * one stored callback. checkPermissions saves the callback and then does one of two things: it
 * reports permissions that are already held right away, or it starts a request whose result
 * returns through onRequestPermissionsResult to the granted or denied handler.
 */
package com.mellarix.pickphotoview;

import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class InitActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    public static final int CAMERA_CODE = 1;
    public static final int WRITE_EXTERNAL_STORAGE_CODE = 2;
    /**
     * Holds only the callback from the latest checkPermissions call, so a later call replaces it
     * and the result of an earlier pending request reaches the newer callback.
     */
    private PermissionCallable permissionCallable;


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // EasyPermissions sorts the system result and calls back onPermissionsGranted or
            // onPermissionsDenied on this activity.
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (permissionCallable != null) {
            permissionCallable.hasPermissions(requestCode, perms);
        }
    }


    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (permissionCallable != null) {
            permissionCallable.permissionsDenied(requestCode, perms);
        }
    }


    public interface PermissionCallable {
        void hasPermissions(int requestCode, List<String> perms);

        void permissionsDenied(int requestCode, List<String> perms);
    }


    public final void checkPermissions(int code, String rationale, String[] params, PermissionCallable permissionCallable) {
        this.permissionCallable = permissionCallable;
        if (EasyPermissions.hasPermissions(this, params)) {
            if (permissionCallable != null) {
                // Every requested permission is already held, so no dialog is shown and the
                // callback gets the full list.
                permissionCallable.hasPermissions(code, new ArrayList<String>(Arrays.asList(params)));
            }
        } else {
            EasyPermissions.requestPermissions(this, rationale, code, params);
        }
    }
}
