// Stand-in for the Sohu video SDK, which no registry serves: only the members this app calls.
package com.sohuvideo.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The surface the SDK's player draws the video on. Without the SDK nothing is drawn; it is an
 * empty frame of the size its layout gives it.
 */
public class SohuScreenView extends FrameLayout {

    public SohuScreenView(Context context) {
        super(context);
    }

    public SohuScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SohuScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
