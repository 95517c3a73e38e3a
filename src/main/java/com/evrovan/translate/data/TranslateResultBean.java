package com.evrovan.translate.data;

import java.util.List;

/**
 * A translation answer (read with Gson): code "ok" and data with the detected language, the
 * source side (its phonetics) and the target side (text, phonetics, usual meanings), plus
 * example sentence pairs.
 */
public class TranslateResultBean {
    public String code;
    public Data data;

    public static class Data {
        public AutoDetection detect;
        public Source from;
        public Target to;
        public List<ShuangYu> shuangyu;
        public List<SecondQuery> secondQuery;
        public List<ExchangeInfo> exchangeInfo;
    }

    /** A language: its name as shown and its code. */
    public static class AutoDetection {
        public String language;
        public String abb;
    }

    public static class Source {
        public String text;
        public List<Phonetic> phonetic;
    }

    public static class Target {
        public String text;
        public AutoDetection language_info;
        public List<Phonetic> phonetic;
        public List<Usual> usual;
    }

    /** A pronunciation: text, type (English/American), its language and audio file name. */
    public class Phonetic {
        public String text;
        public String type;
        public String language;
        public String filename;
        public String from;
    }

    /** A meaning: part of speech and its values. */
    public static class Usual {
        public String pos;
        public String values;
    }

    /** A related phrase of the query and its meaning. */
    public static class SecondQuery {
        public String key;
        public String val;
    }

    /** A word form: its name (plural, past ...) and the form. */
    public static class ExchangeInfo {
        private String keyword;
        public String val;

        public String getKeyword() {
            return keyword;
        }
    }

    /** An example sentence pair. */
    public static class ShuangYu {
        public String source;
        public String target;
        public String url;
        /** The row whose sentence is being read out. */
        public boolean isPlaying;
    }
}
