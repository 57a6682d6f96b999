/*
 * Reads the installed app's version from PackageManager and compares it with the server's.
 * checkUpdate gives true only when serverType is at least the local versionCode and the server
 * version name, with its dots removed and read as an integer, is larger than the local one.
 * Missing package info or a name that cannot be parsed gives false, and getVersion then returns an
 * empty string.
 */
package com.torverel.app.base.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Version {

    public static boolean checkUpdate(Context context, String serverVersion, int serverType) {
        boolean update = false;
        PackageInfo packageInfo = getCurrentVersion(context);
        if (packageInfo == null) {
            return update;
        }
        int localVersionCode = packageInfo.versionCode;
        String localVersionName = packageInfo.versionName;
        if (serverType >= localVersionCode) {
            try {
                // Dots are removed rather than compared part by part. So 1.2.10 becomes 1210 and
                // beats 1.3 (13), and a name with letters throws, is caught, and leaves the result
                // false.
                int serverVersionInt = Integer.parseInt(serverVersion.replace(".", ""));
                int localVersionInt = Integer.parseInt(localVersionName.replace(".", ""));
                if (serverVersionInt > localVersionInt) {
                    update = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return update;
    }

    /**
     * 获取当前版本信息
     *
     * @param context
     * @return
     */
    public static String getVersion(Context context) {
        PackageInfo packageInfo = getCurrentVersion(context);
        if (packageInfo == null) {
            return "";
        } else {
            return packageInfo.versionName;
        }
    }

    /**
     * 获取当前版本信息
     */
    private static PackageInfo getCurrentVersion(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

}
