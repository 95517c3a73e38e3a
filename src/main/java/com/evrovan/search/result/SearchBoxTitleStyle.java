/*
 * Bundles the resource ids for one search box title look (logo drawable, font size, and text, hint
 * and highlight colors) and hands out one shared instance per style key. getStyle builds an
 * instance on the first request and keeps it in a small static cache, so later calls with the same
 * key return the same object.
 */
package com.evrovan.search.result;

import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.util.SparseArray;

import com.evrovan.webview.R;

public class SearchBoxTitleStyle {
    /**
     * Keyed by the style int. The initial capacity of 2 covers DEF and SB, and the map grows if
     * other keys get cached.
     */
    private static final SparseArray<SearchBoxTitleStyle> styleCache = new SparseArray<>(2);

    @interface Style {
        int DEF = 0;
        int SB = 1;
    }

    @DrawableRes
    private int iconRes;
    @DimenRes
    private int sizeRes;
    @ColorRes
    private int editTextColorRes;
    @ColorRes
    private int hintColorRes;
    @ColorRes
    private int highlightColorRes;

    public SearchBoxTitleStyle(int iconRes, int sizeRes, int editTextColorRes,
                         int hintColorRes, int highlightColorRes) {
        this.iconRes = iconRes;
        this.sizeRes = sizeRes;
        this.editTextColorRes = editTextColorRes;
        this.hintColorRes = hintColorRes;
        this.highlightColorRes = highlightColorRes;
    }

    @DrawableRes
    public int getIconRes() {
        return iconRes;
    }

    @DimenRes
    public int getSizeRes() {
        return sizeRes;
    }

    @ColorRes
    public int getEditTextColorRes() {
        return editTextColorRes;
    }

    @ColorRes
    public int getHintColorRes() {
        return hintColorRes;
    }

    @ColorRes
    public int getHighlightColorRes() {
        return highlightColorRes;
    }

    public static SearchBoxTitleStyle getStyle(@Style int style) {
        SearchBoxTitleStyle cacheStyle = styleCache.get(style);
        if(cacheStyle == null) {
            // Any key other than SB falls through to the default resources but is cached under its
            // own key. For example, getStyle(5) builds a second default-looking instance stored at
            // 5, separate from the one at 0.
            switch (style) {
                case Style.SB:
                    cacheStyle = new SearchBoxTitleStyle(R.drawable.searchbox_ic_logo_s, R.dimen.searchbox_txt_font_size_s,
                            R.color.suggestion_edit_text_color_s, R.color.suggestion_searchbox_text_s,
                            R.color.edittext_text_color_highlight_s);
                    break;
                case Style.DEF:
                default:
                    cacheStyle = new SearchBoxTitleStyle(R.drawable.searchbox_ic_logo, R.dimen.searchbox_txt_font_size,
                            R.color.suggestion_edit_text_color, R.color.suggestion_searchbox_text,
                            R.color.edittext_text_color_highlight);
                break;
            }
            styleCache.put(style, cacheStyle);
        }
        return cacheStyle;
    }
}
