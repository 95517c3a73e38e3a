/*
 * Draws four pulsing corner markers for a crop window. init builds one CornerPoiter per corner and
 * gives each an endlessly repeating animator that changes two circle sizes. It adds these
 * animators to one shared AnimatorSet, which startAnimation and stopAnimation run and cancel.
 * While the pulse runs, callers move the markers onto the crop rectangle through movePoint.
 */
package com.edmodo.cropper.cropwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public class CornerPoiterHolder {

    private static final int pointNum = 4;
    /**
     * DUARATION is the length of one pulse cycle in milliseconds.
     */
    private static final long DUARATION = 900, DUARATION_1 = 300, DUARATION_2 = 600;
    /**
     * These are keyframe values. "circlel" goes from LFROMR to LTOR and back, and "circleb" goes
     * from BFROMR to BTOR and back.
     */
    private static final float LTOR = 18f, LFROMR = 15f, BFROMR = 21f, BTOR = 25f;
    private static final float initDisX = 45f, initDisY = 45f;
    private AnimatorSet animatorSets = new AnimatorSet();
    private ArrayList<CornerPoiter> points = new ArrayList<CornerPoiter>(pointNum);
    private Interpolator interpolator_1, interpolator_2;
    private View view;
    private Context context;

    public CornerPoiterHolder(Context context, View view) {
        this.context = context;
        this.view = view;
        init();
    }

    public void startAnimation() {
        animatorSets.start();
    }

    public void stopAnimation() {
        animatorSets.cancel();
    }

    private void initPoint(float left, float top, float right, float bottom, Canvas canvas) {

        float fromx = (left + right) / 2 - initDisX;
        float fromy = (top + bottom) / 2 - initDisY;
        float tox = (left + right) / 2 + initDisX;
        float toy = (top + bottom) / 2 + initDisY;

        ObjectAnimator ox = ObjectAnimator.ofFloat(points.get(0), "certerx", fromx, left);
        ObjectAnimator oy = ObjectAnimator.ofFloat(points.get(0), "certery", fromy, top);

        ObjectAnimator ox1 = ObjectAnimator.ofFloat(points.get(0), "certerx", tox, right);
        ObjectAnimator oy1 = ObjectAnimator.ofFloat(points.get(0), "certery", fromy, top);

        ObjectAnimator ox2 = ObjectAnimator.ofFloat(points.get(0), "certerx", fromx, left);
        ObjectAnimator oy2 = ObjectAnimator.ofFloat(points.get(0), "certery", toy, bottom);

        ObjectAnimator ox3 = ObjectAnimator.ofFloat(points.get(0), "certerx", tox, right);
        ObjectAnimator oy3 = ObjectAnimator.ofFloat(points.get(0), "certery", toy, bottom);
    }

    /**
     * Expects the four points created by init, in the order top-left, top-right, bottom-left,
     * bottom-right.
     */
    public void movePoint(float left, float top, float right, float bottom, Canvas canvas) {
        points.get(0).setCoordinate(left, top, canvas);
        points.get(1).setCoordinate(right, top, canvas);
        points.get(2).setCoordinate(left, bottom, canvas);
        points.get(3).setCoordinate(right, bottom, canvas);
    }

    /**
     * Reads args as x,y pairs, one pair per point in list order. For example, five values give sum
     * = 2, so points 0 and 1 move and the fifth value is ignored. Pairs beyond the four points are
     * also ignored.
     */
    public void movePoint(Canvas canvas, float... args) {
        int sum = args.length / 2;
        for (int i = 0; i < sum && i < points.size(); i++) {
            points.get(i).setCoordinate(args[2 * i], args[2 * i + 1], canvas);
        }
    }

    /**
     * Relies on init having filled exactly pointNum points, or get(i) would go out of range.
     */
    public void setInnerCircleColor(int color) {
        for (int i = 0; i < pointNum; i++) {
            points.get(i).setInnerCircleColor(color);
        }
    }

    private void init() {
        interpolator_1 = new DecelerateInterpolator();
        interpolator_2 = new DecelerateInterpolator();
        // Each point's animator is added to the shared set, so all four pulse together once
        // startAnimation runs.
        for (int i = 0; i < pointNum; i++) {
            CornerPoiter point = new CornerPoiter(context, view);
            points.add(point);
            // For "circlel", the value starts at 15, rises to 18 a third of the way through the
            // 900 ms cycle (about 300 ms), and returns to 15. ObjectAnimator finds setters on
            // CornerPoiter named after each property.
            Keyframe kf0 = Keyframe.ofFloat(0, LFROMR);
            Keyframe kf01 = Keyframe.ofFloat(0.33f, LTOR);
            Keyframe kf1 = Keyframe.ofFloat(1, LFROMR);
            PropertyValuesHolder ph_l = PropertyValuesHolder.ofKeyframe("circlel", kf0, kf01, kf1);

            Keyframe kf2 = Keyframe.ofFloat(0, BFROMR);
            Keyframe kf21 = Keyframe.ofFloat(0.33f, BTOR);
            Keyframe kf3 = Keyframe.ofFloat(1, BFROMR);
            PropertyValuesHolder ph_b = PropertyValuesHolder.ofKeyframe("circleb", kf2, kf21, kf3);

            ObjectAnimator everyHintAnimator = ObjectAnimator.ofPropertyValuesHolder(point, ph_l, ph_b);
            everyHintAnimator.setDuration(DUARATION);
            // A repeat count of -1 is ValueAnimator.INFINITE, so each point keeps pulsing until
            // the set is cancelled.
            everyHintAnimator.setRepeatCount(-1);
            animatorSets.playTogether(everyHintAnimator);
        }
        // The repeat callback invalidates the host view so it redraws the changed circles.
        animatorSets.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {view.invalidate();}

            @Override
            public void onAnimationEnd(Animator animator) {

            }
        });
    }
}
