/*
 * Callbacks a SwitchPagerFragment reports: being shown or dismissed, and clicks on a page item or
 * the add control.
 */
package com.evrovan.search.result;

import android.view.View;

public interface SwitcherListener {
    void onSwitcherShow(SwitchPagerFragment fragment);

    void onSwitcherPageItemClick(SwitchPagerFragment fragment, View view);

    void onSwitcherPageAddClick(SwitchPagerFragment fragment, View view);

    void onSwitcherDismiss(SwitchPagerFragment fragment);
}
