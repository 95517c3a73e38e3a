package com.evrovan.translator.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A transcoded book's chapter list, with the book's name, author and site. Stored with Gson.
 */
public class NovelChapterInfo {
    private String url;
    private String name;
    private String author;
    private String site;
    private ArrayList<Chapter> chapterList = new ArrayList<>();

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getSite() { return site; }
    public void setSite(String site) { this.site = site; }
    public List<Chapter> getChapterList() { return chapterList; }

    public static class Chapter {
        public String chapterName;
        public String chapterUrl;

        public Chapter(String chapterName, String chapterUrl) {
            this.chapterName = chapterName;
            this.chapterUrl = chapterUrl;
        }

        public String getChapterName() { return chapterName; }
        public String getChapterUrl() { return chapterUrl; }

        /** {"chapterName": ..., "chapterUrl": ...} for the reader page. */
        public org.json.JSONObject toJson() throws org.json.JSONException {
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("chapterName", chapterName);
            json.put("chapterUrl", chapterUrl);
            return json;
        }
    }
}
