package com.evrovan.speech.entity;

/**
 * The ad icon at the top of the speech panel, read with Gson from the "kv_voice_ad" config:
 * begin and end are seconds, isGif 1 an animated icon.
 */
public class SpeechTopAd {
    private String iconUrl;
    private String clickUrl;
    private String begin;
    private String end;
    private int isGif;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getBegin() {
        return begin;
    }

    public String getEnd() {
        return end;
    }

    public int isGif() {
        return isGif;
    }
}
