/*
 * Expandable-list activity base that routes view inflation, content setting, configuration changes
 * and shadow queries through one lazily built night-mode delegate. It sends a page-shown log pair
 * on resume and a page-hidden pair on pause. The status bar color is set after creation and again
 * on every night-mode change.
 */
package com.evrovan.base;

import android.app.ExpandableListActivity;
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
import com.evrovan.night.delegate.NightActivityDelegate;
import com.evrovan.night.delegate.NightShadowConfig;
import com.video.R;

public class BaseExpandableListActivity extends ExpandableListActivity implements NightModeListener, NightShadowConfig {

    /**
     * Built on first use by getNightDelegate; every other method reaches it only through that
     * getter.
     */
    private NightActivityDelegate nightDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The delegate is created and given the saved state before the superclass onCreate runs,
        // so it exists before any view is inflated through onCreateView.
        getNightDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        changeStatusBarColor();
    }

    /**
     * Lazily creates one delegate bound to this activity as both host and listener, configured
     * with an ActivityNightConfig, and returns that same instance on later calls.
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

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first launch.
        StatTasks.logLaunch();
        // Page-shown event, e.g. "0#com.evrovan.SomeActivity". onPause sends the matching "1#" form.
        DataSend.sendLogPair("1000","0#" + this.getClass().getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        DataSend.sendLogPair("1000","1#" + this.getClass().getName());

    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View view = super.onCreateView(name, context, attrs);
        // The superclass returns null for tags it does not build itself; only then does the
        // delegate create the view.
        if (view == null) {
            return getNightDelegate().createView(name, context, attrs);
        }
        return view;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // The superclass installs the layout first, so the delegate is told about content already
        // in place.
        getNightDelegate().setContentLayout(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        getNightDelegate().setContentView(view);
    }

    @Override
    public void onNightModeChanged(boolean isNight) {
        changeStatusBarColor();
    }

    private void changeStatusBarColor() {
        try {
        // setStatusBarColor exists only from Lollipop on; the resource is reread on each call, and
        // any Throwable is printed rather than rethrown so creation and mode changes carry on.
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
        getNightDelegate().onPause();
        super.onDestroy();
    }
}
