/*
 * Screen with a master push-notification switch and several reminder switches. onCreate loads each
 * switch from saved preferences. Taps go to NotifySwitchPresenter, which asks for confirmation or
 * sends a request and then calls back changeSwitchStatus to flip the switch. Switching the master
 * off hides the other switches and closes the push service.
 */
package com.evrovan.search.profile.notifysetting;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evrovan.activity.src.binding.NotifySwitchBinding;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.SettingPref;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.SwitchButton;
import com.evrovan.base.view.dlg.LoadingDialog;
import com.evrovan.credit.remind.RemindSwitcher;
import com.evrovan.search.profile.ProfileManager;
import com.evrovan.webview.R;
import com.taltevel.common.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifySwitchActivity extends BaseActivity implements View.OnClickListener, NotifySwitchView {

    /**
     * Created on the first showLoading call and reused after that.
     */
    private LoadingDialog mLoadingDialog;
    private ProfileManager mProfileManager;
    private NotifySwitchBinding mBinding;
    private NotifySwitchPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_notify_switch);
        initView();
        // Must run after initView, which sets every animated switch to checked; this call replaces
        // those defaults with the saved values.
        initNotifySwitch();
        setGestureCloseOn();
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.title_tv);
        tvTitle.setText(R.string.auto_notify);
        findViewById(R.id.back_btn).setOnClickListener(this);

        // The four animated switches report taps through the inner-click callback to
        // handleSwitchClick. The article and focus switches use plain click listeners, so they
        // reach handleClick, which casts them to CheckBox.
        mBinding.switchNotify.setInnerClickListener(mInnerClickListener);
        mBinding.switchNotify.setChecked(true);
        mBinding.switchSignin.setInnerClickListener(mInnerClickListener);
        mBinding.switchSignin.setChecked(true);
        mBinding.switchClean.setInnerClickListener(mInnerClickListener);
        mBinding.switchClean.setChecked(true);
        mBinding.switchLockScreen.setInnerClickListener(mInnerClickListener);
        mBinding.switchLockScreen.setChecked(true);
        mBinding.switchArticle.setOnClickListener(this);
        mBinding.switchFocus.setOnClickListener(this);
    }

    private void initNotifySwitch() {
        presenter = new NotifySwitchPresenter(this, this);
        // Must be created before changeNotifySwitch below, because that method calls
        // setPushEnabled on it.
        mProfileManager = new ProfileManager(this);

        // The master switch defaults to on when nothing is saved. Even without animation it logs
        // the state and opens or closes the push service each time the screen is created.
        boolean isNotifyChecked = SogouPrefs.getBoolean("autoNotify", true);
        changeNotifySwitch(isNotifyChecked, false);

        // 签到
        boolean isSignInOn = RemindSwitcher.isSwitchOff();
        mBinding.switchSignin.setChecked(isSignInOn);

        SettingPref spref = PrefManager.getSettingPref();
        boolean isSplashOn = spref.isArticleSwitch();
        mBinding.switchArticle.setChecked(isSplashOn);

        // 关注更新提醒
        boolean isFocusOn = spref.isFocusSwitch();
        mBinding.switchFocus.setChecked(isFocusOn);

        // 清理提醒
        boolean isCleanOn = spref.isCleanSwitch();
        mBinding.switchClean.setChecked(isCleanOn);

        // 锁屏提醒
        boolean isLockScreenOn = spref.isLockScreenSwitch();
        mBinding.switchLockScreen.setChecked(isLockScreenOn);
    }

    /**
     * 主开关变动（开启/关闭通知栏推送）
     *
     * @param isOpen 是否开启
     */
    private void changeNotifySwitch(boolean isOpen, boolean withAnim) {

        if (withAnim) {
            mBinding.switchNotify.setCheckWithAnim(isOpen);
        } else {
            mBinding.switchNotify.setChecked(isOpen);
        }
        // When isOpen is false, the state is logged as 0, the container of the other switches is
        // hidden and push is closed. Those switches can therefore only be changed while
        // notifications are on.
        if (isOpen) {
            DataSend.sendLogWithValue("29", "32", "1");
            mBinding.otherSwitchContainer.setVisibility(View.VISIBLE);
            mProfileManager.setPushEnabled(true);
        } else {
            DataSend.sendLogWithValue("29", "32", "0");
            mBinding.otherSwitchContainer.setVisibility(View.GONE);
            mProfileManager.setPushEnabled(false);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here; every other click goes to the presenter.
        int vId = v.getId();
        switch (vId) {
            case R.id.back_btn:
                DataSend.sendLogPair("8", "13");
                finishWithDefaultAnim();
                break;
            default:
                presenter.handleClick(v);
                break;
        }
    }

    @Override
    protected boolean onBackKeyDown() {
        // Finishes the same way as the back button, but without its stat log.
        finishWithDefaultAnim();
        return true;
    }

    /**
     * Uses presenter, which initNotifySwitch sets, so taps are handled only once onCreate has
     * finished.
     */
    SwitchButton.InnerClickListener mInnerClickListener = new SwitchButton.InnerClickListener() {
        @Override
        public void onInnerClick(View view) {
            presenter.handleSwitchClick(view);
        }
    }; // 点击动画开关回调

    @Override
    public JSONObject getAllSwitchStatus() {
        // Keys are the tags set on each switch in the layout, which the presenter compares with
        // "notify", "article" and so on; a value is 1 for checked and 0 otherwise. A JSONException
        // stops the filling, and the partly built object is returned.
        JSONObject pushStatus = new JSONObject();
        try {
            pushStatus.put((String) mBinding.switchNotify.getTag(), mBinding.switchNotify.isChecked() ? 1 : 0);
            pushStatus.put((String) mBinding.switchArticle.getTag(), mBinding.switchArticle.isChecked() ? 1 : 0);
            pushStatus.put((String) mBinding.switchClean.getTag(), mBinding.switchClean.isChecked() ? 1 : 0);
            pushStatus.put((String) mBinding.switchFocus.getTag(), mBinding.switchFocus.isChecked() ? 1 : 0);
            pushStatus.put((String) mBinding.switchSignin.getTag(), mBinding.switchSignin.isChecked() ? 1 : 0);
            pushStatus.put((String) mBinding.switchLockScreen.getTag(), mBinding.switchLockScreen.isChecked() ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pushStatus;
    }

    /**
     * Called after confirmation or a successful request, when handleClick has already set the box
     * back to its state before the tap, so inverting it here applies the change the user asked
     * for. For example, with article off, a tap shows on, handleClick reverts it to off, and
     * success sets it on.
     */
    @Override
    public void changeSwitchStatus(CheckBox checkBox) {
        if (checkBox != null) {
            String tag = (String) checkBox.getTag();
            boolean isChecked = checkBox.isChecked();
            // The master switch goes through changeNotifySwitch so that container visibility and
            // the push service follow it.
            if ("notify".equals(tag)) {
                changeNotifySwitch(!isChecked, true);
            } else {
                checkBox.setChecked(!isChecked);
            }
        }
    } // 点击时修改开关状态

    /**
     * Same as changeSwitchStatus(CheckBox), but for SwitchButton and with animation. It is not on
     * NotifySwitchView, so the presenter casts to reach it.
     */
    public void changeSwitchStatus(SwitchButton checkBox) {
        if (checkBox != null) {
            String tag = (String) checkBox.getTag();
            boolean isChecked = checkBox.isChecked();
            if ("notify".equals(tag)) {
                changeNotifySwitch(!isChecked, true);
            } else {
                checkBox.setCheckWithAnim(!isChecked);
            }
        }
    }

    @Override
    public void showFailMessage(int msgId) {
        ToastUtils.showToast(SogouApplication.getInstance(), msgId);
    }

    @Override
    public void showLoading() {
        // The dialog is created only once. The second check covers showLoading returning null, in
        // which case nothing is shown.
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.showLoading(this, false, R.string.loading_result, null);
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.showDialog();
        }
    }

    @Override
    public void dismissLoading() {
        // Does nothing if showLoading never created a dialog.
        if (mLoadingDialog != null) {
            mLoadingDialog.disDialog();
        }
    }
}
