/*
 * Holds the views of one video player area and switches their visibility to satisfy
 * VideoLayoutControl. Holders configure it with chained setters that each return this. Every show
 * and hide method null-checks its view, so a view that was never set is silently skipped. getType
 * returns 1 and reset does nothing here. The holder helpers subclass it anonymously to report
 * their own type and to turn some hide calls into no-ops.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.weixintopic.read.view.video.VideoNoWifiView;
import com.sohuvideo.api.SohuScreenView;

public class VideoViewController implements VideoLayoutControl {


    public SohuScreenView screenView;

    public ViewGroup container;

    /**
     * 进度条
     */
    public ProgressBar progressBar;

    /**
     * No setter exists for this field, so hideOverlay and showOverlay act only after the public
     * field has been assigned directly.
     */
    public RelativeLayout overlayLayout;

    /**
     * 主标题
     */
    public TextView primaryText;

    /**
     * 时长
     */
    public TextView secondaryText;

    public VideoNoWifiView noWifiView;

    /**
     * 播放按钮
     */
    public ImageView playImage;

    /**
     * 视频的操作图标
     */
    public LinearLayout actionLayout;

    /**
     * 视频的recyclerview
     */
    public RecyclerView recyclerView;

    /**
     * 网络提示布局
     */
    public ConstraintLayout wifiLayout;

    /**
     * This stays null unless setClickListener is called, which is why the getter is marked
     * Nullable.
     */
    View.OnClickListener clickListener;

    /**
     * Each setter only stores the view and returns this, so a holder can chain every assignment in
     * one expression.
     */
    public VideoViewController setContainer(ViewGroup container) {
        this.container = container;
        return this;
    }

    public VideoViewController setScreenView(SohuScreenView screenView) {
        this.screenView = screenView;
        return this;
    }

    public VideoViewController setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
        return this;
    }

    public VideoViewController setPrimaryText(TextView primaryText) {
        this.primaryText = primaryText;
        return this;
    }

    public VideoViewController setSecondaryText(TextView secondaryText) {
        this.secondaryText = secondaryText;
        return this;
    }

    public VideoViewController setNoWifiView(VideoNoWifiView noWifiView) {
        this.noWifiView = noWifiView;
        return this;
    }

    /**
     * Returns null until setNoWifiView has been called.
     */
    public VideoNoWifiView getNoWifiView() {
        return noWifiView;
    }

    public VideoViewController setPlayImage(ImageView playImage) {
        this.playImage = playImage;
        return this;
    }

    public VideoViewController setActionLayout(LinearLayout linearLayout) {
        this.actionLayout = linearLayout;
        return this;
    }

    public VideoViewController setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public VideoViewController setWifiLayout(ConstraintLayout wifiLayout) {
        this.wifiLayout = wifiLayout;
        return this;
    }

    @Override
    public View getPlayImage() {
        return playImage;
    }

    @Override
    public ViewGroup getContainer() {
        return container;
    }

    @Override
    public SohuScreenView getScreenView() {
        return screenView;
    }

    public VideoViewController setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    @Override
    @Nullable
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    @Override
    public void hideActionLayout() {
        if (actionLayout != null) {
            actionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showActionLayout() {
        if (actionLayout != null) {
            actionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both network views are hidden together: the Wi-Fi layout and the no-Wi-Fi view, each only if
     * set.
     */
    @Override
    public void hideWifi() {
        if (wifiLayout != null) {
            wifiLayout.setVisibility(View.GONE);
        }
        if (noWifiView != null) {
            noWifiView.setVisibility(View.GONE);
        }
    }

    /**
     * This mirrors hideWifi and shows whichever of the two network views has been set.
     */
    public void showWifi() {
        if (wifiLayout != null) {
            wifiLayout.setVisibility(View.VISIBLE);
        }
        if (noWifiView != null) {
            noWifiView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing unless overlayLayout was assigned directly on the field.
     */
    @Override
    public void hideOverlay() {
        if (overlayLayout != null) {
            overlayLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showOverlay() {
        if (overlayLayout != null) {
            overlayLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hidePlayImage() {
        if (playImage != null) {
            playImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPlayImage() {
        if (playImage != null) {
            playImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideSecondaryText() {
        if (secondaryText != null) {
            secondaryText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSecondaryText() {
        if (secondaryText != null) {
            secondaryText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the player screen view. The holder helpers show it again through their own calls or
     * through showScreen.
     */
    @Override
    public void hideScreen() {
        if (screenView != null) {
            screenView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showScreen() {
        if (screenView != null) {
            screenView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hidePrimaryText() {
        if (primaryText != null) {
            primaryText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPrimaryText() {
        if (primaryText != null) {
            primaryText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The default type is 1. The anonymous subclasses in the holder helpers return 4 and 6
     * instead.
     */
    @Override
    public int getType() {
        return 1;
    }

    /**
     * The base reset is a no-op, so only subclasses that override it react to a reset.
     */
    @Override
    public void reset() {

    }
}
