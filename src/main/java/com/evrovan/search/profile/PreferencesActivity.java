/*
 * Builds the settings screen. onCreate reads the launch extras, creates the loading dialog and the
 * update-message handler, binds every settings row in initViews, and registers with the event bus
 * and the login manager; onDestroy undoes both registrations. Most rows send a stat pair and open
 * a sub-screen, while the traffic-saving checkbox writes straight to the setting preferences. The
 * sign-out and account-cancellation rows are shown only while a user is logged in. Their
 * visibility is refreshed on resume, on logout callbacks and right after a confirmed sign-out.
 * Font-size label updates arrive as IntPair events from the bus.
 */
package com.evrovan.search.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.EllipsizeHelper;
import com.evrovan.base.view.dlg.ActionCallback;
import com.evrovan.base.view.dlg.CustomDialog1;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.CustomLoadingDialog;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.reader.tts.TTSSelectActivity;
import com.evrovan.search.BrowserActivity;
import com.evrovan.search.profile.notifysetting.NotifySwitchActivity;
import com.evrovan.share.LogoutActivity;
import com.evrovan.share.LoginManager;
import com.evrovan.share.LoginObserver;
import com.evrovan.share.UserInfo2;
import com.evrovan.webview.R;
import com.taltevel.common.util.StringUtils;
import com.taltevel.common.util.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PreferencesActivity extends BaseActivity {

    /**
     * Intent extra key carrying FROM_OTHER or FROM_NOTIFICATION; only FROM_NOTIFICATION causes
     * extra stat logging in onCreate.
     */
    public static final String PREFERENCES_FROM = "preferncesFrom";
    public static final int FROM_OTHER = 0;
    public static final int FROM_NOTIFICATION = 1;
    /**
     * Intent extra key for the network diagnosis URL; gotoActivity adds it only when the URL is
     * non-empty.
     */
    public static final String NETWORK_DIAGNOSIS_URL = "network.diagnosis.url";

    private RelativeLayout disclaimer;
    private View relativeLoginOut, relativeLoginOut2;
    private RelativeLayout about;
    private TextView fontStep;
    private Handler handler;
    private ProfileManager mProfileManager;
    /**
     * Static, so one reference is shared by every instance of this screen; onDestroy dismisses it
     * if it is showing and then clears it.
     */
    private static ProgressDialog prgDialog;
    /**
     * Loading dialog driven by the handler built in showUpdateAlert; it is created before that
     * handler so message code 0 always finds a dialog to show.
     */
    private CustomLoadingDialog customdialog;
    private TextView adNumTv;
    private View mViewFeedbackRedPoint;
    /**
     * Defaults to FROM_OTHER, and onCreate uses the same default when the extra is missing.
     */
    private int mFrom = FROM_OTHER;
    private String networkDiagnosisUrl;
    /**
     * Kept in a field so onDestroy can remove exactly the instance that onCreate added.
     */
    private LoginObserver loginObserver;

    /**
     * Opens the screen with no diagnosis URL, so the extra is never set.
     */
    public static void gotoActivity(Activity activity) {
        gotoActivity(activity, null);
    }

    public static void gotoActivity(Activity activity, String networkDiagnosisUrl) {
        Intent intent = new Intent(activity, PreferencesActivity.class);
        // A null or empty URL leaves the extra out, so onCreate later reads null for it.
        if (!TextUtils.isEmpty(networkDiagnosisUrl)) {
            intent.putExtra(NETWORK_DIAGNOSIS_URL, networkDiagnosisUrl);
        }
        activity.startActivity(intent);
        // The slide-in animation takes effect only because it is requested right after
        // startActivity.
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference);

        mProfileManager = new ProfileManager(this);
        // Any value other than FROM_NOTIFICATION, including a missing extra, falls through the
        // switch with no logging.
        mFrom = getIntent().getIntExtra(PREFERENCES_FROM, FROM_OTHER);
        switch (mFrom) {
            case FROM_NOTIFICATION:
                DataSend.sendLogPair("36", "5");
                UmengStat.onEvent("notifi_set");
                break;
        }

        //网络诊断
        networkDiagnosisUrl = getIntent().getStringExtra(NETWORK_DIAGNOSIS_URL);

        // Must exist before showUpdateAlert, whose handler calls show and dismiss on it.
        customdialog = new CustomLoadingDialog(this);

        initViews();
        setGestureCloseOn();

        // Only builds the handler; nothing is shown until a message arrives.
        showUpdateAlert();

        // Subscribes onEventMainThread for font-level events; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);

        // Whenever a logout is reported, both account rows are re-checked against the current
        // login state, which hides them once the user is signed out.
        loginObserver = new LoginObserver() {
            @Override
            public void onLogout(boolean success, String msg, int type) {
                super.onLogout(success, msg, type);
                checkIfShowLoginoutButton(relativeLoginOut);
                checkIfShowLoginoutButton(relativeLoginOut2);
            }
        };
        LoginManager.getInstance().addObserver(loginObserver);
    }

    private void initViews() {
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(R.string.setting);
        relativeLoginOut = findViewById(R.id.login_out);
        // The click target is a child of the login_out container, while visibility is toggled on
        // the container itself.
        relativeLoginOut.findViewById(R.id.login_out_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("8", "60");
                showLoginOutDialog();
            }
        });

        relativeLoginOut2 = findViewById(R.id.login_out_tv2);
        // Account cancellation reuses one dialog through three steps: a confirm prompt, a risk
        // warning about the assets that are cleared, and a final check naming the account. Only
        // the right button of the third step opens LogoutActivity, and the left button dismisses
        // at every step.
        relativeLoginOut2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataSend.sendLogPair("8", "76");
                if (LoginManager.getInstance().isLoggedIn()) {
                    final CustomDialog2 dialog = new CustomDialog2(PreferencesActivity.this);
                    // Outside taps cannot close the dialog, so the user has to pick one of its
                    // buttons.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show1(
                            "您正在申请注销账户，确认要注销吗",//title
                            null,//content
                            0,
                            "取消",//leftBtnText
                            "注销",//rightBtnText
                            null);
                    //set callback
                    dialog.setCallBack(new DialogButtonListener() {
                        @Override
                        public void onLeftBtnClicked() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightBtnClicked() {
                            DataSend.sendLogPair("8", "77");
                            //update dialog UI, set content as risk tips
                            dialog.setTitleStr("注销后账户内所有资产将会全部清空，请谨慎操作");
                            dialog.setContentStr("包含积分、充值搜豆及书卷、云书架、搜索历史等全部信息");
                            dialog.setBtnLeftName("取消");
                            dialog.setBtnRightName("我已知晓风险");
                            dialog.refreshView();
                            // Swapping the callback is what advances the flow; without it the
                            // right button would run this same step again.
                            dialog.setCallBack(new DialogButtonListener() {
                                @Override
                                public void onLeftBtnClicked() {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onRightBtnClicked() {
                                    DataSend.sendLogPair("8", "78");
                                    String strContent = "请确认要注销的账户，是否为：";
                                    String userType = "";
                                    String userTypeMask = "";
                                    UserInfo2 userInfo2 = LoginManager.getInstance().getCurrentAccount();
                                    // Chooses an account-kind label and a display value per login
                                    // type; an unknown type leaves both empty.
                                    switch (userInfo2.getLoginType()) {
                                        case "password":
                                            userType = "示例账户";
                                            userTypeMask = userInfo2.getUserName();
                                            break;
                                        case "phone_union":
                                        case "sogou":
                                            userType = "手机号账户";
                                            String phoneUid = userInfo2.getUserId();
                                            String uidNumbers = phoneUid;
                                            // Phone-style ids longer than 11 characters are cut to
                                            // their first 11 before masking, e.g. a 15-character
                                            // id keeps characters 0 through 10; an id of 11
                                            // characters or fewer is masked as it is.
                                            if (phoneUid.length() > 11) {
                                                uidNumbers = phoneUid.substring(0, 11);
                                            }
                                            userTypeMask = StringUtils.maskPhone(uidNumbers);
                                            break;
                                        case "wechat":
                                            userType = "微信授权账户";
                                            userTypeMask = userInfo2.getUserName();
                                            break;
                                        case "qq":
                                            userType = "QQ授权账户";
                                            userTypeMask = userInfo2.getUserName();
                                            break;
                                        default:
                                            break;
                                    }
                                    // Falls back to the raw user id when no display value was
                                    // found, e.g. an unknown login type or an empty user name.
                                    String userNameMask = TextUtils.isEmpty(userTypeMask) == true ? userInfo2.getUserId() : userTypeMask;
                                    String iKnow = "）";
                                    // The composed title is prompt, account label, an opening
                                    // full-width bracket and the name; it is passed to the
                                    // ellipsize helper with the current title view, start position
                                    // 3 and the closing bracket as a separate argument.
                                    int spanStartPos = 3;
                                    dialog.setTitleStr(EllipsizeHelper.ellipsizeText(dialog.getTitle(),
                                            strContent+userType+"（"+userNameMask,
                                            spanStartPos,
                                            iKnow).toString());
                                    // Clears the content line so only the composed title remains
                                    // in the final step.
                                    dialog.setContentStr(null);
                                    dialog.setBtnLeftName("取消");
                                    dialog.setBtnRightName("确认注销");
                                    dialog.refreshView();
                                    dialog.setCallBack(new DialogButtonListener() {
                                        @Override
                                        public void onLeftBtnClicked() {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onRightBtnClicked() {
                                            DataSend.sendLogPair("8", "79");
                                            // Only this third confirmation actually opens the
                                            // cancellation screen.
                                            LogoutActivity.openAct(PreferencesActivity.this);
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            });
                        }
                    });
                } else {
                    // Not logged in: a single-button prompt whose button starts login instead of
                    // cancellation, and the close action only dismisses.
                    final CustomDialog1 dialog = new CustomDialog1(PreferencesActivity.this);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show("请先登录要注销的账号", null, 0, "确定", new ActionCallback() {
                        @Override
                        public void onCloseClick() {
                            dialog.dismiss();
                        }
                        @Override
                        public void onButtonClick() {
                            LoginManager.getInstance().login(PreferencesActivity.this);
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataSend.sendLogPair("8", "13");
                // Closes with the screen's default exit animation, matching the back key handling
                // below.
                finishWithDefaultAnim();
            }
        });
        View privateSetting = findViewById(R.id.private_setting);
        privateSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataSend.sendLogPair("8", "15");
                Intent intent = new Intent(getApplicationContext(), PreferencesPrivateActivity.class);
                startActivityWithDefaultAnim(intent);
            }
        });

        View homeCardSetting = findViewById(R.id.home_card_setting);
        View homeCardSettingDivider = findViewById(R.id.home_card_setting_divider);
        // The home card row and its divider are forced visible here, whatever visibility the
        // layout gives them.
        homeCardSetting.setVisibility(View.VISIBLE);
        homeCardSettingDivider.setVisibility(View.VISIBLE);
        homeCardSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("8", "70");
                Intent intent = new Intent(getApplicationContext(), HomeCardSettingActivity.class);
                startActivityWithDefaultAnim(intent);
            }
        });

        disclaimer = (RelativeLayout) findViewById(R.id.disclaimer);
        disclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataSend.sendLogPair("8", "59");
                String title = getString(R.string.disclaimer);
                DisclaimerActivity.openUrl(PreferencesActivity.this, DisclaimerActivity.APP_DISCLAIMER_URL, title);
            }
        });

        findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("8", "69");
                BrowserActivity.openPrivacyPolicy(PreferencesActivity.this);
            }
        });

        findViewById(R.id.user_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("8", "84");
                BrowserActivity.openUserProtocol(PreferencesActivity.this);
            }
        });

        findViewById(R.id.rl_q_and_a).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataSend.sendLogPair("8", "38");
                Intent faq = new Intent(PreferencesActivity.this, UserHelpActivity.class);
                // Passes the FAQ page address plus two boolean navigation flags read by
                // UserHelpActivity.
                faq.putExtra("key.open.url", "http://help.example/wxpage/faq_main.html#hot");
                faq.putExtra("key.direct.finish.activity", false);
                faq.putExtra("key.stay.on.current.activity", true);
                startActivityWithDefaultAnim(faq);
            }
        });

        mViewFeedbackRedPoint = findViewById(R.id.im_tab_new_profile);
        isShowRedPointWhenHasNewFeedback();

        about = (RelativeLayout) findViewById(R.id.about_setting);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataSend.sendLogPair("8", "19");
                Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
                startActivityWithDefaultAnim(intent);
            }
        });

        // Each helper binds a separate row and reads its own preference, so their order does not
        // matter.
        initFeedSetting();
        initNovelSetting();
        initFontSetting();
        initTtsSetting();
        initShengLiuLiang();

        // 推送设置
        initPushSetting();

        // 工具栏设置
        initToolsSetting();

        initUpdateSetting();
    }

    private void initUpdateSetting() {
        RelativeLayout updateSetting = (RelativeLayout) findViewById(R.id.rl_update);
        updateSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("8", "58");
                Intent intent = new Intent(PreferencesActivity.this,
                        UpdateSettingActivity.class);
                startActivityWithDefaultAnim(intent);
            }
        });
    }

    private void initToolsSetting() {
        RelativeLayout toolsSetting = (RelativeLayout) findViewById(R.id.rl_tools_setting);
        toolsSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("8", "57");
                Intent intent = new Intent(PreferencesActivity.this,
                        ToolsSettingActivity.class);
                startActivityWithDefaultAnim(intent);
            }
        });
    }

    /**
     * Returns 1 when the autoNotify preference is on or has never been set, since it defaults to
     * true, and 0 otherwise; static so callers need no instance of this screen.
     */
    public static int isAutoPush() {
        boolean pushState = SogouPrefs.getBoolean("autoNotify", true);
        return pushState ? 1 : 0;
    }

    private void initPushSetting() {
        View pushSettingButton = findViewById(R.id.notify_switch_setting);
        pushSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("29", "36");
                Intent intent = new Intent(getApplicationContext(), NotifySwitchActivity.class);
                startActivityWithDefaultAnim(intent);
            }
        });
    }

    private void initPushSwitchStatus() {
        // Same key and default as isAutoPush; this method runs from onResume, so the label is
        // re-read every time the screen returns to the foreground.
        boolean isAutoNotify = SogouPrefs.getBoolean("autoNotify", true);
        TextView switchStatusTV = (TextView) findViewById(R.id.switch_status);
        if (isAutoNotify) {
            switchStatusTV.setText(R.string.switch_already_on);
        } else {
            switchStatusTV.setText(R.string.switch_already_off);
        }
    }

    /*语音播报设置*/
    private void initTtsSetting() {
        View mButtonLocal = findViewById(R.id.tts_setting);
        mButtonLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataSend.sendLogPair("8", "44");
                Intent intent = new Intent(PreferencesActivity.this, TTSSelectActivity.class);
                startActivityWithDefaultAnim(intent);
            }
        });
    }

    /*小说设置*/
    private void initNovelSetting() {
        View mButtonIsLocalSetting = findViewById(R.id.novel_setting);
        mButtonIsLocalSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataSend.sendLogPair("8", "56");
                Intent intent = new Intent(PreferencesActivity.this, NovelSettingActivity.class);
                startActivityWithDefaultAnim(intent);
            }
        });
    }

    /**
     * 字体大小设置
     */
    private void initFontSetting() {
        View mButtonFontSetting = findViewById(R.id.font_setting);
        mButtonFontSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No stat pair is sent for this row, unlike the other rows.
                FontScaleActivity.startAct(PreferencesActivity.this);
            }
        });
        fontStep = (TextView) findViewById(R.id.font_step);
        // Shows the label for the saved level at build time; later level changes reach the label
        // through onEventMainThread.
        fontStep.setText(FontScale.getLabel(FontScale.getSavedLevel()));
    }

    /*栏目设置*/
    private void initFeedSetting() {
        View mButtonFeedSetting = findViewById(R.id.feed_setting);
        mButtonFeedSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataSend.sendLogPair("38", "177");
                DataSend.sendLogPair("8", "55");
                Intent intent = new Intent(getApplicationContext(), FeedSettingActivity.class);
                startActivityWithDefaultAnim(intent);
            }
        });
    }

    /*省流量设置*/
    private void initShengLiuLiang() {
        CheckBox saveTrafficSetting = (CheckBox) findViewById(R.id.shengliuliang_cb);
        boolean isSaveNetFlowOn = PrefManager.getSettingPref().isSaveNetFlowOn();
        // The stored value is applied before the listener is attached, so this initial setChecked
        // does not write the preference back.
        saveTrafficSetting.setChecked(isSaveNetFlowOn);
        saveTrafficSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved at once; there is no separate save step on leaving the
                // screen.
                PrefManager.getSettingPref().setSaveNetFlowOn(isChecked);
            }
        });
    }

    /*反馈红点提示*/
    private void isShowRedPointWhenHasNewFeedback() {
    }

    @Override
    protected void onResume() {
        DataSend.sendLogPair("8", "-10");
        // Re-checked on every resume, since the login state can change while other screens are on
        // top.
        checkIfShowLoginoutButton(relativeLoginOut);
        checkIfShowLoginoutButton(relativeLoginOut2);

        // Keeps the push status label current after returning from the notification switch screen.
        initPushSwitchStatus();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (prgDialog != null) {
                if (prgDialog.isShowing()) {
                    prgDialog.dismiss();
                }

                if (prgDialog != null) {
                    prgDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);

        // Removes the observer so the login manager stops calling back into this finished screen.
        LoginManager.getInstance().removeObserver(loginObserver);
    }

    @Override
    protected boolean onBackKeyDown() {
        finishWithDefaultAnim();
        return true;
    }

    /**
     * 处理检查更新过程中的加载框和提示
     */
    private void showUpdateAlert() {
        // Maps message codes to the loading dialog: 0 shows it with the verifying text, 1 hides
        // it, 2 hides it and toasts that the version is already the newest, 3 hides it and toasts
        // that there is no network; any other code changes nothing.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // UI work is skipped when the handling thread has been interrupted, but the base
                // handleMessage call below still runs in every case.
                if (!Thread.currentThread().isInterrupted()) {
                    try {
                        switch (message.what) {
                            case 0:
                                customdialog.show();
                                customdialog.setMessage(getString(R.string.activity_about_verifying));
                                break;
                            case 1:
                                customdialog.dismiss();
                                break;
                            case 2:
                                customdialog.dismiss();
                                ToastUtils.showToast(PreferencesActivity.this, R.string.activity_about_already_new_version);
                                break;
                            case 3:
                                customdialog.dismiss();
                                ToastUtils.showToast(PreferencesActivity.this, com.evrovan.base.R.string.no_network_alert);
                                break;
                        }
                    } catch (Exception e) {
                        // A failing dialog or toast call is only printed, so it cannot break the
                        // message loop.
                        e.printStackTrace();
                    }
                }
                super.handleMessage(message);
            }
        };
    }


    /**
     * Downloads an image over a URL connection and decodes it; it returns null when the URL is
     * malformed, the request fails with an IOException, or the data cannot be decoded. It blocks
     * on the network, so Android requires it to run off the main thread.
     */
    public static Bitmap getbitmap(String imageUri) {
        // 显示网络上的图片
        Bitmap bitmap = null;

        try {
            URL myFileUrl = new URL(imageUri);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void showLoginOutDialog() {
        final CustomDialog2 dialog = new CustomDialog2(PreferencesActivity.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show4(
                getResources().getString(R.string.if_login_out),//title
                getResources().getString(R.string.login_out_tips),//content
                0,
                getResources().getString(R.string.cancel),//leftBtnText
                getResources().getString(R.string.exit),//rightBtnText
                new DialogButtonListener() {
                    @Override
                    public void onLeftBtnClicked() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightBtnClicked() {
                        // Dismisses first, then logs out and hides both account rows at once
                        // instead of waiting for the observer's callback.
                        dialog.dismiss();
                        LoginManager.getInstance().logout(PreferencesActivity.this);
                        relativeLoginOut.setVisibility(View.GONE);
                        relativeLoginOut2.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * GONE rather than INVISIBLE, so a hidden row also gives up its layout space.
     */
    private void checkIfShowLoginoutButton(View v) {
        if (LoginManager.getInstance().isLoggedIn()) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onEventMainThread(IntPair p) {
        // The label view is touched only when it exists; the event's first value is the new font
        // level whose label is shown.
        if (fontStep != null) {
            fontStep.setText(FontScale.getLabel(p.first));
        }
    }
}
