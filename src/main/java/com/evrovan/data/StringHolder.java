/*
 * Mutable string box; the no-argument form starts empty, and isEmpty is true for both null and
 * empty text.
 */
package com.evrovan.data;

import android.text.TextUtils;

/**
 * 用于替代string指针
 *
 */
public class StringHolder {
    public String text = "";

    public StringHolder() {
        text = "";
    }

    public StringHolder(String value) {
        text = value;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(text);
    }

}
