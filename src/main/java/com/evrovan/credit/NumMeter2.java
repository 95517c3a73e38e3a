/*
 * Shows a string as a row of per-character flippers, each holding TextViews for the digits 0 to 9,
 * so a digit can roll to its new value instead of being replaced. setText goes through updateText,
 * which resizes the row to the new length and asks each flipper to show its character, either by
 * flipping step by step between digits or by jumping straight to the child. A CompletionCallback
 * holds one child per character and fires once every character has finished. While an update is
 * running, only the latest new text is kept, and it is applied without animation when the running
 * update completes. Styling and animation settings come from attributes read in the constructor
 * and are applied to each flipper when it is created.
 */
package com.evrovan.credit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.activity.src.R;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;

public class NumMeter2 extends LinearLayout {
    public static final int TEXT_SIZE_INVALID = -1;
    public static final int TEXT_COLOR_DEFAULT = -1;

    private String mText;
    private String mPendingText;
    private boolean mPendingUseAnim;
    private CompletionCallback mPendingCallBack;

    /**
     * Read only inside createTextView, so setTextSize affects only characters whose flippers are
     * created later.
     */
    private int textSize = TEXT_SIZE_INVALID;
    private int textColor = TEXT_COLOR_DEFAULT;
    private int textGravity = Gravity.CENTER;
    private int flipInterval = 100;
    private boolean animateFirstView = false;

    public NumMeter2(Context context) {
        this(context, null);
    }

