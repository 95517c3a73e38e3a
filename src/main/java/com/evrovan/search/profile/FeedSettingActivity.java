/*
 * Lets the user choose whether the feed loads on Wi-Fi only or on any network, storing the choice
 * in the setting preferences. A click on either option row logs an event and writes the
 * preference. It then calls updateSelect, which reads the preference back and shows exactly one of
 * the two check marks. Because the marks are rederived from storage each time, the screen keeps no
 * copy of the choice.
 */
package com.evrovan.search.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.webview.R;

/**
 * Feed流设置界面.
 */
public class FeedSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Check-mark views kept in fields so updateSelect can toggle them. Both are null until
     * initViews runs.
     */
    private View wifiSelect = null;
    private View allSelect = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_setting);
        initViews();
        setGestureCloseOn();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.feed_setting);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithDefaultAnim();
            }
        });
        findViewById(R.id.wifi_setting).setOnClickListener(this);
        wifiSelect = findViewById(R.id.wifi_select);
        findViewById(R.id.all_setting).setOnClickListener(this);
        allSelect = findViewById(R.id.all_select);
        // Called once here so the marks match the stored choice before any click.
        updateSelect();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wifi_setting:
                DataSend.sendLogPair("38", "178");
                PrefManager.getSettingPref().useFeedWifiOnly();
                break;
            case R.id.all_setting:
                DataSend.sendLogPair("38", "179");
                PrefManager.getSettingPref().useFeedAllNetwork();
                break;
            default:
                // Do nothing
                break;
        }
        // Runs even for an unknown id, which just redraws the current state.
        updateSelect();
    }

    private void updateSelect() {
        // Any state other than all-networks is displayed as Wi-Fi only.
        if (PrefManager.getSettingPref().isFeedAllNetwork()) {
            allSelect.setVisibility(View.VISIBLE);
            wifiSelect.setVisibility(View.INVISIBLE);
        } else {
            allSelect.setVisibility(View.INVISIBLE);
            wifiSelect.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean onBackKeyDown() {
        finishWithDefaultAnim();
        return true;
    }

}
