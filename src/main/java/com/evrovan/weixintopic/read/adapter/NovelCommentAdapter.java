/*
 * Shows a novel's comments in a RecyclerView and binds each comment row. setComments builds a
 * header, one CommentItem per entity and a footer, and appendComments inserts later pages before
 * that footer. addLocalComment puts a freshly posted comment just below the header, while
 * setHotComments fills the list with TopCommentItem rows only. Id-based methods edit type -7 rows
 * in place and notify RecyclerView. The inner NovelCommentListHolder binds avatar, name, counts,
 * time and text, sends taps to onCommentClick, long-presses to the comment menu and collapse
 * changes into the entity, and logs stats pairs through DataSend along the way.
 */
package com.evrovan.weixintopic.read.adapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.CollapsibleTextView;
import com.evrovan.night.NightForegroundColorSpan;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.reader.comment.activity.NovelCommentDetailActivity;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.share.LoginManager;
import com.evrovan.share.UserInfo2;
import com.evrovan.app.stats.DataSend;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.holder.comment.CommentHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment.HeaderHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment.LoadingMoreHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment.ViewHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment2.CommentItem;
import com.evrovan.weixintopic.read.adapter.holder.comment2.TopCommentItem;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.entity.CommentParams;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.view.CommentLikeHelper;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The article and activity fields read here come from the base class and are set by the
 * constructor. The article decides whether a click replies in place or opens a detail screen.
 */
public class NovelCommentAdapter extends AbsCommentAdapter {
    /**
     * Stays null until the first setComments, appendComments or addLocalComment call.
     */
    protected List<AbsCommentAdapter.AdapterItem> items;
    private NovelCommentActionListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public boolean isEmpty() {
        return ListUtils2.isEmpty(items);
    }

    public boolean isFooterType(int type) {
        return type == -13;
    }

