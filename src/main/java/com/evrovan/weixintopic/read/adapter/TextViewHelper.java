/*
 * Static helpers bind a feed item's fields to views: title color by read state, a tag badge drawn
 * as an image or as bordered text, a comment, read or like count, and the publish time. The
 * binding methods only set text, color, background and visibility on the views passed in.
 * isTextOverflow decides whether a title runs past two lines. It does this with a cached per-line
 * pixel width, shared with computeMaxTextCount, and a character estimate cached in preferences.
 * Titles that are clearly short or clearly long skip text layout.
 */
package com.evrovan.weixintopic.read.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.night.drawable.NightColorFilterDrawable;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.DensityUtils;
import com.evrovan.utils.NumberFormatUtils2;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.TopicUtils;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.NewsEntityRelatedNum;
import com.evrovan.weixintopic.read.entity.NewsEntityTag;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ViewUtils;

import java.text.DecimalFormat;

public class TextViewHelper {
    /**
     * Pixels available for one title line: display width minus 38dp minus the news image width. It
     * is computed once, by whichever of isTextOverflow or computeMaxTextCount runs first.
     */
    private static int maxLineWidth;

    /**
     * While null, maxLineWidth has not been computed yet.
     */
    private static WindowManager windowManager;

    /**
     * pub_一条资讯的标签配色的绑定
     * @param titleView view
     * @param newsEntity newsEntity
     */
    public static void applyTagTheme(TextView titleView, NewsEntity newsEntity) {
        // Read items take the tag text color and unread items the normal title color.
        int colorId = newsEntity.isRead() ? R.color.feed_tag_text_bg
                : R.color.home_feed_title;
        NightViewUtils.applyTextColor(titleView, colorId);
    }

    /**
     * pub_主feed流的tts状态下配色的绑定
     * @param titleView view
     * @param newsEntity newsEntity
     */
    public static void applyReadingTheme(TextView titleView, NewsEntity newsEntity) {
        // Read items take the reading color, others the normal title color.
        int colorId = newsEntity.isRead() ? R.color.news_tts_reading
                : R.color.home_feed_title;
        NightViewUtils.applyTextColor(titleView, colorId);
    }
    /**
     * pub_占位，空实现。
     * @param newsEntity newsEntity
     * @param titleViews views
     */
    public static void placeholderBind(NewsEntity newsEntity, TextView... titleViews) {
    }

