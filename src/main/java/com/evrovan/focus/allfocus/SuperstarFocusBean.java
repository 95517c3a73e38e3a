package com.evrovan.focus.allfocus;

import android.text.TextUtils;

/**
 * A star in the superstar category: icon, name pinyin (its first letter groups the list) and the
 * hot flag (1 = listed again among the hot stars at the top).
 */
public class SuperstarFocusBean extends FocusBean implements Cloneable {
    private String icon;
    private String pinyin;
    private int hot;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    /** The upper-case first letter of the pinyin, '#' when it does not start with a letter. */
    public char getSuperstarGroupId() {
        if (!TextUtils.isEmpty(pinyin)) {
            char c = Character.toUpperCase(pinyin.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return c;
            }
        }
        return '#';
    }

    @Override
    public SuperstarFocusBean clone() throws CloneNotSupportedException {
        return (SuperstarFocusBean) super.clone();
    }
}
