package com.evrovan.reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.LoginObservableActivity;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.CustomLoadingDialog;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.credit.CreditCenterActivity;
import com.evrovan.reader.bean.LocalNovelItem;
import com.evrovan.reader.bean.NovelChapterState;
import com.evrovan.reader.font.NovelFontActivity;
import com.evrovan.reader.hotword.NovelHotWordView;
import com.evrovan.reader.hotword.NovelHotwordManager;
import com.evrovan.reader.local.LocalFileUtils;
import com.evrovan.reader.storage.LocalNovelTable;
import com.evrovan.reader.transcode.TransCodeManager;
import com.evrovan.reader.transcode.TranscodeChapterListActivity;
import com.evrovan.reader.utils.BookDownloadUtil;
import com.evrovan.reader.utils.NovelDialogHelper;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.reader.utils.ReaderUploadCmdUtils;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.util.ToastUtils;

@SuppressLint("NewApi")
public class ReaderActivity extends LoginObservableActivity implements Handler.Callback, View.OnClickListener, ReaderListener {
    private Context mContext = null;
    /**
     * This is the character offset within the current chapter. It is static, so all instances
     * share one value, and it is saved as the char index of local progress.
     */
    private static int begin = 0;
    private ImageView[] BgColorSettingsButtons = new ImageView[6];
    /**
     * The six theme arrays below are parallel: position i in each belongs to the same theme, and
     * position 1 is parchment. Their order must stay in step with BgColorSettingsButtons and with
     * the stored "bgColor" index.
     */
    private int[] BgColorSettingsIDGroup = new int[] { R.id.bg_gray_button, R.id.bg_yellow_button,
            R.id.bg_blue_light_button, R.id.bg_green_button, R.id.bg_blue_deep_button, R.id.bg_dark_button };

    private int[] BgColorSettingsButtonsBackground = new int[] { R.drawable.yellow, R.drawable.parchment,
            R.drawable.blue, R.drawable.green, R.drawable.deep_blue, R.drawable.black };
    private int[] BgColorSettingsButtonsBackgroundSelected = new int[] { R.drawable.yellow_press,
            R.drawable.parchment_press, R.drawable.blue_press, R.drawable.green_press, R.drawable.deep_blue_press,
            R.drawable.black_press };

    public static int[] textColor = new int[] { R.color.text_gray, R.color.text_yellow, R.color.text_blue_light,
            R.color.text_green, R.color.text_blue_deep, R.color.text_dark };
    public static int[] firstLineTitleColor = new int[] { R.color.first_line_title_gray,
            R.color.first_line_title_yellow, R.color.first_line_title_blue_light, R.color.first_line_title_green,
            R.color.first_line_title_blue_deep, R.color.first_line_title_dark };
    public static int[] titleColor = new int[] { R.color.title_gray, R.color.title_yellow, R.color.title_blue_light,
            R.color.title_green, R.color.title_blue_deep, R.color.title_dark };
    /**
     * setBgTheme never reads entry 1 here, because the parchment theme draws a bitmap. The entry
     * only keeps the array at six items.
     */
    public static int[] bgColor = new int[] { R.color.bg_gray, R.color.bg_gray /* parchment */, R.color.bg_blue_light,
            R.color.bg_green, R.color.bg_blue_deep, R.color.bg_dark };

    private Bitmap mCurPageBitmap, mNextPageBitmap;

    public interface ReaderActionListener {
        public void onSuccess();

        public void onFailure();
    }

    private ImageView mAddBtn;

    private NovelItem mBookInfo;

    private TransCodeManager mTranscodeManager;

    private NovelHotWordView mHotWordView;

    private NovelPayInfoView mPayInfoPage;

    private CustomDialog2 mAddNovelDlg, mLoginDlg, mTaskDlg, mAutoBuyDlg, mShortCutDlg;

    private CustomLoadingDialog addNovelLoadingDialog;

    private NovelChapterState mBookInfoHolder;

    /**
     * Volatile, so reads from a thread other than the writer see the latest chapter.
     */
    private volatile int mChapterIndex;

    private SharedPreferences.Editor editor;

    private long readerFirstEntryTime, mEntryTime, readerElapseTime;

    private int readerEntryCount;

    private boolean isLandScape;

    private boolean chapterDownloading;

    private boolean prePageFlag, nextPageFlag;

    private String mChapterUrl;

    private boolean mIsLocalMode, mIsTransCodeMode;

