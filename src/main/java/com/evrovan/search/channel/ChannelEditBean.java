/*
 * Holds one editable channel that can be parceled between screens. It tracks current and original
 * selection and index, and isEditMode reports whether either has moved from its original. Several
 * interface methods map onto fields with other names: getPosition reads channelId, getType reads
 * index, isVisible and setEditMode share redDot, and setChecked and isRemovable share localHint.
 */
package com.evrovan.search.channel;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelEditBean implements Editable {

    private boolean fixed;

    /**
     * 选中和未选中，true选中，false未选中
     */
    private boolean selected;
    /**
     * Baselines are set through their setters and compared against selected and index in
     * isEditMode; both default to false and 0.
     */
    private boolean originalSelected;
    private int channelId;
    /**
     * 位置
     */
    private int index;
    private int originalIndex;

    /**
     * 频道名
     */
    private String name;
    /**
     * 红点是否显示
     */
    private boolean redDot;
    private boolean localHint;

    @Override
    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns channelId, while setPosition writes index, so a value set through setPosition is
     * read back through getType.
     */
    @Override
    public int getPosition() {
        return channelId;
    }

    @Override
    public boolean isEditMode() {
        // For example, originalIndex 2 followed by setPosition(4) gives true even when selected
        // equals originalSelected.
        return (selected != originalSelected) || (index != originalIndex);
    }

    public void setOriginalSelected(boolean originalSelected) {
        this.originalSelected = originalSelected;
    }

    public void setOriginalIndex(int originalIndex) {
        this.originalIndex = originalIndex;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    @Override
    public int getType() {
        return index;
    }

    @Override
    public boolean isVisible() {
        return redDot;
    }

    @Override
    public void setEditMode(boolean editMode) {
        this.redDot = editMode;
    }

    @Override
    public void setChecked(boolean checked) {
        this.localHint = checked;
    }

    @Override
    public boolean isRemovable() {
        return localHint;
    }

    @Override
    public void setPosition(int position) {
        this.index = position;
    }

    @Override
    public String getTitle() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly. Booleans are written as
     * bytes 1 or 0, and the name is written as a string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.fixed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.originalSelected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.channelId);
        dest.writeInt(this.index);
        dest.writeInt(this.originalIndex);
        dest.writeString(this.name);
        dest.writeByte(this.redDot ? (byte) 1 : (byte) 0);
        dest.writeByte(this.localHint ? (byte) 1 : (byte) 0);
    }

    public ChannelEditBean() {
    }

    /**
     * Reads the fields in the same order they were written; any nonzero byte becomes true.
     */
    protected ChannelEditBean(Parcel in) {
        this.fixed = in.readByte() != 0;
        this.selected = in.readByte() != 0;
        this.originalSelected = in.readByte() != 0;
        this.channelId = in.readInt();
        this.index = in.readInt();
        this.originalIndex = in.readInt();
        this.name = in.readString();
        this.redDot = in.readByte() != 0;
        this.localHint = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ChannelEditBean> CREATOR = new Parcelable.Creator<ChannelEditBean>() {
        @Override
        public ChannelEditBean createFromParcel(Parcel source) {
            return new ChannelEditBean(source);
        }

        @Override
        public ChannelEditBean[] newArray(int size) {
            return new ChannelEditBean[size];
        }
    };
}
