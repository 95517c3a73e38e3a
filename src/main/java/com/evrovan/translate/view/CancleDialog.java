/*
 * Centered dialog whose whole inflated layout acts as one button: a tap dismisses the dialog and
 * then notifies a delete listener.
 */
package com.evrovan.translate.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.evrovan.webview.R;

public class CancleDialog extends Dialog implements View.OnClickListener{

    public Activity mActivity;

    public CancleDialog(@NonNull Context context) {
        this(context, R.style.dialog_common_style);
    }

    public CancleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // The cast requires an Activity context; any other Context fails with ClassCastException
        // here.
        mActivity = (Activity) context;
        init();
    }

    private void init(){
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_cancle_item, (ViewGroup) getWindow().getDecorView(), false);
        Window window = getWindow();
        WindowManager.LayoutParams localLayoutParams = window.getAttributes();
        localLayoutParams.width = view.getLayoutParams().width;
        localLayoutParams.height = view.getLayoutParams().height;
        localLayoutParams.gravity = Gravity.CENTER;
        // The listener sits on the root view, so a tap anywhere on the content counts.
        view.setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive while the activity is finishing are ignored, so neither dismiss nor
        // onDelete runs. Otherwise dismiss happens before the listener callback.
        if (!mActivity.isFinishing()){
            dismiss();
            if (onDeleteItemListener != null){
                onDeleteItemListener.onDelete();
            }
        }
    }

    public OnDeleteItemListener onDeleteItemListener;

    public void setOnDeleteItemListener(OnDeleteItemListener onDeleteItemListener){
        this.onDeleteItemListener = onDeleteItemListener;
    }
    public interface OnDeleteItemListener{
        void onDelete();
    }
}
