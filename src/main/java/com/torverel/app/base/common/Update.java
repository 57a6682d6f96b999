/*
 * Offers an app update to the user, downloads it and starts its install. downloadApk asks whether
 * to update, downloads through RetrofitAppDownload and, once the file's length is within 1024
 * bytes of the expected size, hands it to install. installApk makes the same size check on a file
 * that is already saved. A refusal or a finished download stores the time in LocalCache, and
 * automatic calls (auto true) then show no prompt for ten hours under that key. Manual calls skip
 * this check.
 */
package com.torverel.app.base.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.torverel.app.base.application.MApplication;
import com.torverel.common.cache.LocalCache;
import com.torverel.common.widget.MDialog;
import com.torverel.network.request.common.FileSaveUtil;
import com.torverel.network.request.retrofit.download.DownloadEnum;
import com.torverel.network.request.retrofit.download.RetrofitAppDownload;
import com.torverel.network.request.retrofit.download.data.DataPass;
import com.torverel.network.request.retrofit.download.dialog.DownloadDialog;

import java.io.File;

import okhttp3.ResponseBody;

public class Update {

    /**
     * 下载
     *
     * @param context
     * @param versionName
     * @param auto
     */
    public static void downloadApk(final Context context, final String versionName, final String url, final long
            size, boolean auto) {
        // The file name comes from the URL, so a leftover file for the same URL is deleted before
        // anything else, even when the auto check below then returns early.
        final String fileName = FileSaveUtil.getFileName(url);
        if (FileSaveUtil.exist(fileName)) {
            FileSaveUtil.deleteFile(fileName);
        }
        if (auto) {
            // An automatic check stops here unless more than ten hours have passed since the time
            // stored under downloadApk.
            if (!timeOut(context, "downloadApk")) {
                return;
            }
        }
        MDialog.createSelectedDialog(context, "检查更新", "当前版本是" + Version.getVersion(context) + "\n" +
                        "检测到新版本" + versionName + "，是否更新？", "否", "是",
                new MDialog.OnClickCallBackListener() {
                    @Override
                    public void onClickCallBack() {
                        DownloadDialog downloadDialog = new DownloadDialog.
                                Builder(context).hide(true).message("正在下载新版本" + versionName + "，请稍等...").cancleable
                                (true).build();
                        new RetrofitAppDownload.Builder().setContext(context).setDownloadEnum(DownloadEnum
                                .DEFAULTPROGRESS).saveFile
                                (true).setProgressDialog(downloadDialog).setUrl(url).setDataPassListener(new DataPass
                                () {
                            @Override
                            public void passDataBack(ResponseBody responseBody) {

                                LocalCache localCache = new LocalCache(context);
                                // Stamping downloadApk on success stops automatic checks from
                                // offering the same download again for ten hours.
                                localCache.setCache("downloadApk", "" + System.currentTimeMillis());

                                long length = FileSaveUtil.getFile(fileName).length();
                                // A difference under 1024 bytes is allowed. For an expected size
                                // of 5,000,000, a file of 4,999,500 bytes passes (difference 500),
                                // while one of 4,998,000 fails (difference 2,000), and then
                                // nothing is shown.
                                if (Math.abs(length - size) < 1024) {
                                    // The install prompt is shown on the application's last
                                    // activity rather than on the context passed in.
                                    install(MApplication.getInstance().getLastActivity(), fileName, "新版本" +
                                            versionName + "已下载完毕，当前版本是" + Version
                                            .getVersion(context) + "，是否安装新版本？", auto);
                                }
                            }

                            @Override
                            public void passError(String error) {
                                MDialog.createNoticeDialog(MApplication.getInstance().getLastActivity(),
                                        "检查更新", "新版本" + versionName + "下载失败!", "确定").show();
                            }
                        }).build();
                    }
                }, new MDialog.OnClickCancelBackListener() {
                    @Override
                    public void onClickCancelBack() {
                        LocalCache localCache = new LocalCache(context);
                        // Refusing the update also stamps downloadApk, so automatic prompts stay
                        // quiet for ten hours.
                        localCache.setCache("downloadApk", "" + System.currentTimeMillis());
                    }
                }).show();
    }

    /**
     * Returns true when more than 36,000 seconds (10*60*60) lie between now and the millisecond
     * time stored under type. An empty entry counts as time 0, so the first check passes. Because
     * of Math.abs, a stored time in the future also passes once it is more than ten hours ahead.
     */
    private static boolean timeOut(Context context, String type) {
        long currentTime = System.currentTimeMillis();
        LocalCache localCache = new LocalCache(context);
        String cache = localCache.getCache(type);
        if (cache.equals("")) {
            cache = "0";
        }
        // For example, a refusal stored five hours ago gives 18,000 seconds, which is not above
        // 36,000, so the result is false and the prompt is skipped.
        return Math.abs(currentTime - Long.parseLong(cache)) / 1000 > 10 * 60 * 60;
    }

    /**
     * 安装
     *
     * @param context
     * @param versionName
     * @param auto
     */
    public static boolean installApk(final Context context, String versionName, String url, long size, final boolean
            auto) {
        // Returns true only when a saved file for this URL exists and its length is within 1024
        // bytes of size. It still returns true when the auto check inside install suppresses the
        // prompt.
        final String fileName = FileSaveUtil.getFileName(url);
        if (FileSaveUtil.exist(fileName)) {
            long length = FileSaveUtil.getFile(fileName).length();
            if (Math.abs(length - size) < 1024) {
                install(context, fileName, "当前版本是" + Version.getVersion(context) + "\n" +
                        "在您手机上发现新版本" + versionName + "，是否安装？", auto);
                return true;
            }
        }
        return false;
    }

    private static void install(final Context context, String fileName, String msg, boolean auto) {
        if (auto) {
            // Automatic install prompts check the installApk stamp, which is separate from
            // downloadApk, so refusing an install does not delay download prompts.
            if (!timeOut(context, "installApk")) {
                return;
            }
        }
        MDialog.createSelectedDialog(context, "检查更新", msg, "否", "是", new MDialog
                .OnClickCallBackListener() {
            @Override
            public void onClickCallBack() {
                LocalCache localCache = new LocalCache(context);

                File apkfile = FileSaveUtil.getFile(fileName);
                Intent intent;
                if (Build.VERSION.SDK_INT > 23) {
                    Uri contentUri = FileProvider.getUriForFile(context,
                            "com.torverel.app.fileprovider", apkfile);

                    intent = new Intent(Intent.ACTION_VIEW);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not
                    // an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");

                } else {
                    intent = new Intent("android.intent.action.VIEW");
                    System.out.println("filepath=" + apkfile.toString() + "  " + apkfile.getPath());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android" +
                            ".package-archive");
                }
                // Marks that the installer was launched, under a key separate from the installApk
                // timestamp.
                localCache.setCache("install", "1");
                context.startActivity(intent);
                // The exit comes after startActivity, so the installer intent has already been
                // sent.
                MApplication.getInstance().exit();
            }
        }, new MDialog.OnClickCancelBackListener() {
            @Override
            public void onClickCancelBack() {
                LocalCache localCache = new LocalCache(context);
                // Refusing the install stamps installApk, so automatic install prompts pause for
                // ten hours.
                localCache.setCache("installApk", "" + System.currentTimeMillis());
            }
        }).show();
    }
}
