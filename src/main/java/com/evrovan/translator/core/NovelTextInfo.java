package com.evrovan.translator.core;

/**
 * One transcoded chapter page: its text and the links around it. Stored with Gson.
 */
public class NovelTextInfo {
    private String title;
    private String novelContent;
    private String currChapter;
    private String prevChapter;
    private String nextChapter;
    private String chapterListUrl;
    private String name;
    private String author;
    private String site;
    private transient NovelChapterInfo chapterInfo;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getNovelContent() { return novelContent; }
    public void setNovelContent(String novelContent) { this.novelContent = novelContent; }
    /** The url of this chapter. */
    public String getCurrChapter() { return currChapter; }
    public void setCurrChapter(String currChapter) { this.currChapter = currChapter; }
    public String getPrevChapter() { return prevChapter; }
    public void setPrevChapter(String prevChapter) { this.prevChapter = prevChapter; }
    public String getNextChapter() { return nextChapter; }
    public void setNextChapter(String nextChapter) { this.nextChapter = nextChapter; }
    public String getChapterListUrl() { return chapterListUrl; }
    public void setChapterListUrl(String chapterListUrl) { this.chapterListUrl = chapterListUrl; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getSite() { return site; }
    public void setSite(String site) { this.site = site; }
    /** The chapter list loaded together with this page, if it was asked for. */
    public NovelChapterInfo getChapterInfo() { return chapterInfo; }
    public void setChapterInfo(NovelChapterInfo chapterInfo) { this.chapterInfo = chapterInfo; }
}
