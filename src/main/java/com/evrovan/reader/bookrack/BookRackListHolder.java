/*
 * Shows one shelf entry as a list row and routes taps on it. bindView stores the NovelItem in
 * mData and picks one layout: the gift entry, a transcoded novel, an isMiNovel item, a free-VR
 * item, or a regular or local book. onClick, onLongClick and showCachedIndex all read that stored
 * item. Because the holder is reused for different items, each branch resets the visibility and
 * text it touches. Image callbacks check the item's current icon before changing the name drawn in
 * the cover.
 */
package com.evrovan.reader.bookrack;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.night.NightModeHelper;
import com.evrovan.reader.BookRackActivity;
import com.evrovan.reader.DownloadBookActivity;
import com.evrovan.reader.adapter.BookRackListViewAdapter;
import com.evrovan.reader.mishuo.MiShuoReadActivity;
import com.evrovan.reader.transcode.TransCodeEntryActivity;
import com.evrovan.reader.utils.NovelListParser;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.ImageLoadError;
import com.taltevel.common.imagecache.ImageLoadListenerAdapter;
import com.taltevel.common.imagecache.ImageSource;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import java.util.HashMap;

public class BookRackListHolder extends BookRackBaseHolder {

    private ImageView updateHint;
    private RecyclingImageView cover;
    /**
     * Separate cover used only for isMiNovel items, shown inside mishuo_cover_container.
     */
    private RecyclingImageView cover_mishuo;
    private RelativeLayout mishuo_cover_container;
    private ImageView coverShadow;
    private ImageView downloadStatusImg;
    private TextView nameDetail;
    private TextView chapterReaded;
    private TextView chapterUpdate;
    private TextView cachedIndex;
    private RelativeLayout cachedIndexContainer;
    private ImageView vrBookmark;
    private LinearLayout llContent;
    /**
     * tvDes and tvToGetGift are created by the first gift bind and then kept, so later binds only
     * restyle and toggle them; null means this holder has never shown the gift entry.
     */
    private TextView tvDes;
    private TextView tvToGetGift;
    private TextView tvNameIncover;

    private Context mContext;

    /**
     * Item from the latest bindView; onClick, onLongClick and showCachedIndex read it, so none of
     * them can run before a bind.
     */
    private NovelItem mData;
    public BookRackListHolder(View itemView, BookRackListViewAdapter adapter) {
        super(itemView, adapter);
        mContext = itemView.getContext();
    }

