/*
 * Turns vertical touch drags into a translation offset between -transYHeight and 0, reports each
 * change to a listener and passes the rest of the motion on. dispatchTouch records the down
 * position and waits for a mostly vertical drag to pass the touch slop. Then consumeScroll absorbs
 * as much of each move's dy as the offset range allows. The absorbed amount is added back to a
 * copied event's location, so the returned event carries only the remainder. The setters clamp to
 * the same range and notify the listener.
 */
package com.evrovan.base.view.webview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class TranslationTouchHandler implements TranslationCapable {

    public interface TranslationListener {
        void onTranslate(float transY, boolean animate);
    }

    private boolean verticalDrag;
    private final int[] parentOffset = new int[2];
    private final int[] consumedOffset = new int[2];

    private int lastY;
    private int lastX;
    //开始drag的Y坐标值
    private int dragStartY;

    private boolean scrolling;
    private int touchSlop;
    private Context context;

    private boolean scrollStarted = true;

    private TranslationListener listener;
    private boolean slopPending = true;//是否由于间距引起的touch None抖动

    boolean enableByTouch = true;

    public TranslationTouchHandler(Context context) {
        this.context = context;
        // One pixel is added to the system slop, so a drag must move strictly farther than the
        // platform slop.
        touchSlop = ViewConfiguration.get(this.context)
                .getScaledTouchSlop() + 1;
    }

    @Override
    public void setTranslationListener(TranslationListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTransYHeight(float height) {
        transYHeight = height;

        // Shrinking the height below the current offset pulls the offset up to the new limit, e.g.
        // offset -100 with new height 60 becomes -60 and is reported animated.
        if (transYHeight < (-currTransY)) {
            currTransY = -transYHeight;
            if (listener != null) {
                listener.onTranslate(currTransY, true);
            }
        }
    }

    @Override
    public void setCurrTransY(float translationY, boolean animate) {
        if (translationY > 0) {
            currTransY = 0;
        } else if (translationY < -transYHeight) {
            currTransY = -transYHeight;
        } else {
            currTransY = translationY;
        }
        if (listener != null) {
            listener.onTranslate(currTransY, animate);
        }
    }

    @Override
    public float getTransYHeight() {
        return transYHeight;
    }

    @Override
    public float getCurrTransY() {
        return currTransY;
    }

    @Override
    public void reset() {
        currTransY = 0;
        if (listener != null) {
            listener.onTranslate(currTransY, true);
        }
    }

    /**
     * Decides once per gesture whether scrolling starts. While moves are more vertical than
     * horizontal, dragStartY stays at the position where vertical movement began; a horizontal
     * move resets it. Scrolling starts when the vertical distance from dragStartY reaches
     * touchSlop and stays on until the next down.
     */
    private void checkDragStart(int y, int x) {
        if (!scrolling) {
            boolean isVerticalMove = Math.abs(lastY - y) > Math.abs(lastX - x);
            if (isVerticalMove) {
                if (!verticalDrag) {
                    verticalDrag = true;
                    dragStartY = lastY;
                }
            } else {
                verticalDrag = false;
            }
            if (verticalDrag) {
                int startSlope = touchSlop;
                if (Math.abs(dragStartY - y) >= startSlope) {
                    scrolling = true;
                }
            }
        }
    }

    private float currTransY;
    private float transYHeight;

    /**
     * dy is lastY - y, so it is positive for upward finger motion. Upward motion pushes the offset
     * toward -transYHeight and downward pulls it back to 0, each step taking only what fits: with
     * height 100, offset -90 and dy 25, only 10 is consumed and the offset becomes -100.
     * consumed[1] receives the consumed amount, which is zero when not scrolling.
     */
    private boolean consumeScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {

        boolean myConsumed = false;
        int transConsumed = 0;
        if (scrolling) {
            if (dy > 0 && -currTransY < transYHeight) {// 上滑
                transConsumed = (int) Math.min(dy, currTransY + transYHeight);

                currTransY += -transConsumed;

                if (listener != null) {
                    listener.onTranslate(currTransY, true);
                }

                myConsumed = transConsumed != 0;


            } else if (dy < 0 && currTransY < 0) {// 下滑
                transConsumed = (int) Math.max(dy, currTransY);
                currTransY += -transConsumed;
                if (listener != null) {
                    listener.onTranslate(currTransY, true);
                }

                myConsumed = transConsumed != 0;
            }
        }
        consumed[1] = transConsumed;
        return myConsumed;
    }

    public MotionEvent dispatchTouch(MotionEvent ev) {
        // With no positive height or with touch disabled, events pass through untouched.
        if (transYHeight<=0||!enableByTouch) {
            return ev;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture resets drag detection and the consumed offset.
                slopPending = true;
                lastY = (int) ev.getY();
                lastX = (int) ev.getX();
                scrolling = false;
                verticalDrag = false;

                scrollStarted = true;
                consumedOffset[0] = 0;
                consumedOffset[1] = 0;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Works on a copy so the caller's event keeps its coordinates; the copy is what
                // gets shifted and returned.
                MotionEvent e = MotionEvent.obtain(ev);
                int y = (int) ev.getY();
                int x = (int) ev.getX();

                checkDragStart(y, x);
                // On the first move after scrolling starts, lastY is placed exactly touchSlop from
                // dragStartY, so movement inside the slop is not applied as one jump. Example:
                // dragStartY 500, slop 9, finger at 480 gives lastY 491 and dy 11.
                if (scrolling && slopPending) {
                    slopPending = false;
                    //这段代码是为了克服由于dragSlope引起的第一次？的抖动问题
                    if (Math.abs(dragStartY - y) >= touchSlop) {
                        if ((dragStartY - y) > 0) {
                            lastY = dragStartY - touchSlop;
                        } else if ((dragStartY - y) < 0) {
                            lastY = dragStartY + touchSlop;
                        }
                    }
                }

                int dx = lastX - x;
                int dy = lastY - y;

                boolean consumed = consumeScroll(dx, dy, consumedOffset, parentOffset);
                if (consumed) {
                    // Shifting the copy by the consumed amount makes downstream views see only the
                    // unconsumed part of the move.
                    e.offsetLocation(0, consumedOffset[1]);
                }
                // lastY stores the shifted position handed downstream, not the raw finger
                // position.
                lastY = y + consumedOffset[1];
                lastX = x;
                ev = e;

                break;

            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
        }

        return ev;
    }

    public void markScrollEnd(int deltaX, int deltaY, boolean fromTouch, boolean isListening) {
        scrollStarted = false;
    }

    @Override
    public void setEnableByTouch(boolean enable) {
        enableByTouch = enable;
    }

    @Override
    public boolean isEnableByTouch() {
        return enableByTouch;
    }
}
