/*
 * Binds one book cover cell on the bookshelf and handles its taps. bindView chooses the cell's
 * look from the NovelItem's kind: gift entrance, transcoded, MiShuo, regular online or local book
 * with cache status, or free-VR. Each bind resets views that an earlier item may have changed in
 * the reused holder. Cover images load asynchronously, and each callback compares its source with
 * the current item's icon, so a stale load leaves the name overlay alone. A tap opens the matching
 * reader or download page; a long press shades the cover and opens the activity's delete dialog.
 */
package com.evrovan.reader.bookrack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.ImageLoadError;
import com.taltevel.common.imagecache.ImageLoadListenerAdapter;
import com.taltevel.common.imagecache.ImageSource;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ScreenUtils;

import java.util.HashMap;

public class BookRackCoverListHolder extends BookRackBaseHolder {

    /**
     * Covers for ordinary books and for MiShuo books. The MiShuo cover sits inside
     * mishuo_cover_container, which bindView shows only for MiShuo items.
     */
    private RecyclingImageView cover;
    private RecyclingImageView cover_mishuo;
    private RelativeLayout mishuo_cover_container;

    private ImageView coverShadow;
    private TextView nameBottom;
    /**
     * Cache indicator group. cacheImage holds the animated cacheArrow while a download is pending,
     * and cachedIndex shows text once the whole book is cached.
     */
    private RelativeLayout cachedStatus;
    private FrameLayout cacheImage;
    private ImageView cacheArrow;
    private TextView cachedIndex;
    private TextView readProgress;
    private ImageView vrBookmark;
    private RelativeLayout rlContainer;
    private ImageView updateHint;
    /**
     * The most recently bound item. Listeners and image callbacks read it when they run, not when
     * they were created.
     */
    private NovelItem mData;
    private TextView tvNameIncover;
    /**
     * 礼物入口的领取按钮
     */
    private TextView tvToGetGift;
    /**
     * Context of itemView, taken once in the constructor and used for resources, activity calls
     * and starting activities.
     */
    private Context mContext;

    public BookRackCoverListHolder(View itemView, BookRackListViewAdapter adapter) {
        super(itemView, adapter);

        mContext = itemView.getContext();
    }

