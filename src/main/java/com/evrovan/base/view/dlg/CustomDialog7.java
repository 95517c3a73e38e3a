/*
 * Shows a dialog with a title, an optional body that is either plain text or a span, an optional
 * action link and one bottom button, all sized from the screen width. Each of the two show()
 * overloads stores one kind of body, nulls the other and then calls super.show(). On the first
 * display that call runs onCreate, which sets up the window, inflates the layout, scales sizes and
 * binds the views before initView replays the stored fields through refreshView. refreshView
 * decides what is visible: the body area hides when neither body is present, and the action button
 * hides when its text is empty. The action button reports onPositive and the bottom button reports
 * onNegative; neither closes the dialog.
 */
package com.evrovan.base.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.view.LastLineNoSpaceTextView;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

/**
 * 自定义弹窗，标题，内容，一个可选的action按钮，一个底部按钮
 */
public class CustomDialog7 extends Dialog {
    private int viewWidth;
    private int titleTextSize;
    private int btnTextSize;
    private int btnActionTextSize;
    private int contentTextSize;
    private View contentView;
    private RelativeLayout rlContent;
    private String titleStr;
    private String contentStr;
    private SpannableStringBuilder spannableStr;
    private String actionStr;
    private String bottomBtnName;
    private ConfirmCancelListener mActionCallBack;

    protected LastLineNoSpaceTextView title;
    protected TextView content;
    private LastLineNoSpaceTextView btnAction;
    protected TextView btn;

    public CustomDialog7(@NonNull Context context) {
        super(context);
    }

    /**
     * spannableStr is nulled so that a span from an earlier call cannot come back on a later
     * refresh.
     */
    public void show(@NonNull String titleStr,
                     @Nullable String contentStr,
                     @NonNull String actionStr,
                     @NonNull String bottomBtnName,
                     @Nullable ConfirmCancelListener mActionCallBack) {
        this.titleStr = titleStr;
        this.contentStr = contentStr;
        this.spannableStr = null;
        this.bottomBtnName = bottomBtnName;
        this.mActionCallBack = mActionCallBack;
        this.actionStr = actionStr;
        refreshView(this.titleStr, this.contentStr, this.spannableStr, this.actionStr, bottomBtnName);
        super.show();
    }

    /**
     * contentStr is nulled because refreshView prefers non-empty plain text, and a leftover string
     * would take the place of this span.
     */
    public void show(@NonNull String titleStr,
                     @Nullable SpannableStringBuilder spannableStringBuilder,
                     @NonNull String actionStr,
                     @NonNull String bottomBtnName,
                     @Nullable ConfirmCancelListener mActionCallBack) {
        this.titleStr = titleStr;
        this.spannableStr = spannableStringBuilder;
        this.contentStr = null;
        this.bottomBtnName = bottomBtnName;
        this.mActionCallBack = mActionCallBack;
        this.actionStr = actionStr;
        refreshView(this.titleStr, this.contentStr, this.spannableStr, this.actionStr, bottomBtnName);
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so init runs first.
        init();
        setContentView(R.layout.dialog_custom7);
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
        // For a width of 1080, this gives a dialog width of 900, title and bottom button text of
        // 54, and body and action text of 45.
        viewWidth = (int) (300.0f * screenWidth / 360.0f);
        titleTextSize = (int) (18.0f * screenWidth / 360.0f);
        btnTextSize = (int) (18.0f * screenWidth / 360.0f);
        contentTextSize = (int) (15.0f * screenWidth / 360.0f);
        btnActionTextSize = (int) (15.0f * screenWidth / 360.0f);
    }

    private void initView() {
        contentView = findViewById(R.id.ll_content);
        contentView.getLayoutParams().width = viewWidth;

        title = (LastLineNoSpaceTextView) findViewById(R.id.tv_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);

        content = (TextView) findViewById(R.id.tv_content);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);

        // rlContent wraps the body text and is always shown or hidden together with it.
        rlContent = (RelativeLayout) findViewById(R.id.rl_content);

        btnAction = (LastLineNoSpaceTextView) findViewById(R.id.btn_action);
        btnAction.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnActionTextSize);
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionCallBack != null) {
                    mActionCallBack.onPositive();
                }
            }
        });

        btn = (TextView) findViewById(R.id.tv_btn);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionCallBack != null) {
                    mActionCallBack.onNegative();
                }
            }
        });

        // Replays the values that show() stored before the views were bound.
        refreshView(titleStr, contentStr, spannableStr, actionStr, bottomBtnName);
    }

    public void refreshView(@NonNull String title,
                            @Nullable String textContent,
                            @Nullable SpannableStringBuilder spannableContent,
                            @NonNull String textBtnAction,
                            @NonNull String textBtnBottom) {
        // This guard makes refreshView a no-op until initView has bound contentView.
        if (contentView != null) {
            this.title.setText(title);

            // The body hides when the text is null or empty and no span is given; for example,
            // show with "" as content hides both the text and its wrapper.
            if (TextUtils.isEmpty(textContent) && spannableContent == null) {
                content.setVisibility(View.GONE);
                rlContent.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(textContent)) {
                    content.setVisibility(View.VISIBLE);
                    rlContent.setVisibility(View.VISIBLE);
                    content.setText(textContent);
                } else if (spannableContent != null && spannableContent.length() > 0) {
                    content.setVisibility(View.VISIBLE);
                    rlContent.setVisibility(View.VISIBLE);
                    content.setText(spannableContent);
                    // LinkMovementMethod makes clickable spans inside the text respond to taps;
                    // this path is the only one that sets it.
                    content.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }

            // Null or empty action text hides the action button, so passing "" removes it from the
            // dialog.
            if (!TextUtils.isEmpty(textBtnAction)) {
                btnAction.setVisibility(View.VISIBLE);
                btnAction.setText(textBtnAction);
            } else {
                btnAction.setVisibility(View.GONE);
            }
            btn.setText(textBtnBottom);
        }
    }
}
