/*
 * Supplies R.layout.view_loading_failed_or_error through the getContentLayout override of
 * FailedView2; the three constructors only pass their arguments to the matching FailedView2
 * constructors.
 */
package com.evrovan.weixintopic.read.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.evrovan.webview.R;

/**
 * 失败、出错
 */

public class FailedView3 extends FailedView2 {

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public FailedView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FailedView3(Context context) {
        super(context);
    }

    public FailedView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected int getContentLayout() {
        return R.layout.view_loading_failed_or_error;
    }

}
