/*
 * Settings page with two home-card switches. The novel card switch shows the inverse of the stored
 * disable_novel_card flag, and a toggle submits the new state through NovelCardUtils. The flag is
 * stored only on success. On failure, or with no network, the switch is reset from the stored flag
 * and a toast is shown. The hot word switch is bound to the shared hot_word_card switcher in the
 * registry, and an observer added here logs only changes whose source is 3, the value this page
 * passes to setSwitcher.
 */
package com.evrovan.search.profile;

import android.os.Bundle;
import android.view.ViewGroup;

import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.SwitcherRegistry;
import com.evrovan.base.SwitcherView;
import com.evrovan.base.SwitchObserver;
import com.evrovan.base.view.SwitchButton;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.reader.utils.NovelCardUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

/**
 * 首页卡片设置页面
 */
public class HomeCardSettingActivity extends BaseActivity{

    /**
     * The checked state can differ from storage while a submit is pending, so every revert reads
     * the stored flag instead of this view.
     */
    private SwitchButton mCbEnableNovelCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_card_setting);
        initViews();
        setGestureCloseOn();
    }

    private void initTitleBar() {
        ViewGroup titleBarContainer = (ViewGroup) findViewById(R.id.title_bar_container);
        new TitleBar(this, 0, titleBarContainer) {

            @Override
            public void onBack() {
                HomeCardSettingActivity.this.onBackKeyDown();
            }
        }.back().title("首页卡片设置");
    }

    private void initViews() {
        initTitleBar();

        mCbEnableNovelCard = (SwitchButton) findViewById(R.id.cb_is_enable_novel_card_switcher);

        // The preference is a disable flag, so it is inverted here; a missing flag means the card
        // is enabled.
        mCbEnableNovelCard.setChecked(!ReaderPrefs.getInstance().getBoolean("disable_novel_card", false));
        mCbEnableNovelCard.setCheckNetState(true);
        mCbEnableNovelCard.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {

            @Override
            public void onCheckedChanged(SwitchButton checkbox, boolean isChecked) {
                switchNovelCard();
            }
        });

        SwitcherView hotWordCardSwitcher = (SwitcherView) findViewById(R.id.cb_hot_word);
        SwitcherRegistry.get("hot_word_card").addItem(new SwitchObserver() {
            @Override
            public void onStateChange(String key, boolean enabled, int from) {
                // Only changes reported with source 3, the code this page passes to setSwitcher,
                // are logged: the value is "2" when enabled and "1" when disabled.
                if (from == 3) {
                    DataSend.sendLogWithValue("8", "83", enabled ? "2" : "1");
                }
            }
        });
        hotWordCardSwitcher.setSwitcher(SwitcherRegistry.get("hot_word_card"), 3);
    }

    private void switchNovelCard() {
        // An offline toggle is undone at once by reloading the stored state.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, com.evrovan.base.R.string.no_network_alert);
            mCbEnableNovelCard.setChecked(!ReaderPrefs.getInstance().getBoolean("disable_novel_card", false));
            return;
        }

        // Captured as final so the callbacks store the state that was submitted, even if the
        // switch moves in the meantime.
        final boolean checked = mCbEnableNovelCard.isChecked();
        NovelCardUtils.submitCardConfig( checked ? 1 : 0, false,
                new NovelCardUtils.NovelCardCallback() {
                    @Override
                    public void onSuccess() {
                        mCbEnableNovelCard.setChecked(checked);
                        // Marks that the user has changed the switch at least once; it is written
                        // only the first time.
                        if (!ReaderPrefs.getInstance().getBoolean("novel_card_switcher_changed", false)) {
                            ReaderPrefs.getInstance().putBoolean("novel_card_switcher_changed", true);
                        }
                        // Stored inverted: disable_novel_card becomes true when the card is turned
                        // off.
                        ReaderPrefs.getInstance().putBoolean("disable_novel_card", checked ? false : true);
                    }

                    @Override
                    public void onFailure() {
                        // Reverts the switch to the last stored state before showing the failure
                        // toast.
                        mCbEnableNovelCard.setChecked(!ReaderPrefs.getInstance().getBoolean("disable_novel_card", false));
                        ToastUtils.showToast(HomeCardSettingActivity.this, R.string.swtich_novel_card_fail);
                    }
                });
    }

    @Override
    protected boolean onBackKeyDown() {
        finishWithDefaultAnim();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
