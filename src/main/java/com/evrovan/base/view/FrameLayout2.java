package com.evrovan.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 承载（可复用的）WebView的容器。
 */
public class FrameLayout2 extends FrameLayout {

    public FrameLayout2(Context context) {
        super(context);
    }

    public FrameLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
