/*
 * Shows the logged-in user's profile (avatar, nickname, gender and birthday) with a logout button.
 * initView must run before initData, because initData and its network callback write to the
 * TextViews that initView looks up. Gender and birthday come from the current account, or from the
 * service's fetchUserInfo when both are unset. Edits from SexSelectDialog and BirthdaySelectDialog
 * are shown at once and sent through uploadUserCustomInfo, whose response updates SogouPrefs and
 * the account. A LoginObserver keeps the nickname current after a rename and is removed in
 * onDestroy.
 */
package com.evrovan.search.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.night.widget.NightImageView;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.share.LoginManager;
import com.evrovan.share.LoginObserver;
import com.evrovan.share.UserInfo2;
import com.evrovan.utils.ToastUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.entity.TabInfo;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.imagecache.ImageCache;

/**
 * 个人信息管理页面
 */

public class PersonInfoManageActivity extends BaseActivity {

    private TextView mNicknameView;
    private TextView mSexView;
    /**
     * Held so onDestroy can unregister this same instance from LoginManager.
     */
    private LoginObserver mNameObserver;
    /**
     * Looked up at the end of initBirthdayInfo; updateBirthday and the birthday click handler use
     * it after that.
     */
    private TextView mBirthdayView;

    /**
     * Uses the default-animation start when the caller is an EntryActivity and the plain
     * startActivity otherwise.
     */
    public static void openPersonInfoManageActivity(Activity startActivity) {
        Intent intent = new Intent(startActivity, PersonInfoManageActivity.class);
        if (startActivity instanceof EntryActivity) {
            ((EntryActivity) startActivity).startActivityWithDefaultAnim(intent);
        } else {
            startActivity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info_manage);

        initView();
        initData();

        DataSend.sendLogPair("33", "176");
    }

    private void initData() {

        final UserInfo2 userInfo = LoginManager.getInstance().getCurrentAccount();
        // With no logged-in account nothing is filled in, so gender and birthday keep their layout
        // text.
        if (userInfo != null) {
            // Gender "0" together with an empty birthday counts as unset; if either one is set,
            // the account's values are shown without a request.
            if (userInfo.getGenderCustom().equals("0") && TextUtils.isEmpty(userInfo.getBirthday())) {//如果未设置性别以及生日，则获取个性化数据中的个人信息进行更新
                ServiceLocator.getWeixinTopicService().fetchUserInfo(this, new ResponseCallback<TabInfo>() {
                    @Override
                    public void onResponse(HttpResponse2<TabInfo> response) {
                        if (response.isSuccess()) {
                            TabInfo tabInfo = response.getBody();

                            // The reply reuses TabInfo, with getIndex carrying the gender code and
                            // getTitle the birthday.
                            int sex = tabInfo.getIndex();
                            // The view is updated even for 0, in which case updateGenderView falls
                            // back to the reader channel pref or the placeholder; only a non-zero
                            // code is saved.
                            updateGenderView(String.valueOf(sex));
                            if (sex != 0) {
                                SogouPrefs.putString("key_user_gender_custom",
                                        String.valueOf(tabInfo.getIndex()));
                                userInfo.setGenderCustom(String.valueOf(tabInfo.getIndex()));
                            }

                            // An empty title shows the placeholder and is not saved, so an unset
                            // birthday stays unset locally.
                            updateBirthday(tabInfo.getTitle());
                            if (!TextUtils.isEmpty(tabInfo.getTitle())) {
                                SogouPrefs.putString("key_user_birthday",
                                        tabInfo.getTitle());
                                userInfo.setBirthday(tabInfo.getTitle());
                            }
                        }
                    }
                });
            } else {
                updateGenderView(userInfo.getGenderCustom());
                updateBirthday(userInfo.getBirthday());
            }
        }
    }

    private void initView() {
        initTitleBar();
        initAvatarArea();
        initNicknameArea();
        initSexArea();
        initBirthdayInfo();
        initLogoutArea();
    }

