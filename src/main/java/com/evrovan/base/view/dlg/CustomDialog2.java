/*
 * Shows a two-button dialog with a title, optional body text, an optional icon and an optional
 * top-right close button, all sized against a 360-unit-wide design. A show overload stores the
 * texts, icon, button colors and listener in fields, calls refreshView, then calls Dialog.show. On
 * the first show refreshView returns early because the views do not exist yet. Dialog.show then
 * runs onCreate, whose initView ends by calling refreshView with the stored fields, so the data
 * appears either way. Button clicks only forward to the listener and nothing here dismisses the
 * dialog, so the listener has to.
 */
package com.evrovan.base.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

/**
 * 自定义对话框，标题，副标题，图标，两个按钮
 */

public class CustomDialog2 extends Dialog {

    private View contentView;
    protected TextView title;
    protected TextView content;
    private FrameLayout iconContainer;
    protected ImageView icon;
    protected TextView btnLeft;
    protected TextView btnRight;
    protected ImageView btnCancel;

    /**
     * Pixel sizes computed in initParams from the screen width and applied to the views in
     * initView, both run only from onCreate.
     */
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

    /**
     * Zero means no icon: refreshView then hides the whole icon container instead of setting an
     * image.
     */
    @DrawableRes
    // 图标id
    private int iconId;

    /**
     * Read only in initView, when the dialog is first created, so it has to come from a
     * constructor.
     */
    private boolean closeBtnVisible = false;//是否显示右上角关闭按钮

    /**
     * Zero leaves the button's layout color untouched, because refreshView applies only non-zero
     * ids.
     */
    @ColorRes
    private int colorIdBtnLeft;
    @ColorRes
    private int colorIdBtnRight;

    /**
     * Each button listener reads this at click time, so replacing it with setCallBack works
     * without rebuilding views. Null makes every click do nothing.
     */
    private DialogButtonListener mActionCallBack;

    public CustomDialog2(@NonNull Context context) {
        super(context);
    }

