/*
 * Exit-stay dialog whose title, content text, button labels, top image and an extra content view
 * can be set before or after it is created. Each setter writes to its view if the view is bound;
 * otherwise it stores the resource id or view, and onCreate replays the stored values after
 * initView binds the views. show and dismiss keep the static DialogFlags.shown in step with
 * visibility, and button and close clicks are reported to a DialogActionListener. show does
 * nothing when the context is a BaseActivity that is finishing or destroyed.
 */
package com.evrovan.search.exitstay;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.BaseDialog;
import com.evrovan.base.view.dlg.DialogActionListener;
import com.evrovan.base.view.dlg.DialogFlags;
import com.evrovan.webview.R;

public class ExitStayAlertDialog extends BaseDialog implements View.OnClickListener {


    private TextView titleTv;
    private LinearLayout mLlContainer;
    private Button okBtn;
    private Button cancelBtn;
    /**
     * Defaults used when no setter runs before onCreate; setTitle and setContent replace them only
     * with nonzero ids.
     */
    private int mTitleResId = R.string.tips;
    private int mContentResId = R.string.exit_stay_card1_content;
    private View containterView;
    private DialogActionListener mDialogCallback;
    private ImageView mIvClose;
    /**
     * Both stay 0 until setBtnResId runs before onCreate; while they are 0 the buttons keep the
     * labels from the layout.
     */
    private int mOkResId;
    private int mCancelResId;
    private ImageView mIvExitstayTop;
    /**
     * While this is 0, setTopImage ignores it and the layout's own top image stays.
     */
    private int mTopImageId;
    private TextView tvExitStayCard;
    /**
     * Kept so show can check whether the owning activity is finishing.
     */
    private Context mContext;

    public ExitStayAlertDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        mContext = context;
        setCanceledOnTouchOutside(true);
        // Window features must be requested before content is set, which happens in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit_stay);

        setBg();

        // Set after setContentView so the window spans the full width and only wraps its content
        // vertically.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A null argument resolves to Dialog's CharSequence overload and clears the window's own
        // title; the layout's title view is filled just below.
        setTitle(null);

        initView();
        // mTitleResId starts as a string resource, so a title is always applied unless it has been
        // set to 0 directly.
        if (mTitleResId != 0) {
            setTitle(mTitleResId);
        }

        // Labels are applied only as a pair; if only one id was stored, both buttons keep the
        // layout's text.
        if (mOkResId != 0 && mCancelResId != 0) {
            okBtn.setText(mOkResId);
            cancelBtn.setText(mCancelResId);
        }

        if (containterView != null) {
            addViewToContainer(containterView);
        }

        // The message view was just bound by initView, so the default or stored content id is
        // applied whenever the layout has that view.
        if (tvExitStayCard != null) {
            setContent(mContentResId);
        }

        // A stored 0 passes through to setTopImage, which ignores it.
        if (mIvExitstayTop != null) {
            setTopImage(mTopImageId);
        }

    }

    private void setBg() {
        ImageView imageView = (ImageView) findViewById(R.id.bg);
        // If setting the drawable throws, the image falls back to a plain white color resource and
        // the error is printed.
        try {
            imageView.setImageResource(R.drawable.exit_stay_bg);
        } catch (Throwable e) {
            imageView.setImageResource(com.video.R.color.white);
            e.printStackTrace();
        }
    }


    private void initView() {
        titleTv = (TextView) findViewById(com.video.R.id.title);
        mLlContainer = (LinearLayout) findViewById(R.id.ll_container);
        okBtn = (Button) findViewById(R.id.ok_btn);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        tvExitStayCard = (TextView)findViewById(com.video.R.id.message);
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mIvExitstayTop = (ImageView) findViewById(R.id.iv_exitstay_top);
        // Ok, cancel and close route through the onClick below; the dialog is registered as the
        // listener for all three.
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
    }


    /**
     * Ok and cancel only notify the callback and don't dismiss. Close calls super.dismiss(), which
     * skips this class's dismiss(). This branch clears DialogFlags.shown itself and reports onDismiss
     * from this branch only.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                if (mDialogCallback != null) {
                    mDialogCallback.onPositiveButtonClick();
                }
                break;
            case R.id.cancel_btn:
                if (mDialogCallback != null) {
                    mDialogCallback.onNegativeButtonClick();
                }
                break;
            case R.id.iv_close:
                DialogFlags.shown = false;
                super.dismiss();
                if (mDialogCallback != null) {
                    mDialogCallback.onDismiss();
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void dismiss() {
        // The flag is cleared and the callback runs before the window is actually dismissed.
        DialogFlags.shown = false;
        if (mDialogCallback != null) {
            mDialogCallback.onDismiss();
        }
        super.dismiss();
    }

    @Override
    public void show() {
        // Skipping show for a finishing or destroyed activity also leaves DialogFlags.shown
        // unchanged.
        if ((mContext instanceof BaseActivity) &&
            ((BaseActivity) mContext).isFinishOrDestroy()) {
            return;
        }
        // The flag is set before super.show, so it is already true while the dialog is appearing.
        DialogFlags.shown = true;
        super.show();
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }


    /**
     * A zero id is ignored. Before onCreate the id is only stored; after it, the image is set at
     * once and the stored id is left as it was.
     */
    public void setTopImage(int imlageId) {
        if (imlageId != 0) {
            if (mIvExitstayTop != null) {
                mIvExitstayTop.setImageResource(imlageId);
            } else {
                mTopImageId = imlageId;
            }
        }
    }

    @Override
    public void setTitle(int titleResId) {
        if (titleResId != 0) {
            if (titleTv != null) {
                titleTv.setText(titleResId);
            } else {
                mTitleResId = titleResId;
            }
        }
    }

    /**
     * A zero id keeps the default content string.
     */
    public void setContent(int contentResId) {
        if (contentResId != 0) {
            if (tvExitStayCard != null) {
                tvExitStayCard.setText(contentResId);
            } else {
                mContentResId = contentResId;
            }
        }
    }

    public void setBtnResId(int okBtnResId, int cancelBtnResId) {
        // Both ids must be nonzero or neither is used; before onCreate both are stored, and
        // onCreate applies them together.
        if (cancelBtnResId != 0 && okBtnResId != 0) {
            if (cancelBtn != null) {
                cancelBtn.setText(cancelBtnResId);
            } else {
                mCancelResId = cancelBtnResId;
            }
            if (okBtn != null) {
                okBtn.setText(okBtnResId);
            } else {
                mOkResId = okBtnResId;
            }
        }
    }

    /**
     * Null is ignored. Once the container is bound, its previous children are removed first, so
     * only the latest view shows, at full width and bottom gravity. Before onCreate, each call
     * overwrites the stored view, so only the last one is added.
     */
    public void addViewToContainer(View view) {
        if (view != null) {
            if (mLlContainer != null) {

                LinearLayout.LayoutParams layoutParams = new LinearLayout
                        .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.BOTTOM;
                mLlContainer.removeAllViews();
                mLlContainer.addView(view, layoutParams);
                mLlContainer.requestLayout();
            } else {
                containterView = view;
            }
        }
    }

    /**
     * Null is accepted; every callback site checks for null before calling.
     */
    public void setDialogCallback(DialogActionListener listener) {
        mDialogCallback = listener;
    }
}
