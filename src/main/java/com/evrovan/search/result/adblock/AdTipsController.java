/*
 * Shows a one-time banner suggesting ad blocking, inflated from a ViewStub on first show. The
 * close button just dismisses it, while the open button switches the ad_block setting on and
 * reloads the attached AdblockWebView. Each click records a stats event.
 */
package com.evrovan.search.result.adblock;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;

import com.ui.popup.view.PopupView;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.SwitcherRegistry;
import com.evrovan.base.SwitcherState;
import com.evrovan.webview.R;

public class AdTipsController extends PopupView implements View.OnClickListener {

    private final AdblockWebView adblockWebView;

    public AdTipsController(Activity activity, View view, AdblockWebView adblockWebView) {
        super(activity, view);
        this.adblockWebView = adblockWebView;
    }

    private Button btnOpen;

    private boolean hasShow;

    public void show() {
        // hasShow guards inflation because a ViewStub can be inflated only once. The buttons are
        // looked up after view points at the inflated layout.
        if (!hasShow) {
            hasShow = true;
            ViewStub viewStub = (ViewStub) view;
            view = viewStub.inflate();
            btnOpen = (Button) findViewById(R.id.btnOpen);
            btnOpen.setOnClickListener(this);
            findViewById(R.id.close).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                removeFromParentAnim();
                DataSend.onEvent("3", "111");
                break;
            case R.id.btnOpen:
                btnOpen.setText("已开启");
                SwitcherRegistry.get("ad_block").setSwitcherState(SwitcherState.ON);
                adblockWebView.reload();
                removeFromParentAnim();
                DataSend.onEvent("3", "110");
                break;
        }
    }
}
