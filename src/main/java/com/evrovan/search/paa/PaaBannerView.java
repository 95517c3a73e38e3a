/*
 * Drives a floating banner that changes between an expanded card showing rotating question text
 * and a small icon, and that slides the whole root view between two resting positions. Sizes and
 * target offsets are worked out once from the parent's dimensions during construction. Every
 * transition is then expressed as progress values fed to setBannerProgress, setContentProgress,
 * setSlideProgress or moveRoot, either stepped by ValueAnimators or set directly. The shown and
 * collapsed flags make each public transition return early when already in its target state, and
 * the single animator field holds the running transition so the next one cancels it first.
 * Question text comes from getHost().nextWord(), and bindClicks reroutes both click targets to
 * different host callbacks each time the banner expands or collapses.
 */
package com.evrovan.search.paa;

import android.animation.Animator;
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

/**
 * Subclasses supply only getHost(); its result is dereferenced on every text refresh and every
 * click, so it must return a non-null callback whenever those run.
 */
public abstract class PaaBannerView implements PaaBannerControl {

    @NonNull
    private View rootView;
    @NonNull
    private View placeholderView;
    private NightImageView iconView;
    private View contentView;
    private View bgView;
    private View closeView;
    private ViewFlipper flipper;
    /**
     * The transition currently running, if any; each public transition cancels it before starting
     * its own, so two transitions do not write the same views at once.
     */
    private Animator animator;

    /**
     * Base length in milliseconds; steps subtract fixed amounts, e.g. on expand the content fade
     * runs 300 - 150 = 150 ms after the 300 ms icon step.
     */
    private int duration = 300;
    private float scale = 0.85f;
    /**
     * Milliseconds between flips, used both as the ViewFlipper interval and as the delay before
     * the first flip posted by startFlipping.
     */
    private int flipInterval = 3000;
    /**
     * Overshoot in pixels used by hideToIcon: the root passes its rest position by this amount,
     * then settles back.
     */
    private int gapSmall;
    /**
     * Vertical travel for the content fade-in and for flipper items sliding in and out.
     */
    private int slideDistance;
    /**
     * Icon translation at full expansion (start) and at full collapse (end); setBannerProgress
     * moves from end toward start as progress rises.
     */
    private int iconStartX, iconEndX, iconStartY, iconEndY;
    private float paddingDp = 2.5f;
    private int expandedHeight, collapsedHeight, expandedWidth, collapsedWidth;
    /**
     * collapsedX works out to the parent width minus 57 dp, since the two padding terms cancel:
     * expandedWidth - collapsedWidth + 5 dp = W - 5 dp - 57 dp + 5 dp.
     */
    private int parentHeight, parentWidth, collapsedX;

    /**
     * Starts true, so the first in-animation restarts the icon frames.
     */
    private boolean flipToggle = true;

    /**
     * Both come from the constructor; shown is flipped by expandBanner and collapseBanner, and
     * collapsed is set by hideToIcon and cleared by showFromIcon.
     */
    private boolean shown, collapsed;
    private Runnable flipRunnable = new Runnable() {
        // Runs once, flipInterval ms after startFlipping; it advances by one item itself and then
        // hands further flips to the ViewFlipper's own timer.
        @Override
        public void run() {
            flipper.showNext();
            flipper.startFlipping();
        }
    };
    /**
     * Created with the constructing thread's Looper, so the banner must be built on a thread that
     * has one, and flipRunnable runs on that thread.
     */
    private Handler flipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Keeps startFlipping from posting flipRunnable twice; only stopFlipping clears it.
     */
    private boolean flipping = false;

    public PaaBannerView(@NonNull View rootView, @NonNull View placeholderView, boolean shown, boolean collapsed) {
        // gapSmall and slideDistance must be set before initViews, because the flipper animations
        // built there read slideDistance.
        gapSmall = ScreenUtils.dp2px(2.0f);
        slideDistance = ScreenUtils.dp2px(10.0F);
        this.rootView = rootView;
        this.placeholderView = placeholderView;
        this.shown = shown;
        this.collapsed = collapsed;
        initViews();
    }

