/*
 * Shows an input dialog with a title, a prefilled and fully selected text field, a suffix label,
 * two buttons and an optional close icon. It does not dim the background and does not close when
 * the user touches outside. The numbered show wrappers each pick a pair of button colour resources
 * and call the full show(), which stores the values, calls refreshView (a no-op before the views
 * exist), shows the dialog and asks for the keyboard. On the first display, onCreate sets up the
 * window, inflates the layout, scales sizes and binds the views, then replays the stored values
 * through refreshView. The requestFocus there triggers the focus listener, which posts a second
 * keyboard request.
 */
package com.evrovan.base.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.ScreenUtils;

public class CustomEditDialog extends Dialog {
    private int viewWidth;
    private int contentWidthMax;
    private int titleTextSize;
    private int contentTextSize;
    private int btnTextSize;
    private View contentView;
    private String titleStr;
    private String contentStr;
    private String suffixStr;
    private String btnLeftName;
    private String btnRightName;
    private InputDialogCallback mActionCallBack;
    /**
     * Holds a colour resource id for each button; 0, the default before any show(), means the
     * button keeps its current text colour.
     */
    @ColorRes
    private int colorIdBtnLeft;
    @ColorRes
    private int colorIdBtnRight;
    /**
     * This is read once in initView, so it only affects the first time the views are created.
     */
    private boolean closeBtnVisible = false;
    protected TextView title;
    protected EditText content;
    private TextView etSuffix;
    protected TextView btnLeft;
    protected TextView btnRight;
    protected ImageView btnCancel;

    public CustomEditDialog(@NonNull Context context) {
        super(context);
        // Every constructor turns off cancelling by touching outside the dialog.
        initCancelOnTouchOutside();
    }

