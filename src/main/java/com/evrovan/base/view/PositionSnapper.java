/*
 * Snaps values and touches to one of a fixed list of positions. A value is matched by even spacing
 * over 0..maxValue. A touch is matched by its x against positions.length slots of itemWidth spread
 * across width with equal gaps, and indexMap maps each position back to its index. Until setWidth
 * gives a positive width, snapping returns its input and touch checks report true.
 */
package com.evrovan.base.view;

import android.util.SparseIntArray;
import android.view.MotionEvent;

public class PositionSnapper implements ScrollSnapper {
    private int width;
    private int[] positions;
    /**
     * Duplicate positions keep the last index.
     */
    private SparseIntArray indexMap;
    private int itemWidth;

    public PositionSnapper(int itemWidth, int... positions) {
        indexMap = new SparseIntArray();
        this.positions = positions;
        this.itemWidth = itemWidth;
        indexMap.clear();
        for (int i = 0; i < this.positions.length; i++) {
            indexMap.put(this.positions[i], i);
        }
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int snapValue(int value, int maxValue) {
        if (width > 0) {
            int index = snapIndex(value, maxValue, -1);
            // An index of -1 makes this return the unsnapped value.
            return indexToValue(index, value);
        }
        return value;
    }

    public int snapIndex(int value, int maxValue, int defaultValue) {
        // Index i targets i*maxValue/(n-1) and takes values within half a step; e.g. maxValue 100
        // and 3 positions give targets 0, 50, 100 and avg 25, so 30 snaps to 1 and 80 snaps to 2.
        int avg = (int) (1.0f * maxValue / (this.positions.length - 1) / 2);
        for (int i = 0; i < this.positions.length; i++) {
            int valued = (int) (1.0f * i * maxValue / (this.positions.length - 1));
            if (Math.abs(value - valued) <= avg) {
                return i;
            }
        }
        return defaultValue;
    }

    @Override
    public int snapTouchValue(MotionEvent event, int defaultValue) {
        if (width > 0) {
            int index = touchToIndex(event, -1);
            return indexToValue(index, defaultValue);
        }
        return defaultValue;
    }

    public int touchToIndex(MotionEvent event, int defaultIndex) {
        if (width > 0) {
            float x = event.getX();
            // Leftover width is shared by the n-1 gaps; e.g. width 300 and 3 items of 60 give
            // space 60 and slots 0–60, 120–180 and 240–300, so an x inside a gap matches no index.
            int space = (int) ((1.0f * (width - (positions.length * itemWidth))) / (positions.length - 1));
            for (int i = 0; i < this.positions.length; i++) {
                if (!(x < i * (space + itemWidth)) && !(x > i * space + (i + 1) * itemWidth)) {
                    return i;
                }
            }
            return defaultIndex;
        }
        return defaultIndex;
    }

    @Override
    public int indexToValue(int index, int defaultValue) {
        if (isValidIndex(index)) {
            return positions[index];
        }
        return defaultValue;

    }

    @Override
    public int valueToIndex(int value, int defaultIndex) {
        int index = indexMap.get(value, -1);
        if (isValidIndex(index)) {
            return index;
        }
        return defaultIndex;

    }

    @Override
    public boolean isTouchInRange(MotionEvent event) {
        if (width > 0) {
            float x = event.getX();
            int space = (int) ((1.0f * (width - (positions.length * itemWidth))) / (positions.length - 1));
            for (int i = 0; i < this.positions.length; i++) {
                if (!(x < i * (space + itemWidth)) && !(x > i * space + (i + 1) * itemWidth)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean isTouchOnIndex(MotionEvent event, int index) {
        // The argument is a position value, looked up through indexMap; an unknown value or zero
        // width returns true.
        int actualIndex = indexMap.get(index, -1);
        if (width > 0 && isValidIndex(actualIndex)) {
            float x = event.getX();
            int space = (int) ((1.0f * (width - (positions.length * itemWidth))) / (positions.length - 1));
            if (!(x < actualIndex * (space + itemWidth)) && !(x > actualIndex * space + (actualIndex + 1) * itemWidth)) {
                return true;
            }
            return false;
        }
        return true;
    }

    private boolean isValidIndex(int index) {
        return index >= 0 && index < this.positions.length;
    }
}
