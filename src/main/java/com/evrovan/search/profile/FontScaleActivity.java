/*
 * Settings page for the font scale. A stepped seek bar picks one of the levels FontScale supplies,
 * and two sample texts preview the size. Moving the bar saves the step through FontScale,
 * highlights the matching step label and logs the level. The sample sizes change only in
 * updateTextSize. That method is called once at start with the saved scale, and again whenever an
 * IntPair event arrives on the EventBus, whose second value is used as the new percentage. The
 * subscription lasts from onCreate to onDestroy.
 */
package com.evrovan.search.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.StepChangeListener;
import com.evrovan.base.view.StepSeekBar;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FontScaleActivity extends BaseActivity {

    private TextView scaleHint;
    private TextView scaleHint2;
    /**
     * Base pixel sizes of the two samples at 100 percent; the scale percentage multiplies them.
     */
    private int sizeRaw = ScreenUtils.dpToPx(24.0f);
    private int sizeRaw2 = ScreenUtils.dpToPx(18.0f);

    public static void startAct(Activity act) {
        act.startActivity(new Intent(act, FontScaleActivity.class));
        act.overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataSend.sendLogPair("8", "74");
        setContentView(R.layout.activity_font_scale);

        initViews();
        EventBus.getDefault().register(this);
    }

    private void initViews() {

        initTitleBar();

        scaleHint = (TextView) findViewById(R.id.tv_scale_hint);
        scaleHint2 = (TextView) findViewById(R.id.tv_scale_hint_2);

        // Must run after both sample views are found, since it sets their sizes.
        updateTextSize(FontScale.getSavedScale());

        StepSeekBar seekBar = (StepSeekBar) findViewById(com.ralrorex.score.R.id.seek_bar);

        int width = ScreenUtils.dpToPx(40.0f);
        // Step points are laid out with a 40 dp width, converted to pixels, across the levels from
        // FontScale.
        seekBar.setProgressPointArr(width, FontScale.getLevels());
        seekBar.setStepChangeListener(new StepChangeListener() {

            @Override
            public void onStepChanged(int step) {
                FontScale.saveScale(step);
                updateStepText(FontScale.getLevelIndex(step));
            }
        });

        // Moves the bar to the saved level and also draws the matching label directly. The label
        // is then correct whether or not setting the progress fires the listener.
        seekBar.setProgressForStep(FontScale.getSavedLevel());
        updateStepText(FontScale.getLevelIndex(FontScale.getSavedLevel()));

    }

    /**
     * Clears all five labels, then selects the one for index 0 to 4; any other index leaves none
     * selected. Each call also logs a stat, including the first call from initViews.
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
        // Reports the level 1-based, so index 0 is logged as "1".
        DataSend.sendLogWithValue("8", "74", "" + (index + 1));
    }

    private void updateTextSize(int scale) {
        // The float multiply comes before the divide to avoid early integer truncation. Example:
        // if sizeRaw were 72 px and scale 115, 72 * 115 / 100 = 82.8, which is cut to 82 px.
        scaleHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (sizeRaw * 1.0f * scale / 100));
        scaleHint2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (sizeRaw2 * 1.0f * scale / 100));
    }

    private void initTitleBar() {
        new TitleBar(this, 0, (ViewGroup) findViewById(R.id.titlebar_container)) {

            @Override
            public void onBack() {
                onBackBtnClicked();
            }
        }.back().title("字体设置");
    }

    /**
     * With no threadMode given, EventBus calls this on the posting thread; the method name has no
     * effect on that.
     */
    @Subscribe
    public void onEventMainThread(IntPair intPair) {
        updateTextSize(intPair.second);
    }


    private void onBackBtnClicked() {
        // Finishes with a slide-out-to-right exit that mirrors the slide-in used by startAct.
        finish();
        overridePendingTransition(R.anim.no_move, R.anim.activity_out_to_right);
    }

    @Override
    protected boolean onBackKeyDown() {
        onBackBtnClicked();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the bus stops holding this activity.
        EventBus.getDefault().unregister(this);
    }
}
