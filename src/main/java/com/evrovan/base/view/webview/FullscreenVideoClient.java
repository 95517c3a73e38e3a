/*
 * A single shared WebChromeClient that lays a page's fullscreen video view over the hosting
 * activity's window and restores the window afterwards. onShowCustomView walks the view's context
 * chain to find the BaseActivity. It then wraps the video view in a black ShadowFrameLayout,
 * attaches it to the decor view, saves the current system UI visibility and requested orientation,
 * applies immersive flags and forces landscape. While fullscreen, a system UI change that clears
 * every flag schedules a re-hide five seconds later on the main looper. exitFullscreen undoes
 * these steps and clears the session state; onHideCustomView and hideIfActive lead into it.
 */
package com.evrovan.base.view.webview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.evrovan.base.BaseActivity;
import com.evrovan.night.widget.ShadowFrameLayout;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;

public class FullscreenVideoClient extends WebChromeClient {

    private View customView;
    private CustomViewCallback customViewCallback;
    /**
     * Created eagerly and shared, so the activity, view and window fields below describe only one
     * fullscreen session at a time.
     */
    private static FullscreenVideoClient instance = new FullscreenVideoClient();
    private BaseActivity activity;
    /**
     * Window state captured on entry and put back by exitFullscreen.
     */
    private int savedOrientation, savedSystemUiVisibility;
    private int fullscreenUiFlags;
    private Runnable hideUiRunnable;

    public static FullscreenVideoClient getInstance() {
        return instance;
    }

    private FullscreenVideoClient() {
    }

    private BaseActivity getActivity() {
        return activity;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        DebugLog.log("video", "" + Thread.currentThread().getId());
        Context ctx = view.getContext();
        // Unwraps ContextWrapper layers until a BaseActivity is found; any other non-wrapper
        // context ends the search and leaves activity unchanged.
        while (ctx!=null){
            if (ctx instanceof BaseActivity) {
                activity = (BaseActivity) ctx;
                break;
            } else if (ctx instanceof ContextWrapper){
                ctx = ((ContextWrapper)ctx).getBaseContext();
            } else {
                break;
            }
        }
        // A second show request while a view is attached only closes the current one and does not
        // show the new view; with no activity found, nothing is shown.
        if (activity != null) {
            if (customView != null) {
                onHideCustomView();
                return;
            }
        } else {
            return;
        }

        ShadowFrameLayout vg = new ShadowFrameLayout(activity);
        vg.setBackgroundColor(Color.BLACK);
        vg.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        customView = vg;

        // The cast assumes the window's decor view is a FrameLayout.
        decorView = (FrameLayout) getActivity().getWindow().getDecorView();
        // Both values are read before anything changes, so exitFullscreen can restore them
        // exactly.
        savedSystemUiVisibility = decorView.getSystemUiVisibility();
        savedOrientation = getActivity().getRequestedOrientation();

        customViewCallback = callback;
        decorView.addView(customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Flags build up by API level: below Jelly Bean only the navigation bar is hidden, from
        // Jelly Bean the stable and fullscreen layout flags join, and from KitKat immersive mode
        // is added.
        fullscreenUiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fullscreenUiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                fullscreenUiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE;
            }
        }
        decorView.setSystemUiVisibility(fullscreenUiFlags);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // The check passes while any fullscreen flag is still set; only when the system
                // clears all of them is a re-hide scheduled.
                boolean flagFound = (fullscreenUiFlags & visibility) != 0;
                if (!flagFound) {
                    postUiHide();
                }
            }
        });
        // Forced landscape; savedOrientation is restored on exit.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private Handler handler;
    private FrameLayout decorView;

    /**
     * Creates the main-looper handler and the re-hide runnable on first use, then cancels any
     * pending run before posting, so a burst of visibility changes leaves one re-hide 5000 ms
     * after the latest change.
     */
    private void postUiHide() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (hideUiRunnable == null) {
            hideUiRunnable = new Runnable() {

                @Override
                public void run() {
                    // exitFullscreen nulls decorView, so a run that lands after exit does nothing.
                    if (decorView != null) {
                        decorView.setSystemUiVisibility(fullscreenUiFlags);
                    }
                }
            };
        }
        cancelUiHide();
        handler.postDelayed(hideUiRunnable, 5000);
    }

    private void cancelUiHide() {
        if (handler == null || hideUiRunnable == null) {
            return;
        }
        handler.removeCallbacks(hideUiRunnable);
    }

    @Override
    public void onHideCustomView() {
        exitFullscreen(getActivity());
    }

    /**
     * Acts only when the given activity owns the current session and a view is shown, returning
     * true after tearing the session down and false otherwise. Failures in removeView and in the
     * callback are printed and do not stop the remaining restore steps.
     */
    public boolean exitFullscreen(BaseActivity activity) {
        DebugLog.log("video", "" + Thread.currentThread().getId());
        if (activity == getActivity() && customView != null) {
            try {
                decorView.removeView(customView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            customView = null;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(savedSystemUiVisibility);
            getActivity().setRequestedOrientation(savedOrientation);
            try {
                // Notifies the WebView that its custom view was dismissed.
                customViewCallback.onCustomViewHidden();
            } catch (Exception e) {
                e.printStackTrace();
            }
            customViewCallback = null;
            // The pending re-hide is cancelled before the runnable and decor view are dropped, so
            // no later run touches the window.
            cancelUiHide();
            hideUiRunnable = null;
            decorView = null;
            this.activity = null;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false for any activity other than the session owner. On KitKat and older it tears
     * the session down directly; on newer versions it only invokes the stored callback and does
     * not clear this client's fields itself.
     */
    public boolean hideIfActive(BaseActivity activity) {
        if (activity != getActivity()) {
            return false;
        }
        if (DebugLog.debugEnabled) {
            String actName = "";
            if (activity != null) {
                actName = activity.getClass().getSimpleName();
            }
            DebugLog.log("video", Thread.currentThread().getId() + " actName " + actName);
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return exitFullscreen(activity);
        } else {
            if (customViewCallback != null) {
                CustomViewCallback callback = customViewCallback;
                callback.onCustomViewHidden();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Inflates the loading layout with no parent; returns null when activity is null.
     */
    public View createLoadingView(Activity activity) {
        DebugLog.log("video", "" + Thread.currentThread().getId());
        return activity != null ? LayoutInflater.from(activity).inflate(R.layout.webview_video_loading_view, null) : null;
    }

}
