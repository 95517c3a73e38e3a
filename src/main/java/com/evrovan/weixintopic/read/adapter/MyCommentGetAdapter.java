/*
 * Lists the user's received comments, followed by a loading-more footer. setComments replaces the
 * whole list and appends a FooterItem; appendComments inserts new comments ahead of that footer.
 * Each item's getType selects the holder, and holders call back into this adapter. A comment click
 * goes to the novel or the regular comment detail screen, depending on the kind of comment.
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
import com.evrovan.weixintopic.read.adapter.holder.comment2.CommentItem;
import com.evrovan.weixintopic.read.adapter.holder.comment2.CommentItem2;
import com.evrovan.weixintopic.read.adapter.holder.comment.GetCommentHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment.LoadingMoreHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment.ViewHolder;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.entity.CommentParams;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;

public class MyCommentGetAdapter extends AbsCommentAdapter {
    /**
     * Null until the first setComments; once set, its last element is the footer.
     */
    private List<AdapterItem> comments;
    private CommentActionListener callback;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    /**
     * activity is a field inherited from AbsCommentAdapter and is later used to start the detail
     * screens.
     */
    public MyCommentGetAdapter(BaseActivity activity, CommentActionListener listener) {
        this.activity = activity;
        this.callback = listener;
    }

    public boolean isEmpty() {
        return ListUtils2.isEmpty(comments);
    }

    // -13 为加载更多的底部项类型
    public boolean isFooterType(int type) {
        return type == -13;
    }

    /**
     * Before any list exists, this falls back to setComments, which adds the footer. Otherwise new
     * items go in just before the footer: with four comments plus footer (size 5), they are
     * inserted from index 4 and the footer moves to the end.
     */
    public void appendComments(List<CommentEntity> entities) {
        if (ListUtils2.isEmpty(comments)) {
            setComments(entities);
        } else {
            List<AdapterItem> list = new ArrayList<>(entities.size());
            for (CommentEntity entity : entities) {
                if (NovelUtils.isSpecialTopicComment(entity)) {
                    list.add(new CommentItem2(entity));
                } else {
                    list.add(new CommentItem(entity));
                }
            }
            int pos = comments.size() - 1;
            comments.addAll(pos, list);
            notifyItemRangeInserted(pos, entities.size());
        }
    }

    /**
     * Every entity is wrapped as CommentItem here, with no special-topic check; a FooterItem is
     * then appended, so the list is never empty afterwards.
     */
    public void setComments(List<CommentEntity> comments) {
        if (ListUtils2.isNotEmpty(this.comments)) {
            this.comments.clear();
        }
        if (this.comments == null) {
            this.comments = new ArrayList<>();
        }
        for (CommentEntity commentEntity : comments) {
            this.comments.add(new CommentItem(commentEntity));
        }
        this.comments.add(new FooterItem());
        notifyDataSetChanged();
    }

    /**
     * Any type other than the footer type gets the comment item layout.
     */
    public ViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        switch (viewType) {
            case -13:
                holder = new LoadingMoreHolder(this, inflateItemView(parent, R.layout.view_load_more));
                break;
            default:
                holder = new GetCommentHolder(this, inflateItemView(parent, R.layout.my_comment_get_item));
        }
        return holder;
    }

    private View inflateItemView(ViewGroup parent, @LayoutRes int res) {
        return LayoutInflater.from(parent.getContext()).inflate(res, parent, false);
    }

    public void bindHolder(ViewHolder holder, int position) {
        holder.bindData(comments.get(position), position);
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    /**
     * Safe only after setComments, since comments is null before; getItemCount reports zero in
     * that case.
     */
    @Override
    public int getItemViewType(int position) {
        return comments.get(position).getType();
    }

    @Override
    public CommentActionListener getActionListener() {
        return callback;
    }

    @Override
    public List<AdapterItem> getItems() {
        return comments;
    }

    @Override
    public void onCommentTextClick(CollapsibleTextView clickTextView, CommentEntity entity, int pos) {

    }

    /**
     * Comments without a detailId cannot be opened. The rest go to the novel comment screen or the
     * regular one, and both get the comment id and its news entity.
     */
    @Override
    public void onCommentClick(CommentEntity entity, int position) {
        if (TextUtils.isEmpty(entity.detailId)) {
            return;
        }
        if (NovelUtils.isSpecialTopicComment(entity)) {
            NovelCommentDetailActivity.gotoAct(activity, CommentParams.createEntityParams(entity.id, entity), entity.newsEntity, position, entity.id);
        } else {
            CommentDetailActivity.gotoAct(activity, CommentParams.createEntityParams(entity.id, entity), entity.newsEntity, position, entity.id);
        }
    }
}
