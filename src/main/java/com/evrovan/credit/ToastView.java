/*
 * Short message window over a BaseActivity that closes itself two seconds after each show, and
 * whose window returns true from shouldCloseOnTouch. Every public message method goes through
 * showInWindow, which shows the window first and then sets the text, centered by default.
 * showMessageWithIcon then either adds an icon and left-aligns the text, or hides the icon and
 * keeps the text centered. messageView and iconView stay null until createContentView has run,
 * which is why they are checked before use.
 */
package com.evrovan.credit;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrovan.base.BaseActivity;
import com.evrovan.credit.base.BaseActivityWindow;
import com.evrovan.credit.base.CloseListener;
import com.evrovan.credit.base.ViewWindow;
import com.evrovan.credit.base.WindowController;
import com.evrovan.view.LastLineNoSpaceTextView;
import com.video.R;

/**
 * 类描述:一般性的Toast。
 *
 */
public class ToastView extends BaseActivityWindow<CloseListener> {

    @Nullable
    protected LastLineNoSpaceTextView messageView;
    private ImageView iconView;
    private final Handler dismissHandler = new Handler();
    /**
     * Checks isShowing so a toast already closed another way is not dismissed again.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // 延迟两秒自动消失
            if (window.isShowing()) {
                window.dismiss();
            }
        }
    };

    public ToastView(@NonNull BaseActivity activity) {
        super(activity);
    }

    /**
     * @see {@link #showInWindow(CloseListener, String)}
     */
    @Override
    @Deprecated
    public void show(CloseListener listener) {
        // Each call restarts the two-second timer, so a toast shown again within two seconds is
        // not closed by the earlier timer.
        super.show(listener);
        dismissHandler.removeCallbacks(dismissRunnable);
        dismissHandler.postDelayed(dismissRunnable, 2000L);
    }

    public void showMessage(String message) {
        this.showInWindow(null, message);
    }

    public void showSuccessMessage(String message) {
        showMessageWithIcon(R.drawable.toast_icon_suc, message);
    }

    public void showMessageWithIcon(@DrawableRes int icon, String message) {
        showInWindow(null, message);
        if (iconView != null) {
            // An icon id of 0 means no icon. Example: showSuccessMessage passes a drawable, so the
            // icon shows and the text is left-aligned, overriding the center set by showInWindow.
            if (icon != 0) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(icon);
                messageView.setGravity(Gravity.LEFT);
            } else {
                iconView.setVisibility(View.GONE);
                messageView.setGravity(Gravity.CENTER);
            }
        }
    }

    @SuppressWarnings("WeakerAccess")
    public void showInWindow(CloseListener listener, String message) {
        // The window is shown before the text is set, and the new text replaces whatever the
        // previous toast showed.
        this.show(listener);
        if (messageView != null) {
            messageView.setGravity(Gravity.CENTER);
            messageView.setText(message);
        }
    }

    @NonNull
    @Override
    protected WindowController<FrameLayout.LayoutParams, ViewWindow.WindowDecorView> createWindow() {
        WindowController<FrameLayout.LayoutParams, ViewWindow.WindowDecorView> window = new ViewWindow(activity) {

            @Override
            public boolean shouldCloseOnTouch() {
                return true;
            }

        };
        // shouldCloseOnTouch returns true for the toast itself, while setOutsideCancelable(false)
        // turns off cancel from outside touches; the window is not fullscreen.
        window.setOutsideCancelable(false);
        window.setFullscreen(false);
        window.setCancelable(true);
        return window;
    }

    @NonNull
    @Override
    protected View createContentView(Context context, ViewGroup contentView) {
        // The layout and text id come from com.evrovan.webview.R but the icon id comes from
        // com.video.R. Both must point into this same inflated layout.
        View rootView = LayoutInflater.from(context).inflate(com.evrovan.webview.R.layout.common_toast_view, contentView);
        messageView = (LastLineNoSpaceTextView) rootView.findViewById(com.evrovan.webview.R.id.tv_text);
        iconView = (ImageView) rootView.findViewById(R.id.icon);
        return rootView;
    }

}
