/*
 * Shows a book's comments in two sections on top of NovelCommentAdapter. A hot section has a
 * header and at most five comments, and appears only when at least two hot comments are given. A
 * new section has a header and every new comment, and the list ends with a footer. hotComments and
 * newComments hold the entity lists given to setData, plus later appends and local comments,
 * alongside the inherited items list of rows. Like events, reply counts and deletions find comment
 * rows (type -102) by comment id. When a deletion empties a section, its header (type -303) is
 * removed as well.
 */
package com.evrovan.weixintopic.read.adapter;

import android.text.TextUtils;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.data.LikeEvent;
import com.evrovan.share.LoginManager;
import com.evrovan.share.UserInfo2;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.holder.comment2.CommentItem2;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.entity.CommentParams;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NovelHotCommentFragmentAdapter extends NovelCommentAdapter {

    public interface HotCommentListener extends NovelCommentAdapter.NovelCommentActionListener {

    }

    /**
     * Replaced only by a non-empty list in setData. It can hold more entries than the five that
     * are shown.
     */
    private List<CommentEntity> hotComments = new ArrayList<>();

    private List<CommentEntity> newComments = new ArrayList<>();


    public NovelHotCommentFragmentAdapter(NewsEntity article, BaseActivity activity, NovelCommentAdapter.NovelCommentActionListener listener) {
        super(article, activity, listener);
    }

    /**
     * True while neither hot nor new comments are held, also before the first setData.
     */
    public boolean isListEmpty() {
        return ListUtils2.isEmpty(hotComments) && ListUtils2.isEmpty(newComments);
    }

    // -13 is the view type of the load-more footer
    public boolean shouldLoadMore(int viewType) {
        return viewType == -13;
    }

    //用于删除评论
    private boolean removeHotComment(String comId) {
        boolean isSuccess = false;
        if (!ListUtils2.isEmpty(hotComments)) {
            for (int i = 0; i < hotComments.size(); i++) {
                if (hotComments.get(i).getId().equals(comId)) {
                    hotComments.remove(i);
                    isSuccess = true;
                }
            }
        }
        return isSuccess;
    }

    //用于删除评论
    private boolean removeNewComment(String comId) {
        boolean isSuccess = false;
        if (!ListUtils2.isEmpty(newComments)) {
            for (int i = 0; i < newComments.size(); i++) {
                if (newComments.get(i).getId().equals(comId)) {
                    newComments.remove(i);
                    isSuccess = true;
                }
            }
        }
        return isSuccess;
    }

    //用于全部删除评论之后删除Heads :最新动态，热门动态
    public void removeHead(String headtitle) {
        if (DebugLog.debugEnabled){
            DebugLog.info("testuser","removeHead  [headName] ");
        }
        if (ListUtils2.isEmpty(items)) {
            return;
        } else {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getType() == -303
                        && ((HeaderItem) items.get(i)).title.equals(headtitle)) {
                    if (DebugLog.debugEnabled){
                        DebugLog.debug("testuser","removeHead  [headName] "+headtitle);
                    }
                    items.remove(i);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onCommentClick(CommentEntity entity, int position) {
        super.onCommentClick(entity,position);
        // Compares against the number of hot rows shown, which setData limits to five.
        if (position>Math.min(hotComments.size(), 5)){
            DataSend.sendLogPair("49","64");
        }else {
            DataSend.sendLogPair("49","63");
        }


    }

    /**
     * No break in the loop, so every row with this id is updated, including a comment listed in
     * both sections. Any exception ends the method silently.
     */
    public void decrementCommentNumById(String id) {
        try {
            if (ListUtils2.isEmpty(items)) return;
            if (TextUtils.isEmpty(id)) return;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getType() == -102
                        && ((CommentItem2) items.get(i)).entity.getId()
                        .equals(id)) {
                    ((CommentItem2) items.get(i)).entity.subtractCommentNum();
                    notifyItemChanged(i);
                }
            }
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public void incrementCommentNumById(String id) {
        try {
            if (ListUtils2.isEmpty(items)) return;
            if (TextUtils.isEmpty(id)) return;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getType() == -102
                        && ((CommentItem2) items.get(i)).entity.getId()
                        .equals(id)) {
                    ((CommentItem2) items.get(i)).entity.addCommentNum();
                    notifyItemChanged(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * With forceUpdate, every matching row is marked liked and its count raised by one. Otherwise
     * the row whose index equals the event's position is skipped. Example: the same comment at
     * rows 2 and 8 with event position 2 updates only row 8.
     */
    public void onLikeEvent(LikeEvent event) {
        try {
            if (ListUtils2.isEmpty(items)) return;
            if (TextUtils.isEmpty(event.commentId)) return;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getType() == -102
                        && ((CommentItem2) items.get(i)).entity.getId()
                        .equals(event.commentId)) {
                    if (event.forceUpdate){
                        ((CommentItem2) items.get(i)).entity.hasDoLike = true;
                        ((CommentItem2) items.get(i)).entity.likeNum++;
                        notifyItemChanged(i);
                    } else {
                        if (event.getPosition()!=i){
                            ((CommentItem2) items.get(i)).entity.hasDoLike = true;
                            ((CommentItem2) items.get(i)).entity.likeNum++;
                            notifyItemChanged(i);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public void removeCommentById(String id) {
        try {
            if (ListUtils2.isEmpty(items)) return;
            if (TextUtils.isEmpty(id)) return;
            if (DebugLog.debugEnabled){
                DebugLog.debug("testuser","removeItem " +id + " mListsize "+items.size());
            }

            // Removing through the iterator does not skip the element after a removed row, so
            // every row with this id goes, and the held lists are pruned for each match.
            Iterator<AdapterItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                AdapterItem item = iterator.next();
                if (item.getType() == -102
                        && ((CommentItem2) item).entity.getId()
                        .equals(id)) {
                    iterator.remove();
                    notifyDataSetChanged();
                    removeHotComment(id);
                    removeNewComment(id);
                }
            }
            // Runs even when nothing matched, so section headers are rechecked after every call.
            refreshHeads();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    //如果删除了热门评论和最新评论，则需要刷新热门动态，和最新动态的标题
    private  void refreshHeads(){
        // When both lists are empty, every remaining item is cleared, footer included, leaving the
        // list empty.
        if (ListUtils2.isEmpty(hotComments)){
            removeHead(activity.getString(R.string.comment_hot_comment_novel));
        }
        if (ListUtils2.isEmpty(newComments)){
            removeHead(activity.getString(R.string.comment_new_comment_novel));
            if (ListUtils2.isEmpty(hotComments)) {
                items.clear();
            }
        }
    }


    @Override
    public void appendComments(List<CommentEntity> data) {
        super.appendComments(data);
        // Recorded here too, so deletion and isListEmpty take appended comments into account.
        newComments.addAll(data);
    }

    @Override
    public void addLocalComment(String id, String content, CommentParams params) {
        UserInfo2 account = LoginManager.getInstance().getCurrentAccount();
        // Nothing is added unless a user is logged in and an account is available.
        if (!LoginManager.getInstance().isLoggedIn() || account == null) {
            return;
        }
        CommentEntity entity = new CommentEntity();
        entity.id = id;
        entity.content = content;
        entity.publishDate = System.currentTimeMillis();
        entity.userName = StringUtils.maskPhone(account.getUserName());
        entity.userId = account.getUserId();
        entity.userIcon = account.getMidAvatar();
        entity.commentParent = params.entity;
        // With no rows, a fresh new section is built with the comment between its header and a
        // footer.
        if (ListUtils2.isEmpty(items)) {
            items = new ArrayList<>();
            items.add(new HeaderItem(activity.getString(R.string.comment_new_comment_novel)));
            items.add(new CommentItem2(entity));
            items.add(new FooterItem(2));
            notifyDataSetChanged();
        } else {
            // 新增的评论在第一位
            items.add(findNewDynamicIndex() + 1, new CommentItem2(entity));
            notifyItemInserted(findNewDynamicIndex() + 1);

        }
        newComments.add(entity);
    }

    // 获取'最新动态'在数组中的位置
    public int findNewDynamicIndex() {
        // Returns the index of the first section header whose title equals the literal below, or
        // -1 when there is none or the list is empty.
        if (!ListUtils2.isEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getType() == -303
                        && ((HeaderItem) items.get(i)).title.equals("最新动态")) {
                    return i;
                }
            }
            return -1;
        }

        return -1;
    }

    /**
     * bookReviews fills the hot section and recommendedBookReviews the new section. The second
     * list must be non-null, because it is iterated without a check.
     */
    public void setData(List<CommentEntity> bookReviews, List<CommentEntity>
            recommendedBookReviews) {

        if (!ListUtils2.isEmpty(bookReviews)) {
            hotComments = bookReviews;
        }
        if (!ListUtils2.isEmpty(recommendedBookReviews)) {
            newComments = recommendedBookReviews;
        }
        if (ListUtils2.isNotEmpty(items)) {
            items.clear();
        }
        if (items == null) {
            items = new ArrayList<>();
        }

        // items is empty at this point, so stopping at size 6 keeps the header plus five comments.
        // A single hot comment gives no hot section at all.
        if (ListUtils2.isNotEmpty(bookReviews) && bookReviews.size() >= 2) {
            // 加入热门评论
            items.add(new HeaderItem(activity.getString(R.string.comment_hot_comment_novel)));
            for (int i = 0; i < bookReviews.size() ; i++) {
                items.add(new CommentItem2(bookReviews.get(i)));
                if (items.size()>=6){
                    break;
                }
            }
        }

        // 最新评论
        items.add(new HeaderItem(activity.getString(R.string.comment_new_comment_novel)));
        for (int i = 0; i < recommendedBookReviews.size(); i++) {
            items.add(new CommentItem2(recommendedBookReviews.get(i)));

        }
        items.add(new FooterItem(2));
        notifyDataSetChanged();

    }
}