    private boolean statTrasmode;

    private PageController mPageController;

    /**
     * Cancel finishes the activity. Confirm creates the shortcut and keeps the reader open,
     * showing its panel and a bubble.
     */
    private void showCreateShortcutDialog() {
        if (!isFinishOrDestroy() && (mShortCutDlg == null || !mShortCutDlg.isShowing())) {
            mShortCutDlg = new CustomDialog2(mContext);
            mShortCutDlg.setCanceledOnTouchOutside(false);
            mShortCutDlg.show1("将本书添加到桌面，阅读更方便", null, 0, "取消", "立即添加",
                    new DialogButtonListener() {
                        @Override
                        public void onLeftBtnClicked() {
                            DataSend.sendLogPair("47", "51");
                            UmengStat.onEvent("book_readpage_shortcuttip_cancel");
                            mShortCutDlg.dismiss();
                            finishWithDefaultAnim();
                        }

                        @Override
                        public void onRightBtnClicked() {
                            DataSend.sendLogPair("47", "52");
                            UmengStat.onEvent("book_readpage_shortcuttip_confirm");
                            mShortCutDlg.dismiss();
                            ReaderUploadCmdUtils.createShortcut(mContext, mBookInfo);
                            showReaderControlPanel();
                            showShortcutBubble();
                        }
                    });
            // The flag is recorded when the dialog appears rather than on a button press. It is
            // therefore set whichever choice is made, or if no choice is made at all.
            ReaderPrefs.getInstance().putBoolean3("shortcutDialogShown", true);
            DataSend.sendLogPair("47", "50");
            UmengStat.onEvent("book_readpage_shortcuttip_show");
        }
    }

    private void showTaskDialog() {
        // The dialog is offered only while "task_dialog_shown" is false. The flag is set true on
        // display, so once it is stored the dialog does not appear again.
        if (!ReaderPrefs.getInstance().getBoolean("task_dialog_shown", false)
                && !isFinishOrDestroy() && (mTaskDlg == null || !mTaskDlg.isShowing())) {
            mTaskDlg = new CustomDialog2(mContext);
            mTaskDlg.setCanceledOnTouchOutside(false);
            mTaskDlg.show1("书券不够用？悄悄告诉你，做任务可以免费赚书券哦！", null, 0, "取消", "查看详情",
                    new DialogButtonListener() {
                        @Override
                        public void onLeftBtnClicked() {
                            mTaskDlg.dismiss();
                        }

                        @Override
                        public void onRightBtnClicked() {
                            CreditCenterActivity.gotoCreditCenter(mContext);
                            mTaskDlg.dismiss();
                        }
                    });

            ReaderPrefs.getInstance().putBoolean3("task_dialog_shown", true);
        }
    }

