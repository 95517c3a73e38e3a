/*
 * Shows one shared VideoNoWifiView warning inside a caller's container when the device is off
 * Wi-Fi. The process-wide instance keeps the application context, creates the view on first need,
 * then reuses it and moves it between containers. showNoWifiView returns true when playback may go
 * ahead at once and false when the warning was shown. hideNoWifiView removes the view only from
 * the container that holds it.
 */
package com.evrovan.video.fragment;

import android.content.Context;
import android.view.ViewGroup;

import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.view.video.VideoNoWifiView;
import com.video.player.util.PlayerState;
import com.taltevel.common.util.NetworkUtils;

public class NoWifiViewManager {

    private VideoNoWifiView noWifiView;
    private static volatile NoWifiViewManager instance;
    private Context context;

    /**
     * Double-checked locking on a volatile field builds the instance once. Only the first caller's
     * context is used, and the application context is stored in place of that context.
     */
    public static NoWifiViewManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NoWifiViewManager.class) {
                if (instance == null) {
                    instance = new NoWifiViewManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private NoWifiViewManager(Context context) {
        this.context = context;
    }

    public boolean showNoWifiView(ViewGroup viewGroup, NewsEntity entity, VideoNoWifiView.GoOnPlayListener callback) {
        // True means no warning is needed: Wi-Fi is connected or PlayerState reports the tip as
        // already shown.
        if (NetworkUtils.isWifiConnected(context) || PlayerState.getInstance().isWifiTipShown()) {
            return true;
        }

        if (noWifiView == null) {
            noWifiView = new VideoNoWifiView(context);
            noWifiView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        noWifiView.setNewsEntity(entity);
        noWifiView.setVideoNoWifiListener(callback);

        // A view can have only one parent, so it is detached from any earlier container before
        // addView; otherwise addView throws IllegalStateException.
        if(noWifiView.getParent() != null){
            ((ViewGroup) noWifiView.getParent()).removeView(noWifiView);
        }

        viewGroup.addView(noWifiView);
        noWifiView.showVideoNoWifiView(context);
        return false;
    }

    public void hideNoWifiView(ViewGroup viewGroup) {
        // A container that does not currently hold the view is left unchanged. On removal the
        // listener is cleared so the callback is released.
        if (noWifiView != null && noWifiView.getParent() == viewGroup) {
            viewGroup.removeView(noWifiView);
            noWifiView.setVideoNoWifiListener(null);
        }
    }
}
