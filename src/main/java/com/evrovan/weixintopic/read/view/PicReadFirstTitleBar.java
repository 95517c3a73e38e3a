package com.evrovan.weixintopic.read.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.evrovan.webview.R;

/**
 * A title bar that inflates a fixed layout and forwards clicks on its back and setting views to a
 * TitleBarListener. Every constructor inflates the layout and then calls initView, which registers
 * this view as the click handler for both ids; onClick dispatches on the clicked view's id.
 */
public class PicReadFirstTitleBar extends FrameLayout implements View.OnClickListener {
    private TitleBarListener onTitlebarListenerCallback;
    private boolean mStyleDark;

    public PicReadFirstTitleBar(Context context) {
        super(context);
        View.inflate(context, R.layout.pic_weixin_read_first_titlebar_layout, this);
        initView();
    }

    public PicReadFirstTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.pic_weixin_read_first_titlebar_layout, this);
        initView();
    }

    public PicReadFirstTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View.inflate(context, R.layout.pic_weixin_read_first_titlebar_layout, this);
        initView();
    }

    private void initView() {
        // Both ids must exist in the inflated layout, since findViewById's result is used without
        // a null check.
        findViewById(R.id.setting).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    public void setOnTitlebarListenerCallback(TitleBarListener onTitlebarListenerCallback) {
        this.onTitlebarListenerCallback = onTitlebarListenerCallback;
    }

    @Override
    public void onClick(View v) {
        // Only the back and setting ids are handled; with no listener set, clicks on either are
        // ignored.
        switch (v.getId()) {
            case R.id.back:
                if (onTitlebarListenerCallback != null)
                    onTitlebarListenerCallback.onBackClick();
                break;
            case R.id.setting:
                if (onTitlebarListenerCallback != null)
                    onTitlebarListenerCallback.onSettingClick();
                break;
        }
    }

    /**
     * Receives the two title-bar actions; a single implementation handles both buttons.
     */
    public interface TitleBarListener {
        void onBackClick();

        void onSettingClick();
    }
}
