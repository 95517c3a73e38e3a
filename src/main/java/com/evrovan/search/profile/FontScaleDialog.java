/*
 * Bottom-dialog form of the font scale control, sharing FontScale storage with the font settings
 * page. It logs an open event and per-step stats only when its context is one of two specific
 * activity types; any other host gets no logging. The seek bar saves each step through FontScale
 * and highlights one of five step labels. The dialog shows no sample text.
 */
package com.evrovan.search.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.view.StepChangeListener;
import com.evrovan.base.view.StepSeekBar;
import com.evrovan.base.view.dlg.BaseAniBottomToTop;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity;
import com.taltevel.common.util.ScreenUtils;

public class FontScaleDialog extends BaseAniBottomToTop {

    public FontScaleDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getContext() instanceof SogouSearchActivity) {
            DataSend.sendLogPair("18", "81");
        } else if (getContext() instanceof WeixinHeadlineReadFirstActivity) {
            DataSend.sendLogPair("38", "397");
        }
        
        setContentView(R.layout.dialog_font_scale);
        initView();
    }

    private void initView() {
        findViewById(R.id.niv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The seek bar id is taken from the separate resource class com.ralrorex.score.R, so the
        // dialog layout must contain that id.
        StepSeekBar seekBar = (StepSeekBar) findViewById(com.ralrorex.score.R.id.seek_bar);
        int width = ScreenUtils.dpToPx(40.0f);
        seekBar.setProgressPointArr(width, FontScale.getLevels());
        seekBar.setStepChangeListener(new StepChangeListener() {
            @Override
            public void onStepChanged(int step) {
                FontScale.saveScale(step);
                updateStepText(FontScale.getLevelIndex(step));
            }
        });

        // Sets the initial position and label from the saved level. This first updateStepText call
        // also sends a step stat.
        seekBar.setProgressForStep(FontScale.getSavedLevel());
        updateStepText(FontScale.getLevelIndex(FontScale.getSavedLevel()));
    }

    /**
     * Clears all five labels, then selects the one for index 0 to 4; an index outside that range
     * leaves none selected.
     */
    private void updateStepText(final int index) {
        reportStepStat(index);

        findViewById(R.id.step_text_one).setSelected(false);
        findViewById(R.id.step_text_two).setSelected(false);
        findViewById(R.id.step_text_three).setSelected(false);
        findViewById(R.id.step_text_four).setSelected(false);
        findViewById(R.id.step_text_five).setSelected(false);

        switch (index) {
            case 0:
                findViewById(R.id.step_text_one).setSelected(true);
                break;
            case 1:
                findViewById(R.id.step_text_two).setSelected(true);
                break;
            case 2:
                findViewById(R.id.step_text_three).setSelected(true);
                break;
            case 3:
                findViewById(R.id.step_text_four).setSelected(true);
                break;
            case 4:
                findViewById(R.id.step_text_five).setSelected(true);
                break;
        }
    }

    private void reportStepStat(int index) {
        if (getContext() instanceof SogouSearchActivity) {
            // Logs the level 1-based under the same event pair that onCreate chose for this host
            // type.
            DataSend.sendLogWithValue("18", "81", "" + (index + 1));
        } else if (getContext() instanceof WeixinHeadlineReadFirstActivity) {
            DataSend.sendLogWithValue("38", "397", "" + (index + 1));
        }
    }
}
