/*
 * Backs the reading page's RecyclerView with one mixed list of AdapterItem rows: the article head,
 * optional hot header, push and read footers, related news and ads, and a comments section. The
 * constructor seeds a short skeleton list. setData later rebuilds it with relatives and comments,
 * and refreshFullList and refreshLoadMoreList rebuild it with placeholder rows; each rebuild goes
 * through replaceItems. Each row's getType value is its view type, and createItemHolder turns that
 * value into a holder that binds the row. Several index fields (commentFirstIndex,
 * emptyCommentIndex, relativeStartIndex) point into the list. Methods that insert or remove rows
 * shift these indexes by hand, so any new mutation must keep them in step.
 */
package com.evrovan.weixintopic.read.adapter;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.CollapsibleTextView;
import com.evrovan.data.LikeEvent;
import com.evrovan.night.drawable.NightColorFilterDrawable;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.share.LoginManager;
import com.evrovan.share.UserInfo2;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.activity.CommentDetailActivity;
import com.evrovan.weixintopic.read.adapter.holder.PushFooterHolder;
import com.evrovan.weixintopic.read.adapter.holder.RelativeEntryHolder;
import com.evrovan.weixintopic.read.adapter.holder.RelativeOnePicNewsHolder;
import com.evrovan.weixintopic.read.adapter.holder.RelativeVideoHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment2.CommentItem;
import com.evrovan.weixintopic.read.adapter.holder.comment2.BlankItem;
import com.evrovan.weixintopic.read.adapter.holder.comment2.CommentsSection;
import com.evrovan.weixintopic.read.adapter.holder.comment2.EmptyItem;
import com.evrovan.weixintopic.read.adapter.holder.comment2.HotCommentItem;
import com.evrovan.weixintopic.read.adapter.holder.comment2.LoadMoreItem;
import com.evrovan.weixintopic.read.adapter.holder.comment2.LoadingItem;
import com.evrovan.weixintopic.read.adapter.holder.comment2.PushFooterItem;
import com.evrovan.weixintopic.read.adapter.holder.comment2.ReadFooterItem;
import com.evrovan.weixintopic.read.adapter.holder.comment2.RelativeItemData;
import com.evrovan.weixintopic.read.adapter.holder.comment2.VideoHeaderItem;
import com.evrovan.weixintopic.read.adapter.holder.comment.HeaderCommentHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment.HeaderHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment.LoadingMoreHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment.ReadFirstCommentListHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment.ViewHolder;
import com.evrovan.weixintopic.read.adapter.holder.detail.AppDownloadHolder;
import com.evrovan.weixintopic.read.adapter.holder.readfirst.AdMorePicHolder;
import com.evrovan.weixintopic.read.adapter.holder.readfirst.AdNoPicHolder;
import com.evrovan.weixintopic.read.adapter.holder.readfirst.AdOneBigPicHolder;
import com.evrovan.weixintopic.read.adapter.holder.readfirst.AdOnePicHolder;
import com.evrovan.weixintopic.read.adapter.holder.readfirst.CommentEmptyHolder;
import com.evrovan.weixintopic.read.adapter.holder.readfirst.CommentMoreHolder;
import com.evrovan.weixintopic.read.adapter.holder.readfirst.FailedHolder;
import com.evrovan.weixintopic.read.adapter.holder.readfirst.LikeOrNolikeHolder;
import com.evrovan.weixintopic.read.adapter.holder.readfirst.LoadingHolder;
import com.evrovan.weixintopic.read.adapter.holder.readfirst.MorePicHolder;
import com.evrovan.weixintopic.read.adapter.holder.readfirst.PlaceHolder;
import com.evrovan.weixintopic.read.adapter.holder.readfirst.ShareHolder;
import com.evrovan.weixintopic.read.adapter.holder.readfirst.ShowLineHolder;
import com.evrovan.weixintopic.read.adapter.holder.readfirst.ShowMoreHolder;
import com.evrovan.weixintopic.read.adapter.holder.readfirst.SubWordNewHolder;
import com.evrovan.weixintopic.read.adapter.holder.readfirst.VideoPlayerHolder;
import com.evrovan.weixintopic.read.adapter.holder.readfirst.VideoRelativeHolder;
import com.evrovan.weixintopic.read.adapter.holder.readfirst.WebViewHolder;
import com.evrovan.weixintopic.read.entity.ArticleLike;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.entity.CommentParams;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.NewsEntityTag;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.read.view.WebRecyclerView;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.StringUtils;
import com.taltevel.common.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * reading interface, comment + related readings
 */
