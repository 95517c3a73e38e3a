/*
 * Horizontal RecyclerView that, when dragged past its start or end, shifts itself with
 * translationX by 0.4 of the finger distance and springs back on release. Dragging beyond the end
 * also drives a footer created in setAdapter, whose text and startAnimator value follow the
 * accumulated pull. A release past the larger threshold calls OnReleaseListener. State from one
 * gesture lives in the fields reset on ACTION_DOWN.
 */
package com.evrovan.weixintopic.read.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.AccountCardAdapter;
import com.taltevel.common.util.ScreenUtils;

public class StickyRecyclerView extends RecyclerView {
    private Context context;
    private float minOffset;
    private float maxOffset;
    private OnReleaseListener mListener;
    private float mLastX = -1;
    private float mLastY;
    /**
     * Counts move events since the last down; after the third, the parent-intercept decision is
     * frozen.
     */
    private int mMoveIndex = 0;
    /**
     * Last value passed to the footer's startAnimator, used as the start point of the next call.
     */
    private float currentRadius = 0;
    private static final int ROTATION_ANGLE = 180;
    private boolean mConsumeMoveEvent = false;
    /**
     * Sum of scaled horizontal steps while the list is displaced, compared against minOffset and
     * maxOffset.
     */
    private float moveOffset = 0;
    private float moveInterval;
    private static final float RATIO = 0.4f;
    private View.OnClickListener mFooterClickListener;
    private MoreSubAccountView mFooterView;
    private ValueAnimator ReboundAnim;

    public interface OnReleaseListener {
        void onRelease();
    }

    public StickyRecyclerView(Context context) {
        this(context, null);
    }

    public StickyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Both thresholds are negative because the footer is pulled leftward, and maxOffset is the
     * farther one. At density 2, minOffset is -54*0.4 = -21.6 and maxOffset is -94*0.4 = -37.6, so
     * moveInterval is -16.
     */
    public StickyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        minOffset = -ScreenUtils.dipToPx(27f) * RATIO;
        maxOffset = -ScreenUtils.dipToPx(47f) * RATIO;
        moveInterval = maxOffset - minOffset;
    }

    /**
     * Creates a fresh footer on every call and keeps only the latest, which is the one touch
     * handling drives.
     */
    private MoreSubAccountView getMoreFooter() {
        return mFooterView = new MoreSubAccountView(context);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        AccountCardAdapter accountCardAdapter = (AccountCardAdapter) adapter;
        if (accountCardAdapter != null) {
            accountCardAdapter.setMoreView(getMoreFooter());
            // A click listener reaches the footer only if setOnFooterViewClick ran before
            // setAdapter.
            if (mFooterClickListener != null) {
                mFooterView.setOnClickListener(mFooterClickListener);
            }
        }
    }

    public void setOnReleaseListener(OnReleaseListener mListener) {
        this.mListener = mListener;
    }

    public void setOnFooterViewClick(OnClickListener clickListener) {
        this.mFooterClickListener = clickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = e.getRawX();
                mLastY = e.getRawY();
                mMoveIndex = 0;
                moveOffset = 0;
                currentRadius = 0;
                mConsumeMoveEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float xDistance = e.getRawX() - mLastX;
                float yDistance = e.getRawY() - mLastY;
                mLastX = e.getRawX();
                mLastY = e.getRawY();
                // Horizontal movement is scaled by 0.4 before use, both for the intercept test and
                // for translation.
                float moveOffsetHorizontal = xDistance * RATIO;

                // During the first three moves the parent is barred from intercepting while scaled
                // horizontal movement exceeds vertical. For example, x 10 and y 3 gives 4 > 3, so
                // the parent is barred.
                if (!mConsumeMoveEvent) {
                    if (Math.abs(moveOffsetHorizontal) > Math.abs(yDistance)) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                mMoveIndex++;
                if (mMoveIndex > 2) {
                    mConsumeMoveEvent = true;
                }
                // A rightward drag displaces the list only at its start or while it is shifted
                // left. If content remains toward the start, the translation is clamped at 0 so
                // the list does not move right of its place.
                if (moveOffsetHorizontal > 0
                        && (canScrollHorizontally(-1) || getTranslationX() < 0)) {
                    float translateX = getTranslationX() + moveOffsetHorizontal;
                    if (canScrollHorizontally(-1) && translateX >= 0) {
                        setTranslationX(0);
                    } else {
                        setTranslationX(translateX);
                    }

                    setFooterViewState(moveOffsetHorizontal);

                } else if (moveOffsetHorizontal < 0
                        && (!canScrollHorizontally(1) || getTranslationX() > 0)) {
                    float translateX = getTranslationX() + moveOffsetHorizontal;
                    if (translateX <= 0 && canScrollHorizontally(1)) {
                        setTranslationX(0);
                    } else {
                        setTranslationX(translateX);
                    }

                    setFooterViewState(moveOffsetHorizontal);

                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);

                // If a rebound is already running, the release neither fires the listener nor
                // starts another rebound.
                if (ReboundAnim != null && ReboundAnim.isRunning())
                    break;
                // Fires once the pull reaches maxOffset; because both are scaled by 0.4, that is a
                // finger travel of 47 dp leftward.
                if (moveOffset <= maxOffset && mListener != null) {
                    mListener.onRelease();
                }
                ReboundAnim = ValueAnimator.ofFloat(1, 0);

                ReboundAnim.setDuration(300);
                ReboundAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float cVal = (float) animation.getAnimatedValue();
                        // Each frame multiplies the current translation, not the starting one, by
                        // the animated value, so the offset shrinks faster than linearly and is 0
                        // when the value reaches 0.
                        setTranslationX(cVal * getTranslationX());
                    }
                });
                ReboundAnim.start();
                resetFooterView();
                break;
        }
        // While the list is displaced the event is consumed and super.onTouchEvent is not called
        // at all, so the content does not scroll during the pull.
        return getTranslationX() != 0 || super.onTouchEvent(e);
    }

    /**
     * Past maxOffset the value is pinned at -180 with the release text. Between the two thresholds
     * it scales linearly from 0 toward -180 with the other text. Before minOffset the footer is
     * not updated.
     */
    private void setFooterViewState(float offset) {
        if (mFooterView != null) {
            moveOffset += offset;

            float showOffset = 0;
            if (moveOffset <= maxOffset) {
                showOffset = maxOffset;
                mFooterView.setText(R.string.release_see);
            } else if (moveOffset <= minOffset) {
                showOffset = moveOffset;
                mFooterView.setText(R.string.exit_stay_headline_ok);
            }

            if (showOffset != 0) {
                // At density 2, a moveOffset of -29.6 gives -(-8)/(-16)*180 = -90.
                float endRadius = -(showOffset - minOffset) / (maxOffset - minOffset) * ROTATION_ANGLE;
                mFooterView.startAnimator(currentRadius, endRadius);
                currentRadius = endRadius;
            }
        }
    }

    /**
     * Winds the footer back to 0 and restores the default text; currentRadius itself is reset on
     * the next down.
     */
    private void resetFooterView() {
        if (mFooterView == null) {
            return;
        }
        mFooterView.startAnimator(currentRadius, 0);
        mFooterView.setText(R.string.exit_stay_headline_ok);
    }

}
