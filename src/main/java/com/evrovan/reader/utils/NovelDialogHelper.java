/*
 * Shows the reader's toasts and dialogs (notices, choices, login prompts) and logs each display
 * and button press through DataSend. Callers share the one lazily created instance from
 * getInstance. Several dialogs are kept in fields so that a request made while the same dialog is
 * still showing is dropped instead of stacking a copy. Button handlers typically log, dismiss and
 * then forward to the caller's listener, and some go on to LoginManager or the feedback screen.
 */
package com.evrovan.reader.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.MainThread;
import android.support.annotation.UiThread;

import com.evrovan.base.BaseActivity;
import com.evrovan.base.SwitchConfig;
import com.evrovan.base.view.dlg.ActionCallback;
import com.evrovan.base.view.dlg.CustomDialog1;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogActionListener;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.reader.BookrackChooseSexView;
import com.evrovan.reader.authbook.NovelPayUtils;
import com.evrovan.reader.bean.NovelChapterState;
import com.evrovan.reader.vr.VrDialogListener;
import com.evrovan.reader.view.NovelCustomDialog;
import com.evrovan.reader.view.NovelReadModeCustomDialog;
import com.evrovan.search.profile.FeedbackActivity;
import com.evrovan.share.LoginManager;
import com.evrovan.tts.TTsDownloadDialog;
import com.evrovan.webview.R;
import com.taltevel.common.util.ToastUtils;

public class NovelDialogHelper {
    /**
     * Lazily set by getInstance; the dialog fields below live on this one object and persist
     * between calls.
     */
    private static NovelDialogHelper instance = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * caller shares the dialog fields.
     */
    public static NovelDialogHelper getInstance() {
        if (instance == null) {
            instance = new NovelDialogHelper();
        }
        return instance;
    }

    @MainThread
    public void showAddBookToast(Activity activity) {
        // Skips both the toast and its log when the activity is finishing, so nothing is raised
        // for a screen that is going away.
        if (!activity.isFinishing()) {
            ToastUtils.showToast(activity, "汪仔猜到你喜欢本书，已自动添加到书架");
            DataSend.sendLogPair("47", "102");
        }
    }

    @MainThread
    public void showAddBookSuccess(Activity activity) {
        ToastUtils.showToast(activity, R.string.text_add_book_succeed);
        //  maybe show card
        NovelCardUtils.maybeShowCardAfterUsage(activity);
    }