public class ReadFirstAdapter extends AbsCommentAdapter {
    /**
     * May be null; when it is, replaceItems does nothing and the list built by setData or the
     * refresh methods is never shown.
     */
    @Nullable
    public final WebRecyclerView recyclerView;
    /**
     * Returned by getActionListener and used by gotoVideoCommentDetail for video comments.
     */
    public final ReadCallback readCallback;
    /**
     * Set by setArticleLike, which then refreshes the header row.
     */
    public ArticleLike articleLike;
    /**
     * Must be assigned before animateLike is called, since that method starts it without a check.
     */
    public ScaleAnimation likeAnimation;
    public ScaleAnimation secondAnimation;
    public int style;
    /**
     * Holds the same list object that setData received, so removeHotComment also removes entries
     * from the caller's list.
     */
    public List<CommentEntity> hotComments;
    private LayoutInflater inflater;
    /**
     * Row model for the whole adapter; getItemCount, getItemViewType and bindItemHolder all read
     * from it by position, and replaceItems swaps it for a new list.
     */
    private List<AdapterItem> items;
    /**
     * Relatives still waiting to be shown; setData and insertRelatives remove the ones they turn
     * into rows from the front.
     */
    private List<NewsEntity> relatives;
    /**
     * setData shows at most this many relatives at once; the rest stay in relatives for
     * insertRelatives.
     */
    private int maxItems = 100;
    /**
     * Always placed at position 0 by addHeadItem; replaceItems never notifies position 0 because
     * every rebuilt list starts with it.
     */
    private AdapterItem headItem;
    /**
     * Only created for non-video articles with notifyEnabled false and a non-standard layout;
     * findHeaderPosition looks for this type.
     */
    private com.evrovan.weixintopic.read.adapter.holder.comment2.HeaderItem hotHeader;
    private PushFooterItem pushItem;
    private ReadFooterItem footerItem;
    /**
     * Position of the first "new" comment row, where insertCommentToHead adds rows; -1 until
     * setData runs with showComments.
     */
    private int commentFirstIndex = -1;
    /**
     * Counts only new comments, not hot ones; when removeItem takes it to zero, the empty layout
     * comes back.
     */
    private int commentSize = 0;
    /**
     * Position of the BlankItem shown when there are no comments, or -1 when none is in the list.
     */
    private int emptyCommentIndex = -1;
    /**
     * Set by setData to the index of the last relative row it added; insertRelatives inserts at
     * this index and moves it forward.
     */
    private int relativeStartIndex = -1;
    private boolean showRelatives;
    private boolean showAd;
    private boolean showPush;
    private boolean showComments;
    /**
     * Becomes true on the first setData call and is never reset.
     */
    private boolean dataLoaded = false;
    /**
     * Captured when a -14 holder is created; animateLike reads it without a null check.
     */
    private View likeView;
    /**
     * Doc ids already reported by exposeRelative, so each relative is reported once for the
     * adapter's lifetime; lookups scan the list.
     */
    private ArrayList<String> exposedDocIds = new ArrayList<>();

    /**
     * Fields are assigned before initItems runs because initItems reads article and showPush.
     */
    public ReadFirstAdapter(BaseActivity context, WebRecyclerView webview,
                            NewsEntity article, boolean showRelatives, boolean showAd, boolean showPush, boolean showComments,
                            int style, ReadCallback readCallback) {
        this.activity = context;
        this.recyclerView = webview;
        this.readCallback = readCallback;
        this.article = article;
        this.showRelatives = showRelatives;
        this.showAd = showAd;
        this.showPush = showPush;
        this.showComments = showComments;
        this.style = style;
        inflater = LayoutInflater.from(context);
        initItems();
    }

    /**
     * Builds the list shown before data arrives. A video article gets only the VideoHeaderItem.
     * Any other article gets EmptyItem as head, then the optional hot header and push item, then a
     * ReadFooterItem. This method does not notify the RecyclerView.
     */
    private void initItems() {
        items = new ArrayList<>();
        if (article.isVideo()) {
            headItem = new VideoHeaderItem(article);
            addHeadItem(items);
        } else {
            headItem = new EmptyItem();
            addHeadItem(items);

            // The hot header and push item are created only here, so for video articles hotHeader
            // and pushItem stay null, and later rebuilds skip them.
            if (!article.notifyEnabled && !article.isStandardLayout()) {
                hotHeader = new com.evrovan.weixintopic.read.adapter.holder.comment2.HeaderItem();
                items.add(hotHeader);
            }

            if (showPush) {//push news
                pushItem = new PushFooterItem();
                items.add(pushItem);
            }
            footerItem = new ReadFooterItem();
            items.add(footerItem);
        }
    }

    /**
     * Every rebuild calls this first so headItem stays at index 0, which replaceItems depends on.
     */
    public void addHeadItem(List<AdapterItem> results) {
        results.add(headItem);
    }

    /**
     * Each holder from createItemHolder is a comment ViewHolder, so the cast holds for any view
     * type this adapter creates.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Rebuilds the list around a single HotCommentItem(null) row, keeping the head, hot header,
     * push and read footer in that order. The rebuild goes through replaceItems, so it may be
     * deferred or skipped.
     */
    public void refreshFullList() {
        List<AdapterItem> destList = this.items, results = new ArrayList();
        addHeadItem(results);
        if (!article.isVideo()) {
            if (hotHeader != null) {
                results.add(hotHeader);
            }
            if (showPush && pushItem != null) {
                results.add(pushItem);
            }
        }
        results.add(new HotCommentItem(null));
        if (!article.isVideo() && footerItem != null) {
            results.add(footerItem);
        }

        replaceItems(destList, results);
    }

