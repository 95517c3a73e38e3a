/*
 * Holds the chapter being read and its novel's details, on top of the fields inherited from
 * NovelItem, and can be passed between Android components as a Parcelable. writeToParcel lets the
 * parent class write its part first and then appends sixteen values of this class. CREATOR calls
 * the Parcel constructor, which reads them back in the same sequence. The two lists must stay in
 * lockstep: a field added, removed or moved in one must be mirrored in the other, or every later
 * value is read from the wrong slot.
 */
package com.evrovan.reader.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrovan.base.GsonBean;
import com.evrovan.search.card.item.NovelItem;

public class BookJsonBean extends NovelItem implements Parcelable, GsonBean{
    private String book; //当前阅读章节所属小说的名字
    private String desc; //当前阅读章节所属小说的简介

    private String chapter; //当前阅读章节的名称
    private String chaptermd5; //当前阅读章节的md5
    private int chaptercid; //当前最新章节
    private int chapterNum; //当前阅读章节序数列表
    private String md; //当前阅读章节的md32

    private int sourceLoc;
    private int sourceNum;

    private String nameMD5;
    private String authorMD5;
    private String status;
    private String picurl;
    private int chapterindex;
    private String websiteUrl;

    public String getChapterCmd() {
        return chapterCmd;
    }

    public void setChapterCmd(String chapterCmd) {
        this.chapterCmd = chapterCmd;
    }

    /**
     * Declared after its accessors but still parcelled last, after websiteUrl, because position in
     * the parcel follows writeToParcel and not declaration order.
     */
    private String chapterCmd; //当前阅读章节的类型

    /**
     * Android uses this to rebuild instances from a Parcel. newArray only allocates an array of
     * the given size, filled with nulls.
     */
    public static final Creator<BookJsonBean>  CREATOR
            = new Creator<BookJsonBean>() {
        @Override
        public BookJsonBean createFromParcel(Parcel source) {
            return new BookJsonBean(source);
        }

        @Override
        public BookJsonBean[] newArray(int size) {
            return new BookJsonBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Expects the parcel to be positioned at the start of a record written by writeToParcel.
     * super(source) consumes the NovelItem part, and then the reads below take strings and ints in
     * exactly the written order.
     */
    public BookJsonBean(Parcel source) {
        super(source);
        book = source.readString();
        desc = source.readString();
        chapter = source.readString();
        chaptermd5 = source.readString();
        // Each readInt must line up with a writeInt. Reading a string slot as an int would shift
        // every value that follows.
        chaptercid =  source.readInt();
        chapterNum = source.readInt();
        md = source.readString();
        sourceLoc =  source.readInt();
        sourceNum =  source.readInt();
        nameMD5 = source.readString();
        authorMD5 =  source.readString();
        status =  source.readString();
        picurl =  source.readString();
        chapterindex =  source.readInt();
        websiteUrl = source.readString();
        chapterCmd = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first so that the constructor's super(source) finds them at the front
        // of the parcel.
        super.writeToParcel(dest, flags);
        dest.writeString(book);
        dest.writeString(desc);
        dest.writeString(chapter);
        dest.writeString(chaptermd5);
        dest.writeInt(chaptercid);
        dest.writeInt(chapterNum);
        dest.writeString(md);
        dest.writeInt(sourceLoc);
        dest.writeInt(sourceNum);
        dest.writeString(nameMD5);
        dest.writeString(authorMD5);
        dest.writeString(status);
        dest.writeString(picurl);
        dest.writeInt(chapterindex);
        dest.writeString(websiteUrl);
        dest.writeString(chapterCmd);
    }

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getChaptermd5() {
        return chaptermd5;
    }

    public void setChaptermd5(String chaptermd5) {
        this.chaptermd5 = chaptermd5;
    }

    public int getChaptercid() {
        return chaptercid;
    }

    public void setChaptercid(int chaptercid) {
        this.chaptercid = chaptercid;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public String getMd() {
        return md;
    }

    public void setMd(String md) {
        this.md = md;
    }

    public int getSourceLoc() {
        return sourceLoc;
    }

    public void setSourceLoc(int sourceLoc) {
        this.sourceLoc = sourceLoc;
    }

    public int getSourceNum() {
        return sourceNum;
    }

    public void setSourceNum(int sourceNum) {
        this.sourceNum = sourceNum;
    }

    public String getNameMD5() {
        return nameMD5;
    }

    public void setNameMD5(String nameMD5) {
        this.nameMD5 = nameMD5;
    }

    public String getAuthorMD5() {
        return authorMD5;
    }

    public void setAuthorMD5(String authorMD5) {
        this.authorMD5 = authorMD5;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public int getChapterindex() {
        return chapterindex;
    }

    public void setChapterindex(int chapterindex) {
        this.chapterindex = chapterindex;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }
}
