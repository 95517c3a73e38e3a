/*
 * Holds one interest entry, a type code and a word, and converts it to and from JSON and a Parcel.
 * fromJson and toJson print the stack trace and return null instead of throwing, for example on a
 * missing field, a value of the wrong kind or a null argument. Only type and word are written to
 * JSON and to the parcel, so every copy rebuilt from either starts with selected false.
 */
package com.evrovan.credit.interest;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import org.json.JSONObject;

public class Interest implements Parcelable {
    /**
     * Meant to hold a Type constant, but fromJson stores whatever integer it reads.
     */
    @Type
    int type;
    String word;
    private boolean selected = false;

    @Nullable
    public static Interest fromJson(JSONObject json) {
        Interest interest = null;
        try {
            interest = new Interest();
            interest.type = json.getInt("type");
            interest.word = json.getString("word");
        } catch (Throwable e) {
            e.printStackTrace();
            interest = null;
        }
        return interest;
    }

    @Nullable
    public static JSONObject toJson(Interest interest) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("type", interest.type);
            json.put("word", interest.word);
        } catch (Throwable e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.word);
    }

    public Interest() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them, type then word; changing one order
     * without the other mixes up the values.
     */
    protected Interest(Parcel in) {
        this.type = in.readInt();
        this.word = in.readString();
    }

    public static final Parcelable.Creator<Interest> CREATOR = new Parcelable.Creator<Interest>() {
        @Override
        public Interest createFromParcel(Parcel source) {
            return new Interest(source);
        }

        @Override
        public Interest[] newArray(int size) {
            return new Interest[size];
        }
    };

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Constants for the type field, which this annotation marks.
     */
    @interface Type {
        int NOVEL = 1;
        int WEIXIN = 2;
    }
}
