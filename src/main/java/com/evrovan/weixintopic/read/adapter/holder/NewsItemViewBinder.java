/*
 * Fills the shared footer views of an article row (source, comment and read counts, tag badge,
 * publish time, an overflow button and a voice icon) from a NewsEntity. The holder builds one
 * binder over its row view and calls bind for each entity. bind first runs a placeholder pass over
 * the text views, then each private step sets text and visibility, because a recycled row still
 * shows the previous item. Clicks on the overflow button and the voice icon go to the adapter's
 * listener, which may be null. The popup's second offset is cached lazily in a field that
 * setOffset can also write.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.base.ClickGuard;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.TopicUtils;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.adapter.TextViewHelper;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ScreenUtils;

/**
 * <p>文章类型的Item相关的Binder</p>
 */
public class NewsItemViewBinder {

    private TextView sourceText;
    private TextView readNumText;
    private ImageView moreButton;
    private TextView commentNumText;

    private final TextView tagText;
    private final RecyclingImageView tagImage;
    /**
     * The layout may lack this view, so bindTime checks it for null before use.
     */
    @Nullable
    private TextView timeText;
    private final NewsAdapter adapter;

    /**
     * Zero means "not set yet": getOffset replaces it with -42 dp converted to pixels on its first
     * read.
     */
    private int offset;
    private ImageView voiceIcon;


    /**
     * Each view is looked up once here. An id missing from the layout leaves its field null, and
     * only timeText, the two count views and voiceIcon are null-checked later.
     */
    NewsItemViewBinder(View parent, final NewsAdapter adapter) {
        this.adapter = adapter;
        timeText = (TextView) parent.findViewById(R.id.tv_time);
        sourceText = (TextView) parent.findViewById(R.id.tv_source);
        readNumText = (TextView) parent.findViewById(R.id.tv_read_num);

        moreButton = (ImageView) parent.findViewById(R.id.more_operation);
        commentNumText = (TextView) parent.findViewById(R.id.tv_comment_num);
        tagText = (TextView) parent.findViewById(R.id.tv_item_tag);
        tagImage = (RecyclingImageView) parent.findViewById(R.id.im_item_tag);
        voiceIcon = (ImageView) parent.findViewById(R.id.feed_news_voice);
    }

    /**
     * 绑定信息来源
     *
     * @param entity
     */
    private void bindSource(final NewsEntity entity) {
        // The trim check also hides a source made only of spaces, such as "  ", which the first
        // check alone would show.
        if (TextUtils.isEmpty(entity.source) || TextUtils.isEmpty(entity.source.trim())) {
            sourceText.setVisibility(View.GONE);
            return;
        }
        sourceText.setText(entity.source);
        sourceText.setVisibility(View.VISIBLE);
    }

