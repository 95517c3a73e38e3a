package com.evrovan.base.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevel.common.util.ScreenUtils;

/**
 * 未读数角标：红底白字，形状可为圆形或圆角矩形，数字超过上限时显示给定的文字。
 */
public class BadgeView extends TextView {

    public static final int SHAPE_OVAL = 1;
    public static final int SHAPE_ROUND_RECT = 2;

    private static final int COLOR_BG = 0xFFFF4A4A;
    private static final int COLOR_BG_NIGHT = 0xFF99312F;
    private static final int COLOR_TEXT = 0xFFFFFFFF;

    private int mShape = SHAPE_OVAL;
    private boolean mNight;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextColor(COLOR_TEXT);
        setIncludeFontPadding(false);
        applyBackground();
    }

    /**
     * 文字大小（sp），0表示只显示圆点不显示文字。
     */
    public BadgeView setTextSize(int sp) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    /**
     * 角标的宽高（dp）。
     */
    public BadgeView setBadgeLayoutParams(int widthDp, int heightDp) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        int width = ScreenUtils.dp2px(widthDp);
        int height = ScreenUtils.dp2px(heightDp);
        if (lp == null) {
            setLayoutParams(new ViewGroup.LayoutParams(width, height));
        } else {
            lp.width = width;
            lp.height = height;
            setLayoutParams(lp);
        }
        return this;
    }

    public BadgeView setBackgroundShape(int shape) {
        mShape = shape;
        applyBackground();
        return this;
    }

    /**
     * 显示数字；count 小于1时不显示文字（圆点），超过 max 时显示 overflowText。
     */
    public BadgeView setBadgeText(int count, int max, String overflowText) {
        if (count < 1) {
            setText("");
        } else if (count > max) {
            setText(overflowText);
        } else {
            setText(String.valueOf(count));
        }
        setVisibility(VISIBLE);
        return this;
    }

    public void onNightModeChanged(boolean isNightMode) {
        mNight = isNightMode;
        applyBackground();
    }

    private void applyBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(mNight ? COLOR_BG_NIGHT : COLOR_BG);
        if (mShape == SHAPE_ROUND_RECT) {
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(ScreenUtils.dp2px(6.0F));
        } else {
            drawable.setShape(GradientDrawable.OVAL);
        }
        setBackgroundDrawable(drawable);
    }
}
