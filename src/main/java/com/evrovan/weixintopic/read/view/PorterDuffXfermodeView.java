/*
 * A view that paints a white circle in XOR transfer mode over the position of an anchor view and
 * forwards any click on itself to a PopupClickListener. Only the four-argument constructor
 * supplies the anchor, listener and screen height; onDraw and onClick use those fields directly,
 * so that constructor is the one to use for drawing and clicking.
 */
package com.evrovan.weixintopic.read.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

public class PorterDuffXfermodeView extends View implements View.OnClickListener{

    private Paint mPaint;
    private View mView;
    private Context mContext;
    private PopupClickListener mPopupWindow;
    /**
     * Used as the bottom edge from which the circle's centre is placed.
     */
    private int mScreenHeigh;

    public PorterDuffXfermodeView(Context context) {
        this(context, null);

    }


    public PorterDuffXfermodeView(Activity context, View view, PopupClickListener popupWindow, int screenHeigh) {
        this(context, null);
        this.mView = view;
        this.mContext = context;
        this.mPopupWindow = popupWindow;
        this.mScreenHeigh = screenHeigh;
    }

    public PorterDuffXfermodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        setOnClickListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // XOR keeps source and destination pixels only where they do not overlap, so the opaque
        // circle cuts through content already drawn beneath it.
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
        mPaint.setXfermode(xfermode);
        mPaint.setAlpha(255);
        mPaint.setColor(0xFFFFFFFF);

        // Centre x is the anchor's x plus half its width, centre y is mScreenHeigh minus half the
        // anchor's height, radius is two thirds of its height; e.g. an anchor at x=300, 120 wide
        // and 90 high on a 1920 screen gives centre (360, 1875) and radius 60.
        canvas.drawCircle(mView.getX()+mView.getWidth()/2, mScreenHeigh - mView.getHeight()/2, mView.getHeight()*2/3, mPaint);
    }


    @Override
    public void onClick(View v) {
        mPopupWindow.onViewClick();
    }

    public interface PopupClickListener {
         void onViewClick();
    }
}
