package com.evrovan.utils;

import rx.c_2;

public class SchedulerTransformers {
    /**
     * A single shared instance is stateless and serves every type. The raw type is what lets
     * getIoToMainTransformer return it for any T.
     */
    private final static c_2.c transformer = new c_2.c() {
        @Override
        public Object call(Object observable) {
            return ((c_2) observable)
                    .b(rx.g.a_2.a()).
                    a(rx.a.b.a_2.a());
        }
    };

    public static <T> c_2.c<T, T> getIoToMainTransformer() {
        return transformer;
    }

}
