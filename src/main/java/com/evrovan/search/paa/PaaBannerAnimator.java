/*
 * Animates a banner between an expanded card, a collapsed card and an icon state, and cycles
 * question text through a ViewFlipper while it is visible. Subclasses supply the callback that
 * receives clicks and hands out the next question. The expanded and iconVisible flags record the
 * target state. Each transition method returns early if the banner is already in that state, stops
 * flipping, and cancels the running animator before it starts its own. Sizes are computed once in
 * initViews from the parent's width, so the container needs a laid-out parent when this object is
 * constructed.
 */
package com.evrovan.search.paa;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrovan.night.widget.NightImageView;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

public abstract class PaaBannerAnimator implements PaaBannerControl {

    /**
     * Root view that is translated for the icon slide; its parent's width sets the expanded banner
     * width.
     */
    @NonNull
    private View containerView;
    /**
     * Hidden in initViews and not used by the rest of this class.
     */
    @NonNull
    private View bannerView;
    /**
     * Flipped before the animation starts, so it reflects the target state rather than what is
     * currently drawn.
     */
    private boolean expanded;
    private boolean iconVisible;

    /**
     * Base duration in ms; the other phases subtract fixed amounts from it, e.g. 300 - 150 = 150
     * ms for the content fade-in.
     */
    private int animDuration = 300;
    /**
     * Pixel sizes filled in by initViews; applyExpandProgress interpolates the background between
     * each collapsed and expanded pair.
     */
    private int expandedWidth;
    private int collapsedWidth;
    private int expandedHeight;
    private int collapsedHeight;
    /**
     * Background offset that is fully applied when collapsed and removed when expanded.
     */
    private int bgOffsetY;
    private int bgOffsetX;
    /**
     * Parent width, used by the non-animated branch of showFromIcon.
     */
    private int containerWidth;
    /**
     * Container offset while the icon state is off: applySlideProgress puts slideHeight on Y when
     * expanded and slideWidth on X otherwise, while the icon state has zero translation.
     */
    private int slideWidth;
    private int slideHeight;
    /**
     * Icon translation end points; the icon sits at the end point when collapsed and at the start
     * point when expanded.
     */
    private int iconStartX;
    private int iconEndX;
    private int iconStartY;
    private int iconEndY;

    private float scale = 0.85f;

    private View bannerBgView;
    private View contentView;
    private View closeButton;
    private NightImageView iconView;

    /**
     * The single running transition; every state change cancels it first, so two transitions never
     * drive the same views at once.
     */
    private Animator animator;
    /**
     * Delay in ms before the first flip and between later flips.
     */
    private int flipInterval = 3000;
    private ViewFlipper wordFlipper;
    /**
     * Overshoot: the slide-to-icon animations travel gap pixels past zero, then settle back.
     */
    private int gap = ScreenUtils.dp2px(2f);
    /**
     * Vertical travel of words entering and leaving the flipper, and of the content rising on
     * expand.
     */
    private int slideDistance = ScreenUtils.dp2px(10f);

    /**
     * Alternates on each incoming word, so the animated icon restarts only on every second flip.
     */
    private boolean flipToggle = true;

