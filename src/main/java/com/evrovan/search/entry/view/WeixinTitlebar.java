/*
 * Title bar view that inflates its own layout, finds the logo, search box, photo and refresh
 * controls, and forwards their clicks to one optional listener. setRatio moves the search box up
 * by a distance built from a dimension resource plus the status bar height, so a lower ratio means
 * a higher box. getSearchBoxTextView lets callers drive the marquee text inside the search box.
 */
package com.evrovan.search.entry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.evrovan.app.SogouApplication;
import com.evrovan.night.widget.NightRelativeLayout;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

/**
 * 入口页-微信返回样式头部
 */
public class WeixinTitlebar extends NightRelativeLayout {

    public interface OnTitlebarClickListener {
        public void onLogoClick();

        public void onRefreshClick();

        public void onPhotoClick();
    }

    private View mLogoBtn;

    private EntryMarqueeView mSearchBoxTextView;

    private View mSearchBox;

    private View mPhotoBtn;

    private View mRefreshBtn;

    /**
     * Stays null until setOnBtnClickListener runs; every click handler checks for null, so earlier
     * clicks do nothing.
     */
    private OnTitlebarClickListener mOnBtnClickListener;

    /**
     * Static, so all instances share one value; each construction recomputes it from the same
     * resources and overwrites it.
     */
    private static int DELTA_TRANSLATE;

    public WeixinTitlebar(Context context) {
        super(context);
        initViews();
    }

    public WeixinTitlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WeixinTitlebar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        DELTA_TRANSLATE = getResources().getDimensionPixelOffset(R.dimen.entry_weixin_header_searchbar_delta)
                + ScreenUtils.getStatusBarHeight(SogouApplication.getInstance());
        // Passing this as the root attaches the inflated layout's views to this view, which lets
        // the findViewById calls below find them.
        LayoutInflater.from(getContext()).cloneInContext(getContext()).inflate(R.layout.layout_entry_weixin_titlebar, this);
        mLogoBtn = findViewById(R.id.logo_ic);
        mLogoBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onLogoClick();
                }
            }
        });
        mSearchBoxTextView = (EntryMarqueeView) findViewById(R.id.searchbar_search_textview);
        mSearchBox = findViewById(R.id.v_search_box);
        // A tap on the search box is reported as onLogoClick, the same callback the logo uses.
        mSearchBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onLogoClick();
                }
            }
        });
        mPhotoBtn = findViewById(R.id.ll_photo);
        mPhotoBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onPhotoClick();
                }
            }
        });
        mRefreshBtn = findViewById(R.id.ll_refresh);
        mRefreshBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onRefreshClick();
                }
            }
        });
    }

    public EntryMarqueeView getSearchBoxTextView() {
        return mSearchBoxTextView;
    }

    public void setRatio(float ratio) {
        // Ratio 1 gives translation 0 and ratio 0 gives minus the full distance; e.g. with a
        // distance of 100 px, ratio 0.25 gives -75. The ratio isn't clamped here, so values
        // outside 0 to 1 move the box further.
        float translateY = -(1 - ratio) * DELTA_TRANSLATE;
        mSearchBox.setTranslationY(translateY);
    }

    public void setOnBtnClickListener(OnTitlebarClickListener onBtnClickListener) {
        this.mOnBtnClickListener = onBtnClickListener;
    }
}
