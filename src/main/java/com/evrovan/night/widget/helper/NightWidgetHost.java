/*
 * Implemented by night-aware views to hand over their View and helper, and to receive mode
 * changes.
 */
package com.evrovan.night.widget.helper;

import android.view.View;

import com.evrovan.night.NightModeListener;

public interface NightWidgetHost extends NightModeListener {

    View getNightView();

    NightWidgetHelper getINightWidgetHelper();


}
