/*
 * Shows one banner row and handles its click. The constructor picks one of two layouts by source.
 * drawItemView fills in the title and icon and installs a click handler. The handler logs stats,
 * then either routes through handleEntranceClick or, for SPECIAL_NOVEL items, runs an action
 * chosen by the ChapterMark index. Adding a novel registers a listener on the shared
 * AddNovelRequestManager and reports results to the hosting Context as a NovelAddCallback.
 * startScroll runs the marquee only when the title is too wide to fit.
 */
package com.evrovan.reader.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.view.SogouMarqueeTextView;
import com.evrovan.night.widget.NightRelativeLayout;
import com.evrovan.reader.BookRackActivity;
import com.evrovan.reader.NovelInfoDataManager;
import com.evrovan.reader.bean.ChapterMark;
import com.evrovan.reader.network.AddCardItemCommand;
import com.evrovan.reader.utils.VrBookHelper;
import com.evrovan.search.card.manager.AddNovelRequestManager;
import com.evrovan.search.coochannel.BannerSchemeHandler;
import com.evrovan.webview.R;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import org.json.JSONObject;

public class NovelBannerView extends NightRelativeLayout {

    private static final String TAG = "NovelBannerView";

    /**
     * Only SPECIAL_NOVEL is checked in this class; every other type is passed to
     * handleEntranceClick unchanged.
     */
    public static final int COMMON_URL = 0;// 	表示 通用的内部url，

    public static final int ACTIVITY = 1;//		表示 activity

    public static final int NATIVE_CREDIT = 2; // 表示"积分商城"

    public static final int NATIVE_NOVEL = 3; // 表示"免费小说"

    public static final int NATIVE_SKIN = 4; // 表示"畅读皮肤"

    public static final int NATIVE_NOVEL_DETAIL_PAGE = 5; // 表示"本地的免费小说详情页"

    public static final int DUIBA_DAKA = 99;  // 打卡

    public static final int SPECIAL_NOVEL = 100;  //	表示 特殊作者的内容类型

    private Context mContext;
    /**
     * Set only by the (Context, int) constructor; the other constructors leave it at 0, and initUI
     * compares that 0 with FROM_BOOKRACK.
     */
    private int mFrom;

    private RecyclingImageView bannerIcon;

    private SogouMarqueeTextView tvBannerTitle;

    private String mNovelId;

    private NovelInfoDataManager.NovelBannerItem mBannerItem;

    private AddCardItemCommand mAddCmd;

