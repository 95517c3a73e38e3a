package com.evrovan.commonkeyvalue;

import android.content.Context;

/** The name the reader uses for the app's key-value store, {@link KeyValueStore2}. */
public class KeyValueStorage {
    public static KeyValueStore2 getInstance(Context context) {
        return KeyValueStore2.getInstance(context);
    }
}
