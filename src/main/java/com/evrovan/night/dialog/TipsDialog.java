/*
 * Transparent dialog that offers a one-tap switch between day and night mode. In onCreate it fades
 * and slides the tips panel up into place, picks its text from type, and logs a display event. The
 * first click on either button starts a fade-and-slide-down. When that animation ends, the right
 * button applies the mode through NightModeHelper and the close button stores a flag turning
 * further tips off; the dialog is then dismissed either way. clickId carries which button was
 * pressed from onClick to the end listener.
 */
package com.evrovan.night.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieComposition;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.view.dlg.BaseDialog;
import com.evrovan.night.NightConfig;
import com.evrovan.night.NightModeHelper;
import com.evrovan.utils.DensityUtils;
import com.evrovan.webview.R;

public class TipsDialog extends BaseDialog implements View.OnClickListener {

    /**
     * 64dp converted to pixels once at class load with the application context; it is the distance
     * the panel travels in both animations.
     */
    private static final int TIPS_HEIGHT = DensityUtils.dp2px(SogouApplication.getInstance(), 64.0F);

    private RelativeLayout rlNightTips;
    private final Activity act;
    private final int type;


    /**
     * Tapping outside dismisses the dialog directly, without the exit animation or any button
     * action.
     */
    public TipsDialog(@NonNull Activity activity, LottieComposition lottie, int type) {
        super(activity, R.style.Theme_Transparent);
        act = activity;
        setCanceledOnTouchOutside(true);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_night_mode_tips);
        rlNightTips = (RelativeLayout) findViewById(R.id.rl_night_tips);
        // INVISIBLE keeps the panel's layout space while it waits; the start listener makes it
        // visible once the animation begins.
        rlNightTips.setVisibility(View.INVISIBLE);
        animAndShow();
        final TextView tvTips = (TextView) findViewById(R.id.tv_tips);
        // Type 1 shows the day-mode text; every other type shows the night-mode text.
        if (type == 1) {
            tvTips.setText("开启日间模式");
        } else {
            tvTips.setText("开启夜间模式");
        }
        findViewById(R.id.btnRight).setOnClickListener(this);
        findViewById(R.id.btnClose).setOnClickListener(this);
        // Logs key 40 with a value chosen by NightConfig.isNightMode(type).
        DataSend.sendLogPair("40", NightConfig.isNightMode(type) ? "20" : "16");
    }

    /**
     * 0 means no button has been handled yet; it is set once and never cleared.
     */
    private int clickId;

    @Override
    public void onClick(View v) {
        // Later clicks during the exit animation are ignored, so the button action runs only once.
        if (clickId == 0) {
            clickId = v.getId();
            animAndDismiss();
        }
    }

    /**
     * Over 200ms the alpha goes 0 to 1 and the panel rises from TIPS_HEIGHT to 0. Only the
     * translation uses the decelerate interpolator; alpha keeps the animator default.
     */
    private void animAndShow() {
        TimeInterpolator interpolator = new DecelerateInterpolator();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(rlNightTips, "alpha", 0f, 1f)
                .setDuration(200);
        ObjectAnimator translation = ObjectAnimator.ofFloat(rlNightTips, "translationY", TIPS_HEIGHT, 0)
                .setDuration(200);
        translation.setInterpolator(interpolator);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha, translation);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                rlNightTips.setVisibility(View.VISIBLE);
            }
        });
        set.start();
    }

    /**
     * The reverse of animAndShow: 150ms, accelerating, ending TIPS_HEIGHT below its resting place
     * at alpha 0.
     */
    private void animAndDismiss() {
        TimeInterpolator interpolator = new AccelerateInterpolator();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(rlNightTips, "alpha", 1f, 0f)
                .setDuration(150);
        ObjectAnimator translation = ObjectAnimator.ofFloat(rlNightTips, "translationY", 0, TIPS_HEIGHT)
                .setDuration(150);
        translation.setInterpolator(interpolator);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha, translation);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Any id other than the two buttons skips both branches and only dismisses.
                if (clickId == R.id.btnRight) {
                    NightModeHelper.applyNightMode(NightConfig.isNightMode(type), act, 6);
                    DataSend.sendLogPair("40", NightConfig.isNightMode(type) ? "21" : "17");
                } else if (clickId == R.id.btnClose) {
                    // Writes false synchronously through commitBoolean.
                    SogouPrefs.getInstance().commitBoolean("CAN_SHOW_NIGHT_TIPS", false);
                    DataSend.sendLogPair("40", NightConfig.isNightMode(type) ? "23" : "19");
                }
                dimissSafe();
            }
        });
        set.start();
    }

    public int getType() {
        return type;
    }

}
