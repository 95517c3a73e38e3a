/*
 * Draws its text itself, one character at a time, so that characters newly added to the last line
 * can fade in. setTextAnim saves the old last line and rebuilds the character list with
 * setItemPos. When the text needs more than maxLine lines, overMaxLine lays it out again from the
 * end with an ellipsis. animMoveLeftAndVisible then starts the fade, and onDraw paints only this
 * list, each character with its own alpha. Layout needs the size from onSizeChanged, so text set
 * before the first size is held in unSizeText and applied there.
 */
package com.evrovan.base.view.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.evrovan.night.widget.NightTextView;
import com.evrovan.speech.R;

import java.util.ArrayList;
import java.util.List;

public class AnimTextView extends NightTextView {

    private List<AnimCharBean> list;
    /**
     * Copy of the previous last line, taken before a new layout; only its size and line number
     * decide what fades in.
     */
    private List<AnimCharBean> lastLineList;
    private List<AnimCharBean> newLastLineList;
    private List<AnimCharBean> moveTextBeanList;
    private List<AnimCharBean> alphaTextBeanList;

    private String text;

    /**行号的最小值*/
    public static final int LINE_NUM_MIN = 1;
    /**文本自身换行的最大数值:
     * 该值与自身宽高相关
     * @see #onSizeChanged 中被初始化
     * */
    private int maxLine;
    /**计算每个字符的宽度时，如果放不下自身行的总宽度，则换行.*/
    private int myWidth;
    /**分析好字符占据几行，便于测量line内字符总宽度*/
    private float lastLineWidth;
    /**超过line最大限制的情况标志位*/
    private boolean overMaxLine;

    private int lineHeight;




    /**记录因为view在onsizeChange之前就一定调用了setText的情况*/
    private String unSizeText;

    private String ELLIPSIS;

    /**
     * Color from setTextColor, which is not passed to the superclass; 0 means none was set, so
     * onDraw leaves the paint's color as it is.
     */
    private int mColorStateList;

    public AnimTextView(Context context) {
        super(context);
        init(context);
    }

    public AnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        ELLIPSIS = context.getString(R.string.ellipsis);

        list = new ArrayList<>();
        moveTextBeanList = new ArrayList<>();
        alphaTextBeanList = new ArrayList<>();
        lastLineList = new ArrayList<>();
        newLastLineList = new ArrayList<>();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Integer division: with h 100 and a line height of 30, three lines fit and the remaining
        // 10 pixels stay unused.
        maxLine = h / getLineHeight();
        myWidth = w;
        lineHeight = getLineHeight();

