package com.evrovan.speech.entity;

/**
 * One guide word of the speech panel (from the voice config, or made from a recognised
 * semantic action). guideOpType says what a tap does: 0 search the word or open guideUrl,
 * 1 night mode, 2 sign in, 3 book rack, 4 cartoon, other values other app pages.
 */
public class SpeechGuideItem {
    private String guideWord;
    private String guideUrl;
    private int guideOpType;

    public String getGuideWord() {
        return guideWord;
    }

    public void setGuideWord(String guideWord) {
        this.guideWord = guideWord;
    }

    public String getGuideUrl() {
        return guideUrl;
    }

    public void setGuideUrl(String guideUrl) {
        this.guideUrl = guideUrl;
    }

    public int getGuideOpType() {
        return guideOpType;
    }

    public void setGuideOpType(int guideOpType) {
        this.guideOpType = guideOpType;
    }
}