    public CustomEditDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initCancelOnTouchOutside();
    }

    public CustomEditDialog(@NonNull Context context, boolean closeBtnVisible, int themeResId) {
        super(context, themeResId);
        this.closeBtnVisible = closeBtnVisible;
        initCancelOnTouchOutside();
    }

    public CustomEditDialog(@NonNull Context context, boolean closeBtnVisible) {
        this(context);
        this.closeBtnVisible = closeBtnVisible;
        initCancelOnTouchOutside();
    }

    private void initCancelOnTouchOutside() {
        setCanceledOnTouchOutside(false);
    }

    /**
     * Before the first display, refreshView does nothing and onCreate applies the stored fields;
     * on later calls, refreshView updates the live views before super.show().
     */
    public void show(@ColorRes int colorIdLeft,
                     @ColorRes int colorIdRight,
                     @NonNull String title,
                     @NonNull String content,
                     @NonNull String suffix,
                     @NonNull String btnLeftName,
                     @NonNull String btnRightName,
                     @Nullable InputDialogCallback mActionCallBack) {
        this.colorIdBtnLeft = colorIdLeft;
        this.colorIdBtnRight = colorIdRight;
        this.titleStr = title;
        this.contentStr = content;
        this.suffixStr = suffix;
        this.btnLeftName = btnLeftName;
        this.btnRightName = btnRightName;
        this.mActionCallBack = mActionCallBack;
        refreshView(this.titleStr, this.contentStr, this.suffixStr, btnLeftName, btnRightName);
        super.show();
        // This runs after super.show(), which on the first display binds this.content inside
        // onCreate, so the field is set by the time the keyboard is requested.
        KeyboardUtils.showKeyboard(getContext(), this.content);
    }

    /**
     * show1 to show4 differ only in the colour resources they pass for the left and right buttons;
     * show3 uses the same colour for both.
     */
    public void show1(@NonNull String title,
                      @Nullable String content,
                      @NonNull String suffix,
                      @NonNull String btnLeftName,
                      @NonNull String btnRightName,
                      @Nullable InputDialogCallback mActionCallBack) {
        show(R.color.dialog_btn_text_01, R.color.dialog_btn_text_02, title, content, suffix, btnLeftName, btnRightName, mActionCallBack);
    }

    public void show2(@NonNull String title,
                      @Nullable String content,
                      @NonNull String suffix,
                      @NonNull String btnLeftName,
                      @NonNull String btnRightName,
                      @Nullable InputDialogCallback mActionCallBack) {
        show(R.color.dialog_btn_text_03, R.color.dialog_btn_text_04, title, content, suffix, btnLeftName, btnRightName, mActionCallBack);
    }

    public void show3(@NonNull String title,
                      @Nullable String content,
                      @NonNull String suffix,
                      @NonNull String btnLeftName,
                      @NonNull String btnRightName,
                      @Nullable InputDialogCallback mActionCallBack) {
        show(R.color.dialog_btn_text_02, R.color.dialog_btn_text_02, title, content, suffix, btnLeftName, btnRightName, mActionCallBack);
    }

    public void show4(@NonNull String title,
                      @Nullable String content,
                      @NonNull String suffix,
                      @NonNull String btnLeftName,
                      @NonNull String btnRightName,
                      @Nullable InputDialogCallback mActionCallBack) {
        show(R.color.dialog_btn_text_06, R.color.dialog_btn_text_07, title, content, suffix, btnLeftName, btnRightName, mActionCallBack);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        setContentView(R.layout.dialog_custom_edit);
        initParams();
        initView();
    }

    private void init() {
        Window window = getWindow();
        if (window != null) {
            // A dim amount of 0 leaves the content behind the dialog undimmed. requestFeature must
            // come before setContentView.
            window.setDimAmount(0.0f);
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void initParams() {
        float screenWidth = ScreenUtils.getScreenWidth();
        viewWidth = (int) (300.0f * screenWidth / 360.0f);
        // For a width of 720, this gives a dialog width of 600, title and field width of 496,
        // title and button text of 36, and field and suffix text of 34.
        contentWidthMax = (int) (248.0f * screenWidth / 360.0f);
        titleTextSize = (int) (18.0f * screenWidth / 360.0f);
        contentTextSize = (int) (17.0f * screenWidth / 360.0f);
        btnTextSize = (int) (18.0f * screenWidth / 360.0f);
    }

    private void initView() {
        contentView = findViewById(R.id.ll_content);
        contentView.getLayoutParams().width = viewWidth;

        title = (TextView) findViewById(R.id.tv_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        title.getLayoutParams().width = contentWidthMax;

        content = (EditText) findViewById(R.id.et_content);
        // The keyboard request is posted so that it runs after the current focus change has
        // finished. It fires again each time the field regains focus.
        content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, boolean hasFocus) {
                if (hasFocus) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            KeyboardUtils.showKeyboard(view.getContext(), content);
                        }
                    });
                }
            }
        });
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        content.getLayoutParams().width = contentWidthMax;

        etSuffix = (TextView) findViewById(R.id.tv_suffix);
        etSuffix.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);

        btnLeft = (TextView) findViewById(R.id.tv_btn_left);
        btnLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button hides the keyboard before notifying the listener. None of them
                // dismisses the dialog, so the listener decides whether it closes.
                KeyboardUtils.hideKeyboard(content.getContext(), content);
                if (mActionCallBack != null) {
                    mActionCallBack.onConfirm();
                }
            }
        });

        btnRight = (TextView) findViewById(R.id.tv_btn_right);
        btnRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(content.getContext(), content);
                if (mActionCallBack != null) {
                    // The input is trimmed, so "  42 " is delivered as "42" and input made only of
                    // spaces arrives as "".
                    mActionCallBack.onConfirmText(content.getText().toString().trim());
                }
            }
        });

        btnCancel = (ImageView) findViewById(R.id.btn_cancel);
        // Close icon visibility is fixed when the views are built, based on closeBtnVisible.
        btnCancel.setVisibility(closeBtnVisible ? View.VISIBLE : View.GONE);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(content.getContext(), content);
                if (mActionCallBack != null) {
                    mActionCallBack.onDismiss();
                }
            }
        });

        refreshView(titleStr, contentStr, suffixStr, btnLeftName, btnRightName);
    }

    /**
     * Arguments are applied by position: the second fills the input field, the third the suffix
     * label, the fourth the left button and the fifth the right button. show() and initView pass
     * content, suffix, left name and right name in that order.
     */
    public void refreshView(@NonNull String title,
                            @NonNull String textBtnLeft,
                            @NonNull String textContent,
                            @NonNull String textSuffix,
                            @NonNull String textBtnRight) {
        if (contentView != null) {
            this.title.setText(title);
            this.content.setText(textBtnLeft);
            // Selecting everything before requesting focus highlights the prefilled text, so the
            // first keystroke replaces it; requestFocus then triggers the focus listener.
            this.content.selectAll();
            this.content.requestFocus();
            this.etSuffix.setText(textContent);
            // 0 is never a valid resource id, so it means no colour was chosen and the button
            // keeps its existing text colour.
            if (colorIdBtnLeft != 0) {
                NightViewUtils.applyTextColor(btnLeft, colorIdBtnLeft);
            }
            this.btnLeft.setText(textSuffix);
            if (colorIdBtnRight != 0) {
                NightViewUtils.applyTextColor(btnRight, colorIdBtnRight);
            }
            this.btnRight.setText(textBtnRight);
        }
    }
}
