/*
 * Lists the current user's sent comments in a RecyclerView, mixing two kinds of comment row with a
 * trailing loading-more footer. setComments rebuilds the whole list. appendComments adds later
 * pages before the footer, and both choose HotCommentItem or CommentItem per entity by
 * NovelUtils.isSpecialTopicComment. The remove, subtract and like methods find a row by comment
 * id, edit it in place and notify RecyclerView only as far as needed. The type code each row
 * reports picks its holder in createItemHolder, and holders call back into onCommentClick to open
 * a detail screen.
 */
package com.evrovan.weixintopic.read.adapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.CollapsibleTextView;
import com.evrovan.reader.comment.activity.NovelCommentDetailActivity;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.activity.CommentDetailActivity;
import com.evrovan.weixintopic.read.adapter.holder.comment.LoadingMoreHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment.NovelSendCommentHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment.SendCommentHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment.ViewHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment2.CommentItem;
import com.evrovan.weixintopic.read.adapter.holder.comment2.HotCommentItem;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.entity.CommentParams;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * The items list is the state every method shares. It stays null until setComments or
 * appendComments first runs, and getItemCount reports zero in that state.
 */
public class MyCommentSendAdapter extends AbsCommentAdapter {
    private CommentActionListener listener;
    private List<AdapterItem> items;


    /**
     * The base class's article field is not set here, so click handling uses each comment's own
     * newsEntity instead.
     */
    public MyCommentSendAdapter(BaseActivity activity, CommentActionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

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

    /**
     * -13 is the type code that createItemHolder maps to LoadingMoreHolder.
     */
    public boolean isFooterType(int type) {
        return type == -13;
    }

    /**
     * Removes the first row whose entity id equals id, scanning only type -7 rows (cast to
     * CommentItem) and type -101 rows (cast to HotCommentItem), so the footer is never removed. A
     * null or empty id, or an empty list, returns without change. Any exception during the scan,
     * such as a null entity id, is swallowed. notifyDataSetChanged is used because every later row
     * shifts down by one.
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
                } else if (items.get(i).getType() == -101) {
                    if (((HotCommentItem) items.get(i)).entity.getId().equals(id)) {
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
     * Uses the same lookup as remoteCommentByIdInLocal, but decrements the matched entity's reply
     * count in place and refreshes only that row.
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
                } else if (items.get(i).getType() == -101) {
                    if (((HotCommentItem) items.get(i)).entity.getId().equals(id)) {
                        ((HotCommentItem) items.get(i)).entity.subtractCommentNum();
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
     * Marks the matched comment as liked and adds one to likeNum. hasDoLike is not checked first,
     * so each call adds one.
     */
    public void likeCommentById(String id) {
        try {
            if (ListUtils2.isEmpty(items) || TextUtils.isEmpty(id)) {
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getType() == -7) {
                    if (((CommentItem) items.get(i)).entity.getId().equals(id)) {
                        ((CommentItem) items.get(i)).entity.hasDoLike = true;
                        ((CommentItem) items.get(i)).entity.likeNum++;
                        notifyItemChanged(i);
                        return;
                    }
                } else if (items.get(i).getType() == -101) {
                    if (((HotCommentItem) items.get(i)).entity.getId().equals(id)) {
                        ((HotCommentItem) items.get(i)).entity.hasDoLike = true;
                        ((HotCommentItem) items.get(i)).entity.likeNum++;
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
     * With no rows yet this falls through to setComments, so the footer still gets added.
     * Otherwise new rows go in at items.size() - 1, which is the footer's index while the footer
     * is last. For [c1, c2, footer] the insert point is 2, two entities give [c1, c2, n1, n2,
     * footer], and RecyclerView is told of 2 rows inserted at 2.
     */
    public void appendComments(List<CommentEntity> entities) {
        if (ListUtils2.isEmpty(items)) {
            setComments(entities);
            return;
        }
        List<AdapterItem> list = new ArrayList<>(entities.size());
        for (CommentEntity entity : entities) {
            if (NovelUtils.isSpecialTopicComment(entity)) {
                list.add(new HotCommentItem(entity));
            } else {
                list.add(new CommentItem(entity));
            }
        }
        // insert before the trailing footer item
        int position = items.size() - 1;
        items.addAll(position, list);
        notifyItemRangeInserted(position, entities.size());
    }

    /**
     * Replaces all rows with one row per entity followed by one FooterItem. It reuses the existing
     * list object when there is one, so a list obtained from getItems sees the new rows.
     */
    public void setComments(List<CommentEntity> entities) {
        if (ListUtils2.isNotEmpty(items)) {
            items.clear();
        }
        if (items == null) {
            items = new ArrayList<>();
        }


        for (CommentEntity entity : entities) {
            if (NovelUtils.isSpecialTopicComment(entity)) {
                items.add(new HotCommentItem(entity));
            } else {
                items.add(new CommentItem(entity));
            }
        }

        items.add(new FooterItem()); // 添加footerItem
        notifyDataSetChanged();
    }

    /**
     * The default case covers -7 and any unknown code, so those rows all get SendCommentHolder.
     */
    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        switch (viewType) {
            case -13:
                holder = new LoadingMoreHolder(this, inflateView(parent, R.layout.view_load_more));
                break;
            case -101:
                holder = new NovelSendCommentHolder(this, inflateView(parent, R.layout.my_comment_novel_send_item));
                break;
            default:
                holder = new SendCommentHolder(this, inflateView(parent, R.layout.my_comment_send_item));
                break;
        }
        return holder;
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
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


    @Override
    public AbsCommentAdapter.CommentActionListener getActionListener() {
        return listener;
    }

    @Override
    public List<AdapterItem> getItems() {
        return items;
    }


    /**
     * Opens the novel detail screen for comments that NovelUtils classifies as special-topic ones
     * and the general detail screen otherwise, passing the comment's own newsEntity and its row
     * position.
     */
    @Override
    public void onCommentClick(CommentEntity entity, int position) {
        if (NovelUtils.isSpecialTopicComment(entity)) { // 小说评论
            NovelCommentDetailActivity.gotoAct(activity, CommentParams.createEntityParams(entity.id, entity), entity.newsEntity, position, entity.id);
        } else {
            CommentDetailActivity.gotoAct(activity, CommentParams.createEntityParams(entity.id, entity), entity.newsEntity, position, entity.id);


        }
    }

    /**
     * Long-press on comment text has no action in this list.
     */
    @Override
    public void onCommentTextClick(CollapsibleTextView v, CommentEntity entity, int position) {

    }
}
