/*
 * Shows a dialog with a title, optional body text, an optional action button and two bottom text
 * buttons, all scaled to the screen width. show stores the values and the listener, calls
 * refreshView (skipped until the views exist), then calls Dialog.show, whose first call runs
 * onCreate. initView wires the clicks and renders the stored fields. Each button forwards to a
 * different DialogStateListener method: the action button calls onShow, the left button onDismiss
 * and the right button onCancel.
 */
package com.evrovan.base.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

/**
 * 自定义对话框，标题，副标题，一个按钮，两个文本按钮
 */

public class CustomDialog3 extends Dialog {

    private View contentView;
    protected TextView title;
    protected TextView content;
    protected TextView btnAction;
    protected TextView btnLeft;
    protected TextView btnRight;
    protected ImageView btnCancel;

    private int viewWidth;
    private int contentWidthMax;
    private int titleTextSize;
    private int contentTextSize;
    private int btnTextSize;
    private int btnActionTextSize;

    // 标题
    private String titleStr;
    // 内容
    private String contentStr;

    // 按钮
    private String btnActionName;

    // 左侧按钮
    private String btnLeftName;
    // 右侧按钮
    private String btnRightName;

    /**
     * Read at click time. Null makes all three buttons do nothing, and none of them dismisses the
     * dialog by itself.
     */
    private DialogStateListener mActionCallBack;

    public CustomDialog3(@NonNull Context context) {
        super(context);
    }

    public CustomDialog3(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Fields are stored before super.show, because the first show triggers onCreate, which renders
     * only from them.
     */
    public void show(@NonNull String titleStr, @Nullable String contentStr,
                     @Nullable String btnActionName,
                     @NonNull String btnLeftName, @NonNull String btnRightName,
                     @Nullable DialogStateListener callBack) {

        this.titleStr = titleStr;
        this.contentStr = contentStr;
        this.btnActionName = btnActionName;
        this.btnLeftName = btnLeftName;
        this.btnRightName = btnRightName;
        this.mActionCallBack = callBack;

        // Does nothing on the first show, while contentView is null. On later shows it updates the
        // views at once.
        refreshView(titleStr, this.contentStr, btnActionName, btnLeftName, btnRightName);

        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // init has to run before setContentView, since Android accepts requestFeature only before
        // content is added.
        setContentView(R.layout.dialog_custom3);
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
        viewWidth = (int) (300 * screenWidth / 360);
        contentWidthMax = (int) (248 * screenWidth / 360);
        titleTextSize = (int) (18 * screenWidth / 360);
        contentTextSize = (int) (15 * screenWidth / 360);
        btnTextSize = (int) (18 * screenWidth / 360);
        // Action text uses 15/360 like the body, smaller than the 18/360 of the bottom buttons. At
        // 1080 px that is 45 px against 54 px.
        btnActionTextSize = (int) (15 * screenWidth / 360);
    }

    private void initView() {
        contentView = findViewById(R.id.ll_content);
        contentView.getLayoutParams().width = viewWidth;
        title = findViewById(R.id.tv_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        ViewGroup.LayoutParams params = title.getLayoutParams();
        params.width = contentWidthMax;
        content = findViewById(R.id.tv_content);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        params = content.getLayoutParams();
        params.width = contentWidthMax;

        btnAction = findViewById(R.id.btn_action);
        // Pixel units, so the size follows screen width rather than density.
        btnAction.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnActionTextSize);
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mActionCallBack != null) {
                    // The action button reports through onShow. The mapping to listener methods is
                    // fixed by button position.
                    mActionCallBack.onShow();
                }
            }
        });

        btnLeft = findViewById(R.id.tv_btn_left);
        btnLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionCallBack != null) {
                    mActionCallBack.onDismiss();
                }
            }
        });
        btnRight = findViewById(R.id.tv_btn_right);
        btnRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mActionCallBack != null) {
                    mActionCallBack.onCancel();
                }
            }
        });
        btnCancel = findViewById(R.id.btn_cancel);
        // Hidden unconditionally. Unlike the other buttons, its handler dismisses the dialog
        // directly instead of calling the listener.
        btnCancel.setVisibility(View.GONE);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //初始化数据
        refreshView(titleStr, contentStr, btnActionName, btnLeftName, btnRightName);
    }

    /**
     * 刷新界面
     *
     * @param titleText title
     * @param contentText content
     * @param actionText action
     * @param btnLeftText btn left
     * @param btnRightText btn right
     */

    public void refreshView(@NonNull String titleText, @Nullable String contentText
            , @Nullable String actionText, @NonNull String btnLeftText, @NonNull String btnRightText) {

        // Guards calls made before onCreate, when every view field is still null.
        if (contentView == null) {
            return;
        }

        title.setText(titleText);

        if (!TextUtils.isEmpty(contentText)) {
            content.setVisibility(View.VISIBLE);
            content.setText(contentText);
        } else {
            content.setVisibility(View.GONE);
        }

        // Null or empty action text removes the action button from layout, so a caller can leave
        // it out by passing null.
        if (!TextUtils.isEmpty(actionText)) {
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setText(actionText);
        } else {
            btnAction.setVisibility(View.GONE);
        }

        // There is no color handling here, so the bottom buttons keep their layout colors.
        btnLeft.setText(btnLeftText);

        btnRight.setText(btnRightText);
    }
}
