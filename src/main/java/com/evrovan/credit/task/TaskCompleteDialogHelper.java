/*
 * Shows the first-completion dialog for a credit task 500 ms after being asked, on the main
 * thread, and only if the stored context is a BaseActivity that is not finishing or destroyed. The
 * dialog shows the stage just reached or the task's credits. Its button turns on
 * CreditTaskManager2's completion hint, which stops later first-completion dialogs.
 */
package com.evrovan.credit.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.ActionCallback;
import com.evrovan.base.view.dlg.CustomDialog1;
import com.evrovan.utils.Pair2;

import java.util.Locale;

/**
 * 积分任务完成dialog
 */

public class TaskCompleteDialogHelper {

    private Context context;

    public TaskCompleteDialogHelper(@NonNull Context context) {
        this.context = context;
    }

    public void showDelayed(@NonNull final CreditTask task) {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A context that is not a BaseActivity never gets the dialog.
                if (context instanceof BaseActivity
                        && !((BaseActivity) context).isFinishOrDestroy()) {
                    showDialog(task);
                }
            }
        };
        handler.postDelayed(runnable, 500);
    }

    private void showDialog(CreditTask task) {
        final CustomDialog1 dialog = new CustomDialog1(context, true);
        // Outside taps do not dismiss; only the button or close does.
        dialog.setCanceledOnTouchOutside(false);
        ActionCallback actionCallback = new ActionCallback() {
            @Override
            public void onButtonClick() {
                CreditTaskManager2.setCompleteHint(true);
                dialog.dismiss();
            }

            @Override
            public void onCloseClick() {
                dialog.dismiss();
            }
        };

        String taskValueText = "";
        if (task.hasMultipleStages()){
            // Uses the same stage index and unit as buildToastText, so completedStages must be at
            // least 1.
            Pair2<Integer,Integer> stage = task.stages.get(task.completedStages-1);
            String pattern = task.title + stage.first + CreditTaskManager2.getStageUnit(task.getTaskName());
            taskValueText = String.format(Locale.getDefault(), "%s  积分+%d",
                    pattern, stage.second);
        }else {
            taskValueText = String.format(Locale.getDefault(), "%s  积分+%d",
                    task.title, task.credits);
        }
        String title = "完成积分任务\n" + taskValueText;
        dialog.show(
                title,
                "积分可在小说、商城等模块兑换福利可在 我>积分任务 开启关闭任务提示",
                0, "开启任务完成提示", actionCallback);
    }

}
