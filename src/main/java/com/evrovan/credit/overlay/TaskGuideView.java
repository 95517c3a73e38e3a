/*
 * Shows a guide popup for one credit task inside a FullscreenOverlayWindow and sends the user to
 * where the task can be done. show picks a layout by task type, inflates it into the overlay's
 * root container, and binds the title, step progress and reward hints through bindTask and
 * bindHints. It then attaches that root as the window and plays fade and slide-in animations. The
 * action button dispatches on the task name in onTaskAction, and most routes then dismiss. hide
 * detaches the layout listener, clears animations, removes the window and drops overlay and
 * activity, so a later show builds a new overlay.
 */
package com.evrovan.credit.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.PushPromptDialog;
import com.evrovan.cartoon.CartoonHomeActivity;
import com.evrovan.credit.CreditApi;
import com.evrovan.credit.InviteCodeActivity;
import com.evrovan.credit.interest.InterestActivity;
import com.evrovan.credit.interest.InterestManager;
import com.evrovan.credit.task.CreditTask;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.credit.task.TaskCallback;
import com.evrovan.credit.task.TaskCount;
import com.evrovan.credit.task.TaskStepView;
import com.evrovan.focus.allfocus.AllFocusActivity;
import com.evrovan.reader.BookRackActivity;
import com.evrovan.search.BrowserActivity2;
import com.evrovan.search.card.item.HintItem;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.search.result.SuggestionActivity;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.NotificationHelper;
import com.evrovan.utils.Pair2;
import com.evrovan.webview.R;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskGuideView {

    /**
     * Set by show and nulled by hide, together with overlay.
     */
    private BaseActivity activity;

    /**
     * The view LayoutInflater returns, which with a parent is the overlay's container itself;
     * bindTask looks up the step containers inside it.
     */
    private View guideView;
    private PopupContainer overlay;
    private TextView taskName;
    private TextView description;
    private LinearLayout hintContainer;
    private TextView actionButton;
    private View alphaView;
    private View transView;

    public void show(BaseActivity activity, CreditTask task) {
        this.activity = activity;
        // The first show creates the overlay with animation on, so it runs in fullscreen mode on
        // API 23 and newer.
        ensureContainer();
        final ViewGroup parent = overlay.createRootView(activity);
        // The stats value follows the same type order as createGuideView: multi-stage first, then
        // hidden_task, then a normal task.
        if (task.hasMultipleStages()) {
            //有多阶段
            DataSend.sendLogWithValue("33", "33", "1");
        } else if ("hidden_task".equals(task.getTaskName())) {
            //隐藏任务
            DataSend.sendLogWithValue("33", "33", "2");
        } else {
            //普通单阶段任务
            DataSend.sendLogWithValue("33", "33", "0");
        }
        // Because the layout is inflated into parent, root is that same container, and
        // OverlayWindow uses it directly as its window view.
        final View root = createGuideView(activity, task, parent);
        onContentLayout(activity);
        // The listener is created once per TaskGuideView and reused, so it keeps the activity
        // passed to the first show; hide removes it from the content view.
        if (layoutChangeListener == null) {
            layoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    onContentLayout(activity);
                }
            };
        }
        activity.findViewById(android.R.id.content).addOnLayoutChangeListener(layoutChangeListener);

        // Null layout params are allowed because root is a KeyDispatchLayout, and OverlayWindow's
        // path for that type ignores them.
        overlay.attach(activity, root, null);
        playEntryAnimations();
    }

    private View.OnLayoutChangeListener layoutChangeListener;

    private void onContentLayout(BaseActivity activity) {
    }

    private void ensureContainer() {
        if (overlay == null) {
            overlay = new FullscreenOverlayWindow();
            overlay.setAnimated(true);
        }
    }

    private void playEntryAnimations() {
        //背景渐现
        fadeInAnimation();
        //内容上移显示
        slideInAnimation();
    }

    /**
     * Does nothing once the popup is gone; otherwise it starts login with the given action id.
     */
    private void requestShare(int actionId) {
        if (!isShowing()) {
            return;
        }
        LoginManager.getInstance().loginFromActivity(activity, actionId);
    }

    /**
     * @return true - 已登录、false - 未登录
     */
    private boolean ensureShareEnabled(int actionId) {
        if (LoginManager.getInstance().isLoggedIn()) {
            return true;
        } else {
            requestShare(actionId);
            return false;
        }
    }

    private void onTaskAction(CreditTask task) {
        // These logs fire before the showing and login checks, so they are sent even when the tap
        // leads nowhere.
        if (!LoginManager.getInstance().isLoggedIn()) {
            DataSend.sendLogWithValue("33", "34", "1");
        } else if (!task.isAvailable()) {
            DataSend.sendLogWithValue("33", "34", "0");
        }
        if ("activity_share".equals(task.getTaskName())) {
            DataSend.sendLogPair("33", "113");
        }
        // A logged-out user gets a login request with action id 31 instead of the task route, and
        // the popup stays open.
        if (!isShowing() || !ensureShareEnabled(31)) {
            return;
        }
        // Most routes open another screen and dismiss. The names 4, fill_in_invite_code and
        // fill_in_usr_interest, and any unknown name, leave the popup open.
        switch (task.getTaskName()) {
            case "photo_shopping":
            case "photo_voice_etc": {
                EntryActivity.backToEntry(activity, 0, 105, false);
                dismiss();
                break;
            }
            case "read_wxarticle":
            case "read_wxarticle_stage": {
                EntryActivity.backToEntry(activity, 1, 105, false);
                dismiss();
                break;
            }
            case "sub_cartoon_stage":
            case "sub_cartoon":
            case "read_cartoon": {
                //跳转漫画频道
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    CartoonHomeActivity.startAct(activity, 2);
                    dismiss();
                } else {
                    ToastUtils.showToast(SogouApplication.getInstance(), "网络连接失败，稍后重试");
                    return;
                }
                break;
            }
            case "voice_search":
                //语音搜索
                EntryActivity.backToEntry(activity, 5, 105, false);
                dismiss();
                break;
            case "search_stage": {
                //搜索
                Intent intent = new Intent(activity, SuggestionActivity.class);
                intent.putExtra("key.from", 309);
                intent.putExtra("search.source.from", 0);
                // A configured string becomes the search bar hint; with null, the suggestion page
                // opens without one.
                String hint = CreditApi.getTaskUrl("search_stage");
                if (hint != null) {
                    HintItem hintItem = new HintItem();
                    hintItem.setText(hint);
                    hintItem.setReal(hint);
                    hintItem.setChannel(5);
                    intent.putExtra("bar_hint", hintItem);
                }
                activity.startActivity(intent);
                dismiss();
                break;
            }
            case "add_card": {
                EntryActivity.backToEntry(activity, 0, 105);
                dismiss();
                break;
            }
            case "4": {
                CreditTaskManager2.startTaskWithCallback(activity, "4", null);
                break;
            }
            case "read_authorisednovel":
            case "novel_add_new": {
                //跳转书架
                BookRackActivity.gotoBookrackActivityAndShowTargetTab(activity, 2);
                dismiss();
                break;
            }
            case "use_reader": {
                Intent intent = new Intent(activity, SogouSearchActivity.class);
                intent.putExtra("key.from", 309);
                String hint = CreditApi.getTaskUrl("use_reader");
                // Without a configured word, a fixed default search term is used.
                intent.putExtra("key.search.words", hint == null ? "大主宰" : hint);
                activity.startActivityWithDefaultAnim(intent);
                dismiss();
                break;
            }
            case "sub_vr":
                AllFocusActivity.gotoActivity(activity);
                dismiss();
                break;
            case "open_push": {
                // If notifications are off, dismissal waits until the user accepts the prompt.
                // Accepting opens the system settings and registers taskListener for the task
                // result.
                if (NotificationHelper.areNotificationsEnabled(activity)) {
                    CreditTaskManager2.startTask(activity, "open_push");
                    dismiss();
                } else {
                    //弹框
                    PushPromptDialog.showPushPrompt(activity, new PushPromptDialog.PushPromptListener() {
                        @Override
                        public void onAccept() {
                            NotificationHelper.openNotificationSettings(activity);
                            CreditTaskManager2.startTaskWithCallback(activity, "open_push", taskListener);
                            dismiss();
                        }
                    });
                }
                break;
            }
            case "activity_share": {
                BrowserActivity2.openShareActivity(activity, task.extra);
                dismiss();
                break;
            }
            case "pub_comment": {
                EntryActivity.backToEntry(activity, 1, 105);
                dismiss();
                break;
            }
            case "fill_in_invite_code": {
                //邀请
                InviteCodeActivity.startAct(activity, 1, 1);
                break;
            }
            case "fill_in_usr_interest": {
                //兴趣卡
                DataSend.sendLogPair("67", "57");
                InterestActivity.openAct(activity,
                        InterestManager.getInstance().loadGender());
                break;
            }
            default:
                break;
        }

    }

    /**
     * Acts only while the popup is still showing, since bindTask writes into the views of the
     * current guide layout; failures change nothing.
     */
    private TaskCallback taskListener = new TaskCallback() {

        @Override
        public void onSuccess(String userId, String taskName) {
            if (isShowing()) {
                // The task is looked up by its name. bindTask ignores a null result.
                bindTask(CreditTaskManager2.getTask(taskName));
            }
        }

        @Override
        public void onFailure(String userId, String taskName) {
        }
    };

    @SuppressLint("RtlHardcoded")
    private void bindTask(CreditTask task) {
        if (task == null) {
            return;
        }
        // Only multi-stage and hidden tasks draw the step bar, and both containers are cleared
        // first so that rebinding does not stack a second row.
        if (task.hasMultipleStages() || "hidden_task".equals(task.getTaskName())) {
            LinearLayout llTaskRewardStepContainer = guideView.findViewById(R.id.ll_task_reward_step_container);
            LinearLayout llTaskRewardStepContainer2 = guideView.findViewById(R.id.ll_task_reward_step_container2);
            llTaskRewardStepContainer2.removeAllViews();
            llTaskRewardStepContainer.removeAllViews();

            List<Pair2<Integer, Integer>> stepList;
            if ("hidden_task".equals(task.getTaskName())) {
                // Hidden tasks have no stage list. completedStages is overwritten with count, and
                // maxTaskCount identical steps are built, each pairing its 1-based index with the
                // task's credits; for example, maxTaskCount 3 and credits 10 give (1,10), (2,10),
                // (3,10).
                task.completedStages = task.count;
                stepList = new ArrayList<>();
                for (int i = 0; i < CreditTaskManager2.maxTaskCount; i++) {
                    stepList.add(new Pair2<>(i + 1, task.credits));
                }
            } else {
                stepList = task.stages;
            }

            for (int i = 0; i < stepList.size(); i++) {
                //连接条
                boolean select = i < task.completedStages;
                if (i > 0) {
                    // Connectors go only between steps: each is 5dp tall, shares leftover width by
                    // weight and has half of 5dp as margin on each side.
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(0, ScreenUtils.dp2px(5.0f));
                    linearLayoutParams.weight = 1;
                    linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                    linearLayoutParams.leftMargin = (int) (ScreenUtils.dp2px(5.0f) / 2.0f);
                    linearLayoutParams.rightMargin = (int) (ScreenUtils.dp2px(5.0f) / 2.0f);
                    View barView = new View(activity);
                    barView.setBackgroundResource(R.drawable.selector_credit_task_progress_bg);
                    barView.setSelected(select);
                    llTaskRewardStepContainer.addView(barView, linearLayoutParams);
                }

                final LinearLayout.LayoutParams params;
                int gravity = Gravity.CENTER;
                // The first step hugs the left, the last hugs the right, and middle steps share
                // the width evenly; a single step takes the first branch and aligns left.
                if (i == 0) {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    gravity = Gravity.LEFT;
                } else if (i == stepList.size() - 1) {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    gravity = Gravity.RIGHT;
                } else {
                    params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.weight = 1;
                }
                TaskStepView taskStepView = new TaskStepView(activity);
                taskStepView.bind(gravity, select, stepList.get(i));
                llTaskRewardStepContainer2.addView(taskStepView.getRootView(), params);
            }
        }
        taskName.setText(task.title);
        description.setText(task.iconUrl);
        // When isAvailable() is true the button shows a fixed completed label and is disabled, so
        // it can reach onTaskAction only while that call returns false.
        if (task.isAvailable()) {
            actionButton.setText("已完成");
            actionButton.setEnabled(false);
        } else {
            actionButton.setText(task.description);
            actionButton.setEnabled(true);
        }
        bindHints(task);
    }

    private void bindHints(CreditTask task) {
        // Cleared first so that repeated binds replace hints rather than append them, with one
        // full-width row per reward.
        hintContainer.removeAllViews();
        for (TaskCount rewardInfo : task.rewards) {
            hintContainer.addView(createHintView(rewardInfo), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private View createHintView(TaskCount rewardInfo) {
        // Inflated without a parent, so the row gets its layout params from bindHints.
        View hintView = LayoutInflater.from(activity).inflate(R.layout.credit_task_hint_view, null);
        TextView hintTextView = hintView.findViewById(R.id.tv_hint);
        ImageView hintImageView = hintView.findViewById(R.id.iv_icon);
        hintTextView.setText(rewardInfo.label);
        // A positive count is used as a drawable resource id for the icon; zero or less hides the
        // icon.
        if (rewardInfo.count > 0) {
            hintImageView.setVisibility(View.VISIBLE);
            hintImageView.setImageResource(rewardInfo.count);
        } else {
            hintImageView.setVisibility(View.GONE);
        }

        return hintView;
    }

    protected View createGuideView(Context context, CreditTask task, ViewGroup parent) {
        // Multi-stage is checked before the hidden_task name, so a multi-stage task named
        // hidden_task still gets the step layout.
        if (task.hasMultipleStages()) {
            //多阶段、（阅读步骤任务）
            guideView = LayoutInflater.from(context).inflate(R.layout.layout_credit_task_step_guide, parent);
        } else if ("hidden_task".equals(task.getTaskName())) {
            //隐藏任务
            guideView = LayoutInflater.from(context).inflate(R.layout.layout_credit_task_hidden_guide, parent);
        } else {
            //普通任务
            guideView = LayoutInflater.from(context).inflate(R.layout.layout_credit_task_guide, parent);
        }
        taskName = guideView.findViewById(R.id.tv_task_name);
        description = guideView.findViewById(R.id.tv_description);
        hintContainer = guideView.findViewById(R.id.ll_task_hint_container);
        actionButton = guideView.findViewById(R.id.tv_action_btn);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTaskAction(task);
            }
        });
        guideView.findViewById(R.id.tv_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Any touch on the background, not only a tap, closes the popup and consumes the event.
        guideView.findViewById(R.id.v_bg).setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });

        // The views must be looked up before bindTask, which writes into taskName, description,
        // hintContainer and actionButton.
        bindTask(task);
        // The entry animations read these, and show starts them after attach.
        alphaView = guideView.findViewById(R.id.alpha_view);
        transView = guideView.findViewById(R.id.trans_view);

        return guideView;
    }

    private void dismiss() {
        hide();
    }

    public boolean isShowing() {
        // False after hide, because hide nulls overlay.
        return overlay != null && overlay.isShowing();
    }

    public void hide() {
        if (overlay != null) {
            // The layout listener is detached and animations are cleared before the window is
            // removed. Afterwards overlay and activity are nulled, so hide does nothing until the
            // next show.
            activity.findViewById(android.R.id.content).removeOnLayoutChangeListener(layoutChangeListener);
            final ViewGroup parent = overlay.createRootView(activity);
            if (parent != null) {
                parent.clearAnimation();
            }
            final ViewGroup animateView = overlay.getAnimatedView();
            if (animateView != null) {
                animateView.clearAnimation();
            }
            overlay.remove();
            overlay = null;
            activity = null;
        }
    }


    /**
     * 背景渐变动画
     */
    private void fadeInAnimation() {
        // Fades every child of alphaView's parent from transparent to opaque over 300 ms as a
        // layout animation.
        ViewGroup parent = (ViewGroup) alphaView.getParent();
        final AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(300);
        parent.setLayoutAnimation(new LayoutAnimationController(alphaAnim));
        parent.startLayoutAnimation();
    }

    /**
     * 内容上移显示
     */
    private void slideInAnimation() {
        ViewGroup parent = (ViewGroup) transView.getParent();
        // If transView has no parent, no slide is played.
        if (parent == null) {
            return;
        }
        // Starts one own height below the final position and moves up to it over 300 ms.
        TranslateAnimation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.00f);
        slideIn.setDuration(300);
        LayoutAnimationController controller = new LayoutAnimationController(slideIn);
        controller.setAnimation(slideIn);
        parent.setLayoutAnimation(controller);
        parent.startLayoutAnimation();
    }
}
