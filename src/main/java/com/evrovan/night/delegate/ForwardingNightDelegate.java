/*
 * Wraps another NightDelegate and passes each of the six interface callbacks to it unchanged, with
 * the same argument. A subclass can override some callbacks and keep the forwarding for the rest.
 */
package com.evrovan.night.delegate;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class ForwardingNightDelegate implements NightDelegate {

    /**
     * Set only by the constructor; if it is null, the first forwarded call throws
     * NullPointerException.
     */
    private NightDelegate delegate;

    public ForwardingNightDelegate(NightDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        delegate.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        delegate.onStart();
    }

    @Override
    public void onResume() {
        delegate.onResume();
    }

    @Override
    public void onPause() {
        delegate.onPause();
    }

    @Override
    public void applyNightTheme() {
        delegate.applyNightTheme();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        delegate.onConfigurationChanged(newConfig);
    }
}