    /**
     * Shows a one-button notice that touching outside cannot dismiss. The button and the close
     * control each dismiss it and send their own code, while logParam is sent together with a
     * fixed display code once the dialog is up.
     */
    public void showAutoAddNotice(final Activity activity, String logParam) {
        // Both the finishing and destroyed checks are needed so that no dialog window is attached
        // to an activity that is shutting down.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            final CustomDialog1 dialog = new CustomDialog1(activity, false); // 自定义dialog
            dialog.setCanceledOnTouchOutside(false);
            dialog.show(activity.getString(R.string.dlg_auto_add_novel_catd_txt1), activity.getString(R.string.dlg_auto_add_novel_catd_txt2), 0, "我知道了", new ActionCallback() {
                @Override
                public void onButtonClick() {
                    dialog.dismiss();
                    DataSend.sendLogPair("2", "347");
                }

                @Override
                public void onCloseClick() {
                    dialog.dismiss();
                    DataSend.sendLogPair("2", "348");
                }
            });
            // Sent only after show, inside the activity check, so these codes are counted only for
            // notices actually displayed.
            DataSend.sendLogPair("2", logParam);
            DataSend.sendLogPair("2", "346");
        }
    }


    /**
     * Holds the most recently created download dialog; each call to showTtsDownloadDialog
     * overwrites it with a new one.
     */
    private TTsDownloadDialog ttsDownloadDialog;
    
    @UiThread
    public void showTtsDownloadDialog(Activity activity, boolean showFullDownLoadView, DialogActionListener callback) {
        if (!activity.isFinishing()) {
            // showFullDownLoadView and callback go straight to the dialog, which handles the
            // user's choice; this helper only shows it and logs the display to both DataSend and
            // UmengStat.
            ttsDownloadDialog = new TTsDownloadDialog(activity, showFullDownLoadView, callback);
            ttsDownloadDialog.show();
            DataSend.sendLogPair("47", "39");
            UmengStat.onEvent("book_readpage_voicepackage_show");
        }
    }

    /**
     * Kept so that showReadModeDialog can refuse to open a second copy while this one is showing.
     */
    private NovelReadModeCustomDialog readModeDialog;

    @MainThread
    public void showReadModeDialog(final Activity activity, final VrDialogListener listener) {
        // Returns early when the activity is finishing or a read-mode dialog is already up, so
        // repeated taps open only one dialog.
        if (activity.isFinishing() || (readModeDialog != null && readModeDialog.isShowing())) {
            return;
        }

        // Wraps the caller's listener: each callback is logged first and then forwarded, and both
        // buttons also dismiss the dialog through the field.
        readModeDialog = new NovelReadModeCustomDialog(activity, R.layout.dialog_read_mode_style1, new VrDialogListener() {
            // Last value reported by the VR toggle, kept so the positive button can log which
            // option was confirmed; it starts false, so confirming without touching the toggle
            // logs the unchecked code.
            private boolean chosen;

            @Override
            public void onVrChoice(boolean isChecked) {
                chosen = isChecked;
                DataSend.sendLogPair("3", "172");
                listener.onVrChoice(isChecked);
            }

            @Override
            public void onNegativeButtonClick() {
                DataSend.sendLogPair("3", "174");
                listener.onNegativeButtonClick();
                readModeDialog.dismiss();
            }

            @Override
            public void onPositiveButtonClick() {
                DataSend.sendLogPair("3", "173");
                // Picks one of two codes from the last toggle value; for example, toggling on and
                // then off leaves chosen false and sends the second code.
                if (chosen) {
                    DataSend.sendLogPair("3", "177");
                } else {
                    DataSend.sendLogPair("3", "178");
                }
                listener.onPositiveButtonClick();
                readModeDialog.dismiss();
            }

            // Dismissal is not forwarded, so the caller's listener hears only about the toggle and
            // the two buttons.
            @Override
            public void onDismiss() {
            }
        });

        readModeDialog.show();
        DataSend.sendLogPair("3", "171");
    }

    /**
     * Kept so that a second login-error dialog is not opened while one is showing.
     */
    private NovelCustomDialog loginErrDialog;

    @MainThread
    public void showLoginErrDialog(final BaseActivity activity, final DialogActionListener listener) {
        if (activity.isFinishing() || (loginErrDialog != null && loginErrDialog.isShowing())) {
            return;
        }

        loginErrDialog = new NovelCustomDialog(activity, R.layout.dlg_login_err, new DialogActionListener() {
            @Override
            public void onNegativeButtonClick() {
                // The caller's listener is optional; each callback checks it for null before
                // forwarding.
                if (listener != null) {
                    listener.onNegativeButtonClick();
                }

                loginErrDialog.dismiss();
                DataSend.sendStatDefault("62", "37");
            }

            @Override
            public void onPositiveButtonClick() {
                if (listener != null) {
                    listener.onPositiveButtonClick();
                }

                loginErrDialog.dismiss();
                DataSend.sendStatDefault("62", "36");

                // Logout runs before loginFromActivity, so the new login flow starts from a
                // logged-out state.
                LoginManager.getInstance().logout(activity);
                LoginManager.getInstance().loginFromActivity(activity, 1);
            }

            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        }) {
            // Overrides dismiss so that, after closing, the dialog itself calls its callback's
            // onDismiss when one is set.
            @Override
            public void dismiss() {
                super.dismiss();
                if (this.callback != null) {
                    this.callback.onDismiss();
                }
            }
        };

        // The payment user id is reset as soon as the dialog is requested, before the user presses
        // either button, so both outcomes start from a cleared id.
        NovelPayUtils.resetUserId();
        DataSend.sendStatDefault("62", "35");
        loginErrDialog.show();
    }

    /**
     * Kept so that only one sex-choice dialog shows at a time, and read by onSexChosen to dismiss
     * it.
     */
    private NovelCustomDialog sexChooseDialog;

    /**
     * Each outcome maps to a mode number handed to onSexChosen: negative button 1, positive button
     * 2, dismissal 3.
     */
    public void showChooseSexDialog(final Activity context, final BookrackChooseSexView.ChooseSexListener listener, final boolean fromBookrack) {
        if (!context.isFinishing() && !context.isDestroyed()) {
            if (sexChooseDialog == null || !sexChooseDialog.isShowing()) {
                sexChooseDialog = new NovelCustomDialog(context, R.layout.dialog_choose_sex, new DialogActionListener() {
                    @Override
                    public void onNegativeButtonClick() {
                        onSexChosen(1, listener, fromBookrack);
                    }

                    @Override
                    public void onPositiveButtonClick() {
                        onSexChosen(2, listener, fromBookrack);
                    }

                    @Override
                    public void onDismiss() {
                        onSexChosen(3, listener, fromBookrack);
                    }
                });
                sexChooseDialog.setStyle(2);
                sexChooseDialog.show();
            }
        }
    }

    /**
     * Dismisses the shared dialog, so it depends on showChooseSexDialog having set
     * sexChooseDialog. Opened from the bookrack, it passes the mode and listener to
     * NovelUtils.loadBuiltinBooks; otherwise it tells the listener directly and records the mode
     * change.
     */
    private void onSexChosen(int mode, BookrackChooseSexView.ChooseSexListener listener, boolean fromBookrack) {
        sexChooseDialog.dismiss();
        if (fromBookrack) {
            NovelUtils.loadBuiltinBooks(mode, listener);
        } else {
            listener.onSexSelected(mode);
            NovelUtils.onSexModeChanged(mode);
        }
    }

    /**
     * Kept so that a second login-guide dialog is not stacked on top of one that is showing.
     */
    private CustomDialog2 loginGuideDialog;

    public void showLoginGuideDialog(final BaseActivity activity) {
        if (!activity.isFinishing()) {
            if (loginGuideDialog == null || !loginGuideDialog.isShowing()) {
                loginGuideDialog = new CustomDialog2(activity);
                // Touching outside does nothing, so the user must press one of the two buttons.
                loginGuideDialog.setCanceledOnTouchOutside(false);

                String message = activity.getString(R.string.novel_center_login_guide_dialog_title);
                String negativeText = activity.getString(R.string.novel_center_login_guide_dialog_no);
                String positiveText = activity.getString(R.string.novel_center_login_guide_dialog_yes);
                loginGuideDialog.show1(message, null, 0, negativeText, positiveText, new DialogButtonListener() {
                    @Override
                    public void onLeftBtnClicked() {
                        loginGuideDialog.dismiss();
                    }

                    @Override
                    public void onRightBtnClicked() {
                        loginGuideDialog.dismiss();
                        // Only the right button starts login; the left one just closes the dialog.
                        LoginManager.getInstance().loginFromActivity(activity, 1);
                    }
                });
            }
        }
    }
    
    /**
     * When the removeNovelNotice switch is off, shows a toast; when it is on, shows a two-button
     * dialog that can open the feedback screen. Both paths post to the activity's UI thread, so
     * the method can be called from another thread. onLeftBtnClicked serves as the general
     * "closed" signal: the toast path, the cancel button and a back-key cancel all call it, while
     * only the contact button calls onRightBtnClicked.
     */
    public void showRemovedBookNotice(final Activity activity, final DialogButtonListener listener) {
        if (!SwitchConfig.getInstance().isSwitchOn("removeNovelNotice")) {
            // With the switch off, the caller gets onLeftBtnClicked right after the toast, just as
            // if cancel had been pressed.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(activity, "很抱歉，此书已下架");
                    // The report type comes from the book held by NovelChapterState, not from an
                    // argument; getReportType returns null when no book is set.
                    DataSend.sendLogWithValue("47", "269", NovelStatsReporter.getReportType(NovelChapterState.getInstance().getBook()));
                    if (listener != null) {
                        listener.onLeftBtnClicked();
                    }
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final CustomDialog2 dialog = new CustomDialog2(activity);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show1("很抱歉，由于版权方问题，此书已下架。建议您通过网页搜索查找相关内容。", null, 0, "取消", "联系客服", new DialogButtonListener() {
                        @Override
                        public void onLeftBtnClicked() {
                            DataSend.sendLogWithValue("47", "272", NovelStatsReporter.getReportType(NovelChapterState.getInstance().getBook()));
                            dialog.dismiss();
                            if (listener != null) {
                                listener.onLeftBtnClicked();
                            }
                        }
    
                        @Override
                        public void onRightBtnClicked() {
                            DataSend.sendLogWithValue("47", "271", NovelStatsReporter.getReportType(NovelChapterState.getInstance().getBook()));
                            dialog.dismiss();
                            if (listener != null) {
                                listener.onRightBtnClicked();
                            }
                            // The feedback screen opens after the caller's listener has run, with
                            // a fixed source code.
                            FeedbackActivity.startFeedbackActivity(activity, "46");
                        }
                    });
                    DataSend.sendLogWithValue("47", "270", NovelStatsReporter.getReportType(NovelChapterState.getInstance().getBook()));
                    // A back-key cancel is also routed to onLeftBtnClicked, so the caller sees it
                    // the same way as the cancel button.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog2) {
                            dialog.dismiss();
                            if (listener != null) {
                                listener.onLeftBtnClicked();
                            }
                        }
                    });
                }
            });
        }
        
    }
}
