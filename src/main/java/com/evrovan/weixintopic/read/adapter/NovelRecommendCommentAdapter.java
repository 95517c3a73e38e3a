/*
 * Backs a RecyclerView of recommended novels, each row showing a book with the first of its hot
 * comments, with one load-more footer always kept as the last item. setComments replaces the list
 * and adds the footer, and appendComments inserts new comments just before that footer, so the
 * footer stays at index size - 1. Row type comes from each item's getType(): -13 gets a
 * LoadingMoreHolder, and any other type gets a NovelRecommendCommentHolder. Clicks open the book
 * page or the comment detail screen and send DataSend logs. The activity, article, commentHelper
 * and date formats used here are fields of AbsCommentAdapter.
 */
package com.evrovan.weixintopic.read.adapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.CollapsibleTextView;
import com.evrovan.night.NightForegroundColorSpan;
import com.evrovan.reader.NovelWebViewActivity;
import com.evrovan.reader.comment.NovelRecommendCommentItem;
import com.evrovan.reader.comment.activity.NovelCommentDetailActivity;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.holder.comment.LoadingMoreHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment.ViewHolder;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.entity.CommentParams;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.ImageLoadError;
import com.taltevel.common.imagecache.ImageLoadListenerAdapter;
import com.taltevel.common.imagecache.ImageSource;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ListUtils2;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NovelRecommendCommentAdapter extends AbsCommentAdapter {
    /**
     * Comments followed by a FooterItem once setComments has run, and null before the first load,
     * which is why getItemCount checks for null.
     */
    private List<AdapterItem> items;
    private CommentActionListener callback;

    public NovelRecommendCommentAdapter(BaseActivity activity, CommentActionListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public boolean isEmpty() {
        return ListUtils2.isEmpty(items);
    }

    // -13 is the view type of the load-more footer
    public boolean isFooterType(int type) {
        return type == -13;
    }

    /**
     * With no items yet this becomes a full setComments, so the first page also gets its footer.
     */
    public void appendComments(ArrayList<NovelRecommendCommentItem> comments) {
        if (ListUtils2.isEmpty(items)) {
            setComments(comments);
        } else {
            List<AdapterItem> adapterItems = new ArrayList<AdapterItem>(comments.size());
            for (NovelRecommendCommentItem commentEntity : comments) {
                adapterItems.add(commentEntity);
            }
            // Assumes the last item is the footer. Example: five comments plus a footer give six
            // items, so three new comments go in at indexes 5 to 7 and the footer moves to index
            // 8.
            int footerPosition = items.size() - 1;
            items.addAll(footerPosition, adapterItems);
            notifyItemRangeInserted(footerPosition, comments.size());
        }
    }

    /**
     * Reuses the existing list when there is one, so getItems() keeps returning the same list
     * object. An empty input still leaves a single footer item.
     */
    public void setComments(ArrayList<NovelRecommendCommentItem> list) {
        if (ListUtils2.isNotEmpty(items)) {
            items.clear();
        }
        if (items == null) {
            items = new ArrayList<AdapterItem>();
        }
        for (NovelRecommendCommentItem commentEntity : list) {
            items.add(commentEntity);
        }
        items.add(new FooterItem());
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    @SuppressWarnings("unchecked")
    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        // Only -13 is told apart, so every other view type is inflated as a novel comment row.
        switch (viewType) {
            case -13:
                holder = new LoadingMoreHolder(this, inflateItemView(parent, R.layout.view_load_more));
                break;
            default:
                holder = new NovelRecommendCommentHolder(inflateItemView(parent, R.layout.novel_recommend_comment_item));
                break;
        }
        return holder;
    }

    private View inflateItemView(ViewGroup parent, @LayoutRes int resId) {
        return LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
    }

    @SuppressWarnings("unchecked")
    public void bindHolder(ViewHolder holder, int position) {
        // Items and holders are matched by getItemViewType, so a footer item always reaches a
        // LoadingMoreHolder.
        holder.bindData(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public CommentActionListener getActionListener() {
        return callback;
    }

    @Override
    public List<AdapterItem> getItems() {
        return items;
    }

    @Override
    public void onCommentClick(CommentEntity ne, int position) {    //每条评论的点击事件
        if (!TextUtils.isEmpty(ne.detailId)) {
            NovelCommentDetailActivity.gotoAct(activity, CommentParams.createEntityParams(ne.detailId, ne.commentParent), article, position, ne.detailId);
        }

    }

    @Override
    public void onCommentTextClick(CollapsibleTextView textView, CommentEntity ne, int position) {
    }

    /**
     * One row: the book's cover, name and author, with the user, text, time, like count and reply
     * count of the book's first hot comment.
     */
    private class NovelRecommendCommentHolder extends ViewHolder {
        ImageView avatarImage;
        TextView nickNameText;
        TextView pubTimeText;
        TextView likeText;
        TextView replyText;
        TextView commentContentText;
        TextView novelAuthorText;
        TextView novelNameText;
        private final RecyclingImageView articleImage;
        private final RelativeLayout articleLayout;
        private final TextView bookNameInCover;

        public NovelRecommendCommentHolder(View itemView) {
            super(itemView);

            avatarImage = (ImageView) itemView.findViewById(R.id.user_avatar_image);
            nickNameText = (TextView) itemView.findViewById(R.id.nick_name_text);
            pubTimeText = (TextView) itemView.findViewById(R.id.pub_time_text);
            likeText = (TextView) itemView.findViewById(R.id.like);
            replyText = (TextView) itemView.findViewById(R.id.comment);
            commentContentText = (CollapsibleTextView) itemView.findViewById(R.id.comment_content_text);
            novelAuthorText = (TextView) itemView.findViewById(R.id.novel_author);
            novelNameText = (TextView) itemView.findViewById(R.id.novel_name);
            articleImage = (RecyclingImageView) itemView.findViewById(R.id.article_img);
            articleLayout = (RelativeLayout) itemView.findViewById(R.id.article_ll);
            bookNameInCover = (TextView) itemView.findViewById(R.id.tv_book_name_in_cover);
        }

        @Override
        protected void onBind(AdapterItem item, final int position) {
            // Binding stops at the first exception, which is only printed. The row is then
            // cleared, including for an empty hot_comment list, so it shows nothing from the
            // recycled holder.
            try {
                final NovelRecommendCommentItem entity = (NovelRecommendCommentItem) item;
                // Only index 0 is shown, and any further hot comments are ignored.
                final NovelRecommendCommentItem.CommentInfo.HotComment hotComment = entity.comment_info.hot_comment.get(0);
                long commentTimeMillis = hotComment.create_time;

                ImageCache.create(hotComment.usr_info.img_url).placeholder(R.drawable.comment_portrait_ic).into(avatarImage);
                nickNameText.setText(hotComment.usr_info.nickname);
                String nameWithSpan = "";
                // For a reply, the text is prefixed with the parent comment's nickname, and the
                // span below colors that prefix from index 2 to its end, which covers the "@", the
                // nickname and the colon.
                if (hotComment.parent_data != null) {
                    nameWithSpan = "回复@" + hotComment.parent_data.usr_info.nickname + "：";
                }
                String replyString = nameWithSpan + hotComment.content;
                SpannableString replyContent = new SpannableString(replyString);
                if (nameWithSpan.length() > 0) {
                    replyContent.setSpan(new NightForegroundColorSpan(R.color.read_comment_name_text), 2, nameWithSpan.length(), 17);
                }

                // A tap on the book area opens the novel page for entity.url.
                articleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NovelWebViewActivity.startNovelWebViewActivity(activity, entity.url, 0);
                        DataSend.sendLogPair("49", "66");
                    }
                });
                novelAuthorText.setText(entity.author);
                novelNameText.setText(entity.name);
                bookNameInCover.setText(entity.name);
                // The name over the cover is hidden once the image loads and shown again on cancel
                // or error, so the cover always has a visible title.
                ImageCache.create(entity.icon).placeholder(R.drawable.default_bookcover).intoWithListener(articleImage, new ImageLoadListenerAdapter() {
                    @Override
                    public void onSuccess(String key, ImageSource imageSource) {
                        super.onSuccess(key, imageSource);
                        bookNameInCover.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel(String key) {
                        super.onCancel(key);
                        bookNameInCover.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(String key, ImageLoadError error) {
                        super.onError(key, error);
                        bookNameInCover.setVisibility(View.VISIBLE);
                    }
                });
                commentContentText.setText(NovelRecommendCommentAdapter.this.commentHelper.replaceExpressions(replyContent));
                commentContentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds a minimal CommentEntity with only the hot comment's id and fixed
                        // type values, since the list item does not carry a CommentEntity.
                        CommentEntity commentEntity = new CommentEntity();
                        commentEntity.id = hotComment.comment_id;
                        NewsEntity newsEntity = new NewsEntity();
                        newsEntity.sortOrder = 3;
                        commentEntity.newsEntity = newsEntity;
                        commentEntity.topicType = 3;
                        NovelCommentDetailActivity.gotoAct(activity, CommentParams.createEntityParams(commentEntity.id, commentEntity), newsEntity, position, commentEntity.id);
                        DataSend.sendLogPair("49", "65");
                    }
                });

                // Comments from the current year drop the year by using monthDayFormat, and older
                // ones use dateFormat. The time of day from timeFormat is always appended after a
                // space.
                Date newDate = new Date(commentTimeMillis);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(commentTimeMillis);
                int dateOfYear = cal.get(Calendar.YEAR);
                Calendar newCal = Calendar.getInstance();
                int newYear = newCal.get(Calendar.YEAR);
                SimpleDateFormat dateFormat = NovelRecommendCommentAdapter.this.dateFormat;
                if (newYear == dateOfYear) {
                    dateFormat = NovelRecommendCommentAdapter.this.monthDayFormat;
                }
                pubTimeText.setText(dateFormat.format(newDate) + " " + NovelRecommendCommentAdapter.this.timeFormat.format(newDate));

                likeText.setText(formatLikeCount(hotComment.support_num) + "赞");
                replyText.setText(formatReplyCount(hotComment.reply_num) + "评论");
            } catch (Exception e) {
                e.printStackTrace();
                avatarImage.setImageResource(R.drawable.comment_portrait_ic);
                articleImage.setImageResource(R.drawable.default_bookcover);
                nickNameText.setText("");
                pubTimeText.setText("");
                likeText.setText("");
                replyText.setText("");
                commentContentText.setText("");
                novelAuthorText.setText("");
                novelNameText.setText("");
                bookNameInCover.setText("");
                articleLayout.setOnClickListener(null);
                commentContentText.setOnClickListener(null);
            }
        }
    }

    /**
     * Counts of zero or less show as "0" and counts below 10000 show as digits. Larger counts are
     * divided by 10000, keep at most one decimal and end in "w", so 12345 gives "1.2w" and 10000
     * gives "1w".
     */
    public String formatLikeCount(int count) {
        String replyCount = "";
        if (count <= 0) {
            replyCount = "0";
        } else if (count < 10000) {
            replyCount = count + "";
        } else {
            replyCount = new DecimalFormat("#.#w").format(count / 10000.0);
        }
        return replyCount;
    }

    /**
     * Gives the same output as formatLikeCount for every count.
     */
    public String formatReplyCount(int count) {
        String replyCount = "";
        if (count <= 0) {
            replyCount = "0";
        } else if (count < 10000) {
            replyCount = count + "";
        } else {
            replyCount = new DecimalFormat("#.#w").format(count / 10000.0);
        }
        return replyCount;
    }

}
