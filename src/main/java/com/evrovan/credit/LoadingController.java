/*
 * Presenter for a loading page. The first load either hands off to LoadingViewHelper.launch or,
 * when that returns false, asks the host to refresh. show and hide forward to the host's onStart
 * and onStop, and release drops the host.
 */
package com.evrovan.credit;

import android.content.Context;
import android.support.annotation.NonNull;

public class LoadingController implements CreditPresenter {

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

    public void load(Context context) {
        // A null context leaves loaded false, so a later call can still run the load once.
        if (!loaded && context != null) {
            loaded = true;
            if (!LoadingViewHelper.launch(type, context, this)) {
                onRefresh();
            }
        }
    }

    /**
     * show and hide use listener without a null check, so setListener must be called first.
     */
    @Override
    public void show() {
        listener.onStart();
    }

    @Override
    public void hide() {
        listener.onStop();
    }

    public void onRefresh() {
        // The null check makes this a no-op after release.
        if (listener != null) {
            listener.onRefresh();
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public void release() {
        listener = null;
    }

    @Override
    public String getTitle() {
        return "正在加载";
    }

}
