/*
 * Hosts a two-tab screen whose tabs are the favorites activity and the history list activity,
 * embedded through a TabHost and driven by a custom tab title bar. The title bar's right-hand text
 * button changes its label, action and visibility whenever a tab is selected. The button clears
 * history on the history tab and toggles edit mode on the favorites tab, where edit mode is pushed
 * into the child activity and the back button is hidden. The screen closes on the back key, the
 * title bar back button or a long rightward fling, each finishing with a slide-out animation. A
 * static PendingTransition pair, when set, replaces the pause transition once.
 */
package com.evrovan.search.bookmark;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.evrovan.activity.immersionbar.ImmersionBar;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseTabActivity;
import com.evrovan.base.view.titlebar2.TextTabTitleBar;
import com.evrovan.night.NightModeHelper;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

public class BookmarkHistoryActivity extends BaseTabActivity {

    /**
     * Intent extra read in onCreate and copied into both tab intents, but only when its value is
     * positive.
     */
    public static final String KEY_FROM = "from";
    public static final int FROM_PROFILE = 1;
    public static final int FROM_SEARCH = 2;
    public TextView textView;
    /**
     * True while the favorites tab is in edit mode; editClick flips it and pushes it to the
     * favorites child activity.
     */
    public boolean isEditMode;
    public TextTabTitleBar mTitleBar;
    private boolean isGestureOn;
    protected ImmersionBar mImmersionBar;
    private GestureDetector myGestureDetector;

    /**
     * Process-wide one-shot transition override: onPause applies it only when both ids are
     * non-zero, then clears it, so each set affects a single pause.
     */
    public static class PendingTransition {
        public static int enterAnim = 0;
        public static int exitAnim = 0;

        public static void set(int enter, int exit) {
            enterAnim = enter;
            exitAnim = exit;
        }

        public static void clear() {
            enterAnim = 0;
            exitAnim = 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_history);
        setImmersionBar();

        Window window = getWindow();
        window.setBackgroundDrawable(null);

        final TabHost tabHost = getTabHost();

        // Defaults to -1 when absent, which the checks below treat as "do not forward".
        int from = getIntent().getIntExtra(KEY_FROM, -1);

        Intent colIntent = new Intent().setClass(this, BookmarkFavoriteActivity.class);
        if (from > 0) {
            colIntent.putExtra(KEY_FROM, from);
        }
        // The tag strings double as identifiers: onBack, onTabSelected and the title bar's addTabs
        // all match tabs by these exact strings, so they must stay identical everywhere.
        TabHost.TabSpec colSpec = tabHost.newTabSpec("收藏").setIndicator("").setContent(colIntent);
        tabHost.addTab(colSpec);

        Intent intent = new Intent().setClass(this, HistoryListActivity.class);
        if (from > 0) {
            intent.putExtra(KEY_FROM, from);
        }
        TabHost.TabSpec spec = tabHost.newTabSpec("历史").setIndicator("").setContent(intent);
        tabHost.addTab(spec);

        // Starts on the favorites tab, which is why the right button is first created with the
        // "编辑" label and editClick as its action.
        tabHost.setCurrentTab(0);

