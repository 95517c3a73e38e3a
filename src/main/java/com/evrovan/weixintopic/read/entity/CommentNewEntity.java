/*
 * Parcelable variant of NewsEntity that writes only two values: extraInfo and the string from
 * getSource(). When read back, that second string is split by splitToList into imageList, so a
 * round trip restores no other NewsEntity fields.
 */
package com.evrovan.weixintopic.read.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentNewEntity extends NewsEntity implements Parcelable {

    /**
     * Reads in the same order writeToParcel writes: extraInfo first, then the string that becomes
     * imageList.
     */
    protected CommentNewEntity(Parcel in) {
        extraInfo = in.readString();
        imageList = splitToList(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(extraInfo);
        dest.writeString(getSource());
    }

    /**
     * Parcelable factory; both methods delegate to the helpers below.
     */
    public static final Parcelable.Creator<CommentNewEntity> CREATOR = new Parcelable.Creator<CommentNewEntity>() {
        @Override
        public CommentNewEntity createFromParcel(Parcel in) {
            return parcelToEntity(in);
        }

        @Override
        public CommentNewEntity[] newArray(int size) {
            return newEntityArray(size);
        }

        public CommentNewEntity parcelToEntity(Parcel in) {
            return new CommentNewEntity(in);
        }

        public CommentNewEntity[] newEntityArray(int size) {
            return new CommentNewEntity[size];
        }
    };
}
