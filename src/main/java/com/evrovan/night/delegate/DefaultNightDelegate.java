/*
 * Do-nothing base implementation of NightDelegate: every callback has an empty body and createView
 * returns null, so a subclass overrides only the hooks it needs.
 */
package com.evrovan.night.delegate;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class DefaultNightDelegate implements NightDelegate {



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * The content hooks are not part of NightDelegate, so callers must hold this class type, not
     * the interface, to reach them.
     */
    public void setContentLayout(@LayoutRes int layoutResID) {}

    public void setContentView(View view) {
    }

    public View createView(String name, Context context, AttributeSet attrs) {
        // Null means no view is produced here.
        return null;
    }

    @Override
    public void applyNightTheme() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }
}
