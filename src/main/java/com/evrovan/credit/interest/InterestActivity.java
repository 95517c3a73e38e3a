/*
 * Runs the two-page interest flow: a gender-choice fragment and an interest-grid fragment share
 * one container, and one is shown while the other is hidden. The entry gender and the current
 * gender come from the intent or the saved state. The current gender is mirrored into the
 * InterestManager singleton and decides which page shows and which list is pulled from the cache
 * or loaded; results go to the grid fragment. Gender buttons move to the grid and load that
 * gender's list. Back returns to the gender page only when no gender was set on entry; commit runs
 * a credit task behind a loading page.
 */
package com.evrovan.credit.interest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.credit.ToastView;
import com.evrovan.credit.InterestLoadingPage;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.credit.task.TaskCallback;
import com.evrovan.webview.R;

import java.util.ArrayList;

/**
 * 兴趣收集页面
 * 内容分两页：
 * 第一页用来选择用户性别，
 * 第二页用来展示兴趣列表，用户在此页面可以选择兴趣或对某些兴趣取消选择。
 * InterestActivity用来加载用户兴趣，然后初始化两个Fragment，并且管理页面切换。
 */
public class InterestActivity extends BaseActivity implements GenderFragment.OnGenderSelectListener, InterestFragment.Listener {
    /**
     * Both keys serve the intent extras and the saved-state bundle, so initData reads either
     * source the same way.
     */
    public static final String KEY_INIT_GENDER = "key_init_gender";
    public static final String KEY_GENDER = "key_gender";
    /**
     * Only the value "unset" lets back return from the grid to the gender page; the field is
     * written only in initData.
     */
    @Gender
    String initGender = "unset";// 此页面进来时，用户已设置的性别
    /**
     * Kept equal to the manager's gender through initData and switchGender; initFragment uses it
     * to pick the visible page and the list to load.
     */
    @Gender
    String gender = "unset"; // 用户最新设置的性别。在此页面往第一页切换时会被重置
    private GenderFragment genderFragment;// 性别选择fragment
    private InterestFragment interestFragment; // 兴趣列表选项展示fragment，即第二页
    /**
     * Not saved across recreation; initFragment derives it from gender again.
     */
    private boolean isInterestViewDisplaying; // 用于记录当前显示的是哪一个页面，true表示显示第二页，即用来选择兴趣的

    /**
     * 打开兴趣收集页面
     *
     * @param initialGender 此页面进来时，用户已设置的性别
     */
    public static void openAct(Context context, @Gender String initialGender) {
        // Both extras start equal, so on first entry the current gender matches the entry gender
        // until a gender button is pressed.
        Intent intent = new Intent(context, InterestActivity.class);
        intent.putExtra(KEY_INIT_GENDER, initialGender);
        intent.putExtra(KEY_GENDER, initialGender);
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        } else {
            // An activity started from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK, and the slide-in animation is applied only in the activity
            // branch.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest);
        // A fresh start reads the intent extras; a recreation reads the bundle written by
        // onSaveInstanceState, which holds the possibly changed current gender.
        if (savedInstanceState == null) {
            initData(getIntent().getExtras());
        } else {
            initData(savedInstanceState);
        }
        // If fragment setup threw, the activity closes at once; the title bar is built only after
        // setup succeeds.
        if (!initFragment(savedInstanceState)) {
            finish();
        }else {
            initTitleBar();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_INIT_GENDER, initGender);
        outState.putString(KEY_GENDER, gender);
    }

    private void initTitleBar() {
        ViewGroup titleBarContainer = (ViewGroup) findViewById(R.id.title_bar_container);
        // Routes the title bar's back action to the same handler as the hardware back key, so both
        // follow the same page rules.
        TitleBar titleBar = new TitleBar(this, 0, titleBarContainer) {
            @Override
            public void onBack() {
                InterestActivity.this.onBackBtnClicked();
            }
        };
        titleBar.back();
        titleBar.setBottomDividerEnable(false);
    }

