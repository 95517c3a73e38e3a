/*
 * Runs the reader account page. Its header shows a logged-in user's balances, which are fetched
 * only after the pay SDK reports ready. Its switches are persisted in ReaderPrefs, and rows of
 * CenterItem entries open the record, exchange, interest and disclaimer screens. Actions that need
 * an account check LoginManager first; when logged out they show the login guide dialog and keep
 * the requested target in loginFromId, which onLoginSuc replays when login finishes with source 1.
 * Intent extras can open the page with the exchange-code dialog, and each extra is removed once
 * handled so it fires only once. ChooseSexEvent travels over EventBus from the gender picker back
 * to the interest label.
 */
package com.evrovan.reader.authbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.LoginObservableActivity;
import com.evrovan.base.view.SwitchButton;
import com.evrovan.base.view.dlg.CustomDialog5;
import com.evrovan.base.view.dlg.DialogActionListener;
import com.evrovan.base.view.dlg.SingleActionListener;
import com.evrovan.night.NightModeHelper;
import com.evrovan.night.NightModeNotifier;
import com.evrovan.reader.BookRackActivity;
import com.evrovan.reader.BookrackChooseSexView;
import com.evrovan.reader.ChooseSexEvent;
import com.evrovan.reader.NovelInfoDataManager;
import com.evrovan.reader.bean.NovelSodouBean;
import com.evrovan.reader.clearcache.NovelClearCacheActivity;
import com.evrovan.reader.utils.NovelBannerController;
import com.evrovan.reader.utils.NovelCardUtils;
import com.evrovan.reader.utils.NovelDialogHelper;
import com.evrovan.reader.view.CenterItem;
import com.evrovan.reader.view.NovelBanner;
import com.evrovan.reader.view.NovelExchangeBarCodeDialog;
import com.evrovan.reader.voucher.MyVoucherActivity;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.profile.DisclaimerActivity;
import com.evrovan.share.LoginManager;
import com.evrovan.share.UserInfo2;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Extends LoginObservableActivity, whose onLoginSuc callback is overridden below, and acts as the
 * click listener for the title and header views, so one onClick dispatches them by view id.
 */
public class NovelCenterActivity extends LoginObservableActivity implements View.OnClickListener {
    private final String TAG = "NovelCenterActivity";
    /**
     * Row ids must stay distinct because initNovelCenterItemIcon and onNovelCenterItemClick switch
     * on them. They are also stored in loginFromId next to switcher view ids, and -1 there means
     * no pending target.
     */
    private final static int PAY_CENTER = 0;       // 充值中心
    private final static int PAY_RECORD = 1;       // 充值记录
    private final static int BUY_RECORD = 2;       // 购买记录
    private final static int DISCLAIMER = 4;   // 免责声明
    private final static int INTEREST_CHOOSE = 5; // 兴趣选择
    private final static int EXCHANGE_BARCODE = 3; //兑换码兑换
    private final static int EXCHANGE_SODOU = 6; //积分兑换搜豆
    private final static int ACTIVITY_RECORD = 7;  //活动记录
    /**
     * initNovelCenterItems renders the second and third arrays in this order. The second array is
     * static and is replaced there on each creation: EXCHANGE_SODOU is included only when credit
     * exchange is enabled.
     */
    private static int[] FIRST_BLOCK_ITEMIDS = {PAY_CENTER};
    private static int[] SECOND_BLOCK_ITEMIDS = {PAY_RECORD, BUY_RECORD, ACTIVITY_RECORD, EXCHANGE_SODOU, EXCHANGE_BARCODE, INTEREST_CHOOSE};
    private static int[] THIRD_BLOCK_ITEMIDS = {DISCLAIMER};

    private TextView mLoginView; // 登录提示
    private TextView mLoginTipView; // 登录提示未登录时
    private TextView tvSodouNum; // 搜豆余额
    private TextView mSoDouLabelView;
    private TextView mRechargeView; // 充值按钮
    private TextView mRefreshFailedView; // 获取搜豆失败重试按钮
    private View mVoucherView; // 小说代金券
    private TextView tvVoucherNum; // 代金券张数
    private View mSodouView; // 搜豆
    private View mSodouZsView; // 搜豆赠送
    private LinearLayout mNovelProfileInfoView; // 文学信息展示容器
    private View headerView;
    private View headerLoginView;
    private View headerFailedView;
    private SwitchButton cbAutoBuy; // 自动购买switcher
    private SwitchButton cbVrMode; // VR模式switcher
    private SwitchButton cbAutoExchange; // 自动兑换Switcher
    private View layout_cbAutoExchange; // 自动兑换switcher布局
    private TextView tvSodouZSNum;
    private SwitchButton cbEnableNovelCard;

    private TextView tvInterestDes;

    private NovelBannerController mNovelBannerManager;
    /**
     * Last bean from a successful balance fetch. It stays null until then, so tapping the voucher
     * view does nothing before the first success.
     */
    private NovelSodouBean novelSodouBean;