    /**
     * Same as refreshFullList, but shows a LoadMoreItem in place of the hot comment row and leaves
     * out the hot header.
     */
    public void refreshLoadMoreList() {
        List<AdapterItem> destList = this.items, results = new ArrayList();
        addHeadItem(results);

        if (showPush && (!article.isVideo()) && pushItem != null) {
            results.add(pushItem);
        }


        results.add(new LoadMoreItem());

        if (!article.isVideo() && footerItem != null) {
            results.add(footerItem);
        }

        replaceItems(destList, results);
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    /**
     * Builds the full page from loaded data in a fixed order: head, hot header, push item,
     * relatives, placeholder, comment sections and footer, then the read footer reused from the
     * current list. Along the way it records relativeStartIndex, commentFirstIndex and
     * emptyCommentIndex, which later methods depend on. The new list reaches the view only through
     * replaceItems.
     */
    public void setData(List<NewsEntity> relatives, List<SubscribeAccount> subscribeAccountList, List<CommentEntity> commentList, List<CommentEntity> hotCommentList) {
        dataLoaded = true;
        List<AdapterItem> destList = this.items, results = new ArrayList();
        hotComments = hotCommentList;
        // filterBrokenImages edits the given list in place and returns it, so the parameter
        // relatives and this.relatives are the same object from here on.
        this.relatives = filterBrokenImages(relatives);//filter bad condition

        addHeadItem(results);
        if (hotHeader != null) {
            results.add(hotHeader);
        }

        if (showPush && (pushItem != null)) {
            results.add(pushItem);
        }

        try {
            if (showRelatives && ListUtils2.isNotEmpty(relatives)) {
                if (!article.isVideo()) {
                    results.add(new LoadingItem(false));
                }
                int relatveSize = relatives.size();
                // Caps the first batch at maxItems. Example: with 120 relatives, count is 100, no
                // row gets the last flag (index 119 is never reached), and 20 remain for
                // insertRelatives.
                int count = relatives.size() >= maxItems ? maxItems : relatives.size();
                for (int i = 0; i < count; i++) {
                    // The first flag marks index 0; the last flag compares against the full size,
                    // not count, so it is set only when every relative fits in this batch.
                    results.add(new RelativeItemData(this, relatives.get(i), i == 0, i == relatveSize - 1));
                }
                // Drops the rows just built from the pending list. relativeStartIndex then becomes
                // the index of the last relative row added. An exception anywhere in this block is
                // only logged in debug builds, and the list keeps whatever rows were already
                // added.
                removeRelatives(count);
                //The relative reading information is loaded successfully, the location of the record
                relativeStartIndex = results.size() - 1;
            }
        } catch (Exception e) {
            if (DebugLog.debugEnabled)
                DebugLog.error("handy", " Exception " + e.getMessage());
        }

        if (showComments) {
            results.add(new PlaceholderItem());

            // Starts just after the PlaceholderItem and is moved forward past each header and hot
            // comment. Example: placeholder at 4 makes it 5; two hot comments put the hot header
            // at 5 and the rows at 6 and 7, giving 8; the "new" header sits at 8, so the first new
            // comment and the final value are both 9.
            commentFirstIndex = results.size();
            if (DebugLog.debugEnabled)
                DebugLog.info("handy", "setData " + results.size() + " mCommentFirstIndex " + commentFirstIndex);
            if (ListUtils2.isNotEmpty(commentList)) {
                this.commentSize = commentList.size();
                if (ListUtils2.isNotEmpty(hotCommentList)) {
                    results.add(new HeaderItem(activity.getString(R.string.comment_hot_comment)));
                    // Steps past the hot header; the loop below then adds the hot rows, which the
                    // next step also skips.
                    commentFirstIndex++;
                    for (int i = 0; i < hotCommentList.size(); i++) {
                        results.add(new CommentItem(hotCommentList.get(i)));
                    }
                    commentFirstIndex += hotCommentList.size();
                    if (DebugLog.debugEnabled)
                        DebugLog.info("handy", "setData  commentList.size() " + commentList.size() + " hotCommentList.size() " + hotCommentList.size() + " " + commentFirstIndex);

                }
                results.add(new HeaderItem(activity.getString(R.string.comment_new_comment)));
                // Steps past the "new" header so the value lands on the first new comment row.
                commentFirstIndex++;

                for (int i = 0; i < commentList.size(); i++) {
                    results.add(new CommentItem(commentList.get(i)));
                }
                // A style of 1 on a non-video article ends the comments with the push footer row;
                // updateFooter and resetFooter expect to find it second from the end.
                if (style == 1 && !article.isVideo()) {
                    results.add(new PushFooterHolder.FooterItem());
                } else {
                    results.add(new FooterItem(2));
                }
            } else {
                if (style == 1 && !article.isVideo()) {
                    results.add(new PushFooterHolder.FooterItem());
                } else {
                    // With no comments, emptyCommentIndex equals commentFirstIndex, so
                    // insertCommentToHead removes the BlankItem and puts the new comment in the
                    // same slot. commentSize is not changed on this path.
                    emptyCommentIndex = results.size();
                    results.add(new BlankItem());
                }
            }
        } else {
            if (style == 1 && !article.isVideo()) {
                results.add(new PushFooterHolder.FooterItem());
            }
        }
        if (!article.isVideo()) {
            // Reuses the ReadFooterItem from the list being replaced, so the same footer object
            // carries over across rebuilds.
            ReadFooterItem readFooterItem = findReadFooter(destList);
            if (readFooterItem != null) {
                results.add(readFooterItem);
            }
        }

        this.replaceItems(destList, results);
    }

    /**
     * Removes items that need an image but have none.
     */
    private List<NewsEntity> filterBrokenImages(List<NewsEntity> relatives) {
        // Drops every entry whose type is not 0 and whose image list is empty or starts with an
        // empty string. It edits the given list and returns that same list; null or empty input is
        // returned as it is.
        if (ListUtils2.isNotEmpty(relatives)) {
            List<NewsEntity> removeList = new ArrayList<>();
            for (int i = 0; i < relatives.size(); i++) {
                NewsEntity news = relatives.get(i);
                if (news.type != 0
                        && (ListUtils2.isEmpty(news.imageList) || TextUtils.isEmpty(news.imageList.get(0)))) {
                    // no image, drop this item
                    if (DebugLog.debugEnabled)
                        DebugLog.log("img is null, index:" + i + ",id:" + news.docId);
                    removeList.add(news);
                }
            }

            // Removal happens after the scan so that the indexed loop above never runs over a list
            // that is shrinking.
            if (!removeList.isEmpty()) {
                for (NewsEntity news : removeList) {
                    relatives.remove(news);
                }
            }
        }
        return relatives;
    }

    /**
     * Wraps the comments as CommentItems and inserts them before the last -13 loading-more row.
     * commentSize grows first, so it counts them even when no -13 row exists and nothing is
     * inserted.
     */
    public void appendComments(List<CommentEntity> comments) {
        List<AdapterItem> results = new ArrayList<>(comments.size());
        for (CommentEntity c : comments) {
            results.add(new CommentItem(c));
        }
        commentSize += comments.size();

        // Uses the last row of that type, so the new comments go just above the lowest loading
        // row.
        int loadingIndex = findLoadingIndex();
        if (loadingIndex != -1) {
            items.addAll(loadingIndex, results);
            notifyItemRangeInserted(loadingIndex, results.size());
        }

    }

    /**
     * Insert read related information
     */
    public void insertRelatives() {
        // Shows up to six more pending relatives at relativeStartIndex and shifts the comment
        // indexes past them. Any exception is only logged in debug builds.
        try {
            DataSend.sendLogPair("39", "95");
            if (ListUtils2.isNotEmpty(relatives)) {

                if (DebugLog.debugEnabled)
                    DebugLog.verbose("handy", "1 insertRelatives " + relativeStartIndex + " [] " + items.size() + " " + relatives.size());
                // Example: with 8 pending, count is 6 and no row gets the last flag; the next call
                // finds 2 pending, and the row at index 1 is flagged last.
                int count = relatives.size() >= 6 ? 6 : relatives.size();
                List<AdapterItem> subList = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    subList.add(new RelativeItemData(this, relatives.get(i), i == 0, i == relatives.size() - 1));
                }
                removeRelatives(count);
                // Rows are inserted only once setData has recorded a start index, but
                // removeRelatives above has already dropped them from the pending list either way.
                if (relativeStartIndex != -1 && ListUtils2.isNotEmpty(subList)) {
                    items.addAll(relativeStartIndex, subList);
                    notifyItemRangeInserted(relativeStartIndex, subList.size());
                    relativeStartIndex += subList.size();
                    // Both comment indexes sit below the inserted rows, so they move down by the
                    // batch size. emptyCommentIndex moves only while it marks the empty layout.
                    if (commentSize == 0 && emptyCommentIndex != -1)
                        emptyCommentIndex += subList.size();
                    commentFirstIndex += subList.size();
                }

                if (DebugLog.debugEnabled)
                    DebugLog.debug("handy", "2 insertRelatives " + relativeStartIndex + " [] " + items.size() + " " + relatives.size());
                // Once nothing is pending, the row now at relativeStartIndex is replaced by a
                // fresh LoadingItem(false), with a separate remove and insert notification.
                if (relatives.size() == 0) {
                    if (DebugLog.debugEnabled)
                        DebugLog.debug("handy", " 3 insertRelatives " + relativeStartIndex + " [] " + items.size() + " " + relatives.size());
                    items.remove(relativeStartIndex);
                    notifyItemRemoved(relativeStartIndex);
                    items.add(relativeStartIndex, new LoadingItem(false));
                    notifyItemInserted(relativeStartIndex);
                }
            }
        } catch (Exception e) {
            if (DebugLog.debugEnabled) DebugLog.error("handy", "insertRelatives " + e.toString());
        }
    }

