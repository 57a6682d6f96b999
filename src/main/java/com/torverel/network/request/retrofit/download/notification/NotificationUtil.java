/*
 * Adapts IDownloadUtil progress reports to a single onNotification callback. The callback receives
 * the ProgressBean together with its progress, total and done flag already unpacked.
 * sendProgressBean calls it directly, on whatever thread reports the progress.
 */
package com.torverel.network.request.retrofit.download.notification;

import android.os.Handler;
import android.os.Message;

import com.torverel.network.request.retrofit.download.IDownloadUtil;
import com.torverel.network.request.retrofit.download.progress.ProgressBean;

public abstract class NotificationUtil implements IDownloadUtil {
    @Override
    public void sendProgressBean(ProgressBean progressBean) {
        onNotification(progressBean, progressBean.getProgress(), progressBean.getTotalCount(), progressBean.getDone());
    }

    private static class NotificationHandler extends Handler {
        private NotificationUtil notificationUtil;

        public NotificationHandler(NotificationUtil notificationUtil) {
            super();
            this.notificationUtil = notificationUtil;
        }

        @Override
        public void handleMessage(Message msg) {
            ProgressBean progressBean = (ProgressBean) msg.obj;
            notificationUtil.onNotification(progressBean, progressBean.getProgress(), progressBean.getTotalCount(), progressBean.getDone());
        }

    }

    /**
     * Implementations get the bean's own progress and total. HealDownloadService, for example,
     * adds bytes read before a pause to readLength itself.
     */
    protected abstract void onNotification(ProgressBean progressBean, long readLength, long countLength, boolean done);
}
