/*
 * Turns a chosen start page item into navigation. handleAction switches on the item's type string,
 * starts the matching screen, usually finishes the hosting activity, then logs a launch event and
 * sends the click pingbacks. The Weixin and ad checks read the startPage field set through
 * setStartPage, not the item passed to handleAction. Until setStartPage is called, isWeixinItem
 * and isTypeOneAd return false and no pingbacks are sent.
 */
package com.evrovan.activity.src.action;

import android.app.Activity;
import android.content.Intent;

import com.evrovan.activity.src.SplashActivity;
import com.evrovan.activity.src.startpage.StartPageItem;
import com.evrovan.activity.src.startpage.WeixinStartPageItem;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.reader.BookRackActivity;
import com.evrovan.reader.NovelWebViewActivity;
import com.evrovan.search.lbs.LBSHomeWebViewActivity;
import com.evrovan.search.qrcode.QRcodeCaptureActivity;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.search.skin.SkinCenterActivity;
import com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity;
import com.evrovan.weixintopic.read.entity.NewsEntity;

public class StartPageActionHandler {

    private StartPageItem startPage;
    Activity activity;

    public StartPageActionHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Every branch except the plain-item fallback under "2" and the default calls reportLaunch.
     * Click pingbacks are sent after the switch on every path.
     */
    public void handleAction(StartPageItem item) {
        switch (item.type) {
            case "1":
                jumpToMain(1);
                reportLaunch();
                break;
            case "2":
                // Only a WeixinStartPageItem carries an article, so an item of another class with
                // type "2" falls back to jumpToMain(0) and skips the launch report.
                if (item instanceof WeixinStartPageItem) {
                    WeixinStartPageItem weixinItem = (WeixinStartPageItem) item;
                    openWeixinRead(weixinItem.article);
                    reportLaunch();
                } else {
                    jumpToMain(0);
                }
                break;
            case "3":
                openLbs();
                reportLaunch();
                break;
            case "4":
                openBookRack();
                reportLaunch();
                break;
            case "5":
                openNovel(item.link);
                reportLaunch();
                break;
            case "6":
                openQrCode(1);
                reportLaunch();
                break;
            // Runs the same code as case "6".
            case "7":
                openQrCode(1);
                reportLaunch();
                break;
            // Opens the same QR capture screen as "6" and "7", but with from value 3 instead of 1.
            case "11":
                openQrCode(3);
                reportLaunch();
                break;
            case "9":
                openSearch(item.link);
                reportLaunch();
                break;
            case "12":
                SkinCenterActivity.openUrl(activity);
                finishActivity();
                reportLaunch();
                break;
            // Unknown type strings, such as "8", go to the main screen without a launch report.
            default:
                jumpToMain(0);
                break;
        }
        reportClickPingbacks();
    }

    /**
     * For a Weixin page, finishing the activity is the whole exit. Otherwise
     * SplashActivity.gotoMainActivity receives the from value: 1 for type "1" and 0 for the
     * fallbacks.
     */
    public void jumpToMain(final int from) {
        if (isWeixinItem()) {
            finishActivity();
        } else {
            SplashActivity.gotoMainActivity(activity, from);
        }
    }

    private void openLbs() {
        LBSHomeWebViewActivity.gotoLBS(activity, 2);
        finishActivity();
    }

    private void finishActivity() {
        activity.finish();
    }

    /**
     * The Weixin page logs one fixed pair. The splash path also sends an Umeng event, and its
     * third log value is "2" for a splash ad and "1" otherwise.
     */
    private void reportLaunch() {
        if (isWeixinItem()) {
            DataSend.sendLogPair("2000", "6");
        } else {
            UmengStat.onEvent("startpage_land");
            DataSend.sendLogWithValue("2000", "1", isTypeOneAd() ? "2" : "1");
        }
    }

    public boolean isWeixinItem() {
        return startPage != null && startPage.isWeixinType();
    }
    
    /**
     * True only when the stored page is of splash type and was parsed with is_ad true.
     */
    public boolean isTypeOneAd() {
        return startPage != null && startPage.isSplashType() && startPage.isAd();
    }

    private void openQrCode(int from) {
        QRcodeCaptureActivity.startQRCodeCaptureActivity(activity, 1004, from);
        finishActivity();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is set on the intent, and key.from is 306 for a Weixin page or 302
     * otherwise. The hosting activity is finished right after the start.
     */
    private void openSearch(String url) {
        Intent intent = new Intent(activity, SogouSearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key.from", isWeixinItem() ? 306 : 302);
        intent.putExtra("key.jump.url", url);
        activity.startActivity(intent);
        finishActivity();
    }

    private void openWeixinRead(NewsEntity entity) {
        WeixinHeadlineReadFirstActivity.gotoWeixinReadActivity(activity, entity, 8);
        finishActivity();
    }

    private void openNovel(String novelUrl) {
        NovelWebViewActivity.startNovelWebViewActivity(activity, novelUrl, 2);
        finishActivity();
    }

    private void openBookRack() {
        Intent intent = new Intent(activity, BookRackActivity.class);
        intent.putExtra("key.from", 3);
        activity.startActivity(intent);
        finishActivity();
    }

    public void setStartPage(StartPageItem startPage2) {
        startPage = startPage2;
    }

    /**
     * Does nothing when no start page has been set.
     */
    public void reportShowPingbacks() {
        if (startPage != null) {
            startPage.reportShowPingbacks();
        }
    }

    public void reportClickPingbacks() {
        if (startPage != null) {
            startPage.reportClickPingbacks();
        }
    }

}
