/*
 * Shows a floating back-to-home button inflated through data binding, whose show() pulses the
 * view's scale and, once the pulse ends, may show a tips bubble. The tips run through a Handler: a
 * show message makes tipsLayout visible and queues a hide message 3000 ms later. The hide message
 * writes false to floating_back_home_tips, so later calls to show() queue no bubble. Each show()
 * call also sends two statistics events.
 */
package com.evrovan.weixintopic.read.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.evrovan.activity.src.binding.PushFloatingBackHomeBinding;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.night.widget.NightFrameLayout;
import com.evrovan.webview.R;

public class FloatingBackLayout extends NightFrameLayout {

    private static final int TAG_SHOW_TIPS = 1;
    private static final int TAG_HIDE_TIPS = 2;

    /**
     * How long the tips bubble stays visible, in milliseconds, before the hide message runs.
     */
    private static final int DELAY_TIME = 3000;

    private Context context;

    /**
     * A Handler built without a Looper binds to the looper of the thread creating this view, so
     * both messages run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TAG_SHOW_TIPS:
                    mBinding.tipsLayout.setVisibility(VISIBLE);
                    handler.sendEmptyMessageDelayed(TAG_HIDE_TIPS, DELAY_TIME);
                    break;
                case TAG_HIDE_TIPS:
                    mBinding.tipsLayout.setVisibility(GONE);
                    //不再提示
                    SogouPrefs.getInstance().commitBoolean("floating_back_home_tips", false);
                    break;
            }
        }

    };

    private PushFloatingBackHomeBinding mBinding;

    public FloatingBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public FloatingBackLayout(Context context) {
        this(context, null);
    }

    public FloatingBackLayout(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr, so every constructor reaches initView through the
        // three-argument form.
        this(context, attrs, -1);
    }

    private void initView(Context context) {

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        mBinding = (PushFloatingBackHomeBinding) DataBindingUtil.inflate(inflater, R.layout.layout_push_floating_back_home, this, true);
    }

    /**
     * 显示动画，放大缩小浮动各个两次。
     * 显示提示，两秒后显示，三秒后隐藏
     */
    public void show() {
        // Keyframes 1 → 1.07 → 1 → 1.07 → 1 give two grow-and-shrink pulses; with the 1600 ms set
        // duration each of the four segments takes 400 ms.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, 1.07f, 1f, 1.07f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f, 1.07f, 1f, 1.07f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1600);
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.start();

        // Attaching the listener after start() still works, because onAnimationEnd fires only when
        // the 1600 ms run finishes.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showTips();
            }
        });

        DataSend.sendLogPair("39", "178");
        UmengStat.onEvent("weixin_push_home_icon_show");
    }


    private void showTips() {
        // The preference defaults to true, so before the first hide the bubble appears 2000 ms
        // after the pulse ends; once the hide has stored false, nothing is queued.
        if (SogouPrefs.getBoolean("floating_back_home_tips", true)) {
            handler.sendEmptyMessageDelayed(TAG_SHOW_TIPS, 2000);
        }
    }

}
