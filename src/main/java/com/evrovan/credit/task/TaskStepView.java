/*
 * Wraps one inflated step item that shows a credit amount and a count, and sets the root's
 * selected state and gravity on each bind.
 */
package com.evrovan.credit.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.utils.Pair2;
import com.evrovan.webview.R;

public class TaskStepView {

    // 积分数目
    private TextView creditNumText;

    // 次数
    private TextView taskNumText;

    private LinearLayout rootView;

    public TaskStepView(Context context) {
        rootView = createView(context);
    }

    /**
     * Inflates without a parent view. Calling it again replaces the stored root and both text
     * views, so getRootView returns the newest root.
     */
    @SuppressLint("InflateParams")
    public LinearLayout createView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = (LinearLayout) inflater.inflate(R.layout.item_task_step_view, null);
        creditNumText = (TextView) rootView.findViewById(R.id.tv_task_credit_num);
        taskNumText = (TextView) rootView.findViewById(R.id.tv_task_num);
        return rootView;

    }

    /**
     * pair.second is shown as the credit amount and pair.first as the count. For example, first 3
     * and second 20 show 20积分 and 3次.
     */
    @SuppressLint("SetTextI18n")
    public void bind(int gravity, boolean enable, Pair2<Integer, Integer> pair) {
        creditNumText.setText(String.valueOf(pair.second) + "积分");

        taskNumText.setText(String.valueOf(pair.first) + "次");

        rootView.setSelected(enable);

        rootView.setGravity(gravity);
    }

    public View getRootView() {
        return rootView;
    }

}
