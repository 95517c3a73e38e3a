/*
 * Holds one hot-word record as three strings that Gson fills from JSON: the word itself, a weight,
 * and an ishot flag.
 */
package com.evrovan.search.suggestion.recommend.bean;

import com.evrovan.base.GsonBean;

import java.io.Serializable;

public class Hotwords implements GsonBean, Serializable {
    private String ishot;
    private String weight;
    private String word;

    /**
     * FreHotwordsItem.bindHotword reads this and shows the hot icon only when it returns exactly
     * "1".
     */
    public String Ishot() {
        return ishot;
    }

    public void sethot(String ishot) {
        this.ishot = ishot;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    @Override
    public String toString() {
        return "Hotwords{" +
                "ishot='" + ishot + '\'' +
                ", weight='" + weight + '\'' +
                ", word='" + word + '\'' +
                '}';
    }
}