    /**
     * Removes the first type -7 row (cast to CommentItem) with the given id; rows of other types,
     * such as the TopCommentItem rows from setHotComments, are not searched. Empty input or an
     * empty list returns early, and any exception ends the method with no change.
     */
    public void remoteCommentByIdInLocal(String id) {
        try {
            if (ListUtils2.isEmpty(items) || TextUtils.isEmpty(id)) {
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getType() == -7) {
                    if (((CommentItem) items.get(i)).entity.getId().equals(id)) {
                        items.remove(i);
                        notifyDataSetChanged();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            return;
        }

    }

    /**
     * Decrements the reply count of the matching type -7 row and refreshes only that row.
     */
    public void subtractCommentNum(String id) {
        try {
            if (ListUtils2.isEmpty(items) || TextUtils.isEmpty(id)) {
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getType() == -7) {
                    if (((CommentItem) items.get(i)).entity.getId().equals(id)) {
                        ((CommentItem) items.get(i)).entity.subtractCommentNum();
                        notifyItemChanged(i);
                        return;
                    }
                }

            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Counterpart of subtractCommentNum that adds one to the reply count. On an exception it
     * prints the stack trace and returns.
     */
    public void incrementCommentNumById(String id) {
        try {
            if (ListUtils2.isEmpty(items) || TextUtils.isEmpty(id)) {
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getType() == -7) {
                    if (((CommentItem) items.get(i)).entity.getId().equals(id)) {
                        ((CommentItem) items.get(i)).entity.addCommentNum();
                        notifyItemChanged(i);
                        return;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a comment the current user just posted without reloading the list. It does nothing
     * unless LoginManager reports a logged-in account. The entity is built from that account, with
     * the user name passed through StringUtils.maskPhone, the publish time set to now and the
     * parent taken from commentParams.entity.
     */
    public void addLocalComment(String commentId, String content, CommentParams commentParams) {
        UserInfo2 userInfo = LoginManager.getInstance().getCurrentAccount();
        if (LoginManager.getInstance().isLoggedIn() && userInfo != null) {
            CommentEntity entity = new CommentEntity();
            entity.id = commentId;
            entity.content = content;
            entity.publishDate = System.currentTimeMillis();
            entity.userName = StringUtils.maskPhone(userInfo.getUserName());
            entity.userId = userInfo.getUserId();
            entity.userIcon = userInfo.getMidAvatar();
            entity.commentParent = commentParams.entity;
            // An empty list gets the same header, comment, footer shape that setComments builds,
            // so later inserts at index 1 and before the last row land where expected.
            if (ListUtils2.isEmpty(items)) {
                items = new ArrayList<>();
                items.add(new AbsCommentAdapter.HeaderItem(activity.getString(R.string.comment_new_comment)));
                items.add(new CommentItem(entity));
                items.add(new FooterItem(2));
                notifyDataSetChanged();
            } else {
                // Index 1 is just below the header at index 0, so the newest comment shows first.
                items.add(1, new CommentItem(entity));
                notifyItemInserted(1);
            }
        }
    }

    /**
     * Pages go in at items.size() - 1, just before the footer that setComments adds last. For
     * [header, c1, footer] that is index 2, and two entities give [header, c1, n1, n2, footer]
     * with a 2-row range insert at 2. An empty list falls back to setComments.
     */
    public void appendComments(List<CommentEntity> entities) {
        if (ListUtils2.isEmpty(items)) {
            setComments(entities);
            return;
        }
        List<AbsCommentAdapter.AdapterItem> list = new ArrayList<>(entities.size());
        for (CommentEntity entity : entities) {
            list.add(new CommentItem(entity));
        }
        // insert before the trailing footer item
        int position = items.size() - 1;
        items.addAll(position, list);
        notifyItemRangeInserted(position, entities.size());
    }


    /**
     * Rebuilds the rows as header, one CommentItem per entity, then footer. It reuses the existing
     * list object when there is one.
     */
    public void setComments(List<CommentEntity> entities) {
        if (ListUtils2.isNotEmpty(items)) {
            items.clear();
        }
        if (items == null) {
            items = new ArrayList<>();
        }

        AbsCommentAdapter.HeaderItem mHeaderItem = new AbsCommentAdapter.HeaderItem(activity.getString(R.string.comment_new_comment));
        items.add(mHeaderItem);
        for (CommentEntity entity : entities) {
            items.add(new CommentItem(entity));
        }
        items.add(new AbsCommentAdapter.FooterItem()); // 添加footerItem
        notifyDataSetChanged();
    }

    /**
     * Replaces the rows with TopCommentItem entries only, with no header or footer around them.
     */
    public void setHotComments(List<CommentEntity> entities) {
        if (ListUtils2.isNotEmpty(items)) {
            items.clear();
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        for (CommentEntity entity : entities) {
            items.add(new TopCommentItem(entity));
        }
        notifyDataSetChanged();
    }

    /**
     * -13 gives the footer holder, -2 the header holder and -303 NovelHeaderHolder. -100 gets the
     * NovelCommentListHolder from the holder.comment package with the hot-comment layout, written
     * fully qualified because the inner class of the same name shadows it. -102 and any other code
     * get the inner NovelCommentListHolder.
     */
    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        switch (viewType) {
            case -13:
                holder = new LoadingMoreHolder(this, inflateView(parent, R.layout.view_load_more));
                break;

            case -2:
                holder = new HeaderHolder(inflateView(parent, R.layout.weixinread_item_relative_header));
                break;
            case -102:
                holder = new NovelCommentListHolder(this, inflateView(parent, R.layout.novel_weixinread_item_comment));
                break;

            case -100:
                holder = new com.evrovan.weixintopic.read.adapter.holder.comment.NovelCommentListHolder(this,
                        inflateView(parent, R.layout.novel_backcover_hot_comment_item));
                break;
            case -303:
                holder = new NovelHeaderHolder(inflateView(parent, R.layout.novel_item_relative_header));
                break;
            default:
                holder = new NovelCommentListHolder(this, inflateView(parent, R.layout.novel_weixinread_item_comment));
                break;
        }
        return holder;
    }

    private View inflateView(ViewGroup parent, @LayoutRes int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public void bindHolder(ViewHolder holder, final int position) {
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


    /**
     * Returns the narrower listener type, so callers can reach onCommentAction.
     */
    public NovelCommentActionListener getCommentListener() {
        return listener;
    }


    @Override
    public AbsCommentAdapter.CommentActionListener getActionListener() {
        return getCommentListener();
    }

    @Override
    public List<AbsCommentAdapter.AdapterItem> getItems() {
        return items;
    }


    public NovelCommentAdapter(NewsEntity article, BaseActivity activity, NovelCommentActionListener listener) {
        this.article = article;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * With no article, clicks do nothing. If the article allows replies, the click goes to the
     * listener's onCommentAction with the article, comment and row position; otherwise the novel
     * comment detail screen opens for that comment.
     */
    @Override
    public void onCommentClick(CommentEntity entity, int position) {
        if (article != null) {
            if (article.canReply())
            {
                listener.onCommentAction(article, entity, position);
            } else {
                NovelCommentDetailActivity.gotoAct(activity, CommentParams.createEntityParams(entity.id, entity), article, position, entity.id);
            }

        }
    }


    /**
     * Called by the row holder on long-press, and opens the comment menu through
     * renderCommentText.
     */
    @Override
    public void onCommentTextClick(CollapsibleTextView v, CommentEntity entity, int position) {
        renderCommentText(v, entity);
    }

    /**
     * Adds the reply callback that onCommentClick uses when the article allows replies.
     */
    public interface NovelCommentActionListener extends AbsCommentAdapter.CommentActionListener {
        void onCommentAction(NewsEntity entity, CommentEntity comment, int position);

    }

    /**
     * Row holder for novel comments whose avatar, nickName, content and other widgets come from
     * CommentHolder. Every listener it sets captures the position passed in at bind time.
     */
    class NovelCommentListHolder extends CommentHolder {
        final View commentItemView;

        @Override
        public void onBind(AdapterItem item, int position) {
            bindComment((CommentItem) item, position);
        }


        public NovelCommentListHolder(AbsCommentAdapter adapter, View itemView) {
            super(adapter, itemView);
            // The whole-row container, used below for click, long-press and divider handling.
            commentItemView = itemView.findViewById(R.id.comment_item);
        }


        @Override
        public void bindComment(final CommentItem commentItem, final int position) {
            if (commentItem == null) {
                return;
            }

            final CommentEntity comment = commentItem.entity;
            if (comment == null) {
                return;
            }

            // 以下是对parent和reply的处理
            final CommentEntity commentParent = comment.commentParent;

            // Rows whose comment has empty content are not bound.
            if (!TextUtils.isEmpty(comment.content)) {
                // Sets the holder's commentEntity from this comment first, because the collapse
                // handling below reads commentEntity rather than the captured comment.
                setCommentEntity(comment);
                ImageCache.create(comment.userIcon).placeholder(R.drawable.comment_portrait_ic).into(avatar);
                nickName.setText(comment.getUserName());
                likeCount.setText(comment.getLikeNumStr());
                replyCount.setText(comment.getCommentNumStr());
                // Both branches set the icon and the count color, so a recycled row does not keep
                // the previous comment's like state.
                if (comment.hasDoLike) {
                    zanIcon.setImageResource(R.drawable.comment_like_ic02);
                    NightViewUtils.applyTextColor(likeCount, R.color.read_comment_like_text_has_do_like);
                } else {
                    zanIcon.setImageResource(R.drawable.comment_like_ic01);
                    NightViewUtils.applyTextColor(likeCount, R.color.read_comment_like_text);
                }
                // Hides the divider when this is a type -100 row and it is the only row in the
                // adapter.
                if (NovelCommentAdapter.this.getItemViewType(position) == -100 && NovelCommentAdapter.this.getItems().size() == 1) //有热门评论
                {
                    commentItemView.findViewById(com.ralrorex.score.R.id.divider).setVisibility(View.GONE);
                }

                zanContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.debug("novel_comment", "onClick  [v] " + position);
                        }
                        if (NovelCommentAdapter.this.getItemViewType(position) == -100)
                            DataSend.sendLogPair("61", "6");
                        // After a debug log and, for type -100 rows, an extra stats pair, the like
                        // goes to CommentLikeHelper with this row's count and icon views.
                        CommentLikeHelper.likeComment(comment, likeCount, zanIcon, comment.id, position, false, zanAnimation);

                    }
                });
                // Comments from the current calendar year show monthDayFormat plus time, and older
                // ones show dateFormat plus time. For example, a comment published earlier this
                // year uses monthDayFormat, and one from last year uses dateFormat.
                Calendar publish = Calendar.getInstance();
                publish.setTimeInMillis(comment.publishDate);
                Calendar now = Calendar.getInstance();
                SimpleDateFormat dateFormat = NovelCommentAdapter.this.dateFormat;
                if (now.get(Calendar.YEAR) == publish.get(Calendar.YEAR)) {
                    dateFormat = NovelCommentAdapter.this.monthDayFormat;
                }
                pubTime.setText(dateFormat.format(new Date(comment.publishDate)) + " " + NovelCommentAdapter.this.timeFormat.format(new Date(comment.publishDate)) + "");
                // Restores the saved collapse state so that recycled rows show each comment as the
                // user left it. The listener writes each new state back, and sends stats only when
                // the user expands the text, choosing the pair by whether the article is a special
                // topic.
                content.collapse(commentEntity.isCollapsed);
                content.setCollapseStateChangeListener(new CollapsibleTextView.OnCollapseStateChangeListener() {
                    @Override
                    public void onCollapseStateChanged(boolean sourceChange, boolean isCollapse) {
                        commentEntity.isCollapsed = isCollapse;
                        if (sourceChange && !isCollapse) {
                            if (NovelUtils.isSpecialTopic(NovelCommentAdapter.this.article)) {
                                DataSend.sendLogPair("49", "43");
                                if (NovelCommentAdapter.this.getItemViewType(position) == -100) //热门评论
                                {
                                    DataSend.sendLogPair("61", "8");
                                }
                            } else
                                DataSend.sendLogPair("39", "54");

                        }
                    }
                });
                // Both long-press listeners return true to consume the press, so no click follows
                // the menu.
                content.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        NovelCommentAdapter.this.onCommentTextClick(content, comment, position);
                        return true;
                    }
                });
                commentItemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        NovelCommentAdapter.this.onCommentTextClick(content, comment, position);
                        return true;
                    }
                });
                //处理正文和回复
                final String reply = comment.content.toString();
                // The reply's own text with expressions replaced. It is overwritten below when a
                // parent comment exists.
                SpannableString spannableString = new SpannableString(reply);

                content.setText(NovelCommentAdapter.this.commentHelper.replaceExpressions(spannableString));
                // Taps on the reply area, the text and the whole row all go to onCommentClick,
                // each sending its own stats pairs.
                replyContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NovelCommentAdapter.this.onCommentClick(comment, position);
                        if (NovelUtils.isSpecialTopicComment(comment)) {
                            DataSend.sendLogPair("49", "20");
                            if (NovelCommentAdapter.this.getItemViewType(position) == -100) //热门评论
                            {
                                DataSend.sendLogPair("61", "7");
                            }
                        } else
                            DataSend.sendLogPair("39", "51");
                    }
                });
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NovelCommentAdapter.this.onCommentClick(comment, position);
                        if (NovelCommentAdapter.this.getItemViewType(position) == -100) //热门评论
                        {
                            DataSend.sendLogPair("61", "9");
                        }
                        if (NovelUtils.isSpecialTopicComment(comment)) {
                            DataSend.sendLogPair("49", "19");
                        } else
                            DataSend.sendLogPair("39", "52");

                    }
                });
                commentItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NovelCommentAdapter.this.onCommentClick(comment, position);
                        DataSend.sendLogPair("39", "52");
                    }
                });
                // A reply shows its parent inline in content. replyContent is set GONE in both
                // branches.
                if (commentParent != null) {
                    replyContent.setVisibility(View.GONE);

                    // The parent's collapse state is saved on the holder's
                    // commentEntity.commentParent, which is null-checked when the callback runs.
                    replyContent.collapse(commentParent.isCollapsed);
                    replyContent.setCollapseStateChangeListener(new CollapsibleTextView.OnCollapseStateChangeListener() {
                        @Override
                        public void onCollapseStateChanged(boolean sourceChange, boolean isCollapse) {
                            CommentEntity parentComment = commentEntity.commentParent;
                            if (parentComment != null) {
                                parentComment.isCollapsed = isCollapse;
                            }
                            if (sourceChange && !isCollapse) {
                                if (NovelUtils.isSpecialTopic(NovelCommentAdapter.this.article)) {
                                    DataSend.sendLogPair("49", "43");
                                } else
                                    DataSend.sendLogPair("39", "54");
                            }
                        }
                    });

                    // Builds reply + "//@name：" + parent content, leaving out the @name part when
                    // the parent is deleted. For reply "ok" and parent user "u1", replyName is
                    // "//@u1：" with length 6, so the color span covers indices 2 to 8.
                    String replyName = "//";
                    if (!comment.commentParent.isDelete) {
                        replyName += "@" + comment.commentParent.getUserName() + "：";
                    }
                    SpannableString spannableStringAll = new SpannableString(reply + replyName + comment.commentParent.content);
                    if (spannableStringAll.length() > 0) {
                        NightForegroundColorSpan foregroundColorSpan = new NightForegroundColorSpan(R.color.read_comment_name_text);
                        spannableStringAll.setSpan(foregroundColorSpan, reply.length(), reply.length() + replyName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    content.setText(NovelCommentAdapter.this.commentHelper.replaceExpressions(spannableStringAll));

                    //处理parentComment
                    final String parentCommentStr = commentParent.getUserName() + "：" + commentParent.content;
                    // The parent text, as "name：content", is set into replyContent with
                    // expressions replaced.
                    SpannableString parentSpannable = new SpannableString(parentCommentStr);
                    replyContent.setText(NovelCommentAdapter.this.commentHelper.replaceExpressions(parentSpannable));
                    // Taps on the parent area also open the reply's own comment.
                    parentDivider.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NovelCommentAdapter.this.onCommentClick(comment, position);
                            DataSend.sendLogPair("39", "52");

                        }
                    });
                    replyContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NovelCommentAdapter.this.onCommentClick(comment, position);
                            DataSend.sendLogPair("39", "52");
                        }
                    });
                } else {
                    // Without a parent, both the divider and the parent view are hidden.
                    parentDivider.setVisibility(View.GONE);
                    replyContent.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows the long-press menu for the comment, anchored on the pressed text view.
     */
    public void renderCommentText(CollapsibleTextView v, CommentEntity entity) {
        CommentLongClickMenu.showCommentMenu(activity, entity, v);
    }

    /**
     * Header row of type -303, which createItemHolder pairs with NovelHeaderHolder.
     */
    class NovelHeaderItem extends AbsCommentAdapter.AdapterItem {
        public final String title;

        NovelHeaderItem(String title) {
            this.title = title;
        }

        @Override
        public int getType() {
            return -303;
        }
    }

    /**
     * Binds a NovelHeaderItem's title into the header text view.
     */
    class NovelHeaderHolder extends ViewHolder {
        final TextView titleView;

        @Override
        protected void onBind(AdapterItem item, int position) {
            bindHeader((NovelHeaderItem) item, position);
        }

        public NovelHeaderHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.weixinread_item_header_title);
        }

        protected void bindHeader(NovelHeaderItem item, int position) {
            titleView.setText(item.title);
        }
    }
}
