/*
 * Subscriber that adds itself under its method key to the shared WebServiceTask registry when it
 * starts. It removes that entry when the stream completes or fails, and passes each item to
 * onSuccess.
 */
package com.torverel.network.request.rxjava;

import com.torverel.network.request.retrofit.service.task.WebServiceTask;

public abstract class WebServiceSubscriber<T> extends RxSubscriber<T> {

    private WebServiceTask<T> webServiceTask = WebServiceTask.getInstance();

    /**
     * Registry key; the same string goes to addTask and removeTask, so the entry added at start is
     * the one removed.
     */
    private String method;

    public WebServiceSubscriber(String method) {
        this.method = method;
    }

    @Override
    public void onStart() {
        super.onStart();
        webServiceTask.addTask(method, this);
    }

    @Override
    public void onCompleted() {
        webServiceTask.removeTask(method);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        webServiceTask.removeTask(method);
    }

    /**
     * 将 onNext 方法中的返回结果交给 Activity或fragment自己处理
     *
     * @param t Subscriber真正需要的数据类型，Object也可
     */
    @Override
    public void onNext(T t) {
        onSuccess(t);
    }
}
