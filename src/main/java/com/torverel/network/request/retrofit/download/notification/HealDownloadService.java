/*
 * A bound service that runs one download and shows it as a custom notification with pause/resume
 * and cancel buttons. A client binds and calls ServiceBinder.download, which records the URL and
 * callback objects, builds the notification, registers a broadcast receiver for each button, and
 * starts the request with notificationUtil as its progress sink. Each progress callback updates
 * the notification and is handed through a Handler to the download object's onProgress. The
 * operation button moves status from DOWNLOADING to PAUSE and back, and completion moves it to
 * SUCCESS. Cancel only sets isCanceled; the next progress callback then stops the request, deletes
 * the file and unregisters.
 */
package com.torverel.network.request.retrofit.download.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.torverel.app.R;
import com.torverel.app.base.application.MApplication;
import com.torverel.network.request.common.FileSaveUtil;
import com.torverel.network.request.retrofit.download.DownloadBean;
import com.torverel.network.request.retrofit.download.DownloadStatus;
import com.torverel.network.request.retrofit.download.DownloadTask;
import com.torverel.network.request.retrofit.download.RetrofitAppDownload;
import com.torverel.network.request.retrofit.download.RetrofitProgressHelper;
import com.torverel.network.request.retrofit.download.progress.ProgressBean;
import com.torverel.network.request.service.RequestService;

import java.util.List;

