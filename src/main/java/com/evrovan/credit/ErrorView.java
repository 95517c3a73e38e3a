/*
 * Builds a full-size error overlay whose refresh button calls the listener only when the network
 * is available, and shows a toast otherwise. Three styled flags, read once in the constructor,
 * decide whether a tap anywhere triggers refresh, whether night colours apply and whether the view
 * starts visible. display applies the current night mode and registers for night-mode changes;
 * hide unregisters, so the two should be called as a pair.
 */
package com.evrovan.credit;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrovan.activity.src.R;
import com.evrovan.night.NightModeHelper;
import com.evrovan.night.NightModeListener;
import com.evrovan.night.NightModeNotifier;
import com.evrovan.search.profile.DisclaimerActivity;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

public class ErrorView extends FrameLayout {

    /**
     * Set only by display and hide; a visibility change made from outside does not update it.
     */
    private boolean isDisplaying;

    /**
     * May be null; the refresh button then only checks the network.
     */
    @Nullable
    private RefreshListener refreshCallBack;
    private TextView btnRefresh;
    private TextView errorHint;
    private boolean refreshWhenClick;
    private boolean nightModeSupport;
    private NightModeListener mNightObserver;
    private final boolean displayDef;

    public interface RefreshListener {
        void onRefresh();
    }

    public void setRefreshCallBack(@Nullable RefreshListener refreshCallBack) {
        this.refreshCallBack = refreshCallBack;
    }

    public ErrorView(@NonNull Context context) {
        this(context, null);
    }

    public ErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The flags are read by index 0, 1 and 2 in the styleable's declared order, with defaults
        // taken from the theme attribute and the ErrorView style.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ErrorView,
                com.evrovan.webview.R.attr.ErrorViewStyle, com.evrovan.webview.R.style.ErrorView);
        refreshWhenClick = array.getBoolean(0, false);
        nightModeSupport = array.getBoolean(1, false);
        displayDef = array.getBoolean(2, false);
        array.recycle();
        initView();
    }

    protected void initView() {
        LayoutInflater.from(getContext()).inflate(com.evrovan.webview.R.layout.custom_error_view, this);
        // The hint text opens the network check page.
        findViewById(com.evrovan.webview.R.id.tv_base_check_hint).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DisclaimerActivity.openNetErrorChackPage(getContext());
            }
        });
        btnRefresh = (TextView) findViewById(com.evrovan.webview.R.id.error_refresh);
        btnRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    if (ErrorView.this.refreshCallBack != null) {
                        ErrorView.this.refreshCallBack.onRefresh();
                    }
                } else {
                    ToastUtils.showToast(getContext().getApplicationContext(), getContext().getString(com.evrovan.base.R.string.no_network_alert));
                }
            }
        });
        errorHint = (TextView) findViewById(com.evrovan.webview.R.id.tv_error_hint);

        mNightObserver = new NightModeListener() {
            @Override
            public void onNightModeChanged(boolean isNightModeOn) {
                switchNightMode(isNightModeOn);
            }
        };

        // A tap on the overlay itself counts as a refresh only when refreshWhenClick is set.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshWhenClick) {
                    btnRefresh.performClick();
                }
            }
        });

        // Returns true for every event, so touches that no child takes are consumed here and never
        // reach views behind the overlay; ACTION_UP becomes a click.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            }
        });
        // The initial state comes from the styled flag, so hide runs even for a view that was
        // never shown.
        if (displayDef) {
            display();
        } else {
            hide();
        }
    }

    public void setRefreshWhenClick(boolean refreshWhenClick) {
        this.refreshWhenClick = refreshWhenClick;
    }

    public void hide() {
        isDisplaying = false;
        setVisibility(GONE);
        NightModeNotifier.unregisterListener(mNightObserver);
    }

    public void display() {
        display(nightModeSupport);
    }

    public boolean isShowing() {
        return isDisplaying;
    }

    /**
     * Stores the flag, applies the current mode at once, and then listens for later changes.
     */
    public void display(boolean nightModeSupport) {
        isDisplaying = true;
        this.nightModeSupport = nightModeSupport;
        switchNightMode(NightModeHelper.isNightModeOn());
        setVisibility(VISIBLE);
        NightModeNotifier.registerListener(mNightObserver);
    }

    public void switchNightMode(boolean isNightModeOn) {
        // Without night-mode support the colours stay as the layout set them.
        if (!nightModeSupport) {
            return;
        }
        if (isNightModeOn) {
            errorHint.setTextColor(getContext().getResources().getColor(com.evrovan.webview.R.color.error_page_hint_text_night));
            btnRefresh.setTextColor(getContext().getResources().getColor(com.evrovan.webview.R.color.error_page_btn_text_night));
            btnRefresh.setBackgroundResource(com.evrovan.webview.R.drawable.error_page_refresh_btn_bg_night);
            setBackgroundColor(getContext().getResources().getColor(com.evrovan.webview.R.color.error_page_bg_night));
        } else {
            errorHint.setTextColor(getContext().getResources().getColor(com.evrovan.webview.R.color.error_page_hint_text_day));
            btnRefresh.setTextColor(getContext().getResources().getColor(com.evrovan.webview.R.color.error_page_btn_text_day));
            btnRefresh.setBackgroundResource(com.evrovan.webview.R.drawable.error_page_refresh_btn_bg_day);
            setBackgroundColor(getContext().getResources().getColor(com.evrovan.webview.R.color.error_page_bg_day));
        }
    }
}
