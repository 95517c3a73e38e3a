/*
 * Confirm dialog with a title bar, a message, an optional summary line and OK/Cancel buttons,
 * whose clicks are passed to a DialogActionListener before the dialog closes. Setters may run
 * before the views exist: each one writes straight to its view once onCreate has built it, and
 * otherwise stores the value in a field that onCreate replays after inflating the layout. The
 * static helpers call these setters in that early state and then call show, which leads to
 * onCreate.
 */
package com.evrovan.base.view.dlg;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.base.BaseActivity;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

/**
 * 称之为confirmDialog
 */
public class CustomAlertDialog extends BaseDialog implements
        android.view.View.OnClickListener {
    /**
     * Defaults to the tips string, so onCreate applies a title unless another resource replaces
     * it.
     */
    private int mTitleResId = R.string.tips;
    /**
     * Pending values, stored when a setter runs before onCreate; zero or an empty string means
     * nothing was set.
     */
    private int mMsgResId;
    private String mMsgInfo = "";
    private String summaryInfo = "";
    private int mCancelResId;
    private int mOkResId;
    private int mSummaryResId;

    private DialogActionListener mCallback;
    private TextView msgTv;
    private TextView summaryTv;
    private TextView titleTv;

    private View msgContentLL;

    private Button okBtn;
    private Button cancelBtn;
    private View divider;

    /**
     * Set when removeCancelBtn runs before the buttons exist; onCreate hides the cancel button and
     * divider at its end.
     */
    private boolean mPendingRemoveCancel = false;
    /**
     * When true, the back key acts like a click on a visible, enabled cancel button instead of a
     * plain cancel.
     */
    private boolean mIsBackPerfomNegative = false;
    private boolean isShowTitleBar = true;
    private Context mContext;

    /**
     * Builds and shows a dialog with resource texts; the title bar stays hidden unless titleInt is
     * non-zero. Outside touches do not close it, and any exception during setup or show is
     * swallowed, so nothing is shown.
     */
    public static void showDialog(Context ctx, int titleInt, int messageInt, int summaryInt,
                                  int okInt, int cancelInt,
                                  EmptyDialogListener listener) {
        try {
            CustomAlertDialog dialog = new CustomAlertDialog(ctx);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitle(titleInt);
            dialog.setMessage(messageInt);
            dialog.setSummary(summaryInt);
            dialog.setBtnResId(okInt, cancelInt);
            dialog.setTitleBarVisible(false);
            dialog.setDialogCallback(listener);
            if (titleInt != 0) dialog.setTitleBarVisible(true);
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * 显示dialog，默认ok，cancel的title。
     */
    public static CustomAlertDialog showDialogWithoutTitle(Context ctx, String message, EmptyDialogListener listener) {
        return showDialogWithoutTitle(ctx, message, R.string.ok, R.string.cancel, listener);
    }

    /**
     * Shows a title-less dialog with the given message and button labels and returns it, or null
     * if setup or show threw; outside touches close it.
     */
    public static CustomAlertDialog showDialogWithoutTitle(Context ctx, String message, int okInt, int cancelInt,
                                                                  EmptyDialogListener listener) {
        CustomAlertDialog dialog = null;
        try {
            dialog = new CustomAlertDialog(ctx);
            dialog.setCanceledOnTouchOutside(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setMessage(message);
            dialog.setBtnResId(okInt, cancelInt);
            dialog.setTitleBarVisible(false);
            dialog.setDialogCallback(listener);
            dialog.show();
        } catch (Exception ignored) {
            dialog = null;
        }

        return dialog;
    }

    public static void showDialogWithSumWithoutTitle(Context ctx, String message, String summary,
                                                     int okInt, int cancelInt,
                                                     EmptyDialogListener listener) {
        try {
            CustomAlertDialog dialog = new CustomAlertDialog(ctx);
            dialog.setCanceledOnTouchOutside(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The summary is stored here and made visible in onCreate, because a non-empty
            // summaryInfo turns the summary view on.
            dialog.setSummary(summary);//add summary
            dialog.setMessage(message);
            dialog.setBtnResId(okInt, cancelInt);
            dialog.setTitleBarVisible(false);
            dialog.setDialogCallback(listener);
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * removeCancelBtn runs before the views exist, so it only sets the pending flag, and onCreate
     * hides the cancel button and divider.
     */
    public static void showOneBtnDialogWithoutTitle(Context ctx, String message, int okInt, int cancelInt,
                                                     EmptyDialogListener listener) {
        try {
            CustomAlertDialog dialog = new CustomAlertDialog(ctx);
            dialog.setCanceledOnTouchOutside(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setMessage(message);
            dialog.removeCancelBtn();
            dialog.setBtnResId(okInt, cancelInt);
            dialog.setTitleBarVisible(false);
            dialog.setDialogCallback(listener);
            dialog.show();
        } catch (Exception ignored) {
        }
    }
    public static void showOneBtnDialog(Context ctx, String message, int okInt, int cancelInt,
                                                    EmptyDialogListener listener) {
        try {
            CustomAlertDialog dialog = new CustomAlertDialog(ctx);
            dialog.setCanceledOnTouchOutside(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setMessage(message);
            dialog.removeCancelBtn();
            dialog.setBtnResId(okInt, cancelInt);
            dialog.setTitleBarVisible(false);
            dialog.setDialogCallback(listener);
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Same setup as showDialogWithoutTitle without calling show, so the caller decides when to
     * display it; returns null if setup threw.
     */
    public static CustomAlertDialog genDialogWithoutTitle(Context ctx, String message, int okInt, int cancelInt,
                                                     EmptyDialogListener listener) {
        CustomAlertDialog dialog = null;
        try {
            dialog = new CustomAlertDialog(ctx);
            dialog.setCanceledOnTouchOutside(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setMessage(message);
            dialog.setBtnResId(okInt, cancelInt);
            dialog.setTitleBarVisible(false);
            dialog.setDialogCallback(listener);
        } catch (Exception ignored) {
            dialog = null;
        }
        return dialog;
    }
    public CustomAlertDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
        setCanceledOnTouchOutside(true);
        // Window features must be requested before a content view is set, and that happens later
        // in onCreate.
        requestWindowFeature(1);
    }

    public void setDialogCallback(DialogActionListener callback) {
        mCallback = callback;
    }

    @Override
    public void setTitle(int resid) {
        if (resid == 0) {
            return;
        }

        if (titleTv != null) {
            titleTv.setText(resid);
        } else {
            mTitleResId = resid;
        }
    }

    public void setMessage(String msg) {
        // Empty or null text is ignored and leaves any earlier message in place.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (msgTv != null) {
            msgTv.setText(msg);
            updateMsgContentHeight(msg);
        } else {
            mMsgInfo = msg;
        }
    }

    /**
     * Messages longer than 30 characters get a fixed message area height of 126dp in pixels. A
     * 31-character message gets 126dp, and a 30-character one keeps the layout's own height. Needs
     * msgContentLL from initView.
     */
    private void updateMsgContentHeight(String msg) {
        if(msg.length()>30){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) msgContentLL.getLayoutParams();
            params.height = ScreenUtils.dp2px(126.0F);
            msgContentLL.setLayoutParams(params);
        }
    }

    public void setMessage(int resid) {
        if (resid == 0) {
            return;
        }

        if (msgTv != null) {
            msgTv.setText(resid);
            // The text just set is read back so that the same length rule applies to resource
            // messages.
            updateMsgContentHeight((String) msgTv.getText());
        } else {
            mMsgResId = resid;
        }
    }

    public void setSummary(int resid) {
        if (resid == 0) {
            return;
        }

        if (summaryTv != null) {
            summaryTv.setText(resid);
            summaryTv.setVisibility(View.VISIBLE);
        } else {
            mSummaryResId = resid;
        }
    }

    public void setSummary(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (summaryTv != null) {
            summaryTv.setText(text);
            summaryTv.setVisibility(View.VISIBLE);
        } else {
            summaryInfo = text;
        }
    }

    public void setSummaryTextColor(int color) {
        if(summaryTv != null) {
            summaryTv.setTextColor(color);
        }
    }

    /**
     * Labels are taken only as a pair: if either id is zero, neither button changes and earlier
     * labels stay.
     */
    public void setBtnResId(int okBtnInt, int cancelBtnInt) {
        if (cancelBtnInt == 0 || okBtnInt == 0) {
            return;
        }

        if (cancelBtn != null) {
            cancelBtn.setText(cancelBtnInt);
        } else {
            mCancelResId = cancelBtnInt;
        }

        if (okBtn != null) {
            okBtn.setText(okBtnInt);
        } else {
            mOkResId = okBtnInt;
        }
    }

    public void setBackPerformNegativeBtnClick(boolean performFlag) {
        mIsBackPerfomNegative = performFlag;
    }

    @Override
    public void onBackPressed() {
        // The visibility and enabled checks keep the back key from triggering a cancel button
        // hidden by removeCancelBtn. performClick runs onClick, so the listener's negative
        // callback and dismiss both follow.
        if (mIsBackPerfomNegative && cancelBtn != null && cancelBtn.getVisibility() == View.VISIBLE && cancelBtn.isEnabled()) {
            cancelBtn.performClick();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before initView can find the views, and pending values can
        // be replayed only after initView, since each setter writes to its view once that view is
        // non-null.
        setContentView(R.layout.dialog_alert);
        setTitle(null);
        initView();

        // A message resource wins over a message string when both were set.
        if (mMsgResId != 0) {
            setMessage(mMsgResId);
        } else if (!TextUtils.isEmpty(mMsgInfo)) {
            setMessage(mMsgInfo);
        }

        if (mTitleResId != 0) {
            setTitle(mTitleResId);
        }
        // Summary visibility is settled in two passes. A resource id shows it, a non-empty string
        // shows it and overrides the resource text, and it is hidden only when neither was set.
        // For example, with a resource set and an empty string, the first pass shows it and the
        // second leaves it shown.
        if (mSummaryResId != 0) {
            setSummary(mSummaryResId);
            summaryTv.setVisibility(View.VISIBLE);
        } else {
            summaryTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(summaryInfo)){
            setSummary(summaryInfo);
            summaryTv.setVisibility(View.VISIBLE);
        }else if (mSummaryResId == 0) {
            summaryTv.setVisibility(View.GONE);
        }

        if (mOkResId != 0 && mCancelResId != 0) {
            okBtn.setText(mOkResId);
            cancelBtn.setText(mCancelResId);
        }

        if(isShowTitleBar){
            findViewById(R.id.dlg_titlebar).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.dlg_titlebar).setVisibility(View.GONE);
        }

        // Runs last, so the cancel button and divider found by initView exist before they are
        // hidden.
        if (mPendingRemoveCancel) {
            removeCancelBtnInternal();
        }

    }

    public void setTitleBarVisible(boolean visible){
        this.isShowTitleBar = visible;
    }

    private void initView() {
        msgContentLL = findViewById(R.id.ll_msg_content);

        titleTv = (TextView) findViewById(com.evrovan.base.R.id.title);
        msgTv = (TextView) findViewById(com.video.R.id.message);
        summaryTv = (TextView) findViewById(R.id.summary);

        okBtn = (Button) findViewById(R.id.ok_btn);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);

        divider = findViewById(com.ralrorex.score.R.id.divider);

        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each button first notifies the listener and then dismisses, which calls onDismiss. The
        // listener therefore sees the positive or negative callback first, then onDismiss.
        int viewId = v.getId();
        if (viewId == R.id.cancel_btn) {
            if (mCallback != null) {
                mCallback.onNegativeButtonClick();
            }
            dismiss();
        } else if (R.id.ok_btn == viewId) {
            if (mCallback != null) {
                mCallback.onPositiveButtonClick();
            }
            dismiss();
        }
    }

    public void removeCancelBtn() {
        if (cancelBtn != null && divider != null) {
            removeCancelBtnInternal();
        } else {
            mPendingRemoveCancel = true;
        }
    }

    private void removeCancelBtnInternal() {
        if (cancelBtn != null) {
            cancelBtn.setVisibility(View.GONE);
        }

        if (divider != null) {//ok btn为唯一
            divider.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // Runs on every dismissal, button clicks included, before the window is removed.
        if(mCallback!=null) {
            mCallback.onDismiss();
        }
        super.dismiss();
    }

    @Override
    public void show() {
        // A dialog for a finishing or destroyed BaseActivity is silently not shown; any other
        // context goes on to the platform show.
        if(mContext instanceof BaseActivity) {
            BaseActivity baseActivity = ((BaseActivity) mContext);
            if(baseActivity.isFinishOrDestroy()) {
                return;
            }
        }
        super.show();
    }
}
