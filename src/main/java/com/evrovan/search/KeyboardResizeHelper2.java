/*
 * Shrinks the activity's content view to the visible window height while the soft keyboard covers
 * a large part of the screen, and restores its original height afterward. A global layout listener
 * on the first child of the content frame triggers each check, and the last seen visible height
 * stops repeated layout passes from applying the same size again.
 */
package com.evrovan.search;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 根据软键盘弹出后的可见高度调整内容视图高度的帮助类
 */
public class KeyboardResizeHelper2 {

    private final int originalHeight;
    private final FrameLayout.LayoutParams contentParams;
    private View contentView = null;
    private int lastVisibleHeight;

    public static void attach(Activity activity) {
        new KeyboardResizeHelper2(activity);
    }

    private KeyboardResizeHelper2(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustForKeyboard();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        originalHeight = contentParams.height;
    }

    private void adjustForKeyboard() {
        int visibleHeight = getVisibleHeight();
        // Skips work when nothing changed, so the layout pass started by requestLayout below comes
        // back here and returns at once.
        if (visibleHeight == lastVisibleHeight) {
            return;
        }

        int rootHeight = contentView.getRootView().getHeight();
        int keyboardHeight = rootHeight - visibleHeight;

        // For example, a root of 2000 and a visible height of 1200 gives a keyboard of 800, above
        // 2000/4 = 500, so the height becomes 1200. A visible height of 1800 gives 200, so the
        // original height returns.
        if (keyboardHeight > (rootHeight / 4)) {
            contentParams.height = rootHeight - keyboardHeight;
        } else {
            contentParams.height = originalHeight;
        }
        contentView.requestLayout();
        lastVisibleHeight = visibleHeight;
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
