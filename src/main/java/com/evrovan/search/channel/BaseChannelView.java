/*
 * Base for a channel item view that builds its view once and later binds data of type D. The
 * constructor falls back to the application context, stores params, calls initParams, then
 * initView, and tags the root view with this object.
 */
package com.evrovan.search.channel;

import android.content.Context;
import android.view.View;

import com.evrovan.app.SogouApplication;

/**
 * 频道项
 */
public abstract class BaseChannelView<D,P> {
    protected Context mContext;
    protected D mData;
    protected View mContentView;
    protected P[] params;

    public BaseChannelView() {
        this(null);
    }

    public BaseChannelView(Context context, P... params) {
        mContext = context;
        if (mContext == null) {
            mContext = SogouApplication.getInstance();
        }
        this.params = params;
        initParams();
        mContentView = initView();
        mContentView.setTag(this);
    }

    protected void initParams(){}

    /**
     * Null data is stored but does not trigger refreshView, so the view keeps its last content.
     */
    public final void setData(D d) {
        mData = d;
        if (mData != null) {
            refreshView();
        }
    }

    public final View getRootView() {
        return mContentView;
    }

    protected abstract View initView();
    protected abstract void refreshView();
}
