/*
 * Shows the user's subscriptions in two swipeable pages, one per title bar tab, each a
 * MySubFragment. The tabs and the ViewPager are kept in step both ways: a tab tap moves the pager,
 * and a swipe selects the tab. setTabSelected sends stats on each change. On pause,
 * TopicFlags.featureC may be set depending on the subscription state.
 */
package com.evrovan.weixintopic.sub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.titlebar2.TextTabTitleBar;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.TopicFlags;

public class MySubscribeActivity extends BaseActivity {

    public static final String TITLE = "title";
    public static final String TARGET_URL = "targetUrl";

    /**
     * Pager positions: the account tab is page 0 and the keyword tab is page 1.
     */
    public static final int IDX_GZH = 0;
    public static final int IDX_KEYWORD = 1;

    public static void startAct(Context context, String title, String targetUrl) {
        Intent intent = new Intent(context, MySubscribeActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(TITLE, title);
        intent.putExtra(TARGET_URL, targetUrl);
        context.startActivity(intent);

        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_subscribe);
        initView();
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                // Position 1 maps to fragment type 1 (keyword) and position 0 to type 2.
                return MySubFragment.newInstance(position == IDX_KEYWORD ? 1 : 2);
            }
        };
        viewPager.setAdapter(fragmentPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Fires on a swipe and also when a tab tap changes the page, so the title bar
                // follows the pager.
                setTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        initTitleBar();
        // initTitleBar must run first. Otherwise mTitleBar is null and only the stats are sent.
        setTabSelected(IDX_GZH);
    }

    private void setTabSelected(int idx) {
        DataSend.sendLogPair("38", idx == IDX_KEYWORD ? "214" : "219");
        DataSend.sendLogPair("38", "218");
        if (mTitleBar != null) {
            // Any index other than IDX_KEYWORD selects the "账号" tab.
            if (idx != IDX_KEYWORD) {
                mTitleBar.selectTab("账号");
            } else {
                mTitleBar.selectTab("话题");
            }
        }
    }

    private TextTabTitleBar mTitleBar;

    private void initTitleBar() {
        ViewGroup titleBarContainer = (ViewGroup) findViewById(R.id.title_bar_container);
        mTitleBar = new TextTabTitleBar(this, 0, titleBarContainer) {
            @Override
            public void onBack() {
                finishWithDefaultAnim();
            }

            @Override
            public void onTabSelected(String tabName) {
                // The cases must match the names passed to addTabs below.
                switch (tabName) {
                    case "账号":
                        viewPager.setCurrentItem(IDX_GZH);
                        setTabSelected(IDX_GZH);
                        break;
                    case "话题":
                        viewPager.setCurrentItem(IDX_KEYWORD);
                        setTabSelected(IDX_KEYWORD);
                        break;
                }
            }
        };
        mTitleBar.addTabs("账号", "话题").back();
    }

    @Override
    protected boolean onBackKeyDown() {
        finishWithDefaultAnim();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets featureC only when subscriptions exist and SubscribeDao is not flagged. It is never
        // cleared here.
        if (SubscribeManager2.getInstance().hasSubscribes()) {
            if (!SubscribeDao.isFlagged()) {
                TopicFlags.featureC = true;
            }
        }
    }
}
