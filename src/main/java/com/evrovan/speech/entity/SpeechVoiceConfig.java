package com.evrovan.speech.entity;

import java.util.List;

/**
 * The voice config stored under "kv_voice_guide_text" (read with Gson): the panel's two prompt
 * texts, its hot words and its guide words.
 */
public class SpeechVoiceConfig {
    private String pressword1;
    private String pressword2;
    private List<String> hotWords;
    private List<SpeechGuideItem> guideWords;

    public String getPressword1() {
        return pressword1;
    }

    public String getPressword2() {
        return pressword2;
    }

    public List<String> getHotWords() {
        return hotWords;
    }

    public List<SpeechGuideItem> getGuideWords() {
        return guideWords;
    }
}
