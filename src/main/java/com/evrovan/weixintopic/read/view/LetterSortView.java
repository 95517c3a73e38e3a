/*
 * Draws a vertical index bar whose top slot is an icon bitmap followed by the letters A to Z, and
 * maps vertical touch positions to those same slots. While a finger is down, each change of slot
 * reports sortLetters[c] to the listener, shows it in an optional TextView and redraws with that
 * letter highlighted. On release the highlight clears, the listener hears
 * onTouchingLetterReleased, and the TextView is hidden about a second later unless a newer release
 * has happened or a slot is selected again. onDraw and dispatchTouchEvent compute the slot height
 * with the same formula, keeping drawn and touched slots aligned.
 */
package com.evrovan.weixintopic.read.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evrovan.night.NightModeHelper;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

public class LetterSortView extends View {

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Index 0 ("#") is the icon slot: onDraw draws the bitmap there, yet a touch above the letters
     * still reports "#".
     */
    public static String[] sortLetters = {"#","A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M","N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * -1 means no slot is selected. It is reset only on ACTION_UP and ACTION_CANCEL.
     */
    private int choose = -1;//选中
    private Paint paint;
    private TextView mTextDialog;
    /**
     * Loaded once in init; its height shifts every letter down and is subtracted in both drawing
     * and touch mapping.
     */
    private Bitmap iconBitmap;
    /**
     * Time of the latest release, read by the delayed hide so that only the newest release's timer
     * can hide the dialog.
     */
    private long upActionTime;


    /**
     * Optional; when it is null, touches only reach the listener.
     */
    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    public LetterSortView(Context context) {
        this(context,null);
    }
    public LetterSortView(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public LetterSortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        paint = new Paint();
        BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.city_location_chose_list_ic_d);
        iconBitmap = drawable.getBitmap();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();// 获取对应高度
        int width = getWidth(); // 获取对应宽度
        int paddingBottom = getPaddingBottom();
        int paddingTop = getPaddingTop();
        int iconheight = iconBitmap.getHeight();
        // Example: height 700, paddings 10 and 10 and a 30 px icon give (700 − 20 − 30) / 26 = 25
        // px per letter; integer division drops any remainder.
        int singleHeight = (height - paddingBottom - paddingTop - iconheight) / (sortLetters.length-1);// 获取每一个字母的高度

        final float screenScale = ScreenUtils.getScreenScale();
        for (int i = 0; i < sortLetters.length; i++) {
            if (i == 0) {
                int top = 0;
                int left = width / 2 - iconBitmap.getWidth() / 2;
                canvas.drawBitmap(iconBitmap, left, top + paddingTop, paint);
                // From here paddingTop includes the icon height, so letter i's baseline is top
                // padding + icon + singleHeight·i; with the numbers above, A sits at 65 and Z at
                // 690, just above the bottom padding.
                paddingTop += iconheight;
            } else {
                if (NightModeHelper.isNightModeOn()) {
                    paint.setColor(getResources().getColor(R.color.night_7e8288));
                } else {
                    paint.setColor(getResources().getColor(R.color.background_666666));
                }
                paint.setAntiAlias(true);

                // Text size in pixels chosen by screen scale: below 2 gives 16, above 2.5 gives
                // 34, otherwise 22.
                if (screenScale < 2) {
                    paint.setTextSize(16);
                } else if (screenScale > 2.5){
                    paint.setTextSize(34);
                } else {
                    paint.setTextSize(22);
                }

                // The chosen letter overrides the normal color and turns on fake bold; slot 0
                // never reaches this branch, so choosing "#" highlights nothing.
                if (i == choose) {

                    if (NightModeHelper.isNightModeOn()) {
                        paint.setColor(Color.parseColor("#161718"));
                    } else {
                        paint.setColor(getResources().getColor(R.color.night_7e8288));
                    }
                    paint.setFakeBoldText(true);
                }
                float x = (width / 2) - (paint.measureText(sortLetters[i]) / 2);
                float y = singleHeight + (singleHeight * (i-1)) + paddingTop;
                canvas.drawText(sortLetters[i], x, y, paint);
                // reset clears color, size, anti-alias and bold, which is why they are set again
                // for every letter and the highlight doesn't carry to the next one.
                paint.reset();// 重置画笔
            }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // Touch y is mapped to the slots as drawn: top padding and icon give slot 0, then one
        // slot per letter height. Touches in the bottom padding fall outside 0..26.
        final int singleHeight = (getHeight() - getPaddingBottom() - getPaddingTop() - iconBitmap.getHeight()) / (sortLetters.length-1);
        final float letterY = y - getPaddingTop() - iconBitmap.getHeight();
        // With the numbers from onDraw, touch y 70 gives letterY 30 and c = 1 + 1 = 2 ("B"), whose
        // band 65–90 ends at B's baseline; y 695 gives letterY 655 and c = 27, which the range
        // check ignores.
        final int c = letterY < 0 ? 0 : 1 + (int) (letterY / singleHeight);// 去掉上边距和图标高度后按每个字母的高度计算点击的位置.

        // Every action except ACTION_UP and ACTION_CANCEL, including DOWN and MOVE, goes to default.
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Clearing choose also makes the next touch report its slot again, even when it is
                // the same slot as before.
                choose = -1;
                invalidate();
                upActionTime = System.currentTimeMillis();
                if (mTextDialog != null){

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //只有在1秒之后，如果sideBar已经处于抬起状态时才关闭mTextDialog，否则不做处理
                            long delayTime = 995; //这里给5ms的容差
                            // A later release updates upActionTime, so an earlier runnable then
                            // sees under 995 ms elapsed and skips; a new touch that selected a
                            // slot keeps choose at 0 or above and also prevents hiding.
                            if (mTextDialog!=null&&choose == -1&&System.currentTimeMillis()-upActionTime>delayTime){
                                mTextDialog.setVisibility(View.GONE);
                            }
                        }
                    },1000);
                }
                if (listener != null ) {
                    listener.onTouchingLetterReleased();
                }
                break;

            default:

                // Only slot changes are reported, so moving within one letter's band sends one
                // callback, not one per MOVE.
                if (oldChoose != c) {
                    if (c >= 0 && c < sortLetters.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(sortLetters[c]);
                        }
                        if (mTextDialog != null) {
                            mTextDialog.setText(sortLetters[c]);
                            mTextDialog.setVisibility(View.VISIBLE);
                        }

                        choose = c;
                        invalidate();
                    }
                }

                break;
        }
        // Returning true for every event keeps this view receiving the whole gesture, even when
        // the touch lands outside every slot.
        return true;
    }

    /**
     * 向外公开的方法
     *
     * @param onTouchingLetterChangedListener
     */
    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * 接口
     *
     */
    public interface OnTouchingLetterChangedListener {
        /**
         * Receives sortLetters[c], either "#" or a single capital letter, once per slot change.
         */
        public void onTouchingLetterChanged(String s);
        /**
         * Called on every ACTION_UP and ACTION_CANCEL, after the selection has been cleared.
         */
        public void onTouchingLetterReleased();
    }

}
