package com.evrovan.weixintopic.read.adapter.holder;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sohuvideo.api.SohuScreenView;

/**
 * The views of a feed row's inline video player, as the feed drives them while it plays: where
 * the player goes, the cover parts to show or hide, and the related-video list.
 */
public interface VideoLayoutControl {

    RecyclerView getRecyclerView();

    View getPlayImage();

    ViewGroup getContainer();

    SohuScreenView getScreenView();

    @Nullable
    View.OnClickListener getClickListener();

    void hideActionLayout();

    void showActionLayout();

    void hideWifi();

    void hideOverlay();

    void showOverlay();

    void hideProgress();

    void showProgress();

    void hidePlayImage();

    void showPlayImage();

    void hideSecondaryText();

    void showSecondaryText();

    void hideScreen();

    void showScreen();

    void hidePrimaryText();

    void showPrimaryText();

    /**
     * Which kind of row plays: 1 plain video, 2 satin video, 4 Sohu video, 6 video channel row.
     */
    int getType();

    /**
     * Brings the row back to its state before playing (the related list shown again).
     */
    void reset();
}
