/*
 * Shows the voice command result for switching between night and day mode: a title and a switch
 * that rise and fade in when the view is built. changeNightModelState fills the card for one of
 * four TYPE_ constants. The two switching types show the switch, set it and apply the mode to the
 * given activity, with a random acknowledgement word in front of the title. The two "already in
 * this mode" types hide the switch and show only a notice. startExitAnim lifts and fades both
 * parts out.
 */
package com.evrovan.speech.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.evrovan.activity.src.binding.SpeechPanelNightLayoutBinding;
import com.evrovan.base.view.EaseCubicInterpolator;
import com.evrovan.night.NightModeHelper;
import com.evrovan.webview.R;

public class SpeechPanelNightModelView extends RelativeLayout {

    SpeechPanelNightLayoutBinding mBinding;
    public static final int TYPE_OPEN_NIGHT_MODEL = 1; //开启夜间模式
    public static final int TYPE_OPEN_DAY_MODEL = 2;  //开启日间模式
    public static final int TYPE_DEFAULT_NIGHT_MODEL = 3; //提示已是夜间模式
    public static final int TYPE_DEFAULT_DAY_MODEL = 4;  //提示已是日间模式

    private Context            mContext;
    /**
     * Acknowledgement words, one of which getPreString picks at random to start the title.
     */
    private String[] mList = {"好的", "没问题", "可以", "明白"};

    public SpeechPanelNightModelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SpeechPanelNightModelView(Context context) {
        this(context, null);
    }

    public SpeechPanelNightModelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        mContext = context;
        mBinding = DataBindingUtil.inflate((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), R.layout.layout_speech_panel_night, this, true);
        changeModeAnim();

    }

    public void changeNightModelState(final Activity activity, int type) {
        // Detached first so that the setChecked calls below do not run the previous call's
        // listener and apply the mode twice.
        mBinding.nightSwitch.setOnCheckedChangeListener(null);
        switch (type) {
            case TYPE_OPEN_NIGHT_MODEL:
                changeVisibilityStatus(true);
                mBinding.nightTitle.setText(getPreString() + mContext.getResources().getText(R.string.speech_night_model_already));
                mBinding.nightSwitch.setChecked(true);
                // The mode is applied directly here, because the listener is not attached while
                // the switch state is set.
                NightModeHelper.applyNightMode(true, activity, 4);
                break;
            case TYPE_OPEN_DAY_MODEL:
                changeVisibilityStatus(true);
                mBinding.nightTitle.setText(getPreString() + mContext.getResources().getText(R.string.speech_day_model_already));
                mBinding.nightSwitch.setChecked(false);
                NightModeHelper.applyNightMode(false, activity, 4);
                break;
            case TYPE_DEFAULT_NIGHT_MODEL:
                changeVisibilityStatus(false);
                mBinding.nightTitle.setText(mContext.getResources().getText(R.string.speech_night_model_already_tips));
                break;
            case TYPE_DEFAULT_DAY_MODEL:
                changeVisibilityStatus(false);
                mBinding.nightTitle.setText(mContext.getResources().getText(R.string.speech_day_model_already_tips));
                // For any other type value, only the listener below changes.
                break;
        }

        // Registered after setChecked, so no call's setChecked reaches it. Each call
        // replaces the listener and binds it to the activity passed in.
        mBinding.nightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                NightModeHelper.applyNightMode(isChecked, activity, 4);
            }
        });
    }

    private String getPreString() {
        // Math.random() returns a value from 0 up to but not including 1, so i is between 0 and 3
        // for the four entries; the result always ends with a Chinese comma.
        int i = (int)(Math.random()*mList.length);
        if (i <= (mList.length-1)) {
            return mList[i] + "，";
        } else {
            return "好的，";
        }
    }

    public String getNightPanelTitle() {
        return mBinding.nightTitle.getText().toString();
    }

    //动画
    private void changeModeAnim() {
        // Runs once from initView: the switch row and title both rise 100 px and fade in over 200
        // ms with the same ease-out curve.
        ObjectAnimator sw = ObjectAnimator.ofFloat(mBinding.switchLayout, "translationY", 100f, 0f).setDuration(200);
        sw.setInterpolator(new EaseCubicInterpolator(0.00f, 0.00f, 0.38f, 1.00f));
        ObjectAnimator sw2 = ObjectAnimator.ofFloat(mBinding.switchLayout, "alpha", 0f, 1f).setDuration(200);
        sw2.setInterpolator(new EaseCubicInterpolator(0.00f, 0.00f, 0.38f, 1.00f));
        ObjectAnimator manjia = ObjectAnimator.ofFloat(mBinding.nightTitle, "translationY", 100f, 0f).setDuration(200);
        manjia.setInterpolator(new EaseCubicInterpolator(0.00f, 0.00f, 0.38f, 1.00f));
        ObjectAnimator manjia2 = ObjectAnimator.ofFloat(mBinding.nightTitle, "alpha", 0f, 1f).setDuration(200);
        manjia2.setInterpolator(new EaseCubicInterpolator(0.00f, 0.00f, 0.38f, 1.00f));
        AnimatorSet set = new AnimatorSet();
        set.playTogether(sw, sw2, manjia, manjia2);
        set.start();
    }

    private void changeVisibilityStatus(boolean isVisible) {
        if (isVisible) {
            mBinding.switchLayout.setVisibility(VISIBLE);
        } else {
            mBinding.switchLayout.setVisibility(GONE);
        }
    }

    public void startExitAnim() {
        //退出动画
        ObjectAnimator translationYEnd = ObjectAnimator.ofFloat(mBinding.nightTitle, "translationY", 0f, -70f).setDuration(133);
        translationYEnd.setInterpolator(new EaseCubicInterpolator(0.60f, 0.0f, 1.00f, 1.00f));
        ObjectAnimator alphaEnd = ObjectAnimator.ofFloat(mBinding.nightTitle, "alpha", 1f, 0.0f).setDuration(133);
        alphaEnd.setInterpolator(new EaseCubicInterpolator(0.60f, 0.0f, 1.00f, 1.00f));

        ObjectAnimator translationYEnd2 = ObjectAnimator.ofFloat(mBinding.switchLayout, "translationY", 0f, -70f).setDuration(133);
        translationYEnd2.setInterpolator(new EaseCubicInterpolator(0.60f, 0.0f, 1.00f, 1.00f));
        ObjectAnimator alphaEnd2 = ObjectAnimator.ofFloat(mBinding.switchLayout, "alpha", 1f, 0.0f).setDuration(133);
        alphaEnd2.setInterpolator(new EaseCubicInterpolator(0.60f, 0.0f, 1.00f, 1.00f));
        AnimatorSet set = new AnimatorSet();
        set.playTogether(translationYEnd, alphaEnd, translationYEnd2, alphaEnd2);

        set.setStartDelay(67);
        set.start();
    }
}
