/*
 * RecyclerView adapter for a novel article page. It shows the article web view first, then
 * optional sections of highlighted and latest comments, and a trailing full-page placeholder.
 * Every row is an AdapterItem in the items list: getItemViewType returns the item's getType(),
 * createHolder turns that type into a holder, and bindHolder passes the item back to that holder.
 * updateComments rebuilds the whole list and hands it to swapItems. The other mutators edit items
 * in place and notify the RecyclerView themselves, keeping hotComments and newComments in step
 * with the comment rows. loadMoreIndex records where the empty-comment row sits so that addComment
 * can replace it.
 */
package com.evrovan.weixintopic.read.adapter;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.CollapsibleTextView;
import com.evrovan.base.view.dlg.WeixinPageNoLikeDialog;
import com.evrovan.base.view.webview.LBSWebView;
import com.evrovan.data.LikeEvent;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.reader.comment.activity.NovelCommentDetailActivity;
import com.evrovan.share.LoginManager;
import com.evrovan.share.UserInfo2;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.NumberFormatUtils2;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ImageSizeHelper;
import com.evrovan.weixintopic.read.adapter.holder.comment.HeaderCommentHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment.HeaderHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment.HeaderNovelCommentHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment.LoadingMoreHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment.NovelCommentListHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment.ViewHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment2.CommentItem2;
import com.evrovan.weixintopic.read.comment.api.CommentRequestManager;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.entity.CommentParams;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.read.entity.ArticleLike;
import com.evrovan.weixintopic.read.view.FailedView;
import com.evrovan.weixintopic.read.view.FloatTipPopup;
import com.evrovan.weixintopic.read.view.ReadFirstWebView;
import com.evrovan.weixintopic.read.view.WebRecyclerView;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Row types are negative ints returned by each AdapterItem's getType(). Any type createHolder does
 * not list falls through to a related-news holder.
 */
public class NovelWebviewCommentAdapter extends AbsCommentAdapter {

    /**
     * The three header types share one holder class. They differ only in the label and in the
     * pinned flag passed to HeaderNovelCommentHolder.
     */
    private static final int TYPE_TITLE_HEADER        = -2;
    private static final int NEW_TYPE_COMMENT_ITEM    = -102;

    private static final int TYPE_PINNED_DYNAMIC_HEADER = -300;
    private static final int TYPE_DYNAMIC_HEADER        = -301;
    private static final int TYPE_HIGHLIGHT_HEADER      = -302;

    private ArticleLike likeInfo;
    /**
     * Holds the view of the most recently created like/no-like row (type -14). playLikeAnimation
     * looks up the like icon inside it, so it is null until such a row has been created.
     */
    private View likeView;
    /**
     * Index of the CommentEmptyItem row, or -1 when no empty row is tracked. addComment removes
     * the row at this index before inserting, so it must stay accurate whenever items shifts.
     */
    private int loadMoreIndex = -1;
    private boolean dataLoaded = false;

    /**
     * Chooses the layout for default related-news rows in createHolder: values 1 and 7 use the
     * push layout, and anything else uses the plain layout.
     */
    private int type;
    /**
     * May be null. In that case swapItems never replaces items, and the PlaceHolder constructor
     * would fail when it calls adjustHeightToFullPage.
     */
    @Nullable
    private final WebRecyclerView recyclerView;
    /**
     * Receives every user action from the holders and is also returned by getActionListener. Most
     * click handlers check it for null, but the no-like dialog callbacks do not.
     */
    private final NovelWebviewCommentAdapter.ItemActionListener listener;

    /**
     * Live backing list for the adapter. It starts as [webViewItem, placeholderItem] and is
     * replaced wholesale only by swapItems. Everything else mutates it in place.
     */
    private List<AdapterItem> items;
    /**
     * Created once. updateComments finds this same instance in the old list and carries it over,
     * so the placeholder row is never recreated.
     */
    private PlaceholderItem placeholderItem;
    /**
     * Kept at index 0 of each list updateComments builds. This lets swapItems notify removal and
     * insertion from position 1 onward and leave the web view row untouched.
     */
    private AdapterItem webViewItem;

    private boolean isSingleColumn = false;
    private boolean isOpenComment = false;
    /**
     * When false, updateComments builds no comment sections at all, and the list holds only the
     * web view and the placeholder.
     */
    private boolean showSubWords = false;
    private boolean showCommentCount = false;

    /**
     * Comment entities behind the comment rows. updateComments replaces these only with non-empty
     * arguments; removeComment, addComment and appendComments edit them alongside items.
     */
    private List<CommentEntity> hotComments = new ArrayList<>();
    private List<CommentEntity> newComments = new ArrayList<>();

    /**
     * Every holder produced by createHolder extends the project ViewHolder, so the cast holds for
     * all types this adapter creates.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Before updateComments runs, the adapter shows exactly two rows, the web view and the
     * placeholder. webViewItem and placeholderItem are created here and reused by every later
     * rebuild.
     */
    public NovelWebviewCommentAdapter(final BaseActivity activity, WebRecyclerView recyclerView,
                                      NewsEntity article, boolean isOpenComment, boolean isSingleColumn,
                                      boolean showCommentCount, boolean showSubWords, int type,
                                      NovelWebviewCommentAdapter.ItemActionListener listener) {
        super();
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.article = article;
        this.listener = listener;
        this.isOpenComment = isOpenComment;
        this.isSingleColumn = isSingleColumn;
        this.showCommentCount = showCommentCount;
        this.showSubWords = showSubWords;
        this.type = type;
        items = new ArrayList<>();
        webViewItem = new WebViewItem();
        items.add(webViewItem);
        placeholderItem = new PlaceholderItem();
        items.add(placeholderItem);
    }

    public void setShowSubWords(boolean showSubWords) {
        this.showSubWords = showSubWords;
    }

