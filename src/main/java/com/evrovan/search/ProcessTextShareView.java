/*
 * Share panel that inflates a data-bound layout into itself and turns taps on its rows into calls
 * on a single OnItemClickListener. One row reports onCancel, and each of the others passes a fixed
 * platform label to onPlatformSelected. The caller sets the title and the listener. Because every
 * click handler calls the listener directly, it has to be set before any row can be tapped.
 */
package com.evrovan.search;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrovan.activity.src.binding.ProcessTextShareBinding;
import com.evrovan.webview.R;

public class ProcessTextShareView extends RelativeLayout {

    private ProcessTextShareBinding mBinding;

    private Context mContext;

    /**
     * The shorter constructors chain to the three-argument one, so initView runs exactly once
     * however the view is built.
     */
    public ProcessTextShareView(Context context) {
        this(context, null);
    }

    public ProcessTextShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProcessTextShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated layout becomes a child of this RelativeLayout.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.layout_process_text_share, this, true);
        // This row reports a cancel rather than a platform.
        mBinding.downloadImageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onCancel();
            }
        });
        mBinding.wechatLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onPlatformSelected("微信");
            }
        });
        mBinding.pengyouquanLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onPlatformSelected("朋友圈");
            }
        });
        mBinding.qqLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onPlatformSelected("QQ");
            }
        });
        // Hidden, so its listener stays registered but can't be tapped while the row is gone.
        mBinding.weiboLayout.setVisibility(GONE);
        mBinding.weiboLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onPlatformSelected("新浪微博");
            }
        });
    }

    public void setTitle(String title) {
        mBinding.shareTitle.setText(title);
    }

    /**
     * Abstract, so every listener has to implement both callbacks.
     */
    public static abstract class OnItemClickListener {

        public abstract void onCancel();

        public abstract void onPlatformSelected(String platformName);
    }

    private OnItemClickListener onItemClickListener;

    /**
     * Replaces any earlier listener, since only one is held.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