    private NovelExchangeBarCodeDialog mNovelExchangeBarCodeDialog;

    /**
     * Holds the target the user tapped while logged out, either a row id or a switcher view id. It
     * is read and reset to -1 by onLoginSuc for source 1.
     */
    private int loginFromId = -1;

    /**
     * Set only when the pay center is opened with network available, and cleared by showSoudouNum
     * after it reapplies night mode once.
     */
    private boolean isClickPayCenter = false;

    private BookrackChooseSexView mChooseSexView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initUI and initNovelBaner because both look up views by
        // id. The "62"/"1" log pair is sent on each creation, and the EventBus registration here
        // is undone in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novelcenter);
        DataSend.sendLogPair("62", "1");
        EventBus.getDefault().register(this);
        initUI();
        initNovelBaner();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with onCreate so the bus stops delivering ChooseSexEvent to a
        // destroyed activity; the banner controller is released as well.
        EventBus.getDefault().unregister(this);
        if (mNovelBannerManager != null) {
            mNovelBannerManager.destroyBanner();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the following onResume read the new extras in
        // checkShowNovelBarCodeDialog instead of those of the intent that first launched this
        // activity.
        this.setIntent(intent);
    }

    @Override
    protected void onResume() {
        // While logged in, each resume refetches the balances and resyncs the auto-exchange switch
        // from prefs, since initSwitcher never sets its checked state. Dialog extras are then
        // checked, and the banner is refreshed.
        super.onResume();
        if (LoginManager.getInstance().isLoggedIn()) {
            updateHeaderView();
            cbAutoExchange.setChecked(ReaderPrefs.isAutoExchangeSodou());
        }
        checkShowNovelBarCodeDialog();
        if (mNovelBannerManager != null) {
            mNovelBannerManager.refreshBanner();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The banner is paused here and resumed through refreshBanner in onResume.
        if (mNovelBannerManager != null)
            mNovelBannerManager.pauseBanner();
    }

    /**
     * The boolean extra takes priority: the scheme extra is consulted only when
     * "show_exchange_code_dialog" is absent or false. Each handler removes its own extra, so a
     * later resume does not reopen the dialog.
     */
    private void checkShowNovelBarCodeDialog() {
        if (getIntent().getBooleanExtra("show_exchange_code_dialog", false)) {
            showExchangeBarCodeDialog(true);
        } else {
            if (getIntent().hasExtra("exchange_code_from_scheme")) {
                showExchangeBarCodeDialogFromScheme(getIntent().getStringExtra("exchange_code_from_scheme"));
            }
        }
    }

    /**
     * Opens the exchange dialog for a code that arrived in an intent. The extra is removed first
     * so that returning to this screen does not trigger it again.
     */
    private void showExchangeBarCodeDialogFromScheme(String barCode) {
        getIntent().removeExtra("exchange_code_from_scheme");
        // The dialog is created lazily and shared with showExchangeBarCodeDialog, so both paths
        // reuse one instance and one callback. Dismissing it always requests the balance, so the
        // header reflects any exchange just made.
        if (mNovelExchangeBarCodeDialog == null) {
            mNovelExchangeBarCodeDialog = new NovelExchangeBarCodeDialog(this);
            mNovelExchangeBarCodeDialog.setDialogCallback(new DialogActionListener() {
                @Override
                public void onPositiveButtonClick() {
                }

                @Override
                public void onNegativeButtonClick() {
                }

                @Override
                public void onDismiss() {
                    requestSodou();
                }
            });
        }
        mNovelExchangeBarCodeDialog.show();

        // barCode is handed to updateNovelExchangeBarcodeText and shown in the dialog. Source 21
        // in onLoginSuc reopens this dialog with getNovelExchangeBarcodeText().
        updateNovelExchangeBarcodeText(barCode);
        mNovelExchangeBarCodeDialog.setBarcodeText(barCode);
        // A logged-out user gets the dialog in login state 1; a logged-in user gets the exchange
        // state directly.
        if (!LoginManager.getInstance().isLoggedIn())
            mNovelExchangeBarCodeDialog.setLoginStat(1);
        else
            mNovelExchangeBarCodeDialog.setExchangeStat();
    }

    /**
     * showBarCode is true when the page was opened through the intent extra; the field is then
     * filled from getNovelExchangeBarcodeText(). The menu row passes false, which clears the field
     * with null. The extra is removed after showing, so later resumes do not reopen it.
     */
    public void showExchangeBarCodeDialog(boolean showBarCode) {
        if (mNovelExchangeBarCodeDialog == null) {
            mNovelExchangeBarCodeDialog = new NovelExchangeBarCodeDialog(this);
            mNovelExchangeBarCodeDialog.setDialogCallback(new DialogActionListener() {
                @Override
                public void onPositiveButtonClick() {

                }

                @Override
                public void onNegativeButtonClick() {

                }

                @Override
                public void onDismiss() {
                    requestSodou();
                }
            });
        }
        mNovelExchangeBarCodeDialog.show();
        DataSend.sendLogPair("62", "12");
        getIntent().removeExtra("show_exchange_code_dialog");
        if (showBarCode) {
            mNovelExchangeBarCodeDialog.setBarcodeText(getNovelExchangeBarcodeText());
        } else {
            mNovelExchangeBarCodeDialog.setBarcodeText(null);
        }
    }


    /**
     * Binds the header views and routes their clicks to onClick. It switches to the login layout
     * when logged out, then builds the switches, the item rows and the gender picker. The cache
     * row opens NovelClearCacheActivity directly.
     */
    private void initUI() {
        RelativeLayout layout_cacheDelete;
        TextView textView = (TextView) findViewById(R.id.title_tv);
        textView.setText(R.string.novel_center_activity_title);

        findViewById(R.id.back_btn).setOnClickListener(this);
        TextView rule = (TextView) findViewById(R.id.tv_right_text);
        // Clicks on this right-hand title text reach onClick as tv_right_text, which opens the
        // rule page by URL.
        rule.setText("规则");
        rule.setVisibility(View.VISIBLE);
        rule.setOnClickListener(this);
        mLoginView = (TextView) findViewById(R.id.tv_login);
        mLoginTipView = (TextView) findViewById(R.id.tv_login_tip);
        mRefreshFailedView = (TextView) findViewById(R.id.tv_refresh_failed);
        mRefreshFailedView.setOnClickListener(this);
        tvSodouNum = (TextView) findViewById(R.id.tv_sogou_num);
        tvSodouZSNum = (TextView) findViewById(R.id.tv_sogou_zs_num);
        tvVoucherNum = (TextView) findViewById(R.id.tv_m_voucher);

        mSodouView = findViewById(R.id.ll_sodou_des);
        mSodouView.setOnClickListener(this);
        mSodouZsView = findViewById(R.id.ll_sodou_zs_des);
        mSodouZsView.setOnClickListener(this);
        mVoucherView = findViewById(R.id.ll_voucher_des);
        mVoucherView.setOnClickListener(this);
        mRechargeView = (TextView) findViewById(R.id.tv_recharge);
        mRechargeView.setOnClickListener(this);
        mNovelProfileInfoView = (LinearLayout) findViewById(R.id.ll_login_novel_info);

        // 未登陆时初始化显示
        if (!LoginManager.getInstance().isLoggedIn()) {
            showLoginView();
        }
        // The login text gets its listener whatever the login state, because showLoginView and
        // showNormalView only toggle its visibility.
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_booktrack).setOnClickListener(this);
        findViewById(R.id.tv_bookmail).setOnClickListener(this);

        initSwitcher();
        initNovelCenterItems();
        initChooseSexView();

        layout_cacheDelete = (RelativeLayout) findViewById(R.id.cache_delete);
        layout_cacheDelete.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                DataSend.sendLogPair("62", "57");
                Intent novelClearCacheIntent = new Intent(NovelCenterActivity.this, NovelClearCacheActivity.class);
                startActivityWithDefaultAnim(novelClearCacheIntent);
            }
        });
    }

    /**
     * The picker's gender choice is posted as a ChooseSexEvent on the default bus. This activity's
     * onChoosedSex is one receiver, and it updates the interest row label.
     */
    private void initChooseSexView() {
        mChooseSexView = (BookrackChooseSexView) findViewById(R.id.choose_sex_view);
        mChooseSexView.setListener(new BookrackChooseSexView.ChooseSexListener() {
            @Override
            public void onSexSelected(int selected) {
            }

            @Override
            public void onGenderChosen(boolean isBoy) {
                EventBus.getDefault().post(new ChooseSexEvent(isBoy));
            }
        });
    }

    private void initNovelBaner() {
        // The controller gets the banner container, the banner view and the FROM_NOVEL_CENTER
        // source. It is refreshed here at creation and again on each resume.
        mNovelBannerManager = new NovelBannerController(findViewById(R.id.ll_novel_banner), (NovelBanner) findViewById(R.id.novel_banner), NovelInfoDataManager.NovelBannerItem.FROM_NOVEL_CENTER);
        mNovelBannerManager.refreshBanner();
    }

    /**
     * 登陆后显示的正常信息
     */
    private void showNormalView(NovelSodouBean bean) {
        mLoginView.setVisibility(View.GONE);
        mLoginTipView.setVisibility(View.GONE);
        mNovelProfileInfoView.setVisibility(View.VISIBLE);
        mRefreshFailedView.setVisibility(View.GONE);
        mRechargeView.setVisibility(View.VISIBLE);
        mSodouView.setVisibility(View.VISIBLE); // 显示搜豆
        if (bean.getMoneyZS() > 0) {
            DataSend.sendLogPair("62", "61");
            mSodouZsView.setVisibility(View.VISIBLE);
        } else {
            mSodouZsView.setVisibility(View.GONE);
        }
        DataSend.sendLogPair("62", "59");
        mVoucherView.setVisibility(View.VISIBLE);

    }

    // 显示未登陆界面
    private void showLoginView() {
        mLoginView.setVisibility(View.VISIBLE);
        mLoginTipView.setVisibility(View.VISIBLE);
        mNovelProfileInfoView.setVisibility(View.GONE);
    }

    // 显示接口请求失败时view
    private void showFailedView() {
        mLoginView.setVisibility(View.GONE);
        mLoginTipView.setVisibility(View.GONE);
        mNovelProfileInfoView.setVisibility(View.VISIBLE);
        mRefreshFailedView.setVisibility(View.VISIBLE); // 失败点击重试
        mRechargeView.setVisibility(View.VISIBLE);
        mSodouView.setVisibility(View.GONE);
        mSodouZsView.setVisibility(View.GONE);
        mVoucherView.setVisibility(View.GONE); // 隐藏代金券
    }

    /**
     * Sets up four switches. VR mode writes "auto_enter_read_mode" and submits 1 or 0 as card
     * status. The pref is written before the submission and its callbacks do nothing, so the local
     * value stands whatever the server replies.
     */
    private void initSwitcher() {
        cbVrMode = (SwitchButton) findViewById(R.id.cb_is_auto_vr_swittcher);
        cbVrMode.setChecked(ReaderPrefs.getInstance().getBoolean("auto_enter_read_mode", false));
        cbVrMode.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean b) {
                ReaderPrefs.getInstance().putBoolean("auto_enter_read_mode", b);
                NovelCardUtils.submitCardStatus(b ? 1 : 0, new NovelCardUtils.NovelCardCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        });
        cbAutoBuy = (SwitchButton) findViewById(R.id.cb_is_auto_buy_switcher);
        cbAutoBuy.setChecked(ReaderPrefs.getInstance().getBoolean("is_auto_buy", false));
        // Returning true when logged out consumes the touch so the switch cannot toggle. The view
        // id is remembered so onLoginSuc can switch it on after a login reported with source 1.
        cbAutoBuy.setOnTouchListener(new View.OnTouchListener() { // 未登录时拦截并引导登录
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = false;
                if (!LoginManager.getInstance().isLoggedIn()) {
                    loginFromId = R.id.cb_is_auto_buy_switcher;
                    NovelDialogHelper.getInstance().showLoginGuideDialog(NovelCenterActivity.this);
                    consumed = true;
                }
                return consumed;
            }
        });
        cbAutoBuy.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean b) {
                // Logs the new state as the text "true" or "false" before storing it under
                // "is_auto_buy".
                DataSend.sendLogWithValue("62", "4", b + "");
                ReaderPrefs.getInstance().putBoolean("is_auto_buy", b);
            }
        });

        layout_cbAutoExchange = findViewById(R.id.rl_notification_switcher_auto_exchange);
        // The same isExchangeCreditsEnabled flag decides whether initNovelCenterItems adds the
        // EXCHANGE_SODOU row.
        if (NovelInfoDataManager.isExchangeCreditsEnabled()) {
            layout_cbAutoExchange.setVisibility(View.VISIBLE);
        } else {
            layout_cbAutoExchange.setVisibility(View.GONE);
        }
        cbAutoExchange = (SwitchButton) findViewById(R.id.cb_is_auto_exchange_switcher);
        // Same login interception as auto-buy; this switch's initial state is set in onResume, and
        // only while logged in.
        cbAutoExchange.setOnTouchListener(new View.OnTouchListener() { // 未登录时拦截并引导登录
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = false;
                if (!LoginManager.getInstance().isLoggedIn()) {
                    loginFromId = R.id.cb_is_auto_exchange_switcher;
                    NovelDialogHelper.getInstance().showLoginGuideDialog(NovelCenterActivity.this);
                    consumed = true;
                }
                return consumed;
            }
        });
        cbAutoExchange.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean b) {
                ReaderPrefs.getInstance().putBoolean("is_auto_exchange_sodou", b);
            }
        });

        cbEnableNovelCard = (SwitchButton) findViewById(R.id.cb_is_enable_novel_card_switcher);
        // The pref stores the inverse of the switch: a stored "disable_novel_card" of false shows
        // the switch as checked.
        cbEnableNovelCard.setChecked(!ReaderPrefs.getInstance().getBoolean("disable_novel_card", false));
        cbEnableNovelCard.setCheckNetState(true);
        cbEnableNovelCard.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean b) {
                switchNovelCard();
            }
        });
    }

    /**
     * The pref is written only after the server accepts the change, so it always holds the last
     * confirmed state. The offline and failure paths use it to put the switch back.
     */
    private void switchNovelCard() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, com.evrovan.base.R.string.no_network_alert);
            // Offline: nothing is submitted and the switch reverts to the stored state.
            cbEnableNovelCard.setChecked(!ReaderPrefs.getInstance().getBoolean("disable_novel_card", false));
            return;
        }

        final boolean checked = cbEnableNovelCard.isChecked();
        // The second argument is false, and the chosen state is captured as checked before the
        // asynchronous call.
        NovelCardUtils.submitCardConfig(checked ? 1 : 0, false, new NovelCardUtils.NovelCardCallback() {
            @Override
            public void onSuccess() {
                cbEnableNovelCard.setChecked(checked);
                // "novel_card_switcher_changed" is set to true on the first successful change and
                // stays true afterwards.
                if (!ReaderPrefs.getInstance().getBoolean("novel_card_switcher_changed", false)) {
                    ReaderPrefs.getInstance().putBoolean("novel_card_switcher_changed", true);
                }
                // Stores the inverse: a checked switch stores false, an unchecked one stores true.
                ReaderPrefs.getInstance().putBoolean("disable_novel_card", checked ? false : true);
            }

            @Override
            public void onFailure() {
                // Failure reverts the switch to the stored, still unchanged state and shows a
                // toast.
                cbEnableNovelCard.setChecked(!ReaderPrefs.getInstance().getBoolean("disable_novel_card", false));
                ToastUtils.showToast(NovelCenterActivity.this, R.string.swtich_novel_card_fail);
            }
        });
    }

    /**
     * Builds the second and third row blocks. In the second block, INTEREST_CHOOSE is the only row
     * that opens without login. In the third block, DISCLAIMER opens without login; other rows
     * there need an account. A logged-out tap on a guarded row shows the login guide and stores
     * the row id in loginFromId.
     */
    private void initNovelCenterItems() {
        if (!NovelInfoDataManager.isExchangeCreditsEnabled()) {
            SECOND_BLOCK_ITEMIDS = new int[]{PAY_RECORD, BUY_RECORD, ACTIVITY_RECORD, EXCHANGE_BARCODE, INTEREST_CHOOSE};
        } else {
            SECOND_BLOCK_ITEMIDS = new int[]{PAY_RECORD, BUY_RECORD, ACTIVITY_RECORD, EXCHANGE_SODOU, EXCHANGE_BARCODE, INTEREST_CHOOSE};
        }
        LinearLayout mSecondCenterItemContainer = (LinearLayout) findViewById(R.id.ll_second_novel_center_item_container);
        for (int i = 0; i < SECOND_BLOCK_ITEMIDS.length; i++) {
            final int itemId = SECOND_BLOCK_ITEMIDS[i];
            CenterItem item = new CenterItem(this, itemId, new CenterItem.ItemClickListener() {
                @Override
                public void onItemClick(int viewId) {
                    // Interest choice only shows the local picker, so it skips the login check.
                    if (INTEREST_CHOOSE == itemId) {
                        onNovelCenterItemClick(itemId);
                    } else {
                        if (!LoginManager.getInstance().isLoggedIn()) {
                            NovelDialogHelper.getInstance().showLoginGuideDialog(NovelCenterActivity.this);
                            loginFromId = itemId;
                        } else {
                            onNovelCenterItemClick(itemId);
                        }
                    }
                }
            });
            initNovelCenterItemIcon(item, itemId);
            // Only the last row loses its divider; with six ids, that is i == 5.
            if (i == SECOND_BLOCK_ITEMIDS.length - 1) {
                item.hideDivider(); // 去掉最后一个divider
            }
            // Each row fills the width and is 48dp tall, converted to pixels by
            // ScreenUtils.dip2px.
            mSecondCenterItemContainer.addView(
                    item.getView(),
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            ScreenUtils.dip2px(48.0F)
                    )
            );
        }

        LinearLayout mThirdCenterItemContainer = (LinearLayout) findViewById(R.id.ll_third_novel_center_item_container);
        for (int i = 0; i < THIRD_BLOCK_ITEMIDS.length; i++) {
            final int itemId = THIRD_BLOCK_ITEMIDS[i];
            CenterItem item = new CenterItem(this, itemId, new CenterItem.ItemClickListener() {
                @Override
                public void onItemClick(int viewId) {
                    if (DISCLAIMER == itemId || LoginManager.getInstance().isLoggedIn()) {
                        onNovelCenterItemClick(itemId);
                    } else {
                        loginFromId = itemId;
                        NovelDialogHelper.getInstance().showLoginGuideDialog(NovelCenterActivity.this);
                    }
                }
            });
            initNovelCenterItemIcon(item, itemId);
            if (i == THIRD_BLOCK_ITEMIDS.length - 1) {
                item.hideDivider(); // 去掉最后一个divider
            }
            mThirdCenterItemContainer.addView(
                    item.getView(),
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            ScreenUtils.dip2px(48.0F)
                    )
            );
        }
    }

    /**
     * Sets only the row title text, plus the description for INTEREST_CHOOSE. Ids with no case
     * keep their defaults.
     */
    private void initNovelCenterItemIcon(CenterItem item, int itemId) {
        switch (itemId) {
            case PAY_CENTER:
                item.setItemText(getString(R.string.pay_center));
                break;
            case PAY_RECORD:
                item.setItemText(getString(R.string.pay_record));
                break;
            case BUY_RECORD:
                item.setItemText(getString(R.string.buy_record));
                break;
            case ACTIVITY_RECORD:
                item.setItemText(getString(R.string.activity_record));
                break;
            case EXCHANGE_SODOU:
                item.setItemText(getString(R.string.jifen_exchange_voucher));
                break;
            case EXCHANGE_BARCODE:
                item.setItemText("兑换码兑换搜豆");
                break;
            case INTEREST_CHOOSE:
                item.setItemText("兴趣选择");
                item.setDesText("请选择");
                // The description view is kept so onChoosedSex can rewrite it later.
                // initInterestDes must run after this line because it writes into tvInterestDes.
                tvInterestDes = item.getDesText();
                initInterestDes();
                break;
            case DISCLAIMER:
                item.setItemText(getString(R.string.disclaimer));
                break;
            default:
                break;
        }
    }

    /**
     * Callers have already handled login, and onLoginSuc replays here with loginFromId. An id with
     * no case, such as -1, does nothing.
     */
    private void onNovelCenterItemClick(int itemId) {
        switch (itemId) {
            case PAY_CENTER:
                DataSend.sendLogPair("62", "5");
                if (NetworkUtils.isNetworkAvailable(this)) {
                    // The flag is set only with network available, but rechargeWithCheck is called
                    // either way.
                    isClickPayCenter = true;
                }
                NovelPayUtils.rechargeWithCheck(this);
                break;
            case PAY_RECORD:
                DataSend.sendLogPair("62", "6");
                toPayRecords();
                break;
            case BUY_RECORD:
                DataSend.sendLogPair("62", "7");
                startActivity(new Intent(this, BuyRecordActivity.class));
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
                break;
            case EXCHANGE_BARCODE:
                DataSend.sendLogPair("62", "19");
                showExchangeBarCodeDialog(false);
                break;
            case INTEREST_CHOOSE:
                DataSend.sendLogPair("62", "21");
                mChooseSexView.show();
                break;
            case DISCLAIMER:
                DisclaimerActivity.openUrl(NovelCenterActivity.this, DisclaimerActivity.NOVEL_DISCLAIMER_URL, "阅读器免责声明");
                break;
            case EXCHANGE_SODOU:
                DataSend.sendLogPair("62", "3");
                startActivity(new Intent(this, CreditExchangeActivity.class));
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
                break;
            case ACTIVITY_RECORD:
                DataSend.sendLogPair("62", "23");
                ActivityRecordActivity.startActivityRecordActivity(NovelCenterActivity.this);
                break;
            default:
                break;
        }
    }

    /**
     * Used by the retry button and updateHeaderView. Offline, it shows a toast and the failed view
     * without any request. The exchange dialog's dismiss goes to requestSodou directly, skipping
     * this check.
     */
    private void getSoudou() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.network_error_please_retry);
            showFailedView();
            return;
        }
        requestSodou();
    }

    /**
     * The balance is fetched only after the pay SDK reports ready. A network error only shows the
     * failed view. A need-login result shows the failed view and the reader login dialog, while a
     * plain failure shows the dialog and leaves the header as it is.
     */
    private void requestSodou() {
        NovelPayUtils.initPaySdk(new PayInitCallback() {
            @Override
            public void onReady() {
                if (DebugLog.debugEnabled) {
                    DebugLog.log(TAG, "getSoudou init onSuccess: ");
                }
                getSodouNum();
            }

            @Override
            public void onNetworkError() {
                hideSoudouNum();
            }

            @Override
            public void onNeedLogin() {
                hideSoudouNum();
                login(true, 1);
            }

            @Override
            public void onFailed() {
                login(true, 1);
            }
        });
    }

    private void getSodouNum() {
        // Requests the bean with the user id, an empty string and the sgid. parseInBackground adds
        // nothing, so onSuccess gets the body as HttpResponse2 delivers it.
        ServiceLocator.getNetworkClient().fetchSodouBean(NovelCenterActivity.this, LoginManager.getInstance().getUserId(), "", LoginManager.getInstance().getSgid(), new ParsedCallback<NovelSodouBean>() {

            @Override
            public void parseInBackground(HttpResponse2<NovelSodouBean> response) {

            }

            @Override
            public void onSuccess(HttpResponse2<NovelSodouBean> response) {
                showSoudouNum(response.getBody());
            }

            @Override
            public void onFailure(HttpResponse2<NovelSodouBean> response) {
                hideSoudouNum();
            }
        });
    }

    /**
     * Caches the bean for the voucher click. If a pay-center tap happened while night mode is on,
     * night mode is reapplied once and the flag cleared. The three counts are then drawn in one
     * color before the normal layout is shown.
     */
    private void showSoudouNum(NovelSodouBean bean) {
        novelSodouBean = bean;
        if (isClickPayCenter && NightModeNotifier.isNightModeOn())
        {
            NightModeHelper.applyNightMode(true, this, 0);
            isClickPayCenter = false;
        }
        tvSodouNum.setText(String.valueOf(bean.getMoneyCZ()));
        tvSodouNum.setTextColor(getResources().getColor(R.color.home_feed_title));
        tvSodouZSNum.setText(String.valueOf(bean.getMoneyZS()));
        tvSodouZSNum.setTextColor(getResources().getColor(R.color.home_feed_title));
        tvVoucherNum.setText(String.valueOf(bean.getVoucher()));
        tvVoucherNum.setTextColor(getResources().getColor(R.color.home_feed_title));
        showNormalView(bean);
    }

    /**
     * Every failure path of the balance fetch ends in the failed layout.
     */
    private void hideSoudouNum() {
        showFailedView();
    }

    public void showSodouRuleDialog() {
        // Five numbered lines are built, each with a tab after the number and a newline at the
        // end. The dialog cannot be cancelled by back or an outside touch; only its single button
        // closes it.
        StringBuffer stringBuffer = new StringBuffer("");
        stringBuffer.append("1\t应版权方要求，搜狗搜索App新增【书券】类别").append("\n")
                .append("2\t搜豆:书券=1:1；书券自带有效期属性，有效期以发放时的标注为准；搜豆无有效期限制").append("\n")
                .append("3\t搜豆和书券均可购买App内书城中的付费书籍，并可同时在搜狗阅读App中使用；但应版权方要求，部分小说将无法支持使用赠送的搜豆和书券购买").append("\n")
                .append("4\t搜豆可以通过搜狗搜索App内充值、新手有礼、签到、阅读时长兑换、积分兑换、充值赠送、活动赠送、兑换码兑换等方式获得").append("\n")
                .append("5\t书券的发放方式以业务方要求为准；目前搜狗搜索App暂时不发放书券，搜狗阅读App发放的书券，可以在搜狗搜索App内消费").append("\n");
        final CustomDialog5 dialog = new CustomDialog5(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show("搜豆使用规则", stringBuffer.toString(), "我知道了", new SingleActionListener() {
            @Override
            public void onAction() {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login: // 登录
                DataSend.sendLogPair("62", "20");
                // Source 9 comes back in onLoginSuc, which then only refreshes the header.
                login(false, 9);
                break;
            case R.id.tv_refresh_failed: // 重试
                getSoudou();
                break;
            case R.id.ll_sodou_des:
                // The balance view opens the new records screen with view type 0, and the gift
                // view with 1.
                toNewPayRecords(0);
                break;
            case R.id.ll_sodou_zs_des:
                toNewPayRecords(1);
                break;
            case R.id.ll_voucher_des:
                DataSend.sendLogPair("62", "22");
                // The voucher screen gets the cached voucher count; before the first successful
                // fetch the tap does nothing.
                if (novelSodouBean != null)
                    MyVoucherActivity.startMyVoucherActivity(this, novelSodouBean.getVoucher());
                break;
            case R.id.tv_recharge: // 充值按钮
                // A logged-out tap remembers PAY_CENTER so that login with source 1 replays the
                // recharge.
                if (!LoginManager.getInstance().isLoggedIn()) {
                    NovelDialogHelper.getInstance().showLoginGuideDialog(this);
                    loginFromId = PAY_CENTER;
                } else {
                    onNovelCenterItemClick(PAY_CENTER);
                }
                break;
            case R.id.tv_booktrack:
                Intent bookRackIntent = new Intent(NovelCenterActivity.this,
                        BookRackActivity.class);
                // CLEAR_TOP brings back an existing BookRackActivity instead of stacking a new
                // one. The default animation is used only when none is in the app's activity list.
                bookRackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (SogouApplication.getInstance().isActivityInList(BookRackActivity.class)) {
                    startActivity(bookRackIntent);
                } else {
                    startActivityWithDefaultAnim(bookRackIntent);
                }
                break;
            case R.id.tv_bookmail:
                Intent bookStoreIntent = new Intent(NovelCenterActivity.this,
                        BookRackActivity.class);
                bookStoreIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Same as the book rack but asks for tab 2 through "key.show.tab".
                bookStoreIntent.putExtra("key.show.tab", 2);
                if (SogouApplication.getInstance().isActivityInList(BookRackActivity.class)) {
                    startActivity(bookStoreIntent);
                } else {
                    startActivityWithDefaultAnim(bookStoreIntent);
                }
                break;
            case R.id.back_btn: // 返回按钮
                finishWithDefaultAnim();
                break;
            case R.id.tv_right_text:
                DataSend.sendLogPair("62", "2");
                DisclaimerActivity.openUrl(NovelCenterActivity.this, DisclaimerActivity.NOVEL_SODOU_RULE_URL, "搜豆使用规则");
                break;
        }
    }

    /**
     * View type 0 logs "60" and any other value logs "62"; the type is then passed on to the
     * records screen.
     */
    private void toNewPayRecords(int viewType) {
        if (viewType == 0) {
            DataSend.sendLogPair("62", "60");
        } else {
            DataSend.sendLogPair("62", "62");
        }
        NewPayRecordActivity.startPayRecordActivity(NovelCenterActivity.this, viewType);
    }

    @Override
    public void onBackPressed() {
        // Back goes through onBack so the gender picker is closed first when it is showing.
        onBack();
    }

    @Override
    public void finish() {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "finish");
        }
        super.finish();
    }

    /**
     * An Activity context gets the slide-in transition; any other context starts the page plainly.
     * Any Throwable thrown by the launch is printed and swallowed, so the caller sees no failure.
     */
    public static void gotoNovelCenter(Context ctx) {
        try {
            Intent intent = new Intent(ctx, NovelCenterActivity.class);
            if (ctx instanceof Activity) {
                Activity host = (Activity) ctx;
                host.startActivity(intent);
                host.overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
            } else {
                ctx.startActivity(intent);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * A visible gender picker is only hidden. Otherwise the page closes, and when the app's list
     * has no earlier activity, EntryActivity is started first so the user lands on the home
     * screen.
     */
    public void onBack() {
        if (mChooseSexView != null && mChooseSexView.isShown()) {
            mChooseSexView.setVisibility(View.GONE);
        } else {
            // 没有上一级页面时回到首页
            if (SogouApplication.getLastSecondActivityFromList() == null) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log(TAG, "finishMySelf:getLastSecondActivityFromList = null");
                }
                startActivity(new Intent(this, EntryActivity.class));
                finish();
            }
            // Runs in both cases, including after the explicit finish above.
            finishWithDefaultAnim();
        }
    }

    /**
     * 跳转到充值记录页面
     */
    private void toPayRecords() {
        // Opens the older pay record screen with the slide-in transition used by the other rows.
        Intent peyRecordsIntent = new Intent(NovelCenterActivity.this,
                PayRecordActivity.class);
        startActivity(peyRecordsIntent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
    }

    /**
     * 登陆
     */
    private void login(boolean isReader, int from) {
        if (isReader) {
            LoginManager.getInstance().showReaderDialog(this);
        } else {
            LoginManager.getInstance().loginFromActivity(this, from);
        }
    }

    /**
     * Sets the boolean extra read by checkShowNovelBarCodeDialog on the next resume, which opens
     * the dialog pre-filled from the stored code.
     */
    public static void goNovelCenterForExchangeBarCode(@NonNull BaseActivity activity) {
        if (null != activity) {
            Intent intent = new Intent(activity, NovelCenterActivity.class);
            intent.putExtra("show_exchange_code_dialog", true);
            activity.startActivityWithDefaultAnim(intent);
        }
    }

    /**
     * Carries the code in "exchange_code_from_scheme". It starts without the default animation
     * used by the method above.
     */
    public static void goNovelCenterForExchangeBarCodeFromScheme(@NonNull Activity activity, String barcode) {
        if (null != activity) {
            Intent intent = new Intent(activity, NovelCenterActivity.class);
            intent.putExtra("exchange_code_from_scheme", barcode);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onLoginSuc(UserInfo2 userInfo, int from) {
        super.onLoginSuc(userInfo, from);
        if (null != userInfo) {
            switch (from) {
                case 9:
                    updateHeaderView();
                    break;
                case 1:
                    updateHeaderView();
                    if (loginFromId == R.id.cb_is_auto_exchange_switcher)
                        cbAutoExchange.setChecked(true);
                    else if (loginFromId == R.id.cb_is_auto_buy_switcher)
                        cbAutoBuy.setChecked(true);
                    else
                        onNovelCenterItemClick(loginFromId);
                    // Reset after the replay so a later login with source 1 does not repeat the
                    // old action.
                    loginFromId = -1;
                    break;
                case 21:
                    updateHeaderView();
                    showExchangeBarCodeDialogFromScheme(getNovelExchangeBarcodeText());
                    break;
            }
        }
    }

    /**
     * The header is redrawn only through a fresh balance fetch, so it includes the network check
     * and failed view of getSoudou.
     */
    private void updateHeaderView() {
        getSoudou();
    }

    /**
     * Writes into the row description captured in initNovelCenterItemIcon.
     */
    private void updateInterestDes(String des) {
        tvInterestDes.setText(des);
    }

    /**
     * EventBus delivers the ChooseSexEvent posted by the gender picker. With the default posting
     * thread mode, it runs on the thread that posted the event.
     */
    @Subscribe
    public void onChoosedSex(ChooseSexEvent event) {
        if (event.isBoy)
            updateInterestDes("男生频道");
        else
            updateInterestDes("女生频道");
    }

    /**
     * A stored "choosed_sex_mode" of 1 or 2 picks the matching channel label. Any other value sets
     * "请选择" only when isSexModeValid accepts it; otherwise the label keeps the text set in
     * initNovelCenterItemIcon.
     */
    private void initInterestDes() {
        int sexMode = ReaderPrefs.getInstance().getInt("choosed_sex_mode", 0);
        if (1 == sexMode)
            updateInterestDes("男生频道");
        else if (2 == sexMode)
            updateInterestDes("女生频道");
        else if (ReaderPrefs.getInstance().isSexModeValid(sexMode))
            updateInterestDes("请选择");
    }

}
