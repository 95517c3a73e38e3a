/*
 * Holds one interest label's name and whether the user selected it; getName returns "" instead of
 * null.
 */
package com.evrovan.weixintopic.interest;

public class InterestItem {

    private String name;

    private boolean selected;

    public String getName() {
        return name == null ? "" :name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