    /**
     * Rebuilds the row list from scratch and swaps it in. The sections below read the parameters,
     * which shadow the fields. An empty argument therefore produces no rows for that section, even
     * though the field keeps its earlier entries. The method is synchronized with removeComment,
     * but the swap itself may be posted to run later.
     */
    public synchronized void updateComments(List<CommentEntity> hotComments,
                                            List<CommentEntity> newComments) {
        dataLoaded = true;

        // A null or empty argument leaves the stored list unchanged, so a refresh returning
        // nothing does not erase comments already held.
        if (ListUtils2.isNotEmpty(hotComments)) {
            this.hotComments = hotComments;
        }
        if (ListUtils2.isNotEmpty(newComments)) {
            this.newComments = newComments;
        }

        // The old list is kept only so swapItems knows how many rows to report as removed.
        final List<AdapterItem> oldItems = this.items;
        final List<AdapterItem> newItems = new ArrayList<>();
        newItems.add(webViewItem);

        if (showSubWords) {
            // sortOrder 3 selects a different statistics pair from other articles, and the same
            // split recurs in onCommentClick and for the empty row in createHolder.
            if (3==article.sortOrder) {
                DataSend.sendLogPair("49", "23");
            } else {
                DataSend.sendLogPair("49", "31");
            }

            boolean hasHot = false;
            if (ListUtils2.isNotEmpty(hotComments)) {
                //精彩书评
                newItems.add(new HighlightHeaderItem());
                DataSend.sendLogPair("49", "67");
                // At most five hot comments are shown. newItems holds the web view and the
                // highlight header (size 2), and the loop breaks once the size reaches 7. With ten
                // hot comments, indexes 0 to 4 are added and the rest are dropped.
                for (int i=0; i<hotComments.size(); i++) {
                    newItems.add(new CommentItem2(hotComments.get(i)));
                    if (newItems.size()>=7) {
                        break;
                    }
                }
                hasHot = true;
            }
            //最新动态
            if (hasHot) {
                newItems.add(new DynamicHeaderItem());
            } else {
                newItems.add(new PinnedDynamicHeaderItem());
            }
            if (ListUtils2.isNotEmpty(newComments)) {
                loadMoreIndex = -1; //新评论更新后，滑动到底不显示loading界面
                DataSend.sendLogPair("49", "68");
                for (int i=0; i<newComments.size(); i++) {
                    newItems.add(new CommentItem2(newComments.get(i)));
                }
                //创建footer也插入到集合中
                newItems.add(new FooterItem());
            } else {
                // Records the index the empty row is about to take. With no hot and no new
                // comments, newItems is [webView, pinnedHeader] (size 2), so loadMoreIndex becomes
                // 2.
                loadMoreIndex = newItems.size();
                newItems.add(new CommentEmptyItem());
            }
        }

        // Video articles get no placeholder row. For other articles, the placeholder from the old
        // list is appended last, and if the old list has none, no placeholder is added.
        if (!article.isVideo()) {
            PlaceholderItem tempItem = findPlaceholderItem(oldItems);
            if (tempItem != null) {
                newItems.add(tempItem);
            }
        }

        swapItems(oldItems, newItems);
    }

    /**
     * Returns the first PlaceholderItem in the list, or null for a null list, an empty list or no
     * match.
     */
    private PlaceholderItem findPlaceholderItem(List<AdapterItem> items) {
        if (items != null && items.size() > 0) {
            for (AdapterItem item : items) {
                if (item instanceof PlaceholderItem) {
                    return (PlaceholderItem) item;
                }
            }
        }
        return null;
    }

