/*
 * Shows the local search settings screen, with one switch bound to the app_switch preference,
 * which defaults to on. Each toggle sends its own stat pair, 22 for on and 23 for off, and stores
 * the new value right away. The back button and the back key both close with the default
 * animation.
 */
package com.evrovan.search.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.SwitchButton;
import com.evrovan.webview.R;

public class PreferencesLocalActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference_local);
        initViews();

        setGestureCloseOn();
    }

    private void initViews() {
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(R.string.local_search_setting);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithDefaultAnim();
            }
        });

        SwitchButton localAppSwitcher = (SwitchButton) findViewById(R.id.local_app_cb);
        // Applied before the listener is attached, so loading the stored value neither logs nor
        // writes.
        localAppSwitcher.setChecked(SogouPrefs.getBoolean("app_switch", true));//默认是true
        localAppSwitcher.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton checkView, boolean isChecked) {
                if (isChecked) {
                    DataSend.sendLogPair("8", "22");
                    SogouPrefs.putBoolean("app_switch", true);
                } else {
                    DataSend.sendLogPair("8", "23");
                    SogouPrefs.putBoolean("app_switch", false);
                }
            }
        });
    }

    @Override
    protected boolean onBackKeyDown() {
        finishWithDefaultAnim();
        return true;
    }

}
