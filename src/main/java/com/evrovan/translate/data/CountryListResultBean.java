package com.evrovan.translate.data;

import java.util.List;

/**
 * The translate languages list (read with Gson, stored under "transldate_country_list"): the
 * auto-detect entry, the usual languages and the rest grouped by initial letter.
 */
public class CountryListResultBean {
    public String code;
    public CountryData data;

    public class CountryData {
        public CountryBean auto;
        public List<CountryBean> usual;
        public List<CountryListBean> lang;
    }

    /** The languages under one initial letter (tag). */
    public class CountryListBean {
        public String tag;
        public List<CountryBean> list;
    }

    /** One language: text as shown, lang its code, tag its list group, the flag image. */
    public class CountryBean {
        public String text;
        public String lang;
        public String tag;
        public String flag_url_2x;
        private boolean select;

        public CountryBean(String text, String lang, String tag) {
            this(text, lang, tag, null);
        }

        public CountryBean(String text, String lang, String tag, String flagUrl) {
            this.text = text;
            this.lang = lang;
            this.tag = tag;
            this.flag_url_2x = flagUrl;
        }

        public String getText() {
            return text;
        }

        public String getLang() {
            return lang;
        }

        public String getTag() {
            return tag;
        }

        public String getFlag_url() {
            return flag_url_2x;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
