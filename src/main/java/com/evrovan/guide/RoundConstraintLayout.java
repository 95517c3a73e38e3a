/*
 * ConstraintLayout that paints a white rounded rectangle with a 6 dp corner radius over its full
 * bounds.
 */
package com.evrovan.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import com.taltevel.common.util.ScreenUtils;

public class RoundConstraintLayout extends ConstraintLayout {
	private Paint paint = new Paint();
	private int radius = ScreenUtils.dp2px(6.0F);

	public RoundConstraintLayout(Context context) {
		this(context, null);
	}

	public RoundConstraintLayout(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public RoundConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RectF rectF = new RectF(0, 0, getWidth(), getHeight());
		paint.setColor(Color.WHITE);
		canvas.drawRoundRect(rectF, radius, radius, paint);
	}
}
