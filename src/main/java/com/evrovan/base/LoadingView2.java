/*
 * Manages an error overlay with a network-check link and a refresh button. With a container it is
 * placed over the container's children; without one it is shown and hidden in place. attach adds
 * the overlay or moves it to the top, hide takes it away, and isLoading reports whether the last
 * call was a show or a hide. Refresh only asks the listener to reload while a network is
 * available.
 */
package com.evrovan.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.search.profile.DisclaimerActivity;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

public class LoadingView2 {

    public interface RefreshListener {
        void onRefresh();
    }

    private View view;
    private ViewGroup container;
    private Context context;
    private RefreshListener listener;
    private boolean loading = false;
    private TextView refreshButton;

    public LoadingView2(Context context, ViewGroup container, RefreshListener listener) {
        this.context = context;
        this.container = container;
        this.listener = listener;
        this.view = createView();
    }

    protected View createView() {
        // Inflated without a parent; layout params are supplied later when attach adds it to the
        // container.
        view = LayoutInflater.from(context).inflate(com.evrovan.webview.R.layout.view_loading_failed_or_error, null);
        view.findViewById(com.evrovan.webview.R.id.tv_base_check_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisclaimerActivity.openNetErrorChackPage(context);
            }
        });
        refreshButton = (TextView) view.findViewById(com.evrovan.webview.R.id.error_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the listener is skipped and a toast is shown instead, so
                // onRefresh only runs while NetworkUtils reports a connection.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    ToastUtils.showToast(context.getApplicationContext(), context.getString(R.string.no_network_alert));
                }
            }
        });
        // With a container, presence is controlled by adding and removing the view, so it stays
        // VISIBLE. Without one, it starts GONE and only its visibility is toggled.
        if (container != null) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        // Returning true consumes every touch, so views under the overlay receive none while it is
        // shown.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return view;
    }

    public void hide() {
        loading = false;
        if (container != null) {
            container.removeView(view);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public View getView() {
        return view;
    }

    public void show() {
        attach(true);
    }

    public boolean isLoading() {
        return loading;
    }

    public void attach(boolean enter) {
        loading = true;
        if (container != null) {
            // A view already at the last index is on top and is left alone. One lower in the
            // stack, for example index 1 of [A, overlay, B], is removed and re-added so it draws
            // above B.
            int index = container.indexOfChild(view);
            if (index < 0) {
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            } else if (index >= 0 && index < container.getChildCount() - 1) {
                container.removeViewAt(index);
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }


}
