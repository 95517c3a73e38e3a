/*
 * Abstract base for title bar views and their popups, built on BaseChannelView with data type D
 * and constructor parameters P. It adds hide() and show(), which switch the content view between
 * GONE and VISIBLE.
 */
package com.evrovan.base.view.titlebar;

import android.content.Context;
import android.view.View;

import com.evrovan.search.channel.BaseChannelView;

/**
 * Description: 通用TitleBar抽象基类
 */

public abstract class TitleBarBaseView<D, P> extends BaseChannelView<D, P> {

    public TitleBarBaseView(Context context, P... params) {
        super(context, params);
    }

    /**
     * Base for popups owned by a title bar; it is built from a context alone, with no extra
     * params.
     */
    abstract public static class TitleBarPopupBase<D, P> extends BaseChannelView<D, P> {

        public TitleBarPopupBase(Context context) {
            super(context);
        }
    }

    public void hide() {
        mContentView.setVisibility(View.GONE);
    }

    public void show() {
        mContentView.setVisibility(View.VISIBLE);
    }
}
