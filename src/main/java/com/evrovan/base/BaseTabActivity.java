/*
 * Tab activity base with the same night-mode delegate, status bar coloring and page log pairs as
 * the expandable-list base. It also keeps a list of extra NightDelegate objects that it calls from
 * its own lifecycle callbacks. That list holds one NightTipsListener, added the first time
 * getDelegates finds it empty.
 */
package com.evrovan.base;

import android.app.TabActivity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.StatTasks;
import com.evrovan.night.ActivityNightConfig;
import com.evrovan.night.NightModeListener;
import com.evrovan.night.NightTipsListener;
import com.evrovan.night.delegate.NightActivityDelegate;
import com.evrovan.night.delegate.NightDelegate;
import com.evrovan.night.delegate.NightShadowConfig;
import com.video.R;

import java.util.ArrayList;
import java.util.List;

public class BaseTabActivity extends TabActivity implements NightModeListener, NightShadowConfig {

    /**
     * Package-visible and filled lazily by getDelegates; anything added before the first
     * getDelegates call stops the NightTipsListener from being added.
     */
    List<NightDelegate> delegates = new ArrayList<>();

    private NightActivityDelegate nightDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The main delegate gets the saved state before the superclass onCreate; the extra
        // delegates get it afterwards.
        getNightDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        changeStatusBarColor();

        for (NightDelegate delegate : getDelegates()) {
            delegate.onCreate(savedInstanceState);
        }
    }

    /**
     * Lazily creates the single main delegate, using this activity as host and listener, and
     * returns the same instance afterwards.
     */
    private NightActivityDelegate getNightDelegate() {
        if (nightDelegate == null) {
            synchronized (this) {
                if (nightDelegate == null) {
                    nightDelegate = new NightActivityDelegate(this, this);
                    nightDelegate.setWidgetConfig(new ActivityNightConfig(this));
                }
            }
        }
        return nightDelegate;
    }

    public List<NightDelegate> getDelegates() {
        // Adds the default entry only while the list is empty, so repeated calls return the same
        // single-entry list.
        if (delegates.isEmpty()) {
            delegates.add(new NightTipsListener(this));
        }
        return delegates;
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (NightDelegate delegate : getDelegates()) {
            // Each extra delegate applies its night theme every time the activity starts, not only
            // after creation.
            delegate.applyNightTheme();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatTasks.logLaunch();
        DataSend.sendLogPair("1000","0#" + this.getClass().getName());
        for (NightDelegate delegate : getDelegates()) {
            delegate.onStart();
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View view = super.onCreateView(name, context, attrs);
        // Falls back to the main delegate only for tags the superclass does not build.
        if (view == null) {
            return getNightDelegate().createView(name, context, attrs);
        }
        return view;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Called after the superclass installs the layout, so the delegate sees content already in
        // the window.
        getNightDelegate().setContentLayout(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        getNightDelegate().setContentView(view);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DataSend.sendLogPair("1000","1#" + this.getClass().getName());
        for (NightDelegate delegate : getDelegates()) {
            delegate.onResume();
        }
    }

    @Override
    public void onNightModeChanged(boolean isNight) {
        changeStatusBarColor();
    }

    private void changeStatusBarColor() {
        try {
        // Guarded for the Lollipop-only setStatusBarColor; any Throwable is printed and swallowed
        // so callers continue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_primary_dark));
        }} catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getNightDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    public boolean isShowImgShadow() {
        return getNightDelegate().isShowImgShadow();
    }

    @Override
    public boolean isShowActShadow() {
        return getNightDelegate().isShowActShadow();
    }

    @Override
    public boolean isReplaceWidget() {
        return getNightDelegate().isReplaceWidget();
    }

    @Override
    protected void onDestroy() {
        // The main delegate is notified before superclass teardown and the extra delegates after
        // it.
        getNightDelegate().onPause();
        super.onDestroy();
        for (NightDelegate delegate : getDelegates()) {
            delegate.onPause();
        }
    }
}
