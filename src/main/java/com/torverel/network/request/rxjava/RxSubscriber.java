package com.torverel.network.request.rxjava;

import rx.Subscriber;

/**
 * Hands each result to onSuccess. Errors are only printed unless a subclass overrides onError.
 */
public abstract class RxSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public abstract void onSuccess(T t);
}
