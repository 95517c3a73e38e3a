/*
 * Shows the paa settings screen, with one switch bound to the paa switcher and one bound to
 * paa_banner. The activity adds itself as an observer of the paa switcher in onCreate and removes
 * itself in onDestroy. While it is registered, each paa state change redraws the banner row and
 * description through updateBannerSwitcher.
 */
package com.evrovan.search.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrovan.base.BaseActivity;
import com.evrovan.base.SwitcherRegistry;
import com.evrovan.base.SwitcherView;
import com.evrovan.base.SwitchObserver;

import com.evrovan.webview.R;

public class PaaSettingActivity extends BaseActivity implements SwitchObserver {

    private View paaBanner;
    private TextView paaDes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paa_setting);
        SwitcherRegistry.get("paa").addItem(this);
        initViews();
    }

    private void initViews() {
        initTitleBar();
        paaBanner = findViewById(R.id.paa_banner);
        paaDes = (TextView) findViewById(R.id.paa_des);

        SwitcherView paaSwitcher = (SwitcherView) findViewById(R.id.switcher_paa);
        paaSwitcher.setSwitcher(SwitcherRegistry.get("paa"));

        SwitcherView paaBannerSwitcher = (SwitcherView) findViewById(R.id.switcher_paa_banner);
        paaBannerSwitcher.setSwitcher(SwitcherRegistry.get("paa_banner"));

        // Sets the initial banner state here; onStateChange covers later changes of paa.
        updateBannerSwitcher();
    }

    private void updateBannerSwitcher() {
        // The banner switch row is visible only while paa is switching; when paa is off the row is
        // hidden and the description changes to the prompt text.
        if (SwitcherRegistry.get("paa").isSwitching()) {
            paaBanner.setVisibility(View.VISIBLE);
            paaDes.setText("开启后，搜索或阅读时，右下角会出现汪仔");
        } else {
            paaBanner.setVisibility(View.GONE);
            paaDes.setText("你可能会错过重要的智能推荐，点击开启");
        }
    }

    private void initTitleBar() {
        TextView titleView = (TextView) findViewById(R.id.title_tv);
        titleView.setText("汪仔好问");
        View backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithDefaultAnim();
            }
        });
    }

    @Override
    protected boolean onBackKeyDown() {
        finishWithDefaultAnim();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors addItem in onCreate so the registry stops calling onStateChange on a destroyed
        // activity.
        SwitcherRegistry.get("paa").removeItem(this);
    }

    @Override
    public void onStateChange(String name, boolean on, int type) {
        // Changes of other switchers, paa_banner included, are ignored because only paa decides
        // whether the banner row shows.
        if ("paa".equals(name)) {
            updateBannerSwitcher();
        }
    }
}
