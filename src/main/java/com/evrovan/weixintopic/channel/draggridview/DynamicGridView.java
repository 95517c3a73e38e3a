package com.evrovan.weixintopic.channel.draggridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid whose items can be reordered by dragging: a long press that the grid's long-click
 * listener leaves unconsumed picks the item up, moving the finger over other items moves it
 * there (the adapter reorders its list), lifting the finger drops it.
 */
public class DynamicGridView extends GridView {

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }

    private OnItemLongClickListener userLongClickListener;
    private int dragPosition = INVALID_POSITION;

    public DynamicGridView(Context context) {
        this(context, null);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (userLongClickListener != null
                        && userLongClickListener.onItemLongClick(parent, view, position, id)) {
                    return true;
                }
                return startDrag(position);
            }
        });
    }

    public void setItemClickListener(final ItemClickListener listener) {
        setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(view, position);
            }
        });
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        userLongClickListener = listener;
    }

    protected BaseDynamicGridAdapter getDynamicAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof BaseDynamicGridAdapter ? (BaseDynamicGridAdapter) adapter : null;
    }

    /** Picks up the item at the position; false when it can't be dragged. */
    public boolean startDrag(int position) {
        BaseDynamicGridAdapter adapter = getDynamicAdapter();
        if (adapter == null || position == INVALID_POSITION || !adapter.canReorder(position)) {
            return false;
        }
        dragPosition = position;
        requestDisallowInterceptTouchEvent(true);
        return true;
    }

    public boolean isDragging() {
        return dragPosition != INVALID_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                BaseDynamicGridAdapter adapter = getDynamicAdapter();
                if (adapter != null && target != INVALID_POSITION && target != dragPosition
                        && adapter.canReorder(target)) {
                    adapter.reorderItems(dragPosition, target);
                    dragPosition = target;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }
}