    /**
     * Removes the first header row whose label matches headName: the literal "最新动态" matches either
     * dynamic header, and "精彩书评" matches the highlight header. A header that does not match is
     * skipped and the scan continues. On a match the whole list is redrawn and the loop stops, so
     * at most one header is removed per call.
     */
    public void removeHeader(String headName) {
        if (DebugLog.debugEnabled){
            DebugLog.log("alexlin", "removeHead " + " [headName] ");
        }
        if (!ListUtils2.isEmpty(items)){
            for (int i=0; i<items.size(); i++){
                AdapterItem item = items.get(i);
                if (item.getType()== TYPE_PINNED_DYNAMIC_HEADER) {
                    PinnedDynamicHeaderItem headerItem = (PinnedDynamicHeaderItem) item;
                    if ("最新动态".equals(headName)) {
                        items.remove(i);
                        notifyDataSetChanged();
                        break;
                    }
                } else if (item.getType()== TYPE_DYNAMIC_HEADER) {
                    DynamicHeaderItem headerItem = (DynamicHeaderItem) item;
                    if ("最新动态".equals(headName)) {
                        items.remove(i);
                        notifyDataSetChanged();
                        break;
                    }
                } else if (item.getType()== TYPE_HIGHLIGHT_HEADER) {
                    HighlightHeaderItem headerItem = (HighlightHeaderItem) item;
                    if ("精彩书评".equals(headName)) {
                        items.remove(i);
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the index of the first dynamic header of either variant, or -1. addComment inserts
     * new rows at this index plus one, which is directly below the header.
     */
    public int findDynamicHeaderPosition(){
        if (!ListUtils2.isEmpty(items)){
            for (int i=0; i<items.size(); i++){
                if (items.get(i).getType()== TYPE_PINNED_DYNAMIC_HEADER) {
                    return i;
                } else if (items.get(i).getType()== TYPE_DYNAMIC_HEADER) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Deletes entries whose id equals id from the stored hot list and reports whether any were
     * deleted. getId() is called on every entry, so an entry with a null id would throw.
     */
    private boolean removeHotComment(String id) {
        boolean isDeleted = false;
        if (!ListUtils2.isEmpty(hotComments)) {
            for (int i = 0; i < hotComments.size(); i++) {
                if (hotComments.get(i).getId().equals(id)) {
                    hotComments.remove(i);
                    isDeleted = true;
                }
            }
        }
        return isDeleted;
    }

    private boolean removeNewComment(String id) {
        boolean isDeleted = false;
        if (!ListUtils2.isEmpty(newComments)) {
            for (int i = 0; i < newComments.size(); i++) {
                if (newComments.get(i).getId().equals(id)) {
                    newComments.remove(i);
                    isDeleted = true;
                }
            }
        }
        return isDeleted;
    }

    /**
     * Runs after every removeComment. It drops the highlight header once no hot comments remain.
     * When no new comments remain, it restores the empty state: the header and footer are removed,
     * every CommentEmptyItem is cleared, a pinned header and an empty row are inserted at 1 and 2,
     * and loadMoreIndex is set to 2 for addComment.
     */
    private void refreshEmptyState() {
        if (ListUtils2.isEmpty(hotComments)) {
            removeHeader(activity.getString(R.string.comment_hot_comment_novel));
        }
        if (ListUtils2.isEmpty(newComments)) {
            removeHeader(activity.getString(R.string.comment_new_comment_novel));
            removeFooter();
            // The loop runs backwards so that removing an element does not shift the indexes still
            // to be visited.
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i) instanceof CommentEmptyItem) {
                    items.remove(i);
                }
            }
            items.add(1, new PinnedDynamicHeaderItem());
            items.add(2, new CommentEmptyItem());
            loadMoreIndex = 2;
            notifyDataSetChanged();
        }
    }

    /**
     * Removes only the last load-more row (type -13) and animates that single removal. It does
     * nothing when no such row exists.
     */
    @Override
    public void removeFooter(){
        int footer = findLoadMorePosition();
        if (footer != -1) {
            items.remove(footer);
            notifyItemRemoved(footer);
        }
    }

    /**
     * Removes every comment row with this id through the iterator, which avoids a
     * ConcurrentModificationException during iteration. The id is also removed from both stored
     * lists. refreshEmptyState runs even when nothing matched, and any exception is printed and
     * swallowed.
     */
    public synchronized void removeComment(String id) {
        try {
            if (!ListUtils2.isEmpty(items)) {
                Iterator<AdapterItem> iterator = items.iterator();
                while (iterator.hasNext()) {
                    AdapterItem item = iterator.next();
                    if (item.getType() == NEW_TYPE_COMMENT_ITEM) {
                        CommentItem2 commentItem = (CommentItem2) item;
                        if (commentItem.entity.getId().equals(id)) {
                            iterator.remove();
                            notifyDataSetChanged();
                            removeHotComment(id);
                            removeNewComment(id);
                        }
                    }
                }
                refreshEmptyState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each comment row whose entity id equals the event id, a like event marks the entity as
     * liked, adds one to likeNum and rebinds only that row. Events with an empty id, or arriving
     * while items is empty, are ignored.
     */
    public void onLikeChanged(LikeEvent likeEvent) {
        try {
            if (!ListUtils2.isEmpty(items) && !TextUtils.isEmpty(likeEvent.id)) {
                for (int i=0; i<items.size(); i++) {
                    if (items.get(i).getType() == NEW_TYPE_COMMENT_ITEM) {
                        CommentItem2 commentItem = (CommentItem2) items.get(i);
                        if (commentItem.entity.getId().equals(likeEvent.id)) {
                            if (likeEvent.liked) {
                                commentItem.entity.hasDoLike = true;
                                commentItem.entity.likeNum = commentItem.entity.likeNum + 1;
                                notifyItemChanged(i);
                            } else {
                                if (likeEvent.getPosition() != i) {
                                    commentItem.entity.hasDoLike = true;
                                    commentItem.entity.likeNum = commentItem.entity.likeNum + 1;
                                    notifyItemChanged(i);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls subtractCommentNum on every comment row whose entity id matches and rebinds each of
     * those rows. An empty id or an empty list does nothing, and exceptions are printed rather
     * than thrown.
     */
    public void decreaseCommentNum(String commentId) {
        try {
            if (!ListUtils2.isEmpty(items) && !TextUtils.isEmpty(commentId)) {
                for (int i=0; i<items.size(); i++) {
                    if (items.get(i).getType() == NEW_TYPE_COMMENT_ITEM) {
                        CommentItem2 commentItem = (CommentItem2) items.get(i);
                        if (commentItem.entity.getId().equals(commentId)) {
                            commentItem.entity.subtractCommentNum();
                            notifyItemChanged(i);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors decreaseCommentNum by calling addCommentNum on each matching row, with the same
     * guards and the same per-row notify.
     */
    public void increaseCommentNum(String commentId) {
        try {
            if (!ListUtils2.isEmpty(items) && !TextUtils.isEmpty(commentId)) {
                for (int i=0; i<items.size(); i++) {
                    if (items.get(i).getType() == NEW_TYPE_COMMENT_ITEM) {
                        CommentItem2 commentItem = (CommentItem2) items.get(i);
                        if (commentItem.entity.getId().equals(commentId)) {
                            commentItem.entity.addCommentNum();
                            notifyItemChanged(i);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a local comment entity for the logged-in user and shows it at the top of the latest
     * section. Example: with items [webView, pinnedHeader, empty, placeholder] and loadMoreIndex
     * 2, the empty row is removed first. The comment is then inserted at header index 1 plus one,
     * which is 2, and a FooterItem goes before the last row. The result is [webView, pinnedHeader,
     * comment, footer, placeholder].
     */
    public void addComment(String id, String content, CommentParams params) {
        try {
            // The empty row must be removed before the header position is looked up and the
            // comment inserted, because loadMoreIndex stops pointing at it once anything is
            // inserted above it.
            if (loadMoreIndex != -1) {
                items.remove(loadMoreIndex);
            }
            UserInfo2 userInfo = LoginManager.getInstance().getCurrentAccount();
            if (LoginManager.getInstance().isLoggedIn() && userInfo != null) {
                CommentEntity comment = new CommentEntity();
                comment.id = id;
                comment.content = content;
                comment.publishDate = System.currentTimeMillis();
                // The user name passes through maskPhone before display, so a phone-number user
                // name is not shown in full.
                comment.userName = StringUtils.maskPhone(userInfo.getUserName());
                comment.userId = userInfo.getUserId();
                comment.userIcon = userInfo.getMidAvatar();
                comment.commentParent = params.entity;

                // The entity goes at the end of newComments, but its row goes directly under the
                // latest header, at the top of that section. If no latest header exists,
                // findDynamicHeaderPosition returns -1 and the row goes to position 0.
                newComments.add(comment);
                items.add(findDynamicHeaderPosition()+1, new CommentItem2(comment));
                // The footer is added only when the section was previously empty, because a
                // non-empty section already ended with one from updateComments. It goes at size
                // minus one so that it stays above the trailing row.
                if (loadMoreIndex != -1) {
                    items.add(items.size()-1, new FooterItem());
                    showFooterEnd();
                }
                // Resetting loadMoreIndex ensures a second addComment does not remove another row
                // at the stale index.
                loadMoreIndex = -1;
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Adds a page of comments just above the load-more row and animates only the inserted range.
     * Example: with the load-more row at 9 and three comments, rows 9 to 11 are filled and
     * load-more moves to 12. Without a load-more row, the entities are still added to newComments
     * but no rows appear.
     */
    public void appendComments(List<CommentEntity> newComments) {
        final List<AdapterItem> _temp = new ArrayList<>(newComments.size());
        for (CommentEntity entity : newComments) {
            _temp.add(new CommentItem2(entity));
        }
        this.newComments.addAll(newComments);

        int index = findLoadMorePosition();
        if (index!=-1) {
            items.addAll(index, _temp);
            notifyItemRangeInserted(index, _temp.size());
        }
    }

    /**
     * Scans from the end, so it returns the last row of type -13, the load-more type built by
     * LoadingMoreHolder, or -1.
     */
    private int findLoadMorePosition() {
        int index = -1;
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getType() == -13) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Logs statistics and then opens the comment detail screen. The second statistics pair depends
     * only on whether position exceeds the number of stored hot comments.
     */
    @Override
    public void onCommentClick(CommentEntity entity, int position) {

        if (3==article.sortOrder) {
            DataSend.sendLogPair("49", "29");
        } else {
            DataSend.sendLogPair("49", "37");
        }
        if (position > hotComments.size()) {
            DataSend.sendLogPair("49", "70");
        } else {
            DataSend.sendLogPair("49", "69");
        }

        // The comment id is passed both inside the params created by createEntityParams and as a
        // separate argument, along with the entity's own newsEntity and the clicked position.
        NovelCommentDetailActivity.gotoAct(activity,
                CommentParams.createEntityParams(entity.id, entity),
                entity.newsEntity, position, entity.id);
    }

    @Override
    public void onCommentTextClick(CollapsibleTextView textView, CommentEntity entity, int position) {
        expandCommentText(textView, entity);
    }

    /**
     * Despite its name, this does not expand the text. It shows the comment menu from
     * CommentLongClickMenu anchored on the text view.
     */
    public void expandCommentText(CollapsibleTextView textView, CommentEntity entity) {
        CommentLongClickMenu.showCommentMenu(activity, entity, textView);
    }

    /**
     * Replaces items and reports the change as one removed range and one inserted range, both
     * starting after the shared web view row. Example: an old list of 2 and a new list of 9 remove
     * one row at 1 and insert eight at 1. When the RecyclerView is computing layout or scrolling,
     * the swap is re-posted until it is idle. When it is detached or null, the new list is dropped
     * and items keeps the old rows.
     */
    private void swapItems(final List<AdapterItem> oldItems, final List<AdapterItem> newItems) {
        if (recyclerView!=null) {
            if (recyclerView.isComputingLayout() ||
                    recyclerView.getScrollState()!=RecyclerView.SCROLL_STATE_IDLE) {
                // Handler() binds to the calling thread's looper. The retry therefore runs on that
                // thread, normally the main thread, after the current frame.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        swapItems(oldItems, newItems);
                    }
                });
            } else if (recyclerView.isAttachedToWindow()){
                items = newItems;
                // Both counts skip index 0, which relies on oldItems and newItems sharing
                // webViewItem at position 0.
                notifyItemRangeRemoved(1, oldItems.size()-1);
                notifyItemRangeInserted(1, items.size()-1);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The type comes straight from the row's AdapterItem, so createHolder and each holder's onBind
     * cast must agree with the getType() values the items return.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    // 该位置是否为加载更多
    public boolean isFooterPosition(int position){
         // -13 is the type createHolder maps to LoadingMoreHolder.
         if(getItemViewType(position)== -13){
             return true;
         }else {
             return false;
         }
    }

    /**
     * Inflates the layout for a row type and wraps it in its holder. Several cases force
     * MATCH_PARENT by WRAP_CONTENT layout params on the root. The empty-comment case logs
     * statistics on each holder creation, not on each bind. The -14 case also stores its view in
     * likeView. Types not listed fall to MorePicHolder, which suits RelativeNewsItem's non-video
     * type 2.
     */
    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case -12:
                return new VideoRelativeHolder(
                        inflateItem(parent, R.layout.weixinread_item_relative_video));

            case -11:
                return new VideoPlayerHolder(inflateItem(parent, R.layout.item_read_videoplayer));
            case TYPE_TITLE_HEADER:
                return new HeaderHolder(inflateItem(parent, R.layout.weixinread_item_relative_header));

            case -3:
                return new PlaceHolder(inflateItem(parent, R.layout.weixinread_item_placeholder));

            case -1:
                return new WebViewHolder(inflateItem(parent, R.layout.comment_novel_webview));
            case -6:
                View failedView = inflateItem(parent, R.layout.weixinread_item_failed);
                failedView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new FailedHolder(failedView);

            case -5:
                View loadingView = inflateItem(parent, R.layout.weixinread_item_loading);
                loadingView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new LoadingHolder(loadingView);

            case -10:
                View shareView = inflateItem(parent, R.layout.weixinread_item_share);
                shareView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ShareHolder(shareView);

            case NEW_TYPE_COMMENT_ITEM:
                return new NovelCommentListHolder(this, inflateItem(parent, R.layout.novel_weixinread_item_comment));

            case -9:
                View moreView = inflateItem(parent, R.layout.weixinread_item_comment_more);
                moreView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new CommentMoreHolder(moreView);

            case -8:
                if (3==article.sortOrder) {
                    DataSend.sendLogPair("49", "25");
                } else {
                    DataSend.sendLogPair("49", "33");
                }
                View emptyView = inflateItem(parent, R.layout.weixinread_item_comment_empty);
                emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new CommentEmptyHolder(emptyView);

            case -15:
                return new HeaderCommentHolder(
                        inflateItem(parent, R.layout.weixin_comment_read_item_relative_header));

            case -4:
                View subView = inflateItem(parent, R.layout.weixinread_sub_layout);
                subView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new SubWordNewHolder(subView);

            case -14:
                likeView = inflateItem(parent, R.layout.weixinread_item_like_or_nolike);
                likeView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new LikeOrNolikeHolder(likeView);

            case -13:
                return new LoadingMoreHolder(this, inflateItem(parent, R.layout.view_load_more));
            case TYPE_PINNED_DYNAMIC_HEADER:
                return new HeaderNovelCommentHolder(this, "最新动态", true,
                        inflateItem(parent, R.layout.novel_new_comment_header));
            case TYPE_DYNAMIC_HEADER:
                return new HeaderNovelCommentHolder(this, "最新动态", false,
                        inflateItem(parent, R.layout.novel_new_comment_header));
            case TYPE_HIGHLIGHT_HEADER:
                return new HeaderNovelCommentHolder(this, "精彩书评", true,
                        inflateItem(parent, R.layout.novel_new_comment_header));
            default:
                // The field type set in the constructor, not viewType, picks between the push and
                // plain news layouts.
                if (type == 1 || type == 7){
                    return new MorePicHolder(inflateItem(parent, R.layout.weixinread_item_relative_news_push));
                }else {
                    return new MorePicHolder(inflateItem(parent, R.layout.weixinread_item_relative_news));
                }
        }
    }

    /**
     * attachToRoot is false because the RecyclerView attaches holder views itself. The parent is
     * passed only so that the root's layout params are created for it.
     */
    private View inflateItem(ViewGroup parent, @LayoutRes int id) {
        return LayoutInflater.from(parent.getContext()).inflate(id, parent, false);
    }

    /**
     * The holder receives the AdapterItem at that position and casts it to the item class it
     * expects in onBind.
     */
    public void bindHolder(ViewHolder holder, int position) {
         holder.bindData(items.get(position), position);
    }

    /**
     * Hands the inflated web view to the listener. The cast throws ClassCastException if the
     * layout's webview is not a ReadFirstWebView.
     */
    private void initWebView(LBSWebView webView) {
        if (listener != null) {
            listener.onWebViewReady((ReadFirstWebView) webView);
        }
    }

    @Override
    public CommentActionListener getActionListener() {
        return listener;
    }

    /**
     * Callbacks for the non-comment rows: related news, video, sharing, following, like and
     * no-like, the empty comment row, retry, see-more and the web view itself.
     */
    public interface ItemActionListener extends CommentActionListener {
        void onNoLikeSelected(int selectedFlag);

        void onVideoClick(View videoContainer, View pauseStatleView);

        void onNewsClick(NewsEntity news, int position);

        void onFollowChanged(SubscribeAccount account, boolean followed);

        void onWebViewReady(ReadFirstWebView webView);

        void onShareClick(String shareName);

        void onCommentEmptyClick();

        void onVideoCreated(View videoContainer, View pausStateView);

        void onNewsLongClick(NewsEntity news, int position);

        void onSeeMoreClick();

        void onRetry();

        void onNoLikeReported();
    }

    /**
     * The web view is given to the listener once, when the holder is created. Binding does
     * nothing, so the page's content is never reset by a rebind.
     */
    public class WebViewHolder extends ViewHolder {
        public final LBSWebView webView;

        private WebViewHolder(View root) {
            super(root);
            webView = (LBSWebView) root.findViewById(R.id.webview);
            initWebView(webView);
        }

        protected void bindWebView(WebViewItem item, int position) {
        }

        @Override
        protected void onBind(AdapterItem item, int position) {
            bindWebView((WebViewItem) item, position);
        }
    }

    /**
     * The placeholder is sized to a full page when the holder is created. Binding changes nothing
     * afterwards.
     */
    public class PlaceHolder extends ViewHolder {
        public PlaceHolder(View root) {
            super(root);
            View placeholder = root.findViewById(R.id.placeholder);
            recyclerView.adjustHeightToFullPage(placeholder);
        }

        @Override
        protected void onBind(AdapterItem item, int position) {
            bindPlaceholder((PlaceholderItem) item, position);
        }

        protected void bindPlaceholder(PlaceholderItem item, int position) {
        }

    }

    private class WebViewItem extends AdapterItem {
        @Override
        public int getType() {
            return -1;
        }
    }

    private class PlaceholderItem extends AdapterItem {
        @Override
        public int getType() {
            return -3;
        }
    }

    /**
     * Shows a related news entry with its title, first image and source. Click listeners are
     * replaced on every bind and capture that bind's position.
     */
    private class MorePicHolder extends ViewHolder {
        final TextView titleView;
        final RecyclingImageView thumbView;
        final TextView sourceView;
        final View dividerView;
        final View firstLineView;
        final View lastLineView;

        public MorePicHolder(View root) {
            super(root);
            titleView = (TextView) root.findViewById(R.id.tv_title);
            thumbView = (RecyclingImageView) root.findViewById(R.id.im_thumble);
            sourceView = (TextView) root.findViewById(R.id.tv_source);
            dividerView = root.findViewById(com.ralrorex.score.R.id.divider);
            firstLineView = root.findViewById(R.id.first_line);
            lastLineView = root.findViewById(R.id.last_line);
            ImageSizeHelper.setNewsImageSize(thumbView);
        }

        @Override
        protected void onBind(AdapterItem item, int position) {
            bindMorePic((RelativeNewsItem) item, position);
        }

        protected void bindMorePic(RelativeNewsItem item, int position) {
            final NewsEntity news = item.news;
            titleView.setText(news.title);
            // Already-read news uses the read title colour. NightViewUtils applies the colour
            // suited to the night mode.
            int titleColor = news.isRead() ? R.color.home_feed_title_read : R.color.read_recommend_title;
            NightViewUtils.applyTextColor(titleView, titleColor);
            sourceView.setText(TextUtils.isEmpty(news.source) ?
                    activity.getResources().getString(R.string.unknow) : news.source);

            // ListUtils2.getOrNull gives null when the image list has no first entry, and the
            // placeholder drawable fills the view in that case.
            ImageCache.create(ListUtils2.getOrNull(news.imageList, 0)).placeholder(getBottomBackgroundDrawable()).into(thumbView);
            // The top line shows only for the first item and the bottom line only for the last.
            // The divider is hidden rather than removed for the last item, so it keeps its space.
            ViewUtils.setVisible(firstLineView, item.isFirstItem);
            ViewUtils.setVisible(lastLineView, item.isLastItem);
            ViewUtils.setVisibleOrHidden(dividerView, !item.isLastItem);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNewsClick(news, position);
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onNewsLongClick(news, position);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Related entry used when the article is a video. It shows a play count and duration for video
     * news, or a read number with the duration hidden for other news.
     */
    private class VideoRelativeHolder extends ViewHolder {
        final TextView titleView;
        final TextView sourceView;
        final TextView numberView;
        final TextView timeView;
        final RecyclingImageView imageView;
        final View dividerView;

        public VideoRelativeHolder(View root) {
            super(root);
            titleView = (TextView) root.findViewById(R.id.tv_weixinread_item_title);
            sourceView = (TextView) root.findViewById(R.id.tv_weixinread_item_source);
            numberView = (TextView) root.findViewById(R.id.tv_weixinread_item_number);
            timeView = (TextView) root.findViewById(R.id.tv_weixinread_item_time);
            imageView = (RecyclingImageView) root.findViewById(R.id.im_image);
            dividerView = root.findViewById(com.ralrorex.score.R.id.divider);
        }

        @Override
        protected void onBind(AdapterItem item, int position) {
            bindVideoRelative((RelativeNewsItem) item, position);
        }

        protected void bindVideoRelative(RelativeNewsItem item, int position) {
            final NewsEntity news = item.news;
            titleView.setText(news.getTitle());
            TextViewHelper.applyTagTheme(titleView, news);
            sourceView.setText(getSourceName(news));
            ImageCache.create(ListUtils2.getOrNull(news.imageList, 0))
                    .placeholder(getBottomBackgroundDrawable()).into(imageView);

            if (news.isVideo()) {
                // formatReadNum in the else branch can overwrite news.readNum, while
                // formatPlayCount here only reads it.
                numberView.setText(formatPlayCount(news));
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(news.videoTime);
            } else {
                numberView.setText(formatReadNum(news));
                timeView.setVisibility(View.GONE);
            }
            ViewUtils.setVisibleOrHidden(dividerView, !item.isLastItem);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNewsClick(news, position);
                    }
                }
            });
        }
    }

    /**
     * Its type depends on the hosting article, not on its own news: -12 for a video article and 2
     * otherwise, which selects VideoRelativeHolder or the default MorePicHolder. The adapter field
     * must be set before getType() is called.
     */
    private class RelativeNewsItem extends AdapterItem {
        NewsEntity news;
        boolean isLastItem;
        boolean isFirstItem;
        NovelWebviewCommentAdapter adapter;

        @Override
        public int getType() {
            return adapter.article.isVideo() ? -12 : 2;
        }
    }

    private class ShareItem extends AdapterItem {
        @Override
        public int getType() {
            return -10;
        }
    }

    /**
     * Five share buttons share one click listener, which maps the button id to a share name.
     */
    private class ShareHolder extends ViewHolder {
        @Override
        protected void onBind(AdapterItem item, int position) {
            bindShare((ShareItem) item, position);
        }

        private ShareHolder(View root) {
            super(root);
            root.findViewById(R.id.weixin_friends).setOnClickListener(clickListener);
            root.findViewById(R.id.weixin).setOnClickListener(clickListener);
            root.findViewById(R.id.qq).setOnClickListener(clickListener);
            root.findViewById(R.id.qzone).setOnClickListener(clickListener);
            root.findViewById(R.id.weibo).setOnClickListener(clickListener);
        }

        protected void bindShare(ShareItem item, int position) {
        }

        /**
         * Field initializers run before the constructor body, so clickListener is already set when
         * the constructor attaches it to the buttons.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // shareName stays null for any id not in the switch, and the listener still
                    // receives the call.
                    String shareName = null;
                    DataSend.sendLogPair("39", "31");
                    switch (v.getId()) {
                        case R.id.weixin_friends:
                            shareName = "朋友圈";
                            break;
                        case R.id.weixin:
                            shareName = "微信";
                            break;
                        case R.id.qq:
                            shareName = "QQ";
                            break;
                        case R.id.qzone:
                            shareName = "QQ空间";
                            break;
                        case R.id.weibo:
                            shareName = "新浪微博";
                            break;
                    }
                    listener.onShareClick(shareName);
                }
            }
        };
    }

    /**
     * Header row items carry no data. The holder takes its label and pinned flag from the type
     * alone.
     */
    class HighlightHeaderItem extends AdapterItem {
        @Override
        public int getType() {
            return TYPE_HIGHLIGHT_HEADER;
        }
    }

    class DynamicHeaderItem extends AdapterItem {
        @Override
        public int getType() {
            return TYPE_DYNAMIC_HEADER;
        }
    }

    class PinnedDynamicHeaderItem extends AdapterItem {
        @Override
        public int getType() {
            return TYPE_PINNED_DYNAMIC_HEADER;
        }
    }

    /**
     * Loading and failed rows have no data. The failed holder rewires its retry button to
     * listener.onRetry on every bind.
     */
    private class LoadingItem extends AdapterItem {
        @Override
        public int getType() {
            return -5;
        }
    }

    private class LoadingHolder extends ViewHolder {
        public LoadingHolder(View root) {
            super(root);
        }

        @Override
        protected void onBind(AdapterItem item, int position) {
            bindLoading((LoadingItem) item, position);
        }

        protected void bindLoading(LoadingItem item, int position) {
        }
    }

    private class FailedItem extends AdapterItem {
        @Override
        public int getType() {
            return -6;
        }
    }

    private class FailedHolder extends ViewHolder {
        FailedView failedView;

        public FailedHolder(View root) {
            super(root);
            failedView = (FailedView) root.findViewById(R.id.failed_view);
        }

        @Override
        protected void onBind(AdapterItem item, int position) {
            bindFailed((FailedItem) item, position);
        }

        /**
         * setNetErrorStyle runs on each bind, so a recycled failed view always shows the network
         * error style.
         */
        protected void bindFailed(FailedItem item, int position) {
            failedView.setNetErrorStyle();
            failedView.findViewById(R.id.error_refresh)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onRetry();
                            }
                        }
                    });
        }
    }

    private class CommentMoreItem extends AdapterItem {
        @Override
        public int getType() {
            return -9;
        }
    }

    /**
     * The see-more click is wired once in the constructor, because the row has nothing to bind.
     */
    private class CommentMoreHolder extends ViewHolder {
        @Override
        protected void onBind(AdapterItem item, int position) {
            bindCommentMore((CommentMoreItem) item, position);
        }

        public CommentMoreHolder(View root) {
            super(root);
            root.findViewById(R.id.see_more_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSeeMoreClick();
                    }
                }
            });
        }

        protected void bindCommentMore(CommentMoreItem item, int position) {
        }

    }

    private class CommentEmptyItem extends AdapterItem {

        @Override
        public int getType() {
            return -8;
        }
    }

    /**
     * The tap target is only the no-data text view, not the whole row.
     */
    public class CommentEmptyHolder extends ViewHolder {
        @Override
        protected void onBind(AdapterItem item, int position) {
            bindCommentEmpty((CommentEmptyItem) item, position);
        }

        public CommentEmptyHolder(View root) {
            super(root);
            root.findViewById(R.id.comment_no_data_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommentEmptyClick();
                    }
                }
            });
        }

        protected void bindCommentEmpty(CommentEmptyItem item, int position) {
        }
    }

    private class VideoPlayerItem extends AdapterItem {
        NewsEntity news;

        @Override
        public int getType() {
            return -11;
        }
    }

    /**
     * The video container and pause icon are given to the listener once, when the holder is
     * created. Each later bind only refreshes the cover, text and click handler.
     */
    private class VideoPlayerHolder extends ViewHolder {
        final FrameLayout container;
        final RecyclingImageView cover;
        final TextView titleView;
        final TextView subtitleView;
        final TextView playCountView;
        final ImageView pauseStateView;
        private final View auxiliaryInfoView;

        @Override
        protected void onBind(AdapterItem item, int position) {
            bindVideo((VideoPlayerItem) item, position);
        }

        public VideoPlayerHolder(View root) {
            super(root);
            container = (FrameLayout) root.findViewById(com.video.R.id.fl_video_container);
            cover = (RecyclingImageView) root.findViewById(R.id.iv_weixinread_item_video);
            titleView = (TextView) root.findViewById(R.id.tv_weixinread_item_video_title);
            subtitleView = (TextView) root.findViewById(R.id.tv_weixinread_item_video_subtitle);
            playCountView = (TextView) root.findViewById(R.id.tv_weixinread_item_video_playcount);
            pauseStateView = (ImageView) root.findViewById(R.id.iv_weixinread_item_video_pause_state);
            auxiliaryInfoView = root.findViewById(R.id.auxiliaryInfoContainer);
            if (listener != null) {
                listener.onVideoCreated(container, pauseStateView);
            }
        }

        protected void bindVideo(VideoPlayerItem item, int position) {
            final NewsEntity news = item.news;
            // The cover image is loaded only when the list has an entry. Otherwise the view keeps
            // whatever it showed before.
            if (ListUtils2.isNotEmpty(news.imageList) && news.imageList.size() > 0) {
                ImageCache.create(news.imageList.get(0)).placeholder(getBottomBackgroundDrawable()).into(cover);
            }
            titleView.setText(news.getTitle());
            subtitleView.setText(getSourceName(news));
            playCountView.setText(formatPlayCount(news));
            cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onVideoClick(container, pauseStateView);
                    }
                }
            });

            // For installable ads, the auxiliary info and title are hidden. Nothing in this method
            // makes them visible again.
            if (article.isInstallableAd()) {
                auxiliaryInfoView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
            }
        }
    }

    private class SubWordItem extends AdapterItem {
        ArrayList<SubscribeAccount> words;

        public ArrayList<SubscribeAccount> getWords() {
            return words;
        }

        @Override
        public int getType() {
            return -4;
        }
    }

    private class SubWordNewHolder extends ViewHolder {
        LinearLayout container;
        ArrayList<SubscribeAccount> words;
        @Override
        protected void onBind(AdapterItem item, int position) {
            bindSubWords((SubWordItem) item, position);
        }

        public SubWordNewHolder(View root) {
            super(root);
            container = (LinearLayout) root.findViewById(R.id.sub_horizon_container);
        }

        /**
         * Lays out as many subscription chips as fit on one screen-wide line and drops the rest.
         * Example: at 3 px per dp on a 1080 px screen, the limit is 1080 minus 72 = 1008. The
         * running length goes 180, 378, 576, 774, 972, then 1170, so five chips are shown. The
         * sixth view is inflated but never added.
         */
        protected void bindSubWords(SubWordItem item, int position) {
            words = item.getWords();
            container.removeAllViews();
            float lineLength = 0.0f;
            float maxLineLength = ScreenUtils.getScreenWidth();

            // The words list is also stored on the holder, and each click handler reads from it by
            // index. A later bind therefore changes which account an old chip refers to.
            for (int index = 0; index < words.size(); index++) {
                View view = createSubWordView(index == words.size() - 1);
                lineLength = lineLength + (index == 0?ScreenUtils.dpToPx(60f):ScreenUtils.dpToPx(60f)+ScreenUtils.dpToPx(6f));
                if (lineLength > maxLineLength - 2 * ScreenUtils.dpToPx(12f)) {
                    break;
                } else {
                    ((TextView) view.findViewById(com.video.R.id.title)).setText(words.get(index).name);
                    final int wordPosition = index;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onFollowChanged(words.get(wordPosition), true);
                            }
                        }
                    });
                    container.addView(view);
                }
            }
        }

        /**
         * The view is inflated with a null parent, so its LinearLayout params are set explicitly:
         * 60dp by 25dp, with a 6dp right margin on every chip except the last.
         */
        private View createSubWordView(boolean last) {
            View v = LayoutInflater.from(activity).inflate(R.layout.adapter_item_sub, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(25f));
            lp.width = ScreenUtils.dpToPx(60f);
            if (!last) {
                lp.rightMargin = ScreenUtils.dpToPx(6f);
            }
            v.setLayoutParams(lp);
            return v;
        }

    }

    private class LikeOrNolikeItem extends AdapterItem {
        @Override
        public int getType() {
            return -14;
        }
    }

    /**
     * Animates the like icon found in likeView, the most recently created like row. It relies on
     * both likeView and shrinkAnimation having been set by that row's holder.
     */
    private void playLikeAnimation(){
        ImageView like_img = (ImageView) likeView.findViewById(R.id.like_img);
        like_img.startAnimation(shrinkAnimation);
    }

    /**
     * Shared by all like rows, these animations are reassigned by each LikeOrNolikeHolder
     * constructor through initAnimations. The latest holder's animations, with listeners pointing
     * at its own icon, are the ones playLikeAnimation starts.
     */
    private ScaleAnimation shrinkAnimation;//点赞动画
    private ScaleAnimation growAnimation;

    private class LikeOrNolikeHolder extends ViewHolder {
        LinearLayout likeLayout;
        LinearLayout noLikeLayout;
        ImageView likeIcon;
        TextView likeCountView;
        ImageView noLikeIcon;
        TextView noLikeText;


        @Override
        protected void onBind(AdapterItem item, int position) {
            bindLikeOrNolike((LikeOrNolikeItem) item, position);
        }

        public LikeOrNolikeHolder(View root) {
            super(root);
            likeLayout = (LinearLayout) root.findViewById(R.id.like_layout);
            noLikeLayout = (LinearLayout) root.findViewById(R.id.no_like);
            likeIcon = (ImageView) root.findViewById(R.id.like_img);
            likeCountView = (TextView) root.findViewById(R.id.like_num);
            noLikeIcon = (ImageView) root.findViewById(R.id.nolike_ic);
            noLikeText = (TextView) root.findViewById(R.id.nolike_txt);

            // The count is hidden if the device is offline when the holder is created.
            // refreshLikeState can show it again only when likeInfo is set.
            if (!NetworkUtils.isNetworkAvailable(activity)){
                likeCountView.setVisibility(View.GONE);
            }
            initAnimations();
        }

        /**
         * Does nothing while likeInfo is null. Otherwise it picks the liked or unliked icon and
         * colour, and hides the count when it is 0.
         */
        private void refreshLikeState() {
            if (likeInfo != null) {
                if (likeInfo.hasLiked) {
                    likeIcon.setImageResource(R.drawable.comment_like_ic02);
                    NightViewUtils.applyTextColor(likeCountView, R.color.read_comment_like_text_2_has_do_like);
                } else {
                    likeIcon.setImageResource(R.drawable.comment_like_ic01);
                    NightViewUtils.applyTextColor(likeCountView, R.color.read_comment_like_2_text);
                }
                likeCountView.setVisibility(likeInfo.likeCount==0 ? View.GONE : View.VISIBLE);
                likeCountView.setText(NumberFormatUtils2.formatCount(likeInfo.likeCount));
            }
        }

        protected void bindLikeOrNolike(LikeOrNolikeItem item, int position) {
            refreshLikeState();

            // A tap always logs statistics but sends the like request only when the network is
            // available. Only a successful response updates the count from the returned number and
            // starts the animation, so a failure leaves the row unchanged.
            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        DataSend.sendLogPair("49", "41");
                    if(NetworkUtils.isNetworkAvailable(activity)){
                    CommentRequestManager.getInstance().like(article.getDocId(), article.getTitle(), article.getUrl(), article.appendix, new ResponseCallback<Integer>() {
                        @Override
                        public void onResponse(HttpResponse2<Integer> response) {
                            if (response.isSuccess()) {
                                int likeNum = response.getBody();
                                likeCountView.setVisibility(likeNum==0 ? View.GONE : View.VISIBLE);
                                likeCountView.setText(NumberFormatUtils2.formatCount(likeNum));
                                playLikeAnimation();
                            }
                        }
                    });
                }
                }
            });

            // When the article has an unlike list, the dialog is shown. Its dismiss type 1 marks
            // the icon selected with the highlighted colour, and any other type resets it; either
            // way the type goes to the listener. Without a list, the listener gets -1 immediately.
            noLikeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        DataSend.sendLogPair("39", "59");

                    if (ListUtils2.isNotEmpty(article.getUnlikeList())){
                        final WeixinPageNoLikeDialog dialog = new WeixinPageNoLikeDialog(activity, article);
                        dialog.setOnDialogDismissListener(new WeixinPageNoLikeDialog.DismissListener() {
                            @Override
                            public void onDismiss(int type) {
                                noLikeIcon.setSelected(type == 1);
                                if (type == 1) {
                                    NightViewUtils.applyTextColor(noLikeText, R.color.read_comment_like_text_2_has_do_like);
                                } else {
                                    NightViewUtils.applyTextColor(noLikeText, R.color.read_comment_like_2_text);
                                }
                                listener.onNoLikeSelected(type);}
                        });

                        dialog.setOnDialogReportListener(new WeixinPageNoLikeDialog.ReportListener() {
                            @Override
                            public void onReport() {
                                // Report closes the dialog through cancelNoLikeDialog before
                                // notifying the listener.
                                dialog.cancelNoLikeDialog();
                                listener.onNoLikeReported();
                            }
                        });

                        dialog.show();
                    } else {
                        listener.onNoLikeSelected(-1);
                    }
                }
            });
        }

        /**
         * 初始化点赞动画
         */
        private void initAnimations() {
            // The two animations chain. The shrink runs from full size to nothing around the
            // icon's centre over 200 ms. When it ends, the icon switches to the liked image and
            // the grow runs back to full size over 300 ms with overshoot. The floating tip is
            // shown when the grow ends.
            shrinkAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            shrinkAnimation.setInterpolator(new LinearInterpolator());
            shrinkAnimation.setDuration(200);

            growAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            growAnimation.setInterpolator(new OvershootInterpolator());
            growAnimation.setDuration(300);

            shrinkAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    likeIcon.setImageResource(R.drawable.comment_like_ic02);
                    NightViewUtils.applyTextColor(likeCountView, R.color.read_comment_like_text_2_has_do_like);
                    //作用是从小变到大，然后弹出浮动气泡
                    likeIcon.startAnimation(growAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });


            growAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    FloatTipPopup floatTipPopup = new FloatTipPopup();
                    floatTipPopup.show(likeIcon);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

    }

    @Override
    public ColorDrawable getBottomBackgroundDrawable() {
        // A new ColorDrawable is returned on each call, so every image placeholder gets its own
        // drawable instance.
        return new ColorDrawable(activity.getResources().getColor(R.color.bottom_background));
    }

    @NonNull
    private String formatPlayCount(NewsEntity item){
        // Counts of 100000 or more are divided by 10000 and given the "w+" suffix before the play
        // label. Smaller counts are shown whole.
        if (item.readNum >= 100000) {
            return (item.readNum / 10000) + "w+次播放";
        }
        return item.readNum + "次播放";
    }

    @NonNull
    private String formatReadNum(NewsEntity item) {
        final String readString;
        if (item.readNum >= 100000) {
            readString = activity.getString(R.string.weixin_read_num_wan);
        } else if (item.readNum < 2000) {
            int tempValue = new Random().nextInt(1800)+200;
            item.readNum = tempValue; //为标题缓存多少人读过
            readString = activity.getString(R.string.weixin_read_num, tempValue);
        } else {
            readString = activity.getString(R.string.weixin_read_num, item.readNum);
        }
        return readString;
    }

    @NonNull
    private String getSourceName(NewsEntity item) {
        // A null or empty source shows the fixed label "未知".
        String source = item.source;
        if (TextUtils.isEmpty(source)) {
            source = "未知";
        }
        return source;
    }

    /**
     * True when any CommentItem2 row has an entity id equal to commentId. The id is read from the
     * entity, so a row whose entity has a null id would throw.
     */
    public boolean hasComment(String commentId) {
        return ListUtils2.anyMatch(items, new Predicate<AdapterItem>() {
            @Override
            public boolean apply(AdapterItem input) {
                return input instanceof CommentItem2 && ((CommentItem2) input).entity.id.equals(commentId);
            }
        });
    }

    /**
     * Returns the live list, not a copy. A caller that changes it must notify the adapter itself.
     */
    @Override
    public List<AdapterItem> getItems() {
        return items;
    }
}
