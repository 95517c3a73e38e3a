/*
 * NightView shown only in night mode and GONE in day mode. Every constructor sets visibility from
 * the current global flag, and onNightModeChanged updates it after the parent's handling.
 */
package com.evrovan.night.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.night.NightModeNotifier;

public class DayGoneView extends NightView {

    public DayGoneView(Context context) {
        super(context);
        init();
    }

    private void init() {
        updateVisible(NightModeNotifier.isNightModeOn());
    }

    public DayGoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DayGoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onNightModeChanged(boolean isNightModeOn) {
        super.onNightModeChanged(isNightModeOn);
        // Runs after super so this visibility is applied last.
        updateVisible(isNightModeOn);
    }

    private void updateVisible(boolean isNightModeOn) {
        setVisibility(isNightModeOn ? View.VISIBLE : View.GONE);
    }
}
