/*
 * A NightModeListener that can also supply a Context.
 */
package com.evrovan.night;

import android.content.Context;

public interface NightModeHost extends NightModeListener {
    Context getContext();
}
