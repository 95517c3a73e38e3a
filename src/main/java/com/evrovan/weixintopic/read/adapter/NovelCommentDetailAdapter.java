/*
 * Feeds a RecyclerView on a comment detail screen: one header row for the comment being viewed,
 * its replies as rows, and a load-more footer. showComment seeds the header, setComments rebuilds
 * header, replies and footer, insertComments adds a page of replies before the footer, and
 * addComment puts a locally sent reply right after the header. Each item's view type picks its
 * holder in createHolder: -2 is the header, -13 the footer, -3 a no-data row, and any other type a
 * reply row bound by NovelDetailCommentHolder. Tapping a reply opens a reply/delete menu when the
 * reply belongs to the logged-in user, and the reply composer otherwise. A successful delete
 * removes the row, lowers commentCount and reports the removal to the listener.
 */
package com.evrovan.weixintopic.read.adapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.CollapsibleTextView;
import com.evrovan.base.view.dlg.list.DialogListClickItem;
import com.evrovan.base.view.dlg.list.LongClickDialog;
import com.evrovan.night.NightForegroundColorSpan;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.reader.comment.cy.NovelCommentController;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.share.LoginManager;
import com.evrovan.share.UserInfo2;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.holder.comment.CommentHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment.LoadingMoreHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment.NoDataHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment.NovelHeaderCommentDetailHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment.ViewHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment2.CommentItem2;
import com.evrovan.weixintopic.read.comment.api.CommentRequestManager;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.entity.CommentParams;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.view.CommentLikeHelper;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.StringUtils;
import com.taltevel.common.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NovelCommentDetailAdapter extends AbsCommentAdapter {

    /**
     * Rows in display order. The list is null until showComment, setComments or addComment creates
     * it, and getItemCount treats null as zero rows.
     */
    private List<AdapterItem> comments;
    /**
     * Passed into each header item and back to the listener when a reply is deleted.
     */
    private int commentType;
    /**
     * The comment whose replies are listed. Its id is the root id of every reply sent from the
     * menu, and setComments builds the header from it, so showComment must run before either.
     */
    private CommentEntity comment;
    /**
     * Counts reply rows only, never the header or footer, and is kept separately from
     * comments.size().
     */
    private int commentCount = 0;
    private CommentActionListener listener;

    public NovelCommentDetailAdapter(BaseActivity activity, NewsEntity article,
                                    CommentActionListener listener, int commentType) {
        this.activity = activity;
        this.commentType = commentType;
        this.article = article;
        this.listener = listener;
    }

    // Removes all items from the list.
    public void clear() {
        // Notifies only when rows were actually removed. commentCount and the shown comment are
        // left as they were.
        if (ListUtils2.isEmpty(comments)) {
            return;
        } else {
            comments.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the liked flag on the header row whose comment has this id and redraws only that row.
     * The loop stops at the first match, and any exception thrown during the search is swallowed.
     */
    public void markCommentLiked(String cmtId) {
        try {
            if (ListUtils2.isEmpty(comments)) return;
            if (TextUtils.isEmpty(cmtId)) return;
            for (int i=0;i<comments.size();i++) {
                if (comments.get(i).getType() == -2
                        && ((DetailHeaderItem) comments.get(i)).comment.getId()
                        .equals(cmtId)){
                    ((DetailHeaderItem) comments.get(i)).comment.hasDoLike = true;
                    notifyItemChanged(i);
                    break;
                }
            }

        } catch (Exception e) {
            return;
        }
    }

    public boolean isEmpty() {
        return ListUtils2.isEmpty(comments);
    }

    public boolean isFooterType(int type) {
        // createHolder maps -13 to the load-more footer holder.
        return type == -13;
    }

    /**
     * Always stores the comment, but seeds the header only when the list is empty. A list that
     * already holds rows keeps its old header.
     */
    public void showComment(CommentEntity comment) {
        this.comment = comment;
        if (DebugLog.debugEnabled) {
            DebugLog.debug("devCommentDetailAdapter", "onClick  mComment id " + this.comment.id);
        }

        if (ListUtils2.isEmpty(comments)) {
            comments = new ArrayList<>();
            comments.add(new DetailHeaderItem(comment, activity.getString(R.string.comment_all_comment), commentType));
            notifyDataSetChanged();
        }
    }

    /**
     * Builds a local entity for a reply that was just sent, using the current account when one is
     * logged in. The phone-like user name is masked before it is shown.
     */
    public void addComment(String id, String content, CommentParams params, NewsEntity
            article) {
        UserInfo2 account = LoginManager.getInstance().getCurrentAccount();
        CommentEntity entity = new CommentEntity();
        entity.id = id;
        entity.content = content;
        entity.publishDate = System.currentTimeMillis();

        if (account != null) {
            entity.userName = StringUtils.maskPhone(account.getUserName());
            entity.userId = account.getUserId();
            entity.userIcon = account.getMidAvatar();
        }
        entity.commentParent = params.entity;
        // A reply without a parent id is flagged isReply, and bindComment then leaves out the
        // quoted parent text.
        if (TextUtils.isEmpty(params.getParentId())) {
            entity.isReply = true;
        }

        if (ListUtils2.isEmpty(comments)) {
            comments = new ArrayList<>();
            notifyDataSetChanged();
        } else {
            // 新增的评论在comment后面
            comments.add(1, new CommentItem2(entity));
            ++commentCount;
            // Example: [header, a, b, footer] becomes [header, new, a, b, footer], and only index
            // 1 is announced as inserted.
            notifyItemInserted(1);
        }
    }

    public void insertComments(List<CommentEntity> commentEntities) {
        if (DebugLog.debugEnabled) {
            DebugLog.debug("devCommentDetailAdapter", "insertComments   ");
        }

        // With no rows yet, the batch becomes the whole list. This path needs comment to be set
        // already, because setComments builds the header from it.
        if (ListUtils2.isEmpty(comments)) {
            setComments(commentEntities);
        } else {
            List<AdapterItem> itemList = new ArrayList<>(commentEntities.size());
            for (CommentEntity item : commentEntities) {
                itemList.add(new CommentItem2(item));
            }
            // The last row is taken to be the footer, so the new rows go just before it. Example:
            // [H, c1, c2, F] has size 4, so size becomes 3, the batch fills indexes 3 onward, and
            // F moves to the end.
            int size = comments.size() - 1;
            comments.addAll(size, itemList);
            // Both paths count the batch in commentCount, as setComments does.
            commentCount += commentEntities.size();
            notifyItemRangeInserted(size, commentEntities.size());
        }
    }

    /**
     * Rebuilds the list as header, one row per entity, then footer. commentCount is reset to the
     * number of entities. commentEntities must be non-null.
     */
    public void setComments(List<CommentEntity> commentEntities) {
        if (DebugLog.debugEnabled) {
            DebugLog.debug("devCommentDetailAdapter", "setData   ");
        }

        // The existing list object is cleared and refilled rather than replaced, so a reference
        // obtained earlier from getItems sees the new rows.
        if (ListUtils2.isNotEmpty(comments)) {
            comments.clear();
        }

        if (comments == null) {
            comments = new ArrayList<>();
        }

        comments.add(new DetailHeaderItem(comment, activity.getString(R.string.comment_all_comment), commentType));

        for (CommentEntity item : commentEntities) {
            comments.add(new CommentItem2(item));
        }

        commentCount = commentEntities.size();
        comments.add(new FooterItem());
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ViewHolder createHolder(ViewGroup parent, int type) {
        ViewHolder holder = null;
        switch (type) {
            case -2:
                // A video article gets its own header layout. A null article falls back to the
                // plain header layout.
                if (article != null && article.isVideo()) {
                    holder = new NovelHeaderCommentDetailHolder(this, inflateItemView(parent,
                            R.layout.novel_weixinread_item_comment_title_video));
                } else {
                    holder = new NovelHeaderCommentDetailHolder(this, inflateItemView(parent,
                            R.layout.novel_weixinread_item_comment_title));
                }

                break;
            case -13:
                holder = new LoadingMoreHolder(this, inflateItemView(parent, R.layout
                        .view_load_more));
                break;
            case -3:
                holder = new NoDataHolder(this, inflateItemView(parent, R.layout.comment_no_date));
                break;
            default:
                holder = new NovelDetailCommentHolder(this, inflateItemView(parent, R.layout
                        .novel_comment_detail_item));
                break;
        }
        return holder;
    }

    private View inflateItemView(ViewGroup parent, @LayoutRes int layoutId) {
        // attachToRoot is false because the RecyclerView attaches the row itself. The parent is
        // still passed so the row's layout params are resolved against it.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    public void bindHolder(ViewHolder holder, int position) {
        holder.bindData(comments.get(position), position);
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    public int getCommentCount() {
        return commentCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Each item reports its own type, and createHolder turns that type into a holder.
        return comments.get(position).getType();
    }

    /**
     * Binds one comment row. The cast in onBind assumes every item with a default view
     * type is one.
     */
    class NovelDetailCommentHolder extends CommentHolder {
        /**
         * Root view of the row. It takes the same tap and long-press actions as the text, so the
         * whole row responds.
         */
        final View commentItem;

        /**
         * Passed to CommentLikeHelper, which plays it when the like button is tapped.
         */
        LottieAnimationView likeAnimation;

        @Override
        public void onBind(AdapterItem item, int position) {
            bindComment((com.evrovan.weixintopic.read.adapter.holder.comment2.CommentItem) item, position);
        }

        public NovelDetailCommentHolder(AbsCommentAdapter adapter, View itemView) {
            super(adapter, itemView);
            likeAnimation = (LottieAnimationView) itemView.findViewById(R.id.la_weixin_comment_zan);
            commentItem = itemView.findViewById(R.id.comment_item);

        }

        @Override
        public void bindComment(com.evrovan.weixintopic.read.adapter.holder.comment2.CommentItem commentItem, final int position){
            // A comment with empty content is still bound, with empty text, so a recycled view
            // does not keep what it held before.
            if (commentItem == null || commentItem.entity == null)return;
            final CommentEntity entity = commentItem.entity;
            final CommentEntity parentEntity = entity.commentParent;
            setCommentEntity(entity);

            // The placeholder shows until the avatar loads, and it also replaces a recycled row's
            // old picture.
            ImageCache.create(entity.userIcon).placeholder(R.drawable.comment_portrait_ic).into(avatar);
            nickName.setText(entity.getUserName());
            likeCount.setText(entity.getLikeNumStr());
            replyCount.setText(entity.getCommentNumStr());
            // Icon and count color are both set in either case, so a recycled row never keeps
            // another comment's like state.
            if (entity.hasDoLike) {
                zanIcon.setImageResource(R.drawable.comment_like_ic02);
                NightViewUtils.applyTextColor(likeCount, R.color.read_comment_like_text_has_do_like);
            } else {
                zanIcon.setImageResource(R.drawable.comment_like_ic01);
                NightViewUtils.applyTextColor(likeCount, R.color.read_comment_like_text);
            }
            zanContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentLikeHelper.likeComment(entity, likeCount, zanIcon, likeAnimation);
                    DataSend.sendLogPair("38", "183");
                }
            });

            // Example: a comment from the current year shows month and day followed by the time,
            // while one from an earlier year shows the full date followed by the time.
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(entity.publishDate);
            Calendar now = Calendar.getInstance();
            SimpleDateFormat format = (now.get(Calendar.YEAR) == time.get(Calendar.YEAR))
                    ? monthDayFormat : dateFormat;
            pubTime.setText(format.format(new Date(entity.publishDate))
                    + " " + timeFormat.format(new Date(entity.publishDate)));
            // The collapse state kept on commentEntity is restored here, and the listener writes
            // every change back to it. A row rebound after scrolling therefore opens or stays
            // folded as the user left it.
            content.collapse(commentEntity.isCollapsed);
            content.setCollapseStateChangeListener(new CollapsibleTextView.OnCollapseStateChangeListener() {
                @Override
                public void onCollapseStateChanged(boolean isOverflow, boolean isCollapsed) {
                    commentEntity.isCollapsed = isCollapsed;

                }
            });

            String contentTextStr = TextUtils.isEmpty(entity.content) ? "" : entity.content.toString();

            SpannableString spannableString = new SpannableString(contentTextStr);

            // Expression codes in the text are turned into images. The result is overwritten
            // further down when the comment has a parent.
            content.setText(commentHelper.replaceExpressions(spannableString));
            // Every listener captures the position from bind time, not the row's current adapter
            // position.
            replyContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCommentClick(entity, position);
                }
            });

            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCommentClick(entity, position);

                }
            });
            // Returning true consumes the long press, so no tap is delivered after it.
            content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onCommentTextClick(content, entity, position);
                    return true;
                }
            });

            this.commentItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCommentClick(entity, position);
                }
            });
            this.commentItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onCommentTextClick(content, entity, position);
                    return true;
                }
            });

            // The shown text becomes own content, then a prefix naming the parent's author, then
            // the parent's content. Only the prefix is colored. Example: content "ok" (2 chars)
            // with a live parent by "X" gives prefix "//@X：" (5 chars), so the span covers 2 to 7.
            // A deleted parent gets the bare "//" prefix but still has its content appended.
            if (entity.commentParent != null) {
                String childTextStr = (!entity.commentParent.isDelete) ? "//@" + entity
                        .commentParent.getUserName() + "："
                        : "//";
                String refTextStr;
                if (entity.isReply) {
                    // With both parts empty, the text is just the own content and the span range
                    // is empty, e.g. 2 to 2.
                    childTextStr = "";
                    refTextStr = "";
                } else {
                    refTextStr = childTextStr + entity.commentParent.content;
                }
                SpannableString spannableRef = new SpannableString(contentTextStr + refTextStr);
                // Skips the span when the whole text is empty.
                if (spannableRef.length() > 0) {
                    NightForegroundColorSpan replySpan = new NightForegroundColorSpan(R.color
                            .read_comment_name_text);
                    spannableRef.setSpan(replySpan, contentTextStr.length(), contentTextStr
                            .length() + childTextStr.length(), Spannable
                            .SPAN_INCLUSIVE_EXCLUSIVE);
                }
                content.setText(commentHelper.replaceExpressions(spannableRef));
            }

        }
    }

    @Override
    public CommentActionListener getActionListener() {
        return listener;
    }

    @Override
    public List<AdapterItem> getItems() {
        return comments;
    }

    private LongClickDialog menuDialog;

    @Override
    public void onCommentClick(CommentEntity entity, int pos) {
        // Attaches the article to the entity before the menu opens, so later reply or delete
        // handling can use it.
        entity.newsEntity = article;
        showCommentMenu(entity, pos);
    }

    @Override
    public void onCommentTextClick(CollapsibleTextView view, CommentEntity entity, int pos) {
        bindCommentText(view, entity);
    }

    /**
     * Builds a two-entry menu: 0 sends a reply and 1 deletes. Statistics events are logged with
     * different pairs for special-topic comments and other comments.
     */
    private void showCommentMenu(final CommentEntity entity, final int position) {
        ArrayList<DialogListClickItem> items = new ArrayList<>();
        items.add(new DialogListClickItem(0, "回复"));
        items.add(new DialogListClickItem(1, "删除"));
        //统计点击弹窗
        if (NovelUtils.isSpecialTopicComment(entity)){
            DataSend.sendLogPair("49","8");
        } else {
            DataSend.sendLogPair("38", "184");
        }
        UmengStat.onEvent("weixin_comments_detail_page_replay_click");
        // A new dialog is built on every tap. The field keeps the latest one so the item listener
        // can dismiss it.
        menuDialog = new LongClickDialog(activity, items);
        menuDialog.setLongClickItemListener(new LongClickDialog.OnLongClickItemListener() {
            @Override
            public void onLongClickItem(int which, Object data) {
                switch (which) {
                    case 0:
                        // 回复
                        new NovelCommentController(activity).sendComment(CommentParams
                                .createReplyParams(comment.id,
                                        entity.id, entity), false, 1);
                        //统计回复按钮
                        if (NovelUtils.isSpecialTopicComment(entity)){
                            DataSend.sendLogPair("49","10");
                        } else {
                            DataSend.sendLogPair("38", "186");
                        }
                        UmengStat.onEvent("weixin_comments_detail_page_window_reply_click");
                        break;
                    case 1:
                        // 删除
                        if (NovelUtils.isSpecialTopicComment(entity)){
                            DataSend.sendLogPair("49","11");
                        } else {
                            DataSend.sendLogPair("38", "187");
                        }
                        UmengStat.onEvent("weixin_comments_detail_page_window_delete_click");
                        if (!NetworkUtils.isNetworkAvailable(activity)) {
                            ToastUtils.showToast(activity, "删除失败，请重试");
                            break;
                        }

                        // The request finishes later, while the dialog is dismissed right after
                        // the tap.
                        CommentRequestManager.getInstance().deleteComment(entity.id,
                                new ResponseCallback<Integer>() {
                                    @Override
                                    public void onResponse(
                                            HttpResponse2<Integer> resp) {
                                        // Only a raw HTTP response marked successful counts as a
                                        // delete. A missing response or any other status shows the
                                        // failure toast and leaves the list unchanged.
                                        if (resp.getRawResponse() != null
                                                && resp.getRawResponse()
                                                .isSuccessful()) {
                                            // Looks the row up by its entity, since the list may
                                            // have shifted since that row was bound. A full
                                            // refresh then renumbers the remaining rows.
                                            int index = indexOfComment(entity);
                                            if (index >= 0) {
                                                comments.remove(index);
                                                NovelCommentDetailAdapter.this
                                                        .notifyDataSetChanged();
                                                --commentCount;
                                                // The listener gets the index the row had before it
                                                // was removed.
                                                listener.onItemAction(
                                                        index, entity,
                                                        commentType);
                                            }
                                        } else {
                                            ToastUtils.showToast(activity,
                                                    "删除失败，请重试");
                                        }
                                    }
                                });
                        break;
                }

                // Runs after either choice. When the network is down, the toast is shown and the
                // dialog is still dismissed.
                menuDialog.dismiss();
            }
        });

        // The menu is shown only for the logged-in user's own comment. Anyone else's comment goes
        // straight to the reply composer. entity.userId must be non-null here.
        if (entity.userId.equals(LoginManager.getInstance().getUserId())) {
            menuDialog.show();
            if (NovelUtils.isSpecialTopicComment(entity)){
                DataSend.sendLogPair("49","9");
            } else {
                DataSend.sendLogPair("38", "185");
            }
            UmengStat.onEvent("weixin_comments_detail_page_window_show");
        } else {
            new NovelCommentController(activity).sendComment(CommentParams
                    .createReplyParams(comment.id,
                            entity.id, entity), false, 1);
        }

    }

    /**
     * Compares entities by identity, not by id, so only the exact object that was bound matches.
     * Returns -1 when the list is null or no row holds that object.
     */
    private int indexOfComment(CommentEntity entity) {
        if (comments == null) return -1;
        for (int i = 0; i < comments.size(); i++) {
            AdapterItem item = comments.get(i);
            if (item instanceof com.evrovan.weixintopic.read.adapter.holder.comment2.CommentItem
                    && ((com.evrovan.weixintopic.read.adapter.holder.comment2.CommentItem) item).entity == entity) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The long press on a comment's text or row ends here and opens CommentLongClickMenu for that
     * entity.
     */
    public void bindCommentText(CollapsibleTextView text, final CommentEntity entity) {
        CommentLongClickMenu.showCommentMenu(activity, entity, text);
    }

}
