/*
 * Backs the comment detail screen's RecyclerView with a flat row list: one header row for the top
 * comment, the reply rows, and a trailing load-more footer. Callers give the header with
 * setHeaderComment, then fill or extend the rows with setComments and appendComments, while
 * addReply puts a freshly posted reply just below the header. createHolder maps each row type to a
 * holder, and onCommentClick, an override of the base adapter's hook, opens the action menu. That
 * menu either opens the reply editor or deletes the comment on the server, then drops the row and
 * tells the listener; commentCount follows reply rows through all of this.
 */
package com.evrovan.weixintopic.read.adapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.CollapsibleTextView;
import com.evrovan.base.view.dlg.list.DialogListClickItem;
import com.evrovan.base.view.dlg.list.LongClickDialog;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.share.LoginManager;
import com.evrovan.share.UserInfo2;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.holder.comment.DetailCommentHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment.HeaderCommentDetailHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment.LoadingMoreHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment.NoDataHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment.ViewHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment2.CommentItem;
import com.evrovan.weixintopic.read.comment.api.CommentRequestManager;
import com.evrovan.weixintopic.read.comment.helper.CommentController;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.entity.CommentParams;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.StringUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailAdapter extends AbsCommentAdapter {

    /**
     * Rows in display order; after setComments this is header, replies, footer. It stays null
     * until a header or data arrives, which getItemCount treats as zero rows.
     */
    private List<AdapterItem> items;
    /**
     * Also supplies the root id handed to the reply editor from the menu, and is what setComments
     * rebuilds the header from.
     */
    private CommentEntity comment;//评论详情中的头部评论，不是指点击的评论
    private LongClickDialog longClickDialog;
    private CommentActionListener listener;
    /**
     * Number of reply rows, header and footer excluded; reset by setComments and adjusted by
     * addReply, appendComments and successful deletes.
     */
    private int commentCount = 0;
    private CommentParams params;
    /**
     * Passed unchanged into each header row and to the listener after a delete.
     */
    private int listType;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createHolder(parent, type);
    }

    /**
     * activity and article are base-class fields; activity is used later for strings, dialogs and
     * toasts, so it must be set.
     */
    public CommentDetailAdapter(CommentParams params, BaseActivity activity, NewsEntity entity,
                                CommentActionListener listener, int listType) {
        this.params = params;
        this.activity = activity;
        this.listType = listType;
        this.article = entity;
        this.listener = listener;
    }

    /**
     * Empties the whole list, header and footer included. It redraws only
     * when there was something to clear.
     */
    public void clear() {
        if (ListUtils2.isNotEmpty(items)) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Marks the header row whose comment has the given id as liked and redraws only that row;
     * reply rows are never changed. An empty list or empty id does nothing, and any exception
     * raised during the scan is swallowed.
     */
    public void markCommentLiked(String commentId) {
        try {
            if (!ListUtils2.isEmpty(items) && !TextUtils.isEmpty(commentId)) {
                for (int i = 0; i < items.size(); i++) {
                    // Only items of type -2 are cast to DetailHeaderItem; other item kinds are skipped.
                    if (items.get(i).getType() == -2) {
                        DetailHeaderItem item = (DetailHeaderItem) items.get(i);
                        if (item.comment.getId().equals(commentId)) {
                            ((DetailHeaderItem) items.get(i)).comment.hasDoLike = true;
                            notifyItemChanged(i);
                            // Stops at the first matching row.
                            break;
                        }
                    }

                }
            }
        } catch (Exception e) {
            //do nothing
        }
    }

    public boolean isEmpty() {
        return ListUtils2.isEmpty(items);
    }

    public boolean isFooterType(int type) {
        // -13 is the type createHolder turns into the load-more footer.
        return type == -13;
    }

    /**
     * Always stores the top comment for later rebuilds, but only when there are no rows yet does
     * it also create the list with a single header row; otherwise the existing header keeps its
     * old entity until setComments rebuilds it.
     */
    public void setHeaderComment(CommentEntity entity) {
        comment = entity;
        if (DebugLog.debugEnabled)
            DebugLog.log("handyCommentDetailAdapter", "onClick  mComment id " + comment.id);
        if (ListUtils2.isEmpty(items)) {
            items = new ArrayList<>();
            items.add(new DetailHeaderItem(entity, activity.getString(R.string.comment_all_comment), listType));
            notifyDataSetChanged();
        }
    }

    /**
     * Builds a local CommentEntity for a reply the current user just posted, copying the gif
     * fields from params and, when someone is logged in, the masked user name, user id and avatar.
     */
    public void addReply(String id, String content, CommentParams params, NewsEntity entity) {

        final UserInfo2 userInfo2 = LoginManager.getInstance().getCurrentAccount();
        CommentEntity bean = new CommentEntity();
        bean.id = id;
        bean.content = content;
        bean.publishDate = System.currentTimeMillis();

        bean.url = params.gifUrl;
        bean.thumburl = params.gifThumbUrl;
        bean.type = params.gifType;
        bean.tag = params.gifTag;

        bean.height = params.gifHeight;
        bean.width = params.gifWidth;
        bean.otype = params.gifOtype;

        if (userInfo2 != null) {
            bean.userName = StringUtils.maskPhone(userInfo2.getUserName());
            bean.userId = userInfo2.getUserId();
            bean.userIcon = userInfo2.getMidAvatar();
        }
        bean.commentParent = params.entity;
        // isReply is set only when params carries no reply id.
        if (TextUtils.isEmpty(params.getReplyId())) {
            bean.isReply = true;
        }

        // With no rows the list is only created and the new reply is not added; otherwise it goes
        // in at index 1, directly below the header, and counts toward commentCount.
        if (ListUtils2.isEmpty(items)) {
            items = new ArrayList<>();
            notifyDataSetChanged();
        } else {
            items.add(1, new CommentItem(bean));
            commentCount++;
            notifyItemInserted(1);
        }
    }

    public void appendComments(List<CommentEntity> newEntities) {
        if (DebugLog.debugEnabled) DebugLog.log("handyCommentDetailAdapter", "insertComments   ");
        // Fewer than two rows means only the header from setHeaderComment exists and there is no
        // footer yet, so the whole list is rebuilt.
        if (ListUtils2.isEmpty(items) || items.size() < 2) {
            setComments(newEntities);
        } else {
            List<AdapterItem> addedItems = new ArrayList<>(newEntities.size());
            for (CommentEntity entity : newEntities) {
                addedItems.add(new CommentItem(entity));
            }
            // New rows go just before the last row, the footer. Example: rows [header, c1, c2,
            // footer] and 3 new comments give pos 3; the new rows take indexes 3 to 5, the footer
            // moves to 6, and a 3-row insert at 3 is announced.
            int pos = items.size() - 1;
            items.addAll(pos, addedItems);
            commentCount += newEntities.size();
            notifyItemRangeInserted(pos, newEntities.size());
        }

    }

    /**
     * Rebuilds the rows as a header for the stored top comment, one row per entity, then the
     * footer, so setHeaderComment should run first. An empty entity list still yields header and
     * footer, and commentCount becomes the entity count.
     */
    public void setComments(List<CommentEntity> entities) {
        if (DebugLog.debugEnabled) DebugLog.log("handyCommentDetailAdapter", "setData   ");
        if (ListUtils2.isNotEmpty(items)) {
            items.clear();
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(new DetailHeaderItem(comment, activity.getString(R.string.comment_all_comment), listType));
        for (CommentEntity entity : entities) {
            items.add(new CommentItem(entity));
        }
        commentCount = entities.size();
        items.add(new FooterItem());
        notifyDataSetChanged();
    }

    /**
     * Picks the holder by row type: -3 the no-data view, -2 a header whose layout depends on
     * whether the article is a video, -13 the load-more footer, and any other type a reply row.
     */
    public ViewHolder createHolder(ViewGroup parent, int type) {
        ViewHolder holder = null;
        switch (type) {
            case -3:
                holder = new NoDataHolder(this, inflateItemView(parent, R.layout.comment_no_date));
                break;
            case -2:
                if (article != null && article.isVideo()) {
                    holder = new HeaderCommentDetailHolder(this, inflateItemView(parent, R.layout.weixinread_item_comment_title_video));
                } else {
                    holder = new HeaderCommentDetailHolder(this, inflateItemView(parent, R.layout.weixinread_item_comment_title));
                }
                break;
            case -13:
                holder = new LoadingMoreHolder(this, inflateItemView(parent, R.layout.view_load_more));
                break;
            default:
                holder = new DetailCommentHolder(this, inflateItemView(parent, R.layout.comment_detail_item));
        }
        return holder;
    }

    private View inflateItemView(ViewGroup parent, @LayoutRes int layoutId) {
        // attachToRoot is false so the RecyclerView attaches the view itself, while layout params
        // still come from parent.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public void bindHolder(final ViewHolder holder, final int position) {
        holder.bindData(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public int getCommentCount() {
        return commentCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the row object itself, so it is the same value createHolder switches
        // on.
        return items.get(position).getType();
    }

    @Override
    public CommentActionListener getActionListener() {
        return listener;
    }

    @Override
    public List<AdapterItem> getItems() {
        return items;
    }

    @Override
    public void onCommentClick(CommentEntity entity, int pos) {
        // Attaches the current article to the clicked comment before the menu opens, so later
        // handlers can read it.
        entity.newsEntity = this.article;
        showCommentMenu(entity, pos);
    }

    @Override
    public void onCommentTextClick(CollapsibleTextView collapsibleTextView, CommentEntity entity, int position) {
        bindCollapsibleText(collapsibleTextView, entity);
    }

    /**
     * position indexes all rows, header included. The row object is captured up front because the
     * delete result arrives asynchronously, when the list may have shifted.
     */
    private void showCommentMenu(final CommentEntity entity, final int position) {
        // This local menu list shadows the items field, which is why the adapter's rows are
        // reached as CommentDetailAdapter.this.items.
        ArrayList<DialogListClickItem> items = new ArrayList<>();
        items.add(new DialogListClickItem(0, "回复"));
        items.add(new DialogListClickItem(1, "删除"));
        final AdapterItem clickedItem = CommentDetailAdapter.this.items.get(position);

        // Logs a different stat pair for special-topic comments; the same split repeats for each
        // action below.
        if (NovelUtils.isSpecialTopicComment(entity)) {
            DataSend.sendLogPair("49", "8");
        } else {
            DataSend.sendLogPair("38", "184");
        }

        UmengStat.onEvent("weixin_comments_detail_page_replay_click");
        longClickDialog = new LongClickDialog(activity, items);
        longClickDialog.setLongClickItemListener(new LongClickDialog.OnLongClickItemListener() {
            @Override
            public void onLongClickItem(int which, Object item) {
                switch (which) {
                    case 0:
                        if (params != null) {
                            // Carries the hide-gif setting into the reply target before the editor
                            // opens.
                            entity.isHideGifPic = params.hideGifPic;
                        }
                        new CommentController(activity).
                                openCommentEditor(CommentParams.createReplyParams(comment.id, entity.id, entity), false, 1);

                        if (NovelUtils.isSpecialTopicComment(entity)) {
                            DataSend.sendLogPair("49", "10");
                        } else {
                            DataSend.sendLogPair("38", "186");
                        }
                        UmengStat.onEvent("weixin_comments_detail_page_window_reply_click");
                        break;

                    case 1:
                        if (NovelUtils.isSpecialTopicComment(entity)) {
                            DataSend.sendLogPair("49", "11");
                        } else {
                            DataSend.sendLogPair("38", "187");
                        }

                        UmengStat.onEvent("weixin_comments_detail_page_window_delete_click");
                        if (NetworkUtils.isNetworkAvailable(activity)) {
                            CommentRequestManager.getInstance().deleteComment(entity.id, new ResponseCallback<Integer>() {
                                @Override
                                public void onResponse(HttpResponse2<Integer> r) {
                                    if (r.getRawResponse() != null && r.getRawResponse().isSuccessful()) {
                                        // The row captured when the menu opened is looked up
                                        // again; it is removed only while it is still in the list.
                                        int index = ListUtils2.isNotEmpty(CommentDetailAdapter.this.items)
                                                ? CommentDetailAdapter.this.items.indexOf(clickedItem) : -1;
                                        if (index >= 0) {
                                            CommentDetailAdapter.this.items.remove(index);
                                            notifyDataSetChanged();
                                            // The count drops only after the row is really found
                                            // and removed.
                                            commentCount--;
                                            // The listener gets the index the row had before
                                            // removal.
                                            listener.onItemAction(index, entity, listType);
                                        }
                                    } else {
                                        // A failed response and a missing network both show the
                                        // same retry toast and leave the list unchanged.
                                        ToastUtils.showToast(activity, "删除失败，请重试");
                                    }
                                }
                            });
                        } else {
                            ToastUtils.showToast(activity, "删除失败，请重试");
                        }
                        break;
                }
                // Runs after either choice; a started delete request still completes after the
                // dialog is gone.
                longClickDialog.dismiss();
            }
        });
        // own comments get the reply/delete menu, others open the reply editor directly
        if (entity.userId.equals(LoginManager.getInstance().getUserId())) {
            longClickDialog.show();

            if (NovelUtils.isSpecialTopicComment(entity)) {
                DataSend.sendLogPair("49", "9");
            } else {
                DataSend.sendLogPair("38", "185");
            }
            UmengStat.onEvent("weixin_comments_detail_page_window_show");
        } else {
            new CommentController(activity).
                    openCommentEditor(CommentParams.createReplyParams(comment.id, entity.id, entity), false, 1);
        }
    }

    public void bindCollapsibleText(CollapsibleTextView collapsibleTextView, final CommentEntity entity) {
        // Text clicks go to the shared long-click menu, not to showCommentMenu.
        CommentLongClickMenu.showCommentMenu(activity, entity, collapsibleTextView);
    }
}
