/*
 * Renders a novel card with a bookshelf title, a read-length counter with an exchange button, five
 * category tabs and up to two rows of book covers. init inflates the layout and calls initView,
 * which wires the title, read-length and tab listeners and then triggers the data build.
 * setData(NovelCardEntry) takes the card's book list plus the recommendation and free-entrance
 * data from NovelInfoDataManager, adds a gift cover and an add cover to the list, and hands it to
 * buildNovelCardView. refreshNovelCard repeats the data build and fetches the read length again.
 * Each click handler shown here logs an event through DataSend before it navigates.
 */
package com.evrovan.search.card;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.credit.task.ReadLengthInfo;
import com.evrovan.reader.BookRackActivity;
import com.evrovan.reader.ExchangeReadLengthActivity;
import com.evrovan.reader.NovelInfoDataManager;
import com.evrovan.reader.NovelWebViewActivity;
import com.evrovan.reader.utils.BookRackUtils;
import com.evrovan.reader.utils.NovelCardUtils;
import com.evrovan.reader.utils.NovelGiftConstants;
import com.evrovan.reader.utils.ReminderUtils;
import com.evrovan.search.TitleBarWebViewActivity;
import com.evrovan.search.card.entry.NovelCardEntry;
import com.evrovan.search.card.item.CardItem;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.share.LoginManager;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ImageSizeHelper;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ScreenUtils;

import java.util.List;

@Card(id = 2 , type = "novel", entryClazz = NovelCardEntry.class, itemClazz = NovelItem.class, dbTable = "card_novel")
public class NovelCardInWeixinTopic extends NovelCard {

    /**
     * Covers per row. Two rows hold at most COUNT * 2 = 8 covers, and genMargin divides the usable
     * screen width by this value.
     */
    private static final int COUNT = 4;
    /**
     * First cover row. The second container becomes visible only after this one has been filled to
     * COUNT covers.
     */
    private LinearLayout novelListContainer1;
    private LinearLayout novelListContainer2;

    /**
     * Written asynchronously by setReadLength with the fetched total duration.
     */
    private TextView tvReadLength;

