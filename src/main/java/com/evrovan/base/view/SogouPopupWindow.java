package com.evrovan.base.view;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 应用内统一使用的PopupWindow：宿主页面已关闭、窗口token失效时显示或关闭不再崩溃。
 */
public class SogouPopupWindow extends PopupWindow {

    public SogouPopupWindow(Context context) {
        super(context);
    }

    public SogouPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public SogouPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        try {
            super.showAsDropDown(anchor, xoff, yoff);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        try {
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
