/*
 * Parcelable title bar menu item exposing menu type, icon, title and id.
 */
package com.evrovan.base.view.titlebar2;

import android.os.Parcelable;

public interface ITitleBarMenuBean extends Parcelable {

    @TitleBar.Menu
    String getMenuType();

    int getIconRes();

    String getTitle();

    int getId();
}
