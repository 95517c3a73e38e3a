package com.evrovan.search.result;

import android.support.annotation.DrawableRes;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One entry of the bottom menu of a result page: its id (see MenuFragment.createMenuItem), title,
 * icon, a short inner text and whether it can be tapped. Paired ids (add/delete bookmark,
 * night/day, private mode on/off, translate/reset, full screen on/off) stand next to each other;
 * the page shows whichever of the pair is visible.
 */
public class MenuItem2 {

    /** Menu of the search result page, in display order. */
    private static final List<Integer> SEARCH_RESULT_MENU_IDS = Collections.unmodifiableList(Arrays.asList(
            0, 1, 2, 4, 8, 9, 11, 12, 16, 17, 5, 10, 13, 14, 15, 18, 19, 6, 7));

    /** Menu of a channel page, in display order. */
    private static final List<Integer> CHANNEL_RESULT_MENU_IDS = Collections.unmodifiableList(Arrays.asList(
            0, 1, 2, 4, 8, 9, 11, 12, 5, 10, 13, 14, 15, 6, 7));

    private final int id;
    private String title;
    @DrawableRes
    private int icon;
    private String innerText;
    private boolean enabled = true;

    public MenuItem2(int id) {
        this.id = id;
    }

    public static List<Integer> getSearchResultMenuIds() {
        return SEARCH_RESULT_MENU_IDS;
    }

    public static List<Integer> getChannelResultMenuIds() {
        return CHANNEL_RESULT_MENU_IDS;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(@DrawableRes int icon) {
        this.icon = icon;
    }

    public String getInnerText() {
        return innerText;
    }

    public void setInnerText(String innerText) {
        this.innerText = innerText;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
