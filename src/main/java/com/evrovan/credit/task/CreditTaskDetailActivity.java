/*
 * Shows one credit task handed over as an Intent extra and lets the user act on it.
 * gotoTaskDetailActivity packs the task as a Serializable extra, and onCreate reads it back,
 * closes the screen when it is absent, and otherwise binds the views and fills them through
 * refreshView. The action button picks a target by task name: it either opens another screen and
 * finishes this one, or, for task "4", starts the task through CreditTaskManager2 and redraws when
 * completeResultListener reports success. refreshView writes into the view fields, so initView
 * must run before it.
 */
package com.evrovan.credit.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.app.stat.ActionLogger;
import com.evrovan.app.stat.EventTracker;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.titlebarnew.TitleBar;
import com.evrovan.reader.BookRackActivity;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.sgsa.novel.R;

public class CreditTaskDetailActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_CREDIT_TASK = "key_credit_task";

    /**
     * The task on screen. It is set in onCreate and replaced only by a non-null lookup in
     * completeResultListener, and onActionBtnClick reads its task name.
     */
    CreditTask mCreditTask;
    private TextView btnAction;
    private TextView name;
    private TextView credit;
    private TextView frequency;
    private TextView description;
    private LinearLayout hintsContainer;

    /**
     * Passed to CreditTaskManager2.startTaskWithCallback for task "4" only. A failure leaves the
     * screen as it was.
     */
    TaskCallback completeResultListener = new TaskCallback() {
        @Override
        public void onSuccess(String userId, String taskName) {
            // The stored task, which the server's answer updated, replaces the shown task, and the
            // whole screen is redrawn from it. A null lookup keeps the previous task, so the previous
            // views stay as they are.
            CreditTask parsed = CreditTaskManager2.getTask(taskName);
            if (parsed != null) {
                mCreditTask = parsed;
            }
            refreshView(mCreditTask);
        }

        @Override
        public void onFailure(String userId, String taskName) {
        }
    };

    /**
     * 进入activity的方法
     */
    public static void gotoTaskDetailActivity(Context context, CreditTask normalTask) {
        Intent intent = new Intent(context, CreditTaskDetailActivity.class);
        intent.putExtra(KEY_CREDIT_TASK, normalTask);
        // A BaseActivity can start the screen with its default animation. Any other context, such
        // as the application context, has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed
        // to start an activity from it.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivityWithDefaultAnim(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCreditTask = (CreditTask) getIntent()
                .getSerializableExtra(KEY_CREDIT_TASK);
        // Without the extra there is nothing to show, so the activity closes before
        // setContentView. The view fields stay null, which is why refreshView is only called in
        // the else branch.
        if (mCreditTask == null) {
            finish();
        } else {
            setContentView(R.layout.activity_credit_task_detail);
            initView();
            refreshView(mCreditTask);
            ActionLogger.log("33", "33");
            EventTracker.track("33");
        }
    }

    private void initView() {
        initTitleBar();
        name = (TextView) findViewById(R.id.tv_name);
        credit = (TextView) findViewById(R.id.tv_credit);
        frequency = (TextView) findViewById(R.id.tv_frequency);
        description = (TextView) findViewById(R.id.tv_description);
        hintsContainer = (LinearLayout) findViewById(R.id.ll_task_hint_container);
        btnAction = (TextView) findViewById(R.id.tv_action_btn);
        btnAction.setOnClickListener(this);
    }

    private void initTitleBar() {
        ViewGroup titleBarContainer = (ViewGroup) findViewById(R.id.title_bar_container);
        TitleBar titleBar = new TitleBar(this, TitleBar.TitleBarStyle.NORMAL, titleBarContainer) {
            @Override
            public void onBack() {
                onBackBtnClick();
            }
        };
        titleBar.back().title("积分任务");
    }

    /**
     * A null task is ignored. A progress of 1 shows the one-time label and 2 shows the once-a-day
     * label. Any other value leaves the frequency text as it already was.
     */
    private void refreshView(CreditTask creditTask) {
        if (creditTask != null) {
            name.setText(creditTask.title);
            credit.setText(creditTask.credits + "");
            switch (creditTask.progress) {
                case 1:
                    frequency.setText("一次性");
                    break;
                case 2:
                    frequency.setText("每日一次");
                    break;
                default:
                    break;
            }
            description.setText(creditTask.iconUrl);

            // When isAvailable() is true, the button shows the completed text and is disabled, so
            // onActionBtnClick cannot fire. Otherwise the button shows the task's description and
            // can be clicked.
            if (creditTask.isAvailable()) {
                btnAction.setText("已完成");
                btnAction.setEnabled(false);
            } else {
                btnAction.setText(creditTask.description);
                btnAction.setEnabled(true);
            }
            refreshHintsView(creditTask);
        }
    }

    private void refreshHintsView(CreditTask creditTask) {
        // The container is cleared first so that a redraw after completeResultListener does not
        // duplicate rows. One row is added per rewards entry, in list order.
        hintsContainer.removeAllViews();
        for (TaskCount hint : creditTask.rewards) {
            View taskView = getHintView(hint);
            hintsContainer.addView(taskView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_btn:
                onBackBtnClick();
                break;
            case R.id.tv_action_btn:
                onActionBtnClick();
                break;
        }
    }

    private void onActionBtnClick() {
        // Each navigation case finishes this screen after starting the next one, so going back
        // skips it. Case "4" keeps the screen open so the callback can redraw it. Unmatched names
        // do nothing.
        switch (mCreditTask.getTaskName()) {
            case "read_wxarticle":
                EntryActivity.backToEntry(this, 1, 105, false);
                finish();
                break;
            case "read_authorisednovel":
                BookRackActivity.gotoBookrackActivityAndShowTargetTab(this, 2);
                finish();
                break;
            case "voice_search":
            case "photo_shopping":
                EntryActivity.backToEntry(this, 0, 105, false);
                finish();
                break;
            case "add_card":
                EntryActivity.backToEntry(this, 0, 105);
                finish();
                break;
            case "use_reader":
                Intent intent = new Intent(this, SogouSearchActivity.class);
                intent.putExtra("key.from", 27);
                intent.putExtra("key.search.words", "大主宰");
                startActivityWithDefaultAnim(intent);
                finish();
                break;
            case "4":
                CreditTaskManager2.startTaskWithCallback(this, "4", completeResultListener);
                break;
            default:
                break;
        }
        // This runs after the switch for every click, whichever branch was taken, including
        // unmatched names.
        ActionLogger.log("33", "34");
        EventTracker.track("34");
    }

    public void onBackBtnClick() {
        finish();
    }

    @Override
    protected boolean onBackKeyDown() {
        // The back key and the title bar's back both end in finish(). Returning true marks the key
        // as handled.
        onBackBtnClick();
        return true;
    }

    public View getHintView(TaskCount hint) {
        // The row is inflated with no parent, so its size comes from the LayoutParams given in
        // refreshHintsView.
        View view = LayoutInflater.from(this).inflate(R.layout.credit_task_hint_view, null);
        TextView hintView = (TextView) view.findViewById(R.id.tv_hint);
        ImageView iconView = (ImageView) view.findViewById(R.id.iv_icon);
        hintView.setText(hint.label);
        // A count above zero is passed to setImageResource and the icon is shown. Zero or less
        // hides the icon with GONE, so it takes no space.
        if (hint.count > 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(hint.count);
        } else {
            iconView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public boolean isShowImgShadow() {
        return false;
    }
}
