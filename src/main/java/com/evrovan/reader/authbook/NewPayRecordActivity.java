/*
 * Shows two record lists in a ViewPager, recharge at page 0 and gift at page 1, each page built by
 * NewPayRecordFragment.newInstance with its position. The starting tab comes from the intent
 * extra, and selectTabIndex tracks the current page. Tab taps only move the pager; the page-change
 * listener updates the highlight, the index and the logged event.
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

import com.evrovan.activity.src.binding.NewPayRecordBinding;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.LoginObservableActivity;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.share.LoginManager;
import com.evrovan.webview.R;

public class NewPayRecordActivity extends LoginObservableActivity implements View.OnClickListener {

    /**
     * These constants are both tab ids and adapter positions, so they must stay equal to the page
     * order.
     */
    public static final int RECHARGE = 0;
    public static final int GIFT = 1;
    private NewPayRecordBinding binding;
    private static final String TAB = "tab";
    /**
     * Current page; its tab is the one highlighted, and onPageSelected uses it to find the tab to
     * clear.
     */
    private int selectTabIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_new_pay_record);
        selectTabIndex = getIntent().getIntExtra(TAB, RECHARGE);
        initTitleBar();
        initView();
    }

    /**
     * The slide-in animation is applied only when the caller is an Activity.
     */
    public static void startPayRecordActivity(Context context, int tab) {
        Intent intent = new Intent();
        intent.putExtra(TAB, tab);
        intent.setClass(context, NewPayRecordActivity.class);
        context.startActivity(intent);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    /**
     * Tapping the tab already shown does nothing; otherwise setCurrentItem leads to
     * onPageSelected, which does the highlighting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tabIncome:
                if (selectTabIndex != RECHARGE) {
                    binding.viewPager.setCurrentItem(RECHARGE);
                }
                break;
            case R.id.tabOutcome:
                if (selectTabIndex != GIFT) {
                    binding.viewPager.setCurrentItem(GIFT);
                }
                break;
        }
    }

    private void initView() {
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return NewPayRecordFragment.newInstance(position);
            }

            @Override
            public int getCount() {

                // Fixed at two pages, matching RECHARGE and GIFT.
                return 2;
            }
        };
        binding.viewPager.setAdapter(fragmentPagerAdapter);
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The old tab is cleared before the index moves, so only one tab is ever
                // highlighted.
                setTabSelected(selectTabIndex, false);
                selectTabIndex = position;
                setTabSelected(selectTabIndex, true);
                if (selectTabIndex == RECHARGE) {
                    DataSend.sendLogPair("62","28");
                }else{
                    DataSend.sendLogPair("62","29");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Highlights the start tab here because the pager raises no page-selected event when
        // setCurrentItem targets the page it already shows, as with the default 0.
        setTabSelected(selectTabIndex, true);
        binding.viewPager.setCurrentItem(selectTabIndex);
        binding.tabIncome.setOnClickListener(this);
        binding.tabOutcome.setOnClickListener(this);
    }

    /**
     * Calls enableLoginObserver before opening the dialog, so this screen receives the result of
     * its own login request.
     */
    public void login() {
        enableLoginObserver();
        LoginManager.getInstance().showReaderDialog(this);
    }

    private void setTabSelected(int index, boolean selected) {
        switch (index) {
            case RECHARGE:
                binding.tabIncome.setSelected(selected);
                break;
            case GIFT:
                binding.tabOutcome.setSelected(selected);
                break;
        }
    }


    private void initTitleBar() {
        FrameLayout titleBarContainer = binding.titleBarContainer;
        new TitleBar(this, 0, titleBarContainer) {
            @Override
            public void onBack() {
                finishWithDefaultAnim();
            }

        }.back().title("我的搜豆");
    }

}
