/*
 * Shows a full-screen loading page for a CreditPresenter that LoadingViewHelper holds under the
 * type carried in the intent. When no presenter is waiting, the page finishes at once; otherwise
 * it installs a host callback and calls show. The presenter then drives the page through that
 * callback: one call hides the presenter, one reveals the loading view with the presenter's title,
 * and two finish the page. The back key resets the presenter, and destroying the page releases it.
 */
package com.evrovan.credit;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.LoginObservableActivity;
import com.evrovan.night.NightModeHelper;
import com.evrovan.view.LastLineNoSpaceTextView;
import com.evrovan.webview.R;

public final class LoadingActivity extends LoginObservableActivity {
    private View mLoadingView;
    private LastLineNoSpaceTextView mLoadingMessageView;
    private CreditPresenter mPresenter;
    private LottieAnimationView lottieAnimationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        // initViews runs before show because the host callback writes into mLoadingMessageView and
        // mLoadingView.
        if (parseIntent()) {
            initViews();
            mPresenter.show();
        } else {
            finish();
        }
    }

    @Override
    protected void setImmersionBar() {
        super.setImmersionBar();
        // Lays the content under a transparent status bar, with dark status icons outside night
        // mode.
        if (mImmersionBar != null) {
            mImmersionBar
                    .fitsSystemWindows(false)
                    .statusBarDarkFont(!NightModeHelper.isNightModeOn(), 0.2f)
                    .transparentStatusBar()
                    .init();
        }
    }

    private boolean parseIntent() {
        mPresenter = LoadingViewHelper.takePresenter(getIntent());
        if (mPresenter != null) {
            mPresenter.setListener(new CreditPageHost() {
                @Override
                @NonNull
                public BaseActivity getActivity() {
                    return LoadingActivity.this;
                }

                @Override
                public void onStart() {
                    mPresenter.hide();
                }

                @Override
                public void onStop() {
                    // Fills in the presenter's title before making the loading view visible.
                    mLoadingMessageView.setText(mPresenter.getTitle());
                    mLoadingView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onRefresh() {
                    finish();
                }

                @Override
                public void onProgress(int enterAnim, int exitAnim) {
                    finish();
                    // The transition is applied right after finish, so the closing page uses the
                    // animations the presenter supplies.
                    overridePendingTransition(enterAnim, exitAnim);
                }

                @Override
                public boolean isLoading() {
                    // Reports true once the page is finishing or destroyed.
                    return isFinishOrDestroy();
                }
            });
        }
        return mPresenter != null;
    }

    private void initViews() {
        mLoadingView = findViewById(R.id.fl_sign_loading);
        mLoadingMessageView = (LastLineNoSpaceTextView) findViewById(com.video.R.id.message);
        lottieAnimationView = (LottieAnimationView) findViewById(R.id.lav_loading);
        if (NightModeHelper.isNightModeOn()) {
            // Dims the Lottie animation to half opacity in night mode.
            lottieAnimationView.setAlpha(0.5f);
        }

    }

    @Override
    protected boolean onBackKeyDown() {
        // The back key only resets the presenter and does not finish the page itself; finishing
        // comes through onRefresh or onProgress.
        mPresenter.reset();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPresenter is null when onCreate found no presenter and finished.
        if (mPresenter != null) {
            mPresenter.release();
        }
    }
}
