/*
 * Draws a horizontal progress bar as a reached rectangle, an optional unreached rectangle and
 * optional percentage text placed between them. The constructor reads colors, heights, text
 * settings and progress from styled attributes, then builds the three paints from those values.
 * The public setProgress either sets the value directly or animates it through FrameAnimator. Each
 * onDraw recomputes the rectangles and the text position from the current size, padding and
 * progress before drawing. Progress and style values are saved into a Bundle and read back on
 * restore.
 */
package com.evrovan.weixintopic.vote;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.base.FrameAnimator;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

public class NumProgressBar extends View {
    /**
     * 字体颜色
     */
    private final int DEFAULT_TEXT_COLOR = Color.rgb(66, 145, 241);
    /**
     * 完成部分进度条颜色
     */
    private final int DEFAULT_REACHED_COLOR = Color.rgb(66, 145, 241);
    /**
     * 未完成部分颜色
     */
    private final int DEFAULT_UNREACHED_COLOR = Color.rgb(204, 204, 204);

    // 默认最大进度
    private int mMaxProgress = 100;
    // 当前的进度
    private int mCurProgress;
    // 绘制进度条未完成部分的画笔
    private Paint mUnReacherPaint;
    // 绘制进度条完成部分的画笔
    private Paint mReacherPaint;
    // 绘制进度文字的画笔
    private Paint textPaint;
    //默认的未完成进度条颜色
    private int mUnReachColor = 0;
    //完成部分进度条颜色
    private int mReachColor = 0;
    //未完成部分进度条矩形
    private RectF unReachProgressRect = new RectF();
    //完成部分进度条矩形
    private RectF reachProgressRect = new RectF();
    //未完成进度条高度
    private float mUnReachHeight;
    //完成进度条高度
    private float mReachHeight;
    //是否显示未完成部分的进度
    private boolean isShowUnreach;
    //是否显示进度文字
    private boolean isShowProgressText;
    //字体大小
    private float mTxtSise;
    //字体颜色
    private int mTxtColor;
    //字体偏移量
    private float mTextOffset;
    //百分比字符串
    private String progressNumDrawName;
    //百分比字符串宽度
    private float progressNumDrawWidth;
    //百分比字符x
    private float progressNumDrawX;
    //百分比字符y
    private float progressNumDrawY;

    //文字是否显示
    private int mTextVisible;

    //保存的的进度条数据
    private static final String PROGRESS = "progress";
    private static final String MAX_PROGRESS = "max_progress";
    private static final String UNREACHCOLOR = "unreachcolor";
    private static final String REACHCOLOR = "reachcolor";
    private static final String UNREACHHEIGHT = "unreachheight";
    private static final String REACHHEIGHT = "reachheight";
    private static final String IS_SHOW_UNREACH = "is_show_unreach";
    private static final String IS_SHOW_TEXT = "is_show_text";
    private static final String TXTSISE = "txtsise";
    private static final String TXTCOLOR = "txtcolor";
    private static final String TEXTOFFSET = "textoffset";
    private static final String TEXTVISIBLE = "textvisible";
    private static final String SUPER_STATE = "super_state";

    private Context mContext;

    public NumProgressBar(Context context) {
        this(context, null);
    }

    public NumProgressBar(Context context, AttributeSet attrs) {
        // Chains to the styled constructor with numberProgressBarStyle as the default style
        // attribute, so a theme can style the bar when the XML sets nothing.
        this(context, attrs, R.attr.numberProgressBarStyle);
    }

    public NumProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Attributes must be read before initPaint, because the paints take their colors and text
        // size from those fields.
        initTypeAttrs(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measure(widthMeasureSpec, true);
        int height = measure(heightMeasureSpec, false);
        setMeasuredDimension(width, height);
    }

    /**
     * 获得测量宽高
     */
    private int measure(int measureSpec, boolean isWidth) {
        // EXACTLY takes the spec size. Otherwise the suggested minimum plus padding is used.
        // AT_MOST keeps the larger of that and the spec size for the width, so wrap_content still
        // fills the offered width, and the smaller for the height. UNSPECIFIED keeps it as it is.
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight()
                : getPaddingTop() + getPaddingBottom();
        if (mode == MeasureSpec.EXACTLY) { // 当宽度或高度设置为具体长度、match_parent时，mode都为MeasureSpec.EXACTLY
            result = val;
        } else {
            result = isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight();
            result += padding;
            if (mode == MeasureSpec.AT_MOST) { // mode==MeasureSpec.AT_MOST为wrap_content
                // For example, with a 20px minimum and no padding, an AT_MOST width of 300 gives
                // 300 while an AT_MOST height of 100 gives 20.
                result = isWidth ? Math.max(result, val) : Math.min(result, val);
            }
        }
        return result;
    }

    /**
     * 获得最小高度
     */
    @Override
    protected int getSuggestedMinimumHeight() {
        // The tallest of the text size and both bar heights; text of 20px with bars of 2px and 3px
        // gives 20.
        return (int) Math.max(mTxtSise, Math.max(mUnReachHeight, mReachHeight));
    }

