/*
 * Shows a long custom toast at the bottom center of the screen, with an optional left arrow. Its
 * content stays transparent for one second and then springs up from below with a damped bounce.
 */
package com.evrovan.speech.Utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evrovan.base.view.EaseCubicInterpolator;
import com.evrovan.night.widget.ShadowTextView;
import com.evrovan.webview.R;
import com.taltevel.common.util.ToastUtils;

public class SpeechToastUtils {
    public static void showToast(Activity mActivity, String text, boolean needLeftArrow) {
        // The toast is created without text because its view is replaced by the inflated speech
        // layout before it is shown.
        Toast toast = Toast.makeText(mActivity, null, Toast.LENGTH_LONG);
        View v = mActivity.getLayoutInflater().inflate(R.layout.layout_speech_toast, null);
        ShadowTextView textView = (ShadowTextView) v.findViewById(R.id.speech_toast);
        ImageView imageView = (ImageView) v.findViewById(R.id.speech_toast_arrow);
        textView.setText(text);
        // INVISIBLE rather than GONE keeps the arrow's space in the layout whether or not the
        // arrow is shown.
        if (!needLeftArrow) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
        startToastAnim((RelativeLayout) v.findViewById(R.id.rl_toast));
        toast.setView(v);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        ToastUtils.showToastCompat(mActivity, toast);
    }

    /**
     * Timeline in ms: alpha holds at 0 until 1000, then jumps to 1 in 1 ms. translationY in pixels
     * then runs 100 to -8 (1000 to 1150), -8 to 5 (to 1283), 5 to -3 (to 1400), -3 to 2 (to 1500)
     * and 2 to 0 (to 1583).
     */
    private static void startToastAnim(View toastLayout) {
        int delay_time = 1000;
        int duration_in1 = 150;
        int duration_in2 = 133;
        int duration_in3 = 117;
        int duration_in4 = 100;
        int duration_out = 83;
        int height = 100;

        // The 0-to-0 alpha animation keeps the layout transparent during the delay, so it is not
        // seen before the movement starts.
        ObjectAnimator delay_anim = ObjectAnimator.ofFloat(toastLayout, "alpha", 0f, 0f).setDuration(delay_time);
        ObjectAnimator visiable_anim = ObjectAnimator.ofFloat(toastLayout, "alpha", 0f, 1f).setDuration(1);
        visiable_anim.setStartDelay(delay_time);
        ObjectAnimator translation1 = ObjectAnimator.ofFloat(toastLayout, "translationY", height, -8);
        translation1.setDuration(duration_in1);
        translation1.setInterpolator(new EaseCubicInterpolator(0.0f, 0, 0.36f, 1));
        translation1.setStartDelay(delay_time);

        ObjectAnimator anim2 = ObjectAnimator.ofFloat(toastLayout, "translationY", -8, 5);
        anim2.setDuration(duration_in2);
        anim2.setInterpolator(new EaseCubicInterpolator(0.61f, 0, 1f, 1));
        // Each start delay is the one-second delay plus all earlier durations, so the five moves
        // run back to back.
        anim2.setStartDelay(delay_time + duration_in1);

        ObjectAnimator anim3 = ObjectAnimator.ofFloat(toastLayout, "translationY", 5, -3);
        anim3.setDuration(duration_in3);
        anim3.setInterpolator(new EaseCubicInterpolator(0f, 0, 0.36f, 1));
        anim3.setStartDelay(delay_time + duration_in1 + duration_in2);

        ObjectAnimator anim4 = ObjectAnimator.ofFloat(toastLayout, "translationY", -3, 2);
        anim4.setDuration(duration_in4);
        anim4.setInterpolator(new EaseCubicInterpolator(0.61f, 0, 1f, 1));
        anim4.setStartDelay(delay_time + duration_in1 + duration_in2 + duration_in3);

        ObjectAnimator anim5 = ObjectAnimator.ofFloat(toastLayout, "translationY", 2, 0);
        anim5.setDuration(duration_out);
        anim5.setInterpolator(new EaseCubicInterpolator(0.0f, 0, 0.36f, 1));
        anim5.setStartDelay(delay_time + duration_in1 + duration_in2 + duration_in3 + duration_in4);

        AnimatorSet animatorSet = new AnimatorSet();
        // playTogether starts every animator at once; only their start delays put them in order.
        animatorSet.playTogether(delay_anim, visiable_anim, translation1, anim2, anim3, anim4, anim5);
        animatorSet.start();
    }
}
