package com.evrovan.reader.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transitions a Banner can use.
 */
public enum BannerAnimations {
    /**
     * The novel banner fades the page that leaves as it slides.
     */
    NOVEL_BANNER(new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
            if (position <= -1 || position >= 1) {
                page.setAlpha(0f);
            } else {
                page.setAlpha(1f - Math.abs(position) * 0.5f);
            }
        }
    });

    private final ViewPager.PageTransformer transformer;

    BannerAnimations(ViewPager.PageTransformer transformer) {
        this.transformer = transformer;
    }

    public ViewPager.PageTransformer getTransformer() {
        return transformer;
    }
}