    /**
     * 获得最小宽度
     */
    @Override
    protected int getSuggestedMinimumWidth() {
        // Only the text size, so under AT_MOST the width normally ends up as the full offered
        // size.
        return (int) mTxtSise;
    }

    private void initPaint() {
        mUnReacherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnReacherPaint.setColor(mUnReachColor);
        mReacherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mReacherPaint.setColor(mReachColor);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(mTxtColor);
        textPaint.setTextSize(mTxtSise);
    }

    /**
     * When animated, each frame sets the target times the fraction, truncated, rather than moving
     * on from the previous progress: a target of 60 at fraction 0.5 shows 30. The 800 is the
     * duration argument handed to FrameAnimator.
     */
    public void setProgress(final int progress, boolean isShowAnimator){
        if(isShowAnimator){
            FrameAnimator.runAnimation(new FrameAnimator.FrameListener() {
                @Override
                public void onAnimationStart() {

                }

                @Override
                public void onAnimationEnd() {
                }

                @Override
                public void onProgress(float fraction) {
                    int animProgresse = (int)(progress * fraction);
                    setProgress(animProgresse);
                }
            }, 800);
        }
        else {
            setProgress(progress);
        }
    }

    /**
     * 设置进度
     */
    private void setProgress(int progress) {
        // Out-of-range values are dropped silently and leave the progress and drawing unchanged;
        // both bounds are inclusive, so 0 and mMaxProgress are accepted.
        if (progress < 0 || progress > mMaxProgress) {
            return;
        }
        mCurProgress = progress;
        invalidate();
    }

    private void resetProgressAndInvalidate(){
        mCurProgress = 0;
        invalidate();
    }


