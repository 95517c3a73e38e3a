/*
 * Hosts a comment screen for one NewsEntity with two tabs, each backed by a fragment that is
 * created once and then shown or hidden inside R.id.content. The static gotoAct overloads pack the
 * entity, CommentParams and two flags into the intent; onCreate reads them back, builds the views,
 * then finds or creates the fragments and switches to the starting tab. A lazily created
 * NovelCommentController is handed to the fragments through getCyCommentController, receives
 * activity results and is released in onDestroy. Header buttons refresh the current tab or go
 * back, and the recommend tab's red dot stays hidden once a ReaderPrefs flag records it was seen.
 */
package com.evrovan.reader.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.reader.comment.cy.NovelCommentController;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.CyCommentCallback;
import com.evrovan.weixintopic.read.entity.CommentParams;
import com.evrovan.weixintopic.read.entity.NewsEntity;

public class NovelCommentListActivity extends BaseActivity implements CyCommentCallback {
    public static final int TAB_HOT_COMMENT = 0;
    public static final int TAB_RECOMMEND_COMMENT = 1;// 推荐留言
    private View tabContainer, backBtn;
    private View tabHotView, mCommentRed, tabRecommendView;
    private NovelHotCommentFrag novelHotCommentFrag;
    private NovelRecommendCommentFrag novelRecommendCommentFrag;
    private NewsEntity entity;
    private NovelCommentController cyCommentController;
    /**
     * Index of the tab now shown; it starts at 0, which equals TAB_HOT_COMMENT, until tabSwitch
     * sets it, and refresh uses it to pick the fragment to reload.
     */
    private int currentTab;

    private String KEY_FROM = null;
    /**
     * Set in onPause and cleared in onResume, so isForground is true only while the screen is
     * resumed.
     */
    private boolean activityPaused;

    public static void gotoAct(NewsEntity entity, Context context,
                               CommentParams params) {
        // Shortest overload: both isAfterCommentSuccess and autoShowCommentDialog default to
        // false.
        gotoAct(entity, context, params, false, false);
    }

    public static void gotoAct(NewsEntity entity, Context context, CommentParams params,
                               boolean autoShowCommentDialog) {
        // Forwards with isAfterCommentSuccess fixed to false.
        gotoAct(entity, context, params, false, autoShowCommentDialog);
    }

