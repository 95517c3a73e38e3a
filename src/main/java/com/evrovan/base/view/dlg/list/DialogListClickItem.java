/*
 * Parcelable menu entry holding an id, a label and an icon resource id; the two-argument
 * constructor sets iconRes to -1. LongClickDialog shows the label and returns id to its listener
 * when the row is tapped.
 */
package com.evrovan.base.view.dlg.list;

import android.os.Parcel;
import android.os.Parcelable;

public class DialogListClickItem implements Parcelable {
    public String label;
    /**
     * Caller-chosen value that is handed back on a click; it is separate from the row's position
     * in the list.
     */
    public int id;
    public int iconRes;

    public DialogListClickItem(int id, String label) {
        this(id, label, -1);
    }

    public DialogListClickItem(int id, String label, int resId) {
        this.label = label;
        this.id = id;
        iconRes = resId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, label, iconRes; the private Parcel constructor must read them back in exactly
     * this order, or the fields shift.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(label);
        dest.writeInt(iconRes);
    }
    

    /**
     * Static CREATOR field that Android's Parcelable mechanism looks up to rebuild instances and
     * arrays of them.
     */
    public static final Parcelable.Creator<DialogListClickItem> CREATOR = new Parcelable.Creator<DialogListClickItem>() {
        public DialogListClickItem createFromParcel(Parcel pc) {
            return new DialogListClickItem(pc);
        }

        public DialogListClickItem[] newArray(int size) {
            return new DialogListClickItem[size];
        }
    };
    

    /**
     * Reads the fields back in the order writeToParcel wrote them.
     */
    private DialogListClickItem(Parcel in) {
        id = in.readInt();
        label = in.readString();
        iconRes = in.readInt();
    }
}