    /**
     * 给资讯标签打tag
     * @param textView tagTextView
     * @param imageView 图标tagView
     * @param newsEntity newsEntity
     */
    @TargetApi(11)
    public static void bindTagBadge(final TextView textView, RecyclingImageView imageView, NewsEntity newsEntity) {
        NewsEntityTag tag = null;
        if (newsEntity != null && newsEntity.tag != null) {
            tag = newsEntity.tag;

            String imageUrl = tag.getImageUrl();
            // An image URL takes precedence: the image is shown and the text badge hidden.
            if (imageView != null && !TextUtils.isEmpty(imageUrl)) {
                ImageCache.create(imageUrl).into(imageView);
                imageView.setVisibility(View.VISIBLE);

                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }

                if (DebugLog.debugEnabled) {
                    DebugLog.debug("Tiger", "here.0  title : " + newsEntity.getTitle());
                }
            } else {
                // A text badge needs both text and color; without either, the text view is not
                // touched.
                if (textView != null
                        && !TextUtils.isEmpty(tag.getText())
                        && !TextUtils.isEmpty(tag.getColor())) {
                    // Types 64, 65 and 66 never show a text badge.
                    if (newsEntity.type != 65
                            && newsEntity.type != 64
                            && newsEntity.type != 66) {
                        textView.setVisibility(View.VISIBLE);
                        String tagText = tag.getText();
                        // Example: a six-character tag keeps only its first four characters.
                        if (tagText.length() > 4) {
                           tagText = tagText.substring(0, 4);
                        }
                        textView.setText(tagText);

                        // Compared after truncation; for this literal the text is shown without
                        // the colored border and text styling.
                        if (!tagText.equals("广告")) {
                            if (DebugLog.debugEnabled) {
                                DebugLog.debug("Tiger", "here.1  title : " + newsEntity.getTitle());
                            }
                            try {
                                // The tag color is stored without "#", e.g. "FF0000" becomes
                                // "#FF0000". An unparsable value makes Color.parseColor throw, and
                                // the badge is hidden.
                                int color = Color.parseColor("#" + tag.getColor());

                                NightColorFilterDrawable drawable = new NightColorFilterDrawable();
                                drawable.setColor(Color.TRANSPARENT);
                                // The radius, stroke and padding are raw pixels, while
                                // setTextSize(9) is in scaled pixels.
                                drawable.setCornerRadius(3);
                                drawable.setStroke(1, color);

                                textView.setTextColor(color);
                                textView.setTextSize(9);
                                textView.setGravity(Gravity.CENTER);
                                textView.setPadding(6, 2, 6, 2);
                                ViewUtils.setBackgroundCompat(textView, drawable);
                                if (DebugLog.debugEnabled) {
                                    DebugLog.debug("Tiger", "here.2  title : " + newsEntity.getTitle());
                                }
                            } catch (Exception exception) {
                                textView.setVisibility(View.GONE);
                                if (DebugLog.debugEnabled) {
                                    DebugLog.debug("Tiger", "here.3  title : " + newsEntity.getTitle());
                                }
                            }
                        } else {
                            if (DebugLog.debugEnabled) {
                                DebugLog.debug("Tiger", "here.4  title : " + newsEntity.getTitle());
                            }
                        }
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                }

                // On any path without an image URL, the image view is hidden.
                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                }
            }
        } else {
            if (DebugLog.debugEnabled) {
                DebugLog.debug("Tiger", "here.5  title : " + (newsEntity != null ? newsEntity.getTitle() : null));
            }
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }

            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * pub_绑定相关数字（评论数、阅读数、点赞数）
     * @param context content
     * @param newsEntity newsEntity
     * @param writerImageView 评论数view
     * @param writerTextView 阅读数或点赞数view
     */
    public static void bindRelatedNum(Context context, NewsEntity newsEntity, TextView writerImageView, TextView writerTextView) {
        // Without an entity or the comment view, nothing is changed.
        if (newsEntity == null || writerImageView == null) {
            return ;
        }

        final NewsEntityRelatedNum relatedNum = newsEntity.relatedNum;
        if (relatedNum == null) {
            writerImageView.setVisibility(View.GONE);
            writerTextView.setVisibility(View.GONE);
        } else {
            // A comment count goes in the first view and a read or like count in the second; the
            // unused view is hidden.
            if (relatedNum.isTypeCommentNum()) {
                bindCommentText(context, writerImageView, relatedNum);
                writerTextView.setVisibility(View.GONE);
            } else if (relatedNum.isTypeReadNum()) {
                bindReadNumText(context, relatedNum, writerTextView);
                writerImageView.setVisibility(View.GONE);
            } else if (relatedNum.isTypeSupportNum()) {
                bindSupportText(context, relatedNum, writerTextView);
                writerImageView.setVisibility(View.GONE);
            } else {
                writerImageView.setVisibility(View.GONE);
                writerTextView.setVisibility(View.GONE);
            }
        }
    }

