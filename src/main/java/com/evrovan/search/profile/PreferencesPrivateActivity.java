/*
 * Settings screen for private data that opens the local-search settings page and binds two shared
 * switches, private mode and search recommendation, to switcher views. It also offers three
 * confirm-then-clear actions: browsing data and cookies, search history, and app-open intercept
 * records. Each clear action shows a two-button dialog whose right button does the work and whose
 * left button only dismisses it. Observers are added to the registry's shared switches in
 * initViews and initAutoCompletionSetting, and onDestroy removes them again. A FixedWebView is
 * created but never placed in a layout here; it exists only to have its form data, history and
 * cache cleared, and it is destroyed with the activity.
 */
package com.evrovan.search.profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.Switchable;
import com.evrovan.base.SwitcherRegistry;
import com.evrovan.base.SwitcherView;
import com.evrovan.base.SwitchObserver;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.view.dlg.ActionCallback;
import com.evrovan.base.view.dlg.CustomDialog1;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.base.view.webview.FixedWebView;
import com.evrovan.base.view.webview.filter.BlackListManager;
import com.evrovan.search.result.SearchHistoryTable;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.TransformCallback;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreferencesPrivateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preference_private);

        initViews();

        setGestureCloseOn();
    }

    /**
     * Created in initViews and used only by the clear-data action; onDestroy destroys it and sets
     * it to null.
     */
    private FixedWebView webView;
    /**
     * Kept in fields so onDestroy can remove the exact observer instances that were added to the
     * shared switches.
     */
    private SwitchObserver privateModeObserver;
    private SwitchObserver searchRecommendObserver;


    private void initViews() {

        // Created eagerly so the clear-data action can always call it, even though it is never
        // shown.
        webView = new FixedWebView(this);

        ((TextView) findViewById(R.id.title_tv)).setText(R.string.private_setting);
        findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PreferencesPrivateActivity.this.finishWithDefaultAnim();
            }
        });


        // 搜索设置
        findViewById(R.id.localsearch_setting).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("33", "19");
                UmengStat.onEvent("personal_local_search");
                Intent intent = new Intent(getApplicationContext(), PreferencesLocalActivity.class);
                startActivityWithDefaultAnim(intent);
            }
        });

        final View clearDataView = findViewById(R.id.clear_data);
        clearDataView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onClearDataClick();
            }
        });
        ViewUtils.linkSelectedViews(
                clearDataView,
                clearDataView,
                findViewById(R.id.clear_data_tv));

        View clearHistoryView = findViewById(R.id.clear_history_setting);
        clearHistoryView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onClearHistoryClick();
            }
        });
        ViewUtils.linkSelectedViews(
                clearHistoryView,
                clearHistoryView,
                findViewById(R.id.clear_history_tv));

        View clearSchemeView = findViewById(R.id.clear_scheme_setting);
        clearSchemeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onClearSchemeClick();
            }
        });
        ViewUtils.linkSelectedViews(
                clearSchemeView,
                clearSchemeView,
                findViewById(R.id.clear_scheme_tv));

        SwitcherView privateModeSwitcher = (SwitcherView) findViewById(R.id.record_history_cb);
        Switchable privateModeSwitch = SwitcherRegistry.get("private_mode");
        // Binds the view to the registry's "private_mode" switch with mode 1; the observer below
        // logs only changes reported with mode 1.
        privateModeSwitcher.setSwitcher(privateModeSwitch, 1);
        privateModeObserver = new SwitchObserver() {

            @Override
            public void onStateChange(String key, boolean constraint, int mode) {
                if (mode == 1) {
                    DataSend.sendLogPair("8", constraint ? "26" : "27");
                }
                if (constraint && PrefManager.getSettingPref().shouldShowPrivateModeTips()) {
                    final CustomDialog1 dialog = new CustomDialog1(PreferencesPrivateActivity.this, false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show(getString(R.string.private_mode_tips_title),
                            getString(R.string.private_mode_tips_content), 0, "知道了",
                            new ActionCallback() {
                                @Override
                                public void onButtonClick() {
                                    // Skips the dismiss once the activity is finishing or
                                    // destroyed, or once the dialog is already gone.
                                    if (!isFinishOrDestroy() && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onCloseClick() {
                                    if (!isFinishOrDestroy() && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                    // Marked right after showing rather than on dismiss, so closing the dialog
                    // either way still keeps it from appearing again.
                    PrefManager.getSettingPref().markPrivateModeTipsShown();
                } else {
                    ToastUtils.showToast(PreferencesPrivateActivity.this,
                            constraint ? R.string.private_mode_open_tip :
                                    R.string.private_mode_close_tip);
                }
            }
        };
        privateModeSwitch.addItem(privateModeObserver);
        initAutoCompletionSetting();
        // Logged once each time the views are set up, that is, once per creation of this screen.
        DataSend.sendLogPair("18", "73");
    }

    private void initAutoCompletionSetting() {
        SwitcherView searchRecommendSwitcher = (SwitcherView) findViewById(R.id.search_recommend_cb);
        Switchable searchRecommendSwitch = SwitcherRegistry.get("search_recommend");
        searchRecommendSwitcher.setSwitcher(searchRecommendSwitch, 1);
        searchRecommendObserver = new SwitchObserver() {

            @Override
            public void onStateChange(String key, boolean constraint, int mode) {

                // Reports 1 when recommendation is turned on and 2 when it is turned off; unlike
                // the private-mode observer, this one ignores mode.
                if (constraint) {
                    DataSend.sendLogWithValue("18", "72", "1");
                } else {
                    DataSend.sendLogWithValue("18", "72", "2");
                }
            }
        };
        searchRecommendSwitch.addItem(searchRecommendObserver);
    }

    private void onClearSchemeClick() {
        final CustomDialog2 dialog = new CustomDialog2(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show2("确定清除应用打开拦截记录？", null, 0, "取消", "清除", new DialogButtonListener() {

            @Override
            public void onLeftBtnClicked() {
                dialog.dismiss();
            }

            @Override
            public void onRightBtnClicked() {

                dialog.dismiss();
                // Resets the intercept records; the success toast reuses the search-history
                // string.
                BlackListManager.reset();
                ToastUtils.showToast(PreferencesPrivateActivity.this,
                        R.string.clear_search_history_succeed);
            }
        });
    }

    private void onClearHistoryClick() {
        // Logged on tap, before the user confirms or cancels.
        DataSend.sendLogPair("8", "25");
        final CustomDialog2 dialog = new CustomDialog2(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show2("确定要清除搜索历史记录吗？", null, 0, "取消", "清除", new DialogButtonListener() {

            @Override
            public void onLeftBtnClicked() {
                dialog.dismiss();
            }

            @Override
            public void onRightBtnClicked() {
                dialog.dismiss();
                // Logged-in users take the online deletion path; everyone else only has the local
                // history table cleared. The success toast follows either way and does not wait
                // for any network result.
                if (LoginManager.getInstance().isLoggedIn()) {
                    deleteOnlineSearchHistory();
                } else {
                    SearchHistoryTable.getInstance().clearSearchRecords();
                }
                ToastUtils.showToast(PreferencesPrivateActivity.this,
                        R.string.clear_search_history_succeed);
            }
        });
    }

    private void onClearDataClick() {
        DataSend.sendLogPair("8", "24");
        initClearDataDialog();
    }

    private void deleteOnlineSearchHistory() {
        // Cleared first and unconditionally, so the stored online record is gone even when offline
        // and no request is sent.
        SogouPrefs.getInstance().commitString("online_history_record", null);
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Sent only when a network is available; the callback turns the reply into a flag and
            // writes debug logs, and nothing else.
            ServiceLocator.getSuggestionItem()
                    .batchAddHistory(this, null, null, new TransformCallback<String, Boolean>() {
                        @Override
                        public Boolean parse(HttpResponse2<String> response) {
                            // Yields true only when the body is a JSON array whose first object
                            // has status "ok". For example, [{"status":"ok"}] gives true, while []
                            // or a non-JSON body throws inside the try and gives false.
                            try {
                                final String xml = response.getBody();
                                final JSONArray jsonArray = new JSONArray(xml);
                                final JSONObject obj = jsonArray.getJSONObject(0);
                                if ("ok".equals(obj.getString("status"))) {
                                    return true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return false;
                        }

                        @Override
                        public void onParsed(HttpResponse2<String> response, Boolean aBoolean) {
                            if (DebugLog.debugEnabled) {
                                DebugLog.log(TAG, "deleteOnlineHistory onSuccess: ");
                            }
                        }

                        @Override
                        public void onFailure(HttpResponse2 response) {
                            if (DebugLog.debugEnabled) {
                                DebugLog.log(TAG, "deleteOnlineHistory onFail: ");
                            }
                        }
                    });
        }
    }

    private void initClearDataDialog() {
        final CustomDialog2 dialog = new CustomDialog2(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show2("确定要清除浏览及cookie数据吗？", null, 0, "取消", "清除", new DialogButtonListener() {

            @Override
            public void onLeftBtnClicked() {
                dialog.dismiss();
            }

            @Override
            public void onRightBtnClicked() {
                dialog.dismiss();
                // Created without an explicit Looper, so it binds to the thread running this
                // dialog callback; its only message, 1, shows the clear-succeeded toast.
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (!Thread.currentThread().isInterrupted()) {
                            switch (msg.what) {
                                case 1:
                                    ToastUtils.showToast(PreferencesPrivateActivity.this,
                                            R.string.clear_succeed);
                                    break;
                            }
                        }
                        super.handleMessage(msg);
                    }
                };
                // runOnUiThread runs the block at once when already on the UI thread and posts it
                // otherwise; WebView methods must run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // All steps share one try in this order, so a Throwable from any step
                        // skips the rest, including the success message at the end.
                        try {
                            webView.clearFormData();
                            webView.clearHistory();
                            webView.clearCache(true);
                            CardDbAdapter.getInstance(getApplicationContext()).clearHistory();
                            CookieManager.getInstance().removeAllCookie();
                            LoginManager.refreshLoginCookie();
                            handler.sendEmptyMessage(1);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected boolean onBackKeyDown() {
        // Finishes with the default animation and returns true so the back key counts as handled.
        finishWithDefaultAnim();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes from the shared switches the same observer instances that initViews and
        // initAutoCompletionSetting added.
        SwitcherRegistry.get("private_mode").removeItem(privateModeObserver);
        SwitcherRegistry.get("search_recommend").removeItem(searchRecommendObserver);
        // The null check and reset keep destroy from being called twice on the same web view.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
