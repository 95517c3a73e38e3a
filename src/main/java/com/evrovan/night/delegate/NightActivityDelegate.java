/*
 * Links an Activity to the global night-mode notifier and keeps the Activity's Resources
 * configuration in step with AppCompat's default night mode. onCreate registers listeners and
 * applies the mode; onPause unregisters them. applyNightTheme and onConfigurationChanged apply the
 * mode again. When the widget config asks for an activity-level shadow, the delegate also listens
 * itself and lays a full-screen overlay in NightConfig.nightColor over the content frame while
 * night mode is on. Otherwise createView lets NightViewFactory build night-aware widgets by
 * default.
 */
package com.evrovan.night.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDelegate;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.evrovan.night.NightConfig;
import com.evrovan.night.NightModeListener;
import com.evrovan.night.NightModeNotifier;
import com.evrovan.night.NightViewFactory;
import com.evrovan.utils.DebugLog;

public class NightActivityDelegate extends DefaultNightDelegate implements NightModeListener, NightShadowConfig {

    /**
     * Caller-supplied listener that is registered in onCreate and unregistered in onPause whatever
     * the widget config says.
     */
    private NightModeListener nightDelegate;
    private Activity activity;
    private View shadowView;
    /**
     * Stays null until setWidgetConfig is called. Null means widgets are replaced and no activity
     * shadow is shown.
     */
    private NightWidgetConfig widgetConfig;
    private Context context;

    public NightActivityDelegate(Activity activity, NightModeListener nightDelegate) {
        this.activity = activity;
        this.nightDelegate = nightDelegate;
        this.context = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NightModeNotifier.registerListener(nightDelegate);
        // onPause uses the same condition for unregistering, so the config should not change
        // between onCreate and onPause.
        if (isShowActShadow()) {
            NightModeNotifier.registerListener(this);
        }
        applyDefaultNightMode(context);
    }

    /**
     * Reads the process-wide AppCompat default. FOLLOW_SYSTEM leaves the configuration untouched
     * and returns false. Any other mode is applied, and the result is true only when the uiMode
     * night bits actually changed.
     */
    public static boolean applyDefaultNightMode(Context context) {
        int mode = AppCompatDelegate.getDefaultNightMode();
        if (DebugLog.debugEnabled) {
            DebugLog.log("night", "applyDayNight modeToApply : " + mode);
        }
        if (mode != AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
            return applyNightMode(mode, context);
        }
        return false;
    }

    @Override
    public void applyNightTheme() {
        applyDefaultNightMode(context);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        applyDefaultNightMode(context);
    }

    /**
     * Only MODE_NIGHT_YES maps to UI_MODE_NIGHT_YES; every other value, MODE_NIGHT_NO included,
     * maps to UI_MODE_NIGHT_NO. For example, uiMode TYPE_NORMAL|NIGHT_NO with MODE_NIGHT_YES gives
     * differing night bits, so the new uiMode becomes TYPE_NORMAL|NIGHT_YES.
     */
    private static boolean applyNightMode(int mode, Context context) {
        final Resources res = context.getResources();
        final Configuration conf = res.getConfiguration();
        final int currentNightMode = conf.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        final boolean isNightToApply = (mode == AppCompatDelegate.MODE_NIGHT_YES);
        final int newNightMode = isNightToApply ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
        if (currentNightMode != newNightMode) {
            // Builds a copy so the live Configuration is only changed through updateConfiguration.
            // The mask step keeps the UI-type bits and swaps only the night bits.
            final Configuration newConf = new Configuration(conf);
            newConf.uiMode = newNightMode | (newConf.uiMode & ~Configuration.UI_MODE_NIGHT_MASK);
            // Null metrics keep the current display metrics. Later resource lookups through this
            // Resources instance see the new night qualifier.
            res.updateConfiguration(newConf, null);
            if (NightConfig.isStatEnabled()) {
                DebugLog.log("night", "change ui mode new isNight?" + isNightToApply + " " + context.getClass().getSimpleName());
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        NightModeNotifier.unregisterListener(nightDelegate);
        if (isShowActShadow()) {
            NightModeNotifier.unregisterListener(this);
        }
        NightModeNotifier.removeListenersForActivity(activity);
    }

    /**
     * The layout id is ignored; the only effect is to re-add the shadow once content is set.
     */
    @Override
    public void setContentLayout(@LayoutRes int layoutResID) {
        refreshShadow();
    }

    @Override
    public void setContentView(View view) {
        refreshShadow();
    }

    /**
     * Only replaces widgets when isReplaceWidget is true, which is the default with no config. Any
     * exception from the factory is printed and swallowed, and null is returned.
     */
    @Override
    public View createView(String name, Context context, AttributeSet attrs) {
        try {
            if (isReplaceWidget()) {
                return NightViewFactory.createNightView(name, context, attrs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /******************** 方式一[activity级别遮罩层] ********************/

    void refreshShadow() {
        // Adds the overlay only when night mode is on and activity shadow is enabled. Running
        // after content is set puts the overlay last among the content frame's children, so it
        // draws on top.
        if (NightModeNotifier.isNightModeOn() && isShowActShadow()) {
            addShadowView(getShadowView());
        }
    }

    @Override
    public boolean isReplaceWidget() {
        return widgetConfig != null? widgetConfig.isReplaceWidget(): true;
    }

    @Override
    public boolean isShowActShadow() {
        return widgetConfig != null && widgetConfig.isShowActShadow();
    }

    /**
     * Returns this for chaining. Call it before onCreate, because onCreate reads isShowActShadow
     * to decide whether to register.
     */
    public NightActivityDelegate setWidgetConfig(NightWidgetConfig config) {
        this.widgetConfig = config;
        return this;
    }

    @Override
    public boolean isShowImgShadow() {
        // The inverse of the activity flag, so image shadows and the activity overlay are never
        // both on.
        return !isShowActShadow();
    }

    /**
     * Adds the overlay to the window's android.R.id.content frame, cast to ViewGroup, using the
     * MATCH_PARENT params set in getShadowView.
     */
    private void addShadowView(View shadowView) {
        ((ViewGroup) (activity.getWindow().getDecorView().findViewById(android.R.id.content)))
                .addView(shadowView);
    }

    /**
     * Created once on first use and reused afterward. The color is read only at creation, so a
     * later change to NightConfig.nightColor does not repaint an existing overlay.
     */
    private View getShadowView() {
        if (shadowView == null) {
            shadowView = new View(activity);
            shadowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            shadowView.setBackgroundColor(NightConfig.nightColor);
        }
        return shadowView;
    }

    /**
     * Only received when this delegate registered itself, that is, when the activity shadow is
     * enabled.
     */
    @Override
    public void onNightModeChanged(boolean isNightModeOn) {
        if (isNightModeOn) {
            showShadowView();
        } else {
            removeShadowView();
        }
    }

    private void removeShadowView() {
        View shadow = getShadowView();
        ViewParent parent = shadow.getParent();
        // Detaches the overlay from whatever parent holds it; does nothing when it is not
        // attached.
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(shadow);
        }
    }

    private void showShadowView() {
        View shadow = getShadowView();
        // The parent check stops the same view from being added a second time while it is already
        // attached.
        if (shadow.getParent() == null) {
            addShadowView(shadow);
        }
    }

}
