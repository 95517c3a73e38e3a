package com.jzxiang.pickerview.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.jzxiang.pickerview.a.c;
import com.jzxiang.pickerview.b.b_2;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：显示 VISIBLE_ITEMS 项，中间一项为当前项。上下拖动换项，松手后对齐到最近一项；快速滑动按速度多滚几项。
 * cyclic 时首尾相接。
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private c adapter;
    private int currentItem;
    private boolean cyclic;

    private int normalColor = 0xff999999;
    private int selectedColor = 0xff404040;
    private int lineColor = 0xffe60012;
    private float textSize;

    /** 拖动中相对当前项的偏移（像素），向下为正。 */
    private float scrollingOffset;
    private float lastY;
    private VelocityTracker velocityTracker;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    public void setViewAdapter(c adapter) {
        this.adapter = adapter;
        b_2 config = adapter != null ? adapter.getConfig() : null;
        if (config != null) {
            normalColor = config.b;
            selectedColor = config.c;
            lineColor = config.d;
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, config.e, getResources().getDisplayMetrics());
        }
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    private int getItemsCount() {
        return adapter != null ? adapter.b() : 0;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * 设置当前项，越界时 cyclic 取模、否则忽略。变化时通知监听。animated 时也是直接跳到该项（不做滚动动画）。
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemHeight() {
        return (int) (textSize * 2.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) (textSize * 5);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    /** 相对当前项 offset 处的项下标；不在范围内（非 cyclic）时为 -1。 */
    private int itemAt(int offset) {
        int count = getItemsCount();
        if (count == 0) {
            return -1;
        }
        int index = currentItem + offset;
        if (cyclic) {
            return ((index % count) + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = itemAt(i);
            if (index < 0) {
                continue;
            }
            CharSequence text = adapter.getItemText(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollingOffset;
            paint.setColor(i == 0 && Math.abs(scrollingOffset) < itemHeight / 2f ? selectedColor : normalColor);
            canvas.drawText(text.toString(), centerX, y + baselineShift, paint);
        }
        linePaint.setColor(lineColor);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                doScroll(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // 快速滑动：每秒 itemHeight*4 像素约多滚一项
                int extra = (int) (velocity / (getItemHeight() * 4f));
                justify(extra);
                break;
            default:
                break;
        }
        return true;
    }

    /** 拖动 delta 像素；越过半项时换项。非 cyclic 到头后不再移动。 */
    private void doScroll(float delta) {
        int itemHeight = getItemHeight();
        scrollingOffset += delta;
        int count = getItemsCount();
        while (scrollingOffset > itemHeight / 2f) {
            if (!cyclic && currentItem == 0) {
                scrollingOffset = Math.min(scrollingOffset, itemHeight / 2f);
                break;
            }
            scrollingOffset -= itemHeight;
            moveBy(-1, count);
        }
        while (scrollingOffset < -itemHeight / 2f) {
            if (!cyclic && currentItem == count - 1) {
                scrollingOffset = Math.max(scrollingOffset, -itemHeight / 2f);
                break;
            }
            scrollingOffset += itemHeight;
            moveBy(1, count);
        }
        invalidate();
    }

    private void moveBy(int step, int count) {
        int old = currentItem;
        int next = currentItem + step;
        currentItem = cyclic ? ((next % count) + count) % count : Math.max(0, Math.min(count - 1, next));
        if (old != currentItem) {
            notifyChangingListeners(old, currentItem);
        }
    }

    /** 松手后对齐当前项；extraItems 为按速度多滚的项数（向下滑为正，当前项往前）。 */
    private void justify(int extraItems) {
        scrollingOffset = 0;
        if (extraItems != 0) {
            int count = getItemsCount();
            int target = currentItem - extraItems;
            if (!cyclic) {
                target = Math.max(0, Math.min(count - 1, target));
            }
            setCurrentItem(target, true);
        }
        invalidate();
    }
}