        LinearLayout parentInstance = (LinearLayout) findViewById(R.id.title_bar_container);
        // 创建带TAB的标题栏
        mTitleBar = new TextTabTitleBar(this, 0, parentInstance) {

            @Override
            public void onBack() {
                finish();
                // Reads the current tab tag after finish() to decide which analytics pair to send;
                // finish only schedules teardown, so the TabHost is still readable.
                if ("历史".equals(tabHost.getCurrentTabTag())) {
                    DataSend.sendLogPair("4", "19");
                } else if ("收藏".equals(tabHost.getCurrentTabTag())) {
                    DataSend.sendLogPair("4", "17");
                }
                overridePendingTransition(R.anim.no_move, R.anim.activity_out_to_right);
            }

            @Override
            public void onTabSelected(String tag) {
                // Rebinds the shared right-hand button for the chosen tab, switches the TabHost,
                // and shows the button only when the now-current child reports it has content. The
                // child is looked up after setCurrentTabByTag so the visibility check sees the
                // newly selected activity.
                switch (tag) {
                    case "历史":
                        textView.setText("清空");
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The current child is resolved at click time rather than
                                // captured, so the click acts on whichever activity is showing
                                // then.
                                Activity currentActivity = getCurrentActivity();
                                if (currentActivity instanceof HistoryListActivity) {
                                    ((HistoryListActivity) currentActivity).clear();
                                }
                            }
                        });
                        DataSend.sendLogPair("4", "10");
                        tabHost.setCurrentTabByTag("历史");
                        if (getCurrentActivity() instanceof HistoryListActivity &&
                                !((HistoryListActivity) getCurrentActivity()).isEmpty()) {
                            textView.setVisibility(View.VISIBLE);
                        } else {
                            textView.setVisibility(View.GONE);
                        }
                        break;
                    case "收藏":
                        textView.setText("编辑");
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                editClick();
                            }
                        });
                        DataSend.sendLogPair("4", "0");
                        tabHost.setCurrentTabByTag("收藏");
                        if (getCurrentActivity() instanceof BookmarkFavoriteActivity &&
                                !((BookmarkFavoriteActivity) getCurrentActivity()).isEmpty()) {
                            textView.setVisibility(View.VISIBLE);
                        } else {
                            textView.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        };
        // The titles are passed in the same order as the TabHost tabs were added, so index 0 of
        // both is favorites.
        mTitleBar.addTabs("收藏", "历史").back();
        //编辑按钮
        textView = new TextView(this);
        LinearLayout.LayoutParams textParamsC = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        //四周居中
        textView.setGravity(Gravity.CENTER);
        // The right margin is converted from 15 dp to pixels so the spacing scales with screen
        // density.
        textParamsC.rightMargin = ScreenUtils.dp2px(15);
        textView.setText("编辑");
        textView.setTextColor(getResources().getColor(R.color.collect_edit_textcolor));
        textView.setTextSize(15);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editClick();
            }
        });
        mTitleBar.right(textView, textParamsC); //增加右侧编辑按钮

        setGestureCloseOn();

        DataSend.sendLogPair("33", "46");

    }

    /**
     * Toggles edit mode, swapping the label between "编辑" and "取消" and hiding the back button while
     * editing so the only way out is the cancel label. The new state is forwarded only when the
     * current child is the favorites activity, so on the history tab only the local flag and label
     * change.
     */
    private void editClick() {
        if (isEditMode) {
            DataSend.sendLogWithValue("4", "37", "1");
            textView.setText("编辑");
            isEditMode = false;
            mTitleBar.getBtnBack().setVisibility(View.VISIBLE);
        } else {
            DataSend.sendLogWithValue("4", "22", "1");
            textView.setText("取消");
            isEditMode = true;
            mTitleBar.getBtnBack().setVisibility(View.GONE);
        }
        Activity currentActivity = getCurrentActivity();
        if (currentActivity instanceof BookmarkFavoriteActivity) {
            ((BookmarkFavoriteActivity) currentActivity).setEditMode(isEditMode);
        }
    }

    /**
     * Resets just the flag and label; the child activity and the back button visibility are left
     * as they are.
     */
    public void resetEditMode() {
        isEditMode = false;
        textView.setText("编辑");
    }

    protected void setImmersionBar() {
        // Status bar styling is applied only on API 23 and above; below that mImmersionBar stays
        // null, which onDestroy checks for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mImmersionBar = ImmersionBar.with(this);
            // Dark status bar icons are requested only when night mode is off, so they contrast
            // with the title bar colour.
            mImmersionBar.statusBarDarkFont(!NightModeHelper.isNightModeOn(), 0.2f).fitsSystemWindows(true).navigationBarEnable(false)
                    .statusBarColor(R.color.title_bar_bg).init();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * Builds the fling detector that closes the screen. A fling counts when horizontal velocity
     * exceeds 450 px/s to the right, is more than three times the vertical speed, and covers at
     * least half the screen width. For example, on a 1080 px wide screen a fling from x=100 to
     * x=700 moves 600 ≥ 540 and closes the activity, while 100 to 500 moves only 400 and does not.
     */
    protected void setGestureCloseOn() {
        isGestureOn = true;
        GestureDetector.SimpleOnGestureListener gestureListener =
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {

                        if (vX > 450 && (vX / Math.abs(vY)) > 3) {
                            if (e1 != null && e2 != null) {
                                float flingDistance = e2.getX() - e1.getX();
                                DebugLog.log("BookmarkHistoryActivity -> onFling flingDistance : " + flingDistance);
                                DebugLog.log("BookmarkHistoryActivity -> onFling screenWidthInPixels : " + ScreenUtils.getScreenWidth());
                                if (flingDistance >= ScreenUtils.getScreenWidth() * 0.5f) {
                                    finishWithDefaultAnim();
                                }
                            }
                        }
                        // The super result is returned, so the fling is never reported as consumed
                        // and normal handling continues.
                        return super.onFling(e1, e2, vX, vY);
                    }
                };
        myGestureDetector = new GestureDetector(this, gestureListener);
    }

    /**
     * Disables the swipe-to-close gesture by dropping the detector; dispatchTouchEvent then skips
     * it because of the flag and null checks.
     */
    protected void setGestureCloseOff() {
        isGestureOn = false;
        myGestureDetector = null;
        getWindow().getDecorView().setOnTouchListener(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is fed to the detector before normal dispatch, so flings are seen even when
        // a child view consumes the events.
        if (isGestureOn && myGestureDetector != null) {
            myGestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        // An exception thrown by the base class resume is printed and swallowed, so the logging
        // and stats calls below still run.
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataSend.sendLogPair("4", "-10");
        UmengStat.onResume(this);
    }

    @Override
    protected void onPause() {
        if(PendingTransition.enterAnim != 0 && PendingTransition.exitAnim != 0) {
            super.overridePendingTransition(PendingTransition.enterAnim, PendingTransition.exitAnim);
            PendingTransition.clear();
        }
        super.onPause();
        UmengStat.onPause(this);
    }

    @Override
    public void onBackPressed() {
        finishWithDefaultAnim();
    }

    private void finishWithDefaultAnim() {
        finish();
        overridePendingTransition(R.anim.no_move, R.anim.activity_out_to_right);
    }

    /**
     * On a back key press the screen finishes at ACTION_DOWN and returns false. Any other back
     * action, such as ACTION_UP, has no break and falls through to the default branch and the
     * normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    finishWithDefaultAnim();
                    return false;
                }
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Hiding the edit button also forces the back button visible, because edit mode may have
     * hidden it and no button to leave edit mode would remain otherwise.
     */
    public void setEditVisible(boolean isEditVisible) {
        textView.setVisibility(isEditVisible ? View.VISIBLE : View.GONE);
        if (!isEditVisible) {
            mTitleBar.getBtnBack().setVisibility(View.VISIBLE);
        }
    }

    public void setBackVisible() {
        mTitleBar.getBtnBack().setVisibility(View.VISIBLE);
    }
}
