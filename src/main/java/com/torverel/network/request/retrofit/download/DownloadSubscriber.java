/*
 * Base subscriber that registers itself in DownloadTask under its bean's URL when it starts and
 * hands each emitted item to onSuccess. On completion or error it records the final status and
 * removes both the subscriber entry and the bean entry for that URL.
 */
package com.torverel.network.request.retrofit.download;

import rx.Subscriber;

/**
 * 下载订阅事件
 */

public abstract class DownloadSubscriber<T> extends Subscriber<T> {
    private DownloadBean bean;

    DownloadSubscriber(DownloadBean bean) {
        this.bean = bean;
    }

    @Override
    public void onStart() {
        DownloadTask.instance.setTask(bean.getUrl(), this);

    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onCompleted() {
        bean.setState(DownloadStatus.SUCCESS);
        DownloadTask.instance.removeTask(bean.getUrl());
        DownloadTask.instance.removeDownloadBeanMap(bean.getUrl());

    }

    @Override
    public void onError(Throwable e) {
        bean.setState(DownloadStatus.FAIL);
        DownloadTask.instance.removeTask(bean.getUrl());
        DownloadTask.instance.removeDownloadBeanMap(bean.getUrl());

    }

    public abstract void onSuccess(T responseBody);
}
