/*
 * Wraps the one- and two-button custom dialogs so a caller supplies only a DialogCallback. Texts
 * come from the callback when a dialog is shown, and each button dismisses the dialog before
 * forwarding its click. Every show call creates a new dialog, so nothing is kept between displays.
 * A null callback gives empty texts and buttons that only dismiss.
 */
package com.evrovan.credit;

import android.support.annotation.NonNull;

import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.ActionCallback;
import com.evrovan.base.view.dlg.CustomDialog1;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogButtonListener;

/**
 * Shows the one- and two-button result dialogs and forwards the clicks to a callback.
 */
public class CreditDialogHelper {

    private BaseActivity activity;
    private DialogCallback callback;

    CreditDialogHelper(@NonNull BaseActivity activity, DialogCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void showSingleButtonDialog() {
        final CustomDialog1 dialog = new CustomDialog1(activity, true);
        // Touching outside does not close the dialog, so it ends only through its own buttons.
        dialog.setCanceledOnTouchOutside(false);
        // Texts are read once here, so later changes in the callback's data do not update a dialog
        // already on screen.
        dialog.show(
                callback != null ? callback.getMessage() : "",
                null,
                0,
                callback != null ? callback.getRightText() : "",
                new ActionCallback() {
                    @Override
                    public void onCloseClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onButtonClick() {
                        // Dismissing first means the callback can open another screen or dialog
                        // without this one still showing.
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onRightClick();
                        }
                    }
                });
    }

    public void showTwoButtonDialog() {
        final CustomDialog2 dialog = new CustomDialog2(activity, true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show3(
                callback != null ? callback.getMessage() : "",
                null,
                0,
                callback != null ? callback.getLeftText() : "",
                callback != null ? callback.getRightText() : "",
                new DialogButtonListener() {
                    @Override
                    public void onLeftBtnClicked() {
                        // 左
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onLeftClick();
                        }
                    }

                    @Override
                    public void onRightBtnClicked() {
                        //右
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onRightClick();
                        }
                    }

                    // Cancel only dismisses, and the callback is not told.
                    @Override
                    public void onCancelBtnClicked() {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Implemented by the caller. The single-button dialog uses only getMessage, getRightText and
     * onRightClick.
     */
    public interface DialogCallback {
        void onLeftClick();

        void onRightClick();

        String getLeftText();

        String getRightText();

        String getMessage();
    }
}
