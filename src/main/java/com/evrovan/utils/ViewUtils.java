/*
 * View helpers for touch feedback, visibility, click throttling, wider touch areas and bitmap
 * capture. The touch listeners set here return false, so the view's own click handling still runs,
 * but they replace any earlier OnTouchListener. The touch-area helpers install a TouchDelegate on
 * the parent, so a later call for another child of the same parent replaces an earlier one.
 * lastClickTime is one static shared by every caller of isDoubleClick.
 */
package com.evrovan.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.FloatRange;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    private static long lastClickTime;

    public static void linkSelectedViews(final View view, final View... views) {
        // On press the linked views are selected. Moving outside the view, lifting the finger or a
        // cancel clears them again, and null entries are skipped.
        view.setOnTouchListener(new View.OnTouchListener() {
            private boolean pressed = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressed = true;
                        for (View child : views) {
                            if (child != null) {
                                child.setSelected(true);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        for (View child : views) {
                            if (child != null) {
                                child.setSelected(false);
                            }
                        }
                        if (pressed) {
                            view.setPressed(true);
                        }
                        pressed = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // pressed is cleared once the finger leaves, so a later UP will not mark
                        // the view as pressed.
                        if (pressed && !isTouchInside(view, event, true)) {
                            for (View child : views) {
                                if (child != null) {
                                    child.setSelected(false);
                                }
                            }
                            pressed = false;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        for (View child : views) {
                            if (child != null) {
                                child.setSelected(false);
                            }
                        }
                        pressed = false;
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Raw screen coordinates are compared with the view's on-screen box, and the edges count as
     * outside. For a 50x40 view at (100,200), inside means 100<x<150 and 200<y<240. An unmeasured
     * view returns defaultValue.
     */
    public static boolean isTouchInside(View v, MotionEvent event, boolean defaultValue) {
        int w = v.getWidth();
        int h = v.getHeight();
        if (w <= 0 || h <= 0) {
            return defaultValue;
        }
        int rx = (int) event.getRawX();
        int ry = (int) event.getRawY();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return rx > location[0] && rx < (location[0] + w) && ry > location[1] && ry < (location[1]
                + h);
    }

    public static void toggleVisibility(View v) {
        // INVISIBLE counts as not visible, so it turns to VISIBLE.
        v.setVisibility(v.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public static void removeFromParent(View view) {
        try {
            // instanceof is false for a null parent, so a detached view is left alone; errors
            // while removing are swallowed.
            if (view.getParent() instanceof ViewGroup) {
                ViewGroup vParent = (ViewGroup) view.getParent();
                if (vParent != null) {
                    vParent.removeView(view);
                }
            }
        } catch (Exception e) {
            // 移除子view出现异常
        }
    }

    public static void disableClickTemporarily(final View view) {
        view.setClickable(false);
        // new Handler() binds to the calling thread's Looper, so this must run on a Looper thread,
        // normally the UI thread. After 300 ms the view is made clickable even if it was not
        // clickable before.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, 300);
    }

    public static boolean isDoubleClick() {
        long curTime = System.currentTimeMillis();
        long delta = curTime - lastClickTime;
        // Only a call that returns false records the time. Calls at 0, 500 and 1200 ms give false,
        // true and false, since 1200 is measured from 0. The first call ever sees a huge delta and
        // returns false, and so does a repeat in the same millisecond.
        if (0 < delta && delta < 1000) {
            return true;
        } else {
            lastClickTime = curTime;
            return false;
        }
    }

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setVisibleOrHidden(View view, boolean visible) {
        if (view != null) {
            // INVISIBLE keeps the view's layout space, unlike the GONE used by setVisible.
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void applyPressAlpha(final View view) {
        // The view fades itself to 0.7 while pressed.
        setPressAlpha(view, 0.7f, view);
    }

    public static void setPressAlpha(final View view, @FloatRange(from = 0.0, to = 1.0) final
    float alpha, final View... views) {
        if (view != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The listed views are not null-checked. The alpha comes back only on
                            // UP or CANCEL, not when the finger slides off.
                            for (View v2 : views) {
                                v2.setAlpha(alpha);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            for (View v2 : views) {
                                v2.setAlpha(1f);
                            }
                            break;
                    }
                    return false;
                }
            });
        }
    }

    public static void expandDefaultTouchArea(final View view) {
        // The arguments are top, bottom, left and right in raw pixels, an order and unit that
        // differ from expandClickArea's dp in left, top, right, bottom order.
        expandTouchArea(view, 10, 10, 80, 50);
    }

    public static void expandTouchArea(final View view, final int top, final int bottom,
                                       final int left, final int right) {
        // 重新设置view的touch area
        final View parentView = (View) view.getParent();
        // Posting to the parent reads the hit rect after layout. view.setEnabled(true) also runs
        // as a side effect, and the delegate is set only if the parent is still a View then.
        parentView.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.setEnabled(true);
                // 获取button的触摸区域（hit rectangle）：getHitRect
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);

                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });

    }

    public static Bitmap captureBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // Copying the cache keeps the bitmap valid after the cache is turned off. The view needs a
        // laid-out nonzero size, or the drawing cache is null.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /** Widens the view's touch area by 10dp on each side. */
    public static void expandClickArea(View view) {
        expandClickArea(view, 10, 10, 10, 10);
    }

    /**
     * Widens the view's touch area by the given dp on each side, through a TouchDelegate on its
     * parent (set once the view is laid out; a parent holds one delegate).
     */
    public static void expandClickArea(final View view, final int left, final int top, final int right, final int bottom) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                android.graphics.Rect bounds = new android.graphics.Rect();
                view.getHitRect(bounds);
                float density = view.getResources().getDisplayMetrics().density;
                // Adding 0.5 before the cast rounds dp to the nearest pixel. At density 3, 10 dp
                // grows the box by 30 px on that side.
                bounds.left -= (int) (left * density + 0.5f);
                bounds.top -= (int) (top * density + 0.5f);
                bounds.right += (int) (right * density + 0.5f);
                bounds.bottom += (int) (bottom * density + 0.5f);
                parent.setTouchDelegate(new android.view.TouchDelegate(bounds, view));
            }
        });
    }

    /** The login page's name for {@link #disableClickTemporarily}. */
    public static void preventDoubleClick(View view) {
        disableClickTemporarily(view);
    }

    /** The reader's name for {@link #linkSelectedViews}: pressing the view selects the others with it. */
    public static void alignViews(View view, View[] views) {
        linkSelectedViews(view, views);
    }
}
