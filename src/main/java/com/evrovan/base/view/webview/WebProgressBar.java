/*
 * Draws a page-load progress bar by animating the width of a view inside a parent. The first
 * progress value starts one long eased "creep" animation toward most of the width, and later
 * values do not change it. startLoading, or a url first reaching 40, triggers the finish. The
 * finish stops the creep and runs a 150 ms fill to the full container width, then hides the bar
 * and calls progressEnd on the listener. loadPage uses shownUrls and lastUrl to skip repeated
 * reports for the same url.
 */
package com.evrovan.base.view.webview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.evrovan.app.SogouConstants;
import com.evrovan.base.FrameAnimator;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.ScreenUtils;

import java.util.LinkedList;

public class WebProgressBar implements PageLoader {

    /**
     * 进度条容器的实际宽度
     */
    private int containerWidth;

    private View progressView;
    private FrameAnimator fillAnimator;
    private FrameAnimator slowAnimator;
    private Activity activity;
    private View parentView;
    // 进度条动画时长
    private int durationMs = 24000;
    // 进度动画（float）转为interpolator特征值
    private float easeThreshold = (float) 800 / durationMs;
    private LoadStateListener callback;
    private int marginPx;
    private boolean widthKnown = false;
    private float progressRange;

    /**
     * Urls that reported at least 40 but below 100 and already triggered the finish; their later
     * reports below 100 are ignored, and their 100 report removes them.
     */
    private LinkedList<String> shownUrls = new LinkedList<>();
    /**
     * Url of the latest 100 report that was handled, so an immediate repeat 100 for it is ignored;
     * any report below 40 clears it.
     */
    private String lastUrl = "";

    public WebProgressBar(Activity activity, int progressBar, int parentViewId) {
        this.activity = activity;
        this.parentView = activity.findViewById(parentViewId);
        this.progressView = activity.findViewById(progressBar);
    }

    public WebProgressBar(Activity activity, View progressBar, View parentView) {
        this.activity = activity;
        this.parentView = parentView;
        this.progressView = progressBar;

    }

    @Override
    public void startLoading() {
        animateProgress(-1);
    }

