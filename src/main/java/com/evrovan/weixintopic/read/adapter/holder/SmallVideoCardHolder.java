/*
 * Binds a news card that shows up to six follower items as fixed-size tiles in a horizontal
 * scroller, each tile opening its item through the adapter's listener. bindView inflates and sizes
 * the tiles, restores the scroll offset stored on the entity, and wires the scroll, more-button
 * and whole-card click handlers. The scroll handler writes the offset back to the entity so a
 * later rebind returns to the same place, and it hides the swipe guide. The guide itself plays
 * only when toggle() is called, and only the first time ever according to the stored preference.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.os.Build;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.LottieResources;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;

public class SmallVideoCardHolder extends Holder implements Expandable {
    public final RecyclingImageView tagImage;
    public final ImageView moreOperation;
    public final LinearLayout picContainer;
    public final HorizontalScrollView picScroll;
    /**
     * Guide animation and its container; shown by showFirstCreateGuide and hidden after five
     * seconds or on the first scroll event.
     */
    public LottieAnimationView guideAnimation;
    public ConstraintLayout guideLayout;
    /**
     * Scroll offset at the last scroll that crossed limitDistance; it is the baseline for the next
     * threshold check and is separate from the offset saved on the entity.
     */
    int scrollX = 0;
    /**
     * Distance that must be scrolled away from scrollX before the scroll event is logged: a third
     * of a tile width at first, then one full tile width once the first threshold is crossed.
     */
    int limitDistance = 0;
    int itemWidth = 0;
    /**
     * Set once the guide has played and never cleared, so isExpanded stays true for this holder
     * from then on.
     */
    boolean guideShown = false;

    public SmallVideoCardHolder(View itemBase, NewsAdapter adapter, int type) {
        super(itemBase, adapter, type);
        tagImage = itemBase.findViewById(R.id.im_item_tag);
        moreOperation = itemBase.findViewById(R.id.more_operation);
        picContainer = itemBase.findViewById(R.id.ll_pic_container);
        picScroll = itemBase.findViewById(R.id.hs_more_pic);
        guideAnimation = itemBase.findViewById(R.id.small_video_guide);
        guideLayout = itemBase.findViewById(R.id.small_video_guide_ll);
    }

    @Override
    public void bindView(NewsEntity newsEntity, int position) {
        super.bindView(newsEntity, position);
        bindSmallVideoCards(this, newsEntity, position);
    }

    /**
     * The whole body is in one try block, so any exception is printed and the remaining steps of
     * this bind, such as the more-button and card click listeners, are skipped.
     */
    private void bindSmallVideoCards(final SmallVideoCardHolder holder, final NewsEntity entity, int position) {
        try {
            reportCardShow();
            if (ListUtils2.isNotEmpty(entity.followers)) {
                // Holders are recycled, so tiles from the previous entity are removed before new
                // ones are added.
                holder.picContainer.removeAllViews();
                int total = 0;
                // Caps the tile count at six; eight followers give six tiles, three followers give
                // three.
                if (entity.followers.size() >= 6) {
                    total = 6;
                } else {
                    total = entity.followers.size();
                }
                if (DebugLog.debugEnabled) {
                    DebugLog.debug("handy", "buildSmallVideoCardView " + entity.title + " " + entity.scrollX + " " + entity.scrollY);
                }
                for (int i = 0; i < total; i++) {
                    final View inner = adapter.inflater.inflate(R.layout.adapter_news_small_video_card_item, holder.picContainer, false);
                    holder.picContainer.addView(inner);
                    final RecyclingImageView pic = inner.findViewById(R.id.im_pic);
                    final TextView tv_title = inner.findViewById(R.id.tv_title);
                    final TextView line_right = inner.findViewById(R.id.line_right);
                    final TextView line_left = inner.findViewById(R.id.line_left);
                    ViewGroup.LayoutParams picLp = pic.getLayoutParams();
                    ViewGroup.LayoutParams guideLayoutLp = guideLayout.getLayoutParams();
                    ViewGroup.LayoutParams tvLp = tv_title.getLayoutParams();
                    ViewGroup.LayoutParams interval = line_right.getLayoutParams();
                    // Tile width in dp is (screen width dp - 23) / 1.7, converted to pixels; on a
                    // 360dp screen that is 337 / 1.7, about 198dp. Height is the width times
                    // 1.3157895, and the title below gets the same width.
                    picLp.width = ScreenUtils.dp2px((ScreenUtils.getScreenWidthDp() - 23.0F) / 1.7F);
                    picLp.height = (int) (1.3157895F * picLp.width);
                    // Every iteration writes the same values, so these end up as one tile's width
                    // and a third of it, which the scroll listener reads.
                    limitDistance = picLp.width / 3;
                    itemWidth = picLp.width;
                    pic.setLayoutParams(picLp);

                    // The guide overlay is resized inside the loop, so the same 230dp width and
                    // tile height are reapplied for each tile.
                    guideLayoutLp.width = ScreenUtils.dp2px(230.0F);
                    guideLayoutLp.height = picLp.height;
                    guideLayout.setLayoutParams(guideLayoutLp);

                    tvLp.width = picLp.width;

                    tv_title.setLayoutParams(tvLp);
                    tv_title.setLines(2);
                    // Tiles whose follower has no image list or an empty first URL are still
                    // inflated and sized, but get no title, image or click listener.
                    if (ListUtils2.isNotEmpty(entity.followers.get(i).imageList) && !TextUtils.isEmpty(entity.followers.get(i).imageList.get(0))) {
                        // Called for each tile with an image in turn, so after the loop the last
                        // such index has been applied; a tap re-applies its own index.
                        entity.setState(i);
                        setClickListener(pic, entity, i);
                        tv_title.setText(entity.followers.get(i).title);
                        if (DebugLog.debugEnabled) {
                            DebugLog.info("handy", "buildSmallVideoCardView " + entity.followers.get(i).title);
                        }
                        ImageCache.create(entity.followers.get(i).imageList.get(0))
                                .placeholder(adapter.getPlaceholderColor()).into(pic);
                    }
                    // Divider rules: the first tile shows the left line and a 5dp right gap, the
                    // last has a 17dp right gap and no left line, and middle tiles have 5dp and no
                    // left line. With a single tile the first branch wins.
                    if (i == 0) {
                        line_left.setVisibility(View.VISIBLE);
                        interval.width = ScreenUtils.dp2px(5.0F);
                    } else if (i == total - 1) {
                        interval.width = ScreenUtils.dp2px(17.0F);
                        line_left.setVisibility(View.GONE);
                    } else {
                        line_left.setVisibility(View.GONE);
                        interval.width = ScreenUtils.dp2px(5.0F);
                    }
                    line_right.setLayoutParams(interval);
                }
                // Restores the offset saved by the scroll listener so a rebound card keeps its
                // scroll position.
                holder.picScroll.scrollTo(entity.scrollX, entity.scrollY);
                if (DebugLog.debugEnabled) {
                    DebugLog.debug("handy", "buildSmallVideoCardView 2 " + entity.title + " " + entity.scrollX + " " + entity.scrollY + " " + holder.picScroll.getWidth() + " " + holder.picScroll.getChildAt(0).getWidth());
                }

            }
            // View.OnScrollChangeListener exists only from API 23; below that there is no scroll
            // logging or offset saving, and the guide hides only through its timer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.picScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // The parameter shadows the field, hence the qualified name. With 198px
                        // tiles the limit starts at 66, so scrolling to 70 logs, moves the
                        // baseline to 70 and raises the limit to 198.
                        if (Math.abs(scrollX - SmallVideoCardHolder.this.scrollX) > limitDistance) {
                            SmallVideoCardHolder.this.scrollX = scrollX;
                            if (DebugLog.debugEnabled) {
                                DebugLog.info("handy", "onScrollChange  limitDistance " + limitDistance + " scrollPosition " + SmallVideoCardHolder.this.scrollX);
                            }
                            limitDistance = itemWidth;
                            DataSend.sendLogPair("38", "369");
                        }
                        if (DebugLog.debugEnabled) {
                            DebugLog.debug("handy", "onScrollChange  scrollX " + scrollX + " oldScrollX " + oldScrollX);
                        }
                        // Saves the live offset on the entity on every scroll event so the next
                        // bind can restore it.
                        SmallVideoCardHolder.this.entity.scrollX = scrollX;
                        SmallVideoCardHolder.this.entity.scrollY = scrollY;
                        guideAnimation.setVisibility(View.GONE);
                        guideLayout.setVisibility(View.GONE);
                        DataSend.sendLogPair("38", "370");
                    }
                });
            }

            ViewUtils.expandClickArea(holder.moreOperation);
            holder.moreOperation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.listener != null) {
                        // Fixed dp offsets are passed along with the clicked icon for positioning
                        // whatever the listener shows.
                        adapter.listener.onMoreClicked((ImageView) v, ScreenUtils.dp2px(-103.0F), ScreenUtils.dp2px(-42.0F), entity, holder);
                        DataSend.sendLogPair("38", "371");
                    }

                }
            });
            // A tap anywhere else on the card opens the first item, index 0.
            setClickListener(holder.convertView, entity, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportCardShow() {
        DataSend.sendLogPair("38", "367");
        DataSend.sendLogPair("38", "369");
        DataSend.sendLogPair("38", "369");
    }

    /**
     * Does nothing for a null view; the attached listener only logs when the adapter has no
     * listener.
     */
    private void setClickListener(View v, final NewsEntity entity, final int i) {
        if (null != v) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DataSend.sendLogPair("38", "368");
                        if (adapter.listener != null) {
                            // Applies the tapped index to the entity right before notifying,
                            // replacing whatever index binding left on it.
                            entity.setState(i);
                            adapter.listener.onItemPositionClicked(entity, i);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void showFirstCreateGuide() {
        // The flag defaults to true, so the guide plays on first use and the flag is then stored
        // as false, making it play at most once across all holders and launches.
        if (SogouPrefs.getBoolean("key.small.video.card.first.creat", true)) {
            guideLayout.setVisibility(View.VISIBLE);
            guideShown = true;
            LottieResources.playAnimationWithImages(guideAnimation, LottieResources.smallCardGuideJson, LottieResources.smallCardGuideImages);
            SogouPrefs.putBoolean("key.small.video.card.first.creat", false);
            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one, normally the main thread. The guide is hidden 5000 ms later even if a
            // scroll already hid it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    guideAnimation.setVisibility(View.GONE);
                    guideLayout.setVisibility(View.GONE);
                }
            }, 5000L);
        }
    }

    @Override
    public boolean isExpanded() {
        return guideShown;
    }

    /**
     * Toggling only tries to show the guide and never hides it; isExpanded then reports whether it
     * was ever shown here.
     */
    @Override
    public void toggle() {
        showFirstCreateGuide();
    }
}
