/*
 * Inflates one task row from credit_task_view and fills it from a CreditTask: icon, title, reward
 * label, selected state, action button text and description. Button clicks and row clicks both go
 * to the TaskActionListener with the last bound task, so a click before any bind passes null. The
 * description takes one of three forms: the hidden task's daily count, a multi-stage task's stage
 * list with a progress counter, or a fixed line per task name.
 */
package com.evrovan.credit.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.utils.Pair2;
import com.evrovan.webview.R;

public class CreditTaskView {

    private final ImageView icon;
    private final TextView nameView;
    private final TextView creditView;
    private final View view;
    private final TextView descView;
    private final TextView completeButton;

    /**
     * Last task bound or set, which both click handlers pass to the listener.
     */
    private CreditTask task;
    private TaskActionListener listener;

    /**
     * Inflating with a null parent drops the root's layout params, and the lint warning for that
     * is suppressed.
     */
    @SuppressLint("InflateParams")
    CreditTaskView(Context context, TaskActionListener listener) {
        this.listener = listener;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.credit_task_view, null);

        icon = (ImageView) view.findViewById(R.id.iv_icon);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        creditView = (TextView) view.findViewById(R.id.tv_credit);
        descView = (TextView) view.findViewById(R.id.tv_task_des);

        completeButton = (TextView) view.findViewById(R.id.tv_complete_btn);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CreditTaskView.this.listener != null) {
                    CreditTaskView.this.listener.onCompleteBtnClick(task);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CreditTaskView.this.listener != null) {
                    CreditTaskView.this.listener.onTaskViewClick(task);
                }
            }
        });
    }

    /**
     * A null task is ignored and the view keeps its previous content. Exceptions are swallowed,
     * which can leave the view partly updated.
     */
    public void bind(CreditTask task) {
        try {
            if (task != null) {
                this.task = task;

                // The icon resource id is taken from the task's userHash field.
                icon.setImageResource(this.task.userHash);
                nameView.setText(task.title);

                // The invite-code task shows a "+补签卡" label; every other task shows "+" plus
                // getMaxCredits() plus "积分".
                String credit = task.getTaskName().equals("fill_in_invite_code") ? "+补签卡" : "+" + task.getMaxCredits() + "积分";
                creditView.setText(credit);
                view.setSelected(task.isAvailable());

                // 按钮点击,和文字显示
                completeButton.setEnabled(!task.isAvailable());
                // isAvailable true means done: the button reads "已完成" and is disabled. Both
                // branches reset enabled, overriding the call just above.
                if (task.isAvailable()) {
                    completeButton.setText("已完成");
                    completeButton.setEnabled(false);
                } else {
                    if (task.getTaskName().equals("hidden_task")) {
                        completeButton.setText("看线索");
                    } else if (task.hasMultipleStages()) {
                        // A multi-stage task reads "去完成" until at least one stage is completed,
                        // then "继续".
                        completeButton.setText(task.completedStages <= 0 ? "去完成" : "继续");
                    } else {
                        completeButton.setText("去完成");
                    }
                    completeButton.setEnabled(true);
                }

                CharSequence desc = buildDescription(task);
                descView.setText(desc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example for the hidden task with maxTaskCount 3, credits 10 and count 1:
     * "每天有3个隐藏任务，每个任务可得10积分，最多可得30积分（1/3）", with the "1" coloured orange.
     */
    private CharSequence buildDescription(CreditTask task) {
        CharSequence desc;
        if ("hidden_task".equals(task.getTaskName())) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            desc = ssb;
            ssb.append("每天有" + CreditTaskManager2.maxTaskCount + "个隐藏任务")
                    .append("，每个任务可得" + task.credits + "积分")
                    .append("，最多可得" + task.credits * CreditTaskManager2.maxTaskCount + "积分")
                    .append("（");
            int start = ssb.length();
            ssb.append(task.count + "");
            int end = ssb.length();
            ssb.append("/" + CreditTaskManager2.maxTaskCount + "）");
            ssb.setSpan(new ForegroundColorSpan(0xFFFF6900), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (task.hasMultipleStages()) {
            // Each stage pair lists first as times and second as credits, joined by commas. For
            // example, (1,5),(3,10) gives "1次可得5积分，3次可得10积分".
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            desc = ssb;
            int N = task.stages.size();
            for (int i = 0; i < N; i++) {
                Pair2<Integer, Integer> stage = task.stages.get(i);
                ssb.append(stage.first.intValue() + "次可得" + stage.second.intValue() + "积分");
                if (i + 1 == task.completedStages) {
                    int nPair = stage.first;
                }
                if (i < N - 1) {
                    ssb.append("，");
                } else if (i == N - 1) {
                    int nMaxPair = stage.first;
                }
            }
            // The "（startHour/endHour）" counter is added only when endHour is positive, with
            // startHour coloured orange.
            if (task.endHour > 0) {
                ssb.append("（");
                int start = ssb.length();
                ssb.append(task.startHour + "");
                int end = ssb.length();
                ssb.append("/" + task.endHour + "）");
                ssb.setSpan(new ForegroundColorSpan(0xFFFF6900), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else {
            switch (task.getTaskName()) {
                case "use_reader":
                    desc = "点击阅读模式按钮进入阅读器";
                    break;
                case "open_push":
                    desc = "打开系统通知权限";
                    break;
                case "activity_share":
                    desc = "点击去完成后分享活动";
                    break;
                case "read_cartoon":
                    desc = "进入漫画频道中阅读漫画";
                    break;
                case "pub_comment":
                    desc = "认真评论文章或者小说";
                    break;
                case "novel_add_new":
                    desc = "进入书城添加喜欢的小说至书架";
                    break;
                case "fill_in_invite_code":
                    desc = "填写好友邀请码";
                    break;
                case "voice_search":
                    desc = "进入首页完成语音搜索";
                    break;
                case "fill_in_usr_interest":
                    desc = "完善阅读兴趣，即享个性化服务";
                    break;
                case "sub_vr":
                    desc = "进入关注频道中关注感兴趣内容";
                    break;
                // Task names without their own case fall back to this fixed text.
                default:
                    desc = "还没有文案";
                    break;

            }
        }
        return desc;
    }

    /**
     * bind ignores null, so setTask(null) clears the task given to click listeners while the view
     * still shows the old one.
     */
    public void setTask(CreditTask task) {
        this.task = task;
        bind(task);
    }

    public View getView() {
        return view;
    }

    public interface TaskActionListener {
        void onCompleteBtnClick(CreditTask task);

        void onTaskViewClick(CreditTask task);
    }
}
