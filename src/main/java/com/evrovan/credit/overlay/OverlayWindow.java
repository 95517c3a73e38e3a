/*
 * Shows a view as a separate window added through the activity's WindowManager, removes it again,
 * and implements PopupContainer. Callers usually get the root container from createRootView,
 * inflate their layout into it and pass it to attach, which forwards to showView. showView treats
 * the container's first child as the content view and sizes the window from that child's layout
 * params. The container, window manager, content view and attached flag are shared state:
 * removeWindow resets all of them, and isShowing, remove and the back-key handling in
 * KeyDispatchLayout read them.
 */
package com.evrovan.credit.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evrovan.base.BaseActivity;
import com.evrovan.night.widget.NightFrameLayout;

/**
 * 管理窗口的展示与隐藏
 */
public class OverlayWindow implements PopupContainer {

    /**
     * Root view handed to the window manager; it is created lazily by ensureContainer or taken
     * from the view passed to showView.
     */
    private KeyDispatchLayout container;
    private WindowManager windowManager;
    protected BaseActivity activity;
    protected View contentView;
    private HideCallback listener;
    /**
     * True from a completed addView until removeWindow; remove only notifies the hide listener
     * while this is set.
     */
    private boolean attached;

    //是否全屏模式
    private boolean fullscreen = false;

    /**
     * Overlay参数
     */
    private boolean focusable = true;
    private boolean touchable = true;

    @Override
    public void attach(Context context,
                     final View itemView, ViewGroup.MarginLayoutParams windowParams) {

        // The cast accepts null, and the KeyDispatchLayout path in showView never reads these
        // params.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) windowParams;

        showView((BaseActivity) context, itemView, params);
    }

    @Override
    public ViewGroup createRootView(Context context) {
        return ensureContainer(context);
    }

    public void showView(BaseActivity activity,
                         final View itemView,
                         FrameLayout.LayoutParams params) {
        // Clears any earlier window first, which also nulls container, so the else branch below
        // builds a fresh KeyDispatchLayout.
        removeWindow();

        this.activity = activity;
        // A KeyDispatchLayout passed in, such as one from createRootView with a layout inflated
        // into it, becomes the container itself, and its first child is the content that drives
        // the sizing below.
        if (itemView instanceof KeyDispatchLayout) {
            container = (KeyDispatchLayout) itemView;
            contentView = ((KeyDispatchLayout) itemView).getChildAt(0);
        } else {
            contentView = itemView;
            if (null == container) {
                container = new KeyDispatchLayout(activity);
            }
            container.addView(itemView, params);
        }

        if (container == null || contentView == null) {
            return;
        }

        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        //Window参数
        WindowManager.LayoutParams layoutParams;
        if (fullscreen) {
            //fullscreen mode
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            layoutParams = new WindowManager.LayoutParams();
        }

        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.format = PixelFormat.TRANSLUCENT;

        if (!focusable) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }

        if (!touchable) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }

        // Width and height start as WRAP_CONTENT and switch to full size only when the content
        // view asks for MATCH_PARENT in that dimension.
        if (contentView.getLayoutParams().width == WindowManager.LayoutParams.MATCH_PARENT) {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        }

        // For full height the window takes the decor view's current pixel height, may extend past
        // screen limits and sits at the bottom; if that lookup throws, the height falls back to
        // plain MATCH_PARENT.
        if (contentView.getLayoutParams().height == WindowManager.LayoutParams.MATCH_PARENT) {
            try {
                layoutParams.height = activity.getWindow().getDecorView().getHeight();
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                layoutParams.gravity = Gravity.BOTTOM;
            } catch (Throwable t) {
                t.printStackTrace();
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            }
        }

        windowManager.addView(container, layoutParams);
        attached = true;
    }

    @Override
    public boolean isShowing() {
        // Both conditions must hold, so an attached window whose activity has since finished
        // counts as not showing.
        return isActivityAlive() && attached;
    }

    /**
     * @return Activity是否存活
     */
    public boolean isActivityAlive() {
        return null != activity && !activity.isFinishOrDestroy();
    }

    @Override
    public void remove() {
        // A second call after removal does nothing, so onHide fires once per shown window.
        if (attached) {
            removeWindow();

            if (listener != null) {
                listener.onHide();
            }
        }
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    /**
     * Fullscreen mode is turned on only when animated is true on Android 6.0 (API 23) or newer; in
     * every other case it is off. The next showView reads the value.
     */
    @Override
    public void setAnimated(boolean animated) {
        //自适应是否启用全屏模式
        this.fullscreen = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && animated;
    }

    private void removeWindow() {
        // The view is removed only while it still has a parent, so calling this with nothing shown
        // just resets the fields.
        if (container != null && container.getParent() != null) {
            windowManager.removeView(container);
        }
        windowManager = null;
        container = null;
        contentView = null;
        attached = false;
    }

    public KeyDispatchLayout ensureContainer(Context context) {
        if (container == null) {
            container = new KeyDispatchLayout(context);
        }
        return container;
    }

    @Override
    public ViewGroup getAnimatedView() {
        // Returns null when the content is a plain View or nothing is shown.
        return contentView instanceof ViewGroup ? (ViewGroup) contentView : null;
    }

    @Override
    public void setHideListener(HideCallback listener) {
        this.listener = listener;
    }

    /**
     * 当返回键被按下时响应
     *
     * @return true: 消耗事件；false：不消耗事件
     */
    public boolean onBackPressed() {
        // Back always closes the overlay and reports the event as consumed.
        remove();
        return true;
    }

    /**
     * Inner (non-static) class so that key handling can reach the enclosing overlay's
     * onBackPressed.
     */
    public final class KeyDispatchLayout extends NightFrameLayout {

        public KeyDispatchLayout(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            boolean bRet = true;
            int code = event.getKeyCode();
            // Back follows the platform tracking pattern. The first ACTION_DOWN starts tracking
            // and is consumed without reaching the children. The matching ACTION_UP, if tracked
            // and not canceled, closes the overlay through onBackPressed. Repeats, untracked ups
            // and back events with no dispatcher state go through normal dispatch.
            if (code == KeyEvent.KEYCODE_BACK) {
                if (getKeyDispatcherState() == null) {
                    bRet = super.dispatchKeyEvent(event);
                } else if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    KeyEvent.DispatcherState state = getKeyDispatcherState();
                    if (state != null) {
                        state.startTracking(event, this);
                    }
                } else {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        KeyEvent.DispatcherState state = getKeyDispatcherState();
                        if (state != null && state.isTracking(event) && !event.isCanceled()) {
                            return onBackPressed();
                        }
                    }
                    bRet = super.dispatchKeyEvent(event);
                }
            } else {
                bRet = super.dispatchKeyEvent(event);
            }
            return bRet;
        }
    }
}
