/*
 * Shows a two-button confirmation dialog. Its title and button labels are staged in public fields,
 * and showDialog copies them into the views. Button taps are forwarded to a listener. The dialog
 * never dismisses itself on a tap, so the listener must call dismiss on the dialog it receives.
 */
package com.evrovan.translate.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evrovan.webview.R;

public class CancelAllDialog extends Dialog implements View.OnClickListener{

    public TextView tvCancel;
    public TextView tvConform;
    public TextView tvTitle;
    public String mTitle;
    public String cancelString;
    public String conformString;
    public CancelAllDialogListener mOnCancelAllDialogListener;

    public CancelAllDialog(@NonNull Context context) {
        this(context, R.style.dialog_common_style);
    }

    public CancelAllDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Inflating against the decor view without attaching gives the root real layout params.
        // Their width and height are copied into the window attributes, so the window takes the
        // layout's declared size.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_cancle_collect, (ViewGroup) getWindow().getDecorView(), false);
        Window window = getWindow();
        WindowManager.LayoutParams localLayoutParams = window.getAttributes();
        localLayoutParams.width = view.getLayoutParams().width;
        localLayoutParams.height = view.getLayoutParams().height;
        tvCancel = (TextView) view.findViewById(R.id.tv_cancle);
        tvCancel.setOnClickListener(this);
        tvConform = (TextView) view.findViewById(R.id.tv_all_cancle);
        tvConform.setOnClickListener(this);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        setContentView(view);
    }

    /**
     * Fields set after the last call stay off screen until this runs again, and a null field shows
     * as an empty label.
     */
    public void showDialog(){
        tvTitle.setText(mTitle);
        tvCancel.setText(cancelString);
        tvConform.setText(conformString);
        show();
    }

    @Override
    public void onClick(View v) {
        // The cancel button maps to onDismiss and the other button to onCancleAll. With no
        // listener set, both taps do nothing.
        switch (v.getId()){
            case R.id.tv_cancle:
                if (mOnCancelAllDialogListener != null){
                    mOnCancelAllDialogListener.onDismiss(this);
                }
                break;
            case R.id.tv_all_cancle:
                if (mOnCancelAllDialogListener != null){
                    mOnCancelAllDialogListener.onCancleAll(this);
                }
                break;
        }
    }

    /**
     * Non-static inner class, so it is created from an existing dialog with dialog.new
     * CancelAllDialogBuilder(). Each setter writes straight into that dialog's fields for
     * showDialog to use.
     */
    public class CancelAllDialogBuilder{

        public CancelAllDialogBuilder setTitle(String title){
            mTitle = title;
            return this;
        }

        public CancelAllDialogBuilder setCancelString(String cancelString){
            CancelAllDialog.this.cancelString = cancelString;
            return this;
        }

        public CancelAllDialogBuilder setConformString(String conformString){
            CancelAllDialog.this.conformString = conformString;
            return this;
        }
    }

    public void setonCancelAllDialogListener(CancelAllDialogListener mOnCancelAllDialogListener){
        this.mOnCancelAllDialogListener = mOnCancelAllDialogListener;
    }

    public interface CancelAllDialogListener{
        void onCancleAll(CancelAllDialog dialog);
        void onDismiss(CancelAllDialog dialog);

    }
}
