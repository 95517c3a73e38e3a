/*
 * Supplies the rows of a news feed RecyclerView. Each FeedItem's type field chooses a layout and a
 * holder in onCreateViewHolder. onBindViewHolder then either fills the few row kinds bound in this
 * class (separator, subscription suggestions, multi-image strip, vote, novel, cartoon, single
 * video) or hands the entity to the holder's own dispatchBindView. The items list is the only
 * source of positions and types, and setItems can put a cached pinned block, framed by placeholder
 * and line rows, in front of new data. Holders join attachedHolders when attached and leave it
 * when detached, and the auto-play, pause and refresh methods walk only that set. Clicks go to a
 * NewsItemListener, and read-aloud state reaches rows through the "tts" partial-bind payload.
 */
package com.evrovan.weixintopic.read.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.ErrorReporter;
import com.evrovan.utils.ViewUtils;
import com.evrovan.video.fragment.PlayerFacade;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ArticleCache;
import com.evrovan.weixintopic.ArticleFavorHelper;
import com.evrovan.weixintopic.ImageSizeHelper;
import com.evrovan.weixintopic.TopicUtils;
import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity;
import com.evrovan.weixintopic.read.adapter.holder.AdVideoHolder;
import com.evrovan.weixintopic.read.adapter.holder.AdVideoVTabHolder;
import com.evrovan.weixintopic.read.adapter.holder.BigPicHolder;
import com.evrovan.weixintopic.read.adapter.holder.CommonHolder;
import com.evrovan.weixintopic.read.adapter.holder.Expandable;
import com.evrovan.weixintopic.read.adapter.holder.FeedHotWordHolder;
import com.evrovan.weixintopic.read.adapter.holder.Foldable;
import com.evrovan.weixintopic.read.adapter.holder.FullTextHolder;
import com.evrovan.weixintopic.read.adapter.holder.FunnyHolder;
import com.evrovan.weixintopic.read.adapter.holder.FunnyMultiHolder;
import com.evrovan.weixintopic.read.adapter.holder.FunnySingleImgHolder;
import com.evrovan.weixintopic.read.adapter.holder.FunnyTextHolder;
import com.evrovan.weixintopic.read.adapter.holder.FunnyVideoHolder;
import com.evrovan.weixintopic.read.adapter.holder.GifHolder;
import com.evrovan.weixintopic.read.adapter.holder.Holder;
import com.evrovan.weixintopic.read.adapter.holder.InterestBigImgHolder;
import com.evrovan.weixintopic.read.adapter.holder.InterestCardHolder;
import com.evrovan.weixintopic.read.adapter.holder.MorePicHolder;
import com.evrovan.weixintopic.read.adapter.holder.NewCommonHolder;
import com.evrovan.weixintopic.read.adapter.holder.OnePicHolder;
import com.evrovan.weixintopic.read.adapter.holder.OneVideoHolder;
import com.evrovan.weixintopic.read.adapter.holder.PushMorePicHolder;
import com.evrovan.weixintopic.read.adapter.holder.PushNoPicHolder;
import com.evrovan.weixintopic.read.adapter.holder.PushOnePicHolder;
import com.evrovan.weixintopic.read.adapter.holder.PushOneVideoHolder;
import com.evrovan.weixintopic.read.adapter.holder.SatinImageHolder;
import com.evrovan.weixintopic.read.adapter.holder.SatinVideoHolder;
import com.evrovan.weixintopic.read.adapter.holder.SmallVideoCardHolder;
import com.evrovan.weixintopic.read.adapter.holder.SogouAccountsHolder;
import com.evrovan.weixintopic.read.adapter.holder.SpecialTopicBigPicHolder;
import com.evrovan.weixintopic.read.adapter.holder.SpecialTopicNoPicHolder;
import com.evrovan.weixintopic.read.adapter.holder.SpecialTopicOnePicHolder;
import com.evrovan.weixintopic.read.adapter.holder.TopLineHolder;
import com.evrovan.weixintopic.read.adapter.holder.TopPlaceHolder;
import com.evrovan.weixintopic.read.adapter.holder.VideoBigPicHolder;
import com.evrovan.weixintopic.read.adapter.holder.VideoHolder;
import com.evrovan.weixintopic.read.adapter.holder.VideoHolderSuchASRec;
import com.evrovan.weixintopic.read.adapter.holder.VideoPlayerHost;
import com.evrovan.weixintopic.read.adapter.holder.VoteHolder;
import com.evrovan.weixintopic.read.entity.FeedItem;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.PollOption;
import com.evrovan.weixintopic.read.entity.RecommendFeed;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.read.model.NewsTable;
import com.evrovan.weixintopic.read.model.ReadRecordManager;
import com.evrovan.weixintopic.read.view.NewsListRecSubLayout;
import com.evrovan.weixintopic.read.view.TrimLinearLayoutTextView;
import com.evrovan.weixintopic.tts.TTSPlayerController;
import com.evrovan.weixintopic.tts.bean.ArticleItem;
import com.video.player.sogo.PlayState;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Row view types are the raw FeedItem.type ints returned by getItemViewType, so any new type needs
 * a case in onCreateViewHolder and, unless its holder binds itself through dispatchBindView, a
 * case in bindViewHolder; negative codes such as -51 and -27 are valid types too.
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FeedTypes {

    /**
     * Obtained from the system service in the constructor, and used both to create holders and by
     * the item factory in bindRecSubHolder.
     */
    public LayoutInflater inflater;

    /**
     * May stay null; every callback site in this class checks for null first, so taps are ignored
     * until setListener is called.
     */
    public NewsItemListener listener;

    /**
     * Backing list for positions and view types. setItems and setItemsSilently replace the
     * reference with a clone, so a list obtained earlier from getItems may no longer be the live
     * one after either call.
     */
    private ArrayList<FeedItem> items = new ArrayList<FeedItem>();

    public ChannelEntity channel;
    public Context context;

    /**
     * Built with the context and the argument 1; setListener gives it the same listener, and
     * bindStatusViews and bindStatusViewArrays delegate to it.
     */
    private AppDownloadHelper holderBinder;
    public boolean isLoadingMore;
    /**
     * Also written by setReadModeEnabled, so whichever of the two setters ran last decides what
     * isNightMode returns.
     */
    private boolean nightMode = false;

    public boolean swipeEnabled = false;
    /**
     * Scratch rectangle shared by both auto-play scans; each getLocalVisibleRect call overwrites
     * it, so it only holds the holder currently being checked.
     */
    private Rect visibleRect = new Rect();
    public VideoHolder videoHolder = null;
    public SatinVideoHolder satinVideoHolder = null;

    /**
     * Filled in onViewAttachedToWindow and emptied in onViewDetachedFromWindow. It is a HashSet,
     * so iteration order is unspecified and not screen order, which matters wherever a scan acts
     * on the first match and stops.
     */
    private Set<RecyclerView.ViewHolder> attachedHolders = new HashSet<>();
    /**
     * Static, so one value is shared by every adapter instance and every recommendation strip
     * bound through bindRecommendList. It stays 0 until the first scroll, then becomes 1 when dx >
     * 0 and 2 otherwise.
     */
    private static int scrollDirection = 0;//滚动方向， 默认不滚动
    /**
     * Links already sent by reportLinkVisit. Lookups scan the ArrayList linearly, and nothing in
     * this class clears it, so it grows for the life of the adapter.
     */
    ArrayList<String> reportedUrls = new ArrayList<String>();


    public void setSwipeEnabled(boolean enable) {
        swipeEnabled = enable;
    }

    public Context getContext() {
        return context;
    }


    /**
     * The channel is dereferenced without a null check in setItems, isChannelReadable and
     * bindSeparateHolder, so it must be non-null for those to work.
     */
    public NewsAdapter(Context context, ChannelEntity channel) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        this.channel = channel;
        holderBinder = new AppDownloadHelper(context, 1);
    }

    public void setNightMode(boolean isNightMode) {
        this.nightMode = isNightMode;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    /**
     * Whether the feed is being read aloud (the TTS player bar shows); the page sets it. It is kept
     * in nightMode, which the row binders read through isNightMode to show the voice icon.
     */
    public void setReadModeEnabled(boolean readModeEnabled) {
        this.nightMode = readModeEnabled;
    }

    /**
     * Keeps at most one read-aloud row, the one whose docId matches articleItem, at the given
     * state. For example, if entity X holds state 1 and Y is now being read with inTtsState 1, X
     * drops to 0 and Y rises to 1, is marked read, and both rows get a "tts" partial rebind. Only
     * entities whose isTtsEnabled is true are touched.
     */
    public void updateTtsState(int inTtsState, ArticleItem articleItem) {
        if (items == null) {
            return;
        }
        for (FeedItem item : items) {
            if (item instanceof NewsEntity) {
                NewsEntity entity = (NewsEntity) item;
                if (entity.isTtsEnabled()) {
                    // An entity at state 1 is reset to 0 when there is no current article or the
                    // current article's docId differs; a null articleItem therefore clears every
                    // entity at state 1.
                    if (entity.extraCountJ == 1 && (articleItem == null || !TextUtils.equals(articleItem.getDocId(), entity.docId))) {
                        entity.extraCountJ = 0;
                        // The "tts" payload routes through the payload overload of
                        // onBindViewHolder into the holder's buildPartView instead of a full
                        // rebind. The position comes from a linear indexOf scan.
                        notifyItemChanged(items.indexOf(item), "tts");
                    }
                    // Only changes the state when it differs from the stored one, so repeating the
                    // same call sends no further notifications.
                    if (articleItem != null && TextUtils.equals(articleItem.getDocId(), entity.docId) && entity.extraCountJ != inTtsState) {
                        entity.extraCountJ = inTtsState;
                        // Reaching state 1 also marks the link as read in NewsTable and sets the
                        // entity's read flag. Other states leave the read record alone.
                        if (inTtsState == 1) {
                            NewsTable.updateReadState(entity.link, 1);
                            entity.setReadFlag(1);
                        }
                        notifyItemChanged(items.indexOf(item), "tts");
                    }
                } else {
                    continue;
                }
            }
        }
    }

    /**
     * Makes the same state changes as updateTtsState but calls no notify method, so the caller
     * must refresh the list itself. Every entry is visited.
     */
    public void updateTtsStateSilently(int inTtsState, ArticleItem articleItem) {
        if (items == null) {
            return;
        }
        for (FeedItem item : items) {
            if (item instanceof NewsEntity) {
                NewsEntity entity = (NewsEntity) item;
                if (entity.isTtsEnabled()) {
                    // The same two rules as updateTtsState, applied in the same order, so a
                    // matching entity can be reset to 0 and then set to the new state in one pass.
                    if (entity.extraCountJ == 1 && (articleItem == null || !TextUtils.equals(articleItem.getDocId(), entity.docId))) {
                        entity.extraCountJ = 0;
                    }
                    if (articleItem != null && TextUtils.equals(articleItem.getDocId(), entity.docId) && entity.extraCountJ != inTtsState) {
                        entity.extraCountJ = inTtsState;
                        if (inTtsState == 1) {
                            NewsTable.updateReadState(entity.link, 1);
                            entity.setReadFlag(1);
                        }
                    }
                } else {
                    continue;
                }
            }
        }
    }


    /**
     * Stores the field name on the entity with setExtraKey and then requests a full rebind without
     * a payload, so the whole row is rebound. A null item is ignored.
     */
    public void updateItemField(NewsEntity item, String fieldName) {
        if (item == null) return;
        item.setExtraKey(fieldName);
        notifyItemChanged(items.indexOf(item));
    }


    /**
     * The same listener also goes to the download helper, so download rows report through it too.
     */
    public void setListener(NewsItemListener listener) {
        this.listener = listener;
        holderBinder.setListener(listener);
    }

    /**
     * Inserts only when the position is inside the current list and no NewsEntity already has the
     * same docId; it returns whether the insertion happened.
     */
    public boolean insertItem(int position, NewsEntity newsEntity) {
        boolean insertFlag = true;
        if (DebugLog.debugEnabled) {
            DebugLog.info("handy", "insertNewsItemToPostion " + items.size() + " [postion, newsEntity] " + newsEntity.title);
        }
        // The position must be strictly less than the size, so appending at the end (position ==
        // size) and inserting into an empty list both return false.
        if (position < items.size()) {
            int size = items.size();
            //若列表已有相同docId的item，则不插入
            for (int i = 0; i < size; i++) {

                // Items that are not NewsEntity are skipped in the duplicate check, and the scan
                // stops at the first docId match.
                if (items.get(i) instanceof NewsEntity) {
                    NewsEntity item = (NewsEntity) items.get(i);
                    if (item.docId.equals(newsEntity.docId)) {
                        insertFlag = false;
                        if (DebugLog.debugEnabled) {
                            DebugLog.debug("handy", "the same id  [postion, newsEntity] ");
                        }
                        break;
                    }
                }
            }


            if (insertFlag) {
                // Every entity inserted this way gets hiddenFlag set to true before it becomes
                // visible.
                newsEntity.hiddenFlag = true;
                items.add(position, newsEntity);
                // Only the new row is announced, so rows after it shift without rebinding, and any
                // positions captured in their click listeners stay as they were at bind time.
                notifyItemInserted(position);
            }
            return insertFlag;
        } else {
            return false;
        }
    }

    public ArrayList<FeedItem> getItems() {
        return items;
    }

    /**
     * Removes only the first item whose link equals the argument. An item with a null link throws
     * inside the loop; the catch block logs this only in debug builds, and the scan ends there.
     */
    public void removeItemByLink(String link) {
        try {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                FeedItem item = items.get(i);
                if (item.link.equals(link)) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.info("handy", "remove " + i + " [link] " + item.link);
                    }
                    items.remove(i);
                    notifyItemRemoved(i);
                    return;
                }
            }
        } catch (Exception e) {
            if (DebugLog.debugEnabled) {
                DebugLog.error("handy", "remove  [Exception] " + e.getLocalizedMessage());
            }
        }
    }


    /**
     * Finds the item with indexOf, which uses equals. If the item is absent, the index is -1 and
     * remove throws; the exception is caught and printed, and the list is left unchanged.
     */
    public void removeItem(FeedItem feedItem) {
        try {
            if (items.size() > 0) {
                int index = items.indexOf(feedItem);
                if (DebugLog.debugEnabled) {
                    DebugLog.info("handy", "remove  [item] " + index);
                }
                items.remove(index);
                notifyItemRemoved(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With empty input the list is cleared and the cache is not consulted. Otherwise the cached
     * pinned articles for this channel go in front. For example, cache [A(topic), B, C(type 66)]
     * becomes [place(49), A, B, line(48), C], and that block precedes the new items. No notify
     * method is called here, so the caller must refresh the list.
     */
    public void setItems(ArrayList<FeedItem> newItems) {
        if (ListUtils2.isEmpty(newItems)) {
            items.clear();
        } else {
            // ArrayList.clone is shallow: later changes to the caller's list do not reach the
            // adapter, but the entity objects are shared.
            items = (ArrayList<FeedItem>) newItems.clone();

            // The returned cache list is modified below by remove and add, so those changes apply
            // to whatever list ArticleCache handed back.
            final List<FeedItem> sourceCache = ArticleCache.getCachedArticles(channel.getId());

            if (!ListUtils2.isEmpty(sourceCache)) {

                FeedItem bottomLastItem = null;

                //从后往前取出类型为66的item，置顶内容之后再把它加回末尾
                for (int i = sourceCache.size() - 1; i >= 0; i--) {
                    final FeedItem feedItem = sourceCache.get(i);
                    // Scans from the end and takes only the last type-66 item; any earlier type-66
                    // items stay where they are.
                    if (null != feedItem && feedItem.type == 66) {
                        bottomLastItem = sourceCache.remove(i);
                        break;
                    }
                }

                //首项不是置顶占位/分隔项时，在前后加上占位与分隔项
                if (sourceCache.size() > 0 && sourceCache.get(0).type != 48 && sourceCache.get(0).type != 49 && sourceCache.get(0).isTopicType()) {
                    // Framing needs a non-empty cache whose first item is a topic type and not
                    // already a 48 or 49 row; the placeholder goes first and the line row is
                    // appended after the cached articles.
                    sourceCache.add(0, createTopPlaceItem());
                    sourceCache.add(createTopLinkItem());
                }

                // The type-66 item is re-added after the line row, so it always ends the pinned
                // block when it was present.
                if (null != bottomLastItem) {
                    sourceCache.add(bottomLastItem);
                }

                // Inserted at index 0 of the fresh clone, so the pinned block comes before all new
                // items.
                items.addAll(0, sourceCache);
            }

        }
    }

    @NotNull
    private NewsEntity createTopLinkItem() {
        NewsEntity topLink = new NewsEntity();
        topLink.type = 48;
        topLink.link = "top_link";
        topLink.docId = "top_docId";
        topLink.moreHidden = true;
        return topLink;
    }


    @NotNull
    private NewsEntity createTopPlaceItem() {
        NewsEntity topPlace = new NewsEntity();
        topPlace.type = 49;
        topPlace.link = "top_place";
        topPlace.docId = "top_docId_place";
        topPlace.moreHidden = true;
        return topPlace;
    }

    /**
     * Replaces the list like setItems but never adds the cached pinned block and ignores the
     * night-mode argument; no notify method is called either.
     */
    public void setItemsSilently(ArrayList<FeedItem> newItems, boolean nightMode) {
        if (ListUtils2.isEmpty(newItems)) {
            items.clear();
        } else {

            items = (ArrayList<FeedItem>) newItems.clone();

        }
    }

    /**
     * Only attached SpecialTopicBigPicHolder rows are paused; rows off screen are not reached.
     */
    public void pauseSpecialTopicHolders() {
        for (RecyclerView.ViewHolder holder : attachedHolders) {
            if (holder instanceof SpecialTopicBigPicHolder) {
                ((SpecialTopicBigPicHolder) holder).pauseScroll();
            }
        }
    }

    /**
     * Calls the matching restyle method on each attached holder kind; any other holder type is
     * skipped.
     */
    public void refreshSpecialTopicHolders() {
        for (RecyclerView.ViewHolder holder : attachedHolders) {
            if (holder instanceof SpecialTopicBigPicHolder) {
                ((SpecialTopicBigPicHolder) holder).updateTitleStyle();
            } else if (holder instanceof SpecialTopicOnePicHolder) {
                ((SpecialTopicOnePicHolder) holder).updateTitleStyle();
            } else if (holder instanceof SpecialTopicNoPicHolder) {
                ((SpecialTopicNoPicHolder) holder).updateTitleSpans();
            } else if (holder instanceof NewCommonHolder) {
                ((NewCommonHolder) holder).applyTagStyle();
            }
        }
    }

    /**
     * The ad or folding pass runs before the expandable pass, and the two are independent, so each
     * can act on one holder.
     */
    public void playVisibleVideos() {
        autoPlayAdVideo();
        autoPlayVisibleHolder();
    }

    /**
     * Attached holders that are not a FunnyHolder are skipped.
     */
    public void pauseFunnyHolders() {
        for (RecyclerView.ViewHolder holder : attachedHolders) {
            if (holder instanceof FunnyHolder) {
                ((FunnyHolder) holder).clearState();
            }
        }
    }

    /**
     * Makes the same clearState call on the same attached FunnyHolder rows as pauseFunnyHolders.
     */
    public void resumeFunnyHolders() {
        for (RecyclerView.ViewHolder holder : attachedHolders) {
            if (holder instanceof FunnyHolder) {
                ((FunnyHolder) holder).clearState();
            }
        }
    }

    /**
     * Calls fold() on at most one attached Foldable holder that is at least 90 percent visible,
     * and does nothing while the shared player is preparing, loading, playing or paused.
     */
    public void autoPlayAdVideo() {
        PlayerFacade controller = PlayerFacade.getInstance();
        final PlayState playState = controller.getPlayState();
        // Any of these four states means the player is busy, so the scan is skipped entirely.
        if (playState == PlayState.PREPARE_LOAD
                || playState == PlayState.LOADING
                || playState == PlayState.PLAY
                || playState == PlayState.PAUSE) {
            return;
        } else {
            for (RecyclerView.ViewHolder attachedHolder : attachedHolders) {

                if (attachedHolder instanceof Foldable) {
                    Foldable holder = (Foldable) attachedHolder;
                    if (DebugLog.debugEnabled)
                        DebugLog.info("handy", " isAutoPlay " + holder.isFolded());

                    // A folded holder ends the whole scan with break, so holders met after it in
                    // HashSet order are never checked.
                    if (holder.isFolded()) {
                        break;
                    }

                    View itemView = attachedHolder.itemView;

                    if (itemView.getLocalVisibleRect(visibleRect)) {
                        int visibleHeight = visibleRect.height();
                        // Despite its name, the threshold is nine tenths of the row height: for a
                        // 400-pixel row, 360 pixels must be visible, so 380 passes and 300 does
                        // not.
                        int itemHalfHeight = itemView.getHeight() * 9 / 10;
                        if (visibleHeight >= itemHalfHeight) {
                            if (DebugLog.debugEnabled)
                                DebugLog.debug("adVideo", "visibleHeight " + visibleHeight + " itemHalfHeight " + itemHalfHeight);
                            // Funny multi-image and single-image rows fold whether or not
                            // text-to-speech is playing; all other Foldable rows fold only while
                            // TTSPlayerController reports it is not playing.
                            if (holder instanceof FunnyMultiHolder || holder instanceof FunnySingleImgHolder) {
                                holder.fold();
                            } else if (!TTSPlayerController.getInstance().isPlaying()) {
                                holder.fold();
                            }
                            // Returns after the first qualifying holder even when fold was skipped
                            // because of text-to-speech, so no other holder is tried.
                            return;
                        }
                    }
                }
            }
        }

    }


    /**
     * Resumes scrolling on SpecialTopicBigPicHolder rows and toggles the first collapsed
     * Expandable row that is at least two thirds visible.
     */
    public void autoPlayVisibleHolder() {
        for (RecyclerView.ViewHolder attachedHolder : attachedHolders) {
            if (attachedHolder instanceof SpecialTopicBigPicHolder) {
                ((SpecialTopicBigPicHolder) attachedHolder).resumeScroll();
            } else if (attachedHolder instanceof Expandable) {
                Expandable holder = (Expandable) attachedHolder;
                // Already expanded holders are skipped, so a second call does not toggle them
                // back.
                if (holder.isExpanded()) continue;
                View itemView = attachedHolder.itemView;
                if (itemView.getLocalVisibleRect(visibleRect)) {
                    int visibleHeight = visibleRect.height();
                    // For example, a 300-pixel row needs 200 visible pixels; the integer division
                    // truncates, so a 100-pixel row needs 66.
                    int itemHalfHeight = 2 * itemView.getHeight() / 3;//最少2/3可见时才可以自动播放
                    if (visibleHeight >= itemHalfHeight) {
                        if (DebugLog.debugEnabled)
                            DebugLog.debug("handy", "visibleHeight " + visibleHeight + " itemHalfHeight " + itemHalfHeight);
                        holder.toggle();
                        // The break ends the whole loop, so special-topic rows that come later in
                        // HashSet order are not resumed in this pass.
                        break;
                    }
                }
            }
        }
    }


    /**
     * The id equals the position, so it changes whenever rows are inserted or removed before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Handles the view types with binders in this class and passes every other type to
     * Holder.dispatchBindView; a holder that is not a Holder gets no binding in the default
     * branch.
     */
    private void bindViewHolder(int position, int type, RecyclerView.ViewHolder holder) {
        FeedItem entity = items.get(position);
        switch (type) {
            case 4://分隔线
                // The casts depend on onCreateViewHolder having made the matching holder for the
                // same type code; a mismatch throws and is caught and reported in
                // onBindViewHolder.
                bindSeparateHolder(((SeparateHolder) holder), ((NewsEntity) entity));
                break;
            case 5:
                bindRecSubHolder(((RecSubHolder) holder), ((RecommendFeed) entity));
                break;
            case 6:
            case 7:
                bindBigMoreHolder(((BigMoreHolder) holder), ((NewsEntity) entity), position);
                break;
            case 10:
                bindVoteHolder(((VoteHolder) holder), ((NewsEntity) entity));
                break;
            case 14://小说
                bindNovelHolder(((NovelHolder) holder), ((NewsEntity) entity), position);
                break;
            case 15://动漫
                bindCartoonHolder(((CartoonHolder) holder), ((NewsEntity) entity), position);
                break;
            case 16:
                bindOneVideoHolder(((OneVideoHolder) holder), ((NewsEntity) entity), position);
                break;
            // The default branch casts the item to NewsEntity, so any other FeedItem kind with an
            // unlisted type fails here.
            default://统一绑定数据
                if (holder instanceof Holder) {
                    ((Holder) holder).dispatchBindView((NewsEntity) entity, position);
                }
                break;
        }
    }


    /**
     * Rebuilds the account list from feed.subscribeList on each bind and logs the event pair on
     * every bind, including rebinds of the same row.
     */
    private void bindRecSubHolder(RecSubHolder holder, final RecommendFeed feed) {
        holder.titleView.setText(feed.title);
        holder.recSubLayout.addChild(feed.subscribeList,
                new NewsListRecSubLayout.ItemViewFactory<SubscribeAccount>() {

                    @Override
                    public TrimLinearLayoutTextView createView(SubscribeAccount model) {
                        // Inflated without a parent, so the item's root layout parameters from XML
                        // are not applied.
                        TrimLinearLayoutTextView item = (TrimLinearLayoutTextView) inflater.
                                inflate(R.layout.adapter_news_recsub_item, null);
                        item.setText(model.name);
                        boolean isHot = model.hasVipTag();
                        if (isHot) {
                            Drawable hotDrawable = context.getResources().
                                    getDrawable(R.drawable.weixin_newslist_hot_ic);
                            if (hotDrawable != null) {
                                hotDrawable.setBounds(0, 0, hotDrawable.getMinimumWidth(),
                                        hotDrawable.getMinimumHeight());
                                item.setCompoundDrawables(hotDrawable, null, null, null);
                            }
                        } else {
                            // The explicit null clears a hot icon that a recycled view may still
                            // carry from an earlier account.
                            Drawable hotDrawable = null;
                            item.setCompoundDrawables(hotDrawable, null, null, null);
                        }
                        return item;
                    }
                });

        holder.recSubLayout.setOnItemClickListener(new NewsListRecSubLayout.ItemClickListener() {

            @Override
            public void onItemClick(final int position) {
                if (listener != null) {
                    // The click position indexes feed.subscribeList, so the list must keep the
                    // same order as the children built by addChild.
                    listener.onSubItemClicked(feed.subscribeList.get(position));
                }
            }
        });

        DataSend.sendLogPair("38", "43");
    }

    /**
     * Fills the title, meta counters, a horizontal strip of up to four images with an optional
     * more tag, the more button, the summary and the tag badge.
     */
    private void bindBigMoreHolder(final BigMoreHolder holder, final NewsEntity entity, final int position) {

        holder.titleView.setText(entity.title);

        TextViewHelper.applyTagTheme(holder.titleView, entity);
        TextViewHelper.placeholderBind(entity, holder.sourceView, holder.readNumView, holder.timeView, holder.commentNumView);
        // A null, empty or whitespace-only source hides the view; a valid source only sets the
        // text, so visibility in that case is left to the earlier placeholderBind call.
        if (TextUtils.isEmpty(entity.source) || TextUtils.isEmpty(entity.source.trim())) {
            holder.sourceView.setVisibility(View.GONE);
        } else {
            holder.sourceView.setText(entity.source);
        }

        if (!TextUtils.isEmpty(entity.pubTime)) {
            holder.timeView.setText(TopicUtils.formatPublishTime(entity.pubTime));
            holder.timeView.setVisibility(View.VISIBLE);
        } else {
            holder.timeView.setVisibility(View.GONE);
        }


        // When related numbers are present, bindRelatedNum fills both counters and the read and
        // comment branches below are skipped.
        if (entity.getRelatedNum() != null) {
            if (holder.commentNumView != null && holder.readNumView != null) {
                TextViewHelper.bindRelatedNum(context, entity, holder.commentNumView, holder.readNumView);
            }
        } else {
            if (holder.readNumView != null) {
                // Counts of 100000 or more show the fixed "wan" string, positive counts are
                // formatted into the string (for example 2500), and zero or negative counts hide
                // the view; comments follow the same rule.
                if (entity.readNum >= 100000) {
                    holder.readNumView.setText(context.getResources().getString(R.string.weixin_read_num_wan));
                    holder.readNumView.setVisibility(View.VISIBLE);
                } else if (entity.readNum > 0) {
                    holder.readNumView.setText(context.getResources().getString(R.string.weixin_read_num, entity.readNum));
                    holder.readNumView.setVisibility(View.VISIBLE);
                } else {
                    holder.readNumView.setVisibility(View.GONE);
                }
            }

            if (holder.commentNumView != null) {
                if (entity.commentNum >= 100000) {
                    holder.commentNumView.setText(context.getResources().getString(R.string.weixin_comment_num_wan));
                    holder.commentNumView.setVisibility(View.VISIBLE);
                } else if (entity.commentNum > 0) {
                    holder.commentNumView.setText(context.getResources().getString(R.string.weixin_comment_num, entity.commentNum));
                    holder.commentNumView.setVisibility(View.VISIBLE);
                } else {
                    holder.commentNumView.setVisibility(View.GONE);
                }
            }
        }


        // Recycled rows still hold the previous entity's thumbnails, so the container is emptied
        // before any image views are added.
        holder.picContainer.removeAllViews();
        if (entity.imageList != null && entity.imageList.size() >= 1) {

            // Resets the strip to its start so a recycled row does not keep the old scroll offset.
            holder.picScroll.scrollTo(0, 0);

            int maxLength = entity.imageList.size();
            View moreTagView = null;
            // Four or more images are cut to four and followed by a tappable more tag: six images
            // give four thumbnails plus the tag, and exactly four also get the tag.
            if (maxLength >= 4) {
                maxLength = 4;
                moreTagView = inflater.inflate(R.layout.adapter_news_big_more_tag, holder.picContainer, false);
                setItemClickListeners(moreTagView, entity, position);
            }
            for (int i = 0; i < maxLength; i++) {
                View convertView = inflater.inflate(R.layout.adapter_news_big_more_item_pic, holder.picContainer,
                        false);
                holder.picContainer.addView(convertView);
                RecyclingImageView thumble = (RecyclingImageView) convertView.findViewById(R.id.im_pic);
                final ViewGroup.LayoutParams layoutParams = thumble.getLayoutParams();
                // Type 7 uses wide 240 by 170 dp thumbnails, and every other type uses 140 by 170
                // dp.
                if (entity.type == 7) {
                    layoutParams.width = ScreenUtils.dpToPx(240f);
                    layoutParams.height = ScreenUtils.dpToPx(170f);
                } else {
                    layoutParams.width = ScreenUtils.dpToPx(140f);
                    layoutParams.height = ScreenUtils.dpToPx(170f);
                }
                thumble.setLayoutParams(layoutParams);
                // The index passed is the image's place in the strip (0 to 3), not the adapter
                // position.
                setImageClickListeners(thumble, entity, i);
                ImageCache.create(entity.imageList.get(i)).placeholder(getPlaceholderColor()).into(thumble);
            }
            if (null != moreTagView) {
                holder.picContainer.addView(moreTagView);
            }

        }

        // INVISIBLE hides the button but keeps its space, so the row layout stays the same with or
        // without it.
        if (entity.moreHidden) {
            holder.moreView.setVisibility(View.INVISIBLE);
        } else {
            holder.moreView.setVisibility(View.VISIBLE);
        }
        // The touch area is widened before the listener is set, so taps near the small icon still
        // reach it.
        ViewUtils.expandDefaultTouchArea(holder.moreView);
        holder.moreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The negative dp offsets go to the listener along with the tapped view and
                    // holder.
                    int offsetX = ScreenUtils.dpToPx(-103f);
                    int offsetY = ScreenUtils.dpToPx(-42f);
                    listener.onMoreClicked((ImageView) view, offsetX, offsetY, entity, holder);
                }
            }
        });

        if (null != holder.summaryView) {
            if (entity != null && !TextUtils.isEmpty(entity.summary)) {
                holder.summaryView.setVisibility(View.VISIBLE);
                holder.summaryView.setText(entity.summary);
            } else {
                holder.summaryView.setVisibility(View.GONE);
            }
        }

        // The whole row reports onItemPositionClicked with the position as of this bind.
        setItemClickListeners(holder.convertView, entity, position);

        TextViewHelper.bindTagBadge(holder.tagView, holder.tagImageView, entity);

    }

    /**
     * Returns a new drawable on each call, read from the bottom_background color resource, and is
     * used as the image loading placeholder.
     */
    public ColorDrawable getPlaceholderColor() {
        return new ColorDrawable(context.getResources().getColor(R.color.bottom_background));
    }

    /**
     * Delegates to the download helper for one set of status views.
     */
    public void bindStatusViews(NewsEntity entity, View downloadLayout, TextView packageNameView, TextView button) {
        holderBinder.bindSingle(entity, downloadLayout, packageNameView, button);
    }

    /**
     * Passes parallel arrays of layouts, names, buttons and progress views to the helper in one
     * call.
     */
    public void bindStatusViewArrays(NewsEntity entity, View[] layouts, TextView[] names, TextView[] buttons,
                                     TextView[] progress) {
        holderBinder.bindAll(entity, layouts, names, buttons, progress);
    }

    public AppDownloadHelper getHolderBinder() {
        return holderBinder;
    }

    /**
     * Returns the channel's isChannelId3 result, which is passed to holders such as
     * OneVideoHolder.updateAuxiliaryInfo.
     */
    public boolean isChannelReadable() {
        return channel.isChannelId3();
    }

    /**
     * Logs two statistics events on every bind; the separator line shows only for channels where
     * isChannelIdAbove100 is true.
     */
    private void bindSeparateHolder(final SeparateHolder holder, final NewsEntity entity) {
        DataSend.sendLogPair("38", "25");
        UmengStat.onEvent("weixin_list_refreshbar");
        if (channel.isChannelIdAbove100()) {
            holder.separateLineView.setVisibility(View.VISIBLE);
        } else {
            holder.separateLineView.setVisibility(View.GONE);
        }

        // A tap on the refresh area asks the listener to scroll to the top.
        holder.refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onScrollTopRequested();
                }
            }
        });
    }

    /**
     * The thumbnail loads only when the entity has at least one image, and the duration view is
     * hidden when videoTime is empty.
     */
    private void bindOneVideoHolder(final OneVideoHolder holder, final NewsEntity entity, final int position) {

        holder.titleView.setText(entity.title);

        TextViewHelper.applyTagTheme(holder.titleView, entity);

        if (entity.imageList != null && entity.imageList.size() >= 1) {
            //thumble
            ImageCache.create(entity.imageList.get(0)).placeholder(getPlaceholderColor()).into(holder.thumbView);
        }

        if (!TextUtils.isEmpty(entity.videoTime)) {
            holder.durationView.setVisibility(View.VISIBLE);
            holder.durationView.setText(entity.videoTime);
        } else {
            holder.durationView.setVisibility(View.GONE);
        }

        // Further fields and behavior are set by the holder itself: updateAuxiliaryInfo gets the
        // channel flag, then bindView gets the entity and position.
        holder.updateAuxiliaryInfo(entity, isChannelReadable());
        holder.bindView(entity, position);

        // Download status views are bound by the shared helper in the same way for every
        // single-video row.
        bindStatusViews(entity, holder.downloadLayout, holder.packageNameView, holder.downloadButton);

        setItemClickListeners(holder.convertView, entity, position);
    }

    /**
     * Uses the same counter rules as bindBigMoreHolder: related numbers first, otherwise the
     * 100000 threshold and hiding for zero.
     */
    private void bindNovelHolder(final NovelHolder holder, final NewsEntity entity, int position) {

        holder.titleView.setText(entity.title);

        TextViewHelper.applyTagTheme(holder.titleView, entity);
        TextViewHelper.placeholderBind(entity, holder.sourceView, holder.readNumView, holder.timeView, holder.commentNumView);

        if (entity.getRelatedNum() != null) {
            if (holder.commentNumView != null && holder.readNumView != null) {
                TextViewHelper.bindRelatedNum(context, entity, holder.commentNumView, holder.readNumView);
            }
        } else {
            if (holder.readNumView != null) {
                if (entity.readNum >= 100000) {
                    holder.readNumView.setText(context.getResources().getString(R.string.weixin_read_num_wan));
                    holder.readNumView.setVisibility(View.VISIBLE);
                } else if (entity.readNum > 0) {
                    holder.readNumView.setText(context.getResources().getString(R.string.weixin_read_num, entity.readNum));
                    holder.readNumView.setVisibility(View.VISIBLE);
                } else {
                    holder.readNumView.setVisibility(View.GONE);
                }
            }

            if (holder.commentNumView != null) {
                if (entity.commentNum >= 100000) {
                    holder.commentNumView.setText(context.getResources().getString(R.string.weixin_comment_num_wan));
                    holder.commentNumView.setVisibility(View.VISIBLE);
                } else if (entity.commentNum > 0) {
                    holder.commentNumView.setText(context.getResources().getString(R.string.weixin_comment_num, entity.commentNum));
                    holder.commentNumView.setVisibility(View.VISIBLE);
                } else {
                    holder.commentNumView.setVisibility(View.GONE);
                }
            }
        }

        // With no images, the thumbnail view is hidden rather than left showing a recycled
        // picture.
        if (entity.imageList != null && entity.imageList.size() >= 1) {
            holder.thumbView.setVisibility(View.VISIBLE);
            //thumble
            ImageCache.create(entity.imageList.get(0)).placeholder(getPlaceholderColor()).into(holder.thumbView);
        } else {
            holder.thumbView.setVisibility(View.GONE);
        }
        TextViewHelper.bindTagBadge(holder.tagView, holder.tagImageView, entity);
        if (entity.moreHidden) {
            holder.moreView.setVisibility(View.INVISIBLE);
        } else {
            holder.moreView.setVisibility(View.VISIBLE);
        }
        ViewUtils.expandDefaultTouchArea(holder.moreView);
        holder.moreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {

                    int offsetX = ScreenUtils.dpToPx(-103f);
                    int offsetY = ScreenUtils.dpToPx(-42f);
                    listener.onMoreClicked((ImageView) view, offsetX, offsetY, entity, holder);
                }
            }
        });

        setItemClickListeners(holder.convertView, entity, position);
    }

    /**
     * Same layout of work as bindNovelHolder, plus a video icon shown only when videoType equals
     * 1.
     */
    private void bindCartoonHolder(final CartoonHolder holder, final NewsEntity entity, int position) {

        holder.titleView.setText(entity.title);

        TextViewHelper.applyTagTheme(holder.titleView, entity);
        TextViewHelper.placeholderBind(entity, holder.sourceView, holder.readNumView, holder.timeView, holder.commentNumView);

        if (entity.videoType == 1) {
            holder.videoIconView.setVisibility(View.VISIBLE);
        } else {
            holder.videoIconView.setVisibility(View.GONE);
        }


        if (entity.getRelatedNum() != null) {
            if (holder.commentNumView != null && holder.readNumView != null) {
                TextViewHelper.bindRelatedNum(context, entity, holder.commentNumView, holder.readNumView);
            }
        } else {
            if (holder.readNumView != null) {
                if (entity.readNum >= 100000) {
                    holder.readNumView.setText(context.getResources().getString(R.string.weixin_read_num_wan));
                    holder.readNumView.setVisibility(View.VISIBLE);
                } else if (entity.readNum > 0) {
                    holder.readNumView.setText(context.getResources().getString(R.string.weixin_read_num, entity.readNum));
                    holder.readNumView.setVisibility(View.VISIBLE);
                } else {
                    holder.readNumView.setVisibility(View.GONE);
                }
            }

            if (holder.commentNumView != null) {
                if (entity.commentNum >= 100000) {
                    holder.commentNumView.setText(context.getResources().getString(R.string.weixin_comment_num_wan));
                    holder.commentNumView.setVisibility(View.VISIBLE);
                } else if (entity.commentNum > 0) {
                    holder.commentNumView.setText(context.getResources().getString(R.string.weixin_comment_num, entity.commentNum));
                    holder.commentNumView.setVisibility(View.VISIBLE);
                } else {
                    holder.commentNumView.setVisibility(View.GONE);
                }
            }
        }

        if (entity.imageList != null && entity.imageList.size() >= 1) {
            holder.thumbView.setVisibility(View.VISIBLE);
            //thumble
            ImageCache.create(entity.imageList.get(0)).placeholder(getPlaceholderColor()).into(holder.thumbView);
        } else {
            holder.thumbView.setVisibility(View.GONE);
        }

        TextViewHelper.bindTagBadge(holder.tagView, holder.tagImageView, entity);

        if (entity.moreHidden) {
            holder.moreView.setVisibility(View.INVISIBLE);
        } else {
            holder.moreView.setVisibility(View.VISIBLE);
        }
        ViewUtils.expandDefaultTouchArea(holder.moreView);
        holder.moreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {

                    int offsetX = ScreenUtils.dpToPx(-103f);
                    int offsetY = ScreenUtils.dpToPx(-42f);
                    listener.onMoreClicked((ImageView) view, offsetX, offsetY, entity, holder);
                }
            }
        });

        setItemClickListeners(holder.convertView, entity, position);
    }


    /**
     * The click reports the position captured now, so it reflects the row's place at bind time,
     * not later inserts or removes.
     */
    public void setItemClickListeners(View convertView, final NewsEntity entity, final int position) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemPositionClicked(entity, position);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false with no listener leaves the long press unconsumed.
                return listener != null ? listener.onItemLongClicked(entity) : false;
            }
        });
    }

    /**
     * Same pattern as setItemClickListeners, but the tap reports onImageClicked with the given
     * index.
     */
    public void setImageClickListeners(ImageView imageView, final NewsEntity entity, final int position) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClicked(entity, position);
                }
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return listener != null ? listener.onItemLongClicked(entity) : false;
            }
        });
    }

    //update related-recommend video data list
    public void bindRecommendList(Holder holder, List<NewsEntity> list, ChannelEntity channel, int currentPosition) {
        // Sets up the horizontal related-video strip inside a VideoPlayerHost holder; other
        // holders and a null holder are ignored, as is a host whose player has no RecyclerView.
        if (holder == null) {
            return;
        }
        if (holder instanceof VideoPlayerHost) {
            VideoPlayerHost host = (VideoPlayerHost) holder;
            if (host.getIVideo().getRecyclerView() != null) {
                // The player is reset before a new adapter and layout manager are attached, so
                // each call starts the strip from a fresh state.
                host.getIVideo().reset();
                LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                VideoRecommendAdapter adapter = new VideoRecommendAdapter(context, list, channel, currentPosition);
                host.getIVideo().getRecyclerView().setAdapter(adapter);
                host.getIVideo().getRecyclerView().setLayoutManager(manager);
                host.getIVideo().getRecyclerView().setHasFixedSize(true);
                // setOnScrollListener keeps a single listener, so calling this again for the same
                // player replaces the earlier one.
                host.getIVideo().getRecyclerView().setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Any dx that is not positive, including 0, records direction 2.
                        if (dx > 0) {
                            // 向右滚动
                            scrollDirection = 1;
                        } else {
                            // 向左滚动
                            scrollDirection = 2;
                        }
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // On idle, one event is always logged, and the direction is logged as "1"
                        // for 1 and "0" for 2; while the static value is still 0 no direction is
                        // logged.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            //空闲状态
                            DataSend.sendLogPair("38", "269");
                            switch (scrollDirection) {
                                case 1:
                                    DataSend.sendLogWithValue("38", "170", "1");
                                    break;
                                case 2:
                                    DataSend.sendLogWithValue("38", "170", "0");
                                    break;
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * 绑定投票数据
     *
     * @param holder : ViewHolder
     * @param entity : NewsEntity
     */
    private void bindVoteHolder(final VoteHolder holder, final NewsEntity entity) {
        // A null entity or holder is ignored.
        if (entity == null || holder == null) {
            return;
        }
        holder.title.setText(entity.getTitle());
        // Only exactly two options are supported; any other count returns after the title is set,
        // leaving the rest of a recycled row as it was.
        if (entity.getVoteOptions() == null || entity.getVoteOptions().size() != 2) {
            return;
        }
        //获取选项
        final PollOption option1 = (PollOption) entity.getVoteOptions().get(0);
        final PollOption option2 = (PollOption) entity.getVoteOptions().get(1);
        //加载投票后的状态
        boolean voted = NewsTable.isVoted(entity.link);
        //根据状态获取阅读量
        entity.readNum = voted ? NewsTable.getReadNum(entity.link) : entity.readNum;
        //设置阅读量
        if (entity.readNum >= 1000000) {
            // For a voted link, the count read from NewsTable replaces entity.readNum. A count of
            // one million or more shows the fixed cap.
            holder.readNumText.setText("100w+");
        } else if (entity.readNum >= 100000) {
            // Counts from 100000 up to 999999 show whole ten-thousands: 345678 / 10000 gives 34,
            // shown as "34w+".
            int readW = entity.readNum / 10000;
            holder.readNumText.setText(readW + "w+");
        } else {
            holder.readNumText.setText(String.valueOf(entity.readNum));
        }

        //根据是否投过票，进行初始状态的设置
        if (voted) {
            //投过票
            //主标题颜色设置为已阅读的颜色
            NightViewUtils.applyTextColor(holder.title, R.color.home_feed_title_read);
            // A voted row shows the stored result without animation and sets no option click
            // listeners.
            bindVoteResult(holder, option1, option2);
        } else {
            //未投票的时候，主标题正常字体颜色
            NightViewUtils.applyTextColor(holder.title, R.color.home_feed_title);
            //初始化投票显示与结果
            resetVoteProgress(holder);//重置进度条
            showVoteOptions(holder);//初始化投票结果选项
            //设置投票内容及点击响应
            bindVoteOptionText(holder, option1, 0);
            // Each option's listener switches the row to results and records the vote for that
            // option's index.
            holder.option1Text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindVoteOption(holder, entity, 0);
                }
            });
            bindVoteOptionText(holder, option2, 1);
            holder.option2Text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindVoteOption(holder, entity, 1);
                }
            });
        }
        //设置点击
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row click logs the title and opens the read screen with the value 2.
                DataSend.sendLogWithValue("38", "104", "title:" + entity.getTitle());
                WeixinHeadlineReadFirstActivity.gotoWeixinReadActivity(context, entity, 2);
            }
        });
    }

    /**
     * 绑定投票选项
     * 将投票选项内容按照规则进行处理
     * [0,7] 直接显示
     * [8, ]用...代替    生物某化研究 --->生物某化研...
     *
     * @param holder       :ViewHolder
     * @param voteOption   ：选项内容
     * @param selectOption ： 选项下标，0或1
     */
    private void bindVoteOptionText(final VoteHolder holder, PollOption voteOption, int selectOption) {
        // An index other than 0 or 1 writes no text; an empty or null description takes the else
        // branch and is set unchanged.
        if (!TextUtils.isEmpty(voteOption.getOptionDesc()) && voteOption.getOptionDesc().length() > 7) {
            String text = voteOption.getOptionDesc().substring(0, 7) + "...";
            if (selectOption == 0) {
                holder.option1Text.setText(text);
            } else if (selectOption == 1) {
                holder.option2Text.setText(text);
            }

        } else {
            if (selectOption == 0) {
                holder.option1Text.setText(voteOption.getOptionDesc());
            } else if (selectOption == 1) {
                holder.option2Text.setText(voteOption.getOptionDesc());
            }
        }
    }

    /**
     * 初始化选项进度条
     *
     * @param holder : ViewHolder
     */
    private void resetVoteProgress(final VoteHolder holder) {
        // The false argument applies the zero progress without animation, so a recycled row does
        // not animate back to empty.
        holder.progressBar1.setProgress(0, false);
        holder.progressBar2.setProgress(0, false);
    }

    /**
     * 投完票之后，直接显示结果
     *
     * @param holder  : ViewHolder
     * @param option1 : 选项1
     * @param option2 ： 选项2
     */
    private void bindVoteResult(final VoteHolder holder, PollOption option1, PollOption option2) {
        // The (int) casts drop any fractional part of the ratio, and the false argument shows the
        // bars without animation.
        showVoteResult(holder);
        holder.progressBar1.setProgress((int) option1.getOptionRatio(), false);
        holder.option1ResultText.setText(option1.getOptionDesc());
        holder.progressBar2.setProgress((int) option2.getOptionRatio(), false);
        holder.option2ResultText.setText(option2.getOptionDesc());
    }

    /**
     * 投票
     * 包含点击响应数据打点及阅读量更新，进度条更新
     *
     * @param holder       : ViewHoler
     * @param item         ：item
     * @param selectOption ： 选择的选项下标[0,1]
     */
    private void bindVoteOption(final VoteHolder holder, NewsEntity item, int selectOption) {
        // Marks the link as voted in NewsTable before reading the count, then writes that count
        // into the item, so later rebinds take the voted branch and show the same figure.
        showVoteResult(holder);
        String key = item.link;
        NewsTable.markVoted(key);
        item.readNum = NewsTable.getReadNum(key);
        if (item.readNum >= 1000000) {
            holder.readNumText.setText("100w+");
        } else if (item.readNum >= 100000) {
            int readW = item.readNum / 10000;
            holder.readNumText.setText(readW + "w+");
        } else {
            holder.readNumText.setText(String.valueOf(item.readNum));
        }
        // Assumes the two options that bindVoteHolder checked; the click listeners are only set
        // after that check passes.
        final PollOption option1 = (PollOption) item.getVoteOptions().get(0);
        final PollOption option2 = (PollOption) item.getVoteOptions().get(1);
        if (selectOption == 0) {
            DataSend.sendLogWithValue("38", "103", "1:" + option1.getOptionDesc());
            // The chosen option's id is sent with the action code 9, and the log value is prefixed
            // with "1:" or "2:" to show which option was chosen.
            ArticleFavorHelper.sendFavorAction(item, option1.getOptionId(), 9);
        } else if (selectOption == 1) {
            DataSend.sendLogWithValue("38", "103", "2:" + option2.getOptionDesc());
            ArticleFavorHelper.sendFavorAction(item, option2.getOptionId(), 9);
        }

        // Unlike bindVoteResult, the bars animate here because the vote has just been cast.
        holder.progressBar1.setProgress((int) option1.getOptionRatio(), true);
        holder.option1ResultText.setText(option1.getOptionDesc());
        holder.progressBar2.setProgress((int) option2.getOptionRatio(), true);
        holder.option2ResultText.setText(option2.getOptionDesc());

    }


    /**
     * The selection and result layouts are always toggled together, so exactly one of them is
     * visible.
     */
    private void showVoteResult(final VoteHolder holder) {
        holder.voteSelectLayout.setVisibility(View.GONE);
        holder.voteResultLayout.setVisibility(View.VISIBLE);
    }

    private void showVoteOptions(final VoteHolder holder) {
        holder.voteSelectLayout.setVisibility(View.VISIBLE);
        holder.voteResultLayout.setVisibility(View.GONE);
    }


    /**
     * Returns the item's type field unchanged, so the same int drives holder creation and binding.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }


    /**
     * Maps each type code to a layout and holder, sending any unlisted code to the no-picture
     * common row. Any Throwable is reported and null is returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder result = null;
        View convertView;
        try {
            if (DebugLog.debugEnabled) {
                DebugLog.info("handy", "onCreateViewHolder  [parent, type] " + type);
            }

            Holder holder;
            switch (type) {
                case 4://分隔线
                    convertView = inflater.inflate(R.layout.adapter_news_separate, parent, false);
                    holder = new SeparateHolder(convertView, this);
                    result = holder;
                    break;
                case 5:
                    convertView = inflater.inflate(R.layout.adapter_news_recsub, parent, false);
                    holder = new RecSubHolder(convertView, this);
                    result = holder;
                    break;
                case 46:
                    // Some cases inflate with a null root, which drops the XML root layout
                    // parameters; others pass the parent with false so the parameters are kept.
                    convertView = inflater.inflate(R.layout.adapter_news_no_pic_top, null);
                    holder = new CommonHolder(convertView, this, 46);
                    result = holder;
                    break;
                case 47:
                    convertView = inflater.inflate(R.layout.adapter_news_one_pic_top, null);
                    // The flag compares the type with 17, and since this case is 47 it is always
                    // false here.
                    holder = new OnePicHolder(convertView, this, 17 == type);
                    result = holder;
                    break;
                case 1:
                case 17:
                    convertView = inflater.inflate(R.layout.adapter_news_one_pic1, null);
                    // Types 1 and 17 share the layout, and only 17 sets the holder flag.
                    holder = new OnePicHolder(convertView, this, 17 == type);
                    result = holder;
                    break;
                case 2:
                case 18:
                case 34:
                case 39:
                    convertView = inflater.inflate(R.layout.adapter_news_more_pic1, null);
                    // Four types share the multi-image layout, and only 18 sets the holder flag.
                    holder = new MorePicHolder(convertView, this, 18 == type);
                    result = holder;
                    break;
                case 3:
                case 35:
                case 40:
                    convertView = inflater.inflate(R.layout.adapter_news_one_big_pic1, null);
                    holder = new BigPicHolder(convertView, this);
                    result = holder;
                    break;
                case 10:
                    convertView = inflater.inflate(R.layout.adapter_news_vote, parent, false);
                    holder = new VoteHolder(convertView, this);
                    result = holder;
                    break;
                case 14:
                    convertView = inflater.inflate(R.layout.adapter_news_novel, parent, false);
                    holder = new NovelHolder(convertView, this);
                    result = holder;
                    break;
                case 15:
                    convertView = inflater.inflate(R.layout.adapter_news_cartoon, parent, false);
                    holder = new CartoonHolder(convertView, this);
                    result = holder;
                    break;
                case 9:
                    convertView = inflater.inflate(R.layout.adapter_news_video, parent, false);
                    holder = new VideoHolder(convertView, this);
                    result = holder;
                    break;
                case 11:
                case 36:
                case 41:
                case 42:
                    convertView = inflater.inflate(R.layout.adapter_news_video_item, parent, false);
                    holder = new VideoHolderSuchASRec(convertView, this);
                    result = holder;
                    break;
                case 8:
                    convertView = inflater.inflate(R.layout.adapter_news_one_big_pic1, null);
                    // Shares the big-picture layout with types 3, 35 and 40 but passes 8 to the
                    // holder.
                    holder = new BigPicHolder(convertView, this, 8);
                    result = holder;
                    break;
                case 6:
                    convertView = inflater.inflate(R.layout.adapter_news_big_more_pic1, parent, false);
                    holder = new BigMoreHolder(convertView, this);
                    result = holder;
                    break;
                case 7:
                    convertView = inflater.inflate(R.layout.adapter_news_big_more_pic1, parent, false);
                    holder = new BigMoreHolder(convertView, this, 7);
                    result = holder;
                    break;
                case 16: //一张图视频
                    convertView = inflater.inflate(R.layout.adapter_news_one_video, null);
                    holder = new OneVideoHolder(convertView, this);
                    result = holder;
                    break;

                case 44: //tab广告大图
                    convertView = inflater.inflate(R.layout.adapter_news_video_tab_pic_ad, parent, false);
                    holder = new VideoBigPicHolder(convertView, this);
                    result = holder;
                    break;
                case 13: //热词 标签
                    // These types are built through static factories on the holder classes instead
                    // of inflating a layout here.
                    holder = FeedHotWordHolder.create(context, inflater, parent, this);
                    result = holder;
                    break;
                case 19:
                    holder = InterestCardHolder.buildHolder(inflater, parent, this);
                    result = holder;
                    break;
                case 20:
                    holder = InterestBigImgHolder.buildHolder(inflater, parent, this);
                    result = holder;
                    break;
                case 25: // gif
                    holder = GifHolder.create(inflater, parent, this);
                    result = holder;
                    break;
                case 26:
                    holder = FullTextHolder.create(inflater, parent, this);
                    result = holder;
                    break;
                case 57: //搜狗号
                    holder = SogouAccountsHolder.create(context, inflater, parent, this, channel);
                    result = holder;
                    break;
                case 45:
                    convertView = inflater.inflate(R.layout.adapter_news_small_video_card, parent, false);
                    holder = new SmallVideoCardHolder(convertView, this, 45);
                    result = holder;
                    break;
                case 49:
                    convertView = inflater.inflate(R.layout.adapter_news_top_place, null);
                    holder = new TopPlaceHolder(convertView, this);
                    result = holder;
                    break;
                case 48:
                    convertView = inflater.inflate(R.layout.adapter_news_top_line, null);
                    holder = new TopLineHolder(convertView, this);
                    result = holder;
                    break;
                case -51:
                case 54:
                    convertView = inflater.inflate(R.layout.adapter_news_funny, parent, false);
                    // The actual type, -51 or 54, is passed to the holder, and the funny video
                    // case below does the same for 55 and 56.
                    holder = new FunnyMultiHolder(convertView, this, type);
                    result = holder;
                    break;
                case 55:
                case 56:
                    convertView = inflater.inflate(R.layout.adapter_news_funny_video, parent, false);
                    holder = new FunnyVideoHolder(convertView, this, type);
                    result = holder;
                    break;
                case 52:
                    convertView = inflater.inflate(R.layout.adapter_news_funny, parent, false);
                    holder = new FunnyTextHolder(convertView, this, 52);
                    result = holder;
                    break;
                case 53:
                    convertView = inflater.inflate(R.layout.adapter_news_funny_single_img, parent, false);
                    holder = new FunnySingleImgHolder(convertView, this, 53);
                    result = holder;
                    break;
                case 29:
                    holder = SatinVideoHolder.create(inflater, parent, this);
                    result = holder;
                    break;
                case 28:
                    holder = SatinImageHolder.create(inflater, parent, this);
                    result = holder;
                    break;
                case 60:
                    holder = PushNoPicHolder.create(inflater, parent, this);
                    result = holder;
                    break;
                case 61:
                    holder = PushOnePicHolder.create(inflater, parent, this);
                    result = holder;
                    break;
                case -27:
                    holder = PushOnePicHolder.createLongTitle(inflater, parent, this);
                    result = holder;
                    break;
                case 62:
                    holder = PushMorePicHolder.create(inflater, parent, this);
                    result = holder;
                    break;
                case 63:
                    holder = PushOneVideoHolder.create(inflater, parent, this);
                    result = holder;
                    break;
                case 27:
                    convertView = inflater.inflate(R.layout.adapter_news_long_title_one_pic, null);
                    holder = new OnePicHolder(convertView, this, false);
                    result = holder;
                    break;
                case 33:
                case 38:
                    holder = OnePicHolder.create(inflater, parent, this);
                    result = holder;
                    break;
                case 66:
                    convertView = inflater.inflate(R.layout.adapter_news_stopic_nopic, null);
                    holder = new SpecialTopicNoPicHolder(convertView, this, 66);
                    result = holder;
                    break;
                case 65:
                    convertView = inflater.inflate(R.layout.adapter_news_stopic_onepic, null);
                    holder = new SpecialTopicOnePicHolder(convertView, this);
                    result = holder;
                    break;
                case 64:
                    convertView = inflater.inflate(R.layout.adapter_news_stopic_bigpic, null);
                    holder = new SpecialTopicBigPicHolder(convertView, this);
                    result = holder;
                    break;
                case 67:
                    convertView = inflater.inflate(R.layout.adapter_news_common_top_new, null);
                    holder = new NewCommonHolder(convertView, this);
                    result = holder;
                    break;
                case 30:
                    holder = AdVideoHolder.create(inflater, parent, this);
                    result = holder;
                    break;
                case 31:
                    holder = AdVideoVTabHolder.create(inflater, parent, this);
                    result = holder;
                    break;
                default:
                    // Unknown codes all become a CommonHolder created with type 0.
                    convertView = inflater.inflate(R.layout.adapter_news_no_pic, null);
                    holder = new CommonHolder(convertView, this, 0);
                    result = holder;
                    break;
            }
        } catch (Throwable e) {
            // The error is reported, and the null result goes back to RecyclerView.
            ErrorReporter.report(e);
            result = null;
        }
        return result;
    }


    /**
     * Binds the row, then reports tagged links and, for flagged channels, records the read
     * asynchronously by docId. Exceptions are reported rather than thrown.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            int type = getItemViewType(position);
            bindViewHolder(position, type, holder);

            // The cast to NewsEntity relies on isValidType being true only for types whose items
            // are NewsEntity.
            if (NewsEntity.isValidType(type)) {
                final NewsEntity entity = (NewsEntity) items.get(position);
                reportLinkVisit(entity);
                // A null channel skips the read record but still allows the link report.
                if (channel != null && channel.isFlagged()) {
                    ReadRecordManager.addRecordAsync(entity.docId, entity.appendix);
                }
            }

        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        // Runs even when binding threw, so the debug log also shows failed binds.
        logHolderEvent(holder, "onBindViewHolder");

    }

    /**
     * An empty payload list means a full bind; otherwise only Holder subclasses get a partial
     * update through buildPartView, as used by the "tts" payload from updateTtsState.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Holders that are not a Holder get nothing for a payload bind, so their view keeps
            // its previous content.
            if (holder instanceof Holder) {
                FeedItem item = items.get(position);
                ((Holder) holder).buildPartView((NewsEntity) item, payloads);
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        logHolderEvent(holder, "onViewRecycled");
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof Holder) {
            ((Holder) holder).onViewAttachedToWindow();
        }
        logHolderEvent(holder, "onViewAttachedToWindow");
        // The holder is added after its own attach hook runs, so the scans in this class only see
        // holders that have finished attaching.
        attachedHolders.add(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof Holder) {
            ((Holder) holder).onViewDetachedFromWindow();
        }
        logHolderEvent(holder, "onViewDetachedFromWindow");
        // The holder is removed on detach, so pause and auto-play calls never reach rows off
        // screen.
        attachedHolders.remove(holder);
    }

    /**
     * Builds the message only when debug logging is enabled, so release builds skip the string
     * work.
     */
    private void logHolderEvent(RecyclerView.ViewHolder holder, String event) {
        if (DebugLog.debugEnabled) {
            String className = holder.getClass().getSimpleName();
            DebugLog.debug("newsAdapter", event + " " + className);
        }
    }

    public void reportLinkVisit(NewsEntity entity) {
        // 只对标签id为6的item上报，每个链接只报一次
        if (entity.tag != null && entity.tag.getId() == 6) {
            // The link used is getIurl, not the item's link field, and empty values are skipped.
            String link = entity.getIurl();
            if (!TextUtils.isEmpty(link) && !reportedUrls.contains(link)) {
                if (DebugLog.debugEnabled) {
                    DebugLog.debug("handy", "url : " + link);
                    DebugLog.debug("handy", "title :  " + entity.getTitle());
                }
                reportedUrls.add(link);
                // The report is sent asynchronously; the link is recorded before sending, so a
                // failed send is not retried.
                ServiceLocator.getWeixinTopicService().reportUrlAsync(link);
            }
        }
    }

    /**
     * Counts the live list, including any pinned block that setItems added.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Callbacks for row interactions. This class calls onItemPositionClicked, onImageClicked,
     * onSubItemClicked, onMoreClicked, onScrollTopRequested and onItemLongClicked; the rest are
     * not called in this class.
     */
    public interface NewsItemListener {
        void onItemClicked(NewsEntity entity);

        void onImageClicked(NewsEntity newsEntity, int i);

        void onSubItemClicked(SubscribeAccount subscribeAccount);

        void onMoreClicked(ImageView imageView, int offsetX, int offsetY, NewsEntity entity, Holder holder);

        void onItemOperationClicked(NewsEntity item, int id, View adView, View noAdView, Holder holder);

        void onItemPositionClicked(NewsEntity item, int position);

        void onScrollTopRequested();

        void onLoadMoreRequested();

        boolean onItemLongClicked(NewsEntity entity);

        void onVideoItemBound(NewsEntity item, VideoHolder holder);

        boolean onInsertRequested(int position, NewsEntity newsEntity);

        void onItemActionRequested(NewsEntity item, int position);

        void onRefreshRequested();

        void onHolderAction(Holder holder);
    }


    /**
     * Holder for type 4; bindSeparateHolder uses refreshLayout for taps and separateLineView for
     * the channel-dependent line.
     */
    class SeparateHolder extends Holder {

        final TextView refreshView;

        final LinearLayout refreshLayout;

        final TextView separateLineView;

        public SeparateHolder(View convertView, NewsAdapter adapter) {
            super(convertView, adapter, 4);
            refreshView = (TextView) convertView.findViewById(R.id.tv_read_list_item_refresh);
            refreshLayout = (LinearLayout) convertView.findViewById(R.id.refresh_ll);
            separateLineView = (TextView) convertView.findViewById(R.id.separate_line);
        }

    }

    //subscribe
    class RecSubHolder extends Holder {

        final TextView titleView;

        final NewsListRecSubLayout recSubLayout;

        /**
         * Holder for type 5; it looks up the title and the account layout that bindRecSubHolder
         * fills.
         */
        public RecSubHolder(View convertView, NewsAdapter adapter) {
            super(convertView, adapter, 5);
            titleView = (TextView) convertView.findViewById(R.id.tv_title);
            recSubLayout = (NewsListRecSubLayout) convertView
                    .findViewById(R.id.weixin_newslist_recsub_item_layout);
        }

    }

    //大图三图多图
    class BigMoreHolder extends Holder {


        final TextView titleView;

        final TextView summaryView;

        final TextView readNumView;

        final TextView tagView;

        final RecyclingImageView tagImageView;

        final TextView sourceView;

        final ImageView moreView;

        final TextView timeView;

        final LinearLayout picContainer;

        final HorizontalScrollView picScroll;

        TextView commentNumView;

        /**
         * The two-argument form fixes the type to 6; type 7 rows use the three-argument form so
         * the binder can size thumbnails wider.
         */
        public BigMoreHolder(View convertView, NewsAdapter adapter) {
            this(convertView, adapter, 6);
        }


        public BigMoreHolder(View convertView, NewsAdapter adapter, int type) {
            super(convertView, adapter, type);
            titleView = ((TextView) convertView.findViewById(R.id.tv_read_list_item_title));
            summaryView = (TextView) convertView.findViewById(R.id.tv_read_list_item_summay);
            readNumView = ((TextView) convertView.findViewById(R.id.tv_read_num));
            tagView = ((TextView) convertView.findViewById(R.id.tv_item_tag));
            tagImageView = ((RecyclingImageView) convertView.findViewById(R.id.im_item_tag));

            sourceView = ((TextView) convertView.findViewById(R.id.tv_source));
            moreView = ((ImageView) convertView.findViewById(R.id.more_operation));
            timeView = (TextView) convertView.findViewById(R.id.tv_time);
            picContainer = ((LinearLayout) convertView.findViewById(R.id.ll_pic_container));
            picScroll = ((HorizontalScrollView) convertView.findViewById(R.id.hs_more_pic));
            commentNumView = (TextView) convertView.findViewById(R.id.tv_comment_num);
        }

    }


    /**
     * Holder for type 14. Thumbnail size is set once when the holder is built, and rebinding does
     * not change it.
     */
    class NovelHolder extends Holder {
        final TextView titleView;

        final TextView timeView;

        final TextView sourceView;

        final TextView readNumView;

        final TextView tagView;

        final RecyclingImageView tagImageView;

        final ImageView moreView;

        final RecyclingImageView thumbView;

        final ImageView videoIconView;

        TextView commentNumView;

        NovelHolder(View convertView, NewsAdapter adapter) {
            super(convertView, adapter, 14);
            titleView = ((TextView) convertView.findViewById(R.id.tv_title));
            timeView = ((TextView) convertView.findViewById(R.id.tv_time));
            sourceView = ((TextView) convertView.findViewById(R.id.tv_source));
            readNumView = ((TextView) convertView.findViewById(R.id.tv_read_num));
            moreView = ((ImageView) convertView.findViewById(R.id.more_operation));
            tagView = ((TextView) convertView.findViewById(R.id.tv_item_tag));
            tagImageView = ((RecyclingImageView) convertView.findViewById(R.id.im_item_tag));
            thumbView = (RecyclingImageView) convertView.findViewById(R.id.im_thumble);
            ImageSizeHelper.setNewsImageSize(thumbView);
            videoIconView = (ImageView) convertView.findViewById(R.id.im_tv);
            commentNumView = (TextView) convertView.findViewById(R.id.tv_comment_num);
        }
    }

    /**
     * Holder for type 15, with the same views as the novel row; the video icon is shown or hidden
     * by bindCartoonHolder.
     */
    class CartoonHolder extends Holder {
        final TextView titleView;

        final TextView timeView;

        final TextView sourceView;

        final TextView readNumView;

        final ImageView moreView;

        final TextView tagView;

        final RecyclingImageView tagImageView;

        final RecyclingImageView thumbView;

        final ImageView videoIconView;

        TextView commentNumView;

        CartoonHolder(View convertView, NewsAdapter adapter) {
            super(convertView, adapter, 15);
            titleView = ((TextView) convertView.findViewById(R.id.tv_title));
            timeView = ((TextView) convertView.findViewById(R.id.tv_time));
            sourceView = ((TextView) convertView.findViewById(R.id.tv_source));
            readNumView = ((TextView) convertView.findViewById(R.id.tv_read_num));
            moreView = ((ImageView) convertView.findViewById(R.id.more_operation));
            tagView = ((TextView) convertView.findViewById(R.id.tv_item_tag));
            tagImageView = ((RecyclingImageView) convertView.findViewById(R.id.im_item_tag));
            thumbView = (RecyclingImageView) convertView.findViewById(R.id.im_thumble);
            videoIconView = (ImageView) convertView.findViewById(R.id.im_tv);
            ImageSizeHelper.setNewsImageSize(thumbView);
            commentNumView = (TextView) convertView.findViewById(R.id.tv_comment_num);
        }
    }

}
