/*
 * Question card view that reuses PaaView and changes only two things: the layout it inflates and
 * the banner animator it builds. The animator reports back to this view, so PaaView2 serves as its
 * BannerCallback.
 */
package com.evrovan.search.paa;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.evrovan.webview.R;

/**
 * 问答卡片视图，使用paa_2布局。
 */
public class PaaView2 extends PaaView {

    public PaaView2(@NonNull Context context) {
        super(context);
    }

    public PaaView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PaaView2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    @LayoutRes
    protected int getContentView() {
        return R.layout.paa_2;
    }

    @Override
    @NonNull
    protected PaaBannerControl initBannerAnimController(boolean shrinkBanner, boolean shrinkIcon) {
        // bannerView and iconView come from PaaView; returning PaaView2.this as the BannerCallback
        // compiles only because this view is a BannerCallback.
        return new PaaBannerAnimator(bannerView, iconView, shrinkBanner, shrinkIcon) {
            @Override
            public BannerCallback getCallback() {
                return PaaView2.this;
            }
        };
    }


}
