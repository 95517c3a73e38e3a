/*
 * Shows page-load progress by setting a view's width to a percentage of its container's width.
 * Callers pass values through loadPage and startLoading, and updateProgress clamps them and runs a
 * ValueAnimator. Each animation frame goes through applyProgress, the only place that changes the
 * view, currentProgress and the ProgressRecord. While a page loads the bar only moves forward: a
 * new target during a run cancels it, and the end callback starts again from the value reached
 * toward the latest target. At 100 the listener is told, the bar fades out and hides, and the
 * record blocks a second 100 for the same url.
 */
package com.evrovan.base.view.webview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.evrovan.base.view.EaseCubicInterpolator;
import com.taltevel.common.util.ScreenUtils;

import java.util.Random;

public class WebViewProgressBar implements PageLoader {

    /**
     * Gets the end-of-load callbacks when the bar reaches 100; only the last listener added is
     * kept.
     */
    private LoadStateListener progressListener;
    /**
     * Width the bar fills at 100, refreshed on each layout of the container; it falls back to the
     * screen width while it is 0 or less.
     */
    private int containerWidth;

    private ValueAnimator animator;
    private View progressView, containerView;
    /**
     * currentProgress holds the last value drawn after clamping, so -1 means hidden; starting at
     * -2 lets the first applyProgress(0) pass the equality check. targetProgress is the value the
     * running animation should end at.
     */
    private int currentProgress = -2, initialProgress = 0, targetProgress;
    private long shortStepDuration, longStepDuration;
    /**
     * pendingUrl goes with targetProgress and is replayed when an animation ends short of it.
     */
    private String pendingUrl, currentUrl;
    private Random random;
    private ProgressRecord progressRecord;
    /**
     * True from animator.start() until onAnimationEnd, which ValueAnimator also calls after
     * cancel.
     */
    private boolean animating;
    /**
     * Floor applied to each reported value in loadPage, so a first report of 10 is drawn as 50.
     */
    private int minProgress;

    WebViewProgressBar(Activity activity, int progressViewId, int containerViewId) {
        this.containerView = activity.findViewById(containerViewId);
        this.progressView = activity.findViewById(progressViewId);
        initialize();
    }

    WebViewProgressBar(Activity activity, View progressView, View containerView) {
        this.containerView = containerView;
        this.progressView = progressView;
        initialize();
    }

    private void initialize() {
        try {
            progressRecord = new ProgressRecord();
            resetDefaults();

            // Keeps containerWidth current so bar widths follow later size changes of the
            // container.
            View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop,
                                           int oldRight, int oldBottom) {
                    containerWidth = containerView.getWidth();
                }
            };
            containerView.removeOnLayoutChangeListener(layoutChangeListener);
            containerView.addOnLayoutChangeListener(layoutChangeListener);

