/*
 * Resizes itself to the display's full pixel size when full screen is switched on or the
 * configuration turns non-portrait, and returns to wrap-content height when full screen is
 * switched off. Only setFullScreen(false) leaves full screen; a change back to portrait doesn't.
 */
package com.video.player.sohu;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class SohuFinalVideoLayout extends RelativeLayout {
    private boolean mFullScreen = false;

    private Context mContext;

    public SohuFinalVideoLayout(Context context) {
        super(context);
        mContext = context;
    }

    public SohuFinalVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public SohuFinalVideoLayout(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }


    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than portrait, including undefined, enters full screen.
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) { // 全屏
            setFullScreen(true);
        }
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    /**
     * Needs layout params to be set already, as after the view is added to a parent, because
     * getLayoutParams is used without a null check.
     */
    public void setFullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (mFullScreen) {
            lp.height = LayoutParams.MATCH_PARENT;
            int lastHeight = mContext.getResources().getDisplayMetrics().heightPixels;
            int lastWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            lp = getLayoutParams();
            lp.height = lastHeight;
            lp.width = lastWidth;
            setLayoutParams(lp);
            requestLayout();
        } else {
            // Skips the layout pass when the height is already wrap-content; the width is left as
            // it is.
            if(lp.height != LayoutParams.WRAP_CONTENT) {
                lp.height = LayoutParams.WRAP_CONTENT;
                setLayoutParams(lp);
                requestLayout();
            }
        }
    }

}
