/*
 * Vertical index strip that draws one letter per square cell of side indexSize and highlights the
 * selected cell with a filled circle. Letters come from a SparseArrayCompat: its values are drawn
 * in index order, and its keys are returned to the listener as positions. setLetters supplies the
 * data and night flag. onTouchEvent and scrollToSelectLetter change currentLetter, and onDraw
 * reads it.
 */
package com.evrovan.translate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

public class LetterSelectView extends View {

    public Toast mToast;

    /**
     * 字母尺寸
     */
    public int letterSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
    /**
     * 字母矩形尺寸
     */
    public int indexSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
    /**
     * 画字母的画笔
     */
    public Paint mPaint = new Paint();
    /**
     * 当前选中字母的下标
     */
    public int currentLetter;
    /**
     * 字母半径
     */
    public int circleRadius;
    /**
     * 字的矩形
     */
    public Rect mRect;
    /**
     * key为选中时回调的位置, value为字母
     */
    public SparseArrayCompat<String> mSparseArray;
    /**
     * 字母选中监听
     */
    public OnLetterSelectListener mOnLetterSelectListener;

    public boolean isNight;

    public LetterSelectView(Context context) {
        this(context, null);
    }

    public LetterSelectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(letterSize);
        // The highlight circle fills the cell, so its radius is half the cell side.
        circleRadius = indexSize / 2;
        mRect = new Rect();
    }

    public void setLetters(SparseArrayCompat<String> sparseArray, boolean isNight){
        this.mSparseArray = sparseArray;
        this.isNight = isNight;
        // Both calls are needed: the letter count changes the measured height, and the night flag
        // changes the colors.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mSparseArray != null){
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            // Only AT_MOST dimensions are replaced. Width becomes one cell and height one cell per
            // letter, so 26 letters give 26 * indexSize. If neither side is AT_MOST, the size from
            // super stays.
            if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST){
                setMeasuredDimension(indexSize, indexSize * mSparseArray.size());

            }else if (heightMode == MeasureSpec.AT_MOST){
                setMeasuredDimension(widthSize, indexSize * mSparseArray.size());

            }else if (widthMode == MeasureSpec.AT_MOST){
                setMeasuredDimension(indexSize, heightSize);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mSparseArray != null){
            super.onDraw(canvas);
            for (int i = 0; i < mSparseArray.size(); i++){
                mPaint.getTextBounds(mSparseArray.valueAt(i), 0, mSparseArray.valueAt(i).length(), mRect);
                // x centers the text in the cell, and y is the baseline at the cell center plus
                // half the text height. Example with indexSize 54 and bounds of 20 by 24: x = 27 -
                // 10 = 17, and for i = 2 the baseline is 108 + 27 + 12 = 147.
                int textW = indexSize / 2 - mRect.width() / 2;
                int textH = indexSize * i + indexSize / 2 + mRect.height() / 2;
                // The shared paint's color is set in every branch before drawing, since the
                // previous letter left it changed.
                if (i == currentLetter){
                    if (isNight){
                        mPaint.setColor(Color.parseColor("#626262"));
                    }else {
                        mPaint.setColor(Color.BLACK);
                    }
                    canvas.drawCircle(textW + mRect.width() / 2, circleRadius + currentLetter * indexSize, circleRadius, mPaint);
                    if (isNight){
                        mPaint.setColor(Color.parseColor("#ffffff"));
                    }else {
                        mPaint.setColor(Color.WHITE);
                    }
                    canvas.drawText(mSparseArray.valueAt(i), textW, textH, mPaint);
                }else {
                    if (isNight){
                        mPaint.setColor(Color.parseColor("#7e8288"));
                    }else {
                        mPaint.setColor(Color.BLACK);
                    }
                    canvas.drawText(mSparseArray.valueAt(i), textW, textH, mPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mSparseArray == null || mSparseArray.size() == 0) {
                    break;
                }
                float y = event.getY();
                // Converts y to a cell index, and a y exactly on a cell boundary belongs to the
                // cell above. With indexSize 54, y = 120 gives 2, y = 108 gives 1, and y = 0 gives
                // -1, which the clamp raises to 0. Touches below the last cell clamp to the last
                // index.
                currentLetter = (int) (y / indexSize);
                currentLetter = (y % indexSize == 0) ? (currentLetter - 1) : currentLetter;
                currentLetter = Math.max(0, currentLetter); // 不出现数组下标越界
                currentLetter = Math.min(currentLetter, mSparseArray.size() - 1);
                postInvalidate();
                int position = mSparseArray.keyAt(currentLetter);
                if (mOnLetterSelectListener != null){
                    mOnLetterSelectListener.onLetterSelect(position);
                }
                break;
        }

        // Returning true for every event keeps this view receiving the rest of the gesture, so
        // ACTION_MOVE updates keep arriving.
        return true;
    }

    public interface OnLetterSelectListener{
        void onLetterSelect(int position);
    }

    public void setOnLetterSelectListener(OnLetterSelectListener listener){
        mOnLetterSelectListener = listener;
    }

    public void scrollToSelectLetter(String currentLetterStr){
        // currentLetter becomes -1 for an absent letter, so no cell is highlighted, but the view
        // is redrawn only for a found letter. mSparseArray must already be set through setLetters.
        currentLetter = getValueIndex(currentLetterStr);
        if (currentLetter != -1){
            invalidate();
        }
    }

    public int getValueIndex(String currentLetterStr){
        for (int i = 0; i < mSparseArray.size(); i++){
            if (TextUtils.equals(currentLetterStr, mSparseArray.valueAt(i))){
                return i;
            }
        }
        return -1;
    }
}
