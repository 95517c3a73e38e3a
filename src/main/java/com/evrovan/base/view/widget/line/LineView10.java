/*
 * Draws one drawable as a fixed-width bar, centred horizontally and vertically, whose height
 * follows a scale factor applied to a minimum height from resources. Size changes and setScaleY
 * both feed updateRectF, which sets the drawable's bounds that onDraw paints; onNightModeChanged
 * reloads the drawable and resets the scale to 1.
 */
package com.evrovan.base.view.widget.line;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.evrovan.night.widget.NightView;
import com.evrovan.speech.R;

public class LineView10 extends NightView {

	private int height;

	private float minHeight;

	private int realWidth;

	private int left;

	private int right;

	private float scaleY = 1;

	private Drawable backGround;

	private Context mContext;

	public LineView10(Context context) {
		super(context);
		init(context);
	}

	public LineView10(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LineView10(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	public void onNightModeChanged(boolean dayMode) {
		super.onNightModeChanged(dayMode);
		// The newly loaded drawable needs bounds before it is drawn; setScaleY(1) below computes
		// them and requests a redraw.
		backGround = mContext.getResources().getDrawable(R.drawable.speech_voice_line_bg_10);
		setScaleY(1);
	}

	private void init(Context context) {
		mContext = context;
		minHeight = context.getResources().getDimension(R.dimen.speech_line_min_height);
		Resources res = context.getResources();
		backGround = res.getDrawable(R.drawable.speech_voice_line_bg_10);
		realWidth = res.getDimensionPixelSize(R.dimen.speech_line_real_width);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// With w = 100 and realWidth = 10, left is 45 and right is 55.
		left = (w - realWidth) / 2;
		right = left + realWidth;
		height = h;
		updateRectF();
	}

	private void updateRectF() {
		// Bar height is scaleY times minHeight, truncated; if it exceeds the view height, top goes
		// negative and the bar spills past both edges.
		int height_tmp = (int) (scaleY * minHeight);
		int top_tmp = (int) ((height - height_tmp) / 2.0f);
		int bottom_tmp = top_tmp + height_tmp;
		backGround.setBounds(left, top_tmp, right, bottom_tmp);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		backGround.draw(canvas);
	}

	@Override
	public void setScaleY(float f) {
		this.scaleY = f;
		updateRectF();
		invalidate();
	}

	@Override
	public float getScaleY() {
		return scaleY;
	}

}
