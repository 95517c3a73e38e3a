/*
 * Tracks one novel's reading and caching progress: its id, read position, last read time, chapter
 * count, update count and several integer flags. The snake_case fields follow the sample keys
 * above, while most accessors use camelCase names over them.
 */
package com.evrovan.reader.bean;

import com.evrovan.base.GsonBean;

public class NovelCardTableBean implements GsonBean{

    /**
     * id : 56df948d00416
     * read_index : 256003
     * has_read_chapter : 0
     * has_read_chapter_index : 256003
     * last_read_timestamp : 0
     * last_chapter_id:"8888"
     * **/

    private String id;

    private int read_index;

    /**
     * Kept as a String; the sample gives it 0. The numeric chapter position lives in
     * has_read_chapter_index, which the sample sets to the same value as read_index.
     */
    private String has_read_chapter;

    private int has_read_chapter_index;

    /**
     * Stored as long, unlike the int counters around it.
     */
    private long last_read_timestamp;
    
    private int chapterCount;
    
    private int loc;
    
    private String last_chapter_id;

    /**
     * is_new_user_novel, is_special_novel and is_free_vr are int rather than boolean, so any
     * number supplied is stored as given.
     */
    private int is_new_user_novel;

    private int is_special_novel;

    private int update_count;

    private int is_free_vr;

    private int is_all_cached; // 1:未开始 2:下载中 3:下载完

    /**
     * This field has only a setter, setHasCachedChapterIndex; the class has no getter for it.
     */
    private int has_cached_chapter_index; // 完整下载时不跟新,按具体下载章节版本下载

    public String getLast_chapter_id() {
        return last_chapter_id;
    }

    public void setLast_chapter_id(String last_chapter_id) {
        this.last_chapter_id = last_chapter_id;
    }

    public int getIs_new_user_novel() {
        return is_new_user_novel;
    }

    public void setIs_new_user_novel(int is_new_user_novel) {
        this.is_new_user_novel = is_new_user_novel;
    }

    public int getIs_special_novel() {
        return is_special_novel;
    }

    public void setIs_special_novel(int is_special_novel) {
        this.is_special_novel = is_special_novel;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public int getLoc() {
        return loc;
    }

    public void setLoc(int loc) {
        this.loc = loc;
    }

    public int getIs_free_vr() {
        return is_free_vr;
    }

    public void setIs_free_vr(int is_free_vr) {
        this.is_free_vr = is_free_vr;
    }

    public int getIsAllCached() {
        return is_all_cached;
    }

    public void setIsAllCached(int isAllCached) {
        this.is_all_cached = isAllCached;
    }

    public void setHasCachedChapterIndex(int cachedChapterIndex) {
        this.has_cached_chapter_index = cachedChapterIndex;
    }

    public int getUpdateCount() {
        return update_count;
    }

    public void setUpdateCount(int update_count) {
        this.update_count = update_count;
    }
    
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getReadIndex() {
        return read_index;
    }

    public void setReadIndex(int read_index) {
        this.read_index = read_index;
    }

    public String getHasReadChapter() {
        return has_read_chapter;
    }

    public void setHasReadChapter(String has_read_chapter) {
        this.has_read_chapter = has_read_chapter;
    }

    public int getHasReadChapterIndex() {
        return has_read_chapter_index;
    }

    /**
     * Despite the Code suffix, this writes has_read_chapter_index, the value that
     * getHasReadChapterIndex returns.
     */
    public void setHasReadChapterCode(int has_read_chapter_index) {
        this.has_read_chapter_index = has_read_chapter_index;
    }

    public long getLastReadTimestamp() {
        return last_read_timestamp;
    }

    public void setLastReadTimestamp(long last_read_timestamp) {
        this.last_read_timestamp = last_read_timestamp;
    }
}
