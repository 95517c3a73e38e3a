/*
 * Builds the reader settings screen. Several of the init methods bind one row to a ReaderPrefs key
 * and log a stats event on change, and some also submit the value through NovelCardUtils. The
 * novel-card switch is the only one that waits for the server: it restores the stored value on
 * failure or when there is no network. The interest-channel label is driven by EventBus, because
 * the chooser posts a ChooseSexEvent that comes back to onChoosedSex while the activity is
 * registered, between onCreate and onDestroy. A back press first hides an open chooser before
 * leaving the screen.
 */
package com.evrovan.search.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.SwitchButton;
import com.evrovan.reader.BookrackChooseSexView;
import com.evrovan.reader.ChooseSexEvent;
import com.evrovan.reader.NovelInfoDataManager;
import com.evrovan.reader.authbook.NovelCenterActivity;
import com.evrovan.reader.clearcache.NovelClearCacheActivity;
import com.evrovan.reader.utils.NovelCardUtils;
import com.evrovan.reader.utils.NovelDialogHelper;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NovelSettingActivity extends BaseActivity {
    /**
     * Channel chooser overlay; onBack hides it when it is shown instead of leaving the screen.
     */
    private BookrackChooseSexView mChooseSexView;
    /**
     * Label showing the chosen interest channel; updateInterestDes writes it, and clicking it
     * opens mChooseSexView.
     */
    private TextView mSexSwitchStatus;
    /**
     * Kept as a field so switchNovelCard and its async callbacks can read and reset its checked
     * state.
     */
    private SwitchButton mCbEnableNovelCard;
    private View layoutAutoExchange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_setting);

        // Registered before initViews so onChoosedSex can receive the ChooseSexEvent that the
        // chooser posts; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        initViews();
    }

    /**
     * Every step here calls findViewById, so all of them must run after setContentView in
     * onCreate.
     */
    private void initViews() {
        initTitleBar();
        initNovelSexChangeView();
        initNovelAutoBuySettingView();
        initVrMode();
        // 自动兑换阅豆
        initAutoExchange();
        initNovelCardSetting();

        initNovePageView();

        // 阅读器免责声明
        RelativeLayout disclaimer = (RelativeLayout) findViewById(R.id.novel_disclaimer);
        disclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 8-67 阅读设置-阅读器免责声明
                DataSend.sendLogPair("8", "67");

                // 跳转到阅读器免责声明H5
                DisclaimerActivity.openUrl(NovelSettingActivity.this,
                        DisclaimerActivity.NOVEL_DISCLAIMER_URL, "阅读器免责声明");
            }
        });
    }

    private void initNovePageView() {
        RelativeLayout novelPage = (RelativeLayout) findViewById(R.id.novel_page);
        novelPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 8-66 阅读设置页面：个人中心
                DataSend.sendLogPair("8", "66");

                NovelCenterActivity.gotoNovelCenter(NovelSettingActivity.this);
            }
        });

        RelativeLayout cacheDelete = (RelativeLayout) findViewById(R.id.cache_delete);
        cacheDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 62-58 阅读设置-清除缓存
                DataSend.sendLogPair("62", "58");

                Intent intent = new Intent(NovelSettingActivity.this,
                        NovelClearCacheActivity.class);
                startActivityWithDefaultAnim(intent);
            }
        });
    }

    private void initNovelCardSetting() {
        mCbEnableNovelCard = (SwitchButton) findViewById(R.id.cb_is_enable_novel_card_switcher);
        // The stored key is the inverse of the switch, and a missing key reads false, so the card
        // switch shows enabled by default.
        boolean isEnableNovelCard = !ReaderPrefs.getInstance().getBoolean(
                "disable_novel_card", false);
        mCbEnableNovelCard.setChecked(isEnableNovelCard);
        mCbEnableNovelCard.setCheckNetState(true);
        mCbEnableNovelCard.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean checked) {
                // The new state is not passed on; switchNovelCard rereads it from
                // mCbEnableNovelCard.isChecked().
                switchNovelCard();
            }
        });
    }

    private void initAutoExchange() {
        layoutAutoExchange = findViewById(R.id.rl_notification_switcher_auto_exchange);
        // The row is only hidden, not disabled; its switch below is wired either way.
        if (NovelInfoDataManager.isAppSettingsEnabled()) {
            layoutAutoExchange.setVisibility(View.VISIBLE);
        } else {
            layoutAutoExchange.setVisibility(View.GONE);
        }
        SwitchButton cbAutoExchange = (SwitchButton) findViewById(R.id.cb_is_auto_exchange_switcher);

        // The initial state comes from ReaderPrefs.isAutoExchangeSodou(), while the change
        // listener writes the is_auto_exchange_sodou key directly.
        cbAutoExchange.setChecked(ReaderPrefs.isAutoExchangeSodou());
        // Returning true for a logged-out user consumes the touch, so the switch cannot toggle and
        // the login guide appears instead; this runs for every touch event, not only for taps.
        cbAutoExchange.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 未登录， 则显示登录弹窗
                if (!LoginManager.getInstance().isLoggedIn()) {
                    NovelDialogHelper.getInstance().showLoginGuideDialog(NovelSettingActivity.this);
                    return true;
                }
                return false;
            }
        });
        cbAutoExchange.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {

            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean checked) {
                // 8-64 书架设置：自动兑换
                String value = checked ? "1" : "0";
                DataSend.sendLogWithValue("8", "64", value);

                // Saved at once with no server round trip, unlike the novel-card switch.
                ReaderPrefs.getInstance().putBoolean("is_auto_exchange_sodou", checked);
            }
        });
    }

    private void initVrMode() {
        SwitchButton cbVrMode = (SwitchButton) findViewById(R.id.cb_is_auto_vr_swittcher);
        cbVrMode.setChecked(ReaderPrefs.getInstance().getBoolean(
                "auto_enter_read_mode", false));
        cbVrMode.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {

            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean checked) {
                // 8-63 书架设置-自动进入阅读模式
                String value = checked ? "1" : "0";
                DataSend.sendLogWithValue("8", "63", value);

                // The local preference is written before the server submit, and the empty
                // callbacks leave it unchanged whichever way the submit ends.
                ReaderPrefs.getInstance().putBoolean("auto_enter_read_mode",
                        checked);

                // 同步到服务端
                int vrMode = checked ? 1 : 0;
                // The switch maps to 1 when on and 0 when off for submitCardStatus.
                NovelCardUtils.submitCardStatus(vrMode, new NovelCardUtils.NovelCardCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });
    }

    private void initNovelAutoBuySettingView() {
        SwitchButton cbAutoBuy = (SwitchButton) findViewById(R.id.cb_is_auto_buy_switcher);

        cbAutoBuy.setChecked(ReaderPrefs.getInstance().getBoolean("is_auto_buy", false));
        // Same login gate as the auto-exchange switch: touches are consumed while logged out, so
        // is_auto_buy only changes for a logged-in user.
        cbAutoBuy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 未登录， 则显示登录弹窗
                if (!LoginManager.getInstance().isLoggedIn()) {
                    NovelDialogHelper.getInstance().showLoginGuideDialog(NovelSettingActivity.this);
                    return true;
                }
                return false;
            }
        });
        cbAutoBuy.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {

            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean checked) {
                // 8-62
                String value = checked ? "1" : "0";
                DataSend.sendLogWithValue("8", "62", value);

                ReaderPrefs.getInstance().putBoolean("is_auto_buy", checked);
            }
        });
    }

    private void initNovelSexChangeView() {
        mSexSwitchStatus = (TextView) findViewById(R.id.sex_switch_status);
        mChooseSexView = (BookrackChooseSexView) findViewById(R.id.choose_sex_view);
        // Fills the label from stored prefs before the clicks are wired, so the saved channel
        // shows when the screen opens.
        initInterestDes();
        mSexSwitchStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 8-61 阅读设置-兴趣频道
                DataSend.sendLogPair("8", "61");

                mChooseSexView.show();
            }
        });

        mChooseSexView.setListener(new BookrackChooseSexView.ChooseSexListener() {

            @Override
            public void onSexSelected(int sex) {

            }

            @Override
            public void onGenderChosen(boolean isBoy) {
                // Instead of updating the label directly, the choice is posted on the default
                // EventBus and comes back through onChoosedSex, as the same event from any other
                // sender would.
                EventBus.getDefault().post(new ChooseSexEvent(isBoy));
            }
        });
    }

    private void switchNovelCard() {
        // With no network the toggle is undone by rereading disable_novel_card, so the switch and
        // the stored value stay in step and nothing is logged or sent.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, com.evrovan.base.R.string.no_network_alert);

            boolean isEnableNovelCard = !ReaderPrefs.getInstance().getBoolean(
                    "disable_novel_card", false);
            mCbEnableNovelCard.setChecked(isEnableNovelCard);
            return;
        }

        // Captured as final so the async callback can reapply the value the user picked.
        final boolean checked = mCbEnableNovelCard.isChecked();

        // 8-65 阅读设置-开启小说锁屏卡片
        String value = checked ? "1" : "0";
        DataSend.sendLogWithValue("8", "65", value);

        // 同步到服务端
        int disableNovelCard = checked ? 0 : 1;
        // disableNovelCard is the inverse of checked, and 1 - disableNovelCard turns it back, so
        // on sends 1 and off sends 0; for example, checked false gives disableNovelCard 1 and
        // submits 0.
        NovelCardUtils.submitCardConfig(1 - disableNovelCard, false, new NovelCardUtils.NovelCardCallback() {
            @Override
            public void onSuccess() {
                // The stored value changes only on success, and the switch is reset to the value
                // captured before the request.
                mCbEnableNovelCard.setChecked(checked);
                // novel_card_switcher_changed is set to true once and never cleared here, which
                // marks that this switch has been changed successfully at least one time.
                if (!ReaderPrefs.getInstance().getBoolean(
                        "novel_card_switcher_changed", false)) {
                    ReaderPrefs.getInstance().putBoolean(
                            "novel_card_switcher_changed", true);
                }
                // Stored inverted, matching how initNovelCardSetting reads it.
                ReaderPrefs.getInstance().putBoolean("disable_novel_card",
                        checked ? false : true);
            }

            @Override
            public void onFailure() {
                // The stored value was not touched on this path, so resetting from it puts the
                // switch back to its state before the tap.
                boolean isEnableNovelCard = !ReaderPrefs.getInstance().getBoolean(
                        "disable_novel_card", false);
                mCbEnableNovelCard.setChecked(isEnableNovelCard);
                ToastUtils.showToast(NovelSettingActivity.this, R.string.swtich_novel_card_fail);
            }
        });
    }

    @Subscribe
    public void onChoosedSex(ChooseSexEvent sexEvent) {
        // isBoy true maps to the same label as choosed_sex_mode 1 in initInterestDes, and false
        // maps to the mode 2 label.
        if (sexEvent.isBoy) {
            updateInterestDes("男生频道");
        } else {
            updateInterestDes("女生频道");
        }
    }

    private void initTitleBar() {
        TextView titleView = (TextView) findViewById(R.id.title_tv);
        titleView.setText(R.string.novel_setting);
        View backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithDefaultAnim();
            }
        });
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    private void onBack() {
        // An open channel chooser is closed first, so one back press hides it and a second one
        // leaves the screen.
        if (mChooseSexView != null && mChooseSexView.isShown()) {
            mChooseSexView.setVisibility(View.GONE);
        } else {
            // When getLastSecondActivityFromList returns null, EntryActivity is started before
            // this screen finishes, so backing out opens the entry screen.
            if (SogouApplication.getLastSecondActivityFromList() == null) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log(TAG, "finishMySelf:getLastSecondActivityFromList = null");
                }
                startActivity(new Intent(this, EntryActivity.class));
                finish();
            }
            // Reached on both paths, so the finish animation still applies after the EntryActivity
            // launch.
            finishWithDefaultAnim();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Balances the register in onCreate so the default EventBus holds no reference to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void initInterestDes() {
        // Modes 1 and 2 each pick a channel label. Any other value shows the placeholder only when
        // isSexModeValid accepts it, and otherwise the label keeps its layout text. For example,
        // the default 0 gives the placeholder only if isSexModeValid(0) is true.
        int choosedSexMode = ReaderPrefs.getInstance().getInt("choosed_sex_mode", 0);
        if (1 == choosedSexMode) {
            updateInterestDes("男生频道");
        } else if (2 == choosedSexMode) {
            updateInterestDes("女生频道");
        } else if (ReaderPrefs.getInstance().isSexModeValid(choosedSexMode)) {
            updateInterestDes("请选择");
        }
    }

    private void updateInterestDes(String des) {
        // The null check allows calls made before initNovelSexChangeView has looked up the label.
        if (mSexSwitchStatus != null) {
            mSexSwitchStatus.setText(des);
        }
    }
}
