/*
 * Shows the detail page for one credit task taken from the launching intent.
 * gotoTaskDetailActivity puts the Serializable task into the extras and starts the activity with
 * the base default animation, or adds the new-task flag when the context is not a BaseActivity.
 * onCreate finishes at once without a task. Otherwise it inflates the layout, fills the views in
 * initView and logs one analytics event per creation. initTitleBar must run before initView sets
 * the title, because the title bar object is created there. Back clicks, the back key and the back
 * button all finish the activity.
 */
package com.evrovan.credit.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.webview.R;

public class CreditHideTaskDetailActivity extends BaseActivity implements View.OnClickListener {

    CreditTask task;
    private TitleBar titlebar;

    private LinearLayout hintsContainer;

    public static final String KEY_CREDIT_TASK = "key_credit_task";

    public static void gotoTaskDetailActivity(Context context, CreditTask task) {
        Intent intent = new Intent(context, CreditHideTaskDetailActivity.class);
        intent.putExtra(KEY_CREDIT_TASK, task);
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).startActivityWithDefaultAnim(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Finishing before setContentView means none of the views below are looked up when the
        // task extra is missing.
        task = (CreditTask) getIntent().getSerializableExtra(KEY_CREDIT_TASK);
        if (task == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_credit_hide_task_detail);

        initView();

        DataSend.sendLogWithValue("33", "33", "2");
        UmengStat.onEvent("33");
    }

    private void initTitleBar(){
        ViewGroup titleBarRoot = (ViewGroup) findViewById(R.id.title_bar_container);
        titlebar = new TitleBar(CreditHideTaskDetailActivity.this, 0, titleBarRoot) {
            @Override
            public void onBack() {
                CreditHideTaskDetailActivity.this.onBackBtnClick();
            }
        };
        // This fixed title is replaced by task.title in initView.
        titlebar.back().title("积分任务");
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        initTitleBar();

        TextView creditView = (TextView) findViewById(R.id.tv_credit);
        TextView frequencyView = (TextView) findViewById(R.id.tv_frequency);
        TextView hintView = (TextView) findViewById(R.id.tv_hint);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        TextView progressNumView = (TextView) findViewById(R.id.tv_progress_num);
        TextView descriptionView = (TextView) findViewById(R.id.tv_description);
        hintsContainer = (LinearLayout) findViewById(R.id.ll_task_hint_container);


        titlebar.setTitle(task.title);
        creditView.setText(task.credits + "积分");
        // progress 1 gives a one-time label. progress 2 gives a per-day label when type is 1 or 2.
        // Any other pair leaves the layout's own text.
        switch (task.progress) {
            case 1:
                frequencyView.setText("一次性");
                break;
            case 2:
                switch (task.type) {
                    case 1:
                        frequencyView.setText("每日1次");
                        break;
                    case 2:
                        frequencyView.setText("每日3次");
                        break;
                }
                break;
        }

        hintView.setText(task.tag);

        final int count = task.count;
        // The bar's maximum comes from a shared static in CreditTaskManager2, not from the task.
        // For example, count 2 with maxTaskCount 5 fills two fifths and shows "2/5".
        final int maxCount = CreditTaskManager2.maxTaskCount;
        progressBar.setMax(maxCount);
        progressBar.setProgress(count);
        progressNumView.setText(count + "/" + maxCount);

        descriptionView.setText(task.iconUrl);

        initHintsView();
    }

    private void initHintsView() {
        // Adds one full-width row per reward, in list order.
        for (TaskCount h : task.rewards) {
            View v = getHintView(h);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            hintsContainer.addView(v, lp);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back_btn:
                onBackBtnClick();
                break;
        }
    }

    public void onBackBtnClick() {
        finish();
    }

    @Override
    protected boolean onBackKeyDown() {
        onBackBtnClick();
        // Returning true means the key is handled here and not passed on.
        return true;
    }

    public View getHintView(TaskCount hint) {
        View v = LayoutInflater.from(this).inflate(R.layout.credit_task_hint_view, null);
        TextView tvHint = (TextView) v.findViewById(R.id.tv_hint);
        ImageView ivIcon = (ImageView) v.findViewById(R.id.iv_icon);
        tvHint.setText(hint.label);
        // A positive count is used as the drawable resource for the icon. Zero or less hides the
        // icon and its space.
        if (hint.count > 0) {
            ivIcon.setVisibility(View.VISIBLE);
            ivIcon.setImageResource(hint.count);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
        return v;
    }
    @Override
    public boolean isShowImgShadow() {
        return false;
    }
}
