/*
 * Works out two night-mode flags for one activity, once, when the object is built, by testing the
 * activity's runtime class with instanceof, so subclasses of the listed activities get the same
 * flags. The first test turns the shadow flag on for a fixed set of activities. The second test
 * sets widget replacement for every activity except RecommendActivity, ChapterListActivity and
 * ReaderActivity, and clears the shadow flag for those three. The getters only return the stored
 * results, so the activity is never re-examined.
 */
package com.evrovan.night;

import android.app.Activity;

import com.evrovan.activity.src.StartPageActivity;
import com.evrovan.activity.src.wxapi.WXEntryActivity;
import com.evrovan.activity.src.wxapi.WXPayEntryActivity;
import com.evrovan.app.debug.BackDoorActivity;
import com.evrovan.app.multidex.DexLoadingActivity;
import com.evrovan.cartoon.CartoonWebviewActivity;
import com.evrovan.night.delegate.NightWidgetConfig;
import com.evrovan.novel.paysdk.BuyActivity;
import com.evrovan.novel.paysdk.RechargeActivity;
import com.evrovan.reader.BookCloudActivity;
import com.evrovan.reader.ChapterListActivity;
import com.evrovan.reader.FavNovelListActivity;
import com.evrovan.reader.ReaderActivity;
import com.evrovan.reader.ReaderHistoryActivity;
import com.evrovan.reader.RecommendActivity;
import com.evrovan.reader.authbook.BuyRecordActivity;
import com.evrovan.reader.authbook.PayRecordActivity;
import com.evrovan.reader.font.NovelFontActivity;
import com.evrovan.search.BrowserActivity;
import com.evrovan.search.OneStepProcessActivity;
import com.evrovan.search.SearchProcessTextActivity;
import com.evrovan.search.entry.intro.IntroductionActivity;
import com.evrovan.search.profile.CheckUpgradeActivity;
import com.evrovan.search.profile.FeedbackActivity;
import com.evrovan.search.qrcode.AfantiResultActivity;
import com.evrovan.search.qrcode.QRcodeCaptureActivity;
import com.evrovan.search.qrcode.QRcodeCardResultActivity;
import com.evrovan.search.qrcode.QRcodeTextResultActivity;
import com.evrovan.search.qrcode.QRcodeUrlResultActivity;
import com.evrovan.speech.SpeechActivity;
import com.evrovan.weixintopic.read.ImageDetailActivity;

public class ActivityNightConfig implements NightWidgetConfig {

    /**
     * True for every activity except the three reader-side ones tested last in initFlags, and also
     * for a null activity, since instanceof is false on null.
     */
    private boolean replaceWidget;
    /**
     * True only for activities in the first list that are not also one of the three reader-side
     * activities.
     */
    private boolean showActShadow;
    private Activity activity;

    /**
     * The activity must be stored before initFlags runs, because both flags are derived from it
     * and never recomputed.
     */
    public ActivityNightConfig(Activity activity) {
        this.activity = activity;
        initFlags();
    }

    @Override
    public boolean isShowActShadow() {
        return showActShadow;
    }

    @Override
    public boolean isReplaceWidget() {
        return replaceWidget;
    }

    private void initFlags() {
        if (activity instanceof AfantiResultActivity
                || activity instanceof BackDoorActivity
                || activity instanceof BookCloudActivity
                || activity instanceof BrowserActivity
                || activity instanceof BuyActivity
                || activity instanceof BuyRecordActivity
                || activity instanceof CartoonWebviewActivity
                || activity instanceof CheckUpgradeActivity
                || activity instanceof DexLoadingActivity
                || activity instanceof FavNovelListActivity
                || activity instanceof FeedbackActivity
                || activity instanceof ImageDetailActivity
                || activity instanceof IntroductionActivity
                || activity instanceof NovelFontActivity
                || activity instanceof OneStepProcessActivity
                || activity instanceof PayRecordActivity
                || activity instanceof QRcodeCaptureActivity
                || activity instanceof QRcodeCardResultActivity
                || activity instanceof QRcodeTextResultActivity
                || activity instanceof QRcodeUrlResultActivity
                || activity instanceof ReaderHistoryActivity
                || activity instanceof RechargeActivity
                || activity instanceof SearchProcessTextActivity
                || activity instanceof SpeechActivity
                || activity instanceof StartPageActivity
                || activity instanceof WXEntryActivity
                || activity instanceof WXPayEntryActivity
                ) {
            showActShadow = true;
        } else {
            showActShadow = false;
        }
        // This test runs second so it can override the first one. A ReaderActivity ends with both
        // flags false, a BrowserActivity with both true, and an activity in neither list with
        // replaceWidget true and showActShadow false.
        if (activity instanceof RecommendActivity
                || activity instanceof ChapterListActivity
                || activity instanceof ReaderActivity
                ) {
            replaceWidget = false;
            // The shadow flag is cleared again so these three never show it, even if one of them
            // also matched the first list through a subclass.
            showActShadow = false;
        } else {
            replaceWidget = true;
        }
    }
}