        if(!TextUtils.isEmpty(unSizeText)){
            setText(unSizeText);
            unSizeText = null;
        } else if (text != null && myWidth > 0) {
            // With anim false this only ends a running fade before the characters are laid out
            // again for the new size.
            animMoveLeftAndVisible(false);
            layOutChars(text);
            invalidate();
        }

    }

    public void setText(String text) {
        setTextAnim(text, false);
    }

    public void setTextAnim(String text) {
        setTextAnim(text, true);
    }

    @Override
    public void setTextColor(int color) {
        mColorStateList = color;
    }

    public void setTextAnim(String newText, boolean anim) {
        setVisibility(VISIBLE);
        if (TextUtils.equals(this.text, newText)) {
            return;
        }
        // Before onSizeChanged there is no width to wrap against, so only the newest text is kept,
        // to be applied later without animation.
        if (myWidth == 0) {
            this.unSizeText = newText;
            return;
        }
        this.text = newText;
        // this.text keeps the null so the equality check still catches a repeated null, while
        // layout works on an empty string.
        if (newText == null) {
            newText = "";
        }
        List<AnimCharBean> list = this.list;

        // Must run before layOutChars, which clears list, because the fade compares this old last
        // line with the new one.
        getLastLine(list, lastLineList);

        layOutChars(newText);

        animMoveLeftAndVisible(anim);

        // Keeps the TextView's own text in step; onDraw does not call super, so the base class
        // never paints it.
        super.setText(newText);
    }

    /** Lays the text out again into list from the first line, trimming it when it passes maxLine. */
    private void layOutChars(String text) {
        list.clear();
        overMaxLine = false;
        lastLineWidth = 0;
        setItemPos(text);
        if (overMaxLine) {
            overMaxLine(list);
        }
    }

    /**
     * 该方法被当前的布局废弃
     */
    private void lessThenMaxLine(List<AnimCharBean> list) {
        int size = list.size();

        float x = myWidth - lastLineWidth;
        x = myWidth - x / 2;
        int tempLineNum = 0;
        for (int i = size - 1; i >= 0; i--) {
            AnimCharBean bean = list.get(i);
            if (tempLineNum == 0) {
                tempLineNum = bean.line;
            }
            if (tempLineNum != bean.line) {
                break;
            }

            bean.position.set(x - bean.width, bean.position.y);
            x = bean.position.x;
        }
    }

    private void overMaxLine(List<AnimCharBean> list) {
        int size = list.size();
        float x = myWidth;
        int line = maxLine;
        float y = lineHeight * maxLine;
        int index = -1;
        for (int i = size - 1; i >= 0; i--) {
            AnimCharBean bean = list.get(i);
            bean.position.set(x - bean.width, y);
            x -= bean.width;
            if (x < 0) {
                line--;
                if (line < 1) {
                    AnimCharBean ellipsisItem;
                    if(list.size() > i +1 ){
                        ellipsisItem = list.get(i+1);
                    } else {
                        ellipsisItem = list.get(i);
                    }
                    ellipsisItem.text = ELLIPSIS;
                    index = i;
                    break;
                }
                y -= lineHeight;
                x = myWidth - bean.width;
                bean.position.set(x, y);
            }
            bean.line = line;
        }
        // Removes index + 1 items from the head, that is characters 0 through index; when every
        // character found a line, index stays -1 and nothing is removed.
        for (int i = index; i >= 0 && list.size() > 0; i--) {
            list.remove(0);
        }
    }

    private void setItemPos(String text) {
        List<AnimCharBean> list = this.list;
        float x = 0;
        int y = lineHeight;
        int line = 1;
        int len = text.length();
        TextPaint paint = getPaint();
        for (int i = 0; i < len; i++) {
            AnimCharBean animCharBean = new AnimCharBean();
            animCharBean.text = text.charAt(i) + "";
            float cw = paint.measureText(animCharBean.text);
            PointF position = new PointF(x, y);
            x += cw;
            if (x > myWidth) {
                x = cw;
                y += lineHeight;
                position.set(0, y);
                lastLineWidth = 0;
                line++;
                if (line > maxLine) {
                    overMaxLine = true;
                }
            }
            lastLineWidth += cw;
            animCharBean.line = line;
            animCharBean.width = cw;
            animCharBean.position = position;
            list.add(animCharBean);
        }
    }


    private void animMoveLeftAndVisible(boolean anim) {

        // Ending a running fade jumps it to 255, so the characters it was fading are left fully
        // visible and only one animator runs at a time.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.end();
            animatorSet = null;
        }
        if (!anim) {
            return;
        }

        List<AnimCharBean> list = this.list;

        moveTextBeanList.clear();
        alphaTextBeanList.clear();

        getLastLine(list, newLastLineList);

        int newLastLineSize = newLastLineList.size();
        int lastLineSize = lastLineList.size();

        int lastLineNumber = LINE_NUM_MIN;
        int newLastLineNumber = LINE_NUM_MIN;

        if(lastLineSize > 0 ){
            lastLineNumber = lastLineList.get(0).line;
        }
        if(newLastLineSize > 0){
            newLastLineNumber = newLastLineList.get(0).line;
        }

        //维持显示格式，保持尾对齐的状态下不做滚动，只做新行的动画
        if(lastLineNumber != newLastLineNumber){
            // When the last line now has a different line number, every character of the new last
            // line fades in.
            lastLineSize = 0;
        } else if(lastLineSize >= newLastLineSize){
            //末行没有变长且仍是同一行时不做动画，否则整行淡入
            return;
        }


        // Otherwise only the characters past the old count fade: an old last line of 4 characters
        // and a new one of 7 on the same line fades characters 4 to 6, hidden from this point.
        for (int i = lastLineSize; i < newLastLineSize; i++) {
            AnimCharBean bean = newLastLineList.get(i);
            bean.alpha = 0;
            alphaTextBeanList.add(bean);
        }


        ValueAnimator vf = ValueAnimator.ofInt(0, 255);
        vf.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (int) animation.getAnimatedValue();
                for (int i = 0, size = alphaTextBeanList.size(); i < size; i++) {
                    AnimCharBean textBean = alphaTextBeanList.get(i);
                    textBean.alpha = alpha;
                }
                invalidate();
            }
        });
        // Goes from 0 to 255 over 200 ms and invalidates on every frame, so onDraw repaints with
        // the new alpha.
        vf.setDuration(200);

        animatorSet = new AnimatorSet();
        if (true) {
            animatorSet.playSequentially(vf);
        } else {
            animatorSet.playSequentially(null, vf);
        }
        animatorSet.start();
    }

    /**
     * Walks backwards and inserts at index 0, so targetList gets the final line's characters in
     * left-to-right order; an empty source leaves it empty.
     */
    private void getLastLine(List<AnimCharBean> srcList, List<AnimCharBean> targetList) {
        targetList.clear();
        int endLineNum = 0;
        for (int i = srcList.size() - 1; i >= 0; i--) {
            AnimCharBean bean = srcList.get(i);
            if (endLineNum == 0) {
                endLineNum = bean.line;
            }
            if (endLineNum != bean.line) {
                break;
            }
            targetList.add(0, bean);
        }
    }

    private AnimatorSet animatorSet;

    @Override
    protected void onDraw(Canvas canvas) {
        List<AnimCharBean> list = this.list;
        for (int i = 0, size = list.size(); i < size; i++) {
            AnimCharBean bean = list.get(i);
            if(mColorStateList != 0){
                getPaint().setColor(mColorStateList);
            }
            // setAlpha must follow setColor, because setting a color also replaces the paint's
            // alpha.
            getPaint().setAlpha(bean.alpha);
            canvas.drawText(bean.text, bean.getX(), bean.position.y, getPaint());
        }
    }


    private String getTestStrMaxThenMaxLine(){
        return "start\u4f60\u597dabc.021ds2f5ew89023859046309340jkjaljk\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d123the abc of my car hahahssdkfjksdkl\u5317\u4eac\u5929\u6c14\u600e\u4e48\u6837end";
    }

    private String getTestStrOneLine(){
        return "start你好abc";
    }

    @NonNull
    private String getTestStrEqualMaxLine() {
        return "\u4f60\u597dabc.021ds2f5ew89023859046309340jkjaljk\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d123the abc of my car\u5317\u4eac\u5929\u6c14\u600e\u4e48\u6837\u5317\u4eac\u5929\u6c14\u600e\u4e48\u6837";
    }
}
