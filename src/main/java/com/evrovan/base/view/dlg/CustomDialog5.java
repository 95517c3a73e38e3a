/*
 * Shows a one-button dialog with a title and optional body text, sized against a 360-unit-wide
 * design. show stores the texts and the listener, calls refreshView (which does nothing until the
 * views exist), then calls Dialog.show, whose first call runs onCreate. initView ends by rendering
 * the stored fields. The button only forwards to SingleActionListener.onAction and does not close
 * the dialog.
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
import android.view.Window;
import android.widget.TextView;

import com.evrovan.night.NightModeHelper;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

/**
 * 一个按钮的自定义弹框
 */

public class CustomDialog5 extends Dialog {

    private View contentView;
    protected TextView title;
    protected TextView content;
    protected TextView btn;

    private int viewWidth;
    private int titleTextSize;
    private int btnTextSize;

    // 标题
    private String titleStr;

    // 内容
    private String contentStr;

    //按钮名称
    private String bottomBtnName;

    /**
     * Read at click time. Null makes the button do nothing.
     */
    private SingleActionListener mActionCallBack;

    public CustomDialog5(@NonNull Context context) {
        super(context);
    }

    /**
     * Fields are stored before super.show, because the first show renders from them in initView.
     */
    public void show(@NonNull String titleStr, @Nullable String contentStr,
                     @NonNull String bottomBtnName,
                     @Nullable SingleActionListener callBack) {

        this.titleStr = titleStr;
        this.contentStr = contentStr;
        this.bottomBtnName = bottomBtnName;
        this.mActionCallBack = callBack;

        refreshView(titleStr, this.contentStr, bottomBtnName);

        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // init has to run before setContentView, since Android accepts requestFeature only before
        // content is added.
        setContentView(R.layout.dialog_custom5);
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
        // At 1080 px width this gives a 900 px dialog and 54 px title and button text. No body
        // text size is computed, so the body keeps its layout size.
        viewWidth = (int) (300 * screenWidth / 360);
        titleTextSize = (int) (18 * screenWidth / 360);
        btnTextSize = (int) (18 * screenWidth / 360);
    }

    private void initView() {
        contentView = findViewById(R.id.ll_content);
        // The layout params object is changed in place before the view is first laid out.
        contentView.getLayoutParams().width = viewWidth;
        title = findViewById(R.id.tv_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        content = findViewById(R.id.tv_content);
        btn = findViewById(R.id.tv_btn);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mActionCallBack != null) {
                    mActionCallBack.onAction();
                }
            }
        });
        // Night mode is checked once, at creation. INVISIBLE hides the shadow but keeps its space
        // in the layout.
        if(NightModeHelper.isNightModeOn()) {
            findViewById(R.id.iv_shadow).setVisibility(View.INVISIBLE);
        }
        //初始化数据
        refreshView(titleStr, contentStr, bottomBtnName);
    }

    /**
     * 刷新界面
     * @param titleText title
     * @param contentText content
     * @param bottomBtnText btn
     */
    public void refreshView(@NonNull String titleText, @Nullable String contentText
            , @NonNull String bottomBtnText) {
        // Guards calls made before onCreate, when every view field is still null.
        if (contentView == null) {
            return;
        }

        title.setText(titleText);

        // Null and empty text both hide the body text view.
        if (!TextUtils.isEmpty(contentText)) {
            content.setVisibility(View.VISIBLE);
            content.setText(contentText);
        } else {
            content.setVisibility(View.GONE);
        }

        btn.setText(bottomBtnText);
    }
}
