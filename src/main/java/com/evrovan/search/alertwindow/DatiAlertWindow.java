/*
 * Shows a floating overlay window that hosts a web page, which the user can drag, resize in
 * height, refresh, go back in, close, or open in a full activity. requestShow uses the window type
 * and the overlay permission to decide whether to call showWindow directly or to ask for
 * permission through a dialog first. showWindow sends the user to the home screen and builds
 * bottom-left anchored layout params from the current position and size. It then inflates the
 * view, wires every control, loads the answer link and adds the view to the window manager.
 * Position, size, bounds and the last touch coordinates are instance fields shared by the touch
 * listeners, resize and the bound helpers, and resetState restores them on construction and on
 * dismiss.
 */
package com.evrovan.search.alertwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.dlg.CustomAlertDialog;
import com.evrovan.base.view.dlg.EmptyDialogListener;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.search.channel.ChannelWebViewActivity;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.VersionUtils;

public class DatiAlertWindow {

    /**
     * The default width is the full screen width. widthAdjustable is never set true here, so width
     * keeps this value and updateMaxBounds yields maxX 0, which pins the window to the left edge.
     */
    int defaultWidth = ScreenUtils.getScreenWidth();
    int defaultHeight = (int) SogouApplication.getInstance().getResources().getDimension(R.dimen.dati_alert_window_height);

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private View alertView;

    private CustomWebView webView;

    /**
     * True only between a completed addView in showWindow and the next dismiss, which stops
     * dismiss from removing the view or destroying the web view twice.
     */
    private boolean showing;

    /**
     * Offset in pixels from the bottom-left gravity corner; y counts upward from the bottom edge
     * of the screen.
     */
    private int posX = 0;
    private int posY = 0;

    private int minX = 0;
    private int minY = 0;

    /**
     * Upper limits for posX and posY, computed by updateMaxBounds as the screen size minus the
     * window size and floored at 0.
     */
    private int maxX = 0;
    private int maxY = 0;

    /**
     * Raw screen coordinates of the previous touch event. Both the drag and zoom handles share
     * them, and 0 means no gesture is in progress.
     */
    private float lastRawX = 0;
    private float lastRawY = 0;

    /**
     * Current window size in pixels. The max values are recomputed from the position in
     * updateDragBounds, and the min values are fixed dp sizes set in resetState.
     */
    int width;
    int height;
    int maxWidth;
    int minWidth;
    int maxHeight;
    int minHeight;
    private boolean widthAdjustable = false;
    private boolean heightAdjustable = true;

    /**
     * Run by the permission dialog's positive button to start the overlay-permission request.
     */
    private PermissionRequest2 action;

    public DatiAlertWindow() {
        action = new PermissionRequestImpl();
        resetState();
    }

    /**
     * For TYPE_SYSTEM_ALERT, shows at once when overlays are allowed and otherwise only opens a
     * dialog whose positive button runs the permission request. For TYPE_TOAST on O and later
     * without permission, it falls back to that system-alert path. Any other type does nothing.
     */
    public void requestShow(int showType, BaseActivity activity) {

        switch (showType) {
            case WindowManager.LayoutParams.TYPE_SYSTEM_ALERT:
                if (FloatWindowManager.canDrawOverlays()) {
                    showWindow(activity, showType);
                } else {
                    // The dialog needs a live activity, so without one the request is dropped
                    // without any feedback.
                    if (activity == null || activity.isDestroyed2()) {
                        return;
                    }
                    DataSend.sendLogPair("2000", "12");

                    CustomAlertDialog.showDialog(activity, R.string.alert_window_permission_dialog_title
                            , R.string.alert_window_permission_dialog_msg, 0,
                            R.string.alert_window_permission_dialog_positive,
                            R.string.alert_window_permission_dialog_negative, new EmptyDialogListener() {
                                @Override
                                public void onPositiveButtonClick() {
                                    DataSend.sendLogPair("2000", "13");

                                    action.request();
                                }
                            });
                }
                break;
            case WindowManager.LayoutParams.TYPE_TOAST:
                if (VersionUtils.isAtLeastO() && !FloatWindowManager.canDrawOverlays()) {
                    requestShow(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, activity);
                } else {
                    showWindow(activity, showType);
                }
                break;
        }
    }

