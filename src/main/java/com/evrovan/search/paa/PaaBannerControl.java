/*
 * Moves a banner among expanded, collapsed and icon states, with or without animation, and defines
 * the callback that receives clicks and supplies the next question.
 */
package com.evrovan.search.paa;

public interface PaaBannerControl {

    void expandBanner(boolean animated);

    void collapseBanner(boolean animated);

    void hideToIcon(boolean animated);

    void showFromIcon(boolean animated);

    void startFlipping();

    interface BannerCallback {

        void onBannerClicked();

        void onBannerCloseBtnClicked();

        void onIconViewClicked();

        PaaQuestion nextWord();

    }

}
