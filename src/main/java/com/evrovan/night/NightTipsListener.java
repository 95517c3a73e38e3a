/*
 * Shows a day/night tips dialog on certain screens when they start, serving both as a lifecycle
 * delegate and as the callback NightTipsManager uses to hand back and query the dialog. onStart
 * triggers showIfNeeded, which checks the activity's type on a pool thread and asks the current
 * tips object to show itself with this listener. onCreated keeps the dialog the tips object
 * creates, getDialog reports it only while showing, and onSkip dismisses it.
 */
package com.evrovan.night;

import android.app.Activity;

import com.evrovan.cartoon.CartoonHomeActivity;
import com.evrovan.credit.CreditCenterActivity;
import com.evrovan.credit.DuibaActivity;
import com.evrovan.download.DownloadListActivity;
import com.evrovan.focus.MyFocusActivity;
import com.evrovan.night.delegate.DefaultNightDelegate;
import com.evrovan.night.dialog.TipsDialog;
import com.evrovan.reader.BookCloudActivity;
import com.evrovan.reader.BookRackActivity;
import com.evrovan.reader.NovelWebViewActivity;
import com.evrovan.reader.ReaderActivity;
import com.evrovan.reader.authbook.NovelCenterActivity;
import com.evrovan.search.bookmark.BookmarkHistoryActivity;
import com.evrovan.search.channel.ChannelWebViewActivity;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.lbs.LBSHomeWebViewActivity;
import com.evrovan.search.lbs.LBSWebViewActivity;
import com.evrovan.search.profile.PreferencesActivity;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.search.skin.SkinCenterHomeActivity;
import com.evrovan.utils.ThreadPoolHolder;
import com.evrovan.weixintopic.read.PicNewsReadActivity;
import com.evrovan.weixintopic.read.PicNewsReadSecondActivity;
import com.evrovan.weixintopic.read.PicNewsReadThirdActivity;
import com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity;
import com.evrovan.weixintopic.read.WeixinHeadlineReadSecondActivity;

public class NightTipsListener extends DefaultNightDelegate implements NightTipsManager.TipsCallback {
    /**
     * Screen the tips appear on and that is tested against the supported list; held for the life
     * of this delegate.
     */
    private Activity activity;
    /**
     * Last dialog passed to onCreated; null before one is created and after onSkip.
     */
    private TipsDialog tipsDialog;

    public NightTipsListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs on every start, so coming back to a supported screen checks again for a due tip.
     */
    @Override
    public void onStart() {
        showIfNeeded();
    }

    /** Checks off the main thread whether a day/night tip is due on this screen, and shows it. */
    public void showIfNeeded() {
        ThreadPoolHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Any exception from the type check or from showing is printed and swallowed, so a
                // failure only skips the tip for this start.
                try {
                    if (isNightSupportedActivity()) {
                        NightTipsManager.getCurrentTips().show(activity, NightTipsListener.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private boolean isNightSupportedActivity() {
        // Uses instanceof, so subclasses of the listed activities also count as supported; a
        // screen outside this list never shows a tip.
        return activity instanceof EntryActivity
                || activity instanceof WeixinHeadlineReadFirstActivity
                || activity instanceof WeixinHeadlineReadSecondActivity
                || activity instanceof PicNewsReadActivity
                || activity instanceof PicNewsReadSecondActivity
                || activity instanceof PicNewsReadThirdActivity
                || activity instanceof SogouSearchActivity
                || activity instanceof NovelWebViewActivity
                || activity instanceof ChannelWebViewActivity
                || activity instanceof MyFocusActivity
                || activity instanceof CartoonHomeActivity
                || activity instanceof LBSHomeWebViewActivity
                || activity instanceof BookRackActivity
                || activity instanceof ReaderActivity
                || activity instanceof BookCloudActivity
                || activity instanceof NovelCenterActivity
                || activity instanceof DownloadListActivity
                || activity instanceof SkinCenterHomeActivity
                || activity instanceof DuibaActivity
                || activity instanceof CreditCenterActivity
                || activity instanceof LBSWebViewActivity
                || activity instanceof PreferencesActivity
                || activity instanceof BookmarkHistoryActivity;
    }

    @Override
    public void onCreated(TipsDialog dialog) {
        tipsDialog = dialog;
    }

    /**
     * Returns null for a dialog that was never created or is no longer showing, so callers see
     * only one that is on screen.
     */
    @Override
    public TipsDialog getDialog() {
        if (tipsDialog != null && tipsDialog.isShowing()) {
            return tipsDialog;
        }
        return null;
    }

    @Override
    public void onSkip() {
        // The null check lets onSkip be called before any dialog exists or twice in a row;
        // clearing the field makes getDialog return null afterwards.
        if (tipsDialog != null) {
            tipsDialog.dismiss();
            tipsDialog = null;
        }
    }
}
