/*
 * Shows the user's comment pages as two tabs, sent comments and received replies. Each tab is a
 * fragment in R.id.connect, and switching shows one while hiding the other. The TextTabTitleBar
 * turns tab taps into tabSwitch calls, which build one transaction, run it at once, select the
 * matching title tab and record currentTab. The starting tab comes from the from extra set by
 * gotoAct. A ReadingTimer measures time on the page from onCreate to onDestroy and pauses while
 * the activity is paused; tab clicks, first showings and the total time are reported to the stats
 * services.
 */
package com.evrovan.weixintopic.read.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.titlebar2.TextTabTitleBar;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.frag.MyCommentGetFrag;
import com.evrovan.weixintopic.read.frag.MyCommentSendFrag;
import com.evrovan.weixintopic.read.model.ReadingTimer;

public class MyCommentActivity extends BaseActivity {
    private TextTabTitleBar mTitleBar;
    /**
     * These values double as the from extra accepted by gotoAct and as the argument to tabSwitch.
     */
    public static final int TAB_SEND_COMMENT = 0;
    public static final int TAB_GET_COMMENT = 1;
    private MyCommentSendFrag myCommentSendFrag;
    private MyCommentGetFrag myCommentGetFrag;
    private int currentTab = TAB_SEND_COMMENT;
    private ReadingTimer mReadingTimer;
    private static String KEY_FROM = "from";

    public static void gotoAct(Context context, int from) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_FROM, from);
        Intent intent = new Intent(context, MyCommentActivity.class);
        // Starting an activity from a non-Activity context needs a new task, which is why the flag
        // is only added in that case.
        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment_list);
        initView();
        initFragment();
        mReadingTimer = ReadingTimer.start();
    }

    private void initView() {
        ViewGroup titleBar = (ViewGroup) this.findViewById(R.id.titleBar);
        mTitleBar = new TextTabTitleBar(MyCommentActivity.this, TAB_SEND_COMMENT, titleBar) {

            @Override
            public void onBack() {
                MyCommentActivity.this.onBackPressed();
            }

            @Override
            public void onTabSelected(String tag) {
                switch (tag) {
                    // Title tabs are identified by their label text, which must match the strings
                    // passed to addTabs below.
                    case "我的评论": {
                        tabSwitch(TAB_SEND_COMMENT);
                        break;
                    }
                    case "评论回复": {
                        tabSwitch(TAB_GET_COMMENT);
                        // Opening the replies tab also clears the red hint that ShowCommentRed
                        // turns on.
                        hideCommentRed();
                        break;
                    }
                }
            }
        };
        String send = "我的评论";
        String reply = "评论回复";
        String[] tag = {send, reply};
        mTitleBar.addTabs(tag[0], tag[1]).back();
    }

    public void ShowCommentRed() {
        mTitleBar.setHintVisible("评论回复", true);
    }

    public void hideCommentRed() {
        mTitleBar.setHintVisible("评论回复", false);
    }

    private void initFragment() {
        // Any throwable during setup is only printed, so onCreate still completes and the page may
        // end up showing no fragment.
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Looking up by the class-name tag reuses fragments the manager restored after
            // recreation, so no second copy is added. The tag matches the one used in the add
            // helpers.
            myCommentSendFrag = (MyCommentSendFrag) fragmentManager.findFragmentByTag(MyCommentSendFrag.class.getName());
            if (myCommentSendFrag == null) {
                myCommentSendFrag = MyCommentSendFrag.newInstance();
            }
            myCommentGetFrag = (MyCommentGetFrag) fragmentManager.findFragmentByTag(MyCommentGetFrag.class.getName());
            if (myCommentGetFrag == null) {
                myCommentGetFrag = MyCommentGetFrag.newInstance();
            }
            // A value outside both constants, such as 5, matches neither case in tabSwitch: an
            // empty transaction is committed, no title tab is selected, and currentTab becomes 5.
            tabSwitch(getIntent().getIntExtra(KEY_FROM, TAB_SEND_COMMENT));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setCurrentTab(int tag) {
        currentTab = tag;
    }

    /**
     * Each call logs a tab click, even when the tab is already current.
     */
    private void tabSwitch(int tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (tag) {
            case TAB_SEND_COMMENT: {
                DataSend.sendLogPair("38", "197");
                UmengStat.onEvent("weixin_make_comments_page_tab_click");
                showSendCommentFrag(transaction);
                break;
            }
            case TAB_GET_COMMENT: {
                DataSend.sendLogPair("38", "204");
                UmengStat.onEvent("weixin_receive_reply_page_tab_click");
                showGetCommentFrag(transaction);
                break;
            }
            default:
                break;
        }
        transaction.commitAllowingStateLoss();
        // Running the transaction right away applies the add, hide and show now, so the next
        // isVisible check in the show helpers sees the updated state.
        getSupportFragmentManager().executePendingTransactions();
        switchBottomStyle(tag);
        setCurrentTab(tag);
    }

    /**
     * 显示我的评论tab
     */
    private void showSendCommentFrag(FragmentTransaction transaction) {
        // Added only on first display and afterwards just hidden and shown, so the fragment keeps
        // its state across switches.
        addMySendCommentFragmentIfNotAdd(transaction);
        hideFragments(transaction, myCommentGetFrag);
        transaction.show(myCommentSendFrag);
        // isVisible reflects the state before this transaction runs, so the page-show pair is
        // logged only when the tab was not already on screen. Tapping the current tab logs just
        // the click.
        if (!myCommentSendFrag.isVisible()) {
            DataSend.sendLogPair("38", "196");
            UmengStat.onEvent("weixin_make_comments_page_show");
        }
    }

    /**
     * 显示评论回复tab
     */
    private void showGetCommentFrag(FragmentTransaction transaction) {
        addMyGetCommentFragmentIfNotAdd(transaction);
        hideFragments(transaction, myCommentSendFrag);
        transaction.show(myCommentGetFrag);
        if (!myCommentGetFrag.isVisible()) {
            DataSend.sendLogPair("38", "203");
            UmengStat.onEvent("weixin_receive_reply_page_show");
        }
    }


    private void switchBottomStyle(int tag) {
        switch (tag) {
            case TAB_SEND_COMMENT: {
                mTitleBar.selectTab("我的评论");
                break;
            }
            case TAB_GET_COMMENT: {
                mTitleBar.selectTab("评论回复");
                break;
            }
            default:
                break;
        }
    }

    private void addMySendCommentFragmentIfNotAdd(FragmentTransaction transaction) {
        if (!myCommentSendFrag.isAdded()) {
            transaction.add(R.id.connect, myCommentSendFrag, MyCommentSendFrag.class.getName());
        }
    }

    private void addMyGetCommentFragmentIfNotAdd(FragmentTransaction transaction) {
        if (!myCommentGetFrag.isAdded()) {
            transaction.add(R.id.connect, myCommentGetFrag, MyCommentGetFrag.class.getName());
        }
    }

    /**
     * Null entries and a null or empty array are skipped, so a fragment that was never created
     * cannot break the transaction.
     */
    private void hideFragments(FragmentTransaction transaction, Fragment... fragments) {
        if (fragments != null && fragments.length > 0) {
            for (Fragment f : fragments) {
                if (f != null) {
                    transaction.hide(f);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReadingTimer != null) {
            mReadingTimer.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mReadingTimer != null) {
            mReadingTimer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReadingTimer != null) {
            long time = mReadingTimer.stop();
            UmengStat.onEventWithLabel("weixin_time_video_my_comment", "" + time);
            DataSend.sendLogWithValue("38", "324", "" + time);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithDefaultAnim();
    }
}
