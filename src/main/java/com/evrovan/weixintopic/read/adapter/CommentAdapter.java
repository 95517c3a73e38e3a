/*
 * Lists an article's comments as a header row, one CommentItem per comment and a footer row at the
 * end, all held in items, which getItems() exposes to the base class footer helpers. setComments
 * rebuilds that layout, appendComments inserts new comments before the footer, and addLocalComment
 * puts the user's newly posted comment right after the header. The count and like helpers find a
 * comment row by type -7 and id, change its entity and redraw only that row. Holders call back
 * into onCommentClick and onCommentTextClick, which either hand the comment to the
 * DetailCommentActionListener for a reply or open the comment detail page.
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
import com.evrovan.share.LoginManager;
import com.evrovan.share.UserInfo2;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.activity.CommentDetailActivity;
import com.evrovan.weixintopic.read.adapter.holder.comment.DetailCommentHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment.HeaderHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment.LoadingMoreHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment.ViewHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment2.CommentItem;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.entity.CommentParams;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends AbsCommentAdapter {
    /**
     * Stays null until setComments, appendComments or addLocalComment first builds it;
     * getItemCount treats null as zero rows.
     */
    protected List<AbsCommentAdapter.AdapterItem> items;
    //评论逻辑处理
    private DetailCommentActionListener listener;

    /**
     * activity is needed for the header title and for navigation, so it must be non-null.
     */
    public CommentAdapter(NewsEntity article, BaseActivity activity, DetailCommentActionListener listener) {
        this.article = article;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public CommentActionListener getActionListener() {
        return getListener();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ViewHolder) holder, position);
    }

    public boolean isEmpty() {
        return ListUtils2.isEmpty(items);
    }

    /**
     * -13 is the type FooterItem reports.
     */
    public boolean isFooterType(int type) {
        return type == -13;
    }

    //清空所有列表数据
    public void clearItems() {
        // Keeps the same list object and redraws only when it had rows.
        if (ListUtils2.isNotEmpty(items)) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public void removeComment(String cid) {
        try {
            if (ListUtils2.isEmpty(items) || TextUtils.isEmpty(cid)) {
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                // Only type -7 rows are cast to CommentItem. Removes the first match only and
                // redraws the whole list. Any exception, such as a null comment id, is swallowed,
                // so the call quietly does nothing.
                if (items.get(i).getType() == -7 && ((CommentItem) items.get(i)).entity.getId().equals(cid)) {
                    items.remove(i);
                    notifyDataSetChanged();
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Finds the first comment row with this id, lowers its comment count through the entity and
     * redraws only that row. An unknown id leaves the list unchanged, and exceptions are swallowed
     * silently.
     */
    public void decrementCommentCount(String comtenId) {
        try {
            if (ListUtils2.isEmpty(items) || TextUtils.isEmpty(comtenId)) {
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getType() == -7 && ((CommentItem) items.get(i)).entity.getId().equals(comtenId)) {
                    ((CommentItem) items.get(i)).entity.subtractCommentNum();
                    notifyItemChanged(i);
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets hasDoLike and adds one to likeNum on every call, whatever hasDoLike was before; for
     * example, likeNum 4 becomes 5.
     */
    public void markLiked(String comtentId) {
        try {
            if (ListUtils2.isEmpty(items) || TextUtils.isEmpty(comtentId)) {
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getType() == -7 && ((CommentItem) items.get(i)).entity.getId().equals(comtentId)) {
                    ((CommentItem) items.get(i)).entity.hasDoLike = true;
                    ((CommentItem) items.get(i)).entity.likeNum++;
                    notifyItemChanged(i);
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same lookup as decrementCommentCount, but raises the count and prints any exception's stack
     * trace.
     */
    public void incrementCommentCount(String comtenId) {
        try {
            if (ListUtils2.isEmpty(items) || TextUtils.isEmpty(comtenId)) {
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getType() == -7 && ((CommentItem) items.get(i)).entity.getId().equals(comtenId)) {
                    ((CommentItem) items.get(i)).entity.addCommentNum();
                    notifyItemChanged(i);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addLocalComment(String id, String text, CommentParams params) {
        UserInfo2 account = LoginManager.getInstance().getCurrentAccount();
        // Does nothing unless a user is logged in and a current account is available.
        if (LoginManager.getInstance().isLoggedIn()) {
            if (account == null) {
                return;
            }
            CommentEntity commentEntity = new CommentEntity();
            commentEntity.id = id;
            commentEntity.content = text;
            commentEntity.publishDate = System.currentTimeMillis();
            // The account's user name is passed through StringUtils.maskPhone before display.
            commentEntity.userName = StringUtils.maskPhone(account.getUserName());
            commentEntity.userId = account.getUserId();
            commentEntity.userIcon = account.getMidAvatar();
            commentEntity.commentParent = params.entity;
            commentEntity.url = params.gifUrl;
            commentEntity.thumburl = params.gifThumbUrl;
            commentEntity.type = params.gifType;
            commentEntity.tag = params.gifTag;
            commentEntity.height = params.gifHeight;
            commentEntity.width = params.gifWidth;
            commentEntity.otype = params.gifOtype;
            // For an empty list, builds header, comment and a footer in state 2, the state
            // showFooterError sets, then redraws everything.
            if (ListUtils2.isEmpty(items)) {
                items = new ArrayList<>();
                items.add(new HeaderItem(activity.getString(R.string.comment_new_comment)));
                items.add(new CommentItem(commentEntity));
                items.add(new FooterItem(2));
                notifyDataSetChanged();
            } else {
                // Otherwise inserts at 1, right after the header; for example, [header, c1,
                // footer] becomes [header, new, c1, footer], and only position 1 is announced.
                items.add(1, new CommentItem(commentEntity));
                notifyItemInserted(1);
            }
        }
    }

    public void appendComments(List<CommentEntity> data) {
        if (ListUtils2.isEmpty(this.items)) {
            setComments(data);
        } else {
            List<CommentItem> newItems = new ArrayList<>(data.size());

            for (CommentEntity child : data) {
                newItems.add(new CommentItem(child));
            }

            // Inserts before the last row, the footer. Example: [header, c1, c2, footer] has size
            // 4, so three new comments go to positions 3 to 5 and the footer moves to 6.
            int position = this.items.size() - 1;
            this.items.addAll(position, newItems);
            this.notifyItemRangeInserted(position, data.size());
        }
    }

    /**
     * Reuses the existing list or creates one. The new footer starts in state 0, the state
     * showFooterIdle sets.
     */
    public void setComments(List<CommentEntity> data) {
        if (ListUtils2.isNotEmpty(items)) {
            items.clear();
        }
        if (items == null) {
            items = new ArrayList<AdapterItem>();
        }
        items.add(new HeaderItem(activity.getString(R.string.comment_new_comment)));
        for (CommentEntity child : data) {
            items.add(new CommentItem(child));
        }
        items.add(new FooterItem());
        notifyDataSetChanged();
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // -13 gets a LoadingMoreHolder and -2 a HeaderHolder for both header kinds. Every other
        // type, including -3 and -15, gets a DetailCommentHolder.
        switch (viewType) {
            case -13:
                holder = new LoadingMoreHolder(this, inflateItemView(parent, R.layout.view_load_more));
                break;
            case -2:
                holder = new HeaderHolder(inflateItemView(parent, R.layout.weixinread_item_relative_header));
                break;
            default:
                holder = new DetailCommentHolder(this, inflateItemView(parent, R.layout.weixinread_item_comment));
                break;
        }
        return holder;
    }

    private View inflateItemView(ViewGroup parent, @LayoutRes int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public void bindItemHolder(ViewHolder holder, int position) {
        holder.bindData(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each row's own getType() value is its view type, which is what createItemHolder switches
        // on.
        return items.get(position).getType();
    }

    public DetailCommentActionListener getListener() {
        return listener;
    }

    @Override
    public List<AbsCommentAdapter.AdapterItem> getItems() {
        return items;
    }

    @Override
    public void onCommentClick(CommentEntity commentEntity, int position) {
        // Without an article, clicks do nothing.
        if (article == null) {
            return;
        }
        // If the article allows replies, the listener handles the reply. Otherwise the comment
        // detail page opens with params built from the comment's id and entity, plus the row
        // position.
        if (article.canReply()) {
            listener.onReplyClick(article, commentEntity, position);
        } else {
            CommentDetailActivity.gotoAct(activity, CommentParams.createEntityParams(commentEntity.id, commentEntity), article, position, commentEntity.id);
        }
    }

    @Override
    public void onCommentTextClick(CollapsibleTextView commentText, CommentEntity commentEntity, int position) {
        // Tapping the text shows the long-click comment menu over that text view.
        showCommentText(commentText, commentEntity);
    }

    public void showCommentText(CollapsibleTextView commentText, CommentEntity commentEntity) {
        CommentLongClickMenu.showCommentMenu(activity, commentEntity, commentText);
    }

    /**
     * Extends CommentActionListener so getActionListener can return this same listener.
     */
    public interface DetailCommentActionListener extends CommentActionListener {
        void onReplyClick(NewsEntity article, CommentEntity rootComment, int position);
    }
}