    @Override
    public void expandBanner(boolean animated) {
        if (shown) {
            return;
        }

        stopFlipping();
        shown = true;

        if (animator != null) {
            animator.cancel();
        }

        // Fills the displayed item before it fades in, so the card does not appear blank.
        refreshWord(false);

        if (animated) {
            // The icon step moves the icon and grows the background; the content fade follows only
            // after it, since the set plays them one after the other.
            ValueAnimator iconAnimator = ValueAnimator.ofFloat(0f, 1f);
            iconAnimator.setInterpolator(PathInterpolatorCompat.create(0.31f, 0f, 0f, 1f));
            iconAnimator.setDuration(duration);
            iconAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setBannerProgress((Float) animation.getAnimatedValue());
                }
            });
            iconAnimator.addListener(new Animator.AnimatorListener() {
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

            ValueAnimator contentAnimator = ValueAnimator.ofFloat(0f, 1f);
            contentAnimator.setInterpolator(PathInterpolatorCompat.create(0.42f, 0f, 0.58f, 1f));
            contentAnimator.setDuration(duration -150);
            contentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setContentProgress((Float) animation.getAnimatedValue(), true);
                }
            });
            contentAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Flipping resumes as the fade begins, but the first flip still waits
                    // flipInterval ms.
                    startFlipping();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancelled expansion stops the flipping started when the fade began.
                    stopFlipping();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            AnimatorSet set = new AnimatorSet();
            set.playSequentially(iconAnimator, contentAnimator);

            animator = set;
            animator.start();
        } else {
            // Without animation, views jump straight to the fully expanded state.
            setBannerProgress(1f);
            setContentProgress(1f, true);
        }

        // Rebinding is needed because each listener captures the flag at bind time.
        bindClicks(true);
    }

    // collapseClick is true while the banner is expanded
    private void bindClicks(final boolean collapseClick) {
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (collapseClick) {
                    getHost().onBannerClicked();
                } else {
                    getHost().onIconViewClicked();
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (collapseClick) {
                    getHost().onBannerCloseBtnClicked();
                } else {
                    getHost().onIconViewClicked();
                }
            }
        });
    }

    @Override
    public void collapseBanner(boolean animated) {
        if (!shown) {
            return;
        }

        stopFlipping();
        shown = false;

        if (animator != null) {
            animator.cancel();
        }

        if (animated) {
            // One animator drives both parts: banner size follows the animated value, while the
            // content fades on its own faster timeline.
            final ValueAnimator contentAnimator = ValueAnimator.ofFloat(1f, 0f);
            contentAnimator.setInterpolator(PathInterpolatorCompat.create(0.31f, 0f, 0f, 1f));
            contentAnimator.setDuration(duration - 50);
            contentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setBannerProgress((Float) animation.getAnimatedValue());
                    // The animator runs 300 - 50 = 250 ms, and playTime * 3 / 300 reaches 1 at 100
                    // ms; at 50 ms time is 0.5 and alpha 0.5, and the content is transparent for
                    // the last 150 ms while the banner keeps shrinking.
                    float time = contentAnimator.getCurrentPlayTime() * 1.0f * 3 / duration;
                    setContentProgress(1 - Math.min(time, 1), false);
                }
            });
            contentAnimator.addListener(new Animator.AnimatorListener() {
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
            contentAnimator.start();
            animator = contentAnimator;
        } else {
            setBannerProgress(0f);
            setContentProgress(0f, true);
        }

        // From now on both click targets report an icon click.
        bindClicks(false);
    }

    @Override
    public void hideToIcon(boolean animated) {
        if (collapsed) {
            return;
        }

        stopFlipping();
        collapsed = true;

        if (animator != null) {
            animator.cancel();
        }

        if (animated) {
            if (shown) {
                ValueAnimator contentAnimator = ValueAnimator.ofFloat(1f, 0f);
                contentAnimator.setInterpolator(PathInterpolatorCompat.create(0.31f, 0f, 0f, 1f));
                contentAnimator.setDuration(duration - 67);
                contentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        setSlideProgress((Float) animation.getAnimatedValue());
                        // moveRoot writes both axes, so this call overrides the one in
                        // setSlideProgress; from 1 to 0 the offset falls from parentHeight to
                        // -gapSmall, e.g. 1000 px and 5 px give 497.5 at 0.5.
                        float offset = (parentHeight + gapSmall) * (Float) animation.getAnimatedValue() - gapSmall;
                        moveRoot(0, offset);
                    }
                });

                ValueAnimator rootAnimator = ValueAnimator.ofFloat(1f, 0f);
                rootAnimator.setInterpolator(PathInterpolatorCompat.create(0.42f, 0f, 0.58f, 1f));
                rootAnimator.setDuration(duration - 167);
                rootAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Settles the overshoot, running from -gapSmall back to 0 over 300 - 167 =
                        // 133 ms.
                        float offset = (Float) animation.getAnimatedValue() * -gapSmall;
                        moveRoot(0, offset);
                    }
                });
                rootAnimator.addListener(new Animator.AnimatorListener() {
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

                AnimatorSet set = new AnimatorSet();
                set.playSequentially(contentAnimator, rootAnimator);
                // Filled before the slide starts, so the card carries text while moving.
                refreshWord(false);
                animator = set;
                animator.start();
            } else {
                ValueAnimator rootAnimator = ValueAnimator.ofFloat(1f, 0f);
                rootAnimator.setInterpolator(PathInterpolatorCompat.create(0.31f, 0f, 0f, 1f));
                rootAnimator.setDuration(duration - 100);
                rootAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Offset runs from collapsedX to -gapSmall while alpha rises from 0 to 1;
                        // with collapsedX 900 and gapSmall 5, value 0.5 gives offset 452.5 and
                        // alpha 0.5.
                        float offset = ((Float) animation.getAnimatedValue()) * (collapsedX + gapSmall) - gapSmall;
                        moveRoot(offset, 0);
                        rootView.setAlpha(1 - (Float) animation.getAnimatedValue());
                    }
                });

                ValueAnimator dogAnimator = ValueAnimator.ofFloat(1f, 0f);
                dogAnimator.setInterpolator(PathInterpolatorCompat.create(0.42f, 0f, 0.58f, 1f));
                dogAnimator.setDuration(duration - 167);
                dogAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Settles the horizontal overshoot back to 0.
                        float offset = (Float) animation.getAnimatedValue() * -gapSmall;
                        moveRoot(offset, 0);
                    }
                });
                dogAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The resource must be a frame animation for the cast to succeed; stop()
                        // before start() makes it replay from its first frame even if it was
                        // already running.
                        iconView.setImageResource(R.drawable.paa_icon_in);
                        AnimationDrawable animationDrawable = (AnimationDrawable) iconView.getDrawable();
                        animationDrawable.stop();
                        animationDrawable.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                AnimatorSet set = new AnimatorSet();
                set.playSequentially(rootAnimator, dogAnimator);

                animator = set;
                animator.start();
            }
        } else {
            // Without animation the root moves straight to its rest position.
            moveRoot(0, 0);
        }
    }

    @Override
    public void showFromIcon(boolean animated) {
        if (!collapsed) {
            return;
        }

        stopFlipping();

        if (animator != null) {
            animator.cancel();
        }

        if (animated) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
            valueAnimator.setDuration(duration);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    collapsed = false;
                    setSlideProgress((Float) animation.getAnimatedValue());
                }
            });
            valueAnimator.start();
            animator = valueAnimator;
        } else {
            // Without animation the root is moved at once by the parent's full width and height.
            moveRoot(parentWidth, parentHeight);
            collapsed = false;
        }
    }

    /**
     * Reads the parent's size, so it gives sensible values only after the parent is laid out; with
     * a zero-size parent expandedWidth comes out negative.
     */
    private void initViews() {
        // Parent width less padding on both sides, e.g. a 1080 px parent with 5 dp as 15 px gives
        // 1065 px.
        expandedWidth = ((ViewGroup) rootView.getParent()).getWidth() - ScreenUtils.dp2px(paddingDp + paddingDp);
        collapsedWidth = ScreenUtils.dp2px(57);
        expandedHeight = ScreenUtils.dp2px(69);
        collapsedHeight = ScreenUtils.dp2px(57);
        parentWidth = ((ViewGroup) rootView.getParent()).getWidth();
        collapsedX = expandedWidth - collapsedWidth + ScreenUtils.dp2px(paddingDp + paddingDp);
        parentHeight = ((ViewGroup) rootView.getParent()).getHeight();
        iconStartX = 0;
        // Places the collapsed icon against the right side of the expanded area, one padding in
        // from its edge.
        iconEndX = expandedWidth - collapsedWidth - ScreenUtils.dp2px(paddingDp);
        iconStartY = 0;
        iconEndY = ScreenUtils.dp2px(31);

        iconView = (NightImageView) rootView.findViewById(R.id.icon_dog);
        contentView = rootView.findViewById(R.id.banner_view_content);
        bgView = rootView.findViewById(R.id.banner_view_bg);
        closeView = rootView.findViewById(R.id.btn_banner_close);

        // Views are put into the state given by shown and collapsed before the flipper is set up,
        // with content at its rest position.
        bindClicks(shown);

        setBannerProgress(shown ? 1.0f : 0.0f);
        setContentProgress(shown ? 1.0f : 0.0f, false);
        setSlideProgress(collapsed ? 0.0f : 1.0f);

        placeholderView.setVisibility(View.GONE);

        // View Flipper
        flipper = (ViewFlipper) rootView.findViewById(R.id.view_flipper);
        // Auto start is off, so flips begin only through startFlipping.
        flipper.setAutoStart(false);
        flipper.setFlipInterval(flipInterval);
        TranslateAnimation transIn = new TranslateAnimation(0, 0, slideDistance, 0);
        AlphaAnimation alphaIn = new AlphaAnimation(0, 1);
        AnimationSet inAnimationSet = new AnimationSet(true);
        inAnimationSet.addAnimation(transIn);
        inAnimationSet.setInterpolator(PathInterpolatorCompat.create(0.42f, 0f, 0.58f, 1f));
        inAnimationSet.addAnimation(alphaIn);
        inAnimationSet.setDuration(duration);
        inAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Runs as the next item slides in, so that item gets a fresh question even if it
                // already held text.
                refreshWord(true);
                // The resource must be a frame animation for the cast below to succeed.
                iconView.setImageResource(R.drawable.paa_word_flipping);
                // the icon animation only restarts on every other flip
                if (flipToggle) {
                    AnimationDrawable animationDrawable =
                            (AnimationDrawable) iconView.getDrawable();
                    animationDrawable.stop();
                    animationDrawable.start();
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
        flipper.setInAnimation(inAnimationSet);
        TranslateAnimation transOut = new TranslateAnimation(0, 0, 0, -slideDistance);
        AlphaAnimation alphaOut = new AlphaAnimation(1, 0);
        AnimationSet outAnimationSet = new AnimationSet(true);
        outAnimationSet.addAnimation(transOut);
        outAnimationSet.setInterpolator(PathInterpolatorCompat.create(0.42f, 0f, 0.58f, 1f));
        outAnimationSet.addAnimation(alphaOut);
        outAnimationSet.setDuration(duration);
        flipper.setOutAnimation(outAnimationSet);

        // Fills the first displayed item only if it is empty.
        refreshWord(false);
    }

    /**
     * Alpha equals progress; with offset the content also sits slideDistance * (1 - progress)
     * below its rest place, e.g. 15 px at 0.5 if slideDistance is 30 px.
     */
    private void setContentProgress(float progress, boolean offset) {
        contentView.setAlpha(progress);

        if (offset) {
            float offsetY = slideDistance * (1 - progress);
            contentView.setTranslationY(offsetY);
        } else {
            contentView.setTranslationY(0f);
        }
    }

    private void setBannerProgress(float progress) {
        // At progress 1 the icon sits at its start offsets and the background has its expanded
        // size; at 0 it sits at its end offsets and the background has its collapsed size.
        iconView.setTranslationX(iconStartX + (iconEndX - iconStartX) * (1 - progress));
        iconView.setTranslationY(iconStartY + (iconEndY - iconStartY) * (1 - progress));

        ViewGroup.LayoutParams params = bgView.getLayoutParams();
        // Casting truncates, e.g. progress 0.5 gives 57 dp + (69 - 57) dp * 0.5 = 63 dp in pixels,
        // rounded down.
        params.height = (int) (collapsedHeight + (expandedHeight - collapsedHeight) * progress);
        params.width = (int) (collapsedWidth + (expandedWidth - collapsedWidth) * progress);
        // Changed LayoutParams take effect only after a new layout pass.
        bgView.requestLayout();
    }

    /**
     * The axis is chosen from shown at call time, so changing shown mid-animation switches the
     * direction of the slide.
     */
    private void setSlideProgress(float progress) {
        if (shown) {
            moveRoot(0, parentHeight * progress);
        } else {
            moveRoot(collapsedX * progress, 0);
        }
    }

    /**
     * Sets absolute translation on both axes each call, so passing zero for one axis also resets
     * it.
     */
    private void moveRoot(float dx, float dy) {
        rootView.setTranslationX(dx);
        rootView.setTranslationY(dy);
    }

    @Override
    public void startFlipping() {
        if (!flipping) {
            // Fills the current item first, so the wait before the first flip does not show a
            // blank line.
            refreshWord(false);
            flipping = true;
            flipHandler.postDelayed(flipRunnable, flipInterval);
        }
    }

    public void refreshWord(boolean force) {
        // Expects each flipper child to be a ViewGroup whose second child is a TextView; without
        // force only an empty one is filled, and a null question leaves the text unchanged.
        ViewGroup bar = (ViewGroup) flipper.getChildAt(flipper.getDisplayedChild());
        TextView digitView = (TextView) bar.getChildAt(1);
        if (force || TextUtils.isEmpty(digitView.getText())) {
            PaaQuestion question = getHost().nextWord();
            if (question != null) {
                digitView.setText(question.text);
            }
        }
    }

    public void stopFlipping() {
        // Cancels a pending first flip as well as the flipper's timer, and clears the flag so a
        // later startFlipping posts again.
        flipHandler.removeCallbacks(flipRunnable);
        flipper.stopFlipping();
        flipping = false;
    }

    /**
     * Called on every text refresh and every click, not cached.
     */
    public abstract PaaBannerControl.BannerCallback getHost();
}
