package com.torverel.network.request.rxjava;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxJavaHelper {

    /**
     * 默认线程切换: the request runs on an io thread and the subscriber on the main thread.
     */
    public static <T> Observable.Transformer<T, T> transformerDefault() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
