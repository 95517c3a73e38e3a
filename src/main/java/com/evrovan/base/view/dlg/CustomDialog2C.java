/*
 * Shows a two-button dialog with a title, optional body text, a check box and an optional close
 * button, and reports the check state with each button click. show stores its arguments in fields,
 * calls refreshView (which does nothing until the views exist), then calls Dialog.show, whose
 * first call runs onCreate. initView wires the listeners and ends by rendering the stored fields.
 * The check state lives in isChecked, starts true, and flips when the user taps either the box
 * image or the body text. updateCheckState keeps the field and the image in step, and listeners
 * must dismiss the dialog themselves.
 */
package com.evrovan.base.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.night.widget.NightImageView;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

/**
 * 多一个checkbox选框
 */

public class CustomDialog2C extends Dialog {

    private View contentView;
    protected TextView title;
    protected TextView content;
    private NightImageView checkBox;
    protected TextView btnLeft;
    protected TextView btnRight;
    protected ImageView btnCancel;

    private int viewWidth;
    private int contentWidthMax;
    private int titleTextSize;
    private int contentTextSize;
    private int btnTextSize;

    // 标题
    private String titleStr;
    // 内容
    private String contentStr;

    // 左侧按钮
    private String btnLeftName;
    // 右侧按钮
    private String btnRightName;

    private boolean closeBtnVisible = false;//是否显示右上角关闭按钮

    /**
     * Zero keeps the layout's text color, because refreshView applies only non-zero ids.
     */
    int colorIdBtnLeft;
    @ColorRes
    private int colorIdBtnRight;

    private CheckDialogActionCallBack mActionCallBack;

    /**
     * show does not reset this, so a reused instance keeps the state the user last left it in.
     */
    private boolean isChecked = true;

    public CustomDialog2C(@NonNull Context context) {
        super(context);
    }

    public CustomDialog2C(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CustomDialog2C(@NonNull Context context, boolean closeBtnVisible, int themeResId) {
        super(context, themeResId);
        this.closeBtnVisible = closeBtnVisible;
    }

    /**
     * Chains to the single-argument constructor, then replaces the default false of the
     * close-button flag.
     */
    public CustomDialog2C(@NonNull Context context, boolean closeBtnVisible) {
        this(context);
        this.closeBtnVisible = closeBtnVisible;
    }

    /**
     * Fields are assigned before super.show, because the first show triggers onCreate, which
     * renders only from the stored values.
     */
    public void show(@ColorRes int colorIdBtnLeft, @ColorRes int colorIdBtnRight, @NonNull String titleStr, @Nullable String contentStr,
                     @NonNull String btnLeftName, @NonNull String btnRightName,
                     @Nullable CheckDialogActionCallBack callBack) {

        this.colorIdBtnLeft = colorIdBtnLeft;
        this.colorIdBtnRight = colorIdBtnRight;
        this.titleStr = titleStr;
        this.contentStr = contentStr;
        this.btnLeftName = btnLeftName;
        this.btnRightName = btnRightName;
        this.mActionCallBack = callBack;

        refreshView(titleStr, this.contentStr, btnLeftName, btnRightName);

        super.show();
    }

    /**
     * show1 to show4 differ only in the color pair they pass, and show3 uses the same color for
     * both buttons.
     */
    public void show1(@NonNull String titleStr, @Nullable String contentStr,
                      @NonNull String btnLeftName, @NonNull String btnRightName,
                      @Nullable CheckDialogActionCallBack callBack) {

        show(R.color.dialog_btn_text_01, R.color.dialog_btn_text_02,
                titleStr, contentStr,
                btnLeftName, btnRightName, callBack);
    }

    public void show2(@NonNull String titleStr, @Nullable String contentStr,
                      @NonNull String btnLeftName, @NonNull String btnRightName,
                      @Nullable CheckDialogActionCallBack callBack) {

        show(R.color.dialog_btn_text_03, R.color.dialog_btn_text_04,
                titleStr, contentStr,
                btnLeftName, btnRightName, callBack);
    }

    public void show3(@NonNull String titleStr, @Nullable String contentStr,
                      @NonNull String btnLeftName, @NonNull String btnRightName,
                      @Nullable CheckDialogActionCallBack callBack) {

        show(R.color.dialog_btn_text_02, R.color.dialog_btn_text_02,
                titleStr, contentStr,
                btnLeftName, btnRightName, callBack);
    }

    public void show4(@NonNull String titleStr, @Nullable String contentStr,
                      @NonNull String btnLeftName, @NonNull String btnRightName,
                      @Nullable CheckDialogActionCallBack callBack) {

        show(R.color.dialog_btn_text_06, R.color.dialog_btn_text_07,
                titleStr, contentStr,
                btnLeftName, btnRightName, callBack);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // init has to run before setContentView, since Android accepts requestFeature only before
        // content is added.
        setContentView(R.layout.dialog_custom2c);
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
        // Same 360-unit scaling as the other dialogs. At 720 px width, viewWidth = 600 and
        // contentWidthMax = 496. Title and button text become 36 px and body text 30 px.
        viewWidth = (int) (300 * screenWidth / 360);
        contentWidthMax = (int) (248 * screenWidth / 360);
        titleTextSize = (int) (18 * screenWidth / 360);
        contentTextSize = (int) (15 * screenWidth / 360);
        btnTextSize = (int) (18 * screenWidth / 360);
    }

    /**
     * The one place that changes the check state, so the field and the drawable always agree. The
     * null test lets it run before the box view has been looked up.
     */
    private void updateCheckState(boolean checked){
        this.isChecked = checked;
        if(checkBox != null) {
            if(isChecked) {
                checkBox.setImageResource(R.drawable.check_box_1_select);
            }else {
                checkBox.setImageResource(R.drawable.check_box_1_select_not);
            }
        }
    }

    private void initView() {
        contentView = findViewById(R.id.ll_content);
        contentView.getLayoutParams().width = viewWidth;
        title = findViewById(R.id.tv_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        ViewGroup.LayoutParams params = title.getLayoutParams();
        params.width = contentWidthMax;
        content = findViewById(R.id.tv_content);
        // Tapping the body text also toggles the box, so the text works as the box's label. When
        // the text is hidden, only the box toggles.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCheckState(!isChecked);
            }
        });
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        // The width goes on the container holding the text and the box, not on the text view
        // itself.
        params = findViewById(R.id.content_container).getLayoutParams();
        params.width = contentWidthMax;

