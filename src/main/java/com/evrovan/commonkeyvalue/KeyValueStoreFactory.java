package com.evrovan.commonkeyvalue;

import android.content.Context;

/** Makes the app's key-value store for code that only needs {@link KeyValueStore}. */
public class KeyValueStoreFactory {
    public static KeyValueStore create(Context context) {
        return KeyValueStore2.getStore(context);
    }
}
