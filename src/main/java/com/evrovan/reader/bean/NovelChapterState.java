/*
 * Keeps the reader's chapter-paging state in one process-wide instance: the book, one chapter list
 * per source kind, the stored positions, and the purchase and loaded flags. An integer mode
 * selects the active list: 0 local, 1 auth, 2 free and 3 chapter-info. The count, name and key
 * lookups all branch on that mode. Callers are expected to store a list and set the matching mode
 * before querying it. The index lookups map indexes past the end to the last entry, and
 * getNavigationKey also sends logging events before it returns a key.
 */
package com.evrovan.reader.bean;

import com.evrovan.reader.utils.NovelStatsReporter;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.translator.core.NovelChapterInfo.Chapter;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.Md5Utils;

import java.util.ArrayList;

/**
 * 保存小说频道翻页状态逻辑解耦
 */
public class NovelChapterState {

    /**
     * Shared instance handed out by getInstance; setInstance can replace it or clear it.
     */
    private static NovelChapterState instance;
    /**
     * One list per mode. Only the list matching mode is read by the lookups; the others are kept
     * but ignored.
     */
    private ArrayList<FreeChapterItem> freeChapters;
    private ArrayList<AuthChapterItem> authChapters;
    private ArrayList<LocalChapterItem> localChapters;
    private ArrayList<Chapter> chapters;
    /**
     * Plain stored values that no lookup here reads, since every lookup takes its index as a
     * parameter.
     */
    private int chapterPosition;
    private int position;

    /**
     * Set by callers; within this class it is read only by isLoaded.
     */
    private boolean loaded;

    public NovelSourceItem source;

    /**
     * 0 is local, 1 auth, 2 free and 3 chapter-info. Any other value matches none of the is*Mode
     * checks, so getChapterCount gives 0, getChapterName gives an empty string, and
     * getCurrentChapters and getNavigationKey give null.
     */
    private int mode;

    private NovelItem book;

    private AuthChapterInfo authChapterInfo = null;

    public boolean purchased = false;


    public NovelSourceItem getSource() {
        return source;
    }

    public void setSource(NovelSourceItem source) {
        this.source = source;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }
    /**
     * Private, so callers outside this class get the instance through getInstance.
     */
    private NovelChapterState() {

    }
    public void setLoaded(boolean loaded){
        this.loaded=loaded;
    }
    public boolean isLoaded(){
        return loaded;
    }
    public ArrayList<LocalChapterItem> getLocalChapters() {
        return localChapters;
    }

    public void setLocalChapters(ArrayList<LocalChapterItem> localChapters) {
        this.localChapters = localChapters;
    }

    public void setMode(int mode) {
        this.mode=mode;

    }
    public boolean isAuthMode(){
        return 1==mode;
    }

    public boolean isLocalMode() {
        return mode == 0;
    }

    public boolean isFreeMode(){
        return 2==mode;
    }
    public boolean isChapterInfoMode(){
        return 3==mode;
    }

    public AuthChapterInfo getAuthChapterInfo() {
        return authChapterInfo;
    }

    public void setAuthChapterInfo(AuthChapterInfo authChapterInfo) {
        this.authChapterInfo = authChapterInfo;
    }

    public ArrayList<AuthChapterItem> getAuthChapters() {
        return authChapters;
    }

    public void setAuthChapters(ArrayList<AuthChapterItem> authChapters) {
        this.authChapters = authChapters;
    }

    /**
     * Creates the instance on the first call and reuses it afterwards. After setInstance(null),
     * the next call builds a fresh, empty instance.
     */
    public static NovelChapterState getInstance() {
        if(instance==null){
            instance=new NovelChapterState();
        }
        return instance;
    }

    public static void setInstance(NovelChapterState state) {
        instance=state;

    }

    public ArrayList<FreeChapterItem> getFreeChapters() {
        return freeChapters;
    }

    public void setFreeChapters(ArrayList<FreeChapterItem> freeChapters) {
        this.freeChapters = freeChapters;
    }

    public int getChapterPosition() {
        return chapterPosition;
    }

