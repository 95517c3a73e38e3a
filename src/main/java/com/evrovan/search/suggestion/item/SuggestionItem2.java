package com.evrovan.search.suggestion.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evrovan.search.suggestion.SuggestionClickListener;

/**
 * Base of every row in the suggestion list: a type code from the server, the text shown, the
 * part of it to stress (text2, also the title of card rows), and what a tap leads to: a hint to
 * search for or an extra (a link). Subclasses build the row view.
 */
public abstract class SuggestionItem2 {

    private int type;
    private String text = "";
    private String text2 = "";
    private String hint = "";
    private String extra = "";
    private boolean fromHistory;
    private SuggestionClickListener listener;

    public SuggestionItem2(int type) {
        this.type = type;
    }

    /** Card types the general SuggestionItem can show: 200 and the 18088-18102 range. */
    public static boolean isValidTypeCode(int type) {
        return type == 200 || (type >= 18088 && type <= 18102);
    }

    public abstract View getView(Context context);

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isTypeValid() {
        return isValidTypeCode(type);
    }

    /** The row text; a row given only text2 shows that. */
    public String getText() {
        return !TextUtils.isEmpty(text) ? text : text2;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2 == null ? "" : text2;
    }

    public String getTitle() {
        return text2;
    }

    public void setTitle(String title) {
        setText2(title);
    }

    /** The words a tap searches for; the row text unless a subclass keeps its own. */
    public String getQuery() {
        return getText();
    }

    public void setQueryText(String query) {
        setText(query);
    }

    /** The words the user typed, set as the hint when the row was fetched; stressed in titles. */
    public String getKeyword() {
        return hint;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint == null ? "" : hint;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra == null ? "" : extra;
    }

    /** The link a tap opens, kept as the extra. */
    public String getUrl() {
        return extra;
    }

    public void setFromHistory(boolean fromHistory) {
        this.fromHistory = fromHistory;
    }

    public boolean isFromHistory() {
        return fromHistory;
    }

    public SuggestionClickListener getListener() {
        return listener;
    }

    public void setListener(SuggestionClickListener listener) {
        this.listener = listener;
    }
}
