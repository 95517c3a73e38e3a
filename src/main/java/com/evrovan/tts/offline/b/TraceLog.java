package com.evrovan.tts.offline.b;

import android.util.Log;

/**
 * Traces of the synthesis and audio channels, tagged by the step that wrote them.
 */
public class TraceLog {

    private static final String TAG = "sogoutts";

    public static void log(String step, String msg) {
        Log.d(TAG, step + ": " + msg);
    }
}