    /**
     * Starts the launcher so the overlay floats over the home screen; a failure to start it is
     * only printed.
     */
    private void goHome(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            activity.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A window that is already showing is dismissed first, so its view is removed and its web view
     * destroyed before the fields are replaced. dismiss also resets position and size to their
     * defaults.
     */
    private void showWindow(BaseActivity activity, int showType) {
        if (showing) {
            dismiss();
        }

        DataSend.sendLogPair("2000", "14");

        goHome(activity);

        // The limits come from the current width and height before the params copy them.
        updateMaxBounds();

        windowManager = (WindowManager) SogouApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // NOT_FOCUSABLE leaves key input with whatever is underneath, and NOT_TOUCH_MODAL lets
        // touches outside the window pass through to it.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // From O, TYPE_APPLICATION_OVERLAY is used whatever type was requested; before O, the
        // caller's type is used as given.
        if (VersionUtils.isAtLeastO()) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = showType;
        }

        layoutParams.x = posX;
        layoutParams.y = posY;

        alertView = LayoutInflater.from(SogouApplication.getInstance()).inflate(R.layout.over_alert_window2, null);

        alertView.findViewById(R.id.tv_btn_drag).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float rawX = event.getRawX();
                float rawY = event.getRawY();

                // The first event of a gesture only stores its coordinates; each later event moves
                // the window by the difference from the one before.
                if (lastRawX > 0 || lastRawY > 0) {
                    float deltaX = rawX - lastRawX;
                    float deltaY = rawY - lastRawY;
                    // The compound assignment truncates the float sum back to int, e.g. posX 10
                    // plus a delta of 3.7 becomes 13.
                    posX += deltaX;
                    // the window is anchored at the bottom, so y grows upwards
                    posY -= deltaY;
                    // Clamps to [min, max]. For example, a screen height of 2000 and a window
                    // height of 600 give maxY 1400, so dragging higher keeps posY at 1400.
                    posX = Math.min(Math.max(posX, minX), maxX);
                    posY = Math.min(Math.max(posY, minY), maxY);
                    layoutParams.x = posX;
                    layoutParams.y = posY;
                    windowManager.updateViewLayout(alertView, layoutParams);

                    WebViewUtils.resumeView(webView);
                }

                // Release or cancel clears the stored coordinates so the next gesture starts
                // fresh, and the final y is reported.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    lastRawX = 0;
                    lastRawY = 0;

                    if (DebugLog.debugEnabled) {
                        DebugLog.logTagged("YingQianAlertWindow", "layoutParams.y " + layoutParams.y);
                    }
                    DataSend.sendLogWithValue("2000", "17", "" + layoutParams.y);
                } else {
                    lastRawX = rawX;
                    lastRawY = rawY;
                }

