/*
 * Supplies a view for a given text and the layout params to add it with.
 */
package com.evrovan.credit.base;

import android.view.View;
import android.view.ViewGroup;

/**
 * 获取TextView和LP的工厂方法
 */

public interface TextViewFactory<TV extends View, LP extends ViewGroup.LayoutParams> {
    TV createTextView(String text);

    LP createLayoutParams();
}
