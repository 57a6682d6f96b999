/*
 * Runs a caller's onThread work on an RxJava io thread and passes its result to onNext on the
 * Android main thread.
 */
package com.torverel.common.util;

import java.util.concurrent.Callable;

import com.torverel.network.request.rxjava.RxSubscriber;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 子线程处理，主线程回调
 */
public class RxAndroidUtil {

    /**
     * Runs onThread on an io thread and hands its result to onNext on the main thread.
     */
    public static <T> void observe(final OnRxSubscribe<T> onRxSubscribe) {
        // fromCallable waits for subscription to call onThread, so the work runs on the io
        // scheduler chosen below, not on the calling thread.
        Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return onRxSubscribe.onThread();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<T>() {
                    @Override
                    public void onSuccess(T t) {
                        onRxSubscribe.onNext(t);
                    }
                });
    }

    /**
     * Callers implement both halves; the value returned by onThread is the one onNext receives.
     */
    public interface OnRxSubscribe<T> {
        /**
         * 运行在子线程中
         */
        T onThread();

        /**
         * 运行在主线程中
         */
        void onNext(T value);
    }
}
