package com.evrovan.weixintopic.tts.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One article of the read-aloud queue: what the playback service needs to fetch its text and
 * show it in the notification.
 */
public class ArticleItem implements Parcelable {

    private String title;
    private String url;
    private String docId;

    public ArticleItem() {
    }

    protected ArticleItem(Parcel in) {
        title = in.readString();
        url = in.readString();
        docId = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(docId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArticleItem> CREATOR = new Creator<ArticleItem>() {
        @Override
        public ArticleItem createFromParcel(Parcel in) {
            return new ArticleItem(in);
        }

        @Override
        public ArticleItem[] newArray(int size) {
            return new ArticleItem[size];
        }
    };
}