    public NumMeter2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumMeter2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by raw index: 0 is the initial text, 1 the size, 2 the color, 3 and
        // 4 the in and out animations, 5 the flip interval, 6 animateFirstView and 7 the gravity.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NumMeter2,
                com.evrovan.webview.R.attr.NumMeter2Style, com.evrovan.webview.R.style.NumMeter2);
        textColor = typedArray.getColor(2, textColor);
        textSize = typedArray.getDimensionPixelSize(1, textSize);
        animIn = typedArray.getResourceId(3
                , com.evrovan.webview.R.anim.anim_credit_num_in);
        animOut = typedArray.getResourceId(4
                , com.evrovan.webview.R.anim.anim_credit_num_out);
        flipInterval = typedArray.getInt(5, flipInterval);
        animateFirstView = typedArray.getBoolean(6, animateFirstView);
        textGravity = typedArray.getInt(7, Gravity.CENTER);
        String initText = typedArray.getString(0);
        typedArray.recycle();
        // Runs last, after animIn, animOut and the text styling are set, because the first
        // flippers are built from them.
        if (initText != null) {
            setText(initText, false, null);
        }
    }

    public void setText(String text, boolean showAnim, CompletionCallback completionCallback) {
        updateText(text, showAnim, completionCallback);
    }

    public void setTextSize(int value) {
        this.textSize = value;
    }

    /**
     * True from the start of an update until its completion runs; makes updateText queue requests
     * instead of starting overlapping runs.
     */
    boolean isUpdating = false;

    public boolean isUpdating() {
        return isUpdating;
    }

    private void updateText(String text, final boolean useAnim, final CompletionCallback callback) {
        // Null text returns without calling the callback.
        if (text == null) {
            return;
        }
        // Text equal to what is already shown runs the callback at once and changes nothing.
        if (mText != null && mText.equals(text)) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        // While busy, the request overwrites any earlier pending text and callback; for example,
        // "12" then "13" arriving during one update leaves only "13" and its callback pending.
        if (isUpdating) {
            mPendingText = text;
            mPendingUseAnim = useAnim;
            mPendingCallBack = callback;
            return;
        }
        isUpdating = true;
        mPendingText = null;
        mText = text;

        final CompletionCallback completion = new CompletionCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
                // isUpdating is cleared after the caller's callback runs; then any pending text
                // that differs from the text just shown starts a new update without animation.
                isUpdating = false;

                if (mPendingText != null && !mPendingText.equals(mText)) {
                    updateText(mPendingText, false, mPendingCallBack);
                }
            }
        };

        final int length = text.length();
        // Flippers are added and removed at index 0, so characters stay aligned on the right;
        // going from "99" to "100" inserts one flipper on the left, and the two existing flippers
        // receive "0" and "0".
        while (getChildCount() < length) {
            addView(createFlipper(), 0, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        while (getChildCount() > length) {
            removeViewAt(0);
        }

        // All child callbacks are created before any flipper is updated; otherwise a flipper that
        // finishes synchronously would empty the child list and fire the completion before the
        // rest were registered.
        SparseArray<ChildCallback> completionCallbackSparseArray = new SparseArray<>();
        for (int i = 0; i < length; i++) {
            completionCallbackSparseArray.put(i, completion.createChild());
        }

        for (int i = 0; i < length; i++) {
            NumTextFlipper flipper = (NumTextFlipper) getChildAt(i);
            updateItemText(flipper, text.substring(i, i + 1), useAnim, completionCallbackSparseArray.get(i));
        }
    }

    private void updateItemText(final NumTextFlipper flipper, String text, final boolean useAnim
            , final CompletionCallback callback) {
        // Stops any automatic flipping left running by an earlier update before setting the new
        // target.
        if (flipper.isFlipping()) {
            flipper.stopFlipping();
        }
        if (getCurText(flipper).equals(text)) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        int num = -1;
        try {
            // Parses a one-character string; a non-digit throws and leaves num at -1.
            num = Integer.valueOf(text);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // A change from one digit to another rolls through the flipper; if either the current or
        // the new character is not a digit, the flipper jumps straight to the child.
        if (checkNum(num)) {
            if (!checkNum(getCurNum(flipper))) {
                flipper.showChild(num, useAnim, callback);
                // Child 0 may still hold a non-digit character from an earlier update, so its text
                // is set back to "0" when it is the target.
                if (num == 0) {
                    ((TextView) (flipper.getChildAt(0))).setText(text);
                }
            } else {
                flipper.flipToChild(num, useAnim, callback);
            }
        } else {
            ((TextView) (flipper.getChildAt(0))).setText(text);
            // Non-digit characters reuse child 0: its text is overwritten and that child is shown.
            flipper.showChild(0, useAnim, callback);
        }
    }

    private boolean checkNum(int value) {
        return value >= 0 && value <= 9;
    }

    private int getCurNum(NumTextFlipper flipper) {
        int num = -1;
        // Returns -1 for empty or non-numeric current text, which checkNum rejects.
        try {
            String curText = getCurText(flipper);
            if (!TextUtils.isEmpty(curText)) {
                num = Integer.valueOf(curText);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return num;
    }

    private String getCurText(NumTextFlipper flipper) {
        // Casts the current view to TextView, which holds because createFlipper fills every
        // flipper only with TextViews.
        TextView textView = (TextView) flipper.getCurrentView();
        CharSequence text = textView.getText();
        return text != null ? text.toString() : "";
    }

    private int animIn;
    private int animOut;

    private NumTextFlipper createFlipper() {
        final NumTextFlipper flipper = new NumTextFlipper(getContext());
        flipper.setInAnimation(getContext(), animIn);
        flipper.setOutAnimation(getContext(), animOut);
        flipper.setFlipInterval(flipInterval);
        flipper.setAnimateFirstView(animateFirstView);
        // Each TextView is inserted at index 0 while counting down from 9, so digit i ends at
        // child i; after "9" and then "8", "8" sits at 0 and "9" at 1, and so on down to "0".
        for (int i = 9; i >= 0; i--) {
            int childIndex = 0;
            flipper.addView(createTextView("" + i), childIndex, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            flipper.setDisplayedChild(childIndex, false);
        }

        flipper.getOutAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After a flip away from child 0, its text is restored to "0" in case a non-digit
                // was written there, which keeps child index equal to digit.
                if (flipper.getDisplayedChild() != 0) {
                    TextView view = (TextView) flipper.getChildAt(0);
                    view.setText("0");
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return flipper;
    }

    @NonNull
    private TextView createTextView(String text) {
        TextView textView = new TextView(getContext());
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(this.textGravity);
        textView.setTextColor(textColor);
        if (textSize != TEXT_SIZE_INVALID) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        textView.setIncludeFontPadding(false);
        textView.setText(text);
        return textView;
    }

    /**
     * Flipper whose child index equals the digit it shows, with ways to switch children that
     * report completion through a callback.
     */
    static class NumTextFlipper extends ViewFlipper2 {

        public NumTextFlipper(Context context) {
            super(context);
        }

        public NumTextFlipper(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        @Deprecated
        public void setDisplayedChild(int whichChild) {
            super.setDisplayedChild(whichChild);
        }

        @Override
        @Deprecated
        public void setDisplayedChild(int whichChild, boolean animate) {
            super.setDisplayedChild(whichChild, animate);
        }

        /**
         * With animation, completion is reported when the in-animation ends, and only if this
         * index is still displayed; without animation it is reported right after the switch. An
         * animated call with no callback reports nothing. Setting the listener replaces any
         * earlier one on the shared in-animation.
         */
        public void showChild(final int index, boolean useAnim, final CompletionCallback callback) {
            if (useAnim && callback != null) {
                getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (getDisplayedChild() == index) {
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            super.setDisplayedChild(index, useAnim);
            if (!useAnim && callback != null) {
                callback.onComplete();
            }
        }

        /**
         * An animated call starts automatic flipping. When an in-animation starts showing a view
         * whose text already equals the target digit, flipping stops. When an in-animation ends,
         * the callback fires only if the target index is the displayed child.
         */
        public void flipToChild(final int index, boolean useAnim, final CompletionCallback callback) {
            if (useAnim) {
                getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                        TextView textView = (TextView) getCurrentView();
                        CharSequence text = textView.getText();
                        if (text.equals("" + index)) {
                            stopFlipping();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (callback != null && getDisplayedChild() == index) {
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                startFlipping();
            } else {
                // Without animation this is a direct jump through showChild.
                showChild(index, false, callback);
            }
        }
    }


    /**
     * Counts the outstanding child callbacks: createChild registers one per character, and
     * onComplete runs when the list is empty after a child reports done.
     */
    public abstract static class CompletionCallback {
        List<ChildCallback> children = new ArrayList<>();

        public final ChildCallback createChild() {
            ChildCallback child = new ChildCallback(this);
            children.add(child);
            return child;
        }

        public final void onChildDone(ChildCallback child) {
            // A child that is not in the list is skipped for removal, but onComplete still runs
            // whenever the list is empty after the call.
            if (children.contains(child)) {
                children.remove(child);
            }
            if (ListUtils2.isEmpty(children)) {
                onComplete();
            }
        }

        public abstract void onComplete();
    }

    /**
     * Leaf callback handed to a single flipper; completing it reports to the parent instead of
     * doing any work of its own.
     */
    static class ChildCallback extends CompletionCallback {

        CompletionCallback parent;

        public ChildCallback(CompletionCallback parent) {
            this.parent = parent;
        }

        @Override
        public void onComplete() {
            parent.onChildDone(this);
        }
    }
}