        checkBox = findViewById(R.id.check);
        // Draws the image for the current isChecked (true on a new instance) before any click
        // happens.
        updateCheckState(isChecked);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCheckState(!isChecked);
            }
        });

        btnLeft = findViewById(R.id.tv_btn_left);
        btnLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mActionCallBack != null) {
                    // Passes the check state as it is at click time. The right button does the
                    // same, while the close button passes no state.
                    mActionCallBack.onLeftBtnClicked(isChecked);
                }
            }
        });
        btnRight = findViewById(R.id.tv_btn_right);
        btnRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mActionCallBack != null) {
                    mActionCallBack.onRightBtnClicked(isChecked);
                }
            }
        });
        btnCancel = findViewById(R.id.btn_cancel);
        // Chosen once at creation from the constructor flag.
        btnCancel.setVisibility(closeBtnVisible ? View.VISIBLE : View.GONE);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mActionCallBack != null) {
                    mActionCallBack.onCancelBtnClicked();
                }
            }
        });
        //初始化数据
        refreshView(titleStr, contentStr, btnLeftName, btnRightName);
    }

    /**
     * 刷新界面
     * @param titleText title
     * @param contentText content
     * @param btnLeftText btn left
     * @param btnRightText btn right
     */

    public void refreshView(@NonNull String titleText, @Nullable String contentText
            , @NonNull String btnLeftText, @NonNull String btnRightText) {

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

        // Colors come from the fields set by show, not from parameters.
        if (this.colorIdBtnLeft != 0) {
            NightViewUtils.applyTextColor(btnLeft, this.colorIdBtnLeft);
        }
        btnLeft.setText(btnLeftText);

        if (this.colorIdBtnRight != 0) {
            NightViewUtils.applyTextColor(btnRight, this.colorIdBtnRight);
        }
        btnRight.setText(btnRightText);
    }
}
