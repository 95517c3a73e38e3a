/*
 * List view built on NightListView that swaps its selector drawable at each touch-down, so the
 * pressed highlight's corners match the touched row's place in the list. Only the selector is
 * changed; touch handling itself is left to the superclass.
 */
package com.evrovan.base.view.dlg.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;

import com.evrovan.night.widget.NightListView;
import com.evrovan.webview.R;

/**
 * 
 * 圆角列表
 */
public class DialogRoundCornerListView extends NightListView {

	public DialogRoundCornerListView(Context context) {
		super(context);
	}

	public DialogRoundCornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DialogRoundCornerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Maps the touch point to a row; a touch that lands on no row gives INVALID_POSITION
			// and keeps the current selector.
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != AdapterView.INVALID_POSITION) {
				// Example with 3 rows: row 0 gets top corners, row 2 bottom corners and row 1
				// none; with a single row, row 0 is also the last and gets all four corners.
				if (position == 0) {
					// 第一个item
					if (position == getAdapter().getCount() - 1) {
						// 只有一个 选择器是全部圆角
						setSelector(R.drawable.dialog_bg_btn_corners_all);
					} else {
						setSelector(R.drawable.dialog_bg_btn_corners_top_left_right);
					}
				} else if (position == getAdapter().getCount() - 1) {
					// 最后一个
					setSelector(R.drawable.dialog_bg_btn_corners_bottom_left_right);
				} else {
					// 中间
					setSelector(R.drawable.dialog_bg_btn_corners_none);
				}
			}
			break;
		}
		// Always returns the superclass result, so interception and the pressed state follow
		// normal list handling.
		return super.onInterceptTouchEvent(ev);
	}
	
}
