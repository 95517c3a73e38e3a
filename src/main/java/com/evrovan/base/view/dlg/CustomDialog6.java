/*
 * Shows a dialog with a title, three text buttons and a close icon, with every size derived from
 * the screen width. show() stores the texts and the listener in fields and then calls
 * super.show(). On the first display that call runs onCreate, which strips the window title and
 * background, inflates the layout, computes sizes and binds the views. initView then pushes the
 * stored texts into the views. Until contentView is bound, refreshView does nothing, so on the
 * first display the stored fields are what reach the screen; later show() calls update the
 * existing views directly.
 */
package com.evrovan.base.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

/**
 * 自定义弹窗，标题，三个按钮，一个关闭按钮
 */
public class CustomDialog6 extends Dialog {
    private int viewWidth;
    private int contentWidthMax;
    private int titleTextSize;
    private int btnTextSize;
    private int btnActionTextSize;
    private View contentView;
    private String titleStr;
    private String contentStr;
    private String textBtn1;
    private String textBtn2;
    private String textBtn3;
    /**
     * Receives clicks from the three text buttons; when it is null, those clicks do nothing.
     */
    private DialogStateListener mActionCallBack;

    protected TextView title;
    protected TextView content;
    protected TextView btn1;
    protected TextView btn2;
    protected TextView btn3;
    protected ImageView btnCancel;

    public CustomDialog6(@NonNull Context context) {
        super(context);
    }

    public CustomDialog6(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The fields are assigned first because, on the first call, onCreate runs inside super.show()
     * and reads them; refreshView does nothing here until the views exist.
     */
    public void show(@NonNull String titleStr,
                     @Nullable String btn1Text,
                     @NonNull String btn2Text,
                     @NonNull String btn3Text,
                     @Nullable DialogStateListener mActionCallBack) {
        this.titleStr = titleStr;
        this.textBtn1 = btn1Text;
        this.textBtn2 = btn2Text;
        this.textBtn3 = btn3Text;
        this.mActionCallBack = mActionCallBack;
        refreshView(this.titleStr, this.contentStr, textBtn1, btn2Text, btn3Text);
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before setContentView because Window.requestFeature is only allowed before
        // content is set. initView must run after it so that findViewById finds the inflated
        // views.
        super.onCreate(savedInstanceState);
        init();
        setContentView(R.layout.dialog_custom6);
        initParams();
        initView();
    }

    private void init() {
        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void initParams() {
        float screenWidth = ScreenUtils.getScreenWidth();
        // Values scale from a 360-wide reference: a width of 720 gives viewWidth 600,
        // contentWidthMax 496 and title and button text 36. The int cast truncates, so a width of
        // 1079 gives 899.
        viewWidth = (int) (300.0f * screenWidth / 360.0f);
        contentWidthMax = (int) (248.0f * screenWidth / 360.0f);
        titleTextSize = (int) (18.0f * screenWidth / 360.0f);
        btnTextSize = (int) (18.0f * screenWidth / 360.0f);
        btnActionTextSize = (int) (15.0f * screenWidth / 360.0f);
    }

    private void initView() {
        contentView = findViewById(R.id.ll_content);
        contentView.getLayoutParams().width = viewWidth;

        title = (TextView) findViewById(R.id.tv_title);
        // Sizes are applied as raw pixels, so the scaled numbers are used with no further density
        // conversion.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        title.getLayoutParams().width = contentWidthMax;

        btn1 = (TextView) findViewById(R.id.tv_btn1);
        btn1.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        // The first text button reports onShow, the second onCancel and the third onDismiss; none
        // of them closes the dialog itself.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionCallBack != null) {
                    mActionCallBack.onShow();
                }
            }
        });

        btn2 = (TextView) findViewById(R.id.tv_btn2);
        btn2.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionCallBack != null) {
                    mActionCallBack.onCancel();
                }
            }
        });

        btn3 = (TextView) findViewById(R.id.tv_btn3);
        btn3.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionCallBack != null) {
                    mActionCallBack.onDismiss();
                }
            }
        });

        btnCancel = (ImageView) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the close icon dismisses here, and it does so without notifying the
                // listener.
                dismiss();
            }
        });

        // Applies the texts that show() stored before the views existed.
        refreshView(titleStr, contentStr, textBtn1, textBtn2, textBtn3);
    }

    public void refreshView(@NonNull String titleText,
                            @Nullable String contentText,
                            @Nullable String btn1Text,
                            @NonNull String btn2Text,
                            @NonNull String btn3Text) {
        // contentView is set only in initView, so this guard skips every update until onCreate has
        // run, and calling refreshView early is harmless.
        if (contentView != null) {
            title.setText(titleText);
            btn1.setText(btn1Text);
            btn2.setText(btn2Text);
            btn3.setText(btn3Text);
        }
    }
}
