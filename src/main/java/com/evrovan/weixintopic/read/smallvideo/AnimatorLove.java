/*
 * Turns taps on a small-video item into like-listener callbacks, and holds a routine that adds a
 * heart image at a touch point and animates it away. onTouchEvent keeps the times of the last two
 * presses: a press within 500 ms of the one before is reported as a multi-tap (cancel single tap,
 * then multi), and any other press as a single tap. Moving or cancelling the gesture cancels the
 * pending single tap. The listener and the NewsEntity it reports are set together through
 * setAnimatorLikeListener and passed unchanged to every callback. Static helpers build linear
 * ObjectAnimators, which the heart routine combines into one AnimatorSet.
 */
package com.evrovan.weixintopic.read.smallvideo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.entity.NewsEntity;

import java.util.Random;

public class AnimatorLove extends RelativeLayout {

    /**
     * Both stay null until setAnimatorLikeListener is called. Each callback site checks the
     * listener, so touches before that only update the press times.
     */
    private LikeListener mAnimatorLikeListener;
    /**
     * Kept from initView so the heart ImageView can be built with it.
     */
    private Context mContext;
    private NewsEntity mEntity;

    public AnimatorLove(Context context) {
        super(context);
        initView(context);
    }

    public AnimatorLove(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AnimatorLove(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * End angles, in degrees, for the heart's tilt. The pick uses nextInt(4), so only indices 0 to
     * 3 (-30, -20, 0, 20) are chosen.
     */
    float[] num = {-30, -20, 0, 20, 30};

    /**
     * Holds times from SystemClock.uptimeMillis: index 0 is the previous press and index 1 the
     * latest.
     */
    long[] mHits = new long[2]; //双击的数值

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (mAnimatorLikeListener != null) {
                    // Fires on every press, before the single or multi decision.
                    mAnimatorLikeListener.onTouchDown(mEntity);
                }
                if (DebugLog.DEBUG) {
                    DebugLog.info("handy", "onTouchEvent  [ACTION_DOWN] ");
                }
                /*
                 * 所有手机都适用的点击方式，在连续两次点击过程中将时间差进行判断，比如是500ms以内算双击
                 */
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                // Shift the history left, then store the time. Example: presses at 1000 and 1300
                // ms leave [1000, 1300], and 1000 >= 1300 - 500, so the second press is a
                // multi-tap. A third press at 1500 gives [1300, 1500] and is also a multi-tap, so
                // rapid taps keep reporting multi-taps.
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                if (mHits[0] >= (SystemClock.uptimeMillis() - 500)) {
                    // The cancel comes first so the listener can withdraw the single tap it was
                    // sent on the previous press.
                    if (mAnimatorLikeListener != null) {
                        mAnimatorLikeListener.onCancelOnceClick(mEntity);
                    }
                    if (mAnimatorLikeListener != null) {
                        mAnimatorLikeListener.onMoreClick(mEntity);
                    }
                } else {
                    onceClick(event);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
            // MOVE and CANCEL share one branch: any finger movement cancels the pending single
            // tap, so a drag is not taken as a tap.
            case MotionEvent.ACTION_CANCEL:
                if (DebugLog.DEBUG) {
                    DebugLog.info("handy", "onTouchEvent  [ACTION_MOVE] ");
                }
                if (mAnimatorLikeListener != null) {
                    mAnimatorLikeListener.onCancelOnceClick(mEntity);
                }
                break;

            default:
                break;
        }
        // The event is not consumed here. Whether later MOVE and CANCEL events reach this view
        // depends on what the RelativeLayout handling returns for the DOWN, for example whether
        // the view is clickable.
        return super.onTouchEvent(event);
    }

    private void onceClick(MotionEvent event) {
        if (DebugLog.DEBUG) {
            DebugLog.error("handy", "onTouchEvent  danji ");
        }
        if (mAnimatorLikeListener != null) {
            mAnimatorLikeListener.onOnceClick(mEntity);
        }
    }

    /**
     * Chooses the heart drawable: 0 to 3 map to ic01 to ic04, and 4 resets to 0 and shows ic01
     * before the increment. The images therefore cycle ic01, ic02, ic03, ic04, ic01, ic02, and so
     * on.
     */
    int clickCount = 0;

    /**
     * Reports a multi-tap to the listener, then plays a heart at the position of the given event.
     */
    private void moreClick(MotionEvent event) {
        if (DebugLog.DEBUG) {
            DebugLog.info("handy", "onTouchEvent  lianji ");
        }

        if (mAnimatorLikeListener != null) {
            mAnimatorLikeListener.onCancelOnceClick(mEntity);
        }
        if (mAnimatorLikeListener != null) {
            mAnimatorLikeListener.onMoreClick(mEntity);
        }

        final ImageView heartView = new ImageView(mContext);
        RelativeLayout.LayoutParams heartParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The heart's top-left corner sits 100 px up and left of the touch point within this
        // layout.
        heartParam.leftMargin = (int) event.getX() - 100;
        heartParam.topMargin = (int) event.getY() - 100;

        switch (clickCount) {
            case 0:
                heartView.setImageDrawable(getResources().getDrawable(R.drawable.good_big_ic01));
                break;
            case 1:
                heartView.setImageDrawable(getResources().getDrawable(R.drawable.good_big_ic02));
                break;
            case 2:
                heartView.setImageDrawable(getResources().getDrawable(R.drawable.good_big_ic03));
                break;
            case 3:
                heartView.setImageDrawable(getResources().getDrawable(R.drawable.good_big_ic04));
                break;
            case 4:
                clickCount = 0;
                heartView.setImageDrawable(getResources().getDrawable(R.drawable.good_big_ic01));
                break;
            default:
                break;

        }
        clickCount++;

        //创建一个爱心ImageView
        heartView.setLayoutParams(heartParam);
        //将爱心添加到RelativeLayout
        this.addView(heartView);

        AnimatorSet animatorSet = new AnimatorSet();//组合动画

        // All animators start together and are spaced only by start delays. From 0 to 100 ms the
        // heart shrinks from 2x to 0.9x and fades in; the tilt is instant; from 150 to 200 ms it
        // grows to 1x. From 400 ms it rises 600 px over 800 ms, fades out over 300 ms and scales
        // to 3x over 700 ms, so it has finished by 1200 ms.
        ObjectAnimator scaleX = scale(heartView, "scaleX", 2, 0.9f, 100, 0);
        ObjectAnimator scaleY = scale(heartView, "scaleY", 2, 0.9f, 100, 0);
        // With a single value and a duration of 0, the rotation jumps from the current angle to
        // the chosen one at the start.
        ObjectAnimator rotaiton = rotation(heartView, 0, 0, num[new Random().nextInt(4)]);
        ObjectAnimator alpha = alpha(heartView, 0, 1f, 100, 0);

        //放大  手势 抬起  点赞
        ObjectAnimator scaleX2 = scale(heartView, "scaleX", 0.9f, 1f, 50, 150);
        ObjectAnimator scaleY2 = scale(heartView, "scaleY", 0.9f, 1f, 50, 150);


        //向上飞
        ObjectAnimator translationAnimator = translationY(heartView, 0, -600, 800, 400);
        ObjectAnimator alpha1 = alpha(heartView, 1, 0, 300, 400);

        //放大消失
        ObjectAnimator scaleX1 = scale(heartView, "scaleX", 1f, 3f, 700, 400);
        ObjectAnimator scaleY1 = scale(heartView, "scaleY", 1f, 3f, 700, 400);
        animatorSet.play(scaleX)
                .with(scaleY)
                .with(rotaiton)
                .with(alpha)
                .with(scaleX2)
                .with(scaleY2)
                .with(translationAnimator)
                .with(alpha1)
                .with(scaleX1)
                .with(scaleY1);
        // The end listener is added after start and still fires, because the set ends about 1200
        // ms later. removeViewInLayout detaches the heart without requesting a new layout.
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                removeViewInLayout(heartView);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static ObjectAnimator scale(View ivLoveImage, String xY, float from, float to, long during, long delay) {
        ObjectAnimator scaleXAnimator =
                ObjectAnimator.ofFloat(ivLoveImage, xY, from, to);
        scaleXAnimator.setInterpolator(new LinearInterpolator());
        scaleXAnimator.setStartDelay(delay);
        scaleXAnimator.setDuration(during);
        return scaleXAnimator;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static ObjectAnimator translationX(View ivLoveImage, float from, float to, long during, long delay) {
        ObjectAnimator translationX = ObjectAnimator.ofFloat(ivLoveImage, "translationX", from, to);
        translationX.setInterpolator(new LinearInterpolator());
        translationX.setStartDelay(delay);
        translationX.setDuration(during);
        return translationX;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static ObjectAnimator translationY(View ivLoveImage, float from, float to, long during, long delay) {
        ObjectAnimator translationY = ObjectAnimator.ofFloat(ivLoveImage, "translationY", from, to);
        translationY.setInterpolator(new LinearInterpolator());
        translationY.setStartDelay(delay);
        translationY.setDuration(during);
        return translationY;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static ObjectAnimator alpha(View ivLoveImage, float from, float to, long during, long delay) {
        ObjectAnimator translationY = ObjectAnimator.ofFloat(ivLoveImage, "alpha", from, to);
        translationY.setInterpolator(new LinearInterpolator());
        translationY.setStartDelay(delay);
        translationY.setDuration(during);
        return translationY;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static ObjectAnimator rotation(View ivLoveImage, long duaring, long delay, float... rotations) {
        // The anonymous interpolator returns its input unchanged, so the rotation is linear like
        // the other helpers.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(ivLoveImage, "rotation", rotations);
        rotation.setDuration(duaring);
        rotation.setStartDelay(delay);
        rotation.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float value) {
                return value;
            }
        });
        return rotation;
    }

    /**
     * The listener and entity are replaced together, so a reused view reports the entity from the
     * latest call.
     */
    public void setAnimatorLikeListener(LikeListener animatorLikeListener, NewsEntity entity) {
        this.mAnimatorLikeListener = animatorLikeListener;
        mEntity = entity;
    }

    public interface LikeListener {
        public void onMoreClick(NewsEntity entity);

        public void onOnceClick(NewsEntity entity);

        public void onCancelOnceClick(NewsEntity entity);

        public void onTouchDown(NewsEntity entity);
    }
}
