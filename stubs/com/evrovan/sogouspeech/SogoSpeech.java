// Stand-in for the speech recognition SDK (its engine, audio source and common utils), which no
// registry serves: only the members this app calls.
package com.evrovan.sogouspeech;

import android.content.Context;

/**
 * The recognition engine, driven by commands ("asr.online.create", "start", "recognize", "stop",
 * "destroy"). This stand-in has no recognition service to send the audio to: a recognition that
 * starts is answered with a "service unavailable" error, as the engine does without its server.
 */
public class SogoSpeech {

    /** The error code for a recognition service that can't be reached. */
    public static final int ERROR_SERVICE_UNAVAILABLE = 3001;

    private final Context context;
    private EventListener listener;
    private boolean created;
    private boolean started;

    public SogoSpeech(Context context) {
        this.context = context;
    }

    public void registerListener(EventListener listener) {
        this.listener = listener;
    }

    public void send(String command, String param, Object data, int index, int flag) {
        if ("asr.online.create".equals(command)) {
            created = true;
        } else if ("asr.online.destroy".equals(command)) {
            created = false;
            started = false;
        } else if ("asr.online.start".equals(command)) {
            if (created && !started) {
                started = true;
                if (listener != null) {
                    listener.onError("asr.online", ERROR_SERVICE_UNAVAILABLE, "recognition service unavailable", null);
                }
            }
        } else if ("asr.online.stop".equals(command)) {
            started = false;
        }
    }
}
