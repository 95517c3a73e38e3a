/*
 * Shows the user's vouchers in a three-page ViewPager with one MyVoucherFragment per tab, and
 * keeps the three tab headers' selected state in step with the current page. Tab clicks only move
 * the pager; onPageSelected then clears the old tab, selects the new one and logs a per-tab event,
 * so selectTabIndex changes only through the pager. A login flow started from here broadcasts a
 * reload action on success.
 */
package com.evrovan.reader.voucher;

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

import com.evrovan.activity.src.binding.ActivityMyVoucherBinding;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.LoginObservableActivity;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.share.LoginManager;
import com.evrovan.share.UserInfo2;
import com.evrovan.webview.R;

public class MyVoucherActivity extends LoginObservableActivity implements View.OnClickListener {

    private ActivityMyVoucherBinding binding;

    /**
     * Index of the page whose tab is marked selected; it starts at 0, matching the pager's initial
     * page.
     */
    private int selectTabIndex = 0;
    private int totalValidVoucher;

    /**
     * These type codes equal the pager positions, and the adapter compares its list type against
     * them to choose row styling.
     */
    public final static int VALID_VOUCHER = 0;
    public final static int FINISHED_VOUCHER = 1;
    public final static int EXPIRED_VOUCHER = 2;


    /**
     * Passes the total count as an intent extra. The context must be an Activity, since it is cast
     * to one to override the transition.
     */
    public static void startMyVoucherActivity(Context context, int totalVoucherNumber) {
        Intent intent = new Intent();
        intent.setClass(context, MyVoucherActivity.class);
        intent.putExtra("totalVoucherNumber", totalVoucherNumber);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_my_voucher);
        // If the extra is missing, the total defaults to 0.
        totalValidVoucher = getIntent().getIntExtra("totalVoucherNumber",0);
        initTitleBar();
        initView();

        // The first page never fires onPageSelected on creation, so its view event is logged here
        // as well.
        DataSend.sendLogPair("62","25");
    }

    private void initTitleBar() {


        FrameLayout titleBarContainer = binding.titleBarContainer;
        // A back press in the title bar finishes the activity with its default animation.
        TitleBar titleBar = new TitleBar(this, 0, titleBarContainer) {
            @Override
            public void onBack() {
                MyVoucherActivity.this.finishWithDefaultAnim();
            }
        };
        titleBar.back().title("我的书券");

    }

    private void initView() {
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Fragment getItem(int position) {
                // Each page gets its position as its type code together with the total count read
                // from the intent.
                MyVoucherFragment fragment = MyVoucherFragment.newInstance(position,totalValidVoucher);
                return fragment;
            }
        };

        binding.viewPager.setAdapter(fragmentPagerAdapter);
        // A limit of 2 keeps all three pages alive, so switching tabs does not recreate a
        // fragment.
        binding.viewPager.setOffscreenPageLimit(2);

        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //先把之前的取消选择
                setTabSelected(selectTabIndex, false);
                //选择到位置tab
                selectTabIndex = position;
                // Deselecting before updating the index means exactly one tab stays selected; for
                // example, moving from page 0 to 2 clears validTab and then selects expiredTab.
                setTabSelected(selectTabIndex, true);

                switch (selectTabIndex){
                    case 0:
                        DataSend.sendLogPair("62","25");
                        break;
                    case 1:
                        DataSend.sendLogPair("62","26");
                        break;
                    case 2:
                        DataSend.sendLogPair("62","27");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Marks the initial tab, since no page-change callback fires for page 0 at startup.
        setTabSelected(selectTabIndex, true);

        binding.validTab.setOnClickListener(this);
        binding.finishedTab.setOnClickListener(this);
        binding.expiredTab.setOnClickListener(this);
    }

    public void login() {
        // The observer is enabled before the dialog opens so that a successful login reaches
        // onLoginSuc.
        enableLoginObserver();
        LoginManager.getInstance().showReaderDialog(this);
    }

    @Override
    public void onLoginSuc(UserInfo2 userInfo2, int actionType) {
        super.onLoginSuc(userInfo2, actionType);
        // The reload broadcast goes out only when user info is present.
        if (userInfo2 != null) {
            Intent intent = new Intent();
            intent.setAction(SogouConstants.broadcastReloadAction);
            sendBroadcast(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_voucher_valid:
                // Clicking the tab that is already current does nothing; otherwise the pager move
                // triggers onPageSelected, which updates the tabs.
                if (selectTabIndex != 0) {
                    binding.viewPager.setCurrentItem(0);
                }
                break;

            case R.id.tab_voucher_finished:

                if (selectTabIndex != 1) {
                    binding.viewPager.setCurrentItem(1);
                }
                break;

            case R.id.tab_voucher_expired:

                if (selectTabIndex != 2) {
                    binding.viewPager.setCurrentItem(2);
                }
                break;
        }
    }

    /**
     * Positions outside 0 to 2 are ignored.
     */
    private void setTabSelected(int position, boolean selected) {
        switch (position) {
            case 0:
                binding.validTab.setSelected(selected);
                break;

            case 1:
                binding.finishedTab.setSelected(selected);
                break;

            case 2:
                binding.expiredTab.setSelected(selected);
                break;

        }
    }


}
