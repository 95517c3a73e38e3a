/*
 * Shows a row of at most four book tiles: shelf books first, then hot recommendations, and, when a
 * valid free entrance exists, one free-recommendation tile with four covers in the last slot.
 * setData takes the shelf entry from the card database or a caller, pulls recommendations and the
 * free entrance from NovelInfoDataManager, and drops recommendations already on the shelf.
 * buildNovelCardView then rebuilds the row and records an impression per tile, which pingback
 * sends on a pool thread. Later, handleNovelUpdateEvent only toggles update badges on the tiles
 * already built. Tile taps open a reader or web page and log the click in the background.
 */
package com.evrovan.search.card;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.api2.ActionItem;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.night.widget.NightLinearLayout;
import com.evrovan.reader.BookRackActivity;
import com.evrovan.reader.DownloadBookActivity;
import com.evrovan.reader.NovelInfoDataManager;
import com.evrovan.reader.NovelWebViewActivity;
import com.evrovan.reader.mishuo.MiShuoReadActivity;
import com.evrovan.reader.transcode.TransCodeEntryActivity;
import com.evrovan.reader.utils.NovelListParser;
import com.evrovan.search.card.entry.NovelCardEntry;
import com.evrovan.search.card.item.CardItem;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.utils.ThreadPoolHolder;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ImageSizeHelper;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.ImageLoadError;
import com.taltevel.common.imagecache.ImageLoadListener;
import com.taltevel.common.imagecache.ImageLoadListenerAdapter;
import com.taltevel.common.imagecache.ImageSource;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

@Card(id = 2, dbTable = "card_novel", type = "novel", entryClazz = NovelCardEntry.class, itemClazz = NovelItem.class)
public class NovelCard extends NightLinearLayout {
    private static final String TAG = "NovelCard";

    protected Context mContext = null;
    /**
     * Set on each setData call; when null or not valid, no free tile is built and four book slots
     * are used.
     */
    protected NovelInfoDataManager.FreeNovelEntrance mFreeNovelEntrance;
    /**
     * Points at the most recently built free tile so that showDefaultPic, run from image error
     * callbacks, can reach its covers.
     */
    private View freeRecommBookView;
    /**
     * Shelf items from the entry; the code casts each one to NovelItem, so every element must be
     * one.
     */
    protected List<CardItem> bookList;
    /**
     * Recommendations from the data manager; removeDuplicateBook removes elements from this list
     * directly.
     */
    protected ArrayList<NovelInfoDataManager.RecommendBookItem> recBookList;
    protected LayoutInflater mLayoutInflater;
    private LinearLayout novelListContainer;
    private View novelEmptyView;
    /**
     * Reset to true whenever a free tile is built and set to false when any of its covers fails to
     * load.
     */
    private boolean loadFreeRecommUrlSucc = true;

    /**
     * Impression records for the current row, shelf tiles here and recommendation tiles in
     * pingBackRecInfos; both are cleared at the start of each rebuild.
     */
    protected ArrayList<ActionItem> pingBackInfos = new ArrayList();
    protected ArrayList<ActionItem> pingBackRecInfos = new ArrayList();

    public NovelCard(Context context) {
        this(context, null);
    }

