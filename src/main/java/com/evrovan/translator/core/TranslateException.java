package com.evrovan.translator.core;

/**
 * A failed transcode load. reason: -1 no rule for the page, -2 the page could not be fetched,
 * -3 the page did not match its rule, -5 empty url, -6 the url is the chapter list or the chapter
 * shown, -8 load interrupted, -9 offline.
 */
public class TranslateException extends Exception {
    public final int reason;

    public TranslateException(int reason) {
        super("transcode failed: " + reason);
        this.reason = reason;
    }

    public TranslateException(int reason, Throwable cause) {
        super("transcode failed: " + reason, cause);
        this.reason = reason;
    }
}
