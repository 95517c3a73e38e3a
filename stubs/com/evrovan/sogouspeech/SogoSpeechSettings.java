// Stand-in for the speech recognition SDK (its engine, audio source and common utils), which no
// registry serves: only the members this app calls.
package com.evrovan.sogouspeech;

import java.util.HashMap;
import java.util.Map;

/** The engine's settings, shared by all engines of the process. */
public class SogoSpeechSettings {

    private static final SogoSpeechSettings INSTANCE = new SogoSpeechSettings();

    /** The service token ("asr.online.token"), null until set. */
    public String token;
    /** Whether audio packets of another size are cut to the engine's packet size first. */
    public boolean needResizeAudio = true;

    private final Map<String, Object> properties = new HashMap<>();

    public static SogoSpeechSettings shareInstance() {
        return INSTANCE;
    }

    public synchronized SogoSpeechSettings setProperty(String key, Object value) {
        if ("asr.online.token".equals(key)) {
            token = value == null ? null : String.valueOf(value);
        }
        properties.put(key, value);
        return this;
    }

    public synchronized Object getProperty(String key) {
        return properties.get(key);
    }
}
