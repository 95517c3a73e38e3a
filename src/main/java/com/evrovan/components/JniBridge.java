package com.evrovan.components;

/**
 * The app's native helper library ("sgcomponents"), which holds the key the device ids are encoded
 * with. Where the library can't be loaded, asking for the key fails with an IllegalStateException,
 * and the callers leave the encoded values out.
 */
public class JniBridge {

    private static final String LIBRARY = "sgcomponents";

    private static volatile JniBridge sInstance;

    private final boolean loaded;

    private JniBridge() {
        boolean ok;
        try {
            System.loadLibrary(LIBRARY);
            ok = true;
        } catch (Throwable t) {
            ok = false;
        }
        loaded = ok;
    }

    public static JniBridge getInstance() {
        if (sInstance == null) {
            synchronized (JniBridge.class) {
                if (sInstance == null) {
                    sInstance = new JniBridge();
                }
            }
        }
        return sInstance;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** The encoding key from the native library. */
    public String getKey() {
        if (!loaded) {
            throw new IllegalStateException("native library " + LIBRARY + " is not available");
        }
        return nativeGetKey();
    }

    private native String nativeGetKey();
}