    public static void gotoAct(NewsEntity entity, Context context, CommentParams params,
                               boolean isAfterCommentSuccess, boolean autoShowCommentDialog) {
        // Any failure while building or starting the intent is caught and only printed, so a
        // failed navigation is silent to the caller.
        try {
            Bundle bundle = new Bundle();
            bundle.putSerializable("news", entity);
            bundle.putParcelable("params", params);
            bundle.putBoolean(NovelHotCommentFrag.KEY_IS_AFTER_COMMENT_SUCCESS,
                    isAfterCommentSuccess);
            bundle.putBoolean(NovelHotCommentFrag.KEY_AUTO_SHOW_COMMENT_DIALOG,
                    autoShowCommentDialog);
            Intent intent = new Intent(context, NovelCommentListActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
            // overridePendingTransition exists only on Activity, so a plain Context starts the
            // screen with the default animation.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(
                        R.anim.activity_in_from_right, R.anim.no_move);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_comment_list);
        // The controller is created before the entity check, so it exists even when the screen
        // finishes at once, and onDestroy can release it.
        initCommentController();
        Intent intent = getIntent();
        entity = (NewsEntity) intent.getSerializableExtra("news");
        // Without the serialized entity there is nothing to show; finish and return before any
        // view or fragment is touched.
        if (entity == null) {
            finish();
            return;
        }
        initView();
        initFragment(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityPaused = false;
    }

    public boolean isForground() {
        return !activityPaused;
    }

    private void initFragment(Intent intent) {
        try {
            FragmentManager manager = getSupportFragmentManager();
            // Fragments are looked up by their class-name tag, the same tag used when they are
            // added, so a recreated activity reuses the fragments the FragmentManager restored
            // instead of stacking new ones.
            novelHotCommentFrag = (NovelHotCommentFrag) manager.findFragmentByTag(NovelHotCommentFrag.class.getName());
            if (novelHotCommentFrag == null) {
                // The launch extras are passed on into the hot fragment's arguments.
                novelHotCommentFrag = NovelHotCommentFrag.newInstance(entity,
                        (CommentParams) intent.getParcelableExtra("params"),
                        intent.getBooleanExtra(NovelHotCommentFrag.KEY_IS_AFTER_COMMENT_SUCCESS, false),
                        intent.getBooleanExtra(NovelHotCommentFrag.KEY_AUTO_SHOW_COMMENT_DIALOG, false));
            }
            novelRecommendCommentFrag = (NovelRecommendCommentFrag) manager.findFragmentByTag(NovelRecommendCommentFrag.class.getName());
            if (novelRecommendCommentFrag == null) {
                novelRecommendCommentFrag = NovelRecommendCommentFrag.newInstance(entity);
            }
            // The starting tab comes from an int extra and falls back to the hot tab when the
            // extra is absent.
            tabSwitch(getIntent().getIntExtra(KEY_FROM, TAB_HOT_COMMENT));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void initView() {
        tabContainer = findViewById(R.id.sub_title);
        tabHotView = findViewById(R.id.send_comment_ll);
        tabRecommendView = findViewById(R.id.get_comment_ll);
        // For sortOrder 2 or 4 the tab bar is hidden entirely, leaving only the starting tab
        // reachable.
        if (2 == entity.sortOrder || 4 == entity.sortOrder) {
            tabContainer.setVisibility(View.GONE);
        } else {
            tabContainer.setVisibility(View.VISIBLE);
        }
        mCommentRed = findViewById(R.id.get_comment_red);
        // 推荐留言已查看过则隐藏红点
        if (ReaderPrefs.getInstance().getBoolean(
                "recommend_comment_new_shown", false)) {
            hideCommentRed();
        }

        View commentRefresh = findViewById(R.id.refresh_second);
        commentRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        backBtn = findViewById(R.id.back_second);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tabHotView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tabSwitch(TAB_HOT_COMMENT);
            }
        });
        tabRecommendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the recommend tab clears the red dot and stores the seen flag before
                // switching.
                hideCommentRed();
                tabSwitch(TAB_RECOMMEND_COMMENT);
            }
        });
    }

    private void refresh() {
        // Any index other than TAB_RECOMMEND_COMMENT, including the initial 0, refreshes the hot
        // fragment.
        if (TAB_RECOMMEND_COMMENT == currentTab) {
            novelRecommendCommentFrag.onRefreshClick();
        } else {
            novelHotCommentFrag.onRefreshClick();
        }
    }

    /**
     * Public so other code can clear the dot; the preference write makes the dot stay hidden on
     * later launches, as checked in initView.
     */
    public void hideCommentRed() {
        mCommentRed.setVisibility(View.GONE);
        ReaderPrefs.getInstance().putBoolean(
                "recommend_comment_new_shown", true);
    }

    @Override
    public NovelCommentController getCyCommentController() {
        // Lazy init here means a fragment can ask for the controller even if it runs before
        // onCreate's own init.
        initCommentController();
        return cyCommentController;
    }

    private void initCommentController() {
        if (cyCommentController == null)
            cyCommentController = new NovelCommentController(this);
    }

    private void tabSwitch(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Unknown indexes add nothing to the transaction, but the empty transaction is still
        // committed and currentTab still takes the index.
        switch (index) {
            case TAB_HOT_COMMENT:
                showHotCommentFrag(transaction);
                break;
            case TAB_RECOMMEND_COMMENT:
                showRecommendCommentFrag(transaction);
                break;
            default:
                break;
        }
        // commitAllowingStateLoss lets a switch happen after state is saved;
        // executePendingTransactions then applies it right away, so the fragment is added and
        // shown before the tab styling and currentTab change and before any refresh reaches it.
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        switchBottomStyle(index);
        setCurrentTab(index);
    }

    private void setCurrentTab(int index) {
        currentTab = index;
    }

    private void switchBottomStyle(int index) {
        switch (index) {
            case TAB_HOT_COMMENT:
                tabHotView.setSelected(true);
                tabRecommendView.setSelected(false);
                break;
            case TAB_RECOMMEND_COMMENT:
                tabHotView.setSelected(false);
                tabRecommendView.setSelected(true);
                break;
            default:
                break;
        }
    }

    private void showRecommendCommentFrag(FragmentTransaction transaction) {
        // addHotCommentFrag adds the recommend fragment when it is not yet added, so it can then
        // be shown in the same transaction.
        addHotCommentFrag(transaction);
        hideFragments(transaction, novelHotCommentFrag);
        transaction.show(novelRecommendCommentFrag);
        // Each tab switch sends its own stats action pair.
        DataSend.sendAction("49", "62");
    }

    private void showHotCommentFrag(FragmentTransaction transaction) {
        // addRecommendCommentFrag adds the hot fragment when it is not yet added, so show below
        // acts on an attached fragment.
        addRecommendCommentFrag(transaction);
        hideFragments(transaction, novelRecommendCommentFrag);
        transaction.show(novelHotCommentFrag);
        DataSend.sendAction("49", "61");
    }

    private void hideFragments(FragmentTransaction transaction, Fragment... fragments) {
        if (fragments == null || fragments.length < 1) {
            return;
        }
        for (Fragment fragment : fragments) {
            // Null entries are skipped so a fragment that failed to be created does not break the
            // transaction.
            if (fragment == null) {
                continue;
            }
            transaction.hide(fragment);
        }
    }

    private void addRecommendCommentFrag(FragmentTransaction transaction) {
        // Adds the hot fragment under its class-name tag, matching the lookup in initFragment.
        if (!novelHotCommentFrag.isAdded()) {
            transaction.add(R.id.content, novelHotCommentFrag, NovelHotCommentFrag.class.getName());
        }
    }

    private void addHotCommentFrag(FragmentTransaction transaction) {
        // Adds the recommend fragment under its class-name tag, matching the lookup in
        // initFragment.
        if (!novelRecommendCommentFrag.isAdded()) {
            transaction.add(R.id.content, novelRecommendCommentFrag, NovelRecommendCommentFrag.class.getName());
        }
    }

    @Override
    public void onSubmitCommentSuccess() {
        // A submitted comment reloads only the hot fragment's list.
        novelHotCommentFrag.refreshCommentAfterSubmit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The original entity is copied into the result intent before handing it to the
            // controller; a null data intent throws inside the try and is only printed, so the
            // controller then sees nothing.
            Bundle bundle = new Bundle();
            bundle.putSerializable("news",
                    getIntent().getSerializableExtra("news"));
            data.putExtras(bundle);
            cyCommentController.handleActivityResult(requestCode, resultCode,
                    data);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller may be null only if onCreate did not run far enough; otherwise it is
        // released here.
        if (cyCommentController != null) {
            cyCommentController.release();
        }
    }
}