    public void setChapterPosition(int chapterPosition) {
        this.chapterPosition = chapterPosition;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public NovelItem getBook() {
        return book;
    }

    public void setBook(NovelItem book) {
        this.book = book;
    }

    /**
     * Returns the size of the current mode's list, or 0 when that list is null or the mode is none
     * of the four.
     */
    public int getChapterCount(){
       int size=0;
        if(isAuthMode()){
            if(authChapters!=null){
                size=authChapters.size();
            }
        }else if(isFreeMode()){
            if(freeChapters!=null){
                size=freeChapters.size();
            }
        }else if(isLocalMode()){
            if(localChapters!=null){
                size=localChapters.size();
            }
        }else if(isChapterInfoMode()){
            if(chapters!=null){
                size=chapters.size();
            }
        }
       return size;


    }

    /**
     * Chapter-info mode and unknown modes yield null; only the three NamedItem lists are returned
     * here.
     */
    public ArrayList<? extends NamedItem> getCurrentChapters(){
        if(isAuthMode()){
            return authChapters;
        }else if(isFreeMode()) {
            return freeChapters;
        }else if(isLocalMode()){
            return localChapters;
        }
        return null;
    }
    /**
     * Clamps the index: a negative index becomes 0, and anything past the end maps to the last
     * entry. For example, with 4 chapters, -2 reads index 0 and 9 reads index 3. Returns null when
     * the list is unset, and the list must hold at least one entry.
     */
    public String getFreeChapterUrl(int key){
        if(this.freeChapters==null){
            return null;
        }else {
            if (key < 0) {
                key = 0;
            }
            if (key > this.freeChapters.size() - 1) {
                return freeChapters.get(freeChapters.size() - 1).getUrl();
            } else {
                return freeChapters.get(key).getUrl();
            }
        }
    }
    /**
     * Uses the same clamping as getFreeChapterUrl and returns the ckey from the auth list.
     */
    public String getAuthChapterKey(int key){
        if(this.authChapters==null){
            return null;
        }else {
            if (key < 0) {
                key = 0;
            }
            if (key > this.authChapters.size() - 1) {
                return authChapters.get(authChapters.size() - 1).getCkey();
            } else {
                return authChapters.get(key).getCkey();
            }
        }
    }
    /**
     * Uses the same clamping over the local list.
     */
    public String getLocalChapterKey(int key){
        if(this.localChapters==null){
            return null;
        }else {
            if (key < 0) {
                key = 0;
            }
            if (key > this.localChapters.size() - 1) {
                return localChapters.get(localChapters.size() - 1).getCkey();
            } else {
                return localChapters.get(key).getCkey();
            }
        }
    }
    /**
     * Auth mode sends two log events, looks up the chapter ckey, and reports it with the book id,
     * so book must be set. Free mode sends two log events and returns the MD5 string of the
     * chapter URL. Local mode returns the ckey with no logging, and any other mode returns null.
     */
    public String getNavigationKey(int key){
        String s=null;
        if(isAuthMode()){
            DataSend.sendLogPair("47","3");
            UmengStat.onEvent("book_novel_before");
            s= getAuthChapterKey(key);
            NovelStatsReporter.reportChapterEvent(book.getId(), s, "4");
        }else if(isFreeMode()){
            DataSend.sendLogPair("47","4");
            UmengStat.onEvent("book_novel_next");
            s=Md5Utils.md5String(getFreeChapterUrl(key));
        }else if(isLocalMode()){
            s=getLocalChapterKey(key);
        }
        return s;
    }
    /**
     * Only free mode stores URLs; every other mode returns null.
     */
    public String getNextChapterUrl(int key){
        if(isFreeMode()){
            return getFreeChapterUrl(key);
        }else {
            return null;
        }
    }

    /**
     * Indexes past the end map to the last chapter. Unlike getFreeChapterUrl, there is no null or
     * negative check, so freeChapters must be set and key must be non-negative.
     */
    public String getFreeChapterCmd(int key){
        if (key > this.freeChapters.size() - 1) {
            return freeChapters.get(freeChapters.size() - 1).getCmd();
        } else {
            return  freeChapters.get(key).getCmd();
        }
    }

    /**
     * Any exception, such as a null list or a negative index, is caught and the empty string is
     * returned. Chapter-info mode returns null, and only when its list is null or empty.
     */
    public String getChapterName(int key) {
        String s = "";
        try {
            if(isAuthMode()){
                if (key > this.authChapters.size() - 1) {
                    return authChapters.get(authChapters.size() - 1).getName();
                } else {
                    return authChapters.get(key).getName();
                }
            }else if(isFreeMode()){
                if (key > this.freeChapters.size() - 1) {
                    return freeChapters.get(freeChapters.size() - 1).getName();
                } else {
                    return freeChapters.get(key).getName();
                }
            }else if(isLocalMode()){
                if (key > this.localChapters.size() - 1) {
                    return localChapters.get(localChapters.size() - 1).getName();
                } else {
                    return localChapters.get(key).getName();
                }
            }else if(isChapterInfoMode()){
                if(ListUtils2.isEmpty(chapters)){
                    return null;
                }
                if (key > this.chapters.size() - 1) {
                    return chapters.get(chapters.size() - 1).getChapterName();
                } else {
                    return chapters.get(key).getChapterName();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;
    }


    /**
     * "0" gives 0, while "1" or any other string gives 1. A null book or a null charge type throws
     * inside the try and also falls back to 1.
     */
    public int getChargeMode(){
        int result=1;
        try {
            String status = book.getChargeType();
            if (status.equals("1")) {
                result = 1;
            } else if (status.equals("0")) {
                result = 0;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Used only in mode 3, by getChapterCount and getChapterName.
     */
    public void setChapters(ArrayList<Chapter> chapterList) {
        this.chapters=chapterList;
    }

    public ArrayList<Chapter> getChapters() {
        return chapters;
    }
}
