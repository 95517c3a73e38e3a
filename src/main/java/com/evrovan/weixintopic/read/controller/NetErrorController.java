/*
 * Wires a network-error view. The refresh button forwards to the RefreshListener given by the
 * owner, and the check hint opens a help page through DisclaimerActivity. The error icon can be
 * swapped at runtime.
 */
package com.evrovan.weixintopic.read.controller;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.app.ui.view.ViewController;
import com.evrovan.base.BaseActivity;
import com.evrovan.search.profile.DisclaimerActivity;
import com.evrovan.webview.R;

public class NetErrorController extends ViewController implements OnClickListener {

    private final RefreshListener iRefreshListener;

    public NetErrorController(final BaseActivity activity, View container, RefreshListener iRefreshListener) {
        super(activity, container);
        // Clears any background resource on the container, so the view behind it shows through.
        container.setBackgroundResource(0);
        this.iRefreshListener = iRefreshListener;
        findViewById(R.id.error_refresh).setOnClickListener(this);
        findViewById(R.id.tv_base_check_hint).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DisclaimerActivity.openNetErrorChackPage(activity);
            }
        });
    }

    /**
     * Only positive resource ids are applied. Zero or a negative id keeps the current image.
     */
    public void updateErrorImage(int ICON_ID) {
        if (ICON_ID > 0) {
            ((ImageView) findViewById(R.id.iv_base_network_error)).setImageResource(ICON_ID);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_refresh:
                iRefreshListener.onRefreshClick();
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the owner to retry loading when the refresh button is tapped.
     */
    public interface RefreshListener {
        void onRefreshClick();
    }
}