    /**
     * 退出登录区域
     */
    private void initLogoutArea() {
        View logoutBtn = findViewById(R.id.tv_logout);
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoginOutDialog();
            }
        });
    }

    private void showLoginOutDialog() {
        final CustomDialog2 dialog = new CustomDialog2(this);
        // Touching outside cannot dismiss the dialog, so it closes only through one of its two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show4(getResources().getString(R.string.if_login_out),
                getResources().getString(R.string.login_out_tips),
                0,
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.exit), new DialogButtonListener() {
                    @Override
                    public void onLeftBtnClicked() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightBtnClicked() {
                        dialog.dismiss();
                        // Logs out before finishing, so this screen closes once the account is
                        // gone; the stats event is sent after that.
                        LoginManager.getInstance().logout(PersonInfoManageActivity.this);
                        finish();

                        DataSend.sendLogPair("33", "183");
                    }
                });
    }

    private void initTitleBar() {
        View backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithDefaultAnim();
            }
        });

        TextView title = (TextView) findViewById(R.id.title_tv);
        title.setText("个人信息");
    }

    private void initAvatarArea() {
        final UserInfo2 userInfo = LoginManager.getInstance().getCurrentAccount();
        // When logged out, the avatar view keeps its layout image and gets no click handler.
        if (userInfo != null) {
            /*用户头像*/
            NightImageView ivPersonIcon = (NightImageView) findViewById(R.id.niv_avatar);
            ivPersonIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtils.showToast("暂不支持修改头像");
                    DataSend.sendLogPair("33", "177");
                }
            });
            String largeAvatar = userInfo.getLargeAvatar();
            // A null, empty or literal "null" URL counts as missing and shows the default avatar;
            // otherwise ImageCache loads the URL with that avatar as placeholder.
            if (largeAvatar != null && !"".equals(largeAvatar) && !"null".equals(largeAvatar)) {
                ImageCache.create(largeAvatar).placeholder(R.drawable.user_default_avatar)
                        .reset(ivPersonIcon);
            } else {
                ivPersonIcon.setImageResource(R.drawable.user_default_avatar);
            }
        }
    }

    private void initNicknameArea() {
        mNicknameView = (TextView) findViewById(R.id.tv_person_nickname_value);

        UserInfo2 userInfo = LoginManager.getInstance().getCurrentAccount();
        if (userInfo != null) {
            mNicknameView.setText(userInfo.getUserName());
        }

        View layoutNicknameArea = findViewById(R.id.rl_nickname_area);
        layoutNicknameArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at click time because the account can be gone by then; the current
                // account's name is passed in as the starting value.
                if (LoginManager.getInstance().isLoggedIn()) {
                    LoginManager.getInstance().openAlterNickName(PersonInfoManageActivity.this,
                            LoginManager.getInstance().getCurrentAccount().getUserName(),
                            35);
                    DataSend.sendLogPair("33", "140");
                    DataSend.sendLogPair("33", "178");
                }
            }
        });

        // Updates the nickname label each time a rename succeeds, for as long as this observer
        // stays added to LoginManager.
        mNameObserver = new LoginObserver() {
            @Override
            public void onAlterNameSuccess(String sid, String nickName, int type) {
                super.onAlterNameSuccess(sid, nickName, type);
                mNicknameView.setText(nickName);
            }
        };
        LoginManager.getInstance().addObserver(mNameObserver);
    }

    private void initSexArea() {
        mSexView = (TextView) findViewById(R.id.tv_person_sex_value);
        View layoutSexArea = findViewById(R.id.rl_sex_area);
        layoutSexArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog comes from getInstance, so a new listener is set on each click before
                // the dialog is shown.
                SexSelectDialog dialog = SexSelectDialog.getInstance();
                dialog.setSexSelectListener(new SexSelectDialog.SexSelectListener() {
                    @Override
                    public void onSexSelected(final int selectSex) {
                        // A selection of 0 is ignored: nothing is uploaded, shown or logged.
                        if (selectSex != 0) {
                            TabInfo tabInfo = new TabInfo();
                            tabInfo.setIndex(selectSex);
                            // The upload carries only the gender index, and the label is updated
                            // right away rather than waiting for the reply.
                            uploadUserCustomInfo(tabInfo);
                            updateGenderView(String.valueOf(selectSex));
                            String sex = String.valueOf(selectSex);
                            DataSend.sendLogWithValue("33", "181", sex);
                        }
                    }
                });
                dialog.show(getSupportFragmentManager(), "SexSelectDialog");

                //是否有选择过
                String desc = mSexView.getText().toString();
                if ("请选择".equals(desc)) {
                    //33-179-2 -- 点击性别，此前未选择
                    DataSend.sendLogWithValue("33", "179", "2");
                } else {
                    //33-179-1 -- 点击性别，此前已选了男或女
                    DataSend.sendLogWithValue("33", "179", "1");
                }
            }
        });
    }

    private void updateGenderView(String genderCustom) {
        // Codes "1" and "2" get fixed labels; any other string, "0" included, falls back to
        // choosed_sex_mode from ReaderPrefs.
        if (genderCustom.equals("1")) {
            mSexView.setTextColor(getResources().getColor(R.color.person_info_label));
            mSexView.setText("男");
        } else if (genderCustom.equals("2")) {
            mSexView.setTextColor(getResources().getColor(R.color.person_info_label));
            mSexView.setText("女");
        } else {
            int choosedSexMode = ReaderPrefs.getInstance().getInt(
                    "choosed_sex_mode", 0);
            if (choosedSexMode == 1 || choosedSexMode == 2) {
                // The recursion ends in one step because the value passed is "1" or "2"; for
                // example, gender "0" with mode 2 calls updateGenderView("2") and shows the second
                // label.
                updateGenderView(String.valueOf(choosedSexMode));
            } else {//如果一点没选类型，就直接显示请选择,0或者未选为默认逻辑
                mSexView.setTextColor(getResources().getColor(R.color.person_info_null));
                mSexView.setText("请选择");
            }
        }
    }

    private void initBirthdayInfo() {
        View layoutBirthdayArea = findViewById(R.id.rl_birthday_area);
        layoutBirthdayArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BirthdaySelectDialog dialog = BirthdaySelectDialog.getInstance();
                dialog.setSelectListener(new BirthdaySelectDialog.DateSelectListener() {
                    @Override
                    public void onDateSelected(String year) {
                        // Only the title is set, so the upload changes the birthday alone, and
                        // uploadUserCustomInfo skips storing the zero index.
                        TabInfo tabInfo = new TabInfo();
                        tabInfo.setTitle(year);
                        uploadUserCustomInfo(tabInfo);
                        updateBirthday(year);
                        DataSend.sendLogPair("33", "182");
                    }
                });
                dialog.show(getSupportFragmentManager(), "BirthdaySelectDialog");

                //是否有选择过
                String desc = mBirthdayView.getText().toString();
                if ("请选择".equals(desc)) {
                    //33-180-2 -- 点击生日，此前未选择
                    DataSend.sendLogWithValue("33", "180", "2");
                } else {
                    //33-180-1 -- 点击生日，此前已选了年龄段
                    DataSend.sendLogWithValue("33", "180", "1");
                }
            }
        });
        // Assigned after the listener, which only reads it on a click; it must still come before
        // the updateBirthday calls made by initData.
        mBirthdayView = (TextView) findViewById(R.id.tv_person_birthday_value);
    }

    private void updateBirthday(String birthday) {
        // Null and empty both show the placeholder in the person_info_null color.
        if (!TextUtils.isEmpty(birthday)) {
            mBirthdayView.setTextColor(getResources().getColor(R.color.person_info_label));
            mBirthdayView.setText(birthday);
        } else {
            mBirthdayView.setTextColor(getResources().getColor(R.color.person_info_null));
            mBirthdayView.setText("请选择");
        }
    }

    private void uploadUserCustomInfo(TabInfo tabInfo) {
        // What gets saved locally is decided by the response body, not by the request.
        ServiceLocator.getWeixinTopicService().updateUserInfo(PersonInfoManageActivity.this,
                tabInfo, new ResponseCallback<TabInfo>() {
                    @Override
                    public void onResponse(HttpResponse2<TabInfo> response) {
                        if (response.isSuccess()) {
                            TabInfo tabInfo = response.getBody();
                            // The account is read again at response time and may be null if the
                            // user has logged out in the meantime.
                            UserInfo2 userInfo = LoginManager.getInstance().getCurrentAccount();
                            // Each field is saved only when present, so a gender-only upload
                            // leaves the stored birthday alone and the other way round; for
                            // example, a reply with an empty title and index 2 writes only
                            // key_user_gender_custom.
                            if (!TextUtils.isEmpty(tabInfo.getTitle())) {
                                SogouPrefs.putString("key_user_birthday",
                                        tabInfo.getTitle());
                                if (userInfo != null) {
                                    userInfo.setBirthday(tabInfo.getTitle());
                                }
                            }
                            if (tabInfo.getIndex() != 0) {
                                SogouPrefs.putString("key_user_gender_custom",
                                        String.valueOf(tabInfo.getIndex()));
                                if (userInfo != null) {
                                    userInfo.setGenderCustom(String.valueOf((tabInfo.getIndex())));
                                }
                            }
                        } else {
                            // On failure only a toast is shown; the label already changed by the
                            // caller stays as selected.
                            ToastUtils.showToast("上传失败");
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the observer added in initNicknameArea so LoginManager stops calling back into a
        // finished activity.
        if (mNameObserver != null) {
            LoginManager.getInstance().removeObserver(mNameObserver);
            mNameObserver = null;
        }
    }
}