    @Override
    public void initView() {
        cover = (RecyclingImageView) itemView.findViewById(R.id.im_book_cover);
        cover_mishuo = (RecyclingImageView) itemView.findViewById(R.id.im_book_cover_mishuo);
        mishuo_cover_container = (RelativeLayout) itemView.findViewById(R.id.mishuo_cover_container);
        updateHint = (ImageView) itemView.findViewById(R.id.iv_update_hint);
        coverShadow = (ImageView) itemView.findViewById(R.id.iv_shadow);

        downloadStatusImg = (ImageView) itemView.findViewById(R.id.cache_icon);

        nameDetail = (TextView) itemView.findViewById(R.id.tv_title_detail);
        chapterReaded = (TextView) itemView.findViewById(R.id.tv_chapter_read);
        chapterUpdate = (TextView) itemView.findViewById(R.id.tv_chapter_update);

        cachedIndex = (TextView) itemView.findViewById(R.id.cachedChapterIndex);
        cachedIndexContainer = (RelativeLayout) itemView.findViewById(R.id.cache_container);
        vrBookmark = (ImageView) itemView.findViewById(R.id.vr_bookmark);
        // llContent later receives the gift entry's extra text views from bindView.
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        tvNameIncover = (TextView) findViewById(R.id.tv_name_in_cover);

        // The holder handles both events; onLongClick returns true, so a long press does not also
        // count as a tap.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void bindView(NovelItem mData) {
        this.mData = mData;

        // Set for every item before the branches, so the container is hidden again when a reused
        // row shows another kind of item.
        if (this.mData.isMiNovel()) {
            mishuo_cover_container.setVisibility(View.VISIBLE);
        } else {
            mishuo_cover_container.setVisibility(View.GONE);
        }

        // Gift entry: hides the bookmark, update hint, cache info and chapter lines, uses a fixed
        // cover and title, and shows a description line and a claim button.
        if (this.mData.isSodouGift()) {
            //搜豆礼包入口
            DataSend.sendLogPair("46", "134");
            vrBookmark.setVisibility(View.GONE);
            updateHint.setVisibility(View.GONE);
            cachedIndexContainer.setVisibility(View.GONE);

            //设置封面
            cover.setImageResource(R.drawable.sodou_gift_entrance_list);
            //标题
            nameDetail.setText("新人有礼");

            chapterReaded.setVisibility(View.GONE);
            chapterUpdate.setVisibility(View.GONE);
            tvNameIncover.setVisibility(View.GONE);

            //第二行内容添加
            if (tvDes == null) {

                LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Sizes go through dp2px, so margins and the 90 by 25 dp button scale with screen
                // density.
                params.setMargins(0, ScreenUtils.dp2px(5), 0, 0);

                tvDes = new TextView(mContext);

                tvDes.setText("新人礼包身上揣，热门爽文读起来");
                tvDes.setTextSize(14);
                tvDes.setSingleLine();
                tvDes.setEllipsize(TextUtils.TruncateAt.END);
                llContent.addView(tvDes, params);

                tvToGetGift = new TextView(mContext);
                tvToGetGift.setTextSize(14);
                tvToGetGift.setText("点击领取");
                tvToGetGift.setGravity(Gravity.CENTER);

                params  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.width = ScreenUtils.dp2px(90);
                params.height = ScreenUtils.dp2px(25);
                params.setMargins(0, ScreenUtils.dp2px(13), 0, 0);
                params.gravity = Gravity.BOTTOM;
                llContent.addView(tvToGetGift, params);
            }

            // Colors and button background are set on every gift bind, not only at creation, so a
            // switch between night and day mode shows on the next bind.
            tvDes.setTextColor(mContext.getResources().getColor(R.color.novel_title02));
            tvToGetGift.setTextColor(mContext.getResources().getColor(R.color.tv_novel_sodou_gift));
            if (NightModeHelper.isNightModeOn()) {
                tvToGetGift.setBackgroundResource(R.drawable.sodou_gift_entrance_bt_night_bg);
            } else {
                tvToGetGift.setBackgroundResource(R.drawable.sodou_gift_entrance_bt_bg);
            }

            if (LoginManager.getInstance().isLoggedIn()) {
                long initTime = ReaderPrefs.getInstance().getLong(ReaderPrefs.userInitTime, 0);
                // Days left in a seven-day window counted from the stored user init time, using
                // whole days from integer division; for example, 3 days and 5 hours after init
                // gives 7 - 3 = 4.
                long time = 7 - ((System.currentTimeMillis() - initTime) / (24 * 60 * 60 * 1000));
                tvToGetGift.setText("剩余" + time + "天");
            } else {
                tvToGetGift.setText("点击领取");
            }
            tvDes.setVisibility(View.VISIBLE);
            tvToGetGift.setVisibility(View.VISIBLE);
            // The gift entry cannot be long pressed, so it never opens the delete dialog.
            itemView.setLongClickable(false);
        } else {
            // 恢复小说初始布局
            if(tvDes != null) {
                chapterReaded.setVisibility(View.VISIBLE);
                chapterUpdate.setVisibility(View.VISIBLE);
                tvDes.setVisibility(View.GONE);
                tvToGetGift.setVisibility(View.GONE);
                itemView.setLongClickable(true);
            }

            if (this.mData.isHaveUpdate() && !this.mData.isSodouGift()) {
                updateHint.setVisibility(View.VISIBLE);
            } else {
                updateHint.setVisibility(View.GONE);
            }

            // The name goes to the detail line and into the cover text, which is hidden once a
            // cover image loads; the read line starts as unread and is replaced only when a read
            // chapter name exists.
            nameDetail.setText(this.mData.getName());

            //设置封面名字
            chapterReaded.setText("未阅读");
            // Reset to the web label on each bind, because the isMiNovel and local branches swap
            // this drawable.
            vrBookmark.setImageDrawable(mContext.getResources().getDrawable(R.drawable.novel_web_label_list));
            tvNameIncover.setText(this.mData.getName());
            chapterUpdate.setVisibility(View.VISIBLE);
            // Transcoded novel: no cache info, bookmark shown, site line (empty text if the site
            // is missing), and the default cover with the name drawn on it.
            if (this.mData.isTransCodeNovel()) { // 转码小说
                cachedIndex.setVisibility(View.GONE);
                // INVISIBLE, so the cache area still takes its space in the row.
                cachedIndexContainer.setVisibility(View.INVISIBLE);
                vrBookmark.setVisibility(View.VISIBLE);
                chapterUpdate.setText("网址: " + (TextUtils.isEmpty(this.mData.getSite()) ? "" : this.mData.getSite()));
                cover.setImageResource(R.drawable.default_bookcover);
                tvNameIncover.setVisibility(View.VISIBLE);
                chapterReaded.setText(mContext.getResources().getText(R.string.text_novel_transcode));
            } else if (this.mData.isMiNovel()) { // 米说云阅读
                cachedIndex.setVisibility(View.GONE);
                cachedIndexContainer.setVisibility(View.INVISIBLE);
                vrBookmark.setVisibility(View.VISIBLE);
                tvNameIncover.setVisibility(View.GONE);
                vrBookmark.setImageDrawable(mContext.getResources().getDrawable(R.drawable.novel_recommend_mishuo_list));
                if(!TextUtils.isEmpty(this.mData.getHasReadChapterName())) {
                    chapterReaded.setText("已读至: " + this.mData.getHasReadChapterName());
                }

                chapterUpdate.setVisibility(View.VISIBLE);
                chapterUpdate.setText("更新至: " + this.mData.getMiNovelUpdateChapter());
                // Callbacks can arrive after the row has been rebound to another item, so the name
                // overlay changes only when the finished URL still matches mData's icon.
                // cover_mishuo itself is shown on success and hidden on cancel or error whatever
                // the URL.
                ImageCache.create(this.mData.getIcon()).intoWithListener(cover_mishuo, new ImageLoadListenerAdapter() {
                    @Override
                    public void onSuccess(String url, ImageSource source) {
                        super.onSuccess(url, source);
                        cover_mishuo.setVisibility(View.VISIBLE);
                        if(BookRackListHolder.this.mData.getIcon().equals(url))
                            tvNameIncover.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel(String url) {
                        super.onCancel(url);
                        cover_mishuo.setVisibility(View.GONE);
                        if(BookRackListHolder.this.mData.getIcon().equals(url))
                            tvNameIncover.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(String url, ImageLoadError error) {
                        super.onError(url, error);
                        cover_mishuo.setVisibility(View.GONE);
                        if(TextUtils.equals(BookRackListHolder.this.mData.getIcon(), url))
                            tvNameIncover.setVisibility(View.VISIBLE);
                    }

                });
            } else {
                // A free-VR value of 1 is laid out like a transcoded novel: no cache info, a site
                // line, and the default cover with the name on it.
                if (this.mData.getIsFreeVr() == 1) { // 可转
                    cachedIndex.setVisibility(View.GONE);
                    cachedIndexContainer.setVisibility(View.INVISIBLE);
                    vrBookmark.setVisibility(View.VISIBLE);
                    chapterUpdate.setText("网址: " + this.mData.getSite());
                    cover.setImageResource(R.drawable.default_bookcover);
                    tvNameIncover.setVisibility(View.VISIBLE);
                    chapterReaded.setText(mContext.getResources().getText(R.string.text_novel_transcode));
                } else {
                    // Local books get the txt label and a fixed read line; other books hide the
                    // bookmark and show the last read chapter when one is known.
                    if (this.mData.isLocalNovel()) {
                        vrBookmark.setVisibility(View.VISIBLE);
                        vrBookmark.setImageDrawable(mContext.getResources().getDrawable(R.drawable.novel_txt_label_list));
                        chapterReaded.setText("本地导入");
                    } else {
                        vrBookmark.setVisibility(View.GONE);
                        if(!TextUtils.isEmpty(this.mData.getHasReadChapterName())) {
                            chapterReaded.setText("已读至: " + this.mData.getHasReadChapterName());
                        }
                    }
                    // init state
                    cachedIndex.setVisibility(View.VISIBLE);
                    // cachedIndex is made visible first; showCachedIndex then shows or hides its
                    // container.
                    showCachedIndex();
                    if (!this.mData.isLocalNovel()) {
                        chapterUpdate.setVisibility(View.VISIBLE);
                        chapterUpdate.setText("更新至: " + this.mData.getUpdateChapterName());
                    }
                    else {
                        // Local books have no update chapter; INVISIBLE keeps the line's space.
                        chapterUpdate.setVisibility(View.INVISIBLE);
                    }
                    // Shows a flat placeholder while loading and the default cover on error. The
                    // callbacks hide the cover name on success and show it on cancel or error,
                    // again only if the URL still matches the bound item's icon.
                    ImageCache.create(this.mData.getIcon())
                            .errorImage(R.drawable.default_bookcover)
                            .placeholder(R.drawable.shape_rectangle_f0f0f0)
                            .intoWithListener(cover, new ImageLoadListenerAdapter() {
                        @Override
                        public void onSuccess(String url, ImageSource source) {
                            super.onSuccess(url, source);
                            if(BookRackListHolder.this.mData.getIcon().equals(url))
                                tvNameIncover.setVisibility(View.GONE);
                        }

                        @Override
                        public void onCancel(String url) {
                            super.onCancel(url);
                            if(BookRackListHolder.this.mData.getIcon().equals(url))
                                tvNameIncover.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(String url, ImageLoadError error) {
                            super.onError(url, error);
                            if(TextUtils.equals(BookRackListHolder.this.mData.getIcon(), url))
                                tvNameIncover.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }

    }

    /**
     * Picks the cache label from two sources. getAllCached() == 1 means the whole book is cached;
     * otherwise, the adapter's title map holding this item's id among its values means caching is
     * in progress. A null map or no match hides the container, so an id absent from the map with
     * getAllCached() 0 leaves it invisible.
     */
    private void showCachedIndex() {
        HashMap<Integer, String> titleMap = ((BookRackListViewAdapter) mAdapter).getTitleMap();

        if (mData.getAllCached() == 1) {
            downloadStatusImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bookshelf_download_ic01));
            cachedIndex.setText("全本缓存");
            cachedIndexContainer.setVisibility(View.VISIBLE);
        } else if (titleMap != null && titleMap.containsValue(mData.getId())) {
            downloadStatusImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bookshelf_download_ic02));
            cachedIndex.setText("正在缓存");
            cachedIndexContainer.setVisibility(View.VISIBLE);
        } else {
            cachedIndexContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        DebugLog.logWithTag(BookRackListHolder.class.getSimpleName(), "onLongClick");
        showShadow(true);
        if (mContext instanceof BookRackActivity) {
            ((BookRackActivity) mContext).setmDeleteIndex(getIndex());
            DebugLog.log("setmDeleteIndex(" + getIndex() + ")");
            ((BookRackActivity) mContext).showDeleteDialog(this);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Gift entries go to the activity's gift handler and skip the logging, NovelListParser and
        // detail page.
        if (mData.isSodouGift()) {
            //搜豆礼包跳转
            if (mContext instanceof BookRackActivity) {
                BookRackActivity activity = (BookRackActivity) mContext;
                activity.clickSodouGiftEntrance();
            }
        } else {
            //点击封面进入书籍详情页
            DataSend.sendLogPair("46", "2");
            UmengStat.onEvent("book_bookcase_novel");
            // isMiNovel and transcoded items open their own screens. Every non-gift item then goes
            // through NovelListParser.removeNovel, and only the remaining kinds open the download
            // detail page.
            if (mData.isMiNovel()) {
                MiShuoReadActivity.startMiShuoReadActivity(mContext, mData);
            } else if (mData.isTransCodeNovel()) {
                TransCodeEntryActivity.goActivityFromLocal(mContext, mData, -1);
            }
            NovelListParser.removeNovel(mData);
            if (mData.isTransCodeNovel() || mData.isMiNovel()) { // 转码小说去掉小说详情页

            } else {
                // The update hint is cleared as the detail page opens.
                updateHint.setVisibility(View.GONE);
                Intent intent = new Intent(mContext, DownloadBookActivity.class);
                intent.putExtra("com.evrovan.activity.src.book_info_entity", mData);
                // Local books send from 4 plus entry 0; others send only from 3.
                if(mData.isLocalNovel()) {
                    intent.putExtra("from", 4);
                    intent.putExtra("entry", 0);
                }
                else {
                    intent.putExtra("from", 3);
                }
                mContext.startActivity(intent);
            }
        }
    }

    @Override
    public void showShadow(boolean flag) {
        if (flag) {
            coverShadow.setVisibility(View.VISIBLE);
        } else {
            coverShadow.setVisibility(View.GONE);
        }
    }
}
