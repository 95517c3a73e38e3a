/*
 * Rotates a list of HintItem texts inside a ViewFlipper: one TextView child is shown at a time,
 * and the view slides to the next on the flip interval using loaded in/out animations. The notices
 * list and the position index are shared by every path. Updates replace the list and reset
 * position to 0. start and resetDisplayItems build the current child. The in-animation's end
 * listener advances position, wrapping at the list size, and fills the next child. Public updates
 * are posted to the view's queue so they run later on the UI thread. start does nothing while
 * mPaused, which setPaused and setStart toggle.
 */
package com.evrovan.search.entry.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AnimRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrovan.night.widget.NightTextView;
import com.evrovan.search.card.item.HintItem;
import com.evrovan.utils.DensityUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;

public class EntryMarqueeView extends ViewFlipper {

    private static final int GRAVITY_LEFT = 0;
    private static final int GRAVITY_CENTER = 1;
    private static final int GRAVITY_RIGHT = 2;
    /**
     * Flip delay in milliseconds; init replaces it with attribute index 0 and passes it to
     * setFlipInterval.
     */
    private int interval = 4000;
    /**
     * init forces this to true and both durations to 1, so every animation that
     * setInAndOutAnimation loads gets a 1 ms duration; the end listener also restores these values
     * after a shortened run.
     */
    private boolean hasSetAnimDuration = false;
    private int animInDuration = 1;
    private int animOutDuration = 1;
    /**
     * Kept in dp because createTextView applies it with COMPLEX_UNIT_DIP.
     */
    private int textSize = 14;
    private int textMarginLeft = 0;
    private int textMarginRight = 0;
    private int textColor = 0xFFFFFFFF;

    private boolean singleLine = true;
    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    private boolean mPaused = false;
    @AnimRes
    private int inAnimResId = R.anim.search_bar_hint_anim_in;
    @AnimRes
    private int outAnimResId = R.anim.search_bar_hint_anim_out;
    private OnItemClickListener onItemClickListener;

    /**
     * Index into notices of the item whose view was built last; the end listener moves it ahead of
     * what is on screen, which is why getPosition reads the view tag instead.
     */
    private int position = 0;
    private List<HintItem> notices = new ArrayList<>();

    public EntryMarqueeView(Context context) {
        this(context, null);
    }

    public EntryMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Attributes are read by index from MarqueeViewStyle: 0 interval, 3 text size, 4 color, 5
        // single line, 6 and 7 side padding, 8 gravity.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.evrovan.activity.src.R.styleable.MarqueeViewStyle, defStyle, 0);

        interval = typedArray.getInteger(0, interval);
        hasSetAnimDuration = true;
        animInDuration = 1;
        animOutDuration = 1;

        // The default here is false, so a layout without index 5 turns off the field's initial
        // true.
        singleLine = typedArray.getBoolean(5, false);

        if (typedArray.hasValue(3)) {
            // getDimension returns pixels, so the value is converted back to dp to match how
            // createTextView applies it.
            textSize = (int) typedArray.getDimension(3, textSize);
            textSize = DensityUtils.pxToDp(context, textSize);
        }
        textColor = typedArray.getColor(4, textColor);
        if (typedArray.hasValue(6)) {
            textMarginLeft = (int) typedArray.getDimension(6, textMarginLeft);
        }
        if (typedArray.hasValue(7)) {
            textMarginRight = (int) typedArray.getDimension(7, textMarginRight);
        }
        // Values 0, 1 and 2 map to left, center and right; any other value keeps the
        // left-and-vertically-centered default.
        int gravityType = typedArray.getInt(8, GRAVITY_LEFT);
        switch (gravityType) {
            case GRAVITY_LEFT:
                gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            case GRAVITY_CENTER:
                gravity = Gravity.CENTER;
                break;
            case GRAVITY_RIGHT:
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
        }

        typedArray.recycle();

