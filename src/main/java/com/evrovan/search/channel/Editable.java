/*
 * Contract for a Parcelable item in an editable list. It exposes fixed, removable, visible,
 * selected and edit-mode state, plus position, type and title.
 */
package com.evrovan.search.channel;

import android.os.Parcelable;

public interface Editable extends Parcelable {
    public boolean isFixed();
    public void setSelected(boolean selected);
    public boolean isSelected();
    public int getPosition();
    public void setPosition(int position);
    public void setEditMode(boolean editMode);
    public boolean isEditMode();
    public int getType();
    public void setChecked(boolean check);
    public boolean isVisible();
    public boolean isRemovable();
    public String getTitle();
}
