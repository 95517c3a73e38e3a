package com.evrovan.base.view.titlebarnew;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 以样式枚举创建的标题栏，其余同 titlebar2.TitleBar。
 */
public class TitleBar extends com.evrovan.base.view.titlebar2.TitleBar {

    public enum TitleBarStyle {
        NORMAL
    }

    public TitleBar(Context context, TitleBarStyle style, ViewGroup container) {
        super(context, style == null ? 0 : style.ordinal(), container);
    }
}
