/*
 * Decides whether a logged-in user's points are turned into book vouchers automatically, and
 * offers a one-time dialog to switch that on. checkAutoExchange is the entry point. With the
 * preference already on, it calls startAutoExchange directly; otherwise it may show the dialog
 * once the stored exchange count reaches 5. In the dialog, positive stores the preference and
 * exchanges, navigation opens the manual exchange page, and neutral only closes; the last two
 * record the current time. startAutoExchange initializes the pay SDK first and calls
 * CreditApi.autoExchange only from its onReady callback.
 */
package com.evrovan.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.credit.CreditApi;
import com.evrovan.reader.authbook.CreditExchangeActivity;
import com.evrovan.reader.authbook.NovelPayUtils;
import com.evrovan.reader.authbook.PayInitCallback;
import com.evrovan.reader.view.NovelCommonDialog;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

public class AutoExchangeSodouManager {
    public static String logTag = "AutoExchangeSodouManager";

    /**
     * Created on the first showExchangeDialog call and reused afterwards, so the callbacks always
     * dismiss the instance that was shown.
     */
    private NovelCommonDialog dialog;
    private Context context;

    public AutoExchangeSodouManager(Context context) {
        this.context = context;
    }

    /**
     * The gates run in order and return silently. Example: with the preference off and the dialog
     * never shown, a count of 5 shows the dialog; a count of 4, or a dialog already marked shown,
     * does nothing.
     */
    public void checkAutoExchange() {
        if (!LoginManager.getInstance().isLoggedIn()) {
            return;
        }

        if (!NovelInfoDataManager.isAppSettingsEnabled()) {
            return;
        }

        if (ReaderPrefs.isAutoExchangeSodou()) {//用户已经打开
            startAutoExchange();
        } else if (!ReaderPrefs.isAutoExchangeSodouDlgShown() && ReaderPrefs.getSodouExchangeCount() >= 5) {
            //用户还未弹出过弹窗
            showExchangeDialog();
        }
    }

    private void showExchangeDialog() {
        if (dialog == null) {
            dialog = new NovelCommonDialog(context);
            dialog.setDialogCallback(new NovelDialogCallback() {
                @Override
                public void onNavigationClick() {
                    dialog.dismiss();
                    openCreditExchangePage();
                }

                @Override
                public void onPositiveClick() {
                    dialog.dismiss();
                    DataSend.sendLogPair("46", "44");
                    // The preference is written before the network check, so the choice is kept
                    // even when the exchange cannot run right now.
                    ReaderPrefs.getInstance().putBoolean("is_auto_exchange_sodou", true);
                    //直接去执行操作
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        startAutoExchange();
                    } else {
                        ToastUtils.showToast(SogouApplication.getInstance(),
                                context.getString(R.string.network_error_please_retry), 0);
                    }
                }

                @Override
                public void onNeutralClick() {
                    dialog.dismiss();
                    DataSend.sendLogPair("46", "45");
                    ReaderPrefs.getInstance().putLong("last_auto_exchange_sodou_dialog_time", System.currentTimeMillis());
                }
            });
        }
        // The flag is written before show() on every call, so a dialog closed by the back key
        // still counts as shown and is not offered again.
        ReaderPrefs.markAutoExchangeSodouDlgShown();
        dialog.show();
        dialog.setDialogTitle(context.getString(R.string.auto_exchange_sodou));
        dialog.setDialogContent("开启后，后续的积分将在进入书架时自动兑换为书券\n提示：可在小说账户取消自动兑换");
        dialog.setNavigationButtonText("手动兑换");
        dialog.setPositiveButtonText("确认开启");
        DataSend.sendLogPair("46", "43");
    }

    /**
     * Only onReady moves on; the network-error, failure and need-login callbacks end without any
     * message.
     */
    public void startAutoExchange() {
        NovelPayUtils.initPaySdk(new PayInitCallback() {
            @Override
            public void onNetworkError() {
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onNeedLogin() {
            }

            @Override
            public void onReady() {
                if (DebugLog.debugEnabled) {
                    DebugLog.log(logTag, "autoExchangeSodou init onSuccess: ");
                }


                CreditApi.autoExchange(LoginManager.getInstance().getSgid(), new CreditApi.ExchangeCallback() {
                    @Override
                    public void onResult(boolean issucess, int sbDeduction, int entryPoint) {
                        // Only a successful result is shown; for example, sbDeduction 30 gives the
                        // toast "已为你兑换30书券".
                        if (issucess) {
                            String exchangedCount = "已为你兑换" + sbDeduction + "书券";
                            ToastUtils.showToast(SogouApplication.getInstance(), exchangedCount);
                        }
                    }
                });

            }
        });

    }

    private void openCreditExchangePage() {
        DataSend.sendLogPair("46", "46");
        Intent intent = new Intent(context, CreditExchangeActivity.class);
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity, so a non-Activity context opens the
        // page with the default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
        ReaderPrefs.getInstance().putLong("last_auto_exchange_sodou_dialog_time", System.currentTimeMillis());
    }
}
