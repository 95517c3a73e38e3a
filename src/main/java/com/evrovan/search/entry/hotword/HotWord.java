/*
 * Plain holder for one hot word: its text, and whether it is tagged, which the card shows as an
 * icon.
 */
package com.evrovan.search.entry.hotword;

public class HotWord {
    private String word;
    private boolean tagged;

    public void setWord(String word) {
        this.word = word;
    }

    public void setTagged(boolean tagged) {
        this.tagged = tagged;
    }

    public String getWord() {
        return word;
    }

    public boolean isTagged() {
        return tagged;
    }
}