    public CustomDialog2(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CustomDialog2(@NonNull Context context, boolean closeBtnVisible, int themeResId) {
        super(context, themeResId);
        this.closeBtnVisible = closeBtnVisible;
    }

    /**
     * Chains to the single-argument constructor, then replaces the default false of the
     * close-button flag.
     */
    public CustomDialog2(@NonNull Context context, boolean closeBtnVisible) {
        this(context);
        this.closeBtnVisible = closeBtnVisible;
    }

    /**
     * Fields must be stored before super.show, because the first super.show triggers onCreate,
     * which renders the UI only from these fields.
     */
    public void show(@ColorRes int colorIdBtnLeft, @ColorRes int colorIdBtnRight, @NonNull String titleStr, @Nullable String contentStr,
                     @DrawableRes int iconId,
                     @NonNull String btnLeftName, @NonNull String btnRightName,
                     @Nullable DialogButtonListener callBack) {

        this.colorIdBtnLeft = colorIdBtnLeft;
        this.colorIdBtnRight = colorIdBtnRight;
        this.titleStr = titleStr;
        this.contentStr = contentStr;
        this.iconId = iconId;
        this.btnLeftName = btnLeftName;
        this.btnRightName = btnRightName;
        this.mActionCallBack = callBack;

        // Does nothing before the first creation, while contentView is still null. On later shows
        // it updates the already-built views at once.
        refreshView(titleStr, this.contentStr, iconId, btnLeftName, btnRightName);

        super.show();
    }

    /**
     * Preset color pair. show1 to show4 differ only in the left and right color resources they
     * pass, and show3 uses the same color for both buttons.
     */
    public void show1(@NonNull String titleStr, @Nullable String contentStr,
                      @DrawableRes int iconId,
                      @NonNull String btnLeftName, @NonNull String btnRightName,
                      @Nullable DialogButtonListener callBack) {

        show(R.color.dialog_btn_text_01, R.color.dialog_btn_text_02,
                titleStr, contentStr, iconId,
                btnLeftName, btnRightName, callBack);
    }

    public void show2(@NonNull String titleStr, @Nullable String contentStr,
                      @DrawableRes int iconId,
                      @NonNull String btnLeftName, @NonNull String btnRightName,
                      @Nullable DialogButtonListener callBack) {

        show(R.color.dialog_btn_text_03, R.color.dialog_btn_text_04,
                titleStr, contentStr, iconId,
                btnLeftName, btnRightName, callBack);
    }

    public void show3(@NonNull String titleStr, @Nullable String contentStr,
                      @DrawableRes int iconId,
                      @NonNull String btnLeftName, @NonNull String btnRightName,
                      @Nullable DialogButtonListener callBack) {

        show(R.color.dialog_btn_text_02, R.color.dialog_btn_text_02,
                titleStr, contentStr, iconId,
                btnLeftName, btnRightName, callBack);
    }

    public void show4(@NonNull String titleStr, @Nullable String contentStr,
                      @DrawableRes int iconId,
                      @NonNull String btnLeftName, @NonNull String btnRightName,
                      @Nullable DialogButtonListener callBack) {

        show(R.color.dialog_btn_text_06, R.color.dialog_btn_text_07,
                titleStr, contentStr, iconId,
                btnLeftName, btnRightName, callBack);
    }

    /**
     * Returns null until onCreate has run, which first happens inside the first show.
     */
    public TextView getTitle() {
        return title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // init has to run before setContentView, since Android accepts requestFeature only before
        // content is added.
        setContentView(R.layout.dialog_custom2);
        initParams();
        initView();
    }

    private void init() {
        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the layout's own background show without the
            // default dialog frame behind it.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void initParams() {
        float screenWidth = ScreenUtils.getScreenWidth();
        // Scales design units from a 360-wide reference to the real width. On a 1080-pixel-wide
        // screen, viewWidth = 300*1080/360 = 900 px and contentWidthMax = 744. Title and button
        // text become 54 px and body text 45 px. The int casts drop fractions.
        viewWidth = (int) (300 * screenWidth / 360);
        contentWidthMax = (int) (248 * screenWidth / 360);
        titleTextSize = (int) (18 * screenWidth / 360);
        contentTextSize = (int) (15 * screenWidth / 360);
        btnTextSize = (int) (18 * screenWidth / 360);
    }

    private void initView() {
        contentView = findViewById(R.id.ll_content);
        // The layout params object is changed in place before the view is first laid out, so no
        // setLayoutParams call follows.
        contentView.getLayoutParams().width = viewWidth;
        title = (TextView) findViewById(R.id.tv_title);
        // Sizes are given in raw pixels, so the text scales with screen width as computed in
        // initParams rather than with display density.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        ViewGroup.LayoutParams params = title.getLayoutParams();
        params.width = contentWidthMax;
        content = (TextView) findViewById(R.id.tv_content);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        params = content.getLayoutParams();
        params.width = contentWidthMax;
        iconContainer = (FrameLayout) findViewById(R.id.ll_icon_container);
        params = iconContainer.getLayoutParams();
        params.width = contentWidthMax;
        icon = (ImageView) findViewById(R.id.iv_icon);
        btnLeft = (TextView) findViewById(R.id.tv_btn_left);
        btnLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mActionCallBack != null) {
                    mActionCallBack.onLeftBtnClicked();
                }
            }
        });
        btnRight = (TextView) findViewById(R.id.tv_btn_right);
        btnRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mActionCallBack != null) {
                    mActionCallBack.onRightBtnClicked();
                }
            }
        });
        btnCancel = (ImageView) findViewById(R.id.btn_cancel);
        // Visibility is chosen once from the constructor flag. GONE removes the close button from
        // layout entirely.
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
        refreshView(titleStr, contentStr, iconId, btnLeftName, btnRightName);
    }

    /**
     * 刷新界面
     *
     * @param titleText title
     * @param contentText content
     * @param iconId icon
     * @param btnLeftText btn left
     * @param btnRightText btn right
     */

    public void refreshView(@NonNull String titleText, @Nullable String contentText
            , @DrawableRes int iconId, @NonNull String btnLeftText, @NonNull String btnRightText) {

        // Guards calls made before onCreate, when every view field is still null.
        if (contentView == null) {
            return;
        }

        title.setText(titleText);

        // TextUtils.isEmpty treats null and "" alike, so either one hides the body text instead of
        // leaving an empty gap.
        if (!TextUtils.isEmpty(contentText)) {
            content.setVisibility(View.VISIBLE);
            content.setText(contentText);
        } else {
            content.setVisibility(View.GONE);
        }

        if (iconId != 0) {
            iconContainer.setVisibility(View.VISIBLE);
            icon.setImageResource(iconId);
        } else {
            iconContainer.setVisibility(View.GONE);
        }

        // The color comes from the field set by show, not from a parameter, so a direct
        // refreshView call keeps the last colors.
        if (this.colorIdBtnLeft != 0) {
            NightViewUtils.applyTextColor(btnLeft, this.colorIdBtnLeft);
        }
        btnLeft.setText(btnLeftText);

        if (this.colorIdBtnRight != 0) {
            NightViewUtils.applyTextColor(btnRight, this.colorIdBtnRight);
        }
        btnRight.setText(btnRightText);
    }

    /**
     * These setters only store values. Call refreshView() afterward to push them to a dialog that
     * already exists; otherwise they are rendered at creation.
     */
    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setBtnLeftName(String btnLeftName) {
        this.btnLeftName = btnLeftName;
    }

    public void setBtnRightName(String btnRightName) {
        this.btnRightName = btnRightName;
    }

    public void setCallBack(DialogButtonListener callBack) {
        this.mActionCallBack = callBack;
    }

    /**
     * Re-renders from the stored fields, for use after the setters above.
     */
    public void refreshView() {
        refreshView(titleStr, contentStr, iconId, btnLeftName, btnRightName);
    }
}