                return true;
            }
        });
        alertView.findViewById(R.id.tv_btn_zoom).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float rawX = event.getRawX();
                float rawY = event.getRawY();

                // Same gesture tracking as the drag handle, but the difference goes to resize
                // instead of moving the window.
                if (lastRawX > 0 || lastRawY > 0) {
                    float deltaX = rawX - lastRawX;
                    float deltaY = rawY - lastRawY;

                    // Casting drops fractions on each event, so a move of 0.6 pixels between two
                    // events resizes by 0.
                    resize((int) deltaX, (int) deltaY);

                    WebViewUtils.resumeView(webView);
                }

                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    lastRawX = 0;
                    lastRawY = 0;

                    if (DebugLog.debugEnabled) {
                        DebugLog.logTagged("YingQianAlertWindow", "layoutParams.height " + layoutParams.height);
                    }
                    DataSend.sendLogWithValue("2000", "15", "" + layoutParams.height);
                } else {
                    lastRawX = rawX;
                    lastRawY = rawY;
                }

                return true;
            }
        });

        alertView.findViewById(R.id.tv_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("2000", "18");

                dismiss();
            }
        });

        alertView.findViewById(R.id.tv_btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("2000", "19");

                // Reloads only when a network is available; otherwise the tap is just logged.
                if (NetworkUtils.isNetworkAvailable(SogouApplication.getInstance())) {
                    WebViewUtils.resumeView(webView);
                    webView.reload();
                }
            }
        });

        alertView.findViewById(R.id.tv_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("2000", "20");

                WebViewUtils.resumeView(webView);
                webView.tryGoBack();
            }
        });

        // Opens the same answer link in ChannelWebViewActivity. NEW_TASK is needed because the
        // start comes from the application context and not from an activity.
        alertView.findViewById(R.id.logo_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DebugLog.debugEnabled) {
                    DebugLog.logMessage("FloatWindow logo click.");
                }

                DataSend.sendLogPair("2000", "16");

                SogouApplication app = SogouApplication.getInstance();

                try {
                    Intent intent = new Intent(app, ChannelWebViewActivity.class);
                    intent.putExtra("key.jump.url",
                            getAnswerLink());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    app.startActivity(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        webView = (CustomWebView) alertView.findViewById(R.id.webview);
        try {
            WebSettings settings = webView.getSettings();
            settings.setTextSize(WebSettings.TextSize.SMALLER);
            // A failure while configuring is only printed; the page still loads, just possibly
            // without the JSInvoker bridge.
            JsInvoker jsInvoker = new JsInvoker(EntryActivity.sEntryInstance,webView);
            jsInvoker.setJSInvokerTag("WD_FloatWindow");
            webView.addJavascriptInterface(jsInvoker, "JSInvoker");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Keeps navigation inside this web view. http and https links load here, and returning
        // true drops every other scheme instead of handing it to the system.
        webView.setCustomWebViewClient(new CustomWebView.CustomWebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url, WebResourceRequest request) {
                if (UrlUtils2.isHttpOrHttpsUrl(url)) {
                    webView.loadUrl(url);
                }
                return true;
            }
        });

        webView.setOnScrollChangeListener(new CustomWebView.ScrollChangeListener() {
            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                WebViewUtils.resumeView(webView);
            }
        });
        webView.setShowActShadow(true);

        // The guide cover is configured before addView, so it is already visible or hidden when
        // the window first appears.
        webView.loadUrl(getAnswerLink());
        setupGuideCover();
        // showing is set only after addView returns; if addView throws, the instance stays marked
        // as not showing.
        windowManager.addView(alertView, layoutParams);
        showing = true;

        FloatWindowManager.startService();
    }

    /**
     * Returns the link stored in preferences, or a built-in https address when the stored value is
     * empty or not http/https.
     */
    public static String getAnswerLink() {
        String link = SogouPrefs.getString("dati_answer_link1", "");
        if (TextUtils.isEmpty(link) || !UrlUtils2.isHttpOrHttpsUrl(link)) {
            link = "https://wzassistant.sogoucdn.com/v5/index";
        }
        return link;
    }

    /**
     * The guide overlay stays until its button is tapped, which stores false under the preference
     * key so later windows start without it.
     */
    private void setupGuideCover() {
        final View coverView = alertView.findViewById(R.id.ll_cover);
        if (SogouPrefs.getBoolean("dati_asert_windwo_guide", true)) {
            coverView.setVisibility(View.VISIBLE);
        } else {
            coverView.setVisibility(View.GONE);
        }

        coverView.findViewById(R.id.tv_btn_known_cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SogouPrefs.putBoolean("dati_asert_windwo_guide", false);
                WebViewUtils.resumeView(webView);
                coverView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * For example, a 1080x2000 screen with a 1080x600 window gives maxX 0 and maxY 1400; negative
     * results, from a window larger than the screen, are floored at 0.
     */
    private void updateMaxBounds() {
        maxX = Math.max(ScreenUtils.getScreenWidth() - width, 0);
        maxY = Math.max(ScreenUtils.getScreenHeight() - height, 0);
    }

    /**
     * Largest size that keeps the window on screen from its current offset, e.g. a screen height
     * of 2000 and posY 300 give maxHeight 1700.
     */
    private void updateDragBounds() {
        maxHeight = ScreenUtils.getScreenHeight() - posY;
        maxWidth = ScreenUtils.getScreenWidth() - posX;
    }


    /**
     * By default only the height changes, and dragging the zoom handle up (negative deltaY) makes
     * the window taller: height 600 with deltaY -50 becomes 650, clamped to [minHeight,
     * maxHeight]. The drag limits are then recomputed, so a taller window can be moved less far
     * up.
     */
    private void resize(int deltaX, int deltaY) {
        updateDragBounds();
        if (widthAdjustable) {
            width += deltaX;
            width = Math.min(Math.max(width, minWidth), maxWidth);
        }
        if (heightAdjustable) {
            height -= deltaY;
            height = Math.min(Math.max(height, minHeight), maxHeight);
        }
        layoutParams.width = width;
        layoutParams.height = height;
        updateMaxBounds();
        windowManager.updateViewLayout(alertView, layoutParams);
    }

    /**
     * Removes the view only if it is still attached, drops the references, resets position and
     * size, and destroys the web view. The float window service is stopped even when nothing was
     * showing.
     */
    public void dismiss() {
        if (showing) {
            if (alertView != null) {
                ViewParent viewParent = alertView.getParent();
                if (viewParent != null) {
                    windowManager.removeView(alertView);
                }
            }
            windowManager = null;
            alertView = null;
            showing = false;
            resetState();
            WebViewUtils.destroyView(webView);
        }

        FloatWindowManager.stopService();
    }

    /**
     * The max sizes computed here equal the full screen size, because posX and posY have just been
     * zeroed.
     */
    private void resetState() {
        posX = 0;
        posY = 0;
        minX = 0;
        minY = 0;
        maxX = 0;
        maxY = 0;
        lastRawX = 0;
        lastRawY = 0;
        width = defaultWidth;
        height = defaultHeight;
        maxWidth = ScreenUtils.getScreenWidth() - posX;
        minWidth = (ScreenUtils.dp2px(150));
        maxHeight = ScreenUtils.getScreenHeight() - posY;
        minHeight = (ScreenUtils.dp2px(134));
    }

    public boolean isShowing() {
        return showing;
    }
}
