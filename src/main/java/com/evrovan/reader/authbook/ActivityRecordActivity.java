/*
 * Shows two swipeable pages, each an ActivityRecordFragment whose index is its pager position: 0
 * for income and 1 for outcome. The tab views and the ViewPager stay in step. A tab click moves
 * the pager, and selecting a page clears the old tab, marks the new one and sends a log pair.
 * Fragments call login() when pay setup needs a user. On a successful login a reload broadcast
 * goes out, and each fragment's receiver reloads. selectTabIndex is the only record of which tab
 * is highlighted.
 */
package com.evrovan.reader.authbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.evrovan.activity.src.binding.ActivityRecordBinding;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.LoginObservableActivity;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.share.LoginManager;
import com.evrovan.share.UserInfo2;
import com.evrovan.webview.R;

/**
 * 活动记录页面，包含收入和支出两个列表
 */
public class ActivityRecordActivity extends LoginObservableActivity implements View.OnClickListener{

    /**
     * INCOME and OUTCOME equal the pager positions and the fragment index values, and
     * ActivityRecordFragment picks its empty-view text by them.
     */
    public static final int INCOME = 0;
    public static final int OUTCOME = 1;

    private ActivityRecordBinding binding;

    /**
     * Index of the tab currently shown as selected; onPageSelected reads it to clear the old tab
     * before overwriting it.
     */
    private int selectTabIndex = 0;

    /**
     * Static entry point; the slide-in animation is applied only when the context is an Activity,
     * because overridePendingTransition exists only on Activity.
     */
    public static void startActivityRecordActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ActivityRecordActivity.class);
        context.startActivity(intent);
        if(context instanceof Activity) {
            ((Activity)context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before initTitleBar and initView run, since both read views from
        // it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_activity_record);

        initTitleBar();
        initView();

        // 页面展示
        DataSend.sendLogPair("62", "28");
    }

    private void initTitleBar() {
        FrameLayout titleBarcontainer = binding.titleBarContainer;
        // The anonymous TitleBar routes its back action to finishWithDefaultAnim, the same exit
        // the back key uses.
        TitleBar titleBar = new TitleBar(this, 0, titleBarcontainer) {
            @Override
            public void onBack() {
                ActivityRecordActivity.this.finishWithDefaultAnim();
            }
        };
        titleBar.back().title("活动记录");
    }

    private void initView() {
        FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                // Fixed at two pages, positions 0 and 1, the same values as INCOME and OUTCOME.
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                // The position becomes the fragment's index, which decides which record endpoint
                // that page loads.
                return ActivityRecordFragment.newInstance(position);
            }
        };
        binding.viewPager.setAdapter(mFragmentPagerAdapter);
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Clear the previous tab before recording the new index; swapping these steps
                // would lose the old index and leave two tabs highlighted.
                setTabSelected(selectTabIndex, false);
                selectTabIndex = position;
                setTabSelected(position, true);

                // The income log pair is the same one onCreate sends when the page is first shown.
                if(selectTabIndex == 0) {
                    // 点击收入
                    DataSend.sendLogPair("62", "28");
                } else {
                    // 点击支出
                    DataSend.sendLogPair("62", "29");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The listener reacts only to later page changes, so the starting tab (index 0) is
        // highlighted here.
        setTabSelected(selectTabIndex, true);
        binding.tabIncome.setOnClickListener(this);
        binding.tabOutcome.setOnClickListener(this);
    }

    /**
     * Public so a fragment can call it after a failed pay setup; the login observer is enabled
     * before the dialog so that onLoginSuc receives the result.
     */
    public void login() {
        enableLoginObserver();
        LoginManager.getInstance().showReaderDialog(this);
    }

    @Override
    public void onLoginSuc(UserInfo2 userInfo2, int loginType) {
        super.onLoginSuc(userInfo2, loginType);
        // A null user sends nothing; otherwise every ActivityRecordFragment registered for this
        // action reloads its records.
        if (userInfo2 != null) {
            Intent mIntent = new Intent();
            mIntent.setAction(SogouConstants.broadcastReloadAction);
            sendBroadcast(mIntent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tabIncome:
                // Tapping the tab already shown does nothing; otherwise setCurrentItem fires
                // onPageSelected, which updates the tab states and logging.
                if(selectTabIndex != 0) {
                    binding.viewPager.setCurrentItem(0);
                }
                break;
            case R.id.tabOutcome:
                if(selectTabIndex != 1) {
                    binding.viewPager.setCurrentItem(1);
                }
                break;
            default:break;
        }
    }

    /**
     * Indexes other than 0 and 1 fall to the default case and change nothing.
     */
    private void setTabSelected(int tabIndex, boolean isSelected) {
        switch (tabIndex){
            case 0:
                binding.tabIncome.setSelected(isSelected);
                break;
            case 1:
                binding.tabOutcome.setSelected(isSelected);
                break;
            default:break;
        }
    }
    
    @Override
    protected boolean onBackKeyDown() {
        // Returning true marks the back key as handled after closing with the default animation.
        finishWithDefaultAnim();
        return true;
    }
}
