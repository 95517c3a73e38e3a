/*
 * A dialog built from whatever layout id the caller passes in. It wires a required confirm view
 * and optional cancel and close views to a DialogActionListener. Because DEBUG_DLG is a true
 * constant, onCreate always picks the animation style from a preference, replacing any value given
 * to setStyle. The dialog is not cancelable; a back press notifies onDismiss and then dismisses
 * it.
 */
package com.evrovan.reader.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.Window;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.base.view.dlg.BaseDialog;
import com.evrovan.base.view.dlg.DialogActionListener;
import com.evrovan.reader.anim.DialogAnimator;
import com.evrovan.webview.R;

public class NovelCustomDialog extends BaseDialog {
    public static final boolean DEBUG_DLG = true;
    private int mResId;
    /**
     * Holds this same dialog and is what the animator calls receive.
     */
    private final Dialog mDlg;
    public DialogActionListener callback;
    private static final String TAG = "jdoe-animation";

    public NovelCustomDialog(Context context, @LayoutRes int res, DialogActionListener callback) {
        super(context, R.style.dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        mResId = res;
        mDlg = this;
        this.callback = callback;
    }

    private int style;
    public static final int STYLE_OP = 1;
    public static final int STYLE_FEATURE = 2;
    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mResId);
        initView();
        setAnimations();
    }

    private void setAnimations() {
        if (DEBUG_DLG) {
            // The preference defaults to STYLE_OP. Stored values other than 1 or 2 match no case,
            // so no animation is applied.
            style = SogouPrefs.getInstance().readInt("debug_novel_dlg_style", STYLE_OP);
            switch (style) {
                case STYLE_OP:
                    DialogAnimator.applyStyleOne(mDlg);
                    break;
                case STYLE_FEATURE:
                    DialogAnimator.applyStyleTwo(mDlg);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
       callback.onDismiss();
       dismiss();
    }

    /**
     * The layout must contain a view with id confirm, because it is used without a null check;
     * cancel and close are optional and skipped when absent.
     */
    protected void initView(){
        View cancel = findViewById(R.id.cancel);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onNegativeButtonClick();
                }
            });
        }
        View confirm = findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onPositiveButtonClick();
            }
        });
        View closeBtn = findViewById(R.id.close);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onDismiss();
                }
            });
        }

    }

}
