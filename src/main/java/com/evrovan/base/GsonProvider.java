/*
 * getGson returns whatever the static LazyValue holder yields; the holder's createValue hook
 * builds a Gson with default settings through createGson.
 */
package com.evrovan.base;

import com.google.gson.Gson;
import com.evrovan.utils.LazyValue;

/**
 * Gson实例提供者
 */

public class GsonProvider {
    private static final LazyValue<Gson> holder = new LazyValue<Gson>() {
        @Override
        protected Gson createValue() {
            return createGson();
        }

        protected Gson createGson() {
            return new Gson();
        }
    };

    public static Gson getGson() {
        return holder.getValue();
    }
}