    private void showLoginDialog() {
        if (isFinishing()) {
            return;
        }

        // The dialog is posted to the UI thread, so callers off the main thread can trigger it.
        // The isFinishing check above runs on the caller's thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoadingDialog();
                String message;
                if (NovelUtils.isNovelAdded(mBookInfo)) {
                    message = "登录后，即可免费全本畅读！";
                } else {
                    message = "为了避免丢失章节，请登录后购买";
                }

                if (mLoginDlg == null || !mLoginDlg.isShowing()) {
                    mLoginDlg = new CustomDialog2(mContext);
                    mLoginDlg.setCanceledOnTouchOutside(false);
                    // Every way of closing the dialog clears chapterDownloading, so a later
                    // chapter fetch is not blocked by the one that needed login.
                    mLoginDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            chapterDownloading = false;
                        }
                    });
                    mLoginDlg.show1(message, null, 0, "取消", "立即登录",
                            new DialogButtonListener() {
                                @Override
                                public void onLeftBtnClicked() {
                                    mLoginDlg.dismiss();
                                    DataSend.sendLogPair("47", "70");
                                    resetSwithProgressIndex();
                                }

                                @Override
                                public void onRightBtnClicked() {
                                    mLoginDlg.dismiss();
                                    DataSend.sendLogPair("47", "69");
                                    login();
                                }
                            });
                    DataSend.sendLogPair("47", "68");
                }
            }
        });

    }

    private void showAddNovelDialog() {
        // These stats are sent before the guard, so they are counted even when the dialog is
        // already showing or the activity is finishing.
        DataSend.sendLogPair("47", "25");
        UmengStat.onEvent("book_novel_popup");
        // Any Throwable from building or showing the dialog is only logged, and the reader stays
        // open.
        try {
            if (isFinishOrDestroy() || (mAddNovelDlg != null && mAddNovelDlg.isShowing())) {
                return;
            }
            mAddNovelDlg = new CustomDialog2(mContext);
            mAddNovelDlg.setCanceledOnTouchOutside(false);
            mAddNovelDlg.show1("喜欢这本书就把它加到书架吧", null, 0, "取消", "加书架",
                    new DialogButtonListener() {
                        @Override
                        public void onLeftBtnClicked() {
                            mAddNovelDlg.dismiss();
                            DataSend.sendLogPair("47", "27");
                            UmengStat.onEvent("book_novel_popup_can");
                            DataSend.sendLogPair("47", "2");
                            UmengStat.onEvent("book_novel_back");
                            finishOrStartBookrack();
                        }

                        @Override
                        public void onRightBtnClicked() {
                            mAddNovelDlg.dismiss();
                            DataSend.sendLogPair("47", "26");
                            UmengStat.onEvent("book_novel_popup_con");
                            addNovel(false);
                        }
                    });

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The argument is passed on as fromAddButton. The first flag, for the toast dialog, is always
     * false on this path.
     */
    private void addNovel(boolean showDialog) {
        if (mIsLocalMode) {
            addLocalNovel(false, showDialog);
        } else if (mIsTransCodeMode) {
            addTransNovel(false, showDialog);
        } else {
            sendAddCmd(false, false, showDialog, false);
        }
    }

    private void addTransNovel(final boolean showDialog, final boolean fromAddButton) {
        mTranscodeManager.addToBookshelf(new TransCodeManager.AddBookCallback() {
            @Override
            public void onAdded() {
                chekShowDlgAfterAddNovel(showDialog, fromAddButton);
            }

            @Override
            public void onAddFailed(String reason) {
                showAddNovelFailToast(reason);
            }
        });
    }

    /**
     * This returns at once, and the outcome arrives through onSuccess. Any exception while saving
     * progress, charset or chapter info yields false, which shows the generic failure toast.
     */
    private void addLocalNovel(final boolean showDialog, final boolean fromAddButton) {
        try {
            AsyncTasks.submit4(new AsyncTasks.ValueTask() {
                @Override
                public void onSuccess(Object result) {
                    // compute always returns a Boolean, so this cast holds.
                    onSaveResult((Boolean) result);
                }

                @Override
                public Object compute() {
                    return computeSaveResult();
                }

                public Boolean computeSaveResult() {
                    try {
                        saveLocalNovelProgress();
                        LocalNovelTable.updateCharset(mBookInfo.getId(), mPageController.getEncoding());
                        LocalFileUtils.saveChapterInfo();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }

                public void onSaveResult(Boolean result) {
                    if (result) {
                        chekShowDlgAfterAddNovel(showDialog, fromAddButton);
                    } else {
                        showAddNovelFailToast(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty reason falls back to the generic retry message.
     */
    private void showAddNovelFailToast(String reason) {
        if (TextUtils.isEmpty(reason)) {
            ToastUtils.showToast(mContext, "添加失败，请重试");
        } else {
            ToastUtils.showToast(mContext, reason);
        }
    }

    /**
     * fromAddButton decides what follows. From the add button, the reader stays open and the
     * button is hidden; otherwise the screen leaves through finishOrStartBookrack.
     */
    private void chekShowDlgAfterAddNovel(boolean showToastDialog, boolean fromAddButton) {
        if (showToastDialog) {
            NovelDialogHelper.getInstance().showAddBookToast(this);
        } else {
            if (fromAddButton) {
                NovelDialogHelper.getInstance().showAddBookSuccess(this);
            } else {
                ToastUtils.showToast(mContext, R.string.text_add_book_succeed);
            }
        }

        if (fromAddButton) {
            hideAddBtn();
        } else {
            finishOrStartBookrack();
        }
    }

    private void hideAddBtn() {
        ViewUtils.setVisible(mAddBtn, false);
    }

    /**
     * This is a snapshot of the reading position: chapter index, the shared char offset begin,
     * chapter count and current encoding, stamped with the current time.
     */
    private void saveLocalNovelProgress() {
        LocalNovelItem l = new LocalNovelItem();
        l.setId(mBookInfo.getId());
        l.setName(mBookInfo.getName());
        l.setChapterIndex(mChapterIndex);
        l.setCharIndex(begin);
        l.setTimestamp(System.currentTimeMillis());
        l.setPath(mBookInfo.getPath());
        l.setChapterCount(getChapterListSize());
        l.setCharSet(mPageController.getEncoding());
        LocalNovelTable.save(l);
    }

    private void showAutoBuyDialog() {
        if (!isFinishOrDestroy() && (mAutoBuyDlg == null || !mAutoBuyDlg.isShowing())) {
            mAutoBuyDlg = new CustomDialog2(mContext);
            mAutoBuyDlg.setCanceledOnTouchOutside(false);
            mAutoBuyDlg.show1("自动购买章节成功！", "是否自动开启自动购买功能?您也可以在我的账户中心开关该功能", 0,
                    "关闭功能", "确认开启", new DialogButtonListener() {
                        @Override
                        public void onLeftBtnClicked() {
                            DataSend.sendLogPair("47", "60");
                            ReaderPrefs.getInstance().putBoolean3("is_auto_buy", false);
                            mAutoBuyDlg.dismiss();
                        }

                        @Override
                        public void onRightBtnClicked() {
                            DataSend.sendLogPair("47", "59");
                            ReaderPrefs.getInstance().putBoolean3("is_auto_buy", true);
                            mAutoBuyDlg.dismiss();
                        }
                    });
            // This runs after either button and after any other dismissal. It writes the stored
            // value back (false when never set) and applies it through updateAutoBuy, so the
            // choice takes effect only on dismiss.
            mAutoBuyDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ReaderPrefs.getInstance().putBoolean3(
                            "is_auto_buy",
                            ReaderPrefs.getInstance().getBoolean("is_auto_buy", false));
                    updateAutoBuy(ReaderPrefs.getInstance().getBoolean("is_auto_buy", false));
                }
            });
            DataSend.sendLogPair("47", "58");
        }
    }

    private void showAddNovelLoadingDialog() {
        if (!isFinishOrDestroy()) {
            if (addNovelLoadingDialog == null) {
                addNovelLoadingDialog = new CustomLoadingDialog(this);
            }
            // One loading dialog is reused across calls, and its message is set after show.
            addNovelLoadingDialog.show();
            addNovelLoadingDialog.setMessage(getString(R.string.card_sugg_adding));
        }
    }

    private void hideAddNovelLoadingDialog() {
        if (addNovelLoadingDialog != null && addNovelLoadingDialog.isShowing()) {
            addNovelLoadingDialog.dismiss();
        }
    }

    protected boolean novelInBookRack(String nid) {
        if (mIsLocalMode) {
            return LocalNovelTable.exists(nid);
        } else if (mIsTransCodeMode) {
            // In transcode mode the nid is ignored; only the presence of the novel directory
            // decides.
            return mTranscodeManager.hasNovelDir();
        } else {
            return CardDbAdapter.getInstance(this).existsNovel(nid);
        }
    }

    private void startSourcePageActivity() {
        NovelWebViewActivity.startNovelWebViewActivity(mContext, mChapterUrl, 7);
    }

    private void startFontActivity() {
        DataSend.sendLogPair("47", "86");
        Intent intent = new Intent(mContext, NovelFontActivity.class);
        intent.putExtra("landscape", isLandScape);
        // from is 2 when statTrasmode is set and 1 otherwise.
        intent.putExtra("from", statTrasmode ? 2 : 1);
        mContext.startActivity(intent);
        hideReaderControlPanelWithNoAnimation();
    }

    private boolean hotwordDlgCondition() {
        return !isVoiceMode() && NovelHotwordManager.getInstance().shouldShowPersuadeHotword(mBookInfo);
    }

    private void startChapterListActivity() {
        if (mIsTransCodeMode) {
            TranscodeChapterListActivity.startTranscodeActivity(mContext);
        } else {
            Intent intent = new Intent(mContext, ChapterListActivity.class);
            intent.putExtra(ChapterListActivity.FROM, ChapterListActivity.FROM_READER);
            intent.putExtra("landscape", isLandScape);
            // The chapter list gets the current chapter through the shared holder, not through the
            // intent, so this must run before startActivity.
            if (mBookInfoHolder != null) {
                mBookInfoHolder.setPosition(mChapterIndex);
            }
            hideReaderControlPanelWithNoAnimation();
            startActivity(intent);
            overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    private void setBgButtonClickable(boolean state) {
        for (ImageView mImageview : BgColorSettingsButtons) {
            mImageview.setClickable(state);
        }
    }

    private void cleanBgButtonStatus() {
        // -1 means no theme has been stored yet, so no button is reset.
        int index = ReaderPrefs.getInstance().getInt("bgColor", -1);
        if (index >= 0) {
            BgColorSettingsButtons[index]
                    .setImageDrawable(getResources().getDrawable(BgColorSettingsButtonsBackground[index]));
        }
        setBgButtonClickable(false);
    }

    @SuppressLint("NewApi")
    private void setBgTheme(boolean action, int ID) {
        try {
            int index;
            for (index = 0; index < BgColorSettingsButtons.length; index++) {
                if (BgColorSettingsIDGroup[index] == ID) {
                    if (statTrasmode) {
                        // Logged values are 1-based, so the third theme is sent as "3".
                        DataSend.sendLogWithValue("47", "202", String.valueOf(index + 1));
                    } else {
                        DataSend.sendLogWithValue("47", "151", String.valueOf(index + 1));
                    }
                    break;
                }
            }
            // the parchment theme draws a bitmap instead of a plain color
            if (index != 1) {
                mPageController.setBgColor(getResources().getColor(bgColor[index]));
            } else {
                if (isLandScape) {
                    // The skin bitmap matches the orientation. An out-of-memory error while
                    // decoding it is handled by the catch below.
                    mPageController.setBgBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.skin_yellow_land));
                } else {
                    mPageController.setBgBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.skin_yellow_portrait));
                }
            }
            mPageController.setFontColor(getResources().getColor(textColor[index]));
            mPageController.setHighlightColor(getResources().getColor(firstLineTitleColor[index]));
            mPageController.setHintColor(getResources().getColor(titleColor[index]));
            mPayInfoPage.setTheme(index);
            mHotWordView.setTheme(index);
            if (action) {
                setBgButtonClickable(true);
                // This is read before the putInt below, so the previous theme's button can be
                // restored to its unselected drawable.
                int oldIndex = ReaderPrefs.getInstance().getInt("bgColor", -1);
                if (oldIndex >= 0) {
                    BgColorSettingsButtons[oldIndex].setImageDrawable(getResources().getDrawable(
                            BgColorSettingsButtonsBackground[oldIndex]));
                }
                BgColorSettingsButtons[index].setImageDrawable(getResources().getDrawable(
                        BgColorSettingsButtonsBackgroundSelected[index]));
            }
            editor.putInt("bgColor", index);
            editor.apply();
            clearSwipeFlags();
            updateUI(false, -1);
        } catch (Exception e) {
            e.printStackTrace();
            finishWithDefaultAnim();
        } catch (OutOfMemoryError er) {
            er.printStackTrace();
            System.gc();
            finishWithDefaultAnim();
        }
    }

    private void clearSwipeFlags() {
        prePageFlag = false;
        nextPageFlag = false;
    }

    private void saveReadStatus() {
        if (mBookInfo != null) {
            BookDownloadUtil.saveReadTime(mBookInfo.getId());
        }
        long currentTeim = System.currentTimeMillis();
        // statistics are accumulated per week
        if ((currentTeim - readerFirstEntryTime) < 604800000L) {
            readerElapseTime += currentTeim - mEntryTime;
            readerEntryCount++;
        } else {
            readerFirstEntryTime = mEntryTime;
            readerElapseTime = currentTeim - mEntryTime;
            readerEntryCount = 1;
        }
        // The counters above are updated in the fields even when editor is null; only persisting
        // them is skipped.
        if (editor != null) {
            editor.putInt("readerEntryCount", readerEntryCount)
                    .putLong("readerFirstEntryTime", readerFirstEntryTime)
                    .putLong("readerElapseTime", readerElapseTime).apply();
        } else {
            DebugLog.d("ReaderActivity", "saveReadStatus editor is null");
        }
    }

    private void releasePageController() {
        if (mPageController != null) {
            mPageController.releaseBgBitmap();
        }
        // The field is set to null even when no controller existed, so later calls do nothing.
        mPageController = null;
    }

    private void releaseBitmap() {
        // Each bitmap is recycled and then cleared, so a second call does nothing.
        if (mCurPageBitmap != null) {
            mCurPageBitmap.recycle();
            mCurPageBitmap = null;
        }

        if (mNextPageBitmap != null) {
            mNextPageBitmap.recycle();
            mNextPageBitmap = null;
        }
    }

}
