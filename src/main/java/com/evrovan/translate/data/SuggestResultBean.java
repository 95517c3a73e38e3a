package com.evrovan.translate.data;

import java.util.List;

/**
 * Suggestions while typing (read with Gson): the translation of the text and a list of
 * suggested words with their meanings.
 */
public class SuggestResultBean {
    public String code;
    private ResultData data;

    public ResultData getData() {
        return data;
    }

    public static class ResultData {
        private String translate;
        private List<SuggestListBean> data;

        public String getTranslate() {
            return translate;
        }

        public List<SuggestListBean> getData() {
            return data;
        }
    }

    public static class SuggestListBean {
        private String k;
        private String v;

        public String getK() {
            return k;
        }

        public String getV() {
            return v;
        }
    }
}
