/*
 * Binds a feed entity into a "funny" feed row and wires the row's clicks. bindView first cancels
 * any pending delayed work on the shared handler. It then fills the author, text, comment and like
 * views, and attaches click listeners that capture the entity and position. Most taps open the
 * item through the adapter's listener and then call showMoreButtonDelayed, which may reveal the
 * more button 500 ms later. Likes are applied to the entity and the UI right away, then sent
 * through CommentRequestManager. Any exception thrown during binding is swallowed.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.ninegideview.NineGridView;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.view.CollapsibleTextView;
import com.evrovan.fresco.loader.FrescoImageLoader;
import com.evrovan.night.widget.NightImageView;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.NumberFormatUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.comment.api.CommentRequestManager;
import com.evrovan.weixintopic.read.entity.ImageInfo;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.sub.SubDetailActivity;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ScreenUtils;

public class FunnyHolder extends Holder {
    /**
     * Handler created on the thread that builds the holder. It only carries the delayed
     * more-button reveal, and bindView clears it so a reveal queued for an earlier entity cannot
     * fire on a recycled row.
     */
    Handler handler = new Handler();
    public RecyclerView imageList;
    public NineGridView nineGrid;
    public RecyclingImageView authorImage;
    public View topLine;
    public CollapsibleTextView title, noImageTitle;
    public TextView authorName, likeCount, commentCount, shareLabel;
    public NightImageView likeButton;
    public View commentButton, shareButton, deleteButton;
    public View moreButton;

    @Nullable
    private NewsEntity currentEntry;

    public FunnyHolder(View view, NewsAdapter adapter, int layoutType) {
        super(view, adapter, layoutType);
        imageList = (RecyclerView) itemView.findViewById(R.id.funny_img_list);
        nineGrid = (NineGridView) itemView.findViewById(R.id.funny_nine_view);
        authorImage = (RecyclingImageView) itemView
                .findViewById(R.id.funny_author_img);
        title = (CollapsibleTextView) itemView.findViewById(R.id.funny_titile);
        deleteButton = itemView.findViewById(R.id.funny_del);
        topLine = itemView.findViewById(R.id.funny_top_line);
        noImageTitle = (CollapsibleTextView) itemView.findViewById(R.id.funny_no_img_titile);
        authorName = (TextView) itemView.findViewById(R.id.funny_author_name);
        likeCount = (TextView) itemView.findViewById(R.id.funny_like_num);
        commentCount = (TextView) itemView.findViewById(R.id.funny_comment_num);
        likeButton = (NightImageView) itemView.findViewById(R.id.funny_like);
        commentButton = itemView.findViewById(R.id.funny_comment);
        shareButton = itemView.findViewById(R.id.funny_share);
        shareLabel = (TextView) itemView.findViewById(R.id.funny_share_tv);
        moreButton = itemView.findViewById(R.id.funny_bottom_more);
    }

    /**
     * Shows the image's type name and hides the view when that name is null or empty.
     */
    public void bindText(TextView textView, ImageInfo image) {
        textView.setText(image.getTypeName());
        textView.setVisibility(TextUtils.isEmpty(image.getTypeName()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Strips only "\n" characters, so "a\nb" becomes "ab" while "\r" stays. The argument must be
     * non-null; bindView only passes non-empty content.
     */
    private String removeNewlines(String title) {
        if (title.contains("\n")) {
            return title.replaceAll("\n", "");
        }
        return title;
    }

    @Override
    public void bindView(final NewsEntity entity, final int position) {
        // Everything below runs inside one try, so a failure midway leaves the row partly bound
        // and is only logged when debug logging is on.
        try {
            // Drops a reveal runnable posted by an earlier bind; that runnable captured the old
            // entity and would show moreButton and set moreViewShow on it.
            handler.removeCallbacksAndMessages(null);
            if (entity != null) {
                // Must come before updateTitleVisibility, which reads currentEntry.
                currentEntry = getPreEntity(position);
                updateTitleVisibility(entity, position);
                if (DebugLog.debugEnabled) {
                    DebugLog.d("handy", "title " + entity.title + " getLayoutType " + getLayoutType());
                }
                FrescoImageLoader.create().setBackgroundColor("#e6e6e6").load(entity.accountImg, R.drawable.pic_default03, authorImage, entity.title);
                // With empty or null content only the visibility changes. Neither title view has
                // its text cleared, so noImageTitle keeps whatever an earlier bind set.
                if (TextUtils.isEmpty(entity.content)) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    String newTitle = removeNewlines(entity.content);
                    title.setText(newTitle);
                    noImageTitle.setText(newTitle);
                }
                authorName.setText(entity.source);
                // The count is shown only when the related numbers exist and are flagged as a
                // comment count; otherwise the fixed label is shown.
                if (entity.getRelatedNum() != null && entity.getRelatedNum().isTypeCommentNum()) {
                    commentCount.setText(NumberFormatUtils.formatCountOrDefault(entity.getRelatedNum().getCount(), "评论"));
                } else {
                    commentCount.setText("评论");
                }

                // Unlike the comment count above, the like count needs only a non-null
                // related-number object.
                if (entity.getRelatedNum() != null) {
                    String currentLikeCount = NumberFormatUtils.formatCountOrDefault(entity.getRelatedNum().getSupportNum(), "点赞");
                    likeCount.setText(currentLikeCount);
                } else {
                    likeCount.setText(R.string.like);
                }


                // Both branches set the icon and the colour, because a recycled row would
                // otherwise keep the liked look of a previous entity.
                if (entity.getRelatedNum() != null && entity.getRelatedNum().isSupport()) {
                    likeButton.setImageResource(R.drawable.gx_good_ic_02);
                    NightViewUtils.applyTextColor(likeCount, R.color.read_comment_like_text_has_do_like);
                } else {
                    likeButton.setImageResource(R.drawable.gx_good_ic_01);
                    NightViewUtils.applyTextColor(likeCount, R.color.home_feed_title);
                }

                // Logs the tap, opens the item at this position through the adapter listener, then
                // queues the possible more-button reveal.
                commentButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DataSend.sendLogPair("38", "403");
                        adapter.listener.onItemPositionClicked(entity, position);
                        showMoreButtonDelayed(entity);
                    }
                });


                // A like is applied at most once per entity. It needs related numbers and
                // isSupport false. The entity and the UI are updated before the request is sent,
                // so the request's outcome does not change them; with supportNum 9 the label
                // becomes the raw "10", not the formatted text used in bindView.
                likeCount.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        if (entity.getRelatedNum() != null && !entity.getRelatedNum().isSupport()) {
                            DataSend.sendLogPair("38", "404");

                            likeButton.setImageResource(R.drawable.gx_good_ic_02);
                            NightViewUtils.applyTextColor(likeCount, R.color.read_comment_like_text_has_do_like);
                            entity.getRelatedNum().setSupport(true);
                            entity.getRelatedNum().setSupportNum(entity.getRelatedNum().getSupportNum() + 1);
                            likeCount.setText("" + entity.getRelatedNum().getSupportNum());
                            CommentRequestManager.getInstance().sendSupport(entity.getDocId(), entity.getTitle(), entity.getUrl(), entity.appendix, null, 1);
                        }
                    }
                });

                // Same once-only like as the count label's handler, so tapping either view has the
                // same effect.
                likeButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        if (entity.getRelatedNum() != null && !entity.getRelatedNum().isSupport()) {
                            DataSend.sendLogPair("38", "404");
                            likeButton.setImageResource(R.drawable.gx_good_ic_02);
                            NightViewUtils.applyTextColor(likeCount, R.color.read_comment_like_text_has_do_like);
                            entity.getRelatedNum().setSupport(true);
                            entity.getRelatedNum().setSupportNum(entity.getRelatedNum().getSupportNum() + 1);
                            likeCount.setText("" + entity.getRelatedNum().getSupportNum());
                            CommentRequestManager.getInstance().sendSupport(entity.getDocId(), entity.getTitle(), entity.getUrl(), entity.appendix, null, 1);
                        }
                    }
                });
                // Avatar and author name both log the same pair and open SubDetailActivity with
                // the entity's first sub info.
                authorImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataSend.sendLogPair("38", "407");
                        SubDetailActivity.gotoActivity(adapter.context, entity.getFirstSubInfo());
                    }
                });
                authorName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataSend.sendLogPair("38", "407");
                        SubDetailActivity.gotoActivity(adapter.context, entity.getFirstSubInfo());
                    }
                });


                // Share does nothing when the adapter has no listener; otherwise it hands the
                // entity to onVideoItemBound with a null second argument.
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (adapter.listener != null) {
                            DataSend.sendLogPair("38", "405");
                            adapter.listener.onVideoItemBound(entity, null);
                        }
                    }
                });


                // Same action as the share button, except the log is sent after the listener call.
                shareLabel.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        if (adapter.listener != null) {
                            adapter.listener.onVideoItemBound(entity, null);
                            DataSend.sendLogPair("38", "405");
                        }
                    }
                });

                // Both title views open the item and queue the reveal but send no log pair, unlike
                // the comment button and the whole-row tap.
                noImageTitle.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        adapter.listener.onItemPositionClicked(entity, position);
                        showMoreButtonDelayed(entity);
                    }
                });

                title.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        adapter.listener.onItemPositionClicked(entity, position);
                        showMoreButtonDelayed(entity);
                    }
                });

                // Tap anywhere else on the row.
                convertView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DataSend.sendLogPair("38", "398");
                        adapter.listener.onItemPositionClicked(entity, position);
                        showMoreButtonDelayed(entity);
                    }
                });

                // The image list gets the same open-and-reveal behaviour; subclasses may add their
                // own handling to this list.
                imageList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.d("handy", " recyclerView ");
                        }
                        adapter.listener.onItemPositionClicked(entity, position);
                        showMoreButtonDelayed(entity);
                    }
                });


                // moreViewShow is set true by the delayed reveal, so a later bind of the same
                // entity shows the button again without waiting.
                if (entity.moreViewShow) {
                    moreButton.setVisibility(View.VISIBLE);
                } else {
                    moreButton.setVisibility(View.GONE);
                }
                // Requests the item action, then turns the preference and the entity flag off so
                // later binds and reveals skip the button. The button itself stays visible until
                // the row is rebound.
                moreButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DataSend.sendLogPair("38", "402");
                        adapter.listener.onItemActionRequested(entity, position);
                        SogouPrefs.getInstance().commitBoolean("funny_more_view_show", false);
                        entity.moreViewShow = false;
                    }
                });

                // The tapped view is cast to ImageView when the click runs, outside bindView's
                // try. The listener receives offsets of -103 dp and -42 dp converted to pixels,
                // together with this holder.
                deleteButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        if (adapter.listener != null) {
                            int xPadding = ScreenUtils.dp2px(-103.0F);
                            int yPadding = ScreenUtils.dp2px(-42.0F);
                            adapter.listener.onMoreClicked((ImageView) view, xPadding
                                    , yPadding, entity, FunnyHolder.this);
                            DataSend.sendLogPair("38", "371");
                        }
                    }
                });
            }

        } catch (Exception ex) {
            if (DebugLog.debugEnabled) {
                DebugLog.e("handy", ex.getLocalizedMessage());
                ex.printStackTrace();
            }
        }
    }

    /**
     * Only for channel type 1 with swiping enabled. After 500 ms the button is shown if the
     * preference, which defaults to true, still allows it. Setting it false then means this shows
     * at most once across all items while the preference is kept. A rebind of the holder cancels
     * a reveal that has not run yet.
     */
    public void showMoreButtonDelayed(final NewsEntity entity) {
        if (adapter.channel.getId() == 1 && adapter.swipeEnabled) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (SogouPrefs.getInstance().readBoolean("funny_more_view_show", true)) {
                        moreButton.setVisibility(View.VISIBLE);
                        // Records the reveal on the entity so bindView keeps the button visible on
                        // later binds of it.
                        entity.moreViewShow = true;
                        DataSend.sendLogPair("38", "401");
                        SogouPrefs.getInstance().commitBoolean("funny_more_view_show", false);
                    }
                }
            }, 500);
        }
    }

    /**
     * Hides the top divider for the first row, or when the entry from getPreEntity is special
     * layout 2 or has type 4; otherwise shows it. Each half of the condition null-checks
     * currentEntry, because && binds tighter than ||. For example, position 3 with that entry's
     * type 4 hides the line. The entry parameter is used only for logging.
     */
    private void updateTitleVisibility(NewsEntity entry, int position) {
        boolean TitleVisible;
        if (currentEntry != null && currentEntry.isSpecialLayout2() || currentEntry != null && currentEntry.type == 4) {
            TitleVisible = true;
        } else {
            TitleVisible = false;
        }
        if (DebugLog.debugEnabled) {
            DebugLog.d("handy", " setTitleVisible " + position + " " + entry.title + " " + TitleVisible);
        }
        if (TitleVisible || position == 0) {
            topLine.setVisibility(View.GONE);
        } else {
            topLine.setVisibility(View.VISIBLE);
        }

    }

    /**
     * No state to release here; FunnyMultiHolder overrides this to stop GIF playback.
     */
    public void clearState() {

    }


    /**
     * Whenever related numbers exist this forces the liked icon and colour, whatever isSupport
     * holds, and shows the raw support count.
     */
    public void refreshLikeState(NewsEntity entity) {
        if (entity != null && entity.getRelatedNum() != null) {
            likeButton.setImageResource(R.drawable.gx_good_ic_02);
            NightViewUtils.applyTextColor(likeCount, R.color.read_comment_like_text_has_do_like);
            likeCount.setText("" + entity.getRelatedNum().getSupportNum());
        }

    }

}