    /**
     * 初始化两个fragment
     */
    private boolean initFragment(Bundle savedInstanceState) {
        // Cache lookup only; it is null when nothing is cached yet or when gender is "unset",
        // because parsed data holds only "female" and "male" lists.
        ArrayList<Interest> interests = InterestManager.getInstance().getInterests(gender);
        try {
            FragmentManager fm = getSupportFragmentManager();
            // For example, "unset" shows the gender page and hides the grid, while "male" hides
            // the gender page and shows the grid, so a user who already chose a gender lands on
            // the list.
            boolean genderViewDisplaying = "unset".equals(gender); //若是未设置过性别，默认显示性别选择页面，否则显示兴趣选择页面
            if (savedInstanceState == null) {
                // Both fragments are added under their class names as tags, which is what the
                // restore branch looks them up by.
                genderFragment = GenderFragment.newInstance(gender);
                interestFragment = InterestFragment.newInstance(interests);
                fm.beginTransaction()
                        .add(R.id.fragment_container, genderFragment, GenderFragment.class.getName())
                        .add(R.id.fragment_container, interestFragment, InterestFragment.class.getName())
                        .hide(genderViewDisplaying ? interestFragment : genderFragment)
                        .show(genderViewDisplaying ? genderFragment : interestFragment)
                        .commitAllowingStateLoss();
            } else {
                // After recreation the fragment manager restores the fragments itself, so they are
                // found by tag instead of being created again.
                genderFragment = (GenderFragment) fm.findFragmentByTag(GenderFragment.class.getName());
                interestFragment = (InterestFragment) fm.findFragmentByTag(InterestFragment.class.getName());
                // Only a cached list replaces the arguments here; a null list is left to the load
                // below.
                if (interests != null) {
                    interestFragment.setArgs(interests);
                }
                fm.beginTransaction()
                        .hide(genderViewDisplaying ? interestFragment : genderFragment)
                        .show(genderViewDisplaying ? genderFragment : interestFragment)
                        .commitAllowingStateLoss();
            }
            isInterestViewDisplaying = !genderViewDisplaying;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        // With nothing cached, the list is fetched, or for "unset" the callback returns at once
        // with null; either result replaces the grid's arguments.
        if (interests == null) {
            InterestManager.getInstance().loadInterests(InterestActivity.this, new InterestLoadCallback() {
                @Override
                public void onLoaded(boolean success, @Nullable ArrayList<Interest> interests) {
                    interestFragment.setArgs(interests);
                }
            }, gender);
        }
        return true;
    }

    /**
     * 显示兴趣收集页，即第二页
     */
    private void displayInterestView() {
        // The flag is set only after the commit call returns without an exception, so callers can
        // test it to learn whether the switch took place.
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(genderFragment);
            transaction.show(interestFragment);
            transaction.commitAllowingStateLoss();
            isInterestViewDisplaying = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示性别选择页，即第一页
     */
    private void displayGenderView() {
        // Same rule as displayInterestView: the flag turns false only when the commit did not
        // throw.
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(interestFragment);
            transaction.show(genderFragment);
            transaction.commitAllowingStateLoss();
            isInterestViewDisplaying = false;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initData(Bundle bundle) {
        // A null bundle or a missing key falls back to "unset" for both values, and the current
        // gender is pushed into the manager so both agree from the start.
        initGender = bundle != null ? bundle.getString(KEY_INIT_GENDER) : null;
        initGender = initGender != null ? initGender : "unset";
        gender = bundle != null ? bundle.getString(KEY_GENDER) : null;
        gender = gender != null ? gender : "unset";
        InterestManager.getInstance().setGender(gender);
    }

    /**
     * 点击back键的响应
     * 若进入时用户未设置性别且当前显示兴趣选择页面，则返回性别选择页面并清空设置好的性别；
     * 否则关闭本页
     */
    @Override
    protected boolean onBackKeyDown() {
        onBackBtnClicked();
        return true;
    }

    public void onBackBtnClicked() {
        // Example: entered with "unset", chose "female", now on the grid, back shows the gender
        // page and resets gender to "unset". Entered with "male", back closes the page even from
        // the grid.
        switch (initGender) {
            case "unset":
                if (isInterestViewDisplaying()) {
                    displayGenderView();
                    // The reset runs only if the page switch did not throw, so gender and the
                    // visible page stay in step.
                    if (!isInterestViewDisplaying()) {
                        genderFragment.clearGender(null);
                        switchGender("unset");
                    }
                }else {
                    finishWithDefaultAnim();
                }
                break;
            case "male":
            case "female":
            default:
                finishWithDefaultAnim();
                break;
        }
    }

    private boolean isInterestViewDisplaying() {
        return isInterestViewDisplaying;
    }

    @Override
    public void onCommitBtnClicked() {
        // Cancelling the loading page closes the whole activity, not only the loading page.
        final InterestLoadingPage page = new InterestLoadingPage(this) {
            /**
             * 用户取消兴趣提交
             */
            @Override
            public boolean onCancel() {
                InterestActivity.this.finish();
                return true;
            }
        };
        page.show();
        // Success closes the page; failure shows a retry toast and dismisses the loading page so
        // the user can press commit again.
        CreditTaskManager2.startTaskWithCallback(this, "fill_in_usr_interest", new TaskCallback() {
            @Override
            public void onSuccess(String message, String taskId) {
                finish();
            }

            @Override
            public void onFailure(String message, String taskId) {
                new ToastView(InterestActivity.this).showMessage("提交失败请重试");
                page.dismiss();
            }
        });
    }

    @Override
    public void onRefreshBtnClicked() {
        // Reloads for the current gender; a null result makes the fragment show its error view
        // again.
        InterestManager.getInstance().loadInterests(InterestActivity.this, new InterestLoadCallback() {
            @Override
            public void onLoaded(boolean success, @Nullable ArrayList<Interest> interests) {
                interestFragment.setArgs(interests);
            }
        }, gender);
    }

    @Override
    public void onInterestSelected(@Nullable Interest interest) {
    }

    @Override
    public void onInterestUnselected(@Nullable Interest interest) {

    }

    /**
     * 选择性别按钮点击
     * 切换到兴趣选择页，并按所选性别加载兴趣列表
     */
    @Override
    public void onFemaleBtnClicked() {
        // The gender is switched and the list loaded only if the grid actually became visible,
        // which is checked through the flag that displayInterestView sets last.
        displayInterestView();
        genderFragment.clearGender(null);
        if (isInterestViewDisplaying()) {
            switchGender("female");
            InterestManager.getInstance().loadInterests(InterestActivity.this, new InterestLoadCallback() {
                @Override
                public void onLoaded(boolean success, @Nullable ArrayList<Interest> interests) {
                    interestFragment.setArgs(interests);
                }
            }, gender);
        }
    }

    @Override
    public void onMaleBtnClicked() {
        // Same flow as onFemaleBtnClicked, with "male".
        displayInterestView();
        genderFragment.clearGender(null);
        if (isInterestViewDisplaying()) {
            switchGender("male");
            InterestManager.getInstance().loadInterests(InterestActivity.this, new InterestLoadCallback() {
                @Override
                public void onLoaded(boolean success, @Nullable ArrayList<Interest> interests) {
                    interestFragment.setArgs(interests);
                }
            }, gender);
        }
    }

    private void switchGender(@Gender String gender) {
        // Sets the manager before the field, keeping both copies of the current gender equal.
        InterestManager.getInstance().setGender(gender);
        this.gender = gender;
    }
}