    /**
     * 绑定评论数和阅读数
     *
     * @param entity
     */
    private void bindCounts(NewsEntity entity) {
        // When related-number data is present, TextViewHelper formats both counts together and the
        // raw commentNum and readNum are ignored. Both views must exist for anything to be set.
        if (entity.getRelatedNum() != null) {

            if (commentNumText != null && readNumText != null) {
                TextViewHelper.bindRelatedNum(commentNumText.getContext(),
                        entity, commentNumText, readNumText);
            }

        } else {

            if (commentNumText != null) {
                Context context = commentNumText.getContext();
                // From 100000 upward a fixed string with no number is used, so 250000 and 100000
                // show the same text. A count from 1 to 99999 is formatted into the string, and
                // zero or a negative count hides the view.
                if (entity.commentNum >= 100000) {
                    commentNumText.setText(context.getResources().getString(R.string.weixin_comment_num_wan));
                    commentNumText.setVisibility(View.VISIBLE);
                } else if (entity.commentNum > 0) {
                    commentNumText.setText(context.getResources().getString(R.string.weixin_comment_num, entity.commentNum));
                    commentNumText.setVisibility(View.VISIBLE);
                } else {
                    commentNumText.setVisibility(View.GONE);
                }
            }

            if (readNumText != null) {
                Context context = readNumText.getContext();
                if (entity.readNum >= 100000) {
                    readNumText.setText(context.getResources().getString(R.string.weixin_read_num_wan));
                    readNumText.setVisibility(View.VISIBLE);
                } else if (entity.readNum > 0) {
                    readNumText.setText(context.getResources().getString(R.string.weixin_read_num, entity.readNum));
                    readNumText.setVisibility(View.VISIBLE);
                } else {
                    readNumText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 绑定tag
     *
     * @param entity 新闻
     */
    private void bindTag(NewsEntity entity) {
        TextViewHelper.bindTagBadge(tagText, tagImage, entity);
    }

    /**
     * 绑定更多
     *
     * @param entity 新闻
     */
    private void bindMore(final NewsEntity entity, final Holder holder) {
        // The listener is set again on every bind so that the closure captures the current entity
        // and holder, not those of a recycled row.
        ViewUtils.expandDefaultTouchArea(moreButton);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks do nothing while notifyEnabled is set, which matches the button being
                // made invisible below.
                if (!entity.notifyEnabled && adapter.listener != null) {
                    // Two offsets go to the listener: a fixed -103 dp converted to pixels here,
                    // and the cached value from getOffset.
                    int offset = ScreenUtils.dpToPx(-103.0F);
                    adapter.listener.onMoreClicked((ImageView) view
                            , offset, getOffset(), entity, holder);
                }
            }
        });

        if (entity.notifyEnabled) {
            // INVISIBLE rather than GONE keeps the button's space, so the row does not reflow when
            // notifyEnabled changes.
            moreButton.setVisibility(View.INVISIBLE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Because zero marks "unset", setOffset(0) cannot hold zero. The next call to getOffset brings
     * back the -42 dp default.
     */
    public int getOffset() {
        if (offset == 0) {
            offset = ScreenUtils.dpToPx(-42.0F);
        }
        return offset;
    }

    public NewsItemViewBinder setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public void bind(NewsEntity entity, Holder holder) {
        // 占位
        TextViewHelper.placeholderBind(entity, sourceText, readNumText, timeText
                , commentNumText);
        // These steps run after the placeholder pass so that they overwrite its text and
        // visibility with the entity's real values.
        bindSource(entity);
        bindCounts(entity);
        bindTag(entity);
        bindMore(entity, holder);

        bindTime(entity);
        bindVoice(entity);
        bindVoiceClick(entity);
    }

    private void bindTime(NewsEntity entity) {
        if (timeText != null) {
            if (!TextUtils.isEmpty(entity.pubTime)) {
                timeText.setText(TopicUtils.formatPublishTime(entity.pubTime));
                timeText.setVisibility(View.VISIBLE);
            } else {
                timeText.setVisibility(View.GONE);
            }
        }
    }

    public void bindVoice(NewsEntity entity) {
        if (voiceIcon != null) {
            // The icon shows only when the adapter reports night mode and the entity has TTS
            // enabled. extraCountJ then picks the drawable: 0 gives the idle icon, and any other
            // value gives the reading icon.
            if (adapter.isNightMode() && entity.isTtsEnabled()) {
                voiceIcon.setVisibility(View.VISIBLE);
                if (entity.extraCountJ == 0) {
                    voiceIcon.setImageResource(R.drawable.feed_news_voice_ic);
                } else {
                    voiceIcon.setImageResource(R.drawable.feed_news_voice_reading_ic);
                }
            } else {
                //未开启TTS时重置状态
                entity.extraCountJ = 0;
                // Because the entity's extraCountJ has just been cleared, a later tap on the icon
                // sends request 1 rather than 2.
                voiceIcon.setVisibility(View.GONE);
            }
        }
    }

    private void bindVoiceClick(final NewsEntity entity) {
        if (voiceIcon != null) {
            // The icon's touch area is enlarged by the given amounts, and its listener is set
            // through ClickGuard's debounced setter instead of a plain setOnClickListener.
            ViewUtils.expandTouchArea(voiceIcon, 10, 10, 0, 0);
            ClickGuard.setDebouncedClickListener(voiceIcon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.listener != null) {
                        // An extraCountJ of exactly 1 sends request code 2, and any other value
                        // sends 1. For example, after bindVoice has reset it to 0, a tap sends 1.
                        if (entity.extraCountJ == 1) {
                            adapter.listener.onInsertRequested(2, entity);
                        } else {
                            adapter.listener.onInsertRequested(1, entity);

                        }
                    }
                }
            });
        }
    }

}
