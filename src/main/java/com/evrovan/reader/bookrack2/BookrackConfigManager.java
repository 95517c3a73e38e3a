/*
 * Decides, for each bookrack position shown, whether to show an image banner and a dialog popup
 * described by the extend data from NovelInfoDataManager, and remembers per banner when it last
 * appeared. showBanners first calls loadConfig, which joins the extend data with the saved
 * BookrackConfig and resets a banner's record when its sign changes or its interval comes due.
 * renderIconBanner and showPopupIfNeeded then apply the same rule: skip a position already used
 * today, and on a later day show only when shouldShow says the interval is due. The singleton
 * keeps the config between calls, but only saveConfig persists it; release drops the dialog.
 */
package com.evrovan.reader.bookrack2;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.GsonProvider;
import com.evrovan.base.view.dlg.DialogActionListener;
import com.evrovan.reader.NovelInfoDataManager;
import com.evrovan.reader.view.BookrackConfigDialog;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BookrackConfigManager {

    /**
     * getInstance creates this on first use, without locking.
     */
    private static BookrackConfigManager instance;

    public static BookrackConfigManager getInstance() {
        if (instance == null) {
            instance = new BookrackConfigManager();
        }
        return instance;
    }

    /**
     * After loadConfig these point at the lists inside config, so additions here change what
     * saveConfig writes.
     */
    private List<Integer> popupShownPositions = new ArrayList<>();
    private List<Integer> iconShownPositions = new ArrayList<>();
    private NovelInfoDataManager.ExtendDataBean extendData;
    private BookrackConfig config;

    /**
     * Acts only when the popup's position list contains this position. If it was shown here today,
     * it is skipped; a different position on the same day still shows. Any exception, such as null
     * extendData, is only printed.
     */
    private void showPopupIfNeeded(final Activity activity, final int position) {
        try {
            NovelInfoDataManager.NovelBannerBean bannerBean = extendData.getPop_pus();
            if (bannerBean != null && bannerBean.getPosition().contains(position)) {
                if (popupShownPositions.contains(position) && isSameDay(config.getPopupShowTime())) {
                    return;
                } else if (!isSameDay(config.getPopupShowTime()) && !shouldShow(bannerBean.getShow_num(), config.getPopupShowTime())) {
                    return;
                }
                popupShownPositions.add(position);
                showConfigDialog(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BookrackConfigDialog configDialog;

    /**
     * Stamps the show time before showing, so later same-day checks see it.
     */
    private void showConfigDialog(Activity activity) {
        if (activity.isFinishing()) return;
        configDialog = new BookrackConfigDialog(activity, R.layout.dlg_boorack_config, new DialogActionListener() {

            @Override
            public void onPositiveButtonClick() {
            }

            @Override
            public void onNegativeButtonClick() {
                configDialog.dismiss();
            }

            @Override
            public void onDismiss() {
            }
        });
        config.setPopupShowTime(System.currentTimeMillis());
        configDialog.show();
        DataSend.sendLogPair("46", "138");
    }

    /**
     * loadConfig must run first, because both steps read extendData and config.
     */
    public void showBanners(Activity activity, View popupBannerContainer, int position) {
        loadConfig();
        renderIconBanner(activity, popupBannerContainer, position);
        showPopupIfNeeded(activity, position);
    }

    /**
     * Without extend data it returns early and leaves config as it was. Saved prefs are read only
     * while config is still null, so once per singleton.
     */
    private void loadConfig() {
        try {
            extendData = NovelInfoDataManager.getInstance().getExtendData();
            if (extendData == null) {
                Log.w("BookrackConfigManager", "showConfigPop: infoBean is null ");
                return;
            }

            if (config == null) {
                String configStr = ReaderPrefs.getInstance().getString("bookrack_config", null);
                if (configStr != null) {
                    config = GsonProvider.getGson().fromJson(configStr, BookrackConfig.class);
                }
            }
            NovelInfoDataManager.NovelBannerBean iconBanner = extendData.getIcon_banner();
            NovelInfoDataManager.NovelBannerBean popupBanner = extendData.getPop_pus();


            if (config == null) {
                config = new BookrackConfig();
                if (popupBanner != null) {
                    config.setPopupSign(popupBanner.getSign());
                }
                if (iconBanner != null) {
                    config.setIconSign(iconBanner.getSign());
                }
            } else {
                if (iconBanner != null) {
                    // Resets when the sign differs or the interval is due. For example, with
                    // show_num 2 and a last show 3 days ago, positions are cleared and the time
                    // becomes 0. A time of 0 makes shouldShow true, so the banner can show again.
                    if (!iconBanner.getSign().equals(config.getIconSign()) || shouldShow(iconBanner.getShow_num(), config.getIconShowTime())) {
                        config.setIconSign(iconBanner.getSign());
                        config.getIconShownPositions().clear();
                        config.setIconShowTime(0);
                    }
                }

                if (popupBanner != null) {
                    if (!popupBanner.getSign().equals(config.getPopupSign()) || shouldShow(popupBanner.getShow_num(), config.getPopupShowTime())) {
                        config.setPopupSign(popupBanner.getSign());
                        config.getPopupShownPositions().clear();
                        config.setPopupShowTime(0);
                    }
                }
            }

            iconShownPositions = config.getIconShownPositions();
            popupShownPositions = config.getPopupShownPositions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the bookrack closes: a config dialog still showing is dismissed and dropped, so
     * it doesn't hold the activity.
     */
    public void release() {
        if (configDialog != null && configDialog.isShowing()) {
            configDialog.dismiss();
        }
        configDialog = null;
    }

    /**
     * Writes under the same key that loadConfig reads.
     */
    public void saveConfig() {
        ReaderPrefs.getInstance().putString("bookrack_config", GsonProvider.getGson().toJson(config));
    }

    /**
     * The container is hidden first, so it stays hidden on every early return or exception. Cancel
     * records the position, which blocks that position for the rest of the day. Tapping the banner
     * opens its to_type and to_url target.
     */
    private void renderIconBanner(final Activity activity, final View popupBannerContainer, final int position) {
        popupBannerContainer.setVisibility(View.GONE);

        try {
            NovelInfoDataManager.NovelBannerBean bannerBean = extendData.getIcon_banner();
            if (bannerBean != null && bannerBean.getPosition().contains(position)) {
                if (iconShownPositions.contains(position) && isSameDay(config.getIconShowTime())) {
                    return;
                } else if (!isSameDay(config.getIconShowTime()) && !shouldShow(extendData.getIcon_banner().getShow_num(), config.getIconShowTime())) {
                    return;
                }

                RecyclingImageView customBannerImage = (RecyclingImageView) popupBannerContainer.findViewById(R.id.img);
                popupBannerContainer.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iconShownPositions.add(position);
                        popupBannerContainer.setVisibility(View.GONE);
                    }
                });

                popupBannerContainer.setVisibility(View.VISIBLE);
                config.setIconShowTime(System.currentTimeMillis());
                DataSend.sendLogPair("46", "140");

                popupBannerContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DataSend.sendLogPair("46", "141");
                        NovelInfoDataManager.getInstance().handleEntranceClick(activity, extendData.getIcon_banner().getTo_type(), extendData.getIcon_banner().getTo_url());
                    }
                });

                ImageCache.create(bannerBean.getImg_url()).placeholder(R.drawable.guajian_loading).error(R.drawable.bookrack_fuceng).into(customBannerImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts calendar days in the default time zone, not 24-hour spans, so 23:50 to 00:10 the next
     * day is 1. Across a new year, Dec 30 (day 364) to Jan 2 (day 2) gives 2 − 364 + 365 = 3.
     */
    private int getDayDiff(long lastTime) {
        Calendar lastDate = Calendar.getInstance();
        lastDate.setTime(new Date(lastTime));
        Calendar today = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));

        int diffDays = today.get(Calendar.DAY_OF_YEAR) - lastDate.get(Calendar.DAY_OF_YEAR);
        // add the length of every year in between so the difference holds across new year
        Calendar yearStart = Calendar.getInstance();
        for (int year = lastDate.get(Calendar.YEAR); year < today.get(Calendar.YEAR); year++) {
            yearStart.clear();
            yearStart.set(year, Calendar.JANUARY, 1);
            diffDays += yearStart.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        lastDate.get(Calendar.DAY_OF_MONTH);
        today.get(Calendar.DAY_OF_MONTH);
        return diffDays;
    }


    /**
     * A time of 0 is far in the past, so it never counts as today.
     */
    private boolean isSameDay(long lastTime) {
        return getDayDiff(lastTime) == 0;
    }

    /**
     * A time of 0 means never shown, so the result is true. The same day gives false. Otherwise it
     * is true when the day gap is a multiple of showNum + 1: showNum 2 gives days 3, 6, 9, and
     * showNum 0 gives every day.
     */
    private boolean shouldShow(int showNum, long lastTime) {
        if (0 == lastTime) return true;
        int diff = getDayDiff(lastTime);
        if (diff == 0) {
            return false;
        }
        if (diff % (showNum + 1) == 0) {
            return true;
        }
        return false;
    }
}
