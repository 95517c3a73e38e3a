/*
 * Holds a channel id and an appendix string, carries them across Android parcels and renders them
 * as a JSON object under the keys channel_id and appendix.
 */
package com.evrovan.search.channel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ABTestInfo implements Parcelable {

    public String appendix = "";

    public String channelId = "";

    /**
     * Reads the fields in the same order writeToParcel writes them, channelId then appendix;
     * changing the order on only one side would swap the two values.
     */
    public ABTestInfo (Parcel in) {
        channelId = in.readString();
        appendix = in.readString();
    }

    public ABTestInfo() {

    }

    public JSONObject toJson() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("channel_id", channelId);
            object.put("appendix", appendix);
        } catch (JSONException e) {
            e.printStackTrace();
            // A failed put makes the method return null rather than a partly filled object, so
            // callers must check for null.
            object = null;
        }
        return object;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelId);
        dest.writeString(appendix);
    }

    public static final Parcelable.Creator<ABTestInfo> CREATOR = new Parcelable.Creator<ABTestInfo>() {
        @Override
        public ABTestInfo createFromParcel(Parcel in) {
            return new ABTestInfo(in);
        }

        @Override
        public ABTestInfo[] newArray(int size) {
            return new ABTestInfo[size];
        }
    };
}
