/*
 * A LinearLayout around a Lottie view that plays a character's entry, looping idle and exit
 * animations. The assets are read from a day or night folder according to NightModeHelper. Each
 * public method returns early, and isWangzaiViewVisibility returns false, when ARUtils.isSupport()
 * is false. Showing plays the entry once, then switches to the loop after 500 ms. Exit plays the
 * exit clip and hides the root after 233 ms.
 */
package com.evrovan.speech.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.evrovan.activity.src.binding.WangzaiAnimBinding;
import com.evrovan.ar.ARUtils;
import com.evrovan.night.NightModeHelper;
import com.evrovan.webview.R;

public class WangzaiAnimView extends LinearLayout {
    private Context mContext;
    private WangzaiAnimBinding mBinding;

    public WangzaiAnimView(Context context) {
        this(context, null, 0);
    }

    public WangzaiAnimView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WangzaiAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mBinding = DataBindingUtil.inflate((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                R.layout.layout_wangzai_anim, this, true);
    }


    /**
     * cancelAnimation stops a loop left from an earlier show. The 500 ms timer is not tied to the
     * entry clip's length, so whichever composition loads last replaces what is playing.
     */
    public void startDisplayAnim() {
        if (!ARUtils.isSupport()) {
            return;
        }
        mBinding.root.setVisibility(View.VISIBLE);
        mBinding.wangzaiAnim.cancelAnimation();

        showAnimation(mBinding.wangzaiAnim, "wangzai_entry.json", false);
        mBinding.wangzaiAnim.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAnimation(mBinding.wangzaiAnim, "wangzai_circulation.json", true);
            }
        }, 500);
    }

    /**
     * Loading is asynchronous. Once the composition arrives, the callback sets it, points image
     * assets at the same day/night folder, applies looping, rewinds to 0 and plays. For example,
     * with night mode on and "wangzai_entry.json", the asset path is
     * "speech/night/wangzai_entry.json".
     */
    private void showAnimation(final LottieAnimationView lottieAnimationView, final String fileName, final boolean isloop) {
        LottieComposition.Factory.fromAssetFileName(mContext, getDayOrNightMode() + fileName, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                lottieAnimationView.setComposition(composition);
                lottieAnimationView.setImageAssetsFolder(getDayOrNightMode());
                lottieAnimationView.loop(isloop);
                lottieAnimationView.setProgress(0);
                lottieAnimationView.playAnimation();
            }
        });
    }

    private String getDayOrNightMode() {
        return NightModeHelper.isNightModeOn() ? "speech/night/" : "speech/day/";
    }

    /**
     * This is false on devices without AR support, even if the root happens to be visible.
     */
    public boolean isWangzaiViewVisibility() {
        return ARUtils.isSupport() && mBinding.root.getVisibility() == View.VISIBLE;
    }

    public void startExitAnim() {
        if (!ARUtils.isSupport()) {
            return;
        }
        showAnimation(mBinding.wangzaiAnim, "wangzai_exit.json", false);

        // The root is hidden 233 ms after the exit clip is requested, whether or not the clip has
        // loaded or finished by then.
        mBinding.wangzaiAnim.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBinding.root.setVisibility(View.GONE);
            }
        }, 233);
    }


    public void clearWangzaiAnim(boolean haveExitAnim) {
        if (!ARUtils.isSupport()) {
            return;
        }

        // Hides the root immediately. Only when haveExitAnim is true is the exit clip also loaded
        // and played.
        mBinding.root.setVisibility(View.GONE);
        if (haveExitAnim)
            showAnimation(mBinding.wangzaiAnim, "wangzai_exit.json", false);
    }

}
