/*
 * Shows a full-area failure message with an icon, text, a retry button and a hint that opens a
 * network check page. It switches between no-channel-data, network-error and no-city-channel-data
 * presentations. Each style method records its constant in style and rewrites the icon, message,
 * retry label and hint visibility together, so getStyle tells callers what a retry click should
 * do. Retry clicks go to a plain OnClickListener or to a FailedListener, whichever was set last.
 */
package com.evrovan.weixintopic.read.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.night.widget.NightLinearLayout;
import com.evrovan.search.profile.DisclaimerActivity;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

public class FailedView extends NightLinearLayout implements View.OnClickListener {


	/** 无频道数据 */
	public final static int STYLE_NO_CHANNEL_DATA = 1;

	/** 网络出错 */
	public final static int STYLE_NETWORK_ERROR = 2;

	/** 无同城频道数据 */
	public final static int STYLE_NO_CITY_CHANNEL_DATA = 4;

	private LinearLayout mRootView;
	private TextView mTvError, mTvRefresh;
	private ImageView mIvError;
	private TextView mTvCheckHint;
	/**
	 * Starts as STYLE_NO_CHANNEL_DATA, although the child views keep the layout's own content
	 * until one of the style methods runs.
	 */
	private int style = STYLE_NO_CHANNEL_DATA;
	private FailedListener failedListener;


	public FailedView(Context context) {
		super(context);
		initView(context);
	}

	public FailedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@TargetApi(11)
	public FailedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Called from every constructor, so the child view fields are assigned as soon as the view is
	 * built.
	 */
	private void initView(final Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_loading_failed_or_error, this, true);
		mRootView = (LinearLayout) findViewById(R.id.ll_root_view);
		mTvError = (TextView) findViewById(R.id.tv_base_network_error);
		mTvRefresh = (TextView) findViewById(R.id.error_refresh);
		mIvError = (ImageView) findViewById(R.id.iv_base_network_error);
		mTvCheckHint = (TextView) findViewById(R.id.tv_base_check_hint);
		mTvCheckHint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DisclaimerActivity.openNetErrorChackPage(context);
			}
		});
	}

	public void setSmallTopPadding66() {
		mRootView.setPadding(0, ScreenUtils.dp2px(66F), 0, 0);
		mRootView.setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void setRetryOnClickListener(OnClickListener l) {
		// Both this method and setListener set the single click listener of the same button, so
		// whichever is called last replaces the other.
		mTvRefresh.setOnClickListener(l);
	}

	public void setListener(FailedListener l){
		failedListener=l;
		mTvRefresh.setOnClickListener(this);
	}

	@Override
	public void onClick(View v){
		// Only the refresh button has this view as its listener, so any other id falls through
		// with no action.
		switch (v.getId()){
			case R.id.error_refresh:
				if (failedListener!=null)failedListener.onRetry();
				break;
		}
	}

	public void setErrorTxt(@StringRes int id) {
		mTvError.setText(id);
	}

	public void setNetErrorStyle() {
		style = STYLE_NETWORK_ERROR;
		mIvError.setImageResource(R.drawable.load_fail_net_pic);
		mTvError.setText(getContext().getString(R.string.no_net));
		mTvRefresh.setText(getContext().getString(R.string.retry));
		mTvCheckHint.setVisibility(VISIBLE);
	}

	public void setNoDataErrorStyle() {
		style = STYLE_NO_CHANNEL_DATA;
		mIvError.setImageResource(R.drawable.load_fail_pic);
		mTvError.setText(getContext().getString(R.string.network_ui_retry_no_channel_data));
		mTvRefresh.setText(getContext().getString(R.string.retry));
		mTvCheckHint.setVisibility(GONE);
	}

    public void setNoCityChannelDataErrorStyle() {
        style = STYLE_NO_CITY_CHANNEL_DATA;
        mIvError.setImageResource(R.drawable.load_fail_pic);
        mTvError.setText(getContext().getString(R.string.network_ui_retry_no_city_channel_data));
        // In this style the retry button is relabelled to a switch-city action.
        mTvRefresh.setText(getContext().getString(R.string.network_ui_switch_city));
        mTvCheckHint.setVisibility(GONE);
    }

	public int getStyle() {
		return style;
	}

	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}

	public void doRefreshClick() {
		// performClick runs whichever listener was installed last, through setRetryOnClickListener
		// or setListener.
		if (mTvRefresh != null)
			mTvRefresh.performClick();
	}

	public interface FailedListener {
		void onRetry();
	}

}
