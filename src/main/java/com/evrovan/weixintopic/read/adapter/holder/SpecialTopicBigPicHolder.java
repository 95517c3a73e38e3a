/*
 * Binds the large-cover special-topic card (type 64): a tag-highlighted title, either a
 * sub-auxiliary row or the source, read count and more button, a cover image, and a strip of
 * account bubbles that cycles through entity.specialList. bindView rebuilds the strip from the
 * bubbles saved on the entity, sets up its LayoutTransition and sets needsStart. The next attach
 * calls resumeScroll, which posts message 0 to scrollHandler. Each handled message adds one
 * bubble, records it in entity.unusedCards and entity.flagValue so a rebind resumes where it
 * stopped, and posts the next message 2000 ms later. Detaching, a load-more in progress, or any
 * exception in a tick stops the cycle through pauseScroll.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pools;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.night.NightModeHelper;
import com.evrovan.utils.DensityUtils;
import com.evrovan.utils.NumberFormatUtils2;
import com.evrovan.utils.ViewUtils;
import com.evrovan.weixintopic.ImageSizeHelper;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.adapter.TextViewHelper;
import com.evrovan.weixintopic.read.adapter.holder.comment.AvatarPlaceholder;
import com.evrovan.weixintopic.read.entity.AccountInfo;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.NewsEntityRelatedNum;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;

import java.util.ArrayList;

public class SpecialTopicBigPicHolder extends Holder {
    /**
     * 本卡片中总共显示的tab数
     */
    public final int BUBBLE_LIMIT = 3;

    /**
     * Stored as each bubble view's tag, so a pooled bubble reaches its icon and title without
     * another findViewById.
     */
    private static class BubbleViewHolder {
        SimpleDraweeView iconView;
        TextView titleView;
    }

    /**
     * True between onViewAttachedToWindow and onViewDetachedFromWindow; resumeScroll posts nothing
     * while it is false.
     */
    public boolean attached;
    public String title;
    public String tag;
    public ImageView moreButton;
    public LinearLayout textContainer;
    /**
     * Gap between ticks; each handled message posts the next one this long after itself.
     */
    public final int BUBBLE_DELTA_MS = 2000;
    /**
     * Delay before the first tick after resumeScroll.
     */
    public final int ANIM_DELAY = 1000;
    /**
     * Child count at which the oldest bubble is dropped: three shown plus one fading out.
     */
    public final int maxChildren = 4;
    public final TextView titleView;
    public final RecyclingImageView coverView;
    public final TextView sourceView;
    public final TextView readCountView;
    public final TextView timeView;
    /**
     * Takes bubbles removed from textContainer for reuse, holding at most BUBBLE_LIMIT;
     * obtainBubbleView inflates a new bubble when the pool is empty.
     */
    public Pools.SimplePool<View> bubblePool = new Pools.SimplePool<View>(BUBBLE_LIMIT);
    /**
     * paused blocks tick handling. scheduled marks a running message chain so repeated
     * resumeScroll calls don't start a second chain; only pauseScroll clears it.
     */
    public boolean paused, scheduled;
    public ArrayList<AccountInfo> topicItems;
    /**
     * Index in topicItems of the next bubble to add; copied into entity.flagValue after each tick.
     */
    public int nextIndex = 0;
    /**
     * Set by bindView and consumed by the next attach, which starts the cycle.
     */
    public boolean needsStart;

    @SuppressLint("HandlerLeak")
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Returning here posts no further message, so the chain ends until resumeScroll is
                // called again.
                if (msg.what != 0 || paused || topicItems == null || topicItems.size() < BUBBLE_LIMIT)
                    return;
                // Pausing also clears scheduled, so a later resumeScroll can restart the chain.
                if (adapter.isLoadingMore) {
                    pauseScroll();
                    return;
                }
                // With four children, the oldest one (already faded by the previous tick) goes
                // back to the pool and leaves the container before the new bubble is added, so the
                // count never goes above four.
                if (textContainer.getChildCount() == maxChildren) {
                    final View o = textContainer.getChildAt(0);
                    bubblePool.release(o);
                    textContainer.removeViewAt(0);
                }
                // Wraps around: with five topics, nextIndex reaches 5 after index 4 is shown and
                // is reset to 0.
                if (nextIndex == topicItems.size()) {
                    nextIndex = 0;
                }
                // Catches any other out-of-range index, such as a flagValue restored against a
                // shorter list; the chain ends without posting another message.
                if (nextIndex >= topicItems.size() || nextIndex < 0) {
                    return;
                }
                final AccountInfo textMessage = topicItems.get(nextIndex);
                addBubble(textMessage);
                // When the add brings the count back to four, the oldest bubble starts fading now
                // and is removed on the next tick.
                if (textContainer.getChildCount() == maxChildren) {
                    fadeOutBubble(textContainer.getChildAt(0));
                }
                // Keeps the last three topics shown, oldest first, so fillBubbles can redraw the
                // same strip on rebind.
                entity.unusedCards.add(topicItems.get(nextIndex));
                if (entity.unusedCards.size() > BUBBLE_LIMIT)
                    entity.unusedCards.remove(0);
                // The next tick is posted before the index advances; a failure after this point
                // still reaches the catch, whose pauseScroll removes the pending message.
                sendEmptyMessageDelayed(0, BUBBLE_DELTA_MS);
                nextIndex++;
                // Saved on the entity so a rebind continues from the following topic instead of
                // index 0.
                entity.flagValue = nextIndex;
            } catch (Exception e) {
                pauseScroll();
                hideBubbles();
            }
        }
    };

    /**
     * Uses specialList as the cycle source. Redraws the saved unusedCards (at most three) in order
     * and restores nextIndex from flagValue; with nothing saved the strip starts empty at index 0.
     */
    private void fillBubbles() {
        nextIndex = 0;
        topicItems = entity.specialList;
        // Created on first use so the handler always has a list to append to.
        if (entity.unusedCards == null)
            entity.unusedCards = new ArrayList<>();
        if (textContainer != null) {
            textContainer.setVisibility(View.VISIBLE);
            textContainer.removeAllViews();
            if (!ListUtils2.isEmpty(entity.unusedCards)) {
                nextIndex = entity.flagValue;
                for (AccountInfo item : entity.unusedCards)
                    addBubble(item);
            }
        }
    }

    /**
     * Fills a pooled or newly inflated bubble with the account avatar, drawn as a circle with a
     * 1dp translucent white border over a placeholder, and the account title, then appends it at
     * the end of textContainer. While a LayoutTransition is set, the append plays the slide-up
     * entry animation.
     */
    private void addBubble(AccountInfo message) {
        View bubleView = obtainBubbleView();
        BubbleViewHolder holder = (BubbleViewHolder) bubleView.getTag();
        SimpleDraweeView iconView = holder.iconView;
        TextView titleView = holder.titleView;
        // Built on every add, so the placeholder and rounding are set again on each reused bubble.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(adapter.context.getResources())
                .setPlaceholderImage(AvatarPlaceholder.create())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY).build();
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        roundingParams.setBorderColor(Color.parseColor("#99ffffff"));
        roundingParams.setBorderWidth(DensityUtils.dpToPx(adapter.context, 1.0F));
        hierarchy.setRoundingParams(roundingParams);
        iconView.setHierarchy(hierarchy);
        iconView.setController(Fresco.newDraweeControllerBuilder().setUri(Uri.parse(message.accountImg)).build());
        titleView.setText(message.title);
        textContainer.addView(bubleView);
    }

    public SpecialTopicBigPicHolder(View rootView, NewsAdapter adapter) {
        // Passes view type 64 to Holder.
        super(rootView, adapter, 64);

        titleView = (TextView) rootView.findViewById(R.id.tv_topic_title);
        coverView = (RecyclingImageView) rootView.findViewById(R.id.img_cover);
        sourceView = (TextView) rootView.findViewById(R.id.tv_source_name);
        readCountView = (TextView) rootView.findViewById(R.id.tv_read_times);
        auxiliaryInfoContainer = rootView.findViewById(R.id.auxiliaryInfoContainer);
        timeView = (TextView) rootView.findViewById(R.id.tv_time);

        moreButton = (ImageView) rootView.findViewById(R.id.more_operation);
        textContainer = (LinearLayout) rootView.findViewById(R.id.text_container);
        // The cover is sized once, at construction, with the big-image helper, and shows the
        // adapter's placeholder colour until an image loads.
        ImageSizeHelper.setBigNewsImageSize(coverView);
        coverView.getHierarchyNotNull().setPlaceholderImage(adapter.getPlaceholderColor());
    }


    @Override
    public void bindView(NewsEntity item, int position) {
        super.bindView(item, position);
        bindContent(item, position);
        fillBubbles();
        // Bubbles animate only on API 16 and above. Older devices hide the strip, and pauseScroll
        // and resumeScroll do nothing there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            enableBubbleTransition();
        else
            hideBubbles();
        reportShow();
        // The cycle does not start during bind; within this file only onViewAttachedToWindow calls
        // resumeScroll.
        needsStart = true;
    }

    private void reportShow() {
        // The last value tells the three special-topic layouts apart: 0 for the text-only card, 1
        // for the one-picture card, 2 for this one.
        DataSend.sendLogWithValue("38", "427", "2");
        UmengStat.onEvent("weixin_sptopic_show");
    }

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();

        attached = true;

        if (needsStart) {
            // The flag is cleared here, so a later attach without a fresh bind doesn't resume the
            // cycle from this method.
            needsStart = false;
            resumeScroll();
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();

        attached = false;

        pauseScroll();
    }

    /**
     * Cancels any pending tick and clears scheduled so a later resumeScroll can post again; below
     * API 16 it returns without touching any state.
     */
    public void pauseScroll() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            return;
        paused = true;
        scheduled = false;
        if (scrollHandler != null)
            scrollHandler.removeMessages(0);
        if (textContainer != null)
            textContainer.clearAnimation();
    }

    /**
     * Starts the chain: the first bubble appears ANIM_DELAY after this call and each later one
     * BUBBLE_DELTA_MS after the previous. paused is cleared even when the method then returns
     * early because the view is detached or has fewer than three topics.
     */
    public void resumeScroll() {
        if (scheduled)
            return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            return;
        paused = false;
        if (!attached || scrollHandler == null || topicItems == null || topicItems.size() < 3)
            return;

        scheduled = true;
        // Drops any stray message so that only one chain runs.
        scrollHandler.removeMessages(0);
        scrollHandler.sendEmptyMessageDelayed(0, ANIM_DELAY);
    }

    /**
     * Draws the title with the tag highlighted through setHighlightedText, in night or day
     * colours; when either string is empty, only the plain title is set.
     */
    public void updateTitleStyle() {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(tag)) {
            titleView.setText(title);
            return;
        }

        // Longer tags are cut in the field itself: a six-character tag keeps its first four
        // characters.
        if (tag.length() > 4) {
            tag = tag.substring(0, 4);
        }

        int textColor, bgColor;
        if (NightModeHelper.isNightModeOn()) {
            textColor = Color.parseColor("#453726");
            bgColor = Color.parseColor("#994800");
        } else {
            textColor = Color.parseColor("#FFEEDC");
            bgColor = Color.parseColor("#FF6614");
        }

        com.evrovan.utils.TextViewHelper.setHighlightedText(
                titleView,
                tag, title,
                textColor, bgColor, 11f,
                Gravity.CENTER, 6
        );
    }

    /**
     * Reuses the LayoutTransition already on textContainer, so the container must carry one,
     * because getLayoutTransition returns null otherwise.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void enableBubbleTransition() {
        LayoutTransition transition = textContainer.getLayoutTransition();
        // LayoutTransition leaves CHANGING off by default; enabling it animates the siblings when
        // the container changes size.
        transition.enableTransitionType(LayoutTransition.CHANGING);
        // New bubbles fade in while sliding up 100px, over 800 ms with no start delay.
        transition.setAnimator(LayoutTransition.APPEARING, createBubbleAnimator());
        transition.setDuration(LayoutTransition.APPEARING, 800);
        transition.setDuration(LayoutTransition.CHANGE_APPEARING, 800);
        transition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 800);
        transition.setStartDelay(LayoutTransition.APPEARING, 0);
        transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        // Keeps the change animations inside the container, so the card and the list around it
        // don't animate their bounds.
        transition.setAnimateParentHierarchy(false);
        textContainer.setLayoutTransition(transition);
    }

    /**
     * The targets are null because LayoutTransition clones this animator for each appearing child
     * and sets that child as the target.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Animator createBubbleAnimator() {
        ObjectAnimator trans = ObjectAnimator.ofFloat(null, "Alpha", 0f, 1f);
        ObjectAnimator tranY = ObjectAnimator.ofFloat(null, "translationY", 100f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(trans, tranY);
        return set;
    }

    /**
     * Uses a pooled bubble when one is free. Otherwise it inflates one with no parent, which drops
     * the layout's root params, so WRAP_CONTENT LinearLayout params are set here.
     */
    private View obtainBubbleView() {
        View view = bubblePool.acquire();
        BubbleViewHolder holder;

        if (view == null) {
            final Context context = adapter.context;
            view = LayoutInflater.from(context).inflate(R.layout.stopic_text_bubble_view, null);
            holder = new BubbleViewHolder();
            holder.iconView = (SimpleDraweeView) view.findViewById(R.id.news_icon);
            holder.titleView = (TextView) view.findViewById(R.id.news_title);
            view.setTag(holder);
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        return view;
    }

    /**
     * Called on old API levels and after a failed tick; the next fillBubbles makes the strip
     * visible again.
     */
    private void hideBubbles() {
        if (textContainer != null)
            textContainer.setVisibility(View.GONE);
    }

    /**
     * Fades the oldest bubble out over 1000 ms, well inside the 2000 ms before the next tick
     * removes it. When that view leaves the pool it is at alpha 0, and the APPEARING animator's
     * 0-to-1 alpha brings it back.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void fadeOutBubble(View child) {
        ObjectAnimator illusionary = ObjectAnimator.ofFloat(child, "alpha", 1f, 0f);
        illusionary.setDuration(1000);
        illusionary.start();
    }

    private void bindContent(final NewsEntity item, final int position) {
        title = item.title;
        // item.tag must be non-null; only its text may be empty.
        tag = item.tag.getText();
        updateTitleStyle();
        TextViewHelper.applyTagTheme(titleView, item);

        if (adapter.isChannelReadable() && !item.isMediaOrCard()) {
            updateSubAuxiliaryInfo(item);

        } else {

            // source
            showAuxiliary();
            String source = item.source;
            if (TextUtils.isEmpty(source)) {
                sourceView.setVisibility(View.GONE);
            } else {
                sourceView.setVisibility(View.VISIBLE);
                sourceView.setText(source);
            }

            // read count
            NewsEntityRelatedNum num = item.getRelatedNum();
            if (num != null && num.getCount() > 0) {
                // Shown only for a positive count: the NumberFormatUtils2 form of the count with
                // getMeaning() appended directly, with no separator.
                StringBuilder b = new StringBuilder().append(NumberFormatUtils2.format(num.getCount()));
                b.append(num.getMeaning());
                readCountView.setText(b);
                readCountView.setVisibility(View.VISIBLE);
            } else {
                readCountView.setVisibility(View.GONE);
            }

            // more button
            if (moreButton != null) {
                ViewUtils.expandDefaultTouchArea(moreButton);
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapter.listener != null)
                            adapter.listener.onMoreClicked((ImageView) v, ScreenUtils.dpToPx(-103f), ScreenUtils.dpToPx(-42f), item, SpecialTopicBigPicHolder.this);
                    }
                });

                // INVISIBLE rather than GONE keeps the button's space in the row while
                // notifications are enabled.
                if (item.notifyEnabled) {
                    moreButton.setVisibility(View.INVISIBLE);
                } else {
                    moreButton.setVisibility(View.VISIBLE);
                }
            }

        }
        // image
        if (ListUtils2.isNotEmpty(item.imageList) && item.imageList.size() > 0) {
            // Only the first image is used for the cover.
            ImageCache.create(item.imageList.get(0)).placeholder(adapter.getPlaceholderColor()).into(coverView);
        }

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsAdapter.NewsItemListener listener = adapter.listener;
                if (listener != null)
                    listener.onItemPositionClicked(item, position);
            }
        });
        // The rest of the card gets the adapter's shared click handling and is passed the entity
        // field, not item.
        adapter.setItemClickListeners(convertView, entity, position);
    }
}
