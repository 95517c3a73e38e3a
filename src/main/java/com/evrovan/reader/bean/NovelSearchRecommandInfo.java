/*
 * Collects search recommendations: a list of hot novels, a list of hot categories and an appendix
 * string. Only the two nested item types implement GsonBean, not the outer class. The constructor
 * starts both lists empty, so the getters return non-null lists unless a setter is later given
 * null.
 */
package com.evrovan.reader.bean;

import com.evrovan.base.GsonBean;

import java.util.ArrayList;

public class NovelSearchRecommandInfo {
    public static String APPENDIX_KEY = "appendix";
    public static String RECOMMEND_KEY = "recommend_GW";
    public static String CATEGORY_KEY = "category";

    /**
     * This field has a setter but no getter in this class, unlike the appendix of each nested
     * item.
     */
    private String appendix;

    public void setAppendix(String str) {
        appendix = str;

    }
    
    private ArrayList<HotNovelBean> hotNovels;
    private ArrayList<HotCategoryBean> hotCategories;

    /**
     * Because both lists start empty, callers can add to getHotNovels() or getHotCategories()
     * right away without a null check.
     */
    public NovelSearchRecommandInfo() {
        setHotNovels(new ArrayList<HotNovelBean>());
        setHotCategories(new ArrayList<HotCategoryBean>());
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show through
     * getHotNovels.
     */
    public void setHotNovels(ArrayList<HotNovelBean> list) {
        hotNovels = list;
    }

    public void setHotCategories(ArrayList<HotCategoryBean> categories) {
        hotCategories = categories;
    }

    public ArrayList<HotNovelBean> getHotNovels() {
        return hotNovels;
    }

    public ArrayList<HotCategoryBean> getHotCategories() {
        return hotCategories;
    }

    /**
     * A non-static inner class, so new instances need an enclosing object, written as outer.new
     * HotNovelBean(...).
     */
    public class HotNovelBean implements GsonBean {
        private String bkey;
        private String title;
        private String tag;
        private String appendix;

        public HotNovelBean(String bkey, String title, String tag, String appendix) {
            this.bkey = bkey;
            this.title = title;
            this.tag = tag;
            this.appendix = appendix ;
        }

        public String getBkey() {
            return bkey;
        }

        public void setBkey(String bkey) {
            this.bkey = bkey;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getAppendix() {
            return appendix;
        }

        public void setAppendix(String str) {
            this.appendix = str;
        }
    }

    public class HotCategoryBean implements GsonBean {
        private String name;
        private String url;
        private String appendix;

        public HotCategoryBean(String name, String url, String appendix) {
            this.name = name;
            this.url = url;
            this.appendix = appendix;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * These accessors are spelled Appenddix, unlike HotNovelBean's getAppendix, and callers
         * must use that spelling.
         */
        public String getAppenddix() {
            return appendix;
        }

        public void setAppenddix(String str) {
            this.appendix = str;
        }
    }

}
