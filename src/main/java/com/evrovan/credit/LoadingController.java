package com.evrovan.credit;

import android.content.Context;
import android.support.annotation.NonNull;

public class LoadingController implements LoadingListener {

    private CreditPageHost listener;
    private boolean loaded = false;

    @LoadingViewHelper.Type
    private String type;

    public LoadingController(@LoadingViewHelper.Type String type) {
        this.type = type;
    }

    @Override
    public void setListener(@NonNull CreditPageHost listener) {
        this.listener = listener;
    }

    public CreditPageHost getListener() {
        return listener;
    }

    /**
     * Loads at most once. A null context does not use up that one chance. If launch returns false,
     * it falls back to onRefresh right away.
     */
    public void load(Context context) {
        if (!loaded && context != null) {
            loaded = true;
            if (!LoadingViewHelper.launch(type, context, this)) {
                onRefresh();
            }
        }
    }

    /**
     * onStart and onStop use listener without a null check, so setListener must be called first.
     */
    @Override
    public void onStart() {
        listener.onStart();
    }

    @Override
    public void onStop() {
        listener.onStop();
    }

    @Override
    public void onRefresh() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    @Override
    public void onReset() {
    }

    @Override
    public String getLoadingText() {
        return "正在加载";
    }

}
