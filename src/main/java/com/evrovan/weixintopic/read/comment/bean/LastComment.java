package com.evrovan.weixintopic.read.comment.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A comment the user left unsent in the editor: its text and, when a picture was attached, the
 * picture's type and path, so the editor can restore them when it is opened again.
 */
public class LastComment implements Parcelable {

    private final int type;
    private final String text;
    private final String imgPath;

    public LastComment(int type, String text, String imgPath) {
        this.type = type;
        this.text = text;
        this.imgPath = imgPath;
    }

    protected LastComment(Parcel in) {
        type = in.readInt();
        text = in.readString();
        imgPath = in.readString();
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getImgPath() {
        return imgPath;
    }

    /**
     * The comment's text, which is what gets sent when the draft is submitted as is.
     */
    @Override
    public String toString() {
        return text == null ? "" : text;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(text);
        dest.writeString(imgPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LastComment> CREATOR = new Creator<LastComment>() {
        @Override
        public LastComment createFromParcel(Parcel in) {
            return new LastComment(in);
        }

        @Override
        public LastComment[] newArray(int size) {
            return new LastComment[size];
        }
    };
}