        setFlipInterval(interval);
    }

    /**
     * 开始运行
     */
    private void postStart(@AnimRes final int inAnimRes, @AnimRes final int outAnimRes, final boolean animate) {
        // Deferred with post so the views are rebuilt on the UI thread after pending work; start
        // re-checks the pause flag when it actually runs.
        this.post(new Runnable() {
            @Override
            public void run() {
                start(inAnimRes, outAnimRes, animate);
            }
        });
    }

    public void updateTextAndScrollImmediately(final List<HintItem> list, final boolean startFlipping, final boolean immediately) {
        this.post(new Runnable() {
            @Override
            public void run() {
                updateTextScrollImmediately(list, startFlipping, immediately);
            }
        });
    }

    private void updateTextScrollImmediately(List<HintItem> list, boolean startFlipping, boolean immediately) {
        // Returns early on an empty list or one equal element-by-element to the current notices,
        // so repeating the same hints does not restart the flipper.
        if (ListUtils2.isEmpty(list) || list.equals(notices.subList(0, notices.size()))) {
            return;
        }

        clearAnimation();
        stopFlipping();
        notices.clear();
        // The items are copied into the existing list, so later edits to the caller's list do not
        // change what is shown.
        notices.addAll(list);

        position = 0;
        // A single item with a view already shown is routed to the non-animated path, which
        // rebuilds the view without flipping.
        if (notices.size() == 1 && getCurrentView() != null) {
            setTextWithoutMarquee(notices.get(0));
        } else {
            resetDisplayItems();
            // Animations are reloaded and the end listener reattached because both belong to the
            // freshly loaded in-animation.
            setInAndOutAnimation(inAnimResId, outAnimResId);
            initAnimationListener();
            if (immediately) {
                // Moves to the child that resetDisplayItems just appended, then deleteDefaultItem
                // drops every other child and appends another view for the current position.
                showNext(true);
                deleteDefaultItem();
            }
            // Flipping starts only with two or more items.
            if (startFlipping && list.size() > 1) {
                startFlipping();
            }
        }
    }

    public void deleteDefaultItem() {
        // Clamps an out-of-range position to 0 before rebuilding.
        if (position < 0 || position > notices.size() - 1) {
            position = 0;
        }
        resetDisplayItems();
    }

    public void setTextWithoutMarquee(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Both the display text and the real value are set to the same string.
        HintItem item = new HintItem();
        item.setText(message);
        item.setReal(message);
        setTextWithoutMarquee(item);
    }

    public void setTextWithoutMarquee(HintItem message) {
        if (message == null) {
            return;
        }

        // The list is replaced with this one item, and start is posted with animate false; with
        // one item, start builds the view but does not begin flipping.
        clearAnimation();
        stopFlipping();
        notices.clear();
        notices.add(message);
        position = 0;
        postStart(inAnimResId, outAnimResId, false);
    }

    /**
     * Clears the pause flag even when already flipping. With animate false, the current animations
     * are cut to 1 ms so the next flip lands at once; the end listener later restores the normal
     * durations.
     */
    public synchronized void setStart(boolean animate) {
        mPaused = false;
        if (isFlipping()) {
            return;
        }
        if (!animate) {
            if (getInAnimation() != null) {
                getInAnimation().setDuration(1);
            }
            if (getOutAnimation() != null) {
                getOutAnimation().setDuration(1);
            }
        }
        startFlipping();
    }

    public synchronized void setPaused() {
        // The flag also stops any start that is posted later, not only the running flipper.
        mPaused = true;
        if (isFlipping()) {
            stopFlipping();
        }
    }

    public void showNext(boolean immediately) {
        clearAnimation();
        // Both branches advance one child. Passing true keeps the current durations, while false
        // first cuts both to 1 ms.
        if (immediately) {
            showNext();
        } else {
            if (getInAnimation() != null) {
                getInAnimation().setDuration(1);
            }
            if (getOutAnimation() != null) {
                getOutAnimation().setDuration(1);
            }
            showNext();
        }
    }

    private void resetDisplayItems() {
        int displayedChild = getDisplayedChild();
        // Walks from the highest index down so that removing a child does not shift indices still
        // to be visited. For example, with three children and child 1 displayed, index 2 and then
        // index 0 are removed, leaving the displayed child alone.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (i != displayedChild) {
                removeViewAt(i);
            }
        }
        if (position > notices.size()) {
            position = 0;
        }
        // After the loop only the displayed child remains, and the view for notices[position] is
        // appended after it as the next one to show.
        addView(createTextView(notices.get(position), true));
    }

    /**
     * 开始翻页
     */
    private void start(@AnimRes int inAnimResId, @AnimRes int outAnimResId, boolean animate) {
        // Skipped while paused, with no items, or when position is past the end of the list.
        if (!mPaused && notices != null && notices.size() != 0 && position < notices.size()) {

            // Rebuilds from scratch, so exactly one child, for the current position, exists
            // afterwards.
            removeAllViews();
            clearAnimation();
            addView(createTextView(notices.get(position), true));

            if (notices.size() > 1) {
                setInAndOutAnimation(inAnimResId, outAnimResId);
                startFlipping();
            }
            if (!animate && getInAnimation() != null && getOutAnimation() != null) {
                getInAnimation().setDuration(1);
                getOutAnimation().setDuration(1);
            }

            initAnimationListener();
        }
    }

    /**
     * Set when an in-animation starts and cleared at its end; an in-animation that starts while it
     * is still set cancels itself.
     */
    private boolean isAnimStart = false;

    private synchronized void initAnimationListener() {
        if (getInAnimation() == null) {
            return;
        }
        getInAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (isAnimStart) {
                    animation.cancel();
                }
                isAnimStart = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (notices != null && notices.size() != 0) {
                    // Wraps around the list: with 3 items, position 2 becomes 3 and then resets to
                    // 0.
                    position++;
                    if (position >= notices.size()) {
                        position = 0;
                    }

                    // Reuses the child after the displayed one when it exists, otherwise creates
                    // one; only a new, parentless view is added, so this prepares the next flip.
                    View view = createTextView(notices.get(position), false);
                    if (view.getParent() == null) {
                        addView(view);
                    }
                    isAnimStart = false;

                    // Restores the configured durations after setStart, showNext or start
                    // shortened them to 1 ms.
                    if (getInAnimation().getDuration() != animInDuration) {
                        getInAnimation().setDuration(animInDuration);
                    }
                    if (getOutAnimation().getDuration() != animOutDuration) {
                        getOutAnimation().setDuration(animOutDuration);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void updateTextView(int color) {
        // Recolors only the current children. A view later created by createTextView starts with
        // the resource color again, while a reused view keeps this color.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            }
        }
    }

    /**
     * item数量大于1，则可以翻页
     */
    public boolean isCanFlipping() {
        return !ListUtils2.isEmpty(notices) && notices.size() != 1;
    }

    private NightTextView createTextView(HintItem item, boolean forceCreate) {
        NightTextView tv = null;
        if (!forceCreate) {
            // Looks at the child after the displayed one, modulo 3: displayed 1 gives index 2, and
            // displayed 2 gives index 0. An index past the child count yields null from
            // getChildAt, and a new view is made.
            tv = (NightTextView) getChildAt((getDisplayedChild() + 1) % 3);
        }

        if (tv == null) {
            tv = new NightTextView(getContext());
            tv.setGravity(gravity);
            tv.setTextColor(getResources().getColor(R.color.suggestion_edit_text_hint_color1));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            tv.setSingleLine(singleLine);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setPadding(textMarginLeft, 0, textMarginRight, 0);
        }

        // A reused view keeps its earlier styling; only its text and tag change.
        tv.setText(item.getText());
        // The tag records which notice the view shows, and getPosition reads it back.
        tv.setTag(position);
        return tv;
    }

    public int getPosition() {
        // Requires a displayed child whose tag is an Integer set by createTextView.
        return (Integer) getCurrentView().getTag();
    }

    public HintItem getCurrentItem() {
        return notices.get(getPosition());
    }

    public String getText() {
        if (getCurrentView() != null && getCurrentView() instanceof TextView) {
            return ((TextView) getCurrentView()).getText().toString();
        } else {
            return null;
        }
    }

    /**
     * Returns the live list, so the caller's changes alter what the listener and start read next.
     */
    public List<HintItem> getNotices() {
        return notices;
    }

    public void setNotices(List<HintItem> notices) {
        // Replaces the list reference without rebuilding views or resetting position.
        this.notices = notices;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
    }

    private void setInAndOutAnimation(@AnimRes int inAnimResId, @AnimRes int outAnimResId) {
        // A load failure is caught and printed. If the in-animation loads and the out-animation
        // fails, only the in-animation is replaced.
        try {
            Animation inAnim = AnimationUtils.loadAnimation(getContext(), inAnimResId);
            if (hasSetAnimDuration) {
                inAnim.setDuration(animInDuration);
            }
            setInAnimation(inAnim);

            Animation outAnim = AnimationUtils.loadAnimation(getContext(), outAnimResId);
            if (hasSetAnimDuration) {
                outAnim.setDuration(animOutDuration);
            }
            setOutAnimation(outAnim);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