    public NovelBannerView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initUI(context);
    }

    public NovelBannerView(Context context,int from) {
        super(context);
        mContext = context;
        mFrom = from;
        // mFrom is assigned before this call because initUI picks the layout from it.
        initUI(context);
    }

    public NovelBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initUI(context);
    }

    private void initUI(Context context) {
        if (mFrom == NovelInfoDataManager.NovelBannerItem.FROM_BOOKRACK)
            View.inflate(context, R.layout.layout_novel_banner, this);
        else
            View.inflate(context,R.layout.layout_novel_center_head_banner,this);
        mContext = context;
        bannerIcon = (RecyclingImageView) findViewById(R.id.iv_banner);
        tvBannerTitle = (SogouMarqueeTextView) findViewById(R.id.tv_banner_title);
    }

    public void drawItemView(final NovelInfoDataManager.NovelBannerItem novelBannerItem,final int position){
        mBannerItem = novelBannerItem;
        String title = novelBannerItem.getTitle();
        String iconUrl = novelBannerItem.getIconurl();

        // The background depends on whether the "spe_banner_data" preference is stored; a
        // successful special add clears it.
        if (ReaderPrefs.getInstance().getString("spe_banner_data",null) == null)
            setBackgroundResource(R.color.background_ffffff);
        else
            setBackgroundResource(com.video.R.color.text_b2b2b2);

        // 针对特殊作者内容的运营配置类型
        if (novelBannerItem != null && novelBannerItem.getType() == SPECIAL_NOVEL) {
            // A special item hides the icon and shows a fixed prompt, whatever its title.
            bannerIcon.setVisibility(GONE);
            tvBannerTitle.setText("你有一本免费书可继续阅读，请点击领取！");
        } else if (!TextUtils.isEmpty(title)) {
            // Reached only for non-special items with a non-empty title; an empty title leaves the
            // text and icon as they were.
            tvBannerTitle.setText(title);

            // Novel-center rows never show the icon; other rows load it, or use a grey fill when
            // the URL is empty.
            if (novelBannerItem.getFrom() == NovelInfoDataManager.NovelBannerItem.FROM_NOVEL_CENTER) {
                bannerIcon.setVisibility(GONE);
            } else {
                bannerIcon.setVisibility(VISIBLE);
                if (TextUtils.isEmpty(iconUrl)) {
                    bannerIcon.setBackgroundResource(R.color.background_cfcfcf);
                } else {
                    ImageCache.create(iconUrl).into(bannerIcon);
                }
            }
        }
        // Each call replaces the listener, so the captured position always matches the last drawn
        // item.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mBannerItem != null) {

                    if (mFrom == NovelInfoDataManager.NovelBannerItem.FROM_BOOKRACK) {
                        // The position is zero-based and is logged one-based, so item 0 is logged
                        // as "1".
                        DataSend.sendLogWithValue("46", "41", "" + (position + 1));
                    } else if (mFrom == NovelInfoDataManager.NovelBannerItem.FROM_NOVEL_CENTER) {
                        DataSend.sendLogWithValue("62", "45", "" + (position + 1));
                    }

                    UmengStat.onEventWithLabel("bookshelf_adbanner_click", mBannerItem.getTitle());
                    int type = mBannerItem.getType();
                    String url = mBannerItem.getUrl();

                    if (type == SPECIAL_NOVEL) {
                        // Special items need a network before their action runs; without one, only
                        // a toast is shown.
                        if (!NetworkUtils.isNetworkAvailable(mContext)) {
                            ToastUtils.showToast(mContext, "无网络，请稍后重试");
                        } else {
                            trigChannelBannerAction(mBannerItem.getChannelBannerItem());
                        }
                    } else {
                        NovelInfoDataManager.getInstance().handleEntranceClick(mContext, type, url);
                    }
                }
            }
        });
    }

    /**
     * Before layout the width is 0, so it falls back to the screen width minus 20dp; if dp2px(20)
     * is 60 on a 1080 px screen, the limit is 1020 px.
     */
    private boolean needScroll(String str) {
        float width = tvBannerTitle.getWidth();
        if (width == 0) {
            // 新样式有header margin，需要-10dp+-10dp
            width = ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(20.0f);
        }
        float measuredText = tvBannerTitle.getPaint().measureText(str);
        if (width < measuredText) {
            return true;
        } else {
            return false;
        }
    }

    public void startScroll() {
        // Stopping first restarts the marquee from the beginning; text that fits is not scrolled.
        if (tvBannerTitle != null && needScroll(tvBannerTitle.getText().toString())) {
            tvBannerTitle.stopScroll();
            tvBannerTitle.startScroll();
        }
    }

    /**
     * Index 0 and index 2 add the novel, using the title as its id. Index 1 opens a scheme on a
     * background task with the current time. Index 3 queries a VR book. Any other index does
     * nothing.
     */
    private void trigChannelBannerAction(final ChapterMark mark) {
        switch (mark.getIndex()) {
            case 0:
            case 2:
                addNovel(mark.getTitle());
                break;

            case 1:
                AsyncTasks.submit(new Runnable() {
                    @Override
                    public void run() {
                        new BannerSchemeHandler(mContext).openBannerScheme(mContext, mark.getTitle(),
                                System.currentTimeMillis(), true);
                    }
                });
                break;

            case 3:
                // The loading dialog and banner are touched only when the Context is a
                // BookRackActivity; other hosts get no loading UI.
                VrBookHelper.getInstance().queryVrBook(mContext, mark.getTitle(), true,
                        new VrBookHelper.VrQueryCallback() {
                            @Override
                            public void onRequestStart() {
                                if (mContext instanceof BookRackActivity) {
                                    ((BookRackActivity) mContext).showLoadingDialog();
                                }
                            }

                            @Override
                            public void onRequestSuccess() {
                                // On success the loading dialog closes and the banner is hidden.
                                if (mContext instanceof BookRackActivity) {
                                    ((BookRackActivity) mContext).hideLoadingDialog();
                                    ((BookRackActivity) mContext).hideBanner();
                                }
                            }

                            @Override
                            public void onRequestFailed() {
                                if (mContext instanceof BookRackActivity) {
                                    ((BookRackActivity) mContext).hideLoadingDialog();
                                }
                            }
                        });
                break;
        }
    }

    private NovelAddCallback callback;

    private void addNovel(String title) {
        mNovelId = title;
        // The listener is registered before the request starts. The returned command is kept so
        // responses from other adds on the shared manager can be ignored.
        AddNovelRequestManager.getInstance(mContext).addListener(mListener);
        mAddCmd = AddNovelRequestManager.getInstance(mContext).addAuthNovelInBackground(
                mContext, mNovelId);
    }

    /**
     * Responses match by command identity. The hosting Context must implement NovelAddCallback,
     * since each matched response casts it.
     */
    AddNovelRequestManager.OnResponseListener mListener = new AddNovelRequestManager.OnResponseListener() {

        @Override
        public void onRequestStart(int novelId, AddCardItemCommand command) {
            if (command == mAddCmd) {
                ((NovelAddCallback) mContext).onNovelAddStart();
            }
        }

        @Override
        public void onRequestSuccess(JSONObject json, int novelId, AddCardItemCommand command) {
            if (command == mAddCmd) {
                // The novel is marked as a special auth novel with 1, and the preference is
                // cleared, so later drawItemView calls use the white background.
                CardDbAdapter.openDatabase().setSpecialAuthNovel(mNovelId, 1);
                ReaderPrefs.getInstance().putString("spe_banner_data", null);
                AddNovelRequestManager.getInstance(mContext).removeListener(mListener);
                ((NovelAddCallback) mContext).onNovelAddSuccess();
            }
        }

        @Override
        public void onRequestFail(int novelId, AddCardItemCommand command) {
            if (command == mAddCmd) {
                // On failure the listener is removed but the preference is kept, so the special
                // banner state stays.
                AddNovelRequestManager.getInstance(mContext).removeListener(mListener);
                ((NovelAddCallback) mContext).onNovelAddFail();
            }
        }
    };

    /**
     * Implemented by the Context that hosts the view; the listener casts that Context to this type
     * to report add start, success and failure.
     */
    public interface NovelAddCallback {
        public void onNovelAddStart();
        public void onNovelAddSuccess();
        public void onNovelAddFail();
    }
}