    /**
     * 加载属性
     */
    private void initTypeAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // The theme lookup merges the XML attributes with the defStyleAttr style; the TypedArray
        // is recycled once every value has been read.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                com.evrovan.activity.src.R.styleable.NumProgressBar,
                defStyleAttr, 0);
        // Defaults are max 100, reached height 1.5dp, unreached height 1dp, text 10dp and offset
        // 3dp.
        mCurProgress = ta.getInt(com.evrovan.activity.src.R.styleable.NumProgressBar_npbProgress, 0);
        mMaxProgress = ta.getInt(com.evrovan.activity.src.R.styleable.NumProgressBar_npbMax, 100);
        mUnReachColor = ta.getColor(com.evrovan.activity.src.R.styleable.NumProgressBar_npbUnreachedColor, DEFAULT_UNREACHED_COLOR);
        mUnReachHeight = ta.getDimension(com.evrovan.activity.src.R.styleable.NumProgressBar_npbUnreachedHeight, ScreenUtils.dpToPx(1.0f));
        isShowProgressText = ta.getBoolean(com.evrovan.activity.src.R.styleable.NumProgressBar_npbShowProgressText, false);
        isShowUnreach = ta.getBoolean(com.evrovan.activity.src.R.styleable.NumProgressBar_npbShowUnreached, false);
        mReachColor = ta.getColor(com.evrovan.activity.src.R.styleable.NumProgressBar_npbReachedColor, DEFAULT_REACHED_COLOR);
        mReachHeight = ta.getDimension(com.evrovan.activity.src.R.styleable.NumProgressBar_npbReachedHeight, ScreenUtils.dpToPx(1.5f));
        mTxtSise = ta.getDimension(com.evrovan.activity.src.R.styleable.NumProgressBar_npbTextSize, ScreenUtils.dpToPx(10));
        mTxtColor = ta.getColor(com.evrovan.activity.src.R.styleable.NumProgressBar_npbTextColor, DEFAULT_TEXT_COLOR);
        mTextOffset = ta.getDimension(com.evrovan.activity.src.R.styleable.NumProgressBar_npbTextOffset, ScreenUtils.dpToPx(3.0f));
        mTextVisible = ta.getInt(com.evrovan.activity.src.R.styleable.NumProgressBar_npbTextVisibility, 0);
        ta.recycle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // A Bundle is used so that View's own state can be carried alongside, under SUPER_STATE.
        final Bundle bundle = new Bundle();
        bundle.putParcelable(SUPER_STATE, super.onSaveInstanceState());
        bundle.putInt(PROGRESS, mCurProgress);
        bundle.putInt(MAX_PROGRESS, mMaxProgress);
        bundle.putInt(UNREACHCOLOR, mUnReachColor);
        bundle.putFloat(UNREACHHEIGHT, mUnReachHeight);
        bundle.putInt(REACHCOLOR, mReachColor);
        bundle.putFloat(REACHHEIGHT, mReachHeight);
        bundle.putBoolean(IS_SHOW_UNREACH, isShowUnreach);
        bundle.putBoolean(IS_SHOW_TEXT, isShowProgressText);
        bundle.putFloat(TXTSISE, mTxtSise);
        bundle.putInt(TXTCOLOR, mTxtColor);
        bundle.putFloat(TEXTOFFSET, mTextOffset);
        bundle.putInt(TEXTVISIBLE, mTextVisible);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // View only accepts its own saved state, which is kept inside the bundle
        Parcelable superState = state instanceof Bundle ? ((Bundle) state).getParcelable(SUPER_STATE) : state;
        super.onRestoreInstanceState(superState);
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            mCurProgress = bundle.getInt(PROGRESS, mCurProgress);
            mMaxProgress = bundle.getInt(MAX_PROGRESS, mMaxProgress);
            mUnReachColor = bundle.getInt(UNREACHCOLOR, DEFAULT_UNREACHED_COLOR);
            mReachColor = bundle.getInt(REACHCOLOR, DEFAULT_REACHED_COLOR);
            mTxtSise = bundle.getFloat(TXTSISE, 0);
            mTxtColor = bundle.getInt(TXTCOLOR, 0);
            mTextOffset = bundle.getFloat(TEXTOFFSET, 0);
            mTextVisible = bundle.getInt(TEXTVISIBLE, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layout must be computed before startDraw, and progressNumDrawName is only filled in
        // on the text path.
        if(isShowProgressText){
            calculateNumProgressWithText();
        }
        else {
            calculateNumProgressNoText();
        }
        startDraw(canvas);
    }

    private void startDraw(Canvas canvas){
        // The reached bar is always drawn, even at zero progress where its width is zero.
        canvas.drawRoundRect(reachProgressRect,0,10,mReacherPaint);
        if(isShowUnreach){
            canvas.drawRoundRect(unReachProgressRect,0,0,mUnReacherPaint);
        }
        if(isShowProgressText) {
            canvas.drawText(progressNumDrawName, progressNumDrawX, progressNumDrawY, textPaint);
        }
    }

    private void calculateNumProgressNoText(){
        // mTextOffset is subtracted even with no text. For example, 200px wide with no padding, a
        // 6px offset and progress 50 of 100 give realWidth 194 and a reached right edge at 97; at
        // full progress the unreached bar still covers the last 6px.
        int realWidth = (int) (getWidth() - getPaddingLeft() - getPaddingRight() - mTextOffset);
        reachProgressRect.left = getPaddingLeft();
        // Both bars are centered on half the view height (integer division), each with its own
        // thickness.
        reachProgressRect.top = (int)((getHeight()/2)-mReachHeight/2);
        reachProgressRect.bottom = (int)(reachProgressRect.top + mReachHeight);
        reachProgressRect.right = getPaddingLeft() + (int) (realWidth * (mCurProgress / (float)mMaxProgress));

        // The unreached bar starts exactly at the reached bar's end and runs to the right padding
        // edge.
        unReachProgressRect.left = reachProgressRect.right;
        unReachProgressRect.top = (int)((getHeight()/2)-mUnReachHeight/2);
        unReachProgressRect.bottom = (int)(unReachProgressRect.top + mUnReachHeight);
        unReachProgressRect.right = getWidth() - getPaddingRight();
    }

    private void calculateNumProgressWithText(){
        // Integer percentage of progress over max, so 1 of 3 shows 33%; mMaxProgress must not be
        // zero, because the integer division would throw ArithmeticException.
        progressNumDrawName = String.format("%d", (int) ((mCurProgress * 100 / mMaxProgress))) + "%";
        progressNumDrawWidth = textPaint.measureText(progressNumDrawName);
        // The bar width leaves room for the text plus one offset on each side. For example, 300px
        // wide with no padding, a 6px offset, 30px of text and progress 40 give realWidth 258, a
        // reached right edge at 103, the text at x 109 and the unreached start at 145.
        int realWidth = (int) (getWidth() - getPaddingLeft() - getPaddingRight() - mTextOffset * 2 - progressNumDrawWidth);

        reachProgressRect.left = getPaddingLeft();
        reachProgressRect.top = (int) ((getHeight() / 2) - mReachHeight / 2);
        reachProgressRect.bottom = (int) (reachProgressRect.top + mReachHeight);
        reachProgressRect.right = getPaddingLeft() + (int) (realWidth * (mCurProgress / (float) mMaxProgress));

        progressNumDrawX = (mTextOffset + reachProgressRect.right);
        // ascent is negative and descent positive, so subtracting their average from mid-height
        // puts the middle of the glyphs on the bar's center line.
        progressNumDrawY = (int) (getHeight() / 2 - ((textPaint.descent() + textPaint.ascent()) / 2));


        // The unreached bar begins after the text and a second offset, so the text sits in a gap
        // between the two bars.
        unReachProgressRect.left = (int) ((reachProgressRect.right + mTextOffset + progressNumDrawWidth + mTextOffset));
        unReachProgressRect.top = (int) ((getHeight() / 2) - mUnReachHeight / 2);
        unReachProgressRect.bottom = (int) (unReachProgressRect.top + mUnReachHeight);
        unReachProgressRect.right = getWidth() - getPaddingRight();
    }
}
