/*
 * Decorates a WebSettings: each overridden getter and setter forwards to the wrapped instance,
 * which can be swapped through setWrapped but never set to null. Among the forwarders, only
 * setJavaScriptEnabled adds behaviour, dropping a NullPointerException thrown by the delegate.
 * Many members are synchronized on the wrapper and the rest forward without locking, so the lock
 * only orders calls among the synchronized ones. No state is kept beyond the delegate reference,
 * so every getter reports the current delegate's value. @RequiresApi marks members by SDK level
 * for lint; no runtime version check is made.
 */
package com.evrovan.base.view.webview;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.webkit.WebSettings;

public class WebSettingsWrapper extends WebSettings {

    /**
     * Target of every forwarding call; the constructor and setWrapped both reject null, so no
     * forward dereferences null.
     */
    @NonNull
    private WebSettings wrapped;

    /**
     * checkNotNull runs before assignment, so a wrapper never exists without a delegate.
     */
    public WebSettingsWrapper(@NonNull WebSettings wrapped) {
        checkNotNull(wrapped);
        this.wrapped = wrapped;
    }

    /**
     * Returns the delegate itself, so settings changed on it directly are what this wrapper's
     * getters report next.
     */
    public
    @NonNull
    WebSettings getWrapped() {
        return wrapped;
    }

    /**
     * Redirects all later calls to the new object; nothing is copied across, so values set on the
     * old delegate do not carry over. Not synchronized, so it does not wait for the lock the
     * synchronized forwarders hold.
     */
    public void setWrapped(@NonNull WebSettings wrapped) {
        checkNotNull(wrapped);
        this.wrapped = wrapped;
    }

    /**
     * Fails with IllegalArgumentException at construction or swap time rather than with a
     * NullPointerException at the first forwarded call.
     */
    private void checkNotNull(WebSettings webSettings) {
        if (webSettings == null) {
            throw new IllegalArgumentException("wrapper WebSettings cannot be null");
        }
    }