            // Clamping turns 0 into -1, so the bar starts hidden with currentProgress at -1.
            applyProgress(initialProgress, null, false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startLoading() {
        // A bar partway between 0 and 100 is run to 100 and then hidden; a bar that is hidden or
        // full is just hidden.
        if (currentProgress > initialProgress && currentProgress < 100) {
            updateProgress(100, currentUrl);
        } else {
            updateProgress(-1, currentUrl);
        }
    }

    @Override
    public void loadPage(int progress, String url) {
        if (progress == -1) {
            startLoading();
        } else {
            // Any value other than -1, including 0, is raised to minProgress; only -1 restarts.
            updateProgress(Math.max(progress, minProgress), url);
        }
    }

    @Override
    public void setProgress(int progress) {
    }

    private void updateProgress(int progress, final String url) {
        int newProgress = clampProgress(progress);

        // Skips a repeated 100 for a url whose 100 was already drawn and not cleared by a lower
        // value since.
        if (!progressRecord.isDifferent(newProgress, url)) {
            return;
        }

        if (newProgress < 0) {
            targetProgress = -1;
            pendingUrl = url;
            // Cancel makes ValueAnimator call onAnimationEnd, which sees the target of -1 and
            // calls updateProgress again to hide the bar once animating is false.
            if (animating) {
                animator.cancel();
            } else {
                applyProgress(targetProgress, url, false);
            }
        } else if (newProgress == 0) {
            applyProgress(0, url, false);
        } else if (currentProgress < newProgress) {
            targetProgress = newProgress;
            pendingUrl = url;
            if (!animating) {
                animating = true;
                // Starts from 0 when the bar is hidden (-1), so a first report of 50 animates from
                // 0 to 50.
                animator = ValueAnimator.ofInt(Math.max(currentProgress, 0), targetProgress);
                animator.setDuration(computeDuration(Math.max(currentProgress, 0), targetProgress));
                animator.setInterpolator(new EaseCubicInterpolator(0.33f, 0, 0.76f, 1f));
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Uses the url of the call that started this animator, not pendingUrl.
                        applyProgress((int) animation.getAnimatedValue(), url, false);
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animating = false;
                        // Reached when the target was raised or set to -1 during the run; the
                        // recursive call animates on from where the run stopped.
                        if (targetProgress != currentProgress) {
                            updateProgress(targetProgress, pendingUrl);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animator.start();
            } else {
                // Ends the current run early; onAnimationEnd then starts a new animator toward the
                // raised target.
                animator.cancel();
            }
        }

    }

    private void resetDefaults() {
        if (random == null) {
            random = new Random();
        }

        minProgress = 50;
        shortStepDuration = 333L;
        longStepDuration = 375L;
    }

    /**
     * Scales duration by distance: up to minProgress a span of 50 takes 333 ms, above it 100
     * points take 375 ms. Example: 0 to 50 gives 50/50*333 = 333 ms, 50 to 100 gives 50/100*375 =
     * 187 ms, and 0 to 80 uses the second rule for 300 ms.
     */
    private long computeDuration(int model, int mold) {
        if (model >= mold) {
            return 0;
        }
        if (mold <= minProgress) {
            if (minProgress > 0) {
                return (long) (1.0f * (mold - model) / minProgress * shortStepDuration);
            }
            return 0;
        } else {
            return (long) (1.0f * (mold - model) / 100 * longStepDuration);
        }
    }

    private void applyProgress(int progress, final String url, boolean isEnd) {
        // Equal raw values are skipped, which drops duplicate frames and a second hide.
        if (progressView == null || currentProgress == progress) {
            return;
        }

        // Recorded before clamping, so the record sees 100 and -1 exactly as passed.
        progressRecord.update(progress, url);
        int newProgress = clampProgress(progress);

        // Stops any fade left from an earlier end so it cannot hide the new value.
        clearAnimation();
        if (containerWidth <= 0) {
            containerWidth = ScreenUtils.getScreenWidth();
        }

        currentProgress = newProgress;
        currentUrl = url;

        if (newProgress == -1) {
            // isEnd is true only for the hide posted after reaching 100; all other hides are
            // immediate.
            if (isEnd) {
                fadeOut(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        progressView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            } else {
                progressView.setVisibility(View.INVISIBLE);
            }
        } else {
            progressView.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams params = progressView.getLayoutParams();
            // Example: a 1080 px container at 50 gives a 540 px bar.
            params.width = (int) (containerWidth * newProgress / 100.0f);
            progressView.setLayoutParams(params);

            if (newProgress == 100) {
                if (progressListener != null) {
                    progressListener.onMaybeFirstFrameShow(url);
                    progressListener.progressEnd();
                }

                // Hides after the 100 frame is drawn; the -1 call with isEnd fades the bar out
                // over 42 ms and then makes it invisible.
                progressView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyProgress(-1, url, true);
                    }
                }, 1);

                // Restores minProgress and the step durations for the next page.
                resetDefaults();
            }
        }
    }

    private void fadeOut(Animation.AnimationListener listener) {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(42L);
        animation.setInterpolator(new EaseCubicInterpolator(0.17f, 0.17f, 0.83f, 0.83f));
        animation.setAnimationListener(listener);
        progressView.startAnimation(animation);
    }

    private void clearAnimation() {
        progressView.clearAnimation();
    }

    /**
     * Maps 0 and negatives to -1 (hidden) and caps at 100: 0 gives -1, 150 gives 100, 40 stays 40.
     */
    private int clampProgress(int progress) {
        progress = progress <= 0 ? -1 : progress;
        progress = progress < 100 ? progress : 100;
        return progress;
    }

    @Override
    public void addLoadStateListener(LoadStateListener loadStateListener) {
        this.progressListener = loadStateListener;
    }

    /**
     * Remembers the url whose bar reached 100, so updateProgress can drop a repeated 100 for it.
     */
    private static class ProgressRecord {
        String url;

        /**
         * A value of 100 stores the url. Any other value for a different url clears it, and 0 to
         * 99 for the same url clears it. A -1 for the same url keeps it, so hiding after the end
         * does not reopen that url.
         */
        public void update(int progress, String url) {
            if (progress == 100) {
                this.url = url;
            } else {
                if (!TextUtils.isEmpty(this.url)) {
                    if (!this.url.equals(url)) {
                        this.url = null;
                    } else {
                        if (progress >= 0 && progress < 100) {
                            this.url = null;
                        }
                    }
                }
            }
        }

        /**
         * False only when a url is stored, equals this one and the value is 100.
         */
        public boolean isDifferent(int progress, String url) {
            return TextUtils.isEmpty(this.url) || !this.url.equals(url) || (progress != 100);
        }
    }
}
