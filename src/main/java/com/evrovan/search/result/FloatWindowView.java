/*
 * Turns touches on a small floating window into drags and taps. On finger down it records where
 * the finger sits inside the view and on screen. Each move places the window's top-left corner at
 * the finger's screen position minus that inner offset, writes it into the layout params given
 * through setParams, pushes it to WindowManager and copies it into FloatWindowManager's static
 * offsets. On finger up, a movement under CLICK_EVENT_ERROR pixels on both axes counts as a tap
 * for the listener, and setParams must be called before the first drag.
 */
package com.evrovan.search.result;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evrovan.night.widget.NightLinearLayout;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

public class FloatWindowView extends NightLinearLayout {

	/**
	 * 手指移动距离小于5判断为点击事件
	 */
	private static final int CLICK_EVENT_ERROR = 5;

	/**
	 * 记录小悬浮窗的宽度
	 */
	public static int viewWidth;

	/**
	 * 记录小悬浮窗的高度
	 */
	public static int viewHeight;

	/**
	 * 记录系统状态栏的高度
	 */
	private static int statusBarHeight;

	/**
	 * 用于更新小悬浮窗的位置
	 */
	private WindowManager windowManager;

	/**
	 * 小悬浮窗的参数
	 */
	private WindowManager.LayoutParams mParams;
	
	/**
	 * 记录当前手指位置在屏幕上的横坐标值
	 */
	private float xInScreen;

	/**
	 * 记录当前手指位置在屏幕上的纵坐标值
	 */
	private float yInScreen;

	/**
	 * 记录手指按下时在屏幕上的横坐标的值
	 */
	private float xDownInScreen;

	/**
	 * 记录手指按下时在屏幕上的纵坐标的值
	 */
	private float yDownInScreen;

	/**
	 * 记录手指按下时在小悬浮窗的View上的横坐标的值
	 */
	private float xInView;

	/**
	 * 记录手指按下时在小悬浮窗的View上的纵坐标的值
	 */
	private float yInView;

	private Context mContext;
	private int lastPosX;
	private int lastPosY;

	private FloatWindowClickListener mClickListener;

	private ImageView floatMenuImage;

	public void setFloatWindowViewClickListener(FloatWindowClickListener listener) {
		this.mClickListener = listener;
	}

	/**
	 * Inflates view_float_window into this layout and stores the size declared on ll_window_layout
	 * in the static viewWidth and viewHeight, so every instance overwrites the same values.
	 */
	public FloatWindowView(Context context) {
		super(context);
		mContext = context;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(mContext).inflate(R.layout.view_float_window, this);
		floatMenuImage = (ImageView) findViewById(R.id.float_mini_btn);
		View view = findViewById(R.id.ll_window_layout);
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (DebugLog.debugEnabled) {
				DebugLog.log("FloatWindowSmallView -> onTouchEvent -> Down.");
			}
			floatMenuImage.setImageResource(R.drawable.float_menu_pressed);
			// 手指按下时记录必要数据,纵坐标的值都需要减去状态栏高度
			xInView = event.getX();
			yInView = event.getY();
			xDownInScreen = event.getRawX();
			yDownInScreen = event.getRawY() - ScreenUtils.getStatusBarHeight(mContext);
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - ScreenUtils.getStatusBarHeight(mContext);
			break;
		case MotionEvent.ACTION_MOVE:
			if (DebugLog.debugEnabled) {
				DebugLog.log("FloatWindowSmallView -> onTouchEvent -> Move.");
			}
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - ScreenUtils.getStatusBarHeight(mContext);
			// 手指移动的时候更新小悬浮窗的位置
			updateViewPosition();
			break;
		case MotionEvent.ACTION_UP:
			if (DebugLog.debugEnabled) {
				DebugLog.log("FloatWindowSmallView -> onTouchEvent -> Up.");
			}
			floatMenuImage.setImageResource(R.drawable.float_menu_normal);
			// 手指离开屏幕时，若横纵方向移动距离都小于CLICK_EVENT_ERROR，则视为触发了单击事件
			if (Math.abs(xDownInScreen - xInScreen) < CLICK_EVENT_ERROR && Math.abs(yDownInScreen - yInScreen) < CLICK_EVENT_ERROR) {
				if (mClickListener != null) {
					mClickListener.onFloatWindowViewClicked();
				}
			}
			break;
		default:
			break;
		}
		// Returning true for every action, ACTION_DOWN included, keeps the following move and up
		// events coming to this view.
		return true;
	}

	public void setParams(WindowManager.LayoutParams mParams) {
		this.mParams = mParams;
	}
	
	/**
	 * 更新小悬浮窗在屏幕中的位置。
	 */
	private void updateViewPosition() {
		// Example: the finger is pressed 20 px right of and 30 px below the view's corner and is
		// now at raw (300, 500) with a 60 px status bar, so yInScreen is 440 and the window moves
		// to (280, 410).
		lastPosX = (int) (xInScreen - xInView);
		lastPosY = (int) (yInScreen - yInView);
		FloatWindowManager.offsetX = lastPosX;
		FloatWindowManager.offsetY = lastPosY;

		mParams.x = lastPosX;
		mParams.y = lastPosY;

		try {
			windowManager.updateViewLayout(this, mParams);
		} catch (Exception e) {
		}
	}

	public interface FloatWindowClickListener {
		public void onFloatWindowViewClicked();
	}
}
