/*
 * Handles taps on the notification switches. A tap on the master switch goes to a confirmation
 * dialog; any other switch goes to a request that must succeed before the switch flips and its
 * value is saved and logged. Each handler exists twice, once for plain CheckBoxes and once for
 * animated SwitchButtons. A static JSON snapshot of all switch states is shared by every instance;
 * it is built from preferences or copied from the screen on each tap.
 */
package com.evrovan.search.profile.notifysetting;

import android.view.View;
import android.widget.CheckBox;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.SettingPref;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.SwitchButton;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.credit.remind.RemindSwitcher;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifySwitchPresenter {

    private NotifySwitchView view;
    private BaseActivity activity;

    public NotifySwitchPresenter(NotifySwitchView view, BaseActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * Shared by every presenter instance and by the static entry points. It is built from saved
     * preferences, or replaced by a copy of the screen's states on each tap.
     */
    private static JSONObject cachedSwitchStatus;

    /**
     * 获取缓存的用户设置项状态
     */
    public static synchronized JSONObject getSwitchStatus() {
        // Built only on the first call. Later calls return the same object, so callers see any
        // copy stored by the tap handlers or by initNewUserSwitches, and editing the returned
        // object changes the cache.
        if (cachedSwitchStatus == null) {
            cachedSwitchStatus = buildSwitchStatus();
        }
        return cachedSwitchStatus;
    }

    /**
     * 新用户初始化设置项开关状态
     */
    public static void initNewUserSwitches(final BaseActivity activity) {
        // Existing users return here and the cache is left as it is.
        if (!SogouApplication.getInstance().isNewUser()) {
            return;
        }
        // Fills the cache from saved preferences before the report of type 5 is sent. The callback
        // ignores the response, so a failure is neither shown nor retried.
        cachedSwitchStatus = buildSwitchStatus();
        ServiceLocator.getWeixinTopicService().reportDataType(activity,
                new ResponseCallback<Boolean>() {
                    @Override
                    public void onResponse(HttpResponse2<Boolean> response) {
                    }
                }, 5);
    }

    private static JSONObject buildSwitchStatus() {
        JSONObject pushStatus = new JSONObject();
        try {
            // Defaults to on when nothing is saved, the same default the activity uses.
            boolean isNotifyChecked = SogouPrefs.getBoolean("autoNotify", true);
            // 签到
            boolean isSignInOn = RemindSwitcher.isSwitchOff();
            SettingPref spref = PrefManager.getSettingPref();
            boolean isSplashOn = spref.isArticleSwitch();
            // 关注更新提醒
            boolean isFocusOn = spref.isFocusSwitch();
            // 清理提醒
            boolean isCleanOn = spref.isCleanSwitch();
            // 锁屏提醒
            boolean isLockScreenOn = spref.isLockScreenSwitch();
            // Keys match the view tags the tap handlers compare against; values are 1 or 0.
            pushStatus.put("notify", isNotifyChecked ? 1 : 0);
            pushStatus.put("article", isSplashOn ? 1 : 0);
            pushStatus.put("signin", isSignInOn ? 1 : 0);
            pushStatus.put("clean", isCleanOn ? 1 : 0);
            pushStatus.put("focus", isFocusOn ? 1 : 0);
            pushStatus.put("lock_screen", isLockScreenOn ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pushStatus;
    }

    // 点击开关时处理
    public void handleClick(View view) {
        String tag = null;
        CheckBox checkbox = null;
        // Taken before the revert below, so it already holds the value the tap produced. For
        // example, with article off, a tap shows on, and the cache records article as 1 while the
        // box is set back to off.
        cachedSwitchStatus = this.view.getAllSwitchStatus();
        if (view != null) {
            tag = (String) view.getTag();
            // Any view passed here must be a CheckBox, or the cast fails.
            checkbox = (CheckBox) view;
            boolean isChecked = checkbox.isChecked();
            // The value logged here is the one after the tap, while handleSwitchClick logs the
            // value before any change.
            if ("lock_screen".equals(tag)) {
                DataSend.sendLogWithValue("8",
                        "54", isChecked ? "1" : "0");
            }
            // Undoes the toggle the tap already made. The new value is applied only by
            // changeSwitchStatus after confirmation or a successful request, so a failure leaves
            // the box as it was.
            checkbox.setChecked(!isChecked);
        }
        if ("notify".equals(tag)) {
            confirmCloseNotify(checkbox);
        } else { // 非主开关设置项，需要发请求
            requestSwitchChange(checkbox);
        }
    }

    public void handleSwitchClick(View mView) {
        // Snapshot of the current states. Nothing is reverted here, and the switch changes only
        // through changeSwitchStatus(SwitchButton) after a confirmation or a successful request.
        cachedSwitchStatus = this.view.getAllSwitchStatus();
        if (mView != null) {
            String tag = (String) mView.getTag();
            SwitchButton checkBox = (SwitchButton) mView;

            if ("lock_screen".equals(tag)) {
                DataSend.sendLogWithValue("8",
                        "54", checkBox.isChecked() ? "1" : "0");
            }

            // Same routing as handleClick: the master switch goes to confirmation and the others
            // go to a request.
            if ("notify".equals(tag)) {
                confirmCloseNotify(checkBox);
            } else {
                requestSwitchChange(checkBox);
            }
        }

    }

    private void confirmCloseNotify(final SwitchButton checkbox) {
        // Checked means the user is turning notifications off, so only that direction asks for
        // confirmation; turning them on applies at once.
        if (checkbox.isChecked()) {
            final CustomDialog2 dialog = new CustomDialog2(activity);
            // A tap outside cannot dismiss the dialog, so the user must choose one of the two
            // buttons.
            dialog.setCanceledOnTouchOutside(false);
            String message1 = "确认关闭推送消息吗？";
            String message2 = "关闭后将无法接收突发新闻及\n小说更新提醒哦";
            String leftButtonText = "关闭推送";
            String rightButtonText = "暂不关闭";
            dialog.show1(message1, message2, 0, leftButtonText, rightButtonText, new DialogButtonListener() {

                @Override
                public void onLeftBtnClicked() {
                    // The left button confirms closing. The switch is flipped through the
                    // activity, which hides the other switches and closes push.
                    dialog.dismiss();
                    DataSend.sendLogPair("8", "43");
                    ((NotifySwitchActivity) view).changeSwitchStatus(checkbox);
                }

                @Override
                public void onRightBtnClicked() {
                    // The right button keeps notifications on, and the switch is left unchanged.
                    dialog.dismiss();
                    DataSend.sendLogPair("8", "42");
                }

                @Override
                public void onCancelBtnClicked() {

                }
            });
        } else {
            ((NotifySwitchActivity) view).changeSwitchStatus(checkbox);
        }
    }

    private void confirmCloseNotify(final CheckBox checkbox) {
        // By this point handleClick has reverted the box, so checked is its state before the tap
        // and still means the user is closing notifications.
        if (checkbox.isChecked()) {
            final CustomDialog2 dialog = new CustomDialog2(activity);
            dialog.setCanceledOnTouchOutside(false);
            String message1 = "确认关闭推送消息吗？";
            String message2 = "关闭后将无法接收突发新闻及\n小说更新提醒哦";
            String leftButtonText = "关闭推送";
            String rightButtonText = "暂不关闭";
            dialog.show1(message1, message2,
                    0, leftButtonText, rightButtonText,
                    new DialogButtonListener() {

                        @Override
                        public void onLeftBtnClicked() {
                            dialog.dismiss();

                            DataSend.sendLogPair("8",
                                    "43");
                            view.changeSwitchStatus(checkbox);
                        }

                        @Override
                        public void onRightBtnClicked() {

                            dialog.dismiss();
                            DataSend.sendLogPair("8",
                                    "42");
                        }

                        @Override
                        public void onCancelBtnClicked() {

                        }
                    });
        } else {
            view.changeSwitchStatus(checkbox);
        }
    }

    public void requestSwitchChange(final SwitchButton checkbox) {
        // Without a network, the failure message shows, no request is sent and the switch keeps
        // its current state.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            view.showFailMessage(R.string.network_refresh_fail);
        } else {
            // Loading is shown before the request and dismissed first in the callback, whatever
            // the outcome.
            view.showLoading();
            ServiceLocator.getWeixinTopicService().reportDataType(activity,
                    new ResponseCallback<Boolean>() {
                        @Override
                        public void onResponse(HttpResponse2<Boolean> response) {
                            view.dismissLoading();
                            // Both a successful response and a successful parse are needed; either
                            // failure shows the same message and leaves the switch unflipped.
                            if (response.isSuccess()) {
                                if (response.isParseSuccess()) {
                                    ((NotifySwitchActivity) view).changeSwitchStatus(checkbox);
                                    // Runs after the flip, so saveOtherSwitch reads the new
                                    // checked value. For example, clean is off, success turns it
                                    // on, and true is stored and logged as 1.
                                    saveOtherSwitch(checkbox);
                                } else {
                                    view.showFailMessage(R.string.switch_change_fail);
                                }
                            } else {
                                view.showFailMessage(R.string.switch_change_fail);
                            }
                        }
                    }, 5);
        }
    }

    /**
     * 向服务端发起请求修改开关
     */
    public void requestSwitchChange(final CheckBox checkbox) {
        // Works like the SwitchButton overload but goes through NotifySwitchView. Because
        // handleClick reverted the box, a failure leaves it in its state before the tap.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            view.showFailMessage(R.string.network_refresh_fail);
        } else {
            view.showLoading();
            ServiceLocator.getWeixinTopicService().reportDataType(activity,
                    new ResponseCallback<Boolean>() {
                        @Override
                        public void onResponse(HttpResponse2<Boolean> response) {
                            view.dismissLoading();
                            if (response.isSuccess()) {
                                if (response.isParseSuccess()) {
                                    view.changeSwitchStatus(checkbox);
                                    saveOtherSwitch(checkbox);
                                } else {
                                    view.showFailMessage(R.string.switch_change_fail);
                                }
                            } else {
                                view.showFailMessage(R.string.switch_change_fail);
                            }
                        }
                    }, 5);
        }
    }

    /**
     * 保存其他开关设置
     *
     * @param checkBox 开关
     */
    private void saveOtherSwitch(SwitchButton checkBox) {
        SettingPref spref = PrefManager.getSettingPref();
        String tag = (String) checkBox.getTag();
        boolean isCheck = checkBox.isChecked();
        if (DebugLog.debugEnabled) {
            DebugLog.log("handleOtherSwitch", "[tag]" + tag + ",[isCheck]" + isCheck);
        }
        // Saves and logs by tag. An unmatched tag, including notify, changes nothing. Lock screen
        // is saved without a log, and signin calls RemindSwitcher.onSwitchChanged without passing
        // the new value.
        if ("article".equals(tag)) {
            spref.setArticleSwitch(isCheck);
            if (isCheck) {
                DataSend.sendLogWithValue("29",
                        "33", "1");
            } else {
                DataSend.sendLogWithValue("29",
                        "33", "0");
            }
        } else if ("clean".equals(tag)) {
            spref.setCleanSwitch(isCheck);
            if (isCheck) {
                DataSend.sendLogWithValue("29",
                        "34", "1");
            } else {
                DataSend.sendLogWithValue("29",
                        "34", "0");
            }
        } else if ("focus".equals(tag)) {
            spref.setFocusSwitch(isCheck);
            if (isCheck) {
                DataSend.sendLogWithValue("29",
                        "35", "1");
            } else {
                DataSend.sendLogWithValue("29",
                        "35", "0");
            }
        } else if ("signin".equals(tag)) {
            RemindSwitcher.onSwitchChanged();
            if (isCheck) {
                DataSend.sendLogWithValue("67",
                        "17", "1");
            } else {
                DataSend.sendLogWithValue("67",
                        "17", "0");
            }
        } else if ("lock_screen".equals(tag)) {
            spref.setLockScreenSwitch(isCheck);
        }
    }

    /**
     * 保存其他开关设置
     *
     * @param checkbox 开关
     */
    private void saveOtherSwitch(CheckBox checkbox) {
        // Handles the same tags in the same way as the SwitchButton overload.
        SettingPref spref = PrefManager.getSettingPref();
        String tag = (String) checkbox.getTag();
        boolean isCheck = checkbox.isChecked();
        if (DebugLog.debugEnabled) {
            DebugLog.log("handleOtherSwitch", "[tag]" + tag + ",[isCheck]" + isCheck);
        }

        if ("article".equals(tag)) {
            spref.setArticleSwitch(isCheck);
            if (isCheck) {
                DataSend.sendLogWithValue("29",
                        "33", "1");
            } else {
                DataSend.sendLogWithValue("29",
                        "33", "0");
            }
        } else if ("clean".equals(tag)) {
            spref.setCleanSwitch(isCheck);
            if (isCheck) {
                DataSend.sendLogWithValue("29",
                        "34", "1");
            } else {
                DataSend.sendLogWithValue("29",
                        "34", "0");
            }
        } else if ("focus".equals(tag)) {
            spref.setFocusSwitch(isCheck);
            if (isCheck) {
                DataSend.sendLogWithValue("29",
                        "35", "1");
            } else {
                DataSend.sendLogWithValue("29",
                        "35", "0");
            }
        } else if ("signin".equals(tag)) {
            RemindSwitcher.onSwitchChanged();
            if (isCheck) {
                DataSend.sendLogWithValue("67",
                        "17", "1");
            } else {
                DataSend.sendLogWithValue("67",
                        "17", "0");
            }
        } else if ("lock_screen".equals(tag)) {
            spref.setLockScreenSwitch(isCheck);
        }
    }
}