    @Override
    public void loadPage(int progress, String url) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("ProgressBar", "setProgress progress/url = " + progress + "/" + url);
        }
        try {
            // Blank-page reports and a null shownUrls are dropped; a null url still drives the bar
            // with the raw value.
            if (shownUrls == null || url == null || url.equals(SogouConstants.blankPageUrl)) {
                if (url == null) {
                    animateProgress(progress);
                }
                return;
            }

            // Below 40 the value can only start the creep, and clearing lastUrl keeps a later 100
            // for the same url from counting as a repeat.
            if (progress < 40) {//到40完成
                animateProgress(progress);
                lastUrl = "";
                return;
            }

            if (progress == 100) {
                String oldUrl = lastUrl;
                lastUrl = url;
                if (shownUrls.contains(url)) {
                    shownUrls.remove(url);
                    return;
                } else {
                    if (lastUrl.equals(oldUrl)) {
                        return;
                    }
                }
            } else {
                if (shownUrls.contains(url)) {
                    return;
                }
            }

            // Reached the first time a url reports 40 or more. Below 100 the url is recorded so
            // later reports for it are skipped.
            if (progress != 100) {
                shownUrls.add(url);
            }
            if (callback != null) {
                callback.onMaybeFirstFrameShow(url);
            }
            // A 50 ms linear run feeds 90 to 100 into animateProgress, which only starts a creep
            // when none is running; its end calls animateProgress(-1) to finish the bar.
            FrameAnimator animator = new FrameAnimator();
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(50);
            animator.setListener(new FrameAnimator.FrameListener() {
                @Override
                public void onProgress(float fraction) {
                    animateProgress((int) (90.0f + 10.0f * fraction));
                }

                @Override
                public void onAnimationStart() {

                }

                @Override
                public void onAnimationEnd() {
                    animateProgress(-1);
                }
            });
            animator.start();
            lastUrl = progress == 100 ? url : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Until the parent reports a positive width, the display width is used and the parent is
     * measured again on the next call; once known, the width is kept. progressRange is the width
     * left after a 12 dp margin, and the margin is the bar's starting width in the creep.
     */
    private void animateProgress(int realProgress) {

        if (!widthKnown) {
            containerWidth = parentView.getWidth();
            if (containerWidth <= 0) {
                containerWidth = activity.getWindowManager().getDefaultDisplay()
                        .getWidth();
            } else {
                widthKnown = true;
            }

            marginPx = ScreenUtils.dpToPx(12.0f);
            progressRange = containerWidth - marginPx;
        }

        // While a fill runs, every call returns here, so nothing restarts the bar until the fill
        // ends.
        if (fillAnimator != null || progressView == null) {
            return;
        }
        // -1 means finish: a running creep is stopped and replaced by the fill; with no creep, the
        // bar is hidden without calling progressEnd.
        if (realProgress == -1) {
            if (slowAnimator != null) {
                slowAnimator.stop();
                slowAnimator = null;
                fillAnimator = new FrameAnimator();
                fillAnimator.setDuration(150);
                final int startWidth = progressView.getWidth();
                // The fill grows from the current width to the full container, e.g. from 700 of
                // 1080 it adds 380 over 150 ms.
                final float widthDelta = containerWidth - startWidth;
                fillAnimator.setListener(new FrameAnimator.FrameListener() {
                    @Override
                    public void onProgress(float fraction) {
                        if (progressView != null) {
                            ViewGroup.LayoutParams lp = progressView.getLayoutParams();
                            lp.width = (int) (startWidth + widthDelta * fraction);
                            progressView.setLayoutParams(lp);
                        }
                    }

                    @Override
                    public void onAnimationStart() {

                    }

                    @Override
                    public void onAnimationEnd() {
                        fillAnimator = null;
                        if (progressView != null) {
                            progressView.setVisibility(View.INVISIBLE);
                        }
                        if (getCallback() != null) {
                            getCallback().progressEnd();
                        }
                    }
                });
                fillAnimator.start();
            } else if (progressView != null) {
                progressView.setVisibility(View.INVISIBLE);
            }
        } else {
            // Any other value starts a creep only if none is running; the value itself never sets
            // the width.
            if (slowAnimator == null) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("ProgressBar", "progress : " + realProgress);
                }
                slowAnimator = new FrameAnimator();
                slowAnimator.setDuration(durationMs);
                slowAnimator.setInterpolator(new Interpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        // Before easeThreshold a square-root curve rises to 0.8, after it the
                        // value climbs linearly to about 0.96. With the default 24000 ms, input
                        // 0.5 gives 0.8 + (0.5 - 0.0333) / 0.9667 × 0.16 ≈ 0.877.
                        return input < easeThreshold ? (float) (Math.sqrt(input / easeThreshold) * 0.8f) : 0.8f + (input - easeThreshold)
                                / (1 - easeThreshold) * 0.15999997f;
                    }
                });
                slowAnimator.setListener(new FrameAnimator.FrameListener() {
                    @Override
                    public void onProgress(float fraction) {
                        if (progressView != null) {
                            ViewGroup.LayoutParams lp = progressView.getLayoutParams();
                            // Width runs from marginPx up to marginPx plus progressRange times the
                            // eased value, so the creep stops at about 96% of the range past the
                            // margin.
                            lp.width = (int) (marginPx + progressRange * fraction);
                            progressView.setLayoutParams(lp);
                        }
                    }

                    @Override
                    public void onAnimationStart() {
                        if (progressView != null) {
                            progressView.setVisibility(View.VISIBLE);
                        }
                    }

                    // If the creep runs its full length without a finish, the bar still hides and
                    // progressEnd fires.
                    @Override
                    public void onAnimationEnd() {
                        if (progressView != null) {
                            progressView.setVisibility(View.INVISIBLE);
                        }
                        if (getCallback() != null) {
                            getCallback().progressEnd();
                        }
                    }
                });
                slowAnimator.start();
            }
        }
    }

    public LoadStateListener getCallback() {
        return callback;
    }

    @Override
    public void addLoadStateListener(LoadStateListener listener) {
        callback = listener;
    }

    /**
     * Here progress is the creep duration in ms. A running creep keeps its duration, but its
     * interpolator reads the new easeThreshold at once.
     */
    @Override
    public void setProgress(int progress) {
        durationMs = progress;
        easeThreshold = (float) 800 / durationMs;
    }

}