    public NovelCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public NovelCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The layout is inflated with attach set to true so its views become children of this card;
     * initView must come after, because it looks those views up.
     */
    protected void init(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext)
                .cloneInContext(mContext);
        mLayoutInflater.inflate(R.layout.card_novel, this, true);
        initView();
    }

    protected LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    protected Context getmContext() {
        return mContext;
    }

    /**
     * Caches the list container and empty view that setData and the update path toggle, and makes
     * the title open the book rack.
     */
    public void initView() {
        TextView titleView = (TextView) this.findViewById(R.id.novel_card_title);
        titleView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("2", "316");
                BookRackActivity.gotoBookrackActivity(getmContext());
            }
        });
        novelListContainer = (LinearLayout) this.findViewById(R.id.ll_card_novel_lists);
        novelEmptyView = findViewById(R.id.ll_card_novel_empty);
    }

    /**
     * init card data from local database
     */
    public boolean setData() {
        // Reads the stored entry by its "novel" type key; a missing entry makes setData return
        // false.
        return setData((NovelCardEntry) CardDbAdapter.getInstance(getContext()).getCardEntry("novel"));
    }

    /**
     * Returns true only once the row has been built; any Throwable is printed and false is
     * returned, since the flag is set after the build.
     */
    public boolean setData(NovelCardEntry entry) {
        boolean isShowCard = false;
        try {
            if (entry != null) {
                bookList = entry.getEntryList();
                recBookList = NovelInfoDataManager.getInstance().getRecommendBooks();
                mFreeNovelEntrance = NovelInfoDataManager.getInstance().getFreeEntrance();

                // When all three sources are empty, the method returns before touching visibility,
                // so the card keeps whatever state it showed before.
                if (ListUtils2.isEmpty(bookList) && ListUtils2.isEmpty(recBookList) && !isValidFreeRecommData()) {
                    // 书架、热门推荐和免费推荐均无数据时不显示卡片
                    return isShowCard;
                }
                if (ListUtils2.isNotEmpty(bookList) || ListUtils2.isNotEmpty(recBookList) || isValidFreeRecommData()) {
                    novelListContainer.setVisibility(View.VISIBLE);
                    novelEmptyView.setVisibility(View.GONE);

                    // Duplicates must be removed before building, or a shelf book could appear a
                    // second time as a recommendation tile.
                    removeDuplicateBook();

                    buildNovelCardView(bookList, recBookList);
                    isShowCard = true;
                } else {
                    novelListContainer.setVisibility(View.GONE);
                    novelEmptyView.setVisibility(View.VISIBLE);

                    View emptyBookRack = novelEmptyView.findViewById(R.id.ll_card_novel_empty);
                    emptyBookRack.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            BookRackActivity.gotoBookrackActivityAndShowTargetTab(getmContext(), 2);
                            if (getmContext() instanceof Activity) {
                                ((Activity) getmContext()).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
                            }
                        }
                    });
                }
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        return isShowCard;
    }

    /*从推荐列表中去除书架中已有的书籍*/
    protected void removeDuplicateBook() {
        try {
            if (ListUtils2.isEmpty(bookList) || ListUtils2.isEmpty(recBookList)) {
                return;
            }
            ArrayList<NovelInfoDataManager.RecommendBookItem> needRemovedItemList = new ArrayList<NovelInfoDataManager.RecommendBookItem>();
            for (int i = 0; i < recBookList.size(); i++) {
                String recKey = recBookList.get(i).bkey != null ? recBookList.get(i).bkey
                        : recBookList.get(i).id;
                for (int j = 0; j < bookList.size(); j++) {
                    String key = ((NovelItem) bookList.get(j)).getId();
                    if (recKey.equals(key)) {
                        needRemovedItemList.add(recBookList.get(i));
                    }
                }
            }
            for (NovelInfoDataManager.RecommendBookItem item : needRemovedItemList) {
                recBookList.remove(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure while refreshing badges is printed and swallowed, so an update event cannot
     * crash the caller.
     */
    public void handleNovelUpdateEvent(NovelCardEntry entry) {
        try {
            updateNovelView(entry);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Matches the row to the entry by position: child i is checked against book i, for at most
     * min(children, books, 4) positions. Only shelf tiles carry a bkey tag, so recommendation and
     * free tiles are skipped. A badge changes only when the tag equals that book's bkey. For
     * example, with four children and two books, only children 0 and 1 are checked, and a
     * reordered shelf leaves their badges unchanged.
     */
    private void updateNovelView(NovelCardEntry entry) throws Throwable {

        if (entry == null || novelListContainer == null) {
            return;
        }
        // The local list shadows the field, so an update event never replaces the shelf data that
        // setData stored.
        List<CardItem> bookList = entry.getEntryList();
        if (ListUtils2.isEmpty(bookList)) {
            return;
        }
        int count = novelListContainer.getChildCount();
        int novelCnt = bookList.size();
        if (count > 0 && novelCnt > 0) {
            int minSize = Math.min(Math.min(count, novelCnt), 4);
            for (int i = 0; i < minSize; i++) {
                View v = novelListContainer.getChildAt(i);
                if (v != null) {
                    Object tagObj = v.getTag();
                    if (tagObj == null) {
                        continue;
                    }
                    String bkey = (String) tagObj;
                    if (TextUtils.isEmpty(bkey)) {
                        continue;
                    }
                    NovelItem cardEntry = (NovelItem) bookList.get(i);
                    if (cardEntry.getBkey().equals(bkey)) {
                        if (cardEntry.isHaveUpdate()) {
                            v.findViewById(R.id.iv_card_novel_item_book_has_update).setVisibility(View.VISIBLE);
                        } else {
                            v.findViewById(R.id.iv_card_novel_item_book_has_update).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    private void buildNovelCardView(List<CardItem> itemList,
                                    List<NovelInfoDataManager.RecommendBookItem> recItemList) {
        // Clearing the impression lists and child views first keeps a rebuild from adding to the
        // previous row.
        pingBackInfos.clear();
        pingBackRecInfos.clear();
        novelListContainer.removeAllViews();


        int perItemMargin = ScreenUtils.dp2px(16.0f);
        int paddingLeftRight = ScreenUtils.dp2px(17.0f);
        int card_novel_padding_right = ScreenUtils.dp2px(17.0f);
        int totalMargin = perItemMargin * 3;

        // Four tiles share the width left after three gaps and both side paddings. If dp2px gives
        // 48 and 51 on a 1080-pixel screen, (1080 - 144 - 51 - 51) / 4 = 208, with integer
        // division dropping the remainder.
        int oneItemWidth = (ScreenUtils.getScreenWidth() - totalMargin
                - paddingLeftRight - card_novel_padding_right)
                / 4;

        // This single params object is shared by every book tile and gives each a right margin of
        // one gap.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                oneItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, perItemMargin, 0);

        View itemView = null;
        int innerCount = 0;
        // With a free tile, books are capped at three so that the row still totals four.
        final int LIMIT = (isValidFreeRecommData()) ? 3 : 4;


        if (ListUtils2.isNotEmpty(itemList)) {
            int cnt = itemList.size();

            // innerCount runs across both loops as the tile index used in impressions and clicks;
            // null entries are skipped without using up a slot.
            for (int i = 0; i < cnt && innerCount < LIMIT; i++) {
                if (ListUtils2.getOrNull(itemList, i) == null) continue;
                NovelItem novelItem = (NovelItem) itemList.get(i);
                itemView = genNovelItemView(novelItem, innerCount);
                itemView.setLayoutParams(layoutParams);
                String bkey = novelItem.getBkey();
                // Only tiles with a non-empty bkey get a tag, and updateNovelView skips any tile
                // without one.
                if (!TextUtils.isEmpty(bkey)) {
                    itemView.setTag(bkey);
                }
                novelListContainer.addView(itemView);
                innerCount++;
            }
        }

        /* 热门推荐
        *  与书架书籍合计最多放置LIMIT本
        * */
        if (ListUtils2.isNotEmpty(recItemList)) {
            // Recommendations fill whatever slots the shelf left. For example, two shelf books,
            // five recommendations and a valid free entrance give LIMIT 3, so one recommendation
            // tile is added before the free tile.
            for (int i = 0; i < recItemList.size() && innerCount < LIMIT; i++) {
                if (ListUtils2.getOrNull(recItemList, i) == null) continue;
                itemView = genNovelRecBookView(recItemList.get(i), innerCount);
                itemView.setLayoutParams(layoutParams);
                novelListContainer.addView(itemView);
                innerCount++;
            }
        }

        /*
        * 免费推荐
        * */
        if (isValidFreeRecommData()) {
            // The free tile is always added last, at the same width but with fresh params that
            // carry no right margin.
            RelativeLayout.LayoutParams freeLayoutParams = new RelativeLayout.LayoutParams(
                    oneItemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            itemView = genFreeRecommBookView(mFreeNovelEntrance);
            itemView.setLayoutParams(freeLayoutParams);
            novelListContainer.addView(itemView);
        }
        // Sending after the build means the lists hold exactly the tiles just created.
        pingback();
    }

    private void pingback() {
        // Snapshots are taken so that a rebuild clearing the live lists cannot change what the
        // background task sends.
        final ArrayList<ActionItem> recInfos = new ArrayList<ActionItem>(pingBackRecInfos);
        final ArrayList<ActionItem> infos = new ArrayList<ActionItem>(pingBackInfos);
        ThreadPoolHolder.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                // This lowers the priority of the pool thread itself, which stays lowered for
                // whatever that thread runs next.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                if (!ListUtils2.isEmpty(recInfos)) {
                    // Impressions use "1_2" for recommendations and "1_3" for shelf tiles; the
                    // click pingbacks use "2_2" and "2_3" for the same split.
                    ServiceLocator.getPingbackSender().sendPingbacks(getmContext(), recInfos, "1_2");
                }
                if (!ListUtils2.isEmpty(infos)) {
                    ServiceLocator.getPingbackSender().sendPingbacks(getmContext(), infos, "1_3");
                }
            }
        });
    }

    /**
     * genFreeRecommBookView reads pictures 0 to 3 of getPicList, so a valid entrance needs at
     * least four pictures.
     */
    protected boolean isValidFreeRecommData() {
        return mFreeNovelEntrance != null && mFreeNovelEntrance.isValidData();
    }

    public NovelInfoDataManager.FreeNovelEntrance getFreeNovelEntrance() {
        return mFreeNovelEntrance;
    }


    /**
     * Inflated with no parent, so the caller must set layout params. The label is chosen in order:
     * free-VR or transcoded items, then local ones, then Mi novels, then read progress, so an item
     * matching two cases gets the first. The first two cases show the default cover with the name
     * printed over it. The others load the remote cover and hide that overlay only on success,
     * keeping it visible on cancel or error so the tile is not left without a title.
     */
    protected View genNovelItemView(final NovelItem novelItem, final int index) {
        View convertView = getLayoutInflater().inflate(R.layout.card_novel_item,
                null);
        final RecyclingImageView bookCover = (RecyclingImageView) convertView
                .findViewById(R.id.iv_card_novel_item_book_cover);

        // 设置封面图片大小
        ImageSizeHelper.setNovelImageSize(bookCover);
        final TextView tv_book_name_in_cover = (TextView) convertView.findViewById(R.id.tv_book_name_in_cover);
        tv_book_name_in_cover.setText(novelItem.getName());

        TextView readProgress = (TextView) convertView
                .findViewById(R.id.tv_card_novel_item_read_progress);
        if (1 == novelItem.getIsFreeVr() || novelItem.isTransCodeNovel()) {
            readProgress.setText("网页收藏");
            bookCover.setImageResource(R.drawable.default_bookcover);
            tv_book_name_in_cover.setVisibility(View.VISIBLE);
        } else if (novelItem.isLocalNovel()) {
            readProgress.setText("本地导入");
            bookCover.setImageResource(R.drawable.default_bookcover);
            tv_book_name_in_cover.setVisibility(View.VISIBLE);
        } else if (novelItem.isMiNovel()) {
            readProgress.setText("轻小说");
            ImageCache.create(novelItem.getIcon()).error(R.drawable.default_bookcover).placeholder(R.drawable.shape_rectangle_f0f0f0).intoWithListener(bookCover,
                    new ImageLoadListenerAdapter() {
                        @Override
                        public void onSuccess(String url, ImageSource source) {
                            super.onSuccess(url, source);
                            tv_book_name_in_cover.setVisibility(View.GONE);
                        }

                        @Override
                        public void onCancel(String url) {
                            super.onCancel(url);
                            tv_book_name_in_cover.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(String url, ImageLoadError error) {
                            super.onError(url, error);
                            tv_book_name_in_cover.setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            readProgress.setText(novelItem.genReadProgressString());
            ImageCache.create(novelItem.getIcon()).error(R.drawable.default_bookcover).placeholder(R.drawable.shape_rectangle_f0f0f0).intoWithListener(bookCover,
                    new ImageLoadListenerAdapter() {
                        @Override
                        public void onSuccess(String url, ImageSource source) {
                            super.onSuccess(url, source);
                            tv_book_name_in_cover.setVisibility(View.GONE);
                        }

                        @Override
                        public void onCancel(String url) {
                            super.onCancel(url);
                            tv_book_name_in_cover.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(String url, ImageLoadError error) {
                            super.onError(url, error);
                            tv_book_name_in_cover.setVisibility(View.VISIBLE);
                        }
                    });
        }

        TextView bookName = (TextView) convertView
                .findViewById(R.id.tv_card_novel_item_book_name);

        bookName.setText(novelItem.getName());

        if (novelItem.isHaveUpdate()) {
            convertView.findViewById(R.id.iv_card_novel_item_book_has_update).setVisibility(
                    View.VISIBLE);
        } else {
            convertView.findViewById(R.id.iv_card_novel_item_book_has_update).setVisibility(
                    View.GONE);
        }

        // True when the card is a NovelCardInWeixinTopic, which switches the click log pair from
        // "318" to "368".
        final boolean finalFlag = (this instanceof NovelCardInWeixinTopic);
        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Navigation starts before logging, and the logging runs on a background task, so
                // the statistics call cannot delay opening the book.
                gotoReader(novelItem);
                statClickEvent(getmContext(), finalFlag, novelItem, index);
            }
        });
        // The impression is recorded when the tile is built, using the same index as its later
        // click pingback.
        pingBackInfos.add(new ActionItem(novelItem.getName(), "", index));
        return convertView;
    }

    private void statClickEvent(final Context context, final boolean finalFlag, final NovelItem novelItem, final int index) {
        AsyncTasks.submit(new Runnable() {
            @Override
            public void run() {
                if (finalFlag) {
                    DataSend.sendLogPair("2", "368");
                } else {
                    DataSend.sendLogPair("2", "318");
                }
                ServiceLocator.getPingbackSender().sendPingback(context, new ActionItem(novelItem.getName(), "", index), "2_3");
            }
        });
    }

    /**
     * 生成小说热门推荐条目
     */
    private View genNovelRecBookView(final NovelInfoDataManager.RecommendBookItem recommendBookItem, final int index) {
        // Reuses the shelf tile layout with a fixed label and no bkey tag, so update events never
        // touch it; a tap opens the book's URL in the novel web view.
        View convertView = getLayoutInflater().inflate(R.layout.card_novel_item, null);
        final RecyclingImageView bookCover = (RecyclingImageView) convertView.findViewById(R.id.iv_card_novel_item_book_cover);
        ImageSizeHelper.setNovelImageSize(bookCover);

        TextView readProgress = (TextView) convertView.findViewById(R.id.tv_card_novel_item_read_progress);
        readProgress.setText("热门推荐");
        final TextView tv_book_name_in_cover = (TextView) convertView.findViewById(R.id.tv_book_name_in_cover);
        tv_book_name_in_cover.setText(recommendBookItem.title);
        ImageCache.create(recommendBookItem.icon_url).error(R.drawable.default_bookcover).placeholder(R.drawable.shape_rectangle_f0f0f0).intoWithListener(bookCover,
                new ImageLoadListenerAdapter() {
                    @Override
                    public void onSuccess(String url, ImageSource source) {
                        super.onSuccess(url, source);
                        tv_book_name_in_cover.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel(String url) {
                        super.onCancel(url);
                        tv_book_name_in_cover.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(String url, ImageLoadError error) {
                        super.onError(url, error);
                        tv_book_name_in_cover.setVisibility(View.VISIBLE);
                    }
                });
        TextView bookName = (TextView) convertView.findViewById(R.id.tv_card_novel_item_book_name);
        bookName.setText(recommendBookItem.title);
        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NovelWebViewActivity.startNovelWebViewActivity(getmContext(), recommendBookItem.url, NovelWebViewActivity.FROM_DEFAULT);
                statRecNovelClickEvent(getmContext(), recommendBookItem, index);
            }
        });
        // Recommendation impressions also carry the item's appendix, unlike shelf impressions,
        // which pass an empty string.
        pingBackRecInfos.add(new ActionItem(recommendBookItem.title, recommendBookItem.appendix, index));
        return convertView;

    }

    private void statRecNovelClickEvent(final Context context, final NovelInfoDataManager.RecommendBookItem recommendBookItem, final int index) {
        AsyncTasks.submit(new Runnable() {
            @Override
            public void run() {
                DataSend.sendLogPair("2", "317");
                ServiceLocator.getPingbackSender().sendPingback(context, new ActionItem(recommendBookItem.title, recommendBookItem.appendix, index), "2_2");
            }
        });
    }

    /*Free Novel Recommendation Book*/
    private View genFreeRecommBookView(final NovelInfoDataManager.FreeNovelEntrance freeNovelEntrance) {
        // The flag is reset before the covers start loading, so only errors from this build can
        // clear it.
        loadFreeRecommUrlSucc = true;
        freeRecommBookView = getLayoutInflater().inflate(
                R.layout.card_novel_free_recomm_item, null);
        ImageSizeHelper.setNovelImageSize(freeRecommBookView.findViewById(R.id.gl_recomm));

        // Pictures 0 to 3 are read without a size check; fewer than four throws here, and
        // setData's catch then returns false with the row only partly built.
        loadFreeNovelUrl(freeNovelEntrance.getPicList().get(0), (RecyclingImageView) freeRecommBookView.findViewById(R.id.iv_recomm_book_cover01));
        loadFreeNovelUrl(freeNovelEntrance.getPicList().get(1), (RecyclingImageView) freeRecommBookView.findViewById(R.id.iv_recomm_book_cover02));
        loadFreeNovelUrl(freeNovelEntrance.getPicList().get(2), (RecyclingImageView) freeRecommBookView.findViewById(R.id.iv_recomm_book_cover03));
        loadFreeNovelUrl(freeNovelEntrance.getPicList().get(3), (RecyclingImageView) freeRecommBookView.findViewById(R.id.iv_recomm_book_cover04));

        freeRecommBookView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NovelWebViewActivity.startNovelWebViewActivity(getmContext(), freeNovelEntrance.getUrl(), NovelWebViewActivity.FROM_DEFAULT);
                DataSend.sendLogPair("2", "334");
            }
        });
        return freeRecommBookView;
    }

    private void loadFreeNovelUrl(String url, RecyclingImageView imageView) {
        // Only errors act: one failing cover hides all four covers and puts the default background
        // on the grid. Success and cancel change nothing.
        ImageCache.create(url).error(R.drawable.default_bookcover).placeholder(R.drawable.shape_rectangle_f0f0f0).intoWithListener(imageView,
                new ImageLoadListener() {

                    @Override
                    public void onSuccess(String url, ImageSource source) {
                    }

                    @Override
                    public void onCancel(String url) {
                    }

                    @Override
                    public void onError(String url, ImageLoadError error) {
                        loadFreeRecommUrlSucc = false;
                        showDefaultPic();
                    }
                });
    }

    /**
     * Acts on whichever free tile the field holds when the error arrives, which is the latest one
     * built.
     */
    private void showDefaultPic() {
        freeRecommBookView.findViewById(R.id.iv_recomm_book_cover01).setVisibility(View.GONE);
        freeRecommBookView.findViewById(R.id.iv_recomm_book_cover02).setVisibility(View.GONE);
        freeRecommBookView.findViewById(R.id.iv_recomm_book_cover03).setVisibility(View.GONE);
        freeRecommBookView.findViewById(R.id.iv_recomm_book_cover04).setVisibility(View.GONE);
        freeRecommBookView.findViewById(R.id.gl_recomm).setBackgroundResource(R.drawable.default_bookcover);
    }

    /**
     * Mi novels are removed from the novel list and opened in the MiShuo reader, and transcoded
     * ones go to the transcode entry with -1. All others open the download reader with the item
     * attached: local books add from=4, and the rest are removed from the novel list first. Any
     * exception is printed, so a failed launch just does nothing on screen.
     */
    private void gotoReader(NovelItem novelItem) {
        try {
            if (novelItem.isMiNovel()) {
                NovelListParser.removeNovel(novelItem);
                MiShuoReadActivity.startMiShuoReadActivity(getmContext(), novelItem);
            } else if (novelItem.isTransCodeNovel()) {
                TransCodeEntryActivity.goActivityFromLocal(getmContext(), novelItem, -1);
            } else {
                // download read
                Intent readIntent = new Intent(getmContext(),
                        DownloadBookActivity.class);
                // Passing the item through putExtra requires NovelItem to be Serializable or
                // Parcelable.
                readIntent.putExtra("com.evrovan.activity.src.book_info_entity",
                        novelItem);
                if (novelItem.isLocalNovel()) {
                    // 本地阅读
                    readIntent.putExtra("from", 4);
                } else {
                    NovelListParser.removeNovel(novelItem);
                }
                getmContext().startActivity(readIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
