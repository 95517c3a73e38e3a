package com.evrovan.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evrovan.speech.view.LongClickImageView;
import com.evrovan.speech.view.MikEntryBaseView;

/**
 * 搜索结果页底部的语音入口：一个麦克风按钮，按下进入语音搜索，长按时把后续触摸交给语音面板。
 */
public class MikEntryView extends MikEntryBaseView {

    public MikEntryView(Context context) {
        super(context);
    }

    public MikEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        setGravity(Gravity.CENTER);
        mIvMik = new LongClickImageView(context);
        addView(mIvMik, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setClickListener();
    }

    /**
     * 换麦克风图标，并去掉按钮背景。
     */
    public void setImageResourceAndClearBackground(int resId) {
        mIvMik.setImageResource(resId);
        mIvMik.setBackgroundDrawable(null);
    }

    /**
     * 语音面板关闭后复位：取消按下状态，触摸回到按钮自己处理。
     */
    public void reset() {
        mIvMik.setPressed(false);
        mIvMik.setOnTouchListener(null);
        TouchEventDispatcher.getInstance().setOwner(null);
    }
}
