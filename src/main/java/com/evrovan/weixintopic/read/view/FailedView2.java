/*
 * Shows a load-failure panel with a retry button that calls back a RefreshCallBack, and a hint
 * that opens a network check page. onNetInvalid and onReceiveErr each make the panel visible and
 * swap in the icon, fixed message and hint visibility for a network failure or a load failure.
 * hide removes the panel from layout. refresh simulates a retry tap, so code can trigger the same
 * callback a user would.
 */
package com.evrovan.weixintopic.read.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.night.widget.NightLinearLayout;
import com.evrovan.search.profile.DisclaimerActivity;
import com.evrovan.webview.R;

public class FailedView2 extends NightLinearLayout {
    private TextView mTvError, mTvRefresh;
    private ImageView mIvError;
    private TextView mTvCheckHint;
    private RefreshCallBack mCallBack;

    @TargetApi(11)
    public FailedView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public FailedView2(Context context) {
        super(context);
        initView(context);
    }

    public FailedView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The layout inflated as this view's content.
     */
    protected int getContentLayout() {
        return R.layout.view_loading_failed_or_error;
    }

    private void initView(final Context context) {
        // getContentLayout is called from the constructor, so a subclass override runs before that
        // subclass's own fields are initialised. The layout it returns must contain every id
        // looked up below.
        LayoutInflater.from(context).inflate(getContentLayout(), this, true);
        mTvError = (TextView) findViewById(R.id.tv_base_network_error);
        mTvRefresh = (TextView) findViewById(R.id.error_refresh);
        mTvRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read when the tap happens, so setCallBack may come after
                // construction. Until it is set, a tap does nothing.
                if (mCallBack != null) {
                    mCallBack.onRetry();
                }
            }
        });
        mIvError = (ImageView) findViewById(R.id.iv_base_network_error);
        mTvCheckHint = (TextView) findViewById(R.id.tv_base_check_hint);
        mTvCheckHint.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DisclaimerActivity.openNetErrorChackPage(context);
            }
        });
    }

    public void setCallBack(RefreshCallBack callBack) {
        mCallBack = callBack;
    }


    public void refresh() {
        mTvRefresh.performClick();
    }

    public interface RefreshCallBack {
        void onRetry();
    }

    public void onNetInvalid() {
        setVisibility(VISIBLE);
        mIvError.setImageResource(R.drawable.load_fail_net_pic);
        mTvError.setText("网络异常，请检查网络");
        mTvCheckHint.setVisibility(View.VISIBLE);
    }


    public void onReceiveErr() {
        setVisibility(VISIBLE);
        mIvError.setImageResource(R.drawable.load_fail_pic);
        mTvError.setText("页面加载失败，请检查网络或重试");
        mTvCheckHint.setVisibility(View.GONE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the panel takes no space while hidden.
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