public class HealDownloadService extends Service {
    /**
     * Actions for the operation and cancel buttons, each matched by its own receiver.
     */
    private static final String ACTION="com.HealDownloadService.Internal_1";
    private static final String ACTION_CANCEL="com.HealDownloadService.Internal_2";
    private final int PROGRESS = 0x1;
    private final int NOTIFICATION_ID = 1;
    private Context context = this;
    private ServiceBinder mBinder = new ServiceBinder();
    private NotificationBroadcastReceiver notificationBroadcastReceiver;
    private CancelBroadcastReceiver cancelBroadcastReceiver;
    private NotificationManager notificationManager;
    private RemoteViews mRemoteViews;
    private Notification notification;
    private NotificationCompat.Builder notifyBuilder;
    private RetrofitAppDownload mRetrofitAppDownload;
    private RetrofitAppDownload.MServiceConnection mServiceConnection;
    /**
     * Set by the cancel receiver and read in the progress callbacks.
     */
    private volatile boolean isCanceled;
    private String fileName;
    private String url;
    /**
     * Bytes read across all requests, including those made before a pause. This value is saved
     * into bean when the download pauses.
     */
    private long currentReadLength;
    private DownloadStatus status = DownloadStatus.DOWNLOADING;
    /**
     * Looked up from DownloadTask after the request starts. It holds the shared read and total
     * lengths.
     */
    private DownloadBean bean;
    private NotificationUtil notificationUtil = new NotificationUtil() {

        @Override
        protected void onNotification(ProgressBean progressBean, long readLength, long countLength, boolean done) {
            // Updates happen only while downloading and not canceled, so callbacks that arrive
            // after a pause or cancel leave the notification unchanged.
            if (status == DownloadStatus.DOWNLOADING && !isCanceled) {
                // The total is taken from the first callback that reports one and then kept, so
                // later requests cannot replace it.
                if (bean.getCountLength() == 0) {
                    bean.setCountLength(countLength);
                }
                // progress of this request is added to what was read before a pause
                currentReadLength = readLength + bean.getReadLength();
                countLength = bean.getCountLength();
                // Example: 300 of 1200 bytes gives 25. A total of 0 leaves the rate at 0.
                progressRate = countLength > 0 ? (int) (currentReadLength * 100 / countLength) : 0;
                mRemoteViews.setProgressBar(R.id.progress, 100,
                        progressRate, false);
                mRemoteViews.setTextViewText(R.id.message, (progressRate) + "%");
                // Completion marks SUCCESS and releases the receivers and the bound connection.
                if (done) {
                    status = DownloadStatus.SUCCESS;
                    mRemoteViews.setTextViewText(R.id.operation, "完成");
                    mRemoteViews.setTextViewText(R.id.message, "100% 下载完毕！");
                    unregister();
                }
                notification = notifyBuilder.build();
                notificationManager.notify(NOTIFICATION_ID, notification);
                // The Handler was created on the thread that built the service, so onProgress runs
                // there and not on the callback's thread.
                NotificationHandler.obtainMessage(PROGRESS, progressBean).sendToTarget();
            }
            // Cancel is carried out here, on the first callback after the flag is set. unregister
            // clears cancelBroadcastReceiver, which keeps this block from running a second time.
            if (isCanceled && cancelBroadcastReceiver != null) {
                mRetrofitAppDownload.pause();
                notificationManager.cancel(NOTIFICATION_ID);
                DownloadTask.instance.removeDownloadBeanMap(bean.getUrl());
                FileSaveUtil.deleteFile(fileName);
                unregister();
            }
        }

    };
    private int progressRate;
    /**
     * Forwards progress to the download object. It also clears the notification once a final
     * callback reports progress equal to the total.
     */
    private Handler NotificationHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case PROGRESS:
                    ProgressBean progressBean = (ProgressBean) msg.obj;
                    mRetrofitAppDownload.onProgress(progressBean.getProgress(), progressBean.getTotalCount(), progressBean.getDone());
                    if (progressBean.getDone() && progressBean.getProgress() == progressBean.getTotalCount()) {
                        notificationManager.cancel(NOTIFICATION_ID);
                    }
                    break;
            }
            // Returning false lets Handler.handleMessage run as well.
            return false;
        }
    });

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Must run after ServiceBinder.download has set url, fileName and mRetrofitAppDownload,
     * because the views and the request use them.
     */
    private void initNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notifyBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.heal_app_logo)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_MAX);

        mRemoteViews = new RemoteViews(getPackageName(),
                R.layout.heal_app_layout_notification);
        mRemoteViews.setProgressBar(R.id.progress, 100,
                0, false);

        // Text colours follow the system notification theme, so the message and title stay
        // readable on both dark and light shades.
        mRemoteViews.setInt(R.id.message, "setTextColor", NotificationTheme.isDarkNotificationTheme(MApplication.getInstance().getContext()) ? Color.WHITE : Color.BLACK);
        mRemoteViews.setTextViewText(R.id.operation, "暂停");
        mRemoteViews.setTextViewText(R.id.cancel, "取消");
        mRemoteViews.setTextViewText(R.id.title, fileName);
        mRemoteViews.setInt(R.id.title, "setTextColor",!NotificationTheme.isDarkNotificationTheme(MApplication.getInstance().getContext()) ? Color.BLACK : Color.WHITE);

        mRemoteViews.setImageViewResource(R.id.icon,
                R.drawable.heal_app_logo);

        Intent resultIntent = new Intent(ACTION);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Both pending intents use request code 10. They stay separate because their actions
        // differ, and FLAG_CANCEL_CURRENT replaces any earlier intent with the same action.
        PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, 10, resultIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        mRemoteViews.setOnClickPendingIntent(R.id.operation, resultPendingIntent);

        Intent cancelIntent=new Intent(ACTION_CANCEL);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context, 10, cancelIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        mRemoteViews.setOnClickPendingIntent(R.id.cancel, cancelPendingIntent);

        notification = notifyBuilder.build();

        notifyBuilder.setContent(mRemoteViews);
        registerBroadCast();
        // Starts the request, then fetches the bean for this URL, which onNotification reads for
        // the lengths.
        mRetrofitAppDownload.invoke(RetrofitProgressHelper.createService(RequestService.class, notificationUtil), url);
        bean = DownloadTask.instance.getDownLoadBean(url);
    }


    private void registerBroadCast() {
        notificationBroadcastReceiver = new NotificationBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(ACTION);
        registerReceiver(notificationBroadcastReceiver, intentFilter);

        cancelBroadcastReceiver=new CancelBroadcastReceiver();
        IntentFilter cancelintentFilter = new IntentFilter(ACTION_CANCEL);
        registerReceiver(cancelBroadcastReceiver, cancelintentFilter);
    }

    /**
     * Receiver fields are cleared once unregistered; the unbind is not guarded, so this must run
     * only once.
     */
    private void unregister() {
        if (notificationBroadcastReceiver != null) {
            unregisterReceiver(notificationBroadcastReceiver);
            notificationBroadcastReceiver = null;
        }
        if (cancelBroadcastReceiver != null) {
            unregisterReceiver(cancelBroadcastReceiver);
            cancelBroadcastReceiver = null;
        }
        MApplication.getInstance().getContext().unbindService(mServiceConnection);
    }

    /**
     * Flags a cancel only while downloading, so a paused or finished download ignores the button.
     */
    public class CancelBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (status) {
                case DOWNLOADING:
                    isCanceled = true;
                    break;
            }
        }
    }


    public class NotificationBroadcastReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            switch (status) {
                case DOWNLOADING:
                    mRetrofitAppDownload.pause();
                    // The resume sets this again from the file, and onNotification adds the
                    // resumed request's progress on top of it.
                    bean.setReadLength(currentReadLength);
                    mRemoteViews.setTextViewText(R.id.operation, "下载");
                    mRemoteViews.setTextViewText(R.id.message, progressRate + "%暂停中...");
                    status = DownloadStatus.PAUSE;
                    notificationManager.notify(NOTIFICATION_ID, notification);
                    break;
                case PAUSE:
                    mRemoteViews.setTextViewText(R.id.operation, "暂停");

                    mRemoteViews.setTextViewText(R.id.message, progressRate + "%");

                    status = DownloadStatus.DOWNLOADING;
                    notificationManager.notify(NOTIFICATION_ID, notification);

                    // A new service instance and request carry on from what the file holds,
                    // since a piece read before the pause may be written after it.
                    bean.setReadLength(FileSaveUtil.getFile(fileName).length());
                    mRetrofitAppDownload.invoke(RetrofitProgressHelper.createService(RequestService.class, notificationUtil), url);
                    break;
                case SUCCESS:
                    notificationManager.cancel(NOTIFICATION_ID);
                    unregister();
                    break;
            }

        }
    }

    public class ServiceBinder extends Binder {
        /**
         * Entry point for clients; the service does nothing until this is called.
         */
        public void download(String mUrl, RetrofitAppDownload.MServiceConnection serviceConnection, RetrofitAppDownload retrofitAppDownload) {
            mRetrofitAppDownload = retrofitAppDownload;
            mServiceConnection = serviceConnection;
            url = mUrl;
            fileName = FileSaveUtil.getFileName(url);
            initNotification();
        }
    }

    /**
     * Checks up to 100 running services for a class name that contains "HealDownloadService". Any
     * service whose name contains that text therefore counts too.
     */
    public static boolean isServiceRunning() {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                MApplication.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(100);
        if (serviceList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().contains("HealDownloadService")) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