    /**
     * Removes count entries from the front; the caller keeps count no larger than the list size.
     */
    private void removeRelatives(int count) {
        if (ListUtils2.isNotEmpty(relatives)) {
            for (int i = 0; i < count; i++) {
                relatives.remove(0);
            }
        }
    }

    /**
     * Returns the first ReadFooterItem in the list, or null for a null or empty list.
     */
    private ReadFooterItem findReadFooter(List<AdapterItem> alist) {
        if (alist != null && alist.size() > 0) {
            for (AdapterItem item : alist) {
                if (item instanceof ReadFooterItem) {
                    return (ReadFooterItem) item;
                }
            }
        }
        return null;
    }

    /**
     * Removes only the first section header (type -2) whose title matches, then refreshes the
     * whole list; callers adjust commentFirstIndex themselves.
     */
    public void removeHead(String headName) {
        if (DebugLog.debugEnabled) DebugLog.info("handy", "removeHead  [headName] ");
        if (!ListUtils2.isEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                // The cast relies on type -2 rows being HeaderItem section titles.
                if ((items.get(i).getType() == -2) && ((HeaderItem) items.get(i)).title.equals(headName)) {
                    if (DebugLog.debugEnabled) DebugLog.debug("handy", "removeHead  [headName] " + headName);
                    items.remove(i);
                    this.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Removes every hot comment with this id from hotComments and reports whether any matched,
     * which tells removeItem which section the row was in.
     */
    private boolean removeHotComment(String commentId) {
        boolean removed = false;
        if (!ListUtils2.isEmpty(hotComments)) {
            for (int i = 0; i < hotComments.size(); i++) {
                if (hotComments.get(i).getId().equals(commentId)) {
                    hotComments.remove(i);
                    removed = true;
                }
            }
        }
        return removed;
    }

    /**
     * Removes each comment row with this id and updates the section bookkeeping. Hot rows sit
     * above commentFirstIndex, so removing one moves that index up. Removing the last new comment
     * swaps the section for the empty layout. All exceptions are swallowed.
     */
    public void removeItem(String id) {
        try {
            if (!ListUtils2.isEmpty(items) && !TextUtils.isEmpty(id)) {
                if (DebugLog.debugEnabled)
                    DebugLog.debug("handy", "removeItem " + id + " mListsize " + items.size());
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getType() == -7 && ((CommentItem) items.get(i)).entity.getId().equals(id)) {
                        items.remove(i);
                        // Steps back so the row that slid into this index is checked too.
                        i--;
                        this.notifyDataSetChanged();

                        // A hot row sits before commentFirstIndex, so the index drops by one; when
                        // hot rows run out, the hot header also goes and the index drops again.
                        if (removeHotComment(id)) {
                            commentFirstIndex--;
                            if (DebugLog.debugEnabled)
                                DebugLog.info("handy", "removeItem  [mHot size] " + hotComments.size());
                            if (hotComments.size() == 0) {
                                removeHead(activity.getString(R.string.comment_hot_comment));
                                commentFirstIndex--;
                            }
                        } else {
                            commentSize -= 1;
                            if (DebugLog.debugEnabled)
                                DebugLog.debug("handyReadFirstAdapter", "removeItem  list " + items.size() + " mCommentFirstIndex " + commentFirstIndex + " mCommentsize " + commentSize);
                            // Example: new header at 8, the only comment at 9, footer at 10,
                            // commentFirstIndex 9. Removing the comment moves the footer to 9;
                            // removing the header moves it to 8, and the index becomes 8. The
                            // BlankItem goes in at 8, pushing the footer to 9, which is then
                            // removed. This leaves the layout setData builds with no comments.
                            if (commentSize == 0) {
                                if (DebugLog.debugEnabled)
                                    DebugLog.info("handy", "removeItem  [mCommentSize " + commentSize);
                                try {
                                    removeHead(activity.getString(R.string.comment_new_comment));
                                    commentFirstIndex--;
                                    items.add(commentFirstIndex, new BlankItem());
                                    emptyCommentIndex = commentFirstIndex;
                                    this.notifyDataSetChanged();
                                    if (DebugLog.debugEnabled)
                                        DebugLog.verbose("handyReadFirstAdapter", "removeItem  list " + items.size() + " mCommentFirstIndex " + commentFirstIndex + " mCommentsize " + commentSize);
                                    items.remove(emptyCommentIndex + 1);
                                    notifyItemRemoved(emptyCommentIndex + 1);
                                } catch (Exception ex) {
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Marks matching comment rows as liked and adds one to their count. The row at the event's own
     * position is skipped.
     */
    public void updateLikeItem(LikeEvent event) {
        try {
            if (!ListUtils2.isEmpty(items) && !TextUtils.isEmpty(event.getCommentId())) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getType() == -7 && ((CommentItem) items.get(i)).entity.getId().equals(event.getCommentId())) {
                        if (DebugLog.debugEnabled)
                            DebugLog.debug("handy", "updateLikeItem " + i + " [event] " + event.getPosition());
                        if (event.getPosition() != i) {
                            ((CommentItem) items.get(i)).entity.hasDoLike = true;
                            ((CommentItem) items.get(i)).entity.likeNum++;
                            notifyItemChanged(i);
                        }
                        // With no hot comments the first match ends the scan. Otherwise the scan
                        // goes on, so a second row with the same id, as in the hot section, is
                        // also updated.
                        if (ListUtils2.isEmpty(hotComments)) {
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Calls subtractCommentNum on every row with this id and refreshes each; exceptions are
     * swallowed.
     */
    public void subtractCommentNum(String id) {
        try {
            if (!ListUtils2.isEmpty(items) && !TextUtils.isEmpty(id)) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getType() == -7 && ((CommentItem) items.get(i)).entity.getId().equals(id)) {
                        ((CommentItem) items.get(i)).entity.subtractCommentNum();
                        notifyItemChanged(i);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows a just-posted comment at the top of the new comments. Any BlankItem is removed first,
     * even when no user is logged in and nothing is added. The comment is built from the logged-in
     * account and the gif fields of params.
     */
    public void insertCommentToHead(String id, String content, CommentParams params) {
        try {
            if (emptyCommentIndex != -1) {
                items.remove(emptyCommentIndex);
                this.notifyItemRemoved(emptyCommentIndex);
                emptyCommentIndex = -1;
            }
            // Only a logged-in user with a current account gets a row; otherwise the method ends
            // having removed only the BlankItem.
            UserInfo2 account = LoginManager.getInstance().getCurrentAccount();
            if (LoginManager.getInstance().isLoggedIn() && account != null) {
                CommentEntity comment = new CommentEntity();
                comment.id = id;
                comment.content = content;
                comment.publishDate = System.currentTimeMillis();
                comment.userName = StringUtils.maskPhone(account.getUserName());
                comment.userId = account.getUserId();
                comment.userIcon = account.getMidAvatar();
                comment.commentParent = params.entity;
                comment.url = params.gifUrl;
                comment.thumburl = params.gifUrl;
                comment.type = params.gifType;
                comment.tag = params.gifTag;
                comment.height = params.gifHeight;
                comment.width = params.gifWidth;
                comment.otype = params.gifOtype;
                comment.isSyn = true;

                // With no comments this is the slot the BlankItem held, since setData set both
                // indexes to the same value. With comments it sits just under the "new" header.
                items.add(commentFirstIndex, new CommentItem(comment));
                emptyCommentIndex = -1;
                commentSize += 1;
                if (DebugLog.debugEnabled)
                    DebugLog.debug("handyReadFirstAdapter", "insertCommentToHead  mcomment size  " + commentSize);
                notifyItemInserted(commentFirstIndex);

            }
        } catch (Exception e) {

        }
    }

    public int getCommentSize() {
        return commentSize;
    }

    /**
     * Stores the like data, then refreshes the header row on the main thread, because RecyclerView
     * notifications must come from the UI thread. Failures inside the posted task are swallowed.
     */
    public void setArticleLike(ArticleLike articlelike) {
        this.articleLike = articlelike;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    int headerPos = findHeaderPosition();
                    if (headerPos != -1) {
                        notifyItemChanged(headerPos);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Returns the first article HeaderItem or VideoHeaderItem, or -1 if there is none.
     */
    public int findHeaderPosition() {
        // Scans from the top and stops at the first match, or returns -1.
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            AdapterItem item = items.get(i);
            if (item instanceof com.evrovan.weixintopic.read.adapter.holder.comment2.HeaderItem || item instanceof VideoHeaderItem) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Scans from the end, so the result is the last row of the given type, or -1.
     */
    private int findLastIndexOfType(int type) {
        int index = -1;
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getType() == type) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Copies the article's display setting for gif pictures onto the comment when one exists, then
     * opens the comment detail screen with the comment's id.
     */
    @Override
    public void onCommentClick(CommentEntity comment, int pos) {
        if (article.displayControl != null) {
            comment.isHideGifPic = article.displayControl.pubGifPic;
        }
        CommentDetailActivity.gotoAct(activity, CommentParams.createEntityParams(comment.id, comment),
                comment.newsEntity, pos, comment.id);
    }

    /**
     * Type -13 is the loading-more row that createItemHolder builds with LoadingMoreHolder.
     */
    private int findLoadingIndex() {
        return findLastIndexOfType(-13);
    }

    @Override
    public void onCommentTextClick(CollapsibleTextView mContentTv, CommentEntity holder, int position) {
        showCommentMenu(mContentTv, holder);
    }

    public void showCommentMenu(CollapsibleTextView mContentTv, CommentEntity holder) {
        CommentLongClickMenu.showCommentMenu(activity, holder, mContentTv);
    }

    /**
     * Swaps in the new list and notifies the change without touching position 0, the head shared
     * by both lists. While the view is laying out or scrolling, it posts itself again until both
     * stop. If the view is not attached to a window, the new list is dropped.
     */
    private void replaceItems(final List<AdapterItem> olist, final List<AdapterItem> nlist) {
        if (recyclerView != null) {
            // RecyclerView does not allow adapter notifications while it computes layout, so the
            // swap waits for an idle moment on the current thread's Handler.
            if (recyclerView.isComputingLayout() || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        replaceItems(olist, nlist);
                    }
                });
            } else if (recyclerView.isAttachedToWindow()) {
                items = nlist;
                // Example: an old list of 4 and a new list of 10 notify removal of positions 1 to
                // 3, then insertion of positions 1 to 9.
                notifyItemRangeRemoved(1, olist.size() - 1);
                notifyItemRangeInserted(1, items.size() - 1);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    /**
     * True for the loading-more row, type -13.
     */
    public boolean isLoadingItem(int position) {
        return (getItemViewType(position) == -13);
    }

    /**
     * Expects the push footer row second from the end, just above the read footer, as setData
     * builds it for style 1 non-video articles; any other row there makes the cast throw
     * ClassCastException.
     */
    public void updateFooter(int currLen, int sumLen) {
        if (ListUtils2.isNotEmpty(items)) {
            // The second to last position is the footer holder
            ((PushFooterHolder.FooterItem) items.get(items.size() - 2)).setValues(currLen, sumLen);
            notifyItemChanged(items.size() - 2);
        }
    }

    /**
     * Sets the push footer values to (1, 0), with the same position rule as updateFooter.
     */
    public void resetFooter() {
        if (ListUtils2.isNotEmpty(items)) {
            ((PushFooterHolder.FooterItem) items.get(items.size() - 2)).setValues(1, 0);
            notifyItemChanged(items.size() - 2);
        }
    }

    /**
     * True for the push footer row, type -23.
     */
    public boolean isPushFooter(int position) {
        return ListUtils2.isNotEmpty(items) && (getItemViewType(position) == -23);
    }

    /**
     * Returns false for any out-of-range position. The listed types are the ad rows: negative
     * values pick the video layouts and positive values the news layouts in createItemHolder.
     */
    public boolean isRelativeType(int position) {
        if (position < 0 || items.size() <= position) {
            return false;
        }
        switch (getItemViewType(position)) {
            case -19:
            case -18:
            case -17:
            case -16:
            case 21:
            case 22:
            case 23:
            case 24:
                return true;
        }
        return false;
    }

    /**
     * Returns the index of the first PlaceholderItem, which setData puts just before the comments,
     * or -1.
     */
    public int findCommentsSectionIndex() {
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            AdapterItem item = items.get(i);
            if (item instanceof PlaceholderItem) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Turns a view type from getItemViewType into its holder. Each ad holder serves a negative and
     * a positive type, using video layouts for the negative type and news layouts for the positive
     * one. Any type not listed falls through to MorePicHolder.
     */
    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;

        switch (viewType) {
            case -23:
                holder = PushFooterHolder.create(activity, parent);
                break;
            case -22:
                holder = new ShowLineHolder(inflateItem(parent, R.layout.weixinread_item_show_line));
                break;
            case -21:
                holder = new ShowMoreHolder(this, inflateRelativeHolder(R.layout.weixinread_item_show_more, parent));
                break;
            case -20:
                holder = AppDownloadHolder.create(inflater, parent, this);
                break;
            case -19:
            case 23:
                holder = new AdMorePicHolder(this, inflateRelativeHolder((viewType == -19 ? R.layout.weixinread_item_relative_video_ad_more_pic : R.layout.weixinread_item_relative_news_ad_more_pic), parent));
                break;
            case -18:
            case 24:
                holder = new AdOneBigPicHolder(this, inflateRelativeHolder((viewType == -18 ? R.layout.weixinread_item_relative_video_ad_one_bigpic : R.layout.weixinread_item_relative_news_ad_one_bigpic), parent));
                break;
            case -17:
            case 22:
                holder = new AdOnePicHolder(this, inflateRelativeHolder((viewType == -17 ? R.layout.weixinread_item_relative_video_ad_one_pic : R.layout.weixinread_item_relative_news_ad_one_pic), parent));
                break;
            case -16:
            case 21:
                holder = new AdNoPicHolder(this, inflateRelativeHolder((viewType == -16 ? R.layout.weixinread_item_relative_video_ad_no_pic : R.layout.weixinread_item_relative_news_ad_no_pic), parent));
                break;
            case -15:
                holder = new HeaderCommentHolder(inflateItem(parent, R.layout.weixin_comment_read_item_relative_header));
                break;
            case -14:
                // Keeps this view so animateLike can find its like image later.
                likeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.weixinread_item_like_or_nolike, parent, false);
                holder = new LikeOrNolikeHolder(this, likeView);
                break;
            case -13:
                // loading more type
                holder = new LoadingMoreHolder(this, inflateItem(parent, R.layout.view_load_more));
                break;
            case -12:
                holder = new VideoRelativeHolder(this, inflateItem(parent, R.layout.weixinread_item_relative_video));
                break;
            case -11:
                View videoview = inflater.inflate(R.layout.weixinread_item_videoplayer, parent, false);
                holder = new VideoPlayerHolder(this, videoview);
                break;
            case -10:
                View shareView = LayoutInflater.from(parent.getContext()).inflate(R.layout.weixinread_item_share, parent, false);
                holder = new ShareHolder(this, shareView);
                break;
            case -9:
                //More Comment Holder
                holder = new CommentMoreHolder(this, inflateRelativeHolder(R.layout.weixinread_item_comment_more, parent));
                break;
            case -8:
                holder = new CommentEmptyHolder(this, inflateRelativeHolder(R.layout.weixinread_item_comment_empty, parent));
                break;
            case -7:
                holder = new ReadFirstCommentListHolder(this, inflateItem(parent, R.layout.weixinread_item_comment));
                break;
            case -6:
                //failed type
                holder = new FailedHolder(this, inflateRelativeHolder(R.layout.weixinread_item_failed, parent));
                break;
            case -5:
                //loading type
                holder = new LoadingHolder(inflateRelativeHolder(R.layout.weixinread_item_loading, parent));
                break;
            case -4:
                //New Read SubWord Item
                holder = new SubWordNewHolder(this, inflateRelativeHolder(R.layout.weixinread_sub_layout, parent));
                break;
            case -3:
                holder = new PlaceHolder(this, inflateItem(parent, R.layout.weixinread_item_placeholder));
                break;
            case -2:
                holder = new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.weixinread_item_relative_header, parent, false));
                break;
            case -1:
                holder = new WebViewHolder(this, inflateItem(parent, R.layout.weixinread_item_webview));
                break;
            case 1:
            case 17:
                holder = RelativeOnePicNewsHolder.create(activity, parent);
                break;
            case 16:
                holder = RelativeVideoHolder.create(activity, parent);
                break;
            case 50:
                holder = RelativeEntryHolder.create(activity, parent);
                break;
            default:
                holder = new MorePicHolder(this, inflateItem(parent, R.layout.weixinread_item_relative_news));
                break;
        }
        return holder;
    }

    /**
     * Inflates with a null parent, so the view gets no layout params from the RecyclerView;
     * inflateRelativeHolder adds them where full width is needed.
     */
    private View inflateItem(ViewGroup parent, @LayoutRes int layoutResId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, null);
    }

    /**
     * Sets full width and content height, since inflateItem leaves layout params unset.
     */
    private View inflateRelativeHolder(@LayoutRes int layoutResId, ViewGroup parent) {
        View view = inflateItem(parent, layoutResId);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void bindItemHolder(ViewHolder holder, int position) {
        holder.bindData(items.get(position), position);
    }

    @Override
    public CommentActionListener getActionListener() {
        return readCallback;
    }

    /**
     * Requires a -14 row to have been created and likeAnimation to be set.
     */
    public void animateLike() {
        ImageView likeImg = (ImageView) likeView.findViewById(R.id.like_img);
        likeImg.startAnimation(likeAnimation);
    }

    /**
     * Updates the follow flag of a matching subscriber in the first CommentsSection and refreshes
     * that row. Only the first CommentsSection is searched; the method returns after it whether or
     * not the account was found.
     */
    public void updateFollowState(String accountId, int state) {
        if (ListUtils2.isNotEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                AdapterItem adapterItem = items.get(i);
                if (adapterItem instanceof CommentsSection) {
                    CommentsSection itemData = (CommentsSection) adapterItem;
                    for (int j = 0; j < itemData.subscribers.size(); j++) {
                        SubscribeAccount account = itemData.subscribers.get(j);
                        if (account.id.equals(accountId)) {
                            if (state == 1) {
                                account.subscribedFlag = 1;
                            } else {
                                account.subscribedFlag = 0;
                            }
                            notifyItemChanged(i);
                            return;
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * Reports a relative row once per doc id. Rows that are not RelativeItemData and out-of-range
     * positions are ignored.
     */
    public void exposeRelative(int position) {
        if (position < 0 || items.size() <= position) {
            return;
        }
        AdapterItem adapterItem = items.get(position);
        if (adapterItem instanceof RelativeItemData) {
            NewsEntity news = ((RelativeItemData) adapterItem).entity;
            if (!exposedDocIds.contains(news.docId)) {
                exposedDocIds.add(news.docId);
                reportRelativeExposure(news);
                ServiceLocator.getWeixinTopicService().reportUrlAsync(news.docId);
            }
        }
    }

    /**
     * Sends one stats event for ad relatives of types 21 to 24. The event depends on the type and
     * on whether this article is a video. Other types send nothing.
     */
    private void reportRelativeExposure(NewsEntity news) {
        if (article == null) return;
        if (article.isVideo()) {
            switch (news.type) {
                case 21:
                    DataSend.sendLogPair("39", "79");
                    break;
                case 22:
                    DataSend.sendLogPair("39", "81");
                    break;
                case 23:
                    DataSend.sendLogPair("39", "83");
                    break;
                case 24:
                    DataSend.sendLogPair("39", "85");
                    break;
            }
        } else {
            switch (news.type) {
                case 21:
                    DataSend.sendLogPair("39", "71");
                    break;
                case 22:
                    DataSend.sendLogPair("39", "73");
                    break;
                case 23:
                    DataSend.sendLogPair("39", "75");
                    break;
                case 24:
                    DataSend.sendLogPair("39", "77");
                    break;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void bindTag(TextView tagTv, RecyclingImageView tagImg, NewsEntity item) {
        // With no item or tag, both views are hidden.
        if (item == null || item.tag == null) {
            if (tagTv != null) {
                tagTv.setVisibility(View.GONE);
            }
            if (tagImg != null) {
                tagImg.setVisibility(View.GONE);
            }
        } else {
            NewsEntityTag tag = item.tag;
            String imgUrl = tag.getImageUrl();
            // A tag image URL wins over text: the image is loaded and shown, and the text view is
            // hidden.
            if (tagImg != null && !TextUtils.isEmpty(imgUrl)) {
                ImageCache.create(imgUrl).into(tagImg);
                tagImg.setVisibility(View.VISIBLE);

                if (tagTv != null) {
                    tagTv.setVisibility(View.GONE);
                }
            } else {
                // Text needs both a label and a color. If either is missing, tagTv keeps whatever
                // visibility it already had, which matters when views are reused.
                if (tagTv != null && !TextUtils.isEmpty(tag.getText()) && !TextUtils.isEmpty(tag.getColor())) {
                    tagTv.setVisibility(View.VISIBLE);
                    String s = tag.getText();
                    // Labels are cut to their first four characters.
                    if (s.length() > 4) {
                        s = s.substring(0, 4);
                    }
                    tagTv.setText(s);

                    // Every label except the advertising one gets a 2px outline in its own color.
                    // The advertising label uses the theme tag color at a larger size and no
                    // background.
                    if (!s.equals("广告")) {
                        try {
                            // The color string comes without a leading '#'; if it cannot be
                            // parsed, the text view is hidden.
                            int tagColor = Color.parseColor("#" + tag.getColor());
                            NightColorFilterDrawable drawable = new NightColorFilterDrawable();
                            drawable.setColor(Color.TRANSPARENT);
                            drawable.setCornerRadius(4);
                            drawable.setStroke(2, tagColor);
                            tagTv.setTextSize(10f);
                            tagTv.setTextColor(tagColor);
                            tagTv.setGravity(Gravity.CENTER);
                            ViewUtils.setBackgroundCompat(tagTv, drawable);
                        } catch (Exception e) {
                            tagTv.setVisibility(View.GONE);
                        }
                    } else {// advertising color
                        tagTv.setTextSize(12f);
                        NightViewUtils.applyTextColor(tagTv, R.color.feed_tag_text_bg);
                        ViewUtils.setBackgroundCompat(tagTv, null);
                    }
                }
                if (tagImg != null) {
                    tagImg.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Same image test as filterBrokenImages: true for a missing or empty list or an empty first
     * entry.
     */
    public boolean isEmptyImages(NewsEntity relative) {
        return ListUtils2.isEmpty(relative.imageList) || TextUtils.isEmpty(relative.imageList.get(0));
    }

    @Override
    public ColorDrawable getBottomBackgroundDrawable() {
        return new ColorDrawable(activity.getResources().getColor(R.color.bottom_background));
    }

    @NonNull
    public String formatPlayCount(NewsEntity news) {
        // Counts of 100000 or more are shown in units of 10000 with integer division, e.g. 256000
        // gives "25w+" before the suffix.
        if (news.readNum >= 10_0000) {
            return news.readNum / 10000 + "w+次播放";
        }
        return news.readNum + "次播放";
    }

    @NonNull
    public String formatReadCount(NewsEntity news) {
        int readNum = news.readNum;

        // Counts of 100000 or more use a fixed string with no number.
        if (readNum >= 10_0000) { // >= 10W
            return activity.getString(R.string.weixin_read_num_wan);
        } else {
            if (readNum < 2000) { // < 2000
                Random random = new Random();

                // nextInt(1800) + 200 gives a value from 200 to 1999. It is written back into
                // news.readNum, and since it stays under 2000, a later call draws a new one.
                readNum = random.nextInt(1800) + 200;
                news.readNum = readNum;

                return activity.getString(R.string.weixin_read_num, readNum);
            } else {
                return activity.getString(R.string.weixin_read_num, readNum);
            }
        }
    }

    @NonNull
    public String getSourceOrDefault(NewsEntity news) {
        String source = news.source;
        // A null or empty source falls back to a fixed label.
        if (TextUtils.isEmpty(source)) {
            source = "未知";
        }
        return source;
    }

    /**
     * For a video article with a non-null comment, the click goes to readCallback. In every other
     * case, including a null comment, it goes to this adapter's onCommentClick.
     */
    public void gotoVideoCommentDetail(CommentEntity entity, int position) {

        if (DebugLog.debugEnabled) DebugLog.debug("handy", "gotoVideoCommentDetail  [comment, position] ");
        if (entity != null && article != null && article.isVideo()) {
            if (readCallback != null) {
                readCallback.onCommentClick(entity, position);
            }
        } else {
            onCommentClick(entity, position);
        }
    }

    /**
     * True when any CommentItem in the current list has this id.
     */
    public boolean hasComment(final String id) {
        return ListUtils2.anyMatch(items, new Predicate<AdapterItem>() {
            @Override
            public boolean apply(AdapterItem adapterItem) {
                return matchesId(adapterItem);
            }

            public boolean matchesId(AdapterItem adapterItem) {
                return (adapterItem instanceof CommentItem)
                        && ((CommentItem) adapterItem).entity.id.equals(id);
            }
        });
    }

    /**
     * Returns the live list, not a copy, so callers see later changes, and replaceItems swaps it
     * for a new one.
     */
    @Override
    public List<AdapterItem> getItems() {
        return items;
    }

}
