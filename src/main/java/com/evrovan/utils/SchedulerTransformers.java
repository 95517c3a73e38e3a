/*
 * Shares one raw Transformer that subscribes on the RxJava io scheduler and observes on the
 * Android main thread; getIoToMainTransformer returns that instance unchecked for every T.
 */
package com.evrovan.utils;

import rx.Observable;

public class SchedulerTransformers {
    private final static Observable.Transformer transformer = new Observable.Transformer() {
        @Override
        public Object call(Object observable) {
            return ((Observable) observable)
                    .subscribeOn(rx.schedulers.Schedulers.io()).
                    observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
        }
    };

    public static <T> Observable.Transformer<T, T> getIoToMainTransformer() {
        return transformer;
    }

}
