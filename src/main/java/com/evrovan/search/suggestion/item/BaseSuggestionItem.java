/*
 * Holds the shared state of one suggestion entry (a numeric type code, display text, hint, extra
 * string and click listener) and leaves building its Android view to subclasses through getView.
 */
package com.evrovan.search.suggestion.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evrovan.search.suggestion.SuggestionClickListener;

import java.io.Serializable;

public abstract class BaseSuggestionItem implements Serializable {

    private int type = 0;

    private String text = "";
    private String hint = "";
    private String extra = "";
    protected SuggestionClickListener listener = null;

    public BaseSuggestionItem(int dataType) {
        type = dataType;
    }

    public SuggestionClickListener getListener() {
        return listener;
    }

    public void setListener(SuggestionClickListener listener) {
        this.listener = listener;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public abstract View getView(Context context);

    public String getText() {
        // Null or empty text both come back as "", so callers can use string methods on the result
        // without a null check.
        return TextUtils.isEmpty(text) ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public boolean isTypeValid() {
        return isValidTypeCode(getType());
    }

    /**
     * Accepts 200, 18087 to 18096 except 18094, and 18101 to 18103. For example, 18094 and 18100
     * return false, while 18095 returns true.
     */
    public static boolean isValidTypeCode(int code) {
        return code == 200 || (code >= 18087 && code <= 18096 && code != 18094)
                || (code >= 18101 && code <= 18103);
    }
}