    /**
     * Posted once by startFlipping after flipInterval; it shows the next word itself and then
     * hands later flips to the ViewFlipper's own timer.
     */
    private Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            //轮播
            wordFlipper.showNext();
            wordFlipper.startFlipping();
        }
    };

    /**
     * Used only to delay flipRunnable. Because it is built without a Looper argument, it binds to
     * the constructing thread, which must have a Looper.
     */
    private Handler flipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    /**
     * Guards startFlipping so that repeated calls don't post the runnable twice; stopFlipping
     * clears it.
     */
    private boolean flipping = false;

    /**
     * initViews runs here, so the container must already have a parent with a width and the
     * expected child ids.
     */
    public PaaBannerAnimator(@NonNull View containerView, @NonNull View bannerView, boolean expanded, boolean iconVisible) {
        this.containerView = containerView;
        this.bannerView = bannerView;
        this.expanded = expanded;
        this.iconVisible = iconVisible;

        initViews();
    }

    @Override
    public void expandBanner(boolean animated) {
        // No-op when already expanded or expanding, so a repeated call doesn't restart the
        // animation.
        if (expanded) {
            return;
        }
        stopFlipping();
        expanded = true;
        if (animator != null) {
            animator.cancel();
        }
        // Fills the shown word only if it is empty, so the card never opens blank.
        refreshWord(false);
        if (animated) {
            // Phase one grows the background and moves the icon, taking progress from 0 to 1 over
            // animDuration.
            ValueAnimator heightAnimator = ValueAnimator.ofFloat(0f, 1f);
            heightAnimator.setInterpolator(PathInterpolatorCompat.create(0.31f, 0f, 0f, 1f));
            heightAnimator.setDuration(animDuration);
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    applyExpandProgress((Float) animation.getAnimatedValue());
                }
            });
            heightAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // Phase two fades and lifts the content in over 150 ms; flipping starts as the fade
            // begins and stops if the fade is cancelled.
            ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0, 1f);
            alphaAnimator.setInterpolator(PathInterpolatorCompat.create(0.42f, 0f, 0.58f, 1f));
            alphaAnimator.setDuration(animDuration - 150);
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setContentState((Float) animation.getAnimatedValue(), true);
                }
            });
            alphaAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    startFlipping();
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    stopFlipping();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            AnimatorSet animSet = new AnimatorSet();
            // Sequential, so the content appears only after the card has reached full size.
            animSet.playSequentially(heightAnimator, alphaAnimator);
            // Stored before start, so a later transition can cancel the whole set.
            animator = animSet;
            animSet.start();
        } else {
            // Without animation, jumps straight to the end state.
            applyExpandProgress(1f);
            setContentState(1f, true);
        }
        // Rebinds the listeners so the background opens the banner and the close button closes it.
        bindClicks(true);

    }

    /**
     * In banner mode the background and the close button report a banner click and a close;
     * otherwise both report an icon click. The callback is fetched through getCallback at click
     * time.
     */
    private void bindClicks(final boolean bannerMode) {
        bannerBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bannerMode) {
                    getCallback().onBannerClicked();
                } else {
                    getCallback().onIconViewClicked();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bannerMode) {
                    getCallback().onBannerCloseBtnClicked();
                } else {
                    getCallback().onIconViewClicked();
                }
            }
        });
    }

    @Override
    public void collapseBanner(boolean animated) {
        // No-op when already collapsed or collapsing.
        if (!expanded) {
            return;
        }
        stopFlipping();
        expanded = false;

        if (animator != null) {
            animator.cancel();
        }
        if (animated) {
            // A single animator shrinks the card and fades the content together.
            final ValueAnimator heightAnimator = ValueAnimator.ofFloat(1f, 0f);
            heightAnimator.setInterpolator(PathInterpolatorCompat.create(0.31f, 0f, 0f, 1f));
            heightAnimator.setDuration(animDuration);
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    applyExpandProgress((Float) animation.getAnimatedValue());
                    // The content fades three times faster than the card shrinks, e.g. with 300
                    // ms, t = 50 ms gives alpha 1 - 0.5 = 0.5, and from 100 ms on it stays at 0;
                    // plus is false, so the content does not move vertically.
                    setContentState(1 - Math.min(heightAnimator.getCurrentPlayTime() * 1f * 3 / animDuration, 1f), false);
                }
            });
            heightAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            heightAnimator.start();
            animator = heightAnimator;
        } else {
            // Without animation, shows the collapsed card with the content hidden.
            applyExpandProgress(0f);
            setContentState(0, true);
        }
        // Rebinds the listeners so both clickable views report an icon click.
        bindClicks(false);
    }

    @Override
    public void hideToIcon(boolean animated) {
        // No-op when the icon is already showing or on its way.
        if (iconVisible) {
            return;
        }
        stopFlipping();
        iconVisible = true;

        if (animator != null) {
            animator.cancel();
        }

        if (animated) {
            // The slide axis depends on the card state: vertical when expanded, horizontal when
            // collapsed.
            if (expanded) {
                final ValueAnimator heightAnimator = ValueAnimator.ofFloat(1f, 0f);
                heightAnimator.setInterpolator(PathInterpolatorCompat.create(0.31f, 0f, 0f, 1f));
                heightAnimator.setDuration(animDuration - 67);
                heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Also applies the slide offset, which the next line overrides on the same
                        // frame.
                        applySlideProgress((Float) animation.getAnimatedValue());
                        float base = (float) animation.getAnimatedValue();
                        // Traced with base going 1 to 0: y moves from slideHeight to -gap over 233
                        // ms, and the next phase brings -gap back to 0 over 133 ms.
                        setRootTranslation(0, base * (slideHeight + gap) - gap);
                    }
                });
                ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1f, 0f);
                alphaAnimator.setInterpolator(PathInterpolatorCompat.create(0.42f, 0f, 0.58f, 1f));
                alphaAnimator.setDuration(animDuration - 167);
                alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float base = (float) animation.getAnimatedValue();
                        setRootTranslation(0, base * -gap);
                    }
                });
                alphaAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        startFlipping();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playSequentially(heightAnimator, alphaAnimator);
                // Fills an empty word before the set starts.
                refreshWord(false);
                animator = animatorSet;
                animatorSet.start();
            } else {
                final ValueAnimator heightAnimator = ValueAnimator.ofFloat(1f, 0f);
                heightAnimator.setInterpolator(PathInterpolatorCompat.create(0.31f, 0f, 0f, 1f));
                heightAnimator.setDuration(animDuration - 100);
                heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float base = (float) animation.getAnimatedValue();
                        // x moves from slideWidth to -gap, then settles at 0 in the next phase;
                        // meanwhile the container alpha rises from 0 to 1.
                        setRootTranslation(base * (slideWidth + gap) - gap, 0);
                        containerView.setAlpha(1 - base);
                    }
                });
                ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1f, 0f);
                alphaAnimator.setInterpolator(PathInterpolatorCompat.create(0.42f, 0f, 0.58f, 1f));
                alphaAnimator.setDuration(animDuration - 167);
                alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float base = (float) animation.getAnimatedValue();
                        setRootTranslation(base * -gap, 0);
                    }
                });
                alphaAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Plays the icon-in frame animation; stop before start makes it restart
                        // from the first frame if it was already running.
                        iconView.setImageResource(R.drawable.paa_icon_in);
                        AnimationDrawable viewDrawable = (AnimationDrawable) iconView.getDrawable();
                        viewDrawable.stop();
                        viewDrawable.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playSequentially(heightAnimator, alphaAnimator);
                // If cancelled midway, restores full opacity so the container isn't left partly
                // transparent.
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        containerView.setAlpha(1f);
                    }
                });
                animator = animatorSet;
                animatorSet.start();
            }
        } else {
            // Without animation, places the container straight at the icon position.
            setRootTranslation(0, 0);
        }
    }

    @Override
    public void showFromIcon(boolean animated) {
        // Works only from the icon state; stops flipping and cancels any running transition first.
        if (!iconVisible) {
            return;
        }
        stopFlipping();

        if (animator != null) {
            animator.cancel();
        }

        if (animated) {
            // Slides from zero translation to the slide offset over animDuration; iconVisible is
            // cleared on the first frame, not when the call is made.
            final ValueAnimator widthAnimator = ValueAnimator.ofFloat(0f, 1f);
            widthAnimator.setDuration(animDuration);
            widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    iconVisible = false;
                    applySlideProgress((Float) animation.getAnimatedValue());
                }
            });
            widthAnimator.start();
            animator = widthAnimator;

        } else {
            setRootTranslation(containerWidth, slideHeight);
            iconVisible = false;

        }
    }

    private void initViews() {
        // Casts the parent to ViewGroup; its current width drives the expanded width and the icon
        // end X, so a parent that has not been laid out gives a width of 0.
        int parentWidth = ((ViewGroup) containerView.getParent()).getWidth();

        expandedWidth = ScreenUtils.dp2px(17f) + parentWidth;
        collapsedWidth = ScreenUtils.dp2px(57f);
        expandedHeight = ScreenUtils.dp2px(88f);
        collapsedHeight = ScreenUtils.dp2px(57f);
        bgOffsetY = ScreenUtils.dp2px(9.5f);
        bgOffsetX = ScreenUtils.dp2px(-3.5f);

        containerWidth = parentWidth;
        slideWidth = ScreenUtils.dp2px(52f);
        slideHeight = ScreenUtils.dp2px(78f);

        iconStartX = 0;
        // Subtracting a negative offset places the icon 6.5 dp further right than the parent edge
        // minus the collapsed width.
        iconEndX = parentWidth - collapsedWidth - ScreenUtils.dp2px(-6.5f);
        iconStartY = 0;
        iconEndY = ScreenUtils.dp2px(28.5f);

        iconView = (NightImageView) containerView.findViewById(R.id.icon_dog);
        contentView = containerView.findViewById(R.id.banner_view_content);
        bannerBgView = containerView.findViewById(R.id.banner_view_bg);
        closeButton = containerView.findViewById(R.id.btn_banner_close);

        // Puts every view in the state the constructor flags describe before anything is shown;
        // bannerView starts hidden.
        bindClicks(expanded);
        applyExpandProgress(expanded ? 1f : 0f);
        setContentState(expanded ? 1f : 0f, false);
        applySlideProgress(iconVisible ? 0 : 1);
        bannerView.setVisibility(View.GONE);

        wordFlipper = (ViewFlipper) containerView.findViewById(R.id.view_flipper);
        // Auto start is off, so flipping begins only through startFlipping.
        wordFlipper.setAutoStart(false);
        wordFlipper.setFlipInterval(flipInterval);

        // An incoming word slides up from slideDistance below while it fades in.
        TranslateAnimation inAnim = new TranslateAnimation(0f, 0f, slideDistance, 0f);
        AlphaAnimation alphaIn = new AlphaAnimation(0f, 1f);
        AnimationSet inAnimSet = new AnimationSet(true);
        inAnimSet.addAnimation(inAnim);
        inAnimSet.setInterpolator(PathInterpolatorCompat.create(0.42f, 0f, 0.58f, 1f));
        inAnimSet.addAnimation(alphaIn);
        inAnimSet.setDuration(animDuration);
        inAnimSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Loads a new question into the displayed child as each word comes in, and swaps
                // the icon to the flipping frame animation.
                refreshWord(true);
                // 播放文字动画时，设置小狗动态图，每隔一次重新播放
                iconView.setImageResource(R.drawable.paa_word_flipping);
                if (flipToggle) {
                    AnimationDrawable viewDrawable = (AnimationDrawable) iconView.getDrawable();
                    viewDrawable.stop();
                    viewDrawable.start();
                    flipToggle = false;
                } else {
                    flipToggle = true;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        wordFlipper.setInAnimation(inAnimSet);


        // An outgoing word slides up by slideDistance while it fades out.
        TranslateAnimation outAnim = new TranslateAnimation(0f, 0f, 0f, -slideDistance);
        AlphaAnimation alphaOut = new AlphaAnimation(1f, 0f);
        AnimationSet outAnimSet = new AnimationSet(true);
        outAnimSet.addAnimation(outAnim);
        outAnimSet.setInterpolator(PathInterpolatorCompat.create(0.42f, 0f, 0.58f, 1f));
        outAnimSet.addAnimation(alphaOut);
        outAnimSet.setDuration(animDuration);
        wordFlipper.setOutAnimation(outAnimSet);

        // Makes sure the first word is filled.
        refreshWord(false);
    }

    /**
     * With plus, the content also sits slideDistance * (1 - alpha) below its place, e.g. alpha 0.5
     * gives half the distance, so it rises as it fades in; without plus it stays in place.
     */
    private void setContentState(float alpha, boolean plus) {
        contentView.setAlpha(alpha);
        if (plus) {
            contentView.setTranslationY(slideDistance * (1f - alpha));
        } else {
            contentView.setTranslationY(0f);

        }
    }

    /**
     * Progress 0 is collapsed and 1 is expanded; e.g. 0.5 gives a background height halfway
     * between 57 dp and 88 dp, with the icon and background offsets at half their collapsed
     * values.
     */
    private void applyExpandProgress(float alpha) {
        iconView.setTranslationX(iconStartX + (iconEndX - iconStartX) * (1f - alpha));
        iconView.setTranslationY(iconStartY + (iconEndY - iconStartY) * (1f - alpha));
        ViewGroup.LayoutParams bannerBgViewLP = bannerBgView.getLayoutParams();
        bannerBgViewLP.height = (int) (collapsedHeight + (expandedHeight - collapsedHeight) * alpha);
        bannerBgViewLP.width = (int) (collapsedWidth + (expandedWidth - collapsedWidth) * alpha);
        bannerBgView.setTranslationX(bgOffsetX * (1f - alpha));
        bannerBgView.setTranslationY(bgOffsetY * (1f - alpha));
        // Needed because the layout params were changed in place.
        bannerBgView.requestLayout();
    }

    /**
     * Progress 1 is the full slide offset and 0 is the icon position; the axis follows the current
     * expanded flag.
     */
    private void applySlideProgress(float base) {
        if (expanded) {
            setRootTranslation(0, slideHeight * base);
        } else {
            setRootTranslation(slideWidth * base, 0);
        }
    }

    private void setRootTranslation(float x, float y) {
        containerView.setTranslationX(x);
        containerView.setTranslationY(y);
    }

    /**
     * Fills an empty word, then waits flipInterval before the first flip.
     */
    @Override
    public void startFlipping() {
        if (!flipping) {
            refreshWord(false);
            flipping = true;
            flipHandler.postDelayed(flipRunnable, flipInterval);
        }
    }

    /**
     * Each flipper child is a ViewGroup whose second child is the word TextView. Without force,
     * only an empty word is filled, and a null question from the callback leaves the text
     * unchanged.
     */
    public void refreshWord(boolean force) {
        ViewGroup childView = (ViewGroup) wordFlipper.getChildAt(wordFlipper.getDisplayedChild());
        TextView wordView = (TextView) childView.getChildAt(1);

        if (force || TextUtils.isEmpty(wordView.getText())) {
            PaaQuestion nextWord = getCallback().nextWord();
            if (nextWord != null) {
                wordView.setText(nextWord.text);
            }
        }
    }

    /**
     * Cancels both a pending first flip and the flipper's own timer.
     */
    public void stopFlipping() {
        flipHandler.removeCallbacks(flipRunnable);
        wordFlipper.stopFlipping();
        flipping = false;
    }

    /**
     * Can be called from the constructor through initViews, before a subclass's own fields are
     * assigned.
     */
    public abstract PaaBannerControl.BannerCallback getCallback();


}