    @Override
    public void bindView(NovelItem item) {
        this.mData=item;
        // Set on every bind, visible or gone, so a reused holder never carries the MiShuo
        // container over to another kind of book.
        if(this.mData.isMiNovel()){
            mishuo_cover_container.setVisibility(View.VISIBLE);
        }else {
            mishuo_cover_container.setVisibility(View.GONE);
        }

        // Gift entrance cell: hides the bookmark, update hint, cache status, name and progress,
        // and draws a fixed cover instead of a loaded one.
        if(this.mData.isSodouGift()){
            DataSend.sendLogPair("46","134");
            vrBookmark.setVisibility(View.GONE);
            updateHint.setVisibility(View.GONE);
            hideCachedStatus();
            cover.setImageResource(R.drawable.sodou_gift_entrance);
            nameBottom.setVisibility(View.INVISIBLE);
            readProgress.setVisibility(View.INVISIBLE);
            tvNameIncover.setVisibility(View.GONE);

            // The claim button is built on the first gift bind and added to rlContainer once.
            // Later binds reuse it instead of adding another view.
            if (null == tvToGetGift) {
                tvToGetGift = new TextView(mContext);
                tvToGetGift.setTextSize(12);
                tvToGetGift.setGravity(Gravity.CENTER);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(25));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.bottomMargin = ScreenUtils.dp2px(10);
                layoutParams.leftMargin = ScreenUtils.dp2px(10);
                layoutParams.rightMargin = ScreenUtils.dp2px(10);
                rlContainer.addView(tvToGetGift, layoutParams);
            }

            tvToGetGift.setTextColor(mContext.getResources().getColor(R.color.tv_novel_sodou_gift));

            // The background follows night mode at bind time, so a night-mode change shows up on
            // the next bind.
            if (NightModeHelper.isNightModeOn()) {
                tvToGetGift.setBackgroundResource(R.drawable.sodou_gift_entrance_bt_night_bg);
            } else {
                tvToGetGift.setBackgroundResource(R.drawable.sodou_gift_entrance_bt_bg);
            }

            // Logged-in users see the days left, counted from the stored userInitTime. Integer
            // division floors the elapsed days: an initTime 2.5 days ago gives 7 - 2 = 5, shown as
            // 剩余5天. Other users see the claim prompt.
            if (LoginManager.getInstance().isLoggedIn()) {
                long initTime = ReaderPrefs.getInstance().getLong(
                        ReaderPrefs.userInitTime, 0);
                long remainingDay = 7 - (System.currentTimeMillis() - initTime)
                        / 86400000L;// 领取倒计时（天）
                tvToGetGift.setText("剩余" + remainingDay + "天");
            } else {
                tvToGetGift.setText("点击领取");
            }

            tvToGetGift.setVisibility(View.VISIBLE);
            // With long press off, onLongClick and its delete dialog never run for the gift cell.
            itemView.setLongClickable(false);
        }else {
            // Only when the gift button exists, that is, when this holder once showed the gift
            // cell, are the hidden name, progress and long press restored.
            if(tvToGetGift!=null){
                tvToGetGift.setVisibility(View.GONE);
                nameBottom.setVisibility(View.VISIBLE);
                readProgress.setVisibility(View.VISIBLE);
                itemView.setLongClickable(true);
            }
            if (mData.isHaveUpdate() && !this.mData.isSodouGift()) {
                updateHint.setVisibility(View.VISIBLE);
            } else {
                updateHint.setVisibility(View.GONE);
            }
            nameBottom.setText(mData.getName());
            tvNameIncover.setText(mData.getName());
            vrBookmark.setImageDrawable(mContext.getResources().getDrawable(R.drawable.novel_web_label));
            // Transcoded or free-VR books get a fixed string, local books show 本地导入, and all
            // others show the item's generated progress string.
            if (mData.isTransCodeNovel() || 1 == mData.getIsFreeVr()) {
                readProgress.setText(mContext.getResources().getText(
                        R.string.text_novel_transcode));
            } else {
                if (mData.isLocalNovel()) {
                    readProgress.setText("本地导入");
                } else {
                    readProgress.setText(mData.genReadProgressString());
                }
            }

            // Cover choice is checked in order: transcoded, then MiShuo, then non-free-VR books,
            // with free-VR books last. Each branch sets the bookmark and cache visibility itself,
            // so nothing leaks from the previous bind.
            if (this.mData.isTransCodeNovel()) {
                cachedIndex.setVisibility(View.GONE);
                hideCachedStatus();
                vrBookmark.setVisibility(View.VISIBLE);
                cover.setImageResource(R.drawable.default_bookcover);
                tvNameIncover.setVisibility(View.VISIBLE);
            } else if (this.mData.isMiNovel()) {
                cachedIndex.setVisibility(View.GONE);
                hideCachedStatus();
                vrBookmark.setVisibility(View.VISIBLE);
                vrBookmark.setImageDrawable(mContext.getResources().getDrawable(R.drawable.novel_recommend_mishuo));

                // Loads into cover_mishuo, which is shown on success and hidden on cancel or
                // error. The name overlay changes only if the source still matches the bound
                // item's icon.
                ImageCache.create(mData.getIcon()).load(cover_mishuo,new ImageLoadListenerAdapter() {
                    @Override
                    public void onSuccess(String source, ImageSource decodedResult) {
                        super.onSuccess(source, decodedResult);
                        cover_mishuo.setVisibility(View.VISIBLE);
                        if(mData.getIcon().equals(source)){
                            tvNameIncover.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void onCancel(String source) {
                        super.onCancel(source);
                        cover_mishuo.setVisibility(View.GONE);
                        if(mData.getIcon().equals(source)){
                            tvNameIncover.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(String source, ImageLoadError error) {
                        super.onError(source, error);
                        cover_mishuo.setVisibility(View.GONE);
                        if(TextUtils.equals(mData.getIcon(), source)){
                            tvNameIncover.setVisibility(View.VISIBLE);
                        }
                    }
                });


            } else if (mData.getIsFreeVr() != 1) {
                // Local books get a text label bookmark and the name overlay until the cover
                // loads; online books hide the bookmark.
                if(mData.isLocalNovel()){
                    vrBookmark.setVisibility(View.VISIBLE);
                    vrBookmark.setImageDrawable(mContext.getResources().getDrawable(R.drawable.novel_txt_label));
                    tvNameIncover.setVisibility(View.VISIBLE);
                }else {
                    vrBookmark.setVisibility(View.GONE);
                }
                // Only this branch shows cache/download status. The others hide it.
                showCachedStatus();
                // Uses the default cover on error and a plain placeholder while loading. The
                // callbacks hide the name overlay once the cover appears and show it on cancel or
                // error, again only for the current icon.
                ImageCache.create(this.mData.getIcon()).error(R.drawable.default_bookcover).placeHolder(R.drawable.shape_rectangle_f0f0f0).load(cover,new ImageLoadListenerAdapter() {
                    @Override
                    public void onSuccess(String source, ImageSource decodedResult) {
                        super.onSuccess(source, decodedResult);
                        if(mData.getIcon().equals(source)){
                            tvNameIncover.setVisibility(View.GONE);
                        }

                    }
                    @Override
                    public void onCancel(String source) {
                        super.onCancel(source);
                        if(mData.getIcon().equals(source)){
                            tvNameIncover.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(String source, ImageLoadError error) {
                        super.onError(source, error);
                        if(TextUtils.equals(mData.getIcon(), source)){
                            tvNameIncover.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                // Free-VR books get the fixed default cover with the name drawn over it and no
                // cache status.
                cachedIndex.setVisibility(View.GONE);
                hideCachedStatus();
                vrBookmark.setVisibility(View.VISIBLE);
                cover.setImageResource(R.drawable.default_bookcover);
                tvNameIncover.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Puts an icon left of the bottom name when the item has updated chapters, and clears the
     * compound drawables otherwise, so a reused cell does not keep the icon.
     */
    private void setRedDot() {
        if (mData.getUpdateChapterCount() > 0) {
            nameBottom.setCompoundDrawablePadding(4);
            Drawable drawable = mContext.getResources().getDrawable(
                    R.drawable.h_new02_ic);
            nameBottom.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
                    null, null);
        } else {
            nameBottom.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
        }
    }

    private void showCachedStatus() {
        try {
            // getAllCached equal to 1 means the whole book is cached, and this check wins over a
            // pending download.
            int cached = mData.getAllCached();

            // 从下载队列中，找到是否有下载任务
            HashMap<Integer, String> titleMap =((BookRackListViewAdapter) mAdapter).getTitleMap();
            if (cached == 1) {
                // 缓存完毕
                stopDownloadAnimation();
                cacheImage.setVisibility(View.GONE);
                cachedIndex.setVisibility(View.VISIBLE);
                cachedIndex.setText("全本缓存");
                cachedStatus.setVisibility(View.VISIBLE);
            } else if (null != titleMap && titleMap.containsValue(mData.getId())) {
                cachedStatus.setVisibility(View.VISIBLE);
                cacheImage.setVisibility(View.VISIBLE);

                startDownloadAnimation();

                cachedIndex.setVisibility(View.GONE);
            } else {
                // INVISIBLE keeps the status area's space in the layout.
                cachedStatus.setVisibility(View.INVISIBLE);
            }
        } catch (NumberFormatException e) {
            // A NumberFormatException during these checks is only logged, and the views stay as
            // the previous bind left them.
            DebugLog.e("bookrack", "BookRackSimpleHolder NumberFormatException");
            e.printStackTrace();
        }
    }

    /**
     * Used by the cells that show no cache status, so a reused cell keeps no earlier one.
     */
    private void hideCachedStatus() {
        stopDownloadAnimation();
        cachedStatus.setVisibility(View.INVISIBLE);
    }

    /**
     * Current arrow animation, kept so a repeated bind during a download does not restart it.
     */
    private TranslateAnimation mDownloadAnimation;

    private void startDownloadAnimation() {
        if (mDownloadAnimation == null || mDownloadAnimation.hasEnded()) {
            DebugLog.debug("bookrack-ani", "startDownloadAnimation");
            // Keeps x fixed and moves the arrow from -4 to 1 pixel on y over 1000 ms, restarting
            // from the top indefinitely until cleared.
            mDownloadAnimation = new TranslateAnimation(0, 0, -4, 1);
            mDownloadAnimation.setDuration(1000);
            mDownloadAnimation.setRepeatCount(Animation.INFINITE);
            mDownloadAnimation.setRepeatMode(Animation.RESTART);
            // Clears any earlier animation on the arrow before attaching the new one.
            cacheArrow.clearAnimation();
            cacheArrow.setAnimation(mDownloadAnimation);
            mDownloadAnimation.start();
        }
    }

    private void stopDownloadAnimation() {
        DebugLog.debug("bookrack-ani", "stopDownloadAnimation");
        // Clearing the arrow's animation is what stops the infinite repeat.
        if (cacheArrow != null) {
            cacheArrow.clearAnimation();
        }
    }

    /**
     * Looks up every child view once and registers this holder for click and long click; bindView
     * relies on these views being bound.
     */
    @Override
    @SuppressLint("InflateParams")
    public void initView() {
        cover = (RecyclingImageView) itemView.findViewById(R.id.im_book_cover);
        cover_mishuo = (RecyclingImageView) itemView.findViewById(R.id.im_book_cover_mishuo);
        mishuo_cover_container = (RelativeLayout) itemView.findViewById(R.id.mishuo_cover_container);
        nameBottom = (TextView) itemView.findViewById(R.id.tv_title_bottom);
        coverShadow = (ImageView) itemView.findViewById(R.id.iv_shadow);
        cachedStatus = (RelativeLayout) itemView.findViewById(R.id.cachedStatus);
        cacheImage = (FrameLayout) itemView.findViewById(R.id.cacheImage);
        cacheArrow = (ImageView) itemView.findViewById(R.id.cacheImageArrow);
        cachedIndex = (TextView) itemView.findViewById(R.id.cachedIndex);
        readProgress = (TextView) itemView.findViewById(R.id.readProgress);
        vrBookmark = (ImageView) itemView.findViewById(R.id.vr_bookmark);
        rlContainer = (RelativeLayout) itemView.findViewById(R.id.image_container);
        updateHint = (ImageView) itemView.findViewById(R.id.iv_update_hint);
        tvNameIncover = (TextView) findViewById(R.id.tv_name_in_cover);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    /**
     * Gift cells only forward to the activity's gift entrance. Every other book is logged, and
     * MiShuo and transcoded books then open their own readers.
     */
    @Override
    public void onClick(View v) {
        if(mData.isSodouGift()){
            if (mContext instanceof BookRackActivity) {
                ((BookRackActivity) mContext).clickSodouGiftEntrance();
            }
        }else {
            DataSend.sendLogPair("46","2");
            UmengStat.onEvent("book_bookcase_novel");
            if (this.mData.isMiNovel()) {
                // 开始阅读
                MiShuoReadActivity.startMiShuoReadActivity(mContext,mData);
            }else if(this.mData.isTransCodeNovel()){
                TransCodeEntryActivity.goActivityFromLocal(mContext, mData,-1);
            }

            // Passes the item to NovelListParser.removeNovel for every non-gift book, after any
            // reader launch above.
            NovelListParser.removeNovel(mData);
            // The remaining books hide the update hint and open DownloadBookActivity with the item
            // as an extra. Local books pass from 4 and entry 0; others pass from 3.
            if(!this.mData.isTransCodeNovel()&&!this.mData.isMiNovel()) {
                updateHint.setVisibility(View.GONE);
                Intent intent = new Intent(mContext, DownloadBookActivity.class);
                intent.putExtra("com.evrovan.activity.src.book_info_entity", mData);
                if(mData.isLocalNovel()){
                    intent.putExtra("from", 4);
                    intent.putExtra("entry", 0);
                }else {
                    intent.putExtra("from", 3);
                }
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Shades the cover, records this cell's index as the delete target and opens the delete dialog
     * with this holder. The shade is shown even when the context is not a BookRackActivity.
     */
    @Override
    public boolean onLongClick(View v) {
        showShadow(true);
        if (mContext instanceof BookRackActivity) {
            DebugLog.trace("setmDeleteIndex(" + getIndex() + ")");
            ((BookRackActivity) mContext).setmDeleteIndex(getIndex());
            ((BookRackActivity) mContext).showDeleteDialog(this);
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    /**
     * onLongClick passes true to show the shade over the cover; passing false hides it again.
     */
    @Override
    public void showShadow(boolean isShadow) {
        if (isShadow) {
            coverShadow.setVisibility(View.VISIBLE);
        } else {
            coverShadow.setVisibility(View.GONE);
        }
    }

}
