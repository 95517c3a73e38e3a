package com.evrovan.base.view.titlebar2;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

/**
 * 标题栏上的按钮、tab与间隔的创建及其布局参数。type 为标题栏样式，0为默认。
 */
public class TitleBarResourceHelper {

    private static final int COLOR_TEXT_DEFAULT = 0xFF222222;
    private static final int COLOR_TEXT_LIGHT = 0xFFFFFFFF;

    /**
     * 右侧文字按钮：15sp，竖直居中。
     */
    public static TextView createTextButton(Context context, String text, int type) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(type == 5 ? COLOR_TEXT_LIGHT : COLOR_TEXT_DEFAULT);
        return textView;
    }

    /**
     * 右侧文字按钮的布局参数：高度撑满，右边距15dp。
     */
    public static LinearLayout.LayoutParams createRightParams(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.rightMargin = ScreenUtils.dp2px(15.0F);
        return params;
    }

    public static LinearLayout.LayoutParams getRightButtonLayoutParams(Context context) {
        return createRightParams(context);
    }

    static View createIconButton(Context context, int iconRes, int type) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(iconRes);
        return imageView;
    }

    static LinearLayout.LayoutParams createIconParams(Context context) {
        return new LinearLayout.LayoutParams(ScreenUtils.dp2px(44.0F), ViewGroup.LayoutParams.MATCH_PARENT);
    }

    static TextView createMenuItem(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(15);
        textView.setTextColor(COLOR_TEXT_DEFAULT);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = ScreenUtils.dp2px(16.0F);
        textView.setPadding(padding, 0, padding, 0);
        textView.setMinWidth(ScreenUtils.dp2px(120.0F));
        return textView;
    }

    static int getMenuItemHeight(Context context) {
        return ScreenUtils.dp2px(44.0F);
    }

    /**
     * 一个tab：名称 tv_tab_name 与未读提示 v_hint。
     */
    public static View createTabView(Context context, String tabType, int type, ViewGroup parent, int contentSize) {
        View view = LayoutInflater.from(context).inflate(R.layout.titlebar_tab_item, parent, false);
        TextView name = (TextView) view.findViewById(R.id.tv_tab_name);
        name.setText(tabType);
        name.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, contentSize);
        return view;
    }

    public static LinearLayout.LayoutParams getTabLayoutParams(Context context) {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 在 container 中加一个可伸缩的间隔，weight 为其权重，width 为固定宽度(px)。
     */
    public static void addSpacer(Context context, int width, float weight, ViewGroup container) {
        View spacer = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, 1);
        params.weight = weight;
        container.addView(spacer, params);
    }
}
