package com.evrovan.search.result.adblock;

/**
 * Told when a page in an AdblockWebView turns out to carry ads that were hidden. It may be called
 * off the UI thread. A listener overrides onAdFound, or onAdBlocked, which onAdFound hands on to.
 */
public abstract class AdBlockListener {

    public void onAdFound() {
        onAdBlocked();
    }

    public void onAdBlocked() {
    }
}
