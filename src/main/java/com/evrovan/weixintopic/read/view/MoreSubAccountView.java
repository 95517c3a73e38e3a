/*
 * A night-mode-aware row that inflates the "more" item layout into itself and keeps its text label
 * and arrow icon. Callers change the label with a string resource and rotate the arrow with a
 * property animation. The shorter constructors chain to the three-argument one, so the layout is
 * inflated exactly once whichever constructor is used.
 */
package com.evrovan.weixintopic.read.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.night.widget.NightLinearLayout;
import com.evrovan.webview.R;

public class MoreSubAccountView extends NightLinearLayout {

    private TextView state;
    private ImageView arrow;

    public MoreSubAccountView(final Context context) {
        this(context, null);
    }

    public MoreSubAccountView(final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MoreSubAccountView(final Context context, @Nullable final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(final Context context) {
        // Attaching to this view makes the inflated views its children, which is what lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.item_sub_account_more, this, true);
        state = (TextView) findViewById(R.id.more_text);
        arrow = (ImageView) findViewById(R.id.more_ic);
    }

    /**
     * Values are rotation angles in degrees passed straight to ObjectAnimator: one value animates
     * from the current rotation to it, several animate through them in order, e.g.
     * startAnimator(0, 180) flips the arrow.
     */
    public void startAnimator(final float... values) {
        ObjectAnimator.ofFloat(arrow, View.ROTATION, values).start();
    }

    public void setText(int stringId) {
        state.setText(stringId);
    }
}
