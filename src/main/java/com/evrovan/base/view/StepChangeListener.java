package com.evrovan.base.view;

/**
 * StepSeekBar 停到某一档时回调，step 为该档的进度值。
 */
public interface StepChangeListener {
    void onStepChanged(int step);
}
