package com.evrovan.search.result;

/**
 * The page that hosts a MenuFragment: it decides which menu items show, which can be tapped and
 * what short text they carry, and handles the taps and the menu opening and closing.
 */
public interface SearchSuggestionListener {

    boolean isMenuEnabled(int menuId);

    boolean isMenuVisible(int menuId);

    String getInnerText(int menuId);

    void onMenuItemClicked(int menuId);

    void onMenuShow(MenuFragment fragment);

    void onMenuDismiss(MenuFragment fragment);
}
