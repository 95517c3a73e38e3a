/*
 * Parcelable menu entry with an id, a label, a description and an icon resource id; the
 * three-argument constructor sets iconRes to -1. LongClickDialog2 shows the label and the
 * description and returns id to its listener.
 */
package com.evrovan.base.view.dlg.list;

import android.os.Parcel;
import android.os.Parcelable;

public class DialogListClickItem2 implements Parcelable {
	
    public String label;
    public String description;
    /**
     * Caller-chosen value that is handed back on a click; it is separate from the row's position.
     */
    public int id;
    public int iconRes;

    public DialogListClickItem2(int id, String label, String description) {
        this(id, label, description,  -1);
    }

    public DialogListClickItem2(int id, String label, String description, int iconRes) {
        this.label = label;
        this.description = description;
        this.id = id;
        this.iconRes = iconRes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is id, label, description, iconRes; the Parcel constructor reads in the same
        // order, and swapping the two strings would silently mix up label and description.
        dest.writeInt(id);
        dest.writeString(label);
        dest.writeString(description);
        dest.writeInt(iconRes);
    }
    

    /**
     * Static CREATOR field that Android's Parcelable mechanism looks up to rebuild instances and
     * arrays of them.
     */
    public static final Parcelable.Creator<DialogListClickItem2> CREATOR = new Parcelable.Creator<DialogListClickItem2>() {
        public DialogListClickItem2 createFromParcel(Parcel pc) {
            return new DialogListClickItem2(pc);
        }

        public DialogListClickItem2[] newArray(int size) {
            return new DialogListClickItem2[size];
        }
    };
    

    /**
     * Reads the fields back in the order writeToParcel wrote them.
     */
    private DialogListClickItem2(Parcel in) {
        id = in.readInt();
        label = in.readString();
        description = in.readString();
        iconRes = in.readInt();
    }
}