    public NovelCardInWeixinTopic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context mContext) {
        // The layout is inflated into this view as root before initView runs, because initView
        // looks up child views by id in that layout. The cloned inflater is kept in
        // mLayoutInflater, so getLayoutInflater hands the same instance to the cover builders.
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(this.mContext).cloneInContext(this.mContext);
        mLayoutInflater.inflate(R.layout.card_novel_in_weixin_topic, this, true);
        initView();
    }

    @Override
    protected LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    @Override
    public Context getmContext() {
        return mContext;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public NovelCardInWeixinTopic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        // The containers must be found before setNovelCardData runs, because building the covers
        // clears and refills them. Listeners are wired first, and the read-length fetch starts
        // inside initReadLengthView.
        novelListContainer1 = (LinearLayout) findViewById(R.id.ll_card_novel_list1);
        novelListContainer2 = (LinearLayout) findViewById(R.id.ll_card_novel_list2);

        initTitle();
        initReadLengthView();
        initTabs();

        setNovelCardData();
    }

    private void initTitle() {
        TextView tvTitle = (TextView) findViewById(R.id.novel_card_title);
        tvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("2", "364"); //点击我的书架
                BookRackActivity.gotoBookrackActivity(getmContext());
            }
        });
    }

    private void initReadLengthView() {
        // The field is assigned before the fetch starts, so the asynchronous callback has a view
        // to write into.
        tvReadLength = (TextView) findViewById(R.id.tv_read_length);
        setReadLength();

        findViewById(R.id.novel_card_title_exchange_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("2", "363"); //点击读时长标题栏兑换按钮
                ExchangeReadLengthActivity.startExchangeReadLengthActivity(mContext, -1);
            }
        });
    }

    private void initTabs() {
        // This event is logged once, when the tabs are set up. The per-tab clicks below share
        // another key and are told apart by the values 1 to 5.
        DataSend.sendLogPair("2", "370");

        // The free, publication and exclusive tabs open a URL in NovelWebViewActivity. The
        // category and rank tabs open the bookshelf screen at a given tab index.
        findViewById(R.id.novel_card_tab_free).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogWithValue("2", "371", "1"); //点击免费书籍tab
                TitleBarWebViewActivity.gotoTitleBarWebViewActivity(mContext,
                        NovelWebViewActivity.class, NovelCardUtils.getFreeNovelUrl());
            }
        });

        findViewById(R.id.novel_card_tab_category).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogWithValue("2", "371", "2"); //点击分类tab
                BookRackActivity.gotoBookrackActivityAndShowTargetTab(mContext, 4);
            }
        });

        findViewById(R.id.novel_card_tab_rank).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogWithValue("2", "371", "3"); //点击排行榜tab
                BookRackActivity.gotoBookrackActivityAndShowTargetTab(mContext, 3);
            }
        });

        findViewById(R.id.novel_card_tab_pub).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogWithValue("2", "371", "4"); //点击出版物tab
                TitleBarWebViewActivity.gotoTitleBarWebViewActivity(mContext,
                        NovelWebViewActivity.class, NovelCardUtils.getPublicationUrl());
            }
        });

        findViewById(R.id.novel_card_tab_exclusive).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogWithValue("2", "371", "5"); //点击独家tab
                TitleBarWebViewActivity.gotoTitleBarWebViewActivity(mContext,
                        NovelWebViewActivity.class, NovelCardUtils.getExclusiveUrl());
            }
        });
    }

    public void refreshNovelCard() {
        // Rebuilds the covers from current data and fetches the read length again, so the counter
        // can change after the card was first shown.
        DataSend.sendLogPair("2", "362"); //展示小说卡片
        setNovelCardData();
        setReadLength();
    }

    @Override
    public boolean setData(NovelCardEntry cardEntry) {
        boolean canScrollTab = false;
        try {
            bookList = cardEntry.getEntryList();
            recBookList = NovelInfoDataManager.getInstance().getRecommendBooks();
            mFreeNovelEntrance = NovelInfoDataManager.getInstance().getFreeEntrance();

            if (ListUtils2.isEmpty(bookList) && ListUtils2.isEmpty(recBookList) && !isValidFreeRecommData()) {
                canScrollTab = false;
            } else {
                canScrollTab = true;
            }
        } catch (Throwable e) {
            canScrollTab = true;
            e.printStackTrace();
            return canScrollTab;
        }

        try {
            // The gift item carries only its bkey marker and is inserted at index 0, ahead of the
            // books. bookList is the entry's own list reference, so these additions change the
            // entry's list itself.
            if (ReminderUtils.isReminderDue()) {
                NovelItem newUserGiftInfo = new NovelItem();
                newUserGiftInfo.setBkey(NovelGiftConstants.newUserGiftTitle);
                bookList.add(0, newUserGiftInfo);
            }

            removeDuplicateBook();
            // The add cover is appended after duplicates are removed and only when the list is
            // non-empty, so an empty card shows no add cover. With eight or more non-null items
            // ahead of it, the add cover falls past the last slot and is not drawn.
            if (bookList.size() > 0) {
                NovelItem addItem = new NovelItem();
                addItem.setBkey(NovelGiftConstants.addItemAction);
                bookList.add(addItem);
            }
            buildNovelCardView(bookList, recBookList);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return canScrollTab;
    }


    /**
     * Three gaps between four covers, plus left and right padding, are taken from the screen width
     * before it is divided by COUNT. Example: a 1080 px screen with 16 dp equal to 48 px gives
     * (1080 - 144 - 96) / 4 = 210 px per cover, and every cover gets a 48 px right margin.
     */
    protected LinearLayout.LayoutParams genMargin() {
        int margin = ScreenUtils.dp2px(16f);
        int paddingL = ScreenUtils.dp2px(16f);
        int paddingR = ScreenUtils.dp2px(16f);
        int width = (ScreenUtils.getScreenWidth() - margin * 3 - paddingL - paddingR) / COUNT;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, margin, 0);
        return layoutParams;
    }

    /**
     * Fills the two cover rows with up to COUNT covers each.
     */
    private void buildNovelCardView(List<CardItem> itemList, List<NovelInfoDataManager.RecommendBookItem> recBookItemList) {
        // index counts the covers actually placed and i counts the list positions scanned. Null
        // entries are skipped without using a slot, and the second row resumes at the first
        // unscanned position. Example: six non-null items put four covers in row one and two in
        // row two; three items leave row one short, so row two is hidden.
        int index = 0;

        // The pingback lists and both rows are reset on every build, so repeated calls don't stack
        // covers. Whatever the lists hold after the rows are built is sent at the end.
        pingBackInfos.clear();
        pingBackRecInfos.clear();
        novelListContainer1.removeAllViews();
        novelListContainer2.removeAllViews();

        // One LayoutParams instance is shared by every cover in both rows.
        LinearLayout.LayoutParams layoutParams = genMargin();
        if (ListUtils2.isNotEmpty(itemList)) {
            novelListContainer1.setVisibility(VISIBLE);
            int i = 0;
            for (; i < itemList.size() && index < COUNT; i++) {
                if (ListUtils2.getOrNull(itemList, i) != null) {
                    NovelItem itemData = (NovelItem) itemList.get(i);
                    View coverView = genItemView(itemData, index);
                    coverView.setLayoutParams(layoutParams);
                    if (!TextUtils.isEmpty(itemData.getBkey())) {
                        coverView.setTag(itemData.getBkey());
                    }
                    novelListContainer1.addView(coverView);
                    index++;
                }
            }

            // Row two is entered only when row one received exactly COUNT covers.
            if (COUNT == index) {
                for (; i < itemList.size() && index < COUNT * 2; i++) {
                    // Row two becomes visible as soon as one more position is scanned, even if
                    // that entry is null and no cover is added.
                    if (novelListContainer2.getVisibility() != VISIBLE) {
                        novelListContainer2.setVisibility(VISIBLE);
                    }
                    if (ListUtils2.getOrNull(itemList, i) != null) {
                        NovelItem itemData = (NovelItem) itemList.get(i);
                        View coverView = genItemView(itemData, index);
                        coverView.setLayoutParams(layoutParams);
                        if (!TextUtils.isEmpty(itemData.getBkey())) {
                            coverView.setTag(itemData.getBkey());
                        }
                        novelListContainer2.addView(coverView);
                        index++;
                    }
                }
            } else {
                novelListContainer2.setVisibility(GONE);
            }
        } else {
            // With no items, both rows are hidden and an event is logged instead of building
            // covers.
            novelListContainer1.setVisibility(GONE);
            novelListContainer2.setVisibility(GONE);
            DataSend.sendLogPair("2", "367");
        }

        // pingBackRecInfos is sent under "1_2" and pingBackInfos under "1_3". A list that is empty
        // sends nothing.
        if (!ListUtils2.isEmpty(pingBackRecInfos)) {
            ServiceLocator.getPingbackSender().sendPingback(getmContext(), pingBackRecInfos, "1_2");
        }
        if (!ListUtils2.isEmpty(pingBackInfos)) {
            ServiceLocator.getPingbackSender().sendPingback(getmContext(), pingBackInfos, "1_3");
        }
    }

    private View genItemView(NovelItem itemData, int coverIndex) {
        // The gift check runs first, then the add check. Any other item is drawn as a regular book
        // cover at its slot index.
        if (itemData.isSodouGiftItem()) {
            return genGiftView();
        } else if (itemData.isAddItem()) {
            return genAddView();
        } else {
            return genNovelItemView(itemData, coverIndex);
        }
    }

    private View genGiftView() {
        // The view is inflated without a parent, so its size in the row comes from the
        // LayoutParams the caller sets afterwards.
        View addCoverView = getLayoutInflater().inflate(R.layout.item_novel_card_gift, null);
        ImageSizeHelper.setNovelImageSize(addCoverView.findViewById(R.id.iv_gift));

        addCoverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("2", "366"); //进入搜豆购
                // Logged-in users go straight to the gift page. Otherwise, login starts only when
                // the network is available, and a toast is shown when it is not. Both paths cast
                // the card's context to an activity type, so the card must live in such an
                // activity.
                if (LoginManager.getInstance().isLoggedIn()) {
                    BookRackUtils.openSodouGiftPage((Activity) mContext);
                } else {
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        LoginManager.getInstance().loginFromActivity((EntryActivity) mContext, 24);
                    } else {
                        Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        TextView tv = (TextView) addCoverView.findViewById(R.id.tv_gift_text);
        if (LoginManager.getInstance().isLoggedIn()) {
            // Days left are 7 minus the whole days since the stored user init time, using integer
            // division by 86,400,000 ms. Example: a user initialised 2.5 days ago sees 7 - 2 = 5.
            long userInitTime = ReaderPrefs.getInstance().getLong(ReaderPrefs.userInitTime, 0L);
            long remainDay = 7L - (System.currentTimeMillis() - userInitTime) / 86400000L;
            tv.setText("剩余" + remainDay + "天");
        } else {
            tv.setText("点击领取");
        }

        // This event fires each time the gift cover is built, so every rebuild logs it again.
        DataSend.sendLogPair("2", "365"); //展示搜豆购

        return addCoverView;
    }

    private View genAddView() {
        // Like the gift cover, this view is inflated without a parent and sized by the caller's
        // shared LayoutParams.
        View addCoverView = getLayoutInflater().inflate(R.layout.item_novel_card_cover_add, null);
        ImageSizeHelper.setNovelImageSize(addCoverView.findViewById(R.id.fl_add));

        addCoverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("2", "369"); //进入添加书籍
                BookRackActivity.gotoBookrackActivityAndShowTargetTab(mContext, 2);
            }
        });

        return addCoverView;
    }

    private void setReadLength() {
        // The fetch runs through the application context. Only the success callback is handled,
        // and a null info leaves the current text unchanged.
        BookRackUtils.fetchReadLengthInfo(SogouApplication.getInstance(), new BookRackActivity.ReadLengthCallback() {
            @Override
            public void onSucc(ReadLengthInfo readLengthInfo) {
                if (readLengthInfo != null) {
                    if (tvReadLength != null) {
                        tvReadLength.setText(String.valueOf(readLengthInfo.getTotalDuration()));
                    }
                }
            }
        });
    }

    private void setNovelCardData() {
        // Delegates to the parent's no-argument setData. initView reaches it during init, and
        // refreshNovelCard calls it again.
        setData();
    }
}
