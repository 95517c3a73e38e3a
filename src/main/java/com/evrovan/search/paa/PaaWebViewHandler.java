/*
 * Fetches and shows questions for the page in a CustomWebView, following the "paa" and
 * "paa_banner" switches. requestPaa shows a cached result at once if it matches the page key.
 * Otherwise it starts a load through PaaManager and calls itself again from the callback with
 * fromCallback set, so each call chain starts at most one load. lastKey, pendingType and
 * requesting track the newest load so results for older pages are dropped. reset clears the view
 * and marks the handler stopped so late results are ignored. register must be called before switch
 * changes arrive.
 */
package com.evrovan.search.paa;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evrovan.base.SwitchObserver;
import com.evrovan.base.SwitcherRegistry;
import com.evrovan.base.view.webview.CustomWebView;
import com.taltevel.common.util.PackageUtils;

public abstract class PaaWebViewHandler implements SwitchObserver, PaaWebViewListener {

    @NonNull
    protected PaaView paaView;
    /**
     * Set by reset and cleared by each request that gets past the view checks; a load that
     * finishes while it is set is discarded.
     */
    private boolean stopped = false;
    /**
     * True while a load for lastKey is in flight; it keeps a repeat request for the same key from
     * starting a second load.
     */
    private boolean requesting;

    /**
     * Newest type requested while a load is pending; the callback uses it in place of the type its
     * own request carried.
     */
    @Nullable
    protected Integer pendingType;
    @Nullable
    protected BeanKey lastKey;
    /**
     * Remembered while the paa switch is off, so the request can be replayed when the switch comes
     * back on.
     */
    @Nullable
    protected Integer lastType;
    @Nullable
    protected CustomWebView pendingWebView;
    /**
     * Computed during field initialization by calling the subclass's getDsFrom, so that method
     * must not depend on subclass fields.
     */
    @DsFrom
    protected String dsFrom = getDsFrom();

    public PaaWebViewHandler(@NonNull PaaView paaView) {
        this.paaView = paaView;
    }

    @Override
    public void reset() {

        // Type 0 takes the view back to its initial type, and lastKey is cleared so any load still
        // in flight is ignored on return.
        paaView.typeSwitch(0);
        stopped = true;
        pendingType = null;
        lastKey = null;
    }

    @Override
    public boolean isBlocked() {
        return false;
    }

    protected void requestPaa(final CustomWebView webView, @ViewType int type, final boolean fromCallback, final boolean needDsType) {
        // Returns with no state change when the view is detached, in an error state, or the app
        // version code is below 7500.
        if (webView == null || !webView.isAttachedToWindow() || webView.isInErrorState()
                || PackageUtils.getVersionCode(webView.getContext()) < 7500) {
            return;
        }

        stopped = false;
        // With the switch off, only the type and web view are kept for onStateChange to replay.
        if (!SwitcherRegistry.get("paa").isEnabled()) {
            lastType = type;
            pendingWebView = webView;
            return;
        }
        // The key combines title and url, so a change in the title alone yields a different key.
        final BeanKey key = new BeanKey(webView.getTitle(), webView.getUrl());
        PaaResult result = PaaManager.getInstance().getQuestion(key);

        if (paaView.getTypeController().getShowRule().matches(key, result)) {
            paaView.setPaa(result);
            if (needDsType) {
                paaView.setNeedDsType(true);
            }
            paaView.typeSwitch(type);
        } else if (!fromCallback) {
            pendingType = type;
            // Starts a load unless one for this same key is already running; a different key
            // starts a new load even while another is in flight, and lastKey moves to it.
            if (!requesting || !key.equals(lastKey)) {
                requesting = true;
                lastKey = key;
                PaaManager.getInstance().requestQuestion(key, new PaaCallback() {
                    @Override
                    public void onSuccess(@NonNull PaaResult loaded) {
                        // Only the load for the current key clears requesting; an older load
                        // finishing does not.
                        if (loaded.key.equals(lastKey)) {
                            requesting = false;
                        }
                        if (stopped || !loaded.key.equals(lastKey)) {
                            return;
                        }
                        // E.g. if requestPaa(w, 1) started the load and requestPaa(w, 3) came
                        // before it finished, pendingType is 3 and the view switches to type 3,
                        // still with the first call's needDsType.
                        int finalType = type;
                        if (pendingType != null) {
                            finalType = pendingType;
                            pendingType = null;
                        }
                        // fromCallback is true, so a result that still does not match starts no
                        // further load.
                        requestPaa(webView, finalType, true, needDsType);
                    }

                    @Override
                    public void onFailure(@NonNull BeanKey loadKey) {
                        // Errors for a key that is no longer current don't reset the view or
                        // clear the flag of the current key's load.
                        if (loadKey.equals(lastKey)) {
                            reset();
                            requesting = false;
                        }
                    }
                }, dsFrom);
            }
        }
    }

    @DsFrom
    protected abstract String getDsFrom();

    @Override
    public void register() {
        SwitcherRegistry.get("paa").addItem(this);
        SwitcherRegistry.get("paa_banner").addItem(this);
    }

    @Override
    public void unregister() {
        SwitcherRegistry.get("paa").removeItem(this);
        SwitcherRegistry.get("paa_banner").removeItem(this);
    }

    @Override
    public void onStateChange(String key, boolean enable, int flag) {
        switch (key) {
            case "paa":
                if (!enable) {
                    lastType = paaView.getTypeCur();
                    reset();
                } else if (pendingWebView != null && lastType != null) {
                    // Replays the type remembered when the switch went off, after the controller
                    // normalizes it.
                    int toCheck = paaView.getTypeController().normalizeType(lastType);
                    requestPaa(pendingWebView, toCheck, false, true);
                }
                break;

            case "paa_banner":
                // Flag 5 leaves the type unchanged; any other flag lets the controller pick a type
                // from the switch state and the last and current types.
                if (flag != 5) {
                    paaView.typeSwitch(paaView.getTypeController().adjustType(enable, paaView.getTypeLast(), paaView.getTypeCur()));
                }
                break;
        }
    }
}
