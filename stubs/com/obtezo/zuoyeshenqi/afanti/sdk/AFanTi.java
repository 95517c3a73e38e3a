// Stand-in for the Afanti question-search SDK, which no registry serves: only the members this app calls.
package com.obtezo.zuoyeshenqi.afanti.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obtezo.zuoyeshenqi.afanti.sdk.imagesearch.SearchStatusListener;
import com.obtezo.zuoyeshenqi.afanti.sdk.imagesearch.SearchStatusResult;

/**
 * Entry point of the search SDK. This stand-in has no search service behind it: a submitted photo
 * is reported as started and cropped (the photo itself), then failed with the network error 2000.
 */
public class AFanTi {

    /** Network failure. */
    public static final int ERROR_NETWORK = 2000;

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void submit(final String path, Activity activity, final SearchStatusListener listener) {
        if (appContext == null) {
            throw new IllegalStateException("AFanTi.init has not been called");
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onCropped(path);
                listener.onFailure(new SearchStatusResult(ERROR_NETWORK, path));
            }
        });
    }
}
