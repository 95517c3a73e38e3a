/*
 * Keeps one shared instance over the "speech" preference file, which stores a speech token, its
 * signature and the time of the last token refresh. getInstance creates the instance on the first
 * call, inside a class lock with a second null check. Only the first call's context is used, and
 * later arguments are ignored. Callers read and write each value separately.
 */
package com.evrovan.speech.preference;

import android.content.Context;

public class SpeechPreference extends BasePreference {

    public static SpeechPreference INSTANCE = null;

    public static final String SHARED_PREFERENCE_NAME = "speech";

    public static final String KEY_SPEECH_TOKEN_LAST_TIME = "key.speech.token.last.time";

    public static final String KEY_SPEECH_TOKEN = "key.speech.token";

    public static final String KEY_SPEECH_TOKEN_SIG = "key.speech.token.sig";

    public static SpeechPreference getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (SpeechPreference.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SpeechPreference(context);
                }
            }
        }
        return INSTANCE;
    }

    private SpeechPreference(Context context) {
        super(context, SHARED_PREFERENCE_NAME);
    }

    /**
     * Returns 0 when no refresh time has been stored yet.
     */
    public long getLastRefreshTokenTime() {
        return getLong(KEY_SPEECH_TOKEN_LAST_TIME, 0L);
    }

    public void setRefreshTokenTime(long time) {
        putLong(KEY_SPEECH_TOKEN_LAST_TIME, time);
    }

    public void setSpeechToken(String token) {
        putString(KEY_SPEECH_TOKEN, token);
    }

    /**
     * Returns null when no token has been stored.
     */
    public String getSpeechToken() {
        return getString(KEY_SPEECH_TOKEN, null);
    }

    public void setSpeechTokenSig(String sig) {
        putString(KEY_SPEECH_TOKEN_SIG, sig);
    }

    public String getSpeechTokenSig() {
        return getString(KEY_SPEECH_TOKEN_SIG, null);
    }

}
