package com.evrovan.reader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.LoginObservableActivity;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.reader.bean.FreeChapterItem;
import com.evrovan.reader.bean.NovelChapterState;
import com.evrovan.reader.bean.NovelSourceItem;
import com.evrovan.reader.network.AddCardItemCommand;
import com.evrovan.reader.storage.NovelChangeSourceTable;
import com.evrovan.reader.tts.TTSPlayerController;
import com.evrovan.reader.utils.NovelDialogHelper;
import com.evrovan.reader.utils.NovelStatsReporter;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.search.card.manager.AddNovelRequestManager;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.ToastUtils;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * The activity listens for phone-state broadcasts, pauses text-to-speech during calls and drives
 * reading from page-turn callbacks, with all progress kept in fields on the activity.
 */
@SuppressLint("NewApi")
public class ReaderActivity extends LoginObservableActivity implements
        View.OnClickListener, Handler.Callback, ReaderListener {

    /**
     * Pauses speech while a call rings or is active, and resumes it when the line goes idle.
     * isRinging only records whether the call started as incoming, and is used only for logging.
     */
    private class PhoneStateReceiver extends BroadcastReceiver {

        private String incomingNumber = null;

        private boolean isRinging = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An outgoing call is handled here and returns early, so the call-state switch below
            // runs only for phone-state broadcasts.
            if (action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
                isRinging = false;
                if (DebugLog.debugEnabled) {
                    DebugLog.log("PhoneStatReceiver",
                            "call OUT:"
                                    + intent.getStringExtra("android.intent.extra.PHONE_NUMBER"));
                }
                if (mTTSPlayerController != null) {
                    mTTSPlayerController.pause();
                    isVoicePaused = true;
                }
                return;
            }
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // The branch comes from the current call state reported by TelephonyManager, not from
            // an extra on the intent.
            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    isRinging = true;
                    incomingNumber = intent.getStringExtra("incoming_number");
                    if (DebugLog.debugEnabled) {
                        DebugLog.log("PhoneStatReceiver", "RINGING :"
                                + incomingNumber);
                    }
                    if (mTTSPlayerController != null) {
                        mTTSPlayerController.pause();
                        isVoicePaused = true;
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (isRinging) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("PhoneStatReceiver", "incoming ACCEPT :"
                                    + incomingNumber);
                        }
                    }
                    if (mTTSPlayerController != null) {
                        mTTSPlayerController.pause();
                        isVoicePaused = true;
                    }
                    break;
                // Idle resumes speech and clears isVoicePaused whenever a controller exists,
                // whether the call was incoming or outgoing.
                case TelephonyManager.CALL_STATE_IDLE:
                    if (isRinging) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("PhoneStatReceiver", "incoming IDLE");
                        }
                    } else {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("PhoneStatReceiver", "outcoming IDLE");
                        }
                    }
                    if (mTTSPlayerController != null) {
                        mTTSPlayerController.resume();
                        isVoicePaused = false;
                    }
                    break;
            }
        }
    }

    public interface ReaderActionListener {
        public void onSuccess();

        public void onFailure();
    }

    public class SettingsPagerAdapter extends PagerAdapter {

        private final ArrayList<View> views;

        public SettingsPagerAdapter(final ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // The view is detached but stays in the list, so the same instance is added again when
            // the page comes back.
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = views.get(position);
            // The page is attached before the setup below runs, because findViewById on the
            // activity only finds views already in its hierarchy.
            container.addView(v);

            // Setup runs on every instantiation, so these init methods can run again when the
            // pager rebuilds a page. Page 0 holds font, brightness and theme controls, and page 1
            // holds page mode, volume and switch controls.
            switch (position) {
                case 0:
                    initFont();
                    initBrightnessSeekBar();
                    bgButtonContainer = (LinearLayout) findViewById(R.id.bgbutton_container);
                    // The toast appears only in night mode. Returning true consumes every touch
                    // that reaches the container itself.
                    bgButtonContainer.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (isNightMode) {
                                ToastUtils
                                        .showToast(
                                                mContext,
                                                R.string.cannot_change_background_in_light_mode);
                            }
                            return true;
                        }
                    });
                    initThemeButtons();
                    setDefaultTheme(true);
                    initLandScapeBtn(true);
                    break;
                case 1:
                    initPageModeButtons();
                    initVolumeCtrlBtn();
                    initFontSettingsBtn();
                    initSwitcher();
                    break;
            }
            return v;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

    }

    /**
     * Static, so the last page start is shared by every instance of this activity.
     */
    private static int begin = 0;

    private LinearLayout bgButtonContainer;

    private boolean chapterDownloading;

    private long currentBookReadLength;

    private boolean isDownChapter;

    private ImageView mAddBtn;

    private NovelItem mBookInfo;

    private NovelChapterState mBookInfoHolder;

    /**
     * Volatile because the chapter index is read and changed from handler messages as well as from
     * UI callbacks.
     */
    private volatile int mChapterIndex;

    private int mChapterSeekProgress;

    private SeekBar mChapterSwitchSeekBar;

    private Bitmap mCurPageBitmap;

    private Canvas mCurPageCanvas;

    private ArrayList<FreeChapterItem> mFreeChapterList;

    private boolean mIsAuthMode;

    private boolean mIsFreeMode;

    private boolean mIsLocalMode;

    private boolean mIsTransCodeMode;

    private boolean mIsVrMode;

    private Bitmap mNextPageBitmap;

    private Canvas mNextPageCanvas;
    private PageController mPageController;
    private PageWidget mPageWidget;

    private PhoneStateReceiver mPhoneStateReceiver;
    private ReaderDownloadService mReaderDownloadService;
    private View mTTSDownloadView;

    private TTSPlayerController mTTSPlayerController;

    private ImageView mTtsBtn;

    private RelativeLayout mVoiceSpeedDownButton;
    private TextView mVoiceSpeedDownButtonTextView;
    private RelativeLayout mVoiceSpeedUpButton;
    private TextView mVoiceSpeedUpButtonTextView;

    private boolean nextPageFlag;

    private boolean openChapterFromChangeSource;

    private boolean prePageFlag;

    private boolean statTrasmode;
    private int mReadPageCount = 0;

    private Boolean isNightMode = false;

    private Context mContext = null;

    private Boolean isPopShowing = false;

    private int mDownloadCount = 0;

    private boolean isVoicePaused = false;

    private NovelSourceItem mCurrentSourceItem = new NovelSourceItem();

    private long startReadTime = -1;


    /**
     * Returns true only if a page or chapter was actually shown. The direction flags tell later
     * code that this was a forward turn.
     */
    @Override
    public boolean nextPage() {
        boolean flag = false;
        nextPageFlag = true;
        prePageFlag = false;
        // Only one statistics branch runs, checked in this order: auth, local, transcode stat
        // mode, free, then the default.
        if (mIsAuthMode) {
            DataSend.sendLogPair("47", "82");
            DataSend.sendLogPair("47", "229");
        } else if (mIsLocalMode) {
            DataSend.sendLogPair("46", "89");
        } else if (statTrasmode) {
            DataSend.sendLogPair("47", "183");
        } else if (mIsFreeMode) {
            DataSend.sendLogPair("47", "235");
        } else {
            DataSend.sendLogPair("47", "21");
            UmengStat.onEvent("book_novel_pv");
        }
        if(DebugLog.debugEnabled) {
            DebugLog.log("ReaderActivity", " ReaderActivity nextPage");
        }
        try {
            // The count goes up before the move, so a turn that throws is still counted.
            mReadPageCount++;
            mPageController.moveToNextPage();
            begin = getBegin();
            // At the last page the result is whether the next chapter opened. At the end of the
            // book the result stays false, speech stops, and local books show a toast while other
            // books open the recommend page.
            if (mPageController.isAtLastPage()) {
                if(DebugLog.debugEnabled) {
                    DebugLog.log("ReaderActivity", " ReaderActivity nextPage islastPage");
                }
                if (hasNextChapter()) {
                    boolean open = openNextChapter();
                    flag = open;
                } else {
                    checkQuitVoiceMode();
                    if (mIsLocalMode) {
                        ToastUtils.showToast(mContext, R.string.reader_last_chaper_toast);
                    } else {
                        // 到推荐页面
                        goToRecommendPage();
                    }
                }
            } else {
                saveReadProgress();
                // The new page is drawn onto the next-page canvas, and both bitmaps are then given
                // to the widget to animate from the current page to it.
                mPageController.drawPage(mNextPageCanvas);
                mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
                if (isVoiceMode() && mTTSPlayerController != null) {
                    // play(false) keeps speech going on the new page while listening.
                    mTTSPlayerController.play(false);
                }
                if (mPageWidget.getPageMode() == 2) {
                    // 移动下一张的时候也来弹出
                    checkShowVolumeControlDialog();
                }
                flag = true;
            }
        } catch (Exception e) {
            DebugLog.error("ReaderActivity", "onTouch->nextPage error" + e.toString());
        }
        return flag;
    }

    private int getBegin() {
        return mPageController.getPageBegin();
    }

    @Override
    public void dealPop() {
        // Clears both direction flags so a tap that toggles the panel is not taken as a page turn.
        prePageFlag = false;
        nextPageFlag = false;
        dealControlPanel();
    }

    @Override
    public boolean hidePop() {
        // Returns true when a panel was open, so the caller can consume the touch instead of
        // turning the page.
        if (isPopShowing) {
            hideReaderControlPanel();
            hideChangeSourceView();
            if (isVoiceMode()) {
                hideVoiceControlPanel();
            }
            return true;
        }
        return false;
    }

    /**
     * 滚动停止
     */
    @Override
    public void scrollCompleted() {
        checkShowVolumeControlDialog();
        // This callback can arrive before the controller or canvas exist, so both are checked.
        if (mPageController != null && mCurPageCanvas != null) {
            mPageController.drawPage(mCurPageCanvas);
        }
    }

    /**
     * 是否在听书状态 true 在听书状态
     */
    @Override
    public boolean isVoiceMode() {
        return mTTSPlayerController != null ? mTTSPlayerController
                .isPlaying() : false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The message code picks the action. Returning false reports the message as unhandled, so
        // the Handler's own handleMessage also runs.
        switch (msg.what) {
            case 12:
                chapterDownloading = false;
                hideLoadingDialog();
                checkQuitVoiceMode();
                ToastUtils.showToast(mContext,
                        R.string.novel_download_timeout_err);
                break;
            case 13:
                chapterDownloading = false;
                hideLoadingDialog();
                ToastUtils.showToast(mContext, com.evrovan.base.R.string.no_network_alert);
                // Moves the seek bar back to the chapter still shown, undoing a drag whose chapter
                // could not load.
                mChapterSwitchSeekBar.setProgress(mChapterIndex);
                break;
            case 14:
                chapterDownloading = false;
                hideLoadingDialog();
                ToastUtils.showToast(mContext, "换源失败，请检查网络重试");
                DataSend.sendLogPair("47", "96");
                break;
            case 15:
                chapterDownloading = false;
                hideLoadingDialog();
                break;
            case 20:
                hideLoadingDialog();
                isDownChapter = true;
                // When there is no next chapter, the last chapter is reopened instead. The index
                // changes only after openChapter succeeds.
                if (hasNextChapter()) {
                    if (openChapter(mChapterIndex + 1, 0)) {
                        mChapterIndex++;
                        updateReadProgress();
                    }
                } else {
                    if (openChapter(getChapterListSize() - 1, 0)) {
                        mChapterIndex = getChapterListSize() - 1;
                        updateReadProgress();
                    }
                }
                break;
            case 21:
                isDownChapter = true;
                // Going back a chapter lands on that chapter's last page, which suits a backward
                // turn.
                if (openChapter(mChapterIndex - 1, 0)) {
                    showLoadingDialog(false);
                    mChapterIndex--;
                    toLastPage();
                    mPageWidget.setStopMoving(false);
                    mPageWidget.invalidate();
                    hideLoadingDialog();
                    mChapterSwitchSeekBar.setProgress(mChapterIndex);
                }
                break;
            case 23:
                isDownChapter = true;
                if (openChapter(mChapterIndex - 1, 0)) {
                    mChapterIndex--;
                    updateReadProgress();
                }
                break;
            case 26:
                int what = msg.arg1;
                hideLoadingDialog();
                // arg1 carries the chapter that finished loading. It is ignored if the reader has
                // moved to another chapter since.
                if (what == mChapterIndex) {
                    isDownChapter = true;
                    if (openChapter(mChapterIndex, 0)) {
                        updateReadProgress();
                    }
                }
                break;
            case 22:
                // Applies the chapter picked on the seek bar and opens it from its first page.
                mChapterIndex = mChapterSeekProgress;
                mChapterSwitchSeekBar.setProgress(mChapterIndex);
                isDownChapter = true;
                openChapter(mChapterIndex, 0);
                break;
            case 24:
                // The chosen source is saved under the current chapter's command before reopening,
                // so the chapter loads from it.
                NovelChangeSourceTable.saveItem(mBookInfoHolder
                        .getFreeChapterCmd(mChapterIndex), mCurrentSourceItem);
                isDownChapter = true;
                openChapterFromChangeSource = true;
                openChapter(mChapterIndex, 0);
                break;
            case 25:
                hideLoadingDialog();
                if (openChapter(mChapterIndex, 0)) {
                    updateReadProgress();
                }
                break;
            case 44:
                hideLoadingDialog();
                ToastUtils.showToast(mContext, R.string.update_book_info_failed);
                break;
            case 101:
                enableChapterButton(true);
                break;
            case 53:
                hideCachePromptWindow();
                break;
            case 301:
                hideLoadingDialog();
                break;
            case 42:
                ToastUtils.showToast(mContext, R.string.already_the_first_chapter);
                break;
            case 43:
                hideLoadingDialog();
                ToastUtils.showToast(mContext, R.string.already_the_last_chapter);
                checkQuitVoiceMode();
                break;
            case 54:
                hideShortcutBubble();
                break;
            default:
                break;
        }
        return false;
    }

    private void updateReadProgress() {
        saveReadProgress();
        mChapterSwitchSeekBar.setProgress(mChapterIndex);
    }

    private void goToRecommendPage() {
        // Read time passed on is the stored time plus currentBookReadLength plus whole minutes of
        // this session. For example, 150000 ms since startReadTime adds 2, since integer division
        // drops the 30 seconds. Transcode mode passes 100 in place of the book's loc.
        RecommendActivity.gotoRecommendActivity(this,
                NovelUtils.getReadTime(mBookInfo.getId(), mIsTransCodeMode ? 100 : mBookInfo.getLoc())
                        + currentBookReadLength +
                        (System.currentTimeMillis() - startReadTime) / (60 * 1000));
    }

    /**
     * Adds the book to the shelf. The listener is registered on the shared manager before the
     * request is sent, so the response cannot be missed. quiet skips dialogs, download starts
     * caching after adding, and preCache uses auth pre-caching instead of the download service.
     */
    protected void sendAddCmd(final boolean quiet, final boolean download, final boolean showSucceed, final boolean preCache) {
        NovelStatsReporter.reportReadEntry(mBookInfo);
        AddNovelRequestManager.getInstance(getApplicationContext()).addListener(new AddNovelRequestManager.OnResponseListener() {
            @Override
            public void onRequestSuccess(JSONObject data, int commandId, AddCardItemCommand responseCommand) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("ReaderActivity", " onRequestSuccess");
                }
                // Responses for other command ids are ignored, and the listener stays registered
                // for them.
                if (commandId == 1001) {
                    if (!quiet) {
                        hideAddNovelLoadingDialog();
                    }
                    AddNovelRequestManager.getInstance(getApplicationContext()).removeListener(this);
                    ViewUtils.setVisible(mAddBtn, false);
                    saveReadProgress();
                    if (download) {
                        // While the pay page is showing, the current chapter is still unread, so
                        // caching starts there. Otherwise it starts at the next chapter.
                        int index = isPayInfoPageShowing() ? mChapterIndex : mChapterIndex + 1;
                        if (preCache) {
                            preCacheAuthChapters(index);
                        } else if (mReaderDownloadService != null) {
                            mReaderDownloadService.downloadBook(mBookInfo,
                                    mFreeChapterList, index, mDownloadCount, true);
                        }

                    } else {
                        if (quiet) {
                            NovelDialogHelper.getInstance().showAddBookToast((Activity) ReaderActivity.this);
                        } else if (showSucceed) {
                            NovelDialogHelper.getInstance().showAddBookSuccess(ReaderActivity.this);
                        } else {
                            ToastUtils.showToast(mContext, R.string.text_add_book_succeed);
                        }

                        if (mIsVrMode) {
                            CardDbAdapter.openDatabase().setIsFreeVr(mBookInfo.getId(), 1);
                        }
                        // A quiet or success-dialog add only hides the add button. A plain add
                        // leaves through finishOrStartBookrack.
                        if (showSucceed || quiet) {
                            ViewUtils.setVisible(mAddBtn, false);
                        } else {
                            finishOrStartBookrack();
                        }
                    }
                }
            }

            @Override
            public void onRequestStart(int commandId, AddCardItemCommand requestCommand) {

            }

            @Override
            public void onRequestFail(int commandId, AddCardItemCommand requestCommand) {
                if (!quiet) {
                    hideAddNovelLoadingDialog();
                    if (commandId == 1001) {
                        AddNovelRequestManager.getInstance(getApplicationContext()).removeListener(this);
                        ToastUtils.showToast(ReaderActivity.this, R.string.operate_error);
                    }
                }
            }
        });

        AddCardItemCommand cmd = mIsAuthMode ?
                AddNovelRequestManager.getInstance(getApplicationContext()).addAuthNovel(
                        mContext, "novel", mBookInfo.getId(),
                        1 == mBookInfo.getIsSpecialNovel())
                : AddNovelRequestManager.getInstance(getApplicationContext()).addFreeNovel(
                mContext, "novel", mBookInfo.getId(), mBookInfo.getBookMd(), 1 == mBookInfo.getIsFreeVr());
        // The loading dialog appears only for a visible, non-download add whose request was
        // actually created.
        if (!download && cmd != null && !quiet) {
            showAddNovelLoadingDialog();
        }
    }

    private void showTTSDownloadView() {
        if (DebugLog.debugEnabled) {
            DebugLog.log("ReaderActivity", "showTTSDownloadView: ");
        }
        hideChangeSourceView();
        // Returns early if the view is already shown or either view is missing, so repeated calls
        // are harmless. The TTS button stays unclickable while the download view is visible.
        if (mTTSDownloadView == null || mTTSDownloadView.getVisibility() == View.VISIBLE || mTtsBtn == null) {
            return;
        }
        mTTSDownloadView.setVisibility(View.VISIBLE);
        mTtsBtn.setClickable(false);
    }

    private void hideTTSDownloadView() {
        if (DebugLog.debugEnabled) {
            DebugLog.log("ReaderActivity", "hideTTSDownloadView: ");
        }
        if (mTTSDownloadView == null || mTTSDownloadView.getVisibility() != View.VISIBLE || mTtsBtn == null) {
            return;
        }
        mTtsBtn.setClickable(true);
        mTTSDownloadView.setVisibility(View.GONE);
    }

    private void enableVoiceSpeedUpButton() {
        mVoiceSpeedUpButton.setClickable(true);
        mVoiceSpeedUpButtonTextView.setTextColor(getResources().getColorStateList(R.color.selector_novel_read_voice_text));
        Drawable drawable = getResources().getDrawable(R.drawable.selector_novel_read_voice_speed_up);
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first or
        // the icon does not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mVoiceSpeedUpButtonTextView.setCompoundDrawables(drawable, null, null, null);
    }

    private void disableVoiceSpeedUpButton() {
        mVoiceSpeedUpButtonTextView.setTextColor(getResources().getColor(R.color.text_semi_alpha_c2c2c2));
        mVoiceSpeedUpButton.setClickable(false);
        Drawable drawable = getResources().getDrawable(R.drawable.novel_read_voice_speed_up_ic03);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mVoiceSpeedUpButtonTextView.setCompoundDrawables(drawable, null, null, null);
    }

    private void enableVoiceSpeedDownButton() {
        mVoiceSpeedDownButton.setClickable(true);
        mVoiceSpeedDownButtonTextView.setTextColor(getResources().getColorStateList(R.color.selector_novel_read_voice_text));
        Drawable drawable = getResources().getDrawable(R.drawable.selector_novel_read_voice_speed_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mVoiceSpeedDownButtonTextView.setCompoundDrawables(drawable, null, null, null);
    }

    private void disableVoiceSpeedDownButton() {
        mVoiceSpeedDownButtonTextView.setTextColor(getResources().getColor(R.color.text_semi_alpha_c2c2c2));
        mVoiceSpeedDownButton.setClickable(false);
        Drawable drawable = getResources().getDrawable(R.drawable.novel_read_voice_speed_down_ic03);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mVoiceSpeedDownButtonTextView.setCompoundDrawables(drawable, null, null, null);
    }

    private void registerPhoneStatReceiver() {
        // An existing receiver is reused. Any registration failure is caught and only printed.
        if (mPhoneStateReceiver == null) {
            mPhoneStateReceiver = new PhoneStateReceiver();
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PHONE_STATE");
            filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
            registerReceiver(mPhoneStateReceiver, filter);
            if (DebugLog.debugEnabled) {
                DebugLog.log("ReaderActivity", "registerPhoneStatReceiver: ");
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    private void unregisterPhoneStatReceiver() {
        try {
            if (mPhoneStateReceiver != null) {
                unregisterReceiver(mPhoneStateReceiver);
                // Cleared so a second unregister does nothing, and the next register creates a
                // fresh receiver.
                mPhoneStateReceiver = null;
                if (DebugLog.debugEnabled) {
                    DebugLog.log("ReaderActivity", "unregisterPhoneStatReceiver: ");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