    @Override
    public synchronized void setJavaScriptEnabled(boolean flag) {
        // A NullPointerException from inside the delegate is dropped and the call returns
        // normally, leaving the JavaScript setting as the delegate had it; any other exception
        // still propagates. Since wrapped is never null, the catch can only see a failure within
        // the delegate's own code.
        try {
            wrapped.setJavaScriptEnabled(flag);
        } catch (NullPointerException e) {
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        wrapped.setAllowUniversalAccessFromFileURLs(flag);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void setAllowFileAccessFromFileURLs(boolean flag) {
        wrapped.setAllowFileAccessFromFileURLs(flag);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean getAllowUniversalAccessFromFileURLs() {
        // The wrapper stores nothing, so this reads the flag back from the delegate, including any
        // value set on the delegate directly.
        return wrapped.getAllowUniversalAccessFromFileURLs();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean getAllowFileAccessFromFileURLs() {
        return wrapped.getAllowFileAccessFromFileURLs();
    }

    /**
     * The zoom, file-access, media, overview, transition, form-data and password members forward
     * without taking the wrapper's lock.
     */
    @Override
    public void setSupportZoom(boolean support) {
        wrapped.setSupportZoom(support);
    }

    @Override
    public boolean supportZoom() {
        return wrapped.supportZoom();
    }


    /**
     * Annotated with JELLY_BEAN_MR1, one level above the file-URL members; callers guard each
     * member by its own level.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        wrapped.setMediaPlaybackRequiresUserGesture(require);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public boolean getMediaPlaybackRequiresUserGesture() {
        return wrapped.getMediaPlaybackRequiresUserGesture();
    }

    @Override
    public void setBuiltInZoomControls(boolean enabled) {
        wrapped.setBuiltInZoomControls(enabled);
    }

    @Override
    public boolean getBuiltInZoomControls() {
        return wrapped.getBuiltInZoomControls();
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void setDisplayZoomControls(boolean enabled) {
        wrapped.setDisplayZoomControls(enabled);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean getDisplayZoomControls() {
        return wrapped.getDisplayZoomControls();
    }

    @Override
    public void setAllowFileAccess(boolean allow) {
        wrapped.setAllowFileAccess(allow);
    }

    @Override
    public boolean getAllowFileAccess() {
        return wrapped.getAllowFileAccess();
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void setAllowContentAccess(boolean allow) {
        wrapped.setAllowContentAccess(allow);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean getAllowContentAccess() {
        return wrapped.getAllowContentAccess();
    }

    @Override
    public void setLoadWithOverviewMode(boolean overview) {
        wrapped.setLoadWithOverviewMode(overview);
    }

    @Override
    public boolean getLoadWithOverviewMode() {
        return wrapped.getLoadWithOverviewMode();
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void setEnableSmoothTransition(boolean enable) {
        wrapped.setEnableSmoothTransition(enable);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean enableSmoothTransition() {
        return wrapped.enableSmoothTransition();
    }

    @Override
    public void setSaveFormData(boolean save) {
        wrapped.setSaveFormData(save);
    }

    @Override
    public boolean getSaveFormData() {
        return wrapped.getSaveFormData();
    }

    @Override
    public void setSavePassword(boolean save) {
        wrapped.setSavePassword(save);
    }

    @Override
    public boolean getSavePassword() {
        return wrapped.getSavePassword();
    }

    /**
     * Synchronized on the wrapper: concurrent callers of any synchronized member here wait on one
     * monitor, while unsynchronized ones such as setSupportZoom can run alongside them.
     */
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public synchronized void setTextZoom(int textZoom) {
        wrapped.setTextZoom(textZoom);
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public synchronized int getTextZoom() {
        return wrapped.getTextZoom();
    }

    @Override
    public synchronized void setTextSize(TextSize t) {
        wrapped.setTextSize(t);
    }

    @Override
    public synchronized TextSize getTextSize() {
        return wrapped.getTextSize();
    }

    /**
     * The default-zoom and light-touch pairs are not synchronized, unlike the text-size members
     * just above.
     */
    @Override
    public void setDefaultZoom(ZoomDensity zoom) {
        wrapped.setDefaultZoom(zoom);
    }

    @Override
    public ZoomDensity getDefaultZoom() {
        return wrapped.getDefaultZoom();
    }

    @Override
    public void setLightTouchEnabled(boolean enabled) {
        wrapped.setLightTouchEnabled(enabled);
    }

    @Override
    public boolean getLightTouchEnabled() {
        return wrapped.getLightTouchEnabled();
    }

    /**
     * Every member from here through getUserAgentString is synchronized, so a setter and its
     * getter called from two threads are serialized by the wrapper's monitor.
     */
    @Override
    public synchronized void setUseWideViewPort(boolean use) {
        wrapped.setUseWideViewPort(use);
    }

    @Override
    public synchronized boolean getUseWideViewPort() {
        return wrapped.getUseWideViewPort();
    }

    @Override
    public synchronized void setSupportMultipleWindows(boolean support) {
        wrapped.setSupportMultipleWindows(support);
    }

    @Override
    public synchronized boolean supportMultipleWindows() {
        return wrapped.supportMultipleWindows();
    }

    /**
     * l is handed over unchanged, null included; any validation is left to the delegate.
     */
    @Override
    public synchronized void setLayoutAlgorithm(LayoutAlgorithm l) {
        wrapped.setLayoutAlgorithm(l);
    }

    @Override
    public synchronized LayoutAlgorithm getLayoutAlgorithm() {
        return wrapped.getLayoutAlgorithm();
    }

    /**
     * font is passed through as given; the wrapper checks nothing about it.
     */
    @Override
    public synchronized void setStandardFontFamily(String font) {
        wrapped.setStandardFontFamily(font);
    }

    @Override
    public synchronized String getStandardFontFamily() {
        return wrapped.getStandardFontFamily();
    }

    @Override
    public synchronized void setFixedFontFamily(String font) {
        wrapped.setFixedFontFamily(font);
    }

    @Override
    public synchronized String getFixedFontFamily() {
        return wrapped.getFixedFontFamily();
    }

    @Override
    public synchronized void setSansSerifFontFamily(String font) {
        wrapped.setSansSerifFontFamily(font);
    }

    @Override
    public synchronized String getSansSerifFontFamily() {
        return wrapped.getSansSerifFontFamily();
    }

    @Override
    public synchronized void setSerifFontFamily(String font) {
        wrapped.setSerifFontFamily(font);
    }

    @Override
    public synchronized String getSerifFontFamily() {
        return wrapped.getSerifFontFamily();
    }

    @Override
    public synchronized void setCursiveFontFamily(String font) {
        wrapped.setCursiveFontFamily(font);
    }

    @Override
    public synchronized String getCursiveFontFamily() {
        return wrapped.getCursiveFontFamily();
    }

    @Override
    public synchronized void setFantasyFontFamily(String font) {
        wrapped.setFantasyFontFamily(font);
    }

    @Override
    public synchronized String getFantasyFontFamily() {
        return wrapped.getFantasyFontFamily();
    }

    /**
     * No range check on size; the wrapper passes any int, zero or negative included, and leaves
     * its handling to the delegate.
     */
    @Override
    public synchronized void setMinimumFontSize(int size) {
        wrapped.setMinimumFontSize(size);
    }

    @Override
    public synchronized int getMinimumFontSize() {
        return wrapped.getMinimumFontSize();
    }

    @Override
    public synchronized void setMinimumLogicalFontSize(int size) {
        wrapped.setMinimumLogicalFontSize(size);
    }

    @Override
    public synchronized int getMinimumLogicalFontSize() {
        return wrapped.getMinimumLogicalFontSize();
    }

    @Override
    public synchronized void setDefaultFontSize(int size) {
        wrapped.setDefaultFontSize(size);
    }

    @Override
    public synchronized int getDefaultFontSize() {
        return wrapped.getDefaultFontSize();
    }

    @Override
    public synchronized void setDefaultFixedFontSize(int size) {
        wrapped.setDefaultFixedFontSize(size);
    }

    @Override
    public synchronized int getDefaultFixedFontSize() {
        return wrapped.getDefaultFixedFontSize();
    }

    @Override
    public synchronized void setLoadsImagesAutomatically(boolean flag) {
        wrapped.setLoadsImagesAutomatically(flag);
    }

    @Override
    public synchronized boolean getLoadsImagesAutomatically() {
        return wrapped.getLoadsImagesAutomatically();
    }

    @Override
    public synchronized void setBlockNetworkImage(boolean flag) {
        wrapped.setBlockNetworkImage(flag);
    }

    @Override
    public synchronized boolean getBlockNetworkImage() {
        return wrapped.getBlockNetworkImage();
    }

    @Override
    public synchronized void setBlockNetworkLoads(boolean flag) {
        wrapped.setBlockNetworkLoads(flag);
    }

    @Override
    public synchronized boolean getBlockNetworkLoads() {
        return wrapped.getBlockNetworkLoads();
    }

    @Override
    public synchronized void setPluginState(PluginState state) {
        wrapped.setPluginState(state);
    }

    /**
     * Path strings such as this one and the geolocation and app-cache paths pass through as given;
     * the wrapper neither checks nor remembers them.
     */
    @Override
    public synchronized void setDatabasePath(String databasePath) {
        wrapped.setDatabasePath(databasePath);
    }

    @Override
    public synchronized void setGeolocationDatabasePath(String databasePath) {
        wrapped.setGeolocationDatabasePath(databasePath);
    }

    @Override
    public synchronized void setAppCacheEnabled(boolean flag) {
        wrapped.setAppCacheEnabled(flag);
    }

    @Override
    public synchronized void setAppCachePath(String appCachePath) {
        wrapped.setAppCachePath(appCachePath);
    }

    /**
     * The size is forwarded as given and not stored here.
     */
    @Override
    public synchronized void setAppCacheMaxSize(long appCacheMaxSize) {
        wrapped.setAppCacheMaxSize(appCacheMaxSize);
    }

    @Override
    public synchronized void setDatabaseEnabled(boolean flag) {
        wrapped.setDatabaseEnabled(flag);
    }

    /**
     * setDomStorageEnabled and getDomStorageEnabled share the wrapper's monitor, so a read from
     * another thread waits for a write in progress through this wrapper.
     */
    @Override
    public synchronized void setDomStorageEnabled(boolean flag) {
        wrapped.setDomStorageEnabled(flag);
    }

    @Override
    public synchronized boolean getDomStorageEnabled() {
        return wrapped.getDomStorageEnabled();
    }

    @Override
    public synchronized String getDatabasePath() {
        return wrapped.getDatabasePath();
    }

    @Override
    public synchronized boolean getDatabaseEnabled() {
        return wrapped.getDatabaseEnabled();
    }

    @Override
    public synchronized void setGeolocationEnabled(boolean flag) {
        wrapped.setGeolocationEnabled(flag);
    }

    /**
     * Reads through to the delegate, so after setJavaScriptEnabled drops a NullPointerException
     * this reports whatever value the delegate holds.
     */
    @Override
    public synchronized boolean getJavaScriptEnabled() {
        return wrapped.getJavaScriptEnabled();
    }

    @Override
    public synchronized PluginState getPluginState() {
        return wrapped.getPluginState();
    }

    @Override
    public synchronized void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        wrapped.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    @Override
    public synchronized boolean getJavaScriptCanOpenWindowsAutomatically() {
        return wrapped.getJavaScriptCanOpenWindowsAutomatically();
    }

    @Override
    public synchronized void setDefaultTextEncodingName(String encoding) {
        wrapped.setDefaultTextEncodingName(encoding);
    }

    @Override
    public synchronized String getDefaultTextEncodingName() {
        return wrapped.getDefaultTextEncodingName();
    }

    /**
     * ua reaches the delegate unchanged; the wrapper adds nothing to the string and keeps no copy.
     */
    @Override
    public synchronized void setUserAgentString(String ua) {
        wrapped.setUserAgentString(ua);
    }

    @Override
    public synchronized String getUserAgentString() {
        return wrapped.getUserAgentString();
    }

    /**
     * Not synchronized, unlike setRenderPriority just below and the string and storage members
     * above.
     */
    @Override
    public void setNeedInitialFocus(boolean flag) {
        wrapped.setNeedInitialFocus(flag);
    }

    @Override
    public synchronized void setRenderPriority(RenderPriority priority) {
        wrapped.setRenderPriority(priority);
    }

    /**
     * The cache mode int is forwarded without being checked against the WebSettings constants.
     */
    @Override
    public void setCacheMode(int mode) {
        wrapped.setCacheMode(mode);
    }

    @Override
    public int getCacheMode() {
        return wrapped.getCacheMode();
    }

    /**
     * Same forwarding for the Lollipop-and-later members down to getDisabledActionModeMenuItems;
     * their annotations are for lint and add no runtime check.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setMixedContentMode(int mode) {
        wrapped.setMixedContentMode(mode);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public int getMixedContentMode() {
        return wrapped.getMixedContentMode();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void setOffscreenPreRaster(boolean enabled) {
        wrapped.setOffscreenPreRaster(enabled);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public boolean getOffscreenPreRaster() {
        return wrapped.getOffscreenPreRaster();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void setSafeBrowsingEnabled(boolean enabled) {
        wrapped.setSafeBrowsingEnabled(enabled);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public boolean getSafeBrowsingEnabled() {
        return wrapped.getSafeBrowsingEnabled();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void setDisabledActionModeMenuItems(int menuItems) {
        wrapped.setDisabledActionModeMenuItems(menuItems);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public int getDisabledActionModeMenuItems() {
        return wrapped.getDisabledActionModeMenuItems();
    }

    // The members below exist only in newer SDKs' WebSettings; they forward like the rest.

    @Override
    public void setNavDump(boolean enabled) {
        wrapped.setNavDump(enabled);
    }

    @Override
    public boolean getNavDump() {
        return wrapped.getNavDump();
    }

    /**
     * Plugin enabling forwards separately from setPluginState above; the wrapper keeps no link
     * between the two.
     */
    @Override
    public void setPluginsEnabled(boolean flag) {
        wrapped.setPluginsEnabled(flag);
    }

    @Override
    public boolean getPluginsEnabled() {
        return wrapped.getPluginsEnabled();
    }

    /**
     * setUserAgent takes an int code while setUserAgentString takes text; each forwards to its own
     * delegate method, and the wrapper keeps no link between them.
     */
    @Override
    public void setUserAgent(int ua) {
        wrapped.setUserAgent(ua);
    }

    @Override
    public int getUserAgent() {
        return wrapped.getUserAgent();
    }

    /**
     * Forwarded without the wrapper's lock, as are all members from setNavDump on.
     */
    @Override
    public void setUseWebViewBackgroundForOverscrollBackground(boolean view) {
        wrapped.setUseWebViewBackgroundForOverscrollBackground(view);
    }

    @Override
    public boolean getUseWebViewBackgroundForOverscrollBackground() {
        return wrapped.getUseWebViewBackgroundForOverscrollBackground();
    }

    /**
     * The cookie flag goes straight to the delegate; getAcceptThirdPartyCookies reads it back from
     * there, not from a field here.
     */
    @Override
    public void setAcceptThirdPartyCookies(boolean accept) {
        wrapped.setAcceptThirdPartyCookies(accept);
    }

    @Override
    public boolean getAcceptThirdPartyCookies() {
        return wrapped.getAcceptThirdPartyCookies();
    }

    @Override
    public void setVideoOverlayForEmbeddedEncryptedVideoEnabled(boolean flag) {
        wrapped.setVideoOverlayForEmbeddedEncryptedVideoEnabled(flag);
    }

    /**
     * Like every getter, this returns the current delegate's value, so after setWrapped it reports
     * the new object's state.
     */
    @Override
    public boolean getVideoOverlayForEmbeddedEncryptedVideoEnabled() {
        return wrapped.getVideoOverlayForEmbeddedEncryptedVideoEnabled();
    }
}