    public static void bindCommentCount(NewsEntity newsEntity, TextView writerImageView) {
        if (newsEntity == null || writerImageView == null) {
            return ;
        }
        NewsEntityRelatedNum relatedNum = newsEntity.relatedNum;
        if (relatedNum == null) {
            writerImageView.setVisibility(View.GONE);
        } else {
            if (relatedNum.isTypeCommentNum()) {
                // Example: 15000 gives 1.5 and shows "1.5w", and 10000 shows "1w" because "#.#"
                // drops a zero decimal.
                if (relatedNum.getCount() >= 10000) {
                    float tenThousands = relatedNum.getCount() / 10000f;
                    writerImageView.setText(new DecimalFormat("#.#").format(tenThousands) + "w");
                    writerImageView.setVisibility(View.VISIBLE);
                } else if (relatedNum.getCount() > 0){
                    writerImageView.setText(relatedNum.getCount() + "");
                    writerImageView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the view's space in the layout, unlike the GONE used when
                    // there is no count object.
                    writerImageView.setVisibility(View.INVISIBLE);
                }
            } else {
                writerImageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private static void bindReadNumText(Context context, NewsEntityRelatedNum relatedNum, TextView writerTextView) {
        // Zero or negative counts hide the view; otherwise the formatted count is followed by the
        // count's meaning text.
        if (relatedNum.getCount() > 0) {
            writerTextView.setText(NumberFormatUtils2.formatCount(relatedNum.getCount()) + relatedNum.getMeaning());
            writerTextView.setVisibility(View.VISIBLE);
        } else {
            writerTextView.setVisibility(View.GONE);
        }
    }

    private static void bindSupportText(Context context, NewsEntityRelatedNum relatedNum, TextView writerTextView) {
        // Likes are formatted with formatSupportCount, not formatCount.
        if (relatedNum.getCount() > 0) {
            writerTextView.setText(NumberFormatUtils2.formatSupportCount(relatedNum.getCount()) + relatedNum.getMeaning());
            writerTextView.setVisibility(View.VISIBLE);
        } else {
            writerTextView.setVisibility(View.GONE);
        }
    }

    private static void bindCommentText(Context context, TextView writerImageView, NewsEntityRelatedNum relatedNum) {
        if (relatedNum.getCount() > 0) {
            writerImageView.setText(NumberFormatUtils2.formatCount(relatedNum.getCount()) + relatedNum.getMeaning());
            writerImageView.setVisibility(View.VISIBLE);
        } else {
            writerImageView.setVisibility(View.GONE);
        }
    }

    /***
     * 绑定来源文字
     *
     * @param newsEntity
     *            数据实体
     * @param accountText
     *            来源文字
     */
    public static void bindSourceText(NewsEntity newsEntity, TextView accountText) {
        // Shows the item's publish time, formatted by TopicUtils, and hides the view when there is
        // none.
        if (!TextUtils.isEmpty(newsEntity.pubTime)) {
            accountText.setText(TopicUtils.formatPublishTime(newsEntity.pubTime));
            accountText.setVisibility(View.VISIBLE);
        } else {
            accountText.setVisibility(View.GONE);
        }
    }

    /**
     * 判断新闻标题是否需要折叠
     */
    public static boolean isTextOverflow(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        // 第一步判断
        SogouPrefs prefs = SogouPrefs.getInstance();
        // A stored 0 means no estimate has been computed yet.
        int maxTextCount = prefs.getInt("max_text_count_two_lines", 0);
        if (maxTextCount == 0) {
            maxTextCount = computeMaxTextCount(context);
        }

        int articleTitleCount = text.length();
        // Example: with an estimate of 30, titles under 21 characters return false and titles over
        // 39 return true. Only lengths 21 to 39 are laid out.
        if (articleTitleCount < maxTextCount - 9) {
            return false;
        } else if (articleTitleCount > maxTextCount + 9) {
            return true;
        }

        TextPaint textPaint = new TextPaint();
        // 17sp is also the size computeMaxTextCount divides by, so the estimate and the
        // measurement use the same text size.
        int size = DensityUtils.spToPx(context, 17);
        textPaint.setTextSize(size);
        textPaint.setStyle(Paint.Style.FILL);
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            maxLineWidth = windowManager.getDefaultDisplay().getWidth()
                    - DensityUtils.dpToPx(context, 38)
                    - (int) context.getResources().getDimension(R.dimen.news_image_width);
        }
        // Lays out the title at the cached line width, with no extra spacing or padding; more than
        // two lines counts as overflow.
        StaticLayout staticLayout = new StaticLayout(text, textPaint, maxLineWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0f, false);
        if (staticLayout.getLineCount() > 2) {
            return true;
        } else {
            return false;
        }
    }

    private static int computeMaxTextCount(Context context) {
        int size = DensityUtils.spToPx(context, 17);
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            maxLineWidth = windowManager.getDefaultDisplay().getWidth()
                    - DensityUtils.dpToPx(context, 38)
                    - (int) context.getResources().getDimension(R.dimen.news_image_width);
        }
        // Two lines' width over one text size in pixels, truncated. Example: a 600px line at 51px
        // gives 1200 / 51 = 23.
        int maxCount =  (maxLineWidth * 2) /size;

        SogouPrefs prefs = SogouPrefs.getInstance();
        // Stored so later isTextOverflow calls read the estimate instead of recomputing it.
        prefs.putInt("max_text_count_two_lines", maxCount);

        return maxCount;
    }
}
